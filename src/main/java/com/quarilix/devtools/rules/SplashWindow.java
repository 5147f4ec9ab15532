/*
 * Borderless window that, when given an image, centres itself on the screen and shows itself
 * during construction. paint draws a one-pixel border in controlTextColor with the image inside
 * it. With a null image the window is never sized or shown.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JWindow;

/** A window that just contains a simple image, centered on the screen. */

public class SplashWindow extends JWindow
{
	
	private Image image;
	private String text;

	public SplashWindow (Image image, String text)
	{
		super (new Frame ());
		this.image = image;
		this.text = text;

		Dimension d = getToolkit ().getScreenSize ();
		int halfScreenWidth = d.width / 2;
		int halfScreenHeight = d.height / 2;
		if (this.image != null)
		{
			// The image must be loaded first, because Image.getWidth and getHeight return -1 while
			// the size is still unknown.
			NdUtil.fullyLoadImage (this.image, this);
			int width  = this.image.getWidth (null);
			int height = this.image.getHeight (null);
			// One extra pixel on each side leaves room for the border. For example, on a 1920×1080
			// screen a 400×300 image gives x 759, y 389 and a size of 402×302, so the image itself
			// starts at 760, 390, exactly centred.
			int xPos   = halfScreenWidth - width/2 - 1;
			int yPos   = halfScreenHeight - height/2 - 1;

			setBounds (xPos, yPos, width + 2, height + 2);
			show ();
		}
	}

	@Override
	public void update (Graphics g)
	{
		// Calls paint directly instead of first clearing the background, as the inherited update
		// would.
		paint (g);
	}
	@Override
	public void paint (Graphics g)
	{
		Rectangle bounds = getBounds();
		g.setColor (RuleResourceBase.controlTextColor);
		g.drawRect (0, 0, bounds.width-1, bounds.height-1);
		g.drawImage (this.image, 1, 1, this);
	}
	@Override
	public void removeNotify ()
	{
		// For JAVA_VENDOR_SUN on JAVA_VERSION_11, this returns early: the image is kept and
		// super.removeNotify is skipped.
		if ((NdSystemProperties.getJavaVendorType () == NdSystemProperties.JAVA_VENDOR_SUN) &&
		    (NdSystemProperties.getJavaVersionType () == NdSystemProperties.JAVA_VERSION_11))
		{
			return;
		}
		if (this.image != null)
		{
			// Releases the image's resources and drops the reference before the superclass removes
			// the peer.
			this.image.flush ();
			this.image = null;
		}
		super.removeNotify ();
	}
}
