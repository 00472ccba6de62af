/*
 * Draws a hue ring painted with a sweep gradient and a filled center circle showing the selected
 * color, and turns touches on the ring into a new color. The constructor builds the two paints and
 * the ring's bounding rectangle once, and onDraw shifts the canvas and draws them. onTouchEvent
 * turns the touch point into a fraction of a full turn, maps it through colorAt over hueColors,
 * and stores the result as the circle paint's color before redrawing. getColor reads that paint
 * color back, so the paint is the only place the selection is kept.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.alberia.util.ColorUtil;
import com.alberia.util.DisplayUtils;

/**
 * Hue ring with a center circle filled with the selected color.
 */
class ColorWheelView extends View {
  /**
   * Sizes below are fed through DisplayUtils.dpToPixels; all drawing and touch math uses the
   * converted values, not these constants.
   */
  private static final float THUMB_RADIUS = 32.0f;
  private static final float THUMB_STROKE_WIDTH = 3.0f;
  private static final float WHEEL_WIDTH = 100.0f;
  private static final float WHEEL_HEIGHT = 100.0f;
  private static final float PADDING = 20.0f;
  private static final float RING_WIDTH = 16.0f;

  /**
   * Field initializers run after super(context), so getContext() is already available here.
   */
  private final int width = DisplayUtils.dpToPixels(getContext(), WHEEL_WIDTH);
  private final int height = DisplayUtils.dpToPixels(getContext(), WHEEL_HEIGHT);
  private final int padding = DisplayUtils.dpToPixels(getContext(), PADDING);
  private final int thumbRadius = DisplayUtils.dpToPixels(getContext(), THUMB_RADIUS);

  private final Paint ringPaint;
  private final Paint thumbPaint;
  private final RectF ringBounds;
  /**
   * Key colors shared by the drawn gradient and by colorAt; red at both ends closes the loop, and
   * seven entries give six equal segments for interpolation.
   */
  private final int[] hueColors = {
      ColorUtil.normalizeColor(Color.RED),
      ColorUtil.normalizeColor(Color.MAGENTA),
      ColorUtil.normalizeColor(Color.BLUE),
      ColorUtil.normalizeColor(Color.CYAN),
      ColorUtil.normalizeColor(Color.GREEN),
      ColorUtil.normalizeColor(Color.YELLOW),
      ColorUtil.normalizeColor(Color.RED),
  };

  ColorWheelView(Context context, int initialColor) {
    super(context);

    // Centered on (padding, padding), the same point as the ring bounds and the center circle in
    // the translated canvas; null positions spread the colors evenly around the full turn.
    SweepGradient gradient = new SweepGradient(padding, padding, hueColors, null);
    int ringWidth = DisplayUtils.dpToPixels(getContext(), RING_WIDTH);

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setShader(gradient);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(ringWidth);

    int thumbStrokeWidth = DisplayUtils.dpToPixels(getContext(), THUMB_STROKE_WIDTH);
    thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    thumbPaint.setColor(initialColor);
    thumbPaint.setStrokeWidth(thumbStrokeWidth);

    // Example: if the conversion gives width 100, padding 20 and ring width 16, boundsRadius is 92
    // and the rectangle runs from -72 to 112 on both axes, a circle of radius 92 centered on (20,
    // 20); the stroke straddles that edge, so the ring spans radius 84 to 100.
    float boundsRadius = width - ringPaint.getStrokeWidth() * 0.5f;
    ringBounds = new RectF(
        -(boundsRadius - padding),
        -(boundsRadius - padding),
        boundsRadius + padding,
        boundsRadius + padding);
  }

  /**
   * Linear blend rounded to the nearest int, e.g. a = 0, b = 255, proportion 0.5 gives
   * Math.round(127.5) + 0 = 128.
   */
  private int interpolate(int a, int b, float proportion) {
    return Math.round((b - a) * proportion) + a;
  }

  /**
   * Returns an exact color along the rainbow defined by given key colors.
   * The unit runs from 0.0 to 1.0.
   */
  private int colorAt(int[] colors, float unit) {
    // Clamping the ends keeps colorIndex + 1 inside the array; at exactly 1.0 the index math below
    // would read past the last key color.
    if (unit <= 0.0f) {
      return colors[0];
    } else if (unit >= 1.0f) {
      return colors[colors.length - 1];
    }

    // Example: unit 0.25 with seven key colors gives x = 1.5, so colorIndex 1 and localProgress
    // 0.5, halfway between the second and third key colors.
    float x = unit * (colors.length - 1);
    int colorIndex = (int) x;
    float localProgress = x - colorIndex;
    int a = colors[colorIndex];
    int b = colors[colorIndex + 1];
    // Every channel, alpha included, is blended on its own, and the result goes through the same
    // normalizeColor as the key colors.
    return ColorUtil.normalizeColor(Color.argb(
        interpolate(Color.alpha(a), Color.alpha(b), localProgress),
        interpolate(Color.red(a), Color.red(b), localProgress),
        interpolate(Color.green(a), Color.green(b), localProgress),
        interpolate(Color.blue(a), Color.blue(b), localProgress)
    ));
  }

  /**
   * Returns the color represented by the current thumb position
   */
  public int getColor() {
    // This is initialColor until a touch on the ring replaces it.
    return thumbPaint.getColor();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Draw the hue ring
    canvas.translate(width, height);
    // After the translate, shapes centered on (padding, padding) sit at (width + padding, height +
    // padding), the middle of the area set in onMeasure.
    canvas.drawOval(ringBounds, ringPaint);
    canvas.drawCircle(padding, padding, thumbRadius, thumbPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The size is fixed and ignores the measure specs: twice padding plus width across, twice
    // padding plus height down.
    setMeasuredDimension((padding + width) * 2,(padding + height) * 2);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Shifts the touch point so (0, 0) is the drawn center at (width + padding, height + padding).
    float x = event.getX() - width - padding;
    float y = event.getY() - height - padding;

    // Only down and move go on to pick a color; up, cancel and every other action are consumed
    // without a change, and returning true on down keeps the later events of the gesture coming
    // here.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A touch that starts inside the center circle leaves the color unchanged
        if (Math.sqrt(x * x + y * y) <= thumbRadius) {
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // A move picks a color even inside the center circle, since only the down case checks the
        // distance.
        break;
      default:
        return true;
    }

    // atan2 returns an angle in (-pi, pi], so dividing by 2 pi gives (-0.5, 0.5]; negatives get 1
    // added to reach [0, 1). Example: a touch straight above the center has y < 0 and x = 0,
    // giving -0.25 and then 0.75.
    float hueAngle = Double.valueOf((float) Math.atan2(y, x) / (2.0 * Math.PI)).floatValue();
    if (hueAngle < 0.0f) {
      hueAngle = hueAngle + 1.0f;
    }

    thumbPaint.setColor(colorAt(hueColors, hueAngle));
    // Triggers onDraw so the center circle shows the new color.
    invalidate();
    return true;
  }
}
