package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.Calendar;

/**
 * OK button. Rejects times that are not in the future and forwards the rest.
 */
class DateTimeOkListener implements DialogInterface.OnClickListener {
    final DateTimePickerDialog dialog;

    DateTimeOkListener(DateTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The caller must have set a target fragment. The result goes directly to that fragment's
        // onActivityResult.
        Calendar cal = dialog.getSelectedCalendar();
        // A time equal to now is rejected too. Because seconds are zeroed, the current minute
        // usually fails this check.
        if ( !cal.after(Calendar.getInstance()) ){
            // reject times that are not in the future
            Toast.makeText(dialog.getContext(),"You may not select a time & date in the past",Toast.LENGTH_SHORT).show();
        }else{
            // build a wrapper around their selection
            Intent dateTimeData = new Intent();
            // Sent as epoch milliseconds under CALENDAR_KEY. The receiver rebuilds the Calendar
            // from that value.
            dateTimeData.putExtra(DateTimePickerDialog.CALENDAR_KEY,cal.getTimeInMillis());
            // bounce the supplied data back to the target fragment
            dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, dateTimeData);
        }
    }
}
