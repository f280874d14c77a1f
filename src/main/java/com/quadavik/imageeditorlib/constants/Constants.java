package com.quadavik.imageeditorlib.constants;

/**
 * Constants used in the image editor
 */
public class Constants
{
    // Maximum count of custom image allowed
    public static final int MAX_CUSTOM_IMAGE_COUNT = 5;

    /**
     * The drawing shapes come first, followed by the two eraser modes.
     */
    public static enum ShapeType
    {
        NONE,
        BRUSH,
        RECTANGLE,
        CIRCLE,
        POLYGON,
        STAR,
        HEART,
        ARROW,

        ERASER_FOREGROUND,
        ERASER_ALL
    }

    // Mosaic and blur
    public static enum MosaicBlurType
    {
        MOSAIC,
        BLUR
    }

    /**
     * One entry per brush size setting. The eraser size is kept apart from the three brush sizes.
     */
    public static enum BrushSizeConfigType
    {
        PAINT_BRUSH_SIZE,    // Size of paint brush
        MOSAIC_BRUSH_SIZE,   // Size of mosaic brush
        BLUR_BRUSH_SIZE,     // Size of blur brush
        ERASER_SIZE
    }

    // Configuration for different types of shape in different edit mode
    public static enum StarConfigType
    {
        CROP_STAR,          // Star shape used when cropping photo
        PAINT_STAR,         // Star shape used when drawing graffiti
        MOSAIC_STAR,        // Star shape used when drawing mosaic
        BLUR_STAR,          // Star shape used when drawing blur
    }

    public static enum PolygonConfigType
    {
        CROP_POLYGON,       // Polygon shape used when cropping photo
        PAINT_POLYGON,      // Polygon shape used when drawing graffiti
        MOSAIC_POLYGON,     // Polygon shape used when drawing mosaic
        BLUR_POLYGON,       // Polygon shape used when drawing blur
    }

    public static enum RectangleConfigType
    {
        PAINT_RECTANGLE,     // Rectangle shape used when drawing graffiti
        MOSAIC_RECTANGLE,    // Rectangle shape used when drawing mosaic
        BLUR_RECTANGLE,      // Rectangle shape used when drawing blur
    }

    /**
     * The three edit modes that carry their own shape settings, matching the PAINT, MOSAIC and
     * BLUR prefixes of the config types.
     */
    public static enum ShapePropertyType
    {
        PAINT,
        MOSAIC,
        BLUR
    }

    // Adjustment type when editing photo
    public enum AdjustmentType
    {
        BRIGHTNESS,
        CONTRAST,
        COLOR_OVERLAY,
        SATURATION,
        CURVES
    }

    // Channels a curve can apply to
    public enum CurvesMode
    {
        RGB,
        RED,
        GREEN,
        BLUE
    }
}
