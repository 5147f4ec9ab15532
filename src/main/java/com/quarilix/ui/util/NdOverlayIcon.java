package com.quarilix.ui.util;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdBaseObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Allows display of an overlapping image on top of an image.
 */
public class NdOverlayIcon
	implements Icon
{
	/**
	 * Limits x alignment values
	 */
	protected static final int[] VALID_X = {SwingConstants.LEFT, SwingConstants.RIGHT, SwingConstants.CENTER};
	
	/**
	 * Limits y alignment values
	 */
	protected static final int[] VALID_Y = {SwingConstants.TOP, SwingConstants.BOTTOM, SwingConstants.CENTER};
	
	protected Icon mainIcon;
	protected Icon overlay;
	protected int yAlignment = SwingConstants.BOTTOM;
	protected int xAlignment = SwingConstants.RIGHT;
	/**
	 * Loading this class creates a JFrame, which fails in a headless environment. The frame serves
	 * as image factory and image observer.
	 */
	private static JFrame helperFrame = new JFrame();
	private static Image[] imagePool;
	private static int imagePoolIndex;

	static
	{
		// The frame is shown off-screen once so it becomes displayable and createImage(w, h)
		// returns images. hide() keeps it displayable without leaving it on screen.
		helperFrame.setLocation(-100, -100);
		JPanel comp = new JPanel();
		comp.setOpaque(false);
		helperFrame.getContentPane().add(comp);
		helperFrame.setVisible(true);
		helperFrame.hide();

		// Preallocate 16x16 images when the .NET environment asks for it
		if (	NdDotNETLib.isDotNETSupportEnabledForceInitialization() &&
			NdDotNETLib.getEnvironmentSupport().requiresImagePool()	)
		{
			// Allocates 1000 images of 16x16. Each one is handed out at most once and never
			// returned to the pool.
			imagePool = new Image[1000];
			for(int i = 0; i < imagePool.length; i++)
			{
				imagePool[i] = helperFrame.createImage(16, 16);
			}
						
		}
	}
	
	/**
	 * Logically empty method will force static intializatio of things like imagePool.
	 * One may feel compelled to invoke this on program-load under certain circumstances,
	 * but it should only rarely be necessary.
	 */
	public static void forceInitialization()
	{
		// Touching a static field forces the static block, and with it the image pool, to run.
		NdBaseObject.advAssertNonNull(helperFrame);
	}

	/**
	 * Ctor
	 * @param mainIcon main icon
	 * @param overlay the overlay image
	 * @param xAlignment x alignment
	 * @param yAlignment  y alignment
	 */
	public NdOverlayIcon(Icon mainIcon, Icon overlay, int xAlignment, int yAlignment)
	{
		// x accepts only LEFT, RIGHT or CENTER; y accepts only TOP, BOTTOM or CENTER.
		if (!isLegalValue(xAlignment, VALID_X))
			throw new IllegalArgumentException(NdStrings.getString("InvalidxAlignment")); //$NON-NLS-1$
		if (!isLegalValue(yAlignment, VALID_Y))
			throw new IllegalArgumentException(NdStrings.getString("InvalidyAlignment")); //$NON-NLS-1$

		this.mainIcon = mainIcon;
		this.overlay = overlay;
		this.xAlignment = xAlignment;
		this.yAlignment = yAlignment;
	}

	/**
	 * @param value value
	 * @param validValues set of valid values
	 * @return boolean is legal value
	 */
	public boolean isLegalValue(int value, int[] validValues)
	{
		for(int i = 0; i < validValues.length; i++)
		{
			if (value == validValues[i])
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	*  Return the width of this icon in pixels.
	*  @return icon width in pixels
	*/
	public int getIconWidth()
	{
		// The size comes from the main icon alone, so a larger overlay is drawn past its edges, at
		// negative offsets when centered.
		return mainIcon.getIconWidth();
	}
	/**
	*  Return the height of this icon in pixels.
	*  @return icon width in pixels
	*/
	public int getIconHeight()
	{
		return mainIcon.getIconHeight();
	}
	/**
	*  Paint the main icon and then the aligned overlay icon onto a GC.
	*  @param component  The component to which the icon is painted.
	*  @param graphics  The graphics context in which to paint the icon.
	*  @param x  x-coordinate in graphics context
	*  @param y  y-coordinate in graphics context
	*/
	public void paintIcon(Component component, Graphics graphics, int x, int y)
	{
		mainIcon.paintIcon(component, graphics, x, y);

		int width = getIconWidth();
		int height = getIconHeight();
		// LEFT and TOP leave x and y unchanged. Example: a 16x16 main icon with an 8x8 overlay
		// gets offset 8 for RIGHT or BOTTOM and 4 for CENTER.
		if (xAlignment == SwingConstants.CENTER)
			x = x + (width - overlay.getIconWidth()) / 2;
		if (xAlignment == SwingConstants.RIGHT)
			x = x + width - overlay.getIconWidth();
		if (yAlignment == SwingConstants.CENTER)
			y = y + (height - overlay.getIconHeight()) / 2;
		if (yAlignment == SwingConstants.BOTTOM)
			y = y + height - overlay.getIconHeight();
		overlay.paintIcon(component, graphics, x, y);
	}

	/**
	 * Returns a preallocated 16x16 image from the pool when one is available,
	 * otherwise creates a new image with helperFrame.
	 * @param x width
	 * @param y height
	 * @return image
	 */
	private static Image createPooledImage(int x, int y)
	{
		if (x == 16 && y == 16 &&
			imagePool != null &&
			imagePoolIndex < imagePool.length)
		{
			// The index only grows. Once all 1000 images are used, even 16x16 requests fall
			// through to createImage.
			return imagePool[imagePoolIndex++];
		}
		else
			return helperFrame.createImage(x, y);
	}

	/**
	 * Returns an image derived from an icon.
	 * 
	 * @param icon may not be null.
	 * @return may be null.
	 */
	public static Image convertToImage(Icon icon)
	{
		helperFrame.setSize(icon.getIconWidth(), icon.getIconHeight());
		Image temp = createPooledImage(icon.getIconWidth(), icon.getIconHeight());
		Graphics g = temp.getGraphics();
		icon.paintIcon(helperFrame, g, 0, 0);
		g.dispose();
		// Pixels the icon left untouched have the frame's background colour, so making that colour
		// transparent leaves only the icon. Icon pixels of exactly that colour also become
		// transparent.
		temp = NdImageMaker.makeThisColorTransparentInImage(temp, helperFrame.getBackground());
		return temp;
	}

	/**
	 * Returns an image derived from an background image with overlay image above it.
	 * @param backgroundImage background
	 * @param overlay overlay
	 * @param xAlignment x alignment
	 * @param yAlignment y alignment
	 * @return result
	 */
	public static Image createOverlaidImage(Image backgroundImage, Image overlay, int xAlignment, int yAlignment)
	{
		int x = 0;
		int y = 0;
		// Image.getWidth and getHeight return -1 while the size is unknown, so the images passed
		// in should be fully loaded.
		int height = backgroundImage.getHeight(helperFrame);
		int width = backgroundImage.getWidth(helperFrame);
		Image temp = createPooledImage(width, height);
		if (xAlignment == SwingConstants.CENTER)
			x = x + (width - overlay.getWidth(helperFrame)) / 2;
		if (xAlignment == SwingConstants.RIGHT)
			x = x + width - overlay.getWidth(helperFrame);
		if (yAlignment == SwingConstants.CENTER)
			y = y + (height - overlay.getHeight(helperFrame)) / 2;
		if (yAlignment == SwingConstants.BOTTOM)
			y = y + height - overlay.getHeight(helperFrame);
		// createImage returns null when the frame is not displayable; in that case null is
		// returned without drawing.
		if (temp != null)
		{
			Graphics g = temp.getGraphics();
			g.drawImage(backgroundImage, 0, 0, helperFrame);
			g.drawImage(overlay, x, y, helperFrame);
			Color backgroundMaskMe = helperFrame.getBackground();
			temp = NdImageMaker.makeThisColorTransparentInImage(temp, backgroundMaskMe);
			g.dispose();
		}
		return temp;
	}

	/**
	 * Returns an image derived from a background image with overlay text above it.
	 * 
	 * @param backgroundImage background and may not be null
	 * @param overlay overlay may not be null
	 * @param textColor aka text this may not be null
	 * @param textFont font this may not be null
	 * @param xAlignment x
	 * @param yAlignment  y
	 * @return result image
	 */
	public static Image createOverlaidImage(
		Image backgroundImage,
		String overlay,
		Color textColor,
		Font textFont,
		int xAlignment,
		int yAlignment)
	{
		int x = 0;
		int y = 0;
		int height = backgroundImage.getHeight(helperFrame);
		int width = backgroundImage.getWidth(helperFrame);
		Image temp = createPooledImage(width, height);
		FontMetrics fm = NdUtil.getFontMetrics(textFont);
		int textHeight = fm.getHeight();
		int textWidth = fm.stringWidth(overlay);
		if (xAlignment == SwingConstants.CENTER)
			x = x + (width - textWidth) / 2;
		if (xAlignment == SwingConstants.RIGHT)
			x = x + width - textWidth;
		if (yAlignment == SwingConstants.CENTER)
			y = y + (height - textHeight) / 2;
		if (yAlignment == SwingConstants.BOTTOM)
			y = y + height - textHeight;
		// drawString places text by its baseline. Example: a 16-pixel-high image with BOTTOM
		// alignment and text height 12 gives y 4 and baseline 4 plus the font ascent.
		int baseline = y + fm.getAscent();
		// Unlike the image overload, the background colour is not made transparent here.
		if (temp != null)
		{
			Graphics g = temp.getGraphics();
			g.drawImage(backgroundImage, 0, 0, helperFrame);
			g.setColor(textColor);
			g.drawString(overlay, x, baseline);
			g.dispose();
		}

		return temp;
	}
}
