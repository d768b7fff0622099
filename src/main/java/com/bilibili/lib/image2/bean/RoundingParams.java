/*
 * Holds rounding settings as plain fields. Setters given a resource id store both the id and the
 * resolved colour, so isTintable can resolve the colour again later. Setting an overlay colour by
 * any route also switches the rounding method to OVERLAY_COLOR.
 */
package com.bilibili.lib.image2.bean;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Rounding of an image, independent of the loader library: circle or corner radii, border,
 * overlay colour and padding. Colours given by resource id are resolved again on a theme change.
 */
public class RoundingParams {
    public enum RoundingMethod { OVERLAY_COLOR, BITMAP_ONLY }

    /**
     * Stays BITMAP_ONLY until an overlay colour is set or setRoundingMethod changes it.
     */
    private RoundingMethod roundingMethod = RoundingMethod.BITMAP_ONLY;
    private boolean roundAsCircle;
    /**
     * Null means no corner radii; otherwise it holds eight values, an x and a y radius per corner,
     * clockwise from the top left.
     */
    private float[] cornersRadii;
    /**
     * Boxed, so null can mean unset, as distinct from a padding of zero.
     */
    private Float padding;
    private int overlayColor;
    private int borderColor;
    /**
     * Resource ids behind the colours, 0 for none; kept so isTintable can resolve them again.
     */
    private int overlayColorId;
    private int borderColorId;
    private float borderWidth;
    private boolean scaleDownInsideBorders;

    public static RoundingParams asCircle() {
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        return params;
    }

    public RoundingMethod getRoundingMethod() { return roundingMethod; }

    public void setRoundingMethod(RoundingMethod method) { roundingMethod = method; }

    public boolean getRoundAsCircle() { return roundAsCircle; }

    public RoundingParams setRoundAsCircle(boolean circle) { roundAsCircle = circle; return this; }

    public float[] getCornersRadii() { return cornersRadii; }

    public void setCornersRadii(float[] radii) { cornersRadii = radii; }

    /** Radii clockwise from the top-left corner. */
    public RoundingParams setCornersRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Each corner gets equal x and y radii: 8, 8, 0, 0 gives {8, 8, 8, 8, 0, 0, 0, 0}, which
        // rounds only the top.
        cornersRadii = new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        return this;
    }

    public Float getPadding() { return padding; }

    public void setPadding(Float value) { padding = value; }

    public RoundingParams setPadding(int value) { padding = (float) value; return this; }

    public int getOverlayColor() { return overlayColor; }

    public void setOverlayColor(int color) { overlayColor = color; roundingMethod = RoundingMethod.OVERLAY_COLOR; }

    public RoundingParams setOverlayColorId(Context context, int colorId) {
        overlayColorId = colorId;
        // Id 0 clears the stored id but keeps the current overlay colour and rounding method.
        if (colorId != 0) {
            setOverlayColor(ContextCompat.getColor(context, colorId));
        }
        return this;
    }

    public int getBorderColor() { return borderColor; }

    public void setBorderColor(int color) { borderColor = color; }

    public RoundingParams setBorderId(Context context, int colorId) {
        borderColorId = colorId;
        if (colorId != 0) {
            // Unlike the overlay, the border colour leaves the rounding method as it is.
            borderColor = ContextCompat.getColor(context, colorId);
        }
        return this;
    }

    public float getBorderWidth() { return borderWidth; }

    public void setBorderWidth(float width) { borderWidth = width; }

    public RoundingParams setBorderWidth(int width) { borderWidth = width; return this; }

    public boolean getScaleDownInsideBorders() { return scaleDownInsideBorders; }

    public void setScaleDownInsideBorders(boolean value) { scaleDownInsideBorders = value; }

    /** Resolves the colours given by resource id again; true when there are any. */
    public boolean isTintable(Context context) {
        // The Context passed in decides the theme the colours come from. Calling this also
        // rewrites overlayColor and borderColor and, when an overlay id is set, the rounding
        // method.
        if (overlayColorId != 0) {
            setOverlayColorId(context, overlayColorId);
        }
        if (borderColorId != 0) {
            setBorderId(context, borderColorId);
        }
        return overlayColorId != 0 || borderColorId != 0;
    }
}
