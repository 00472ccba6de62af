/*
 * A ScrollView whose height grows with its content up to the height in its layout params, then
 * scrolls.
 */
package com.alberia.zipitnowmessaging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MaxScrollView extends ScrollView {
    public MaxScrollView(Context context) {
        super(context);
    }

    public MaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST the layout height, which must be a pixel
        // size. With 300px, content of 120px measures 120 and content of 500px measures 300.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getLayoutParams().height,
            View.MeasureSpec.AT_MOST));
    }
}
