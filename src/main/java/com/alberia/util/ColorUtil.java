package com.alberia.util;

import android.graphics.Color;

import java.util.List;
import java.util.Random;

/**
 * Color utilities.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    private static final Random random = new Random();

    public static final int ALPHA_OPAQUE = 255;

    private static final float SATURATION = 0.75f;

    /**
     * Computes the circular mean hue of a set of hues in degrees between [0, 360].
     * 
     * @param hues
     *            yes please, as many as you like
     * @return a circular mean hue for the set of hues
     */
    private static int circularMeanHue( List<Integer> hues ) {
        // Averages unit vectors, not raw degrees, so 350 and 10 average to 0 rather than 180.
        double sumCos = 0;
        double sumSin = 0;

        for ( Integer hue : hues ) {
            sumCos += Math.cos( Math.toRadians( hue ) );
            sumSin += Math.sin( Math.toRadians( hue ) );
        }

        double angle = Math.toDegrees( Math.atan2( sumSin, sumCos ) );

        // atan2 gives -180 to 180 degrees. intValue truncates, and adding 360 before the modulo
        // maps -90.7 to 270.
        return ( ( ( Double ) angle ).intValue() + 360 ) % 360;
    }

    /**
     * Normalizes to the HSV color making sure saturation and value are consistent. Hue is left unmodified.
     * 
     * @param baseColor
     *            the baseline color
     * @return a normalized color value to reduce effects of presenting a too faded color with a dark background or a too dark color against a
     *         light background
     */
    public static int normalizeColor( int baseColor ) {
        float[] hsv = new float[3];
        Color.colorToHSV( baseColor, hsv );
        // Only the hue is kept. Every result has saturation 0.75, full value and full opacity.
        hsv[1] = SATURATION;
        hsv[2] = 1f;
        return Color.HSVToColor( ALPHA_OPAQUE, hsv );
    }

    public static int clampHue( float hue ) {
        // Rounds to the nearest degree, then clamps to 0..360, so 359.6 gives 360.
        return Math.min( 360, Math.max( 0, Math.round( hue ) ) );
    }

    public static int hueToColor( float hue ) {
        float[] hsv = new float[] { hue, SATURATION, 1.0f };
        return Color.HSVToColor( 255, hsv );
    }

    public static int pickColor( List<Integer> hues ) {
        // With hues, picks the opposite of their circular mean, so a mean of 30 gives 210. An
        // empty list gives a random hue.
        return hueToColor( ( hues.size() > 0 ) ? ( circularMeanHue( hues ) + 180 ) % 360 : clampHue( random.nextFloat() * 360 ) );
    }
}
