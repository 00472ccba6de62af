package com.alberia.zipitnowmessaging.actionbar;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.palm.R;

import java.io.IOException;

public class LicenseActivity extends ZipitActivity {
    private LinearLayout layout;
    private int nextId = 0;

    private static final org.apache.log4j.Logger LOG =
        org.apache.log4j.Logger.getLogger(LicenseActivity.class);

    /**
     * 
     * This method reads a file as a raw resource and adds it
     * to the layout.
     * 
     * @param resId The resource ID of the raw resource to be read.
     */
    protected void addRawResource(int resId) {
        String toAdd = null;
        try {
            // On a read failure the error is logged and a view is still added with null text.
            toAdd = StringUtils.readRawResource(this, resId);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
        this.addText(toAdd, 18, Typeface.NORMAL);
    }

    /**
     * 
     * This method will add a primary heading to the layout.
     * 
     * @param heading The heading to be added.
     */
    protected void addHeading(String heading) {
        this.addText(heading, 30, Typeface.BOLD);
    }

    private void addText(String toSet, int size, int style) {
        final TextView added = new TextView(this);
        added.setText(toSet);
        // Ids run from 0 in the order views are added, so each added view has a distinct id in
        // this layout.
        added.setId(this.nextId);
        added.setTypeface(Typeface.DEFAULT, style);
        added.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        this.layout.addView(added, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        this.nextId++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.license_layout);
        // addHeading and addRawResource need this layout, so they may only be called after
        // onCreate.
        this.layout = (LinearLayout) this.findViewById(R.id.license_layout);
    }
}
