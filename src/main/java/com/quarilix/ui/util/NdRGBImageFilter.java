package com.quarilix.ui.util;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;

/**
 * A class for remapping colors on a image. For example, the 
 * NdDisabledHelper uses this to grey out icons and labels.
 * 
 * 
 */
public class NdRGBImageFilter extends RGBImageFilter
{
	/**
	 * Default ARGB color model.
	 */
	protected static final ColorModel _DEFAULT_MODEL = ColorModel.getRGBdefault();

	/**
	 * Mask bit
	 */
	protected static final int _ALPHA_MASK = 0x0ff000000;
	
	/**
	 * Guards the shared color range and color model cache.
	 */
	protected static Object _LOCK = new Object();


	/**
	 * Color to which bright should be set.
	 */
	private static Color brightColor;

	/**
	 * Color to which dark should be set.
	 */
	private static Color darkColor;

	/**
	 * Cache of the last source color model 
	 */
	private static IndexColorModel cachedSourceModel;

	/**
	 * Cache of version of the last source color model  
	 * with the filter applied 
	 */
	private static IndexColorModel cachedFilteredModel;

	/**
	 * The initial range runs from a darker shade of the system text colour up to that colour
	 * itself.
	 */
	static
	{
		brightColor = SystemColor.text;
		darkColor = brightColor.darker();
	}

	/**
	 * @param icm1 first color model
	 * @param icm2 second color model
	 * @return they are the same
	 */
	private boolean sameColorMap(IndexColorModel icm1, IndexColorModel icm2)
	{
		// Maps are equal only if they have the same size and identical ARGB entries at every
		// index.
		if (icm1.getMapSize() != icm2.getMapSize())
			return false;
		int iColor = 0, iMaxColor = icm1.getMapSize();
		for(; iColor < iMaxColor; iColor++)
		{
			if (icm1.getRGB(iColor) != icm2.getRGB(iColor))
				return false;
		}
		return true;
	}

	public void setColorModel( ColorModel asource )
	{
		if (asource instanceof IndexColorModel)
		{
			// The cache is static and shared by all instances, so it is read and replaced only
			// under _LOCK.
			synchronized (_LOCK)
			{
				if (	cachedSourceModel != null &&
					sameColorMap(cachedSourceModel, (IndexColorModel) asource))
				{
					// substituteColorModel makes RGBImageFilter pass pixel indices through with
					// the filtered map, so only the map entries are filtered and not each pixel.
					substituteColorModel(asource, cachedFilteredModel);
					consumer.setColorModel(cachedFilteredModel);
				}
				else
				{
					cachedSourceModel = (IndexColorModel) asource;
					cachedFilteredModel = filterIndexColorModel(cachedSourceModel);
					substituteColorModel(asource, cachedFilteredModel);
					consumer.setColorModel(cachedFilteredModel);
				}
				return;
			}
		}

  		// For non-indexed sources, no substitution is used, so every pixel goes through filterRGB
  		// and is delivered as default ARGB.
  		substituteColorModel(null, null);
		consumer.setColorModel( _DEFAULT_MODEL ); // Assume ARGB
    }

    /**
     * Sets the colors to be used for the mapping.
     * The grey value of each pixel is mapped linearly between
     * <code>low</code> (black) and <code>high</code> (white).
     *
     * 
     * @param high High color
     * @param low Low color
     */
    public void setColorRange(Color high, Color low)
	{ 
		synchronized (_LOCK)
		{
			// Don't dump the cache if the colors did not change
			if (brightColor == high && darkColor == low)
				return;
	    	brightColor = high;
	    	darkColor = low;
			// We have to flush the cache if this filter is set
			cachedSourceModel = null;
			cachedFilteredModel = null;
		}
    }

    /**
     * Returns the greyscale value of an RGB-format color.
     * @param aRGB RGB
     * @return grey value
     */
    private int toGray(int aRGB)
    {
    	// Plain average of the three channels, rounded: pure red (255, 0, 0) gives 85.
    	return (int) Math.rint(
    	(_DEFAULT_MODEL.getRed(aRGB) + _DEFAULT_MODEL.getGreen(aRGB) + _DEFAULT_MODEL.getBlue(aRGB))/3.);
    }

    /**
     * Blends a channel between dim and bright by the given brightness.
     * @param brightness to blend
     * @param dim channel value for brightness 0
     * @param bright channel value for brightness 255
     * @return blended channel value
     */
    private int blendChannel(int brightness, int dim, int bright)
    {
    	// Linear blend: brightness 85 with dim 100 and bright 220 gives 100 + 85/255 * 120 = 140.
    	return (int) ((dim + (brightness / (double)0xff) * (bright - dim)));
    }

    /*
     * Workhorse of this filter.
     */
	public synchronized int filterRGB(int x, int y, int aRGB)
	{
		// Zero alpha bits mean fully transparent, so the pixel is kept as is. Every other pixel
		// comes back opaque, because new Color(r, g, b) has alpha 255.
		if ((aRGB & ~ 0x0ffffff) == 0)
		{
			return aRGB; // Fully transparent
		}
		else
		{
	    	int gray = toGray(aRGB);
	    	Color dark, bright;
	    	synchronized (_LOCK)
	    	{
	    		dark = darkColor;
	    		bright = brightColor;
	    	}
	    	// Gray 0 maps to darkColor and gray 255 maps to brightColor, channel by channel.
	    	int r = blendChannel(gray , dark.getRed(), bright.getRed());
	    	int g = blendChannel(gray , dark.getGreen(), bright.getGreen());
	    	int b = blendChannel(gray , dark.getBlue(), bright.getBlue());
            return new Color(r, g, b).getRGB();
		}
	}
}
