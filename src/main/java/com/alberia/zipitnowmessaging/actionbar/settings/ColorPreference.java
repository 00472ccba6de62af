/*
 * A preference row whose icon is a filled circle in a given colour, redrawn into a new bitmap on
 * each setColorIcon call.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;

import com.alberia.util.DisplayUtils;

public class ColorPreference extends Preference {
    private static final float ICON_RADIUS = 45.0f;

    public ColorPreference(Context context) {
        super(context);
    }

    public void setColorIcon(int color) {
        // draw circle on bitmap
        int radius = DisplayUtils.dipToPx(getContext(), ICON_RADIUS);
        // The radius comes from DisplayUtils.dipToPx, and the bitmap side is twice it, so the
        // circle centred at (radius, radius) exactly fills the square.
        int size = radius * 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(radius, radius, radius, paint);

        // assign bitmap as icon
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            setIcon(bd);
        }
    }
}
