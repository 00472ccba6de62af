package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time and date picker. The OK listener sends the choice to the target fragment.
 */
public class DateTimePickerDialog extends DialogFragment {
    /**
     * Key for epoch milliseconds. It is read from the arguments and, when present, from saved
     * state.
     */
    public static final String CALENDAR_KEY = "calendar";

    private DatePicker datePicker;
    private TimePicker timePicker;

    public static DateTimePickerDialog newInstance( final Calendar startTime ){
        DateTimePickerDialog dialog = new DateTimePickerDialog();
        Bundle args = new Bundle();
        // Stores only the instant, not the zone. The pickers show it in the device's default zone.
        args.putLong(CALENDAR_KEY,startTime.getTimeInMillis());
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Override to build your own custom Dialog container.  This is typically
     * used to show an AlertDialog instead of a generic Dialog; when doing so,
     * {@link #onCreateView} does not need
     * to be implemented since the AlertDialog takes care of its own content.
     * <p/>
     * <p>This method will be called after {@link #onCreate(android.os.Bundle)} and
     * before {@link #onCreateView}.  The default implementation simply instantiates
     * and returns a {@link android.app.Dialog} class.
     * <p/>
     * <p><em>Note: DialogFragment own the {@link android.app.Dialog#setOnCancelListener
     * Dialog.setOnCancelListener} and {@link android.app.Dialog#setOnDismissListener
     * Dialog.setOnDismissListener} callbacks.  You must not set them yourself.</em>
     * To find out about these events, override {@link #onCancel(android.content.DialogInterface)}
     * and {@link #onDismiss(android.content.DialogInterface)}.</p>
     *
     * @param savedInstanceState The last saved instance state of the Fragment,
     *                           or null if this is a freshly created Fragment.
     * @return Return a new Dialog instance to be displayed by the Fragment.
     */
    @Override
    @android.support.annotation.NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // build the view we'll display in the dialog...
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        timePicker = new TimePicker(getActivity());
        layout.addView(timePicker);
        datePicker = new DatePicker(getActivity());
        // setCalendarViewShown exists only from Honeycomb, so older devices skip the call.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ) {
            datePicker.setCalendarViewShown(false);
        }
        layout.addView(datePicker);

        // populate with the supplied default
        Calendar defaultCal = Calendar.getInstance();
        // A saved value takes priority over the initial argument.
        if ( savedInstanceState != null && savedInstanceState.containsKey(CALENDAR_KEY) ){
            defaultCal.setTimeInMillis(savedInstanceState.getLong(CALENDAR_KEY));
        }else{
            defaultCal.setTimeInMillis(getArguments().getLong(CALENDAR_KEY));
        }
        // MONTH is zero-based in both Calendar and DatePicker, so it passes through as is. For
        // example, March is 2.
        datePicker.updateDate(defaultCal.get(Calendar.YEAR),defaultCal.get(Calendar.MONTH),defaultCal.get(Calendar.DAY_OF_MONTH));
        // HOUR_OF_DAY runs 0 to 23, which matches setCurrentHour.
        timePicker.setCurrentHour(defaultCal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(defaultCal.get(Calendar.MINUTE));

        // now build the dialog chrome
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Time & Date");
        builder.setView(scrollView);
        // A null listener means Cancel simply dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("OK",new DateTimeOkListener(this));

        return ( builder.create() );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ( datePicker != null && timePicker != null ){
            outState.putLong(CALENDAR_KEY,getSelectedCalendar().getTimeInMillis());
        }
    }

    /**
     * Reads the pickers, so call it only after onCreateDialog has built them.
     */
    public Calendar getSelectedCalendar(){
        // build the calendar they specified in the chosen time zone
        final Calendar retval = Calendar.getInstance();
        retval.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth(),timePicker.getCurrentHour(),timePicker.getCurrentMinute());
        // Milliseconds are not reset and keep the value from getInstance. For example, picking
        // 10:30 yields 10:30:00 plus the current millisecond.
        retval.set(Calendar.SECOND,0);
        return ( retval );
    }
}
