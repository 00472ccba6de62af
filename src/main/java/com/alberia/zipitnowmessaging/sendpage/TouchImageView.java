/*
 * Shows an image through an explicit Matrix so it can be panned and zoomed. A
 * TouchImageTouchListener receives touches and a ScaleGestureDetector is built with a
 * TouchImageScaleListener; both are given this view and work on its package-visible state: mode,
 * the matrix, touch points, scale limits, translations and currentZoom. The setImage methods
 * record the bitmap's size, and onMeasure uses it to fit and center the image and reset the zoom.
 * canScrollHorizontally derives its answer from the current matrix translation.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    private static final int NONE=0;
    private static final int DRAG=1;
    private static final int ZOOM=2;
    private static final int FLING=3;

    //
    // decides which mode we're in - NONE, DRAG, ZOOM, or FLING
    //
    int mode=NONE;

    Matrix matrix;
    PointF last=new PointF();
    PointF start=new PointF();
    float minScale=1f;
    float maxScale=3f;

    // Remember some things for zooming
    float viewWidth, viewHeight;
    float transX, transY;
    float maxTransX, maxTransY;
    float scaledWidth, scaledHeight;
    private float imageWidth, imageHeight;
    float currentZoom=1.0f;
    float[] matrixValues;

    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        scaleDetector=new ScaleGestureDetector(context, new TouchImageScaleListener(this));
        matrix=new Matrix();
        // Overwritten by setScale in every onMeasure, so it only affects drawing before the first
        // measure pass.
        matrix.setTranslate(1f, 1f);
        matrixValues=new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchImageTouchListener(this));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // A null bitmap clears the image but keeps the previously recorded size.
        if (bm==null) {
            return;
        }

        imageWidth=bm.getWidth();
        imageHeight=bm.getHeight();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmDrawable=(BitmapDrawable) drawable;

            if (bmDrawable.getBitmap()==null) {
                return;
            }

            imageWidth=bmDrawable.getBitmap().getWidth();
            imageHeight=bmDrawable.getBitmap().getHeight();
        }
    }

    public void setMaxZoom(float x) {
        maxScale=x;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        matrix.getValues(matrixValues);
        // Example: viewWidth 800, w 1600 and translation -400 give x 400; for direction 1 or -1, x
        // minus direction stays above 0 and x+800 minus direction stays below 1600, so both return
        // true.
        float x=Math.abs(matrixValues[Matrix.MTRANS_X]);
        float w=Math.round(scaledWidth*currentZoom);

        return(
                w >= viewWidth &&
                !((x-direction) <= 0) &&
                !((x+viewWidth-direction) >= w)
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth=MeasureSpec.getSize(widthMeasureSpec);
        viewHeight=MeasureSpec.getSize(heightMeasureSpec);

        //
        // Scale the image to fit the view
        //
        float scaleX=viewWidth/imageWidth;
        float scaleY=viewHeight/imageHeight;

        scaleX=Math.min(scaleX, scaleY);
        scaleY=scaleX;

        // setScale replaces the whole matrix, so any pan or zoom applied by the gesture listeners
        // is dropped on each measure pass, along with the reset of currentZoom.
        matrix.setScale(scaleX, scaleY);
        setImageMatrix(matrix);
        currentZoom=1.0f;

        //
        // Center the image
        //
        transY=(viewHeight-(imageHeight*scaleY));
        transX=(viewWidth-(scaleX*imageWidth));
        transY/=2;
        transX/=2;
        matrix.postTranslate(transX, transY);
        scaledWidth=(viewWidth-(2*transX));
        scaledHeight=(viewHeight-(2*transY));
        maxTransX=((viewWidth*currentZoom)-viewWidth-(2*transX*currentZoom));
        maxTransY=((viewHeight*currentZoom)-viewHeight-(2*transY*currentZoom));
        setImageMatrix(matrix);
    }
}
