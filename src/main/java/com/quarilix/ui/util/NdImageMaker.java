/*
 * Builds small ARGB icons from rows of characters and derives filtered variants of existing
 * images. An instance holds a character-to-color palette and a row-major pixel array.
 * setDimensions sizes the array, setPixels fills it one text row at a time through the palette,
 * and createImage turns it into an Image through a component's MemoryImageSource. The static
 * createImage(int, Component) runs that sequence for a fixed set of built-in icon types. The
 * static filter methods all end in createFilteredImage, which pushes the source image through an
 * ImageFilter, optionally through MulticastImageProducer, and creates the result on one shared
 * Panel.
 */
package com.quarilix.ui.util;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdSystemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Instance state (palette, size, bitmap, row counter) is used by one maker at a time through its
 * synchronized methods, while the static members share a single Panel and a single lazily created
 * disabled-image filter across all callers.
 */
public class NdImageMaker {

    /**
     * Replaces the bitmap with a fresh zero-filled array, which is fully transparent in ARGB, but
     * only when both dimensions are nonzero; otherwise the old array stays. The row counter always
     * goes back to 0, so the next setPixels(String) writes the top row again.
     */
    public synchronized void clear () {
        if (imageWidth != 0 && imageHeight != 0) {
            bitmap = new int[imageWidth*imageHeight];
        }
        nextRowIndex = 0;
    }

    /**
     * Returns null until setDimensions has allocated a bitmap, or after setDimensions(0, 0) has
     * dropped it; otherwise it yields an image of imageWidth by imageHeight pixels taken from the
     * current bitmap.
     */
    public Image createImage (Component visible) {
        MemoryImageSource src;
        // Width, height and array are read under the same lock that setDimensions takes, so a
        // concurrent resize cannot pair a new width with the old array; creating the image itself
        // happens outside the lock.
        synchronized (this) {
            if (bitmap == null) {
                return null;
            }
            // Offset 0 and a scan width equal to imageWidth match the row-major layout used by
            // setPixels, where row r starts at r * imageWidth.
            src = new MemoryImageSource(imageWidth, imageHeight,
                                        bitmap, 0, imageWidth);
        }
        Image image = visible.createImage(src);
        // The image is handed to NdUtil.fullyLoadImage with the same component before it is
        // returned.
        NdUtil.fullyLoadImage (image, visible);
        return image;
    }
    
    /**
     * Uses the component's background as the opaque end of the color range and, through the next
     * overload, a darker shade of it as the other end.
     */
    public static Image createDisabledImage (Image image, Component component) {
        return NdImageMaker.createDisabledImage (image, component.getBackground());
    }
    
    /**
     * For example, with a background of (200,200,200) the range passed on is (200,200,200) to
     * Color.darker() of it, roughly (140,140,140).
     */
    public static Image createDisabledImage (Image image, Color bg) {
        return NdImageMaker.createDisabledImage (image, bg, bg.darker());
    }
    /**
     * Wraps both images in ImageIcons, lets NdOverlayIcon place the overlay at the given x/y
     * offset over the base image, and converts that composite icon back into an Image.
     */
    public static Image createOverlayImage (Image image, Image overlayImage , int xOffsetOfOverlay, int yOffsetOfOverlay) {
        NdOverlayIcon icon = new NdOverlayIcon (new ImageIcon(image), new ImageIcon(overlayImage), xOffsetOfOverlay, yOffsetOfOverlay);
        return NdOverlayIcon.convertToImage(icon);
    }

    /**
     * The filter is created once and kept in a static field; every call resets its color range
     * before filtering, so each disabled image uses the range of the call that made it.
     */
    public static Image createDisabledImage (Image image, Color opaque, Color transparent) {
        if (disabledFilter == null) {
            disabledFilter = new NdRGBImageFilter ();
        }
        disabledFilter.setColorRange (opaque, transparent);
        return NdImageMaker.createFilteredImage (image, disabledFilter);
    }
    
    /**
     * Unlike createDisabledImage, this builds a new filter per call, so its range is never touched
     * by other callers.
     */
    public static Image createRGBFilteredImage (Image image, Color from, Color to) {
        NdRGBImageFilter filter = new NdRGBImageFilter ();
        filter.setColorRange (from, to);
        return NdImageMaker.createFilteredImage (image, filter);
    }
    
    /**
     * GrayFilter is created with brightening on and threshold as its gray percentage, which Swing
     * expects in the range 0 to 100.
     */
    public static Image createGrayedImage (Image image, int threshold) {
        return NdImageMaker.createFilteredImage (image, new GrayFilter (true, threshold));
    }
    
    /**
     * The alpha level is passed as is to NdTransparentImageFilter, which does the per-pixel work.
     */
    public static Image createTransparentImage (Image image, int alphaLevel) {
        return NdImageMaker.createFilteredImage (image, new NdTransparentImageFilter (alphaLevel));
    }
    public static Image makeThisColorTransparentInImage (Image image, Color c) 
    {
        // Same pipeline as createTransparentImage, but the filter is given the color to make
        // transparent instead of an alpha level.
        return NdImageMaker.createFilteredImage (image, new NdTransparentImageFilter (c));
    }

    /**
     * Every filtered-image method in this class ends here, so a change to the producer chain or
     * the creating component affects all of them.
     */
    public static Image createFilteredImage (Image image, ImageFilter filter) {
        ImageProducer producer = new FilteredImageSource (image.getSource(), filter);
        // The filtered source is wrapped in a multicast producer unless .NET support is enabled.
        if(!NdDotNETLib.isDotNETSupportEnabled())
        {
            // The wrapper registers each consumer that starts production and feeds the filtered
            // source into itself, so every registered consumer receives the same pixel stream.
            producer = new MulticastImageProducer(producer);
        }
        Image img;
        // The static utilityPanel serves as the image factory, so callers need no component of
        // their own.
        img = utilityPanel.createImage(producer);

        // The new image goes through NdUtil.fullyLoadImage with the same panel before it is
        // returned.
        NdUtil.fullyLoadImage(img,utilityPanel);
        return img;
    }

    /**
     * Each case sets the size, overrides palette entries it needs, and writes rows top to bottom
     * through setPixels(String) on a fresh maker whose row counter starts at 0; the number of rows
     * in every case equals its height.
     */
    public static Image createImage (int imageType, Component component) {
        NdImageMaker maker = new NdImageMaker ();

        // A pattern row whose length differs from the width is skipped without error but still
        // moves the row counter on, leaving that row transparent.
        switch (imageType) {
        case FILE_16x16:
            maker.setDimensions (16, 16);
            // 'G' is remapped to gray here because the default palette maps 'G' to pure green.
            maker.setColor('G', new Color (140,140,140) );
            maker.setColor('Y', new Color (210,210,0) );
            maker.setPixels("  GGGGGGGGG     ");    
            maker.setPixels(" GWWWWWWWWGK    ");    
            maker.setPixels(" GWWWWWWWWGWK   ");    
            maker.setPixels(" GWGGGWWWWKKKK  ");    
            maker.setPixels(" GWGRRWWWWWWGK  ");    
            maker.setPixels(" GWGRRWBBBBWGK  ");    
            maker.setPixels(" GWGKKWWWWWWGK  ");    
            maker.setPixels(" GWBBBWBBBBWGK  ");    
            maker.setPixels(" GWWWWWWWWWWGK  ");    
            maker.setPixels(" GWBBBBBBBBBGK  ");    
            maker.setPixels(" GWWWWWWWWWWGK  ");    
            maker.setPixels(" GWBBBBWGGGWGK  ");    
            maker.setPixels(" GWWWWWWGRRWGK  ");    
            maker.setPixels(" GWWWWWWWWWWGK  ");    
            maker.setPixels(" GGGGGGGGGGGGK  ");    
            maker.setPixels("  KKKKKKKKKKKK  ");    
            break;

        case FOLDER_16x16:
            maker.setDimensions (16, 16);
            maker.setColor('G', new Color (140,140,140) );
            maker.setColor('Y', new Color (224,224,0) );
            maker.setPixels("                ");
            maker.setPixels("    GGGGGG      ");
            maker.setPixels("   GYYYYYYG     ");
            maker.setPixels(" GGYYYYYYYYGG   ");
            maker.setPixels("GWWWWWWWWWWWYG  ");
            maker.setPixels("GWYYYYYYYYYYYGK ");
            maker.setPixels("GWYYYYYYYYYYYGK ");
            maker.setPixels("GWYYYYYYYYYYYGK ");
            maker.setPixels("GWYYYYYYYYYYYGK ");
            maker.setPixels("GWYYYYYYYYYYYGK ");
            maker.setPixels("GWYYYYYYYYYYYGK ");
            maker.setPixels("GWYYYYYYYYYYYGK ");
            maker.setPixels("GYYYYYYYYYYYYGK ");
            maker.setPixels(" GGGGGGGGGGGGKK ");
            maker.setPixels("  KKKKKKKKKKKK  ");
            maker.setPixels("                ");
            break;

        case FOLDER_OPEN_16x16:
            maker.setDimensions (16, 16);
            maker.setColor('G', new Color (128,128,128) );
            maker.setColor('Y', new Color (224,224,0) );
            maker.setPixels("                ");
            maker.setPixels("     GGGGGG     ");
            maker.setPixels("    GYYYYYYG    ");
            maker.setPixels("  GGYYYYYYYYGG  ");
            maker.setPixels(" GYYYYYYYYYYYYG ");
            maker.setPixels(" GYYYYYYYYYYYYGK");
            maker.setPixels("GGGGGGGGGGGYYYGK");
            maker.setPixels("GWWWWWWWWWYKYYGK");
            maker.setPixels("GWYYYYYYYYYKYYGK");
            maker.setPixels(" GYYYYYYYYYYKYGK");
            maker.setPixels(" GYYYYYYYYYYKYGK");
            maker.setPixels("  GYYYYYYYYYYKGK");
            maker.setPixels("  GYYYYYYYYYYKGK");
            maker.setPixels("   GGGGGGGGGGGKK");
            maker.setPixels("    KKKKKKKKKKK ");
            maker.setPixels("                ");
            break;

        case ARROW_UP_9x5:
            maker.setDimensions (9, 5);
            maker.setPixels("    K    ");
            maker.setPixels("   KKK   ");
            maker.setPixels("  KKKKK  ");
            maker.setPixels(" KKKKKKK ");
            maker.setPixels("         ");
            break;

        case ARROW_DOWN_9x5:
            maker.setDimensions (9, 5);
            maker.setPixels(" KKKKKKK ");
            maker.setPixels("  KKKKK  ");
            maker.setPixels("   KKK   ");
            maker.setPixels("    K    ");
            maker.setPixels("         ");
            break;

        case ARROW_LEFT_5x9:
            maker.setDimensions (5, 9);
            maker.setPixels("     ");
            maker.setPixels("   K ");
            maker.setPixels("  KK ");
            maker.setPixels(" KKK ");
            maker.setPixels("KKKK ");
            maker.setPixels(" KKK ");
            maker.setPixels("  KK ");
            maker.setPixels("   K ");
            maker.setPixels("     ");
            break;

        case ARROW_RIGHT_5x9:
            maker.setDimensions (5, 9);
            maker.setPixels("     ");
            maker.setPixels(" K   ");
            maker.setPixels(" KK  ");
            maker.setPixels(" KKK ");
            maker.setPixels(" KKKK");
            maker.setPixels(" KKK ");
            maker.setPixels(" KK  ");
            maker.setPixels(" K   ");
            maker.setPixels("     ");
            break;

        case ARROW_RIGHT_7x11:
            maker.setDimensions (7, 11);
            // 'o' has no default palette entry, so without this call its pixels would stay 0 and
            // come out transparent.
            maker.setColor('o', new Color (220,220,220) );
            maker.setPixels("       ");
            maker.setPixels(" K     ");
            maker.setPixels(" KK    ");
            maker.setPixels(" KKK   ");
            maker.setPixels(" KKKK  ");
            maker.setPixels(" KKKKK ");
            maker.setPixels(" KKKKoo");
            maker.setPixels(" KKKoo ");
            maker.setPixels(" KKoo  ");
            maker.setPixels(" Koo   ");
            maker.setPixels("  o    ");
            break;

        case CHECK_ON_13x13:
            maker.setDimensions (13,13);
            maker.setColor('D', new Color (140,140,140) );
            maker.setColor('L', new Color (220,220,220) );
            // '.' is set to white here; like 'D' and 'L' it has no default entry and would
            // otherwise be transparent.
            maker.setColor('.', Color.white );
            maker.setPixels("DDDDDDDDDDDDD");
            maker.setPixels("DKKKKKKKKKKKW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.......K.LW");
            maker.setPixels("DK......KK.LW");
            maker.setPixels("DK.K...KKK.LW");
            maker.setPixels("DK.KK.KKK..LW");
            maker.setPixels("DK.KKKKK...LW");
            maker.setPixels("DK..KKK....LW");
            maker.setPixels("DK...K.....LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DKLLLLLLLLLLW");
            maker.setPixels("DWWWWWWWWWWWW");
            break;

        case CHECK_OFF_13x13:
            maker.setDimensions (13,13);
            maker.setColor('D', new Color (140,140,140) );
            maker.setColor('L', new Color (220,220,220) );
            maker.setColor('.', Color.white );
            maker.setPixels("DDDDDDDDDDDDD");
            maker.setPixels("DKKKKKKKKKKKW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DKLLLLLLLLLLW");
            maker.setPixels("DWWWWWWWWWWWW");
            break;

        case CHECK_UNSET_13x13:
            maker.setDimensions (13,13);
            // Color.gray replaces the default green for 'G', giving the checkered gray pattern
            // inside the box.
            maker.setColor('G', Color.gray );
            maker.setColor('D', new Color (140,140,140) );
            maker.setColor('L', new Color (220,220,220) );
            maker.setColor('.', Color.white );
            maker.setPixels("DDDDDDDDDDDDD");
            maker.setPixels("DKKKKKKKKKKKW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DK.G.G.G.G.LW");
            maker.setPixels("DK..G.G.G..LW");
            maker.setPixels("DK.G.G.G.G.LW");
            maker.setPixels("DK..G.G.G..LW");
            maker.setPixels("DK.G.G.G.G.LW");
            maker.setPixels("DK..G.G.G..LW");
            maker.setPixels("DK.G.G.G.G.LW");
            maker.setPixels("DK.........LW");
            maker.setPixels("DKLLLLLLLLLLW");
            maker.setPixels("DWWWWWWWWWWWW");
            break;

        case ADD_13x13:
            maker.setDimensions (13,13);
            maker.setColor('G', new Color (180,180,180) );
            maker.setPixels("             ");
            maker.setPixels("     KK      ");
            maker.setPixels("     KKG     ");
            maker.setPixels("     KKG     ");
            maker.setPixels("     KKG     ");
            maker.setPixels(" KKKKKKKKKK  ");
            maker.setPixels(" KKKKKKKKKKG ");
            maker.setPixels("  GGGKKGGGGG ");
            maker.setPixels("     KKG     ");
            maker.setPixels("     KKG     ");
            maker.setPixels("     KKG     ");
            maker.setPixels("      GG     ");
            maker.setPixels("             ");
            break;

        case DEL_13x13:
            maker.setDimensions (13,13);
            maker.setPixels("             ");
            maker.setPixels("             ");
            maker.setPixels("             ");
            maker.setPixels("  KK     KK  ");
            maker.setPixels("   KK   KK   ");
            maker.setPixels("    KK KK    ");
            maker.setPixels("     KKK     ");
            maker.setPixels("    KK KK    ");
            maker.setPixels("   KK   KK   ");
            maker.setPixels("  KK     KK  ");
            maker.setPixels("             ");
            maker.setPixels("             ");
            maker.setPixels("             ");
            break;

        case SORT_UP_8x8:
            maker.setDimensions (8,8);
            maker.setColor('X', new Color (70,70,70) );
            maker.setPixels("        ");
            maker.setPixels("   XW   ");
            maker.setPixels("  XXWW  ");
            maker.setPixels("  X  W  ");
            maker.setPixels(" XX  WW ");
            maker.setPixels(" X    W ");
            maker.setPixels("XX    WW");
            maker.setPixels("XWWWWWWW");
            break;

        case SORT_DOWN_8x8:
            maker.setDimensions (8,8);
            maker.setColor('X', new Color (70,70,70) );
            maker.setPixels("        ");
            maker.setPixels("XWWWWWWW");
            maker.setPixels("XX    WW");
            maker.setPixels(" X    W ");
            maker.setPixels(" XX  WW ");
            maker.setPixels("  X  W  ");
            maker.setPixels("  XXWW  ");
            maker.setPixels("   XW   ");
            break;

        case ARROW_LEFT_7x11:
            maker.setDimensions (7,11);
            maker.setColor('o', new Color (220,220,220) );
            maker.setPixels("       ");
            maker.setPixels("     K ");
            maker.setPixels("    KK ");
            maker.setPixels("   KKK ");
            maker.setPixels("  KKKK ");
            maker.setPixels(" KKKKK ");
            maker.setPixels("ooKKKK ");
            maker.setPixels(" ooKKK ");
            maker.setPixels("  ooKK ");
            maker.setPixels("   ooK ");
            maker.setPixels("    o  ");
            break;

        case HGRIP:
            maker.setDimensions (20,8);
            maker.setColor('G', Color.darkGray);
            maker.setColor('b', Color.black);
            maker.setColor('.', Color.lightGray);
            maker.setColor('C', new Color(44,61,122));
            maker.setColor('B', new Color(96,112,185));
            maker.setPixels("WWWWWWWWWWWWWWWWWWWW");
            maker.setPixels(".CW................b");
            maker.setPixels(".CBW..W..W..W.....b ");
            maker.setPixels(".CBC...C..C..C...b  ");
            maker.setPixels(".CC...W..W......b   ");
            maker.setPixels(".C.....C..C....b    ");
            maker.setPixels("..............b     ");
            maker.setPixels("bbbbbbbbbbbbbb      ");
            break;

        case VGRIP:
            maker.setDimensions (8,20);
            maker.setColor('G', Color.darkGray);
            maker.setColor('b', Color.black);
            maker.setColor('.', Color.lightGray);
            maker.setColor('C', new Color(44,61,122));
            maker.setColor('B', new Color(96,112,185));
            maker.setPixels("W......b");
            maker.setPixels("WCCCCC.b");
            maker.setPixels("WWBBC..b");
            maker.setPixels("W.WC...b");
            maker.setPixels("W......b");
            maker.setPixels("W......b");
            maker.setPixels("W.W.W..b");
            maker.setPixels("W..C.C.b");
            maker.setPixels("W......b");
            maker.setPixels("W.W.W..b");
            maker.setPixels("W..C.C.b");
            maker.setPixels("W......b");
            maker.setPixels("W.W....b");
            maker.setPixels("W..C...b");
            maker.setPixels("W.....b ");
            maker.setPixels("W....b  ");
            maker.setPixels("W...b   ");
            maker.setPixels("W..b    ");
            maker.setPixels("W.b     ");
            maker.setPixels("Wb      ");
            break;

        case SMALL_GRIP:
            maker.setDimensions (4,4);
            maker.setColor('C', new Color(44,61,122));
            maker.setColor('B', new Color(96,112,185));
            maker.setPixels("WWWW");
            maker.setPixels("WBBC");
            maker.setPixels("WBBC");
            maker.setPixels("WCCC");
            break;
        
        case ARROW_DOWN_11x7:
            maker.setDimensions (11, 7);
            maker.setPixels("           ");
            maker.setPixels(" KKKKKKKKK ");
            maker.setPixels("  KKKKKKK  ");
            maker.setPixels("   KKKKK   ");
            maker.setPixels("    KKK    ");
            maker.setPixels("     K     ");
            maker.setPixels("           ");
            break;

        // An unknown type returns null before any image is made, so callers must check the result.
        default:
            return null;
        }
        // The maker is discarded after this, so the palette changes made in the case above affect
        // no other image.
        return maker.createImage (component);
    }

/**
 * Sets up a 256-entry ARGB palette indexed by character code; each character not assigned here or
 * by setColor maps to 0, which is fully transparent. For example 'K' maps to 0xFF000000, opaque
 * black, and ' ' to 0, transparent.
 */
public NdImageMaker() {
    super();
    this.nextRowIndex = 0;
    colorPalette = new int[256];
    colorPalette[' '] = 0;
    colorPalette['W'] = 0xFFFFFFFF;
    colorPalette['K'] = 0xFF000000;
    colorPalette['R'] = 0xFFFF0000;
    colorPalette['G'] = 0xFF00FF00;
    colorPalette['B'] = 0xFF0000FF;

    // For JAVA_VENDOR_APPLE with an indexed default color model, the ' ' (background)
    // entry gets the SystemColor.control RGB value instead of transparent.
    if ((NdSystemProperties.getJavaVendorType () == NdSystemProperties.JAVA_VENDOR_APPLE) &&
        ((Toolkit.getDefaultToolkit ().getColorModel ()) instanceof IndexColorModel)) {
        colorPalette[' '] = SystemColor.control.getRGB ();
    }
}

    /**
     * Only pixels written after this call use the new color; rows already in the bitmap keep the
     * ARGB values they were given. The character code must be below 256 to fit the palette.
     */
    public synchronized void setColor (char c, Color color) {
        colorPalette[c] = color.getRGB ();
    }

    /**
     * Setting the same size again keeps the existing bitmap and its pixels; any other size
     * allocates a new zero-filled array, except 0 by 0, which clears it to null. The row counter
     * is not reset here, so call clear() before reusing a maker for a new pattern.
     */
    public synchronized void setDimensions (int x, int y) {
        if (x == this.imageWidth && y == this.imageHeight) {
            return;
        }
        this.imageWidth = x;
        this.imageHeight = y; 
        bitmap = (x == 0 && y == 0) ? null : new int[x*y];
    }

    /**
     * Writes the row at the current counter and then increments it, so consecutive calls fill rows
     * 0, 1, 2 and so on; the counter advances even when the line is rejected for its length.
     */
    public void setPixels (String line) {
        setPixels (nextRowIndex++, line);
    }

    /**
     * Rejects any line whose length is not exactly the image width. The row must lie from 0 to
     * imageHeight - 1, and every character code must be below 256.
     */
    public synchronized void setPixels (int row, String line) {
        if (line.length() != imageWidth) {
            return;
        }
        // For example, with width 16 and row 3, the row starts at index 48 and the loop writes
        // indices 48 to 63.
        int rowIndex = row*imageWidth;
        char[] data = line.toCharArray ();
        for (int index=0; index<imageWidth; index++) {
            // Each character is used directly as a palette index, so the bitmap stores final ARGB
            // values, not characters.
            bitmap[index+rowIndex] = colorPalette[data[index]];
        }
    }
    
    /**
     * Shared by all createDisabledImage calls and reconfigured on each one.
     */
    private static NdRGBImageFilter disabledFilter;
    /**
     * A component never shown on screen, kept only so static methods can create images.
     */
    private static Panel utilityPanel = new Panel ();
    /**
     * Next row that setPixels(String) writes; reset only by clear().
     */
    private int nextRowIndex;
    /**
     * Width and height start at 0, which keeps bitmap null and makes createImage return null until
     * setDimensions is called.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Indexed by character code, holding ARGB ints in the default RGB color model's layout.
     */
    private int colorPalette[];
    /**
     * Row-major pixel array of imageWidth * imageHeight ARGB values, or null when no size is set.
     */
    private int bitmap[] = null;
    
    public static final String VERSION_ID = "$Revision$";
    /**
     * Type codes for createImage(int, Component); where a name ends in WxH, the icon is W pixels
     * wide and H high, as passed to setDimensions.
     */
    public final static int FILE_16x16         = 0x01;
    public final static int FOLDER_16x16       = 0x02;
    public final static int FOLDER_OPEN_16x16  = 0x03;
    public final static int ARROW_UP_9x5       = 0x04;
    public final static int ARROW_DOWN_9x5     = 0x05;
    public final static int ARROW_LEFT_5x9     = 0x06;
    public final static int ARROW_RIGHT_5x9    = 0x07;
    public final static int ARROW_RIGHT_7x11   = 0x08;
    public final static int CHECK_ON_13x13     = 0x09;
    public final static int CHECK_OFF_13x13    = 0x0a;
    public final static int CHECK_UNSET_13x13  = 0x0b;
    public final static int SORT_UP_8x8        = 0x0c;
    public final static int SORT_DOWN_8x8      = 0x0d;
    public final static int ADD_13x13          = 0x0e;
    public final static int DEL_13x13          = 0x0f;
    public final static int ARROW_LEFT_7x11    = 0x10;
    public final static int HGRIP              = 0x11;
    public final static int VGRIP              = 0x12;
    public final static int SMALL_GRIP         = 0x13;
    public final static int ARROW_DOWN_11x7    = 0x14;

    /**
     * Forwards the image data of one producer to all registered consumers.
     */
    static class MulticastImageProducer implements ImageConsumer, ImageProducer {

        /**
         * The single upstream producer; this object registers itself as its only consumer.
         */
        private ImageProducer source;
        /**
         * Registered downstream consumers in registration order, each present at most once.
         */
        private Vector consumers = new Vector();

        /**
         * Only stores the source; nothing is produced until a consumer calls startProduction.
         */
        public MulticastImageProducer(ImageProducer src) {
            source = src;
        }

        /**
         * This method and each forwarding method below passes the call unchanged to every
         * registered consumer in turn.
         */
        public void setDimensions(int width, int height) {
            for(Enumeration i = consumers.elements(); i.hasMoreElements();)
                ((ImageConsumer)i.nextElement()).setDimensions(width, height);

        }

        public void setProperties(Hashtable props) {
            for(Enumeration i = consumers.elements(); i.hasMoreElements();)
                ((ImageConsumer)i.nextElement()).setProperties(props);

        }

        public void setColorModel(ColorModel model) {
            for(Enumeration i = consumers.elements(); i.hasMoreElements();)
                ((ImageConsumer)i.nextElement()).setColorModel(model);

        }

        public void setHints(int hintflags) {
            for(Enumeration i = consumers.elements(); i.hasMoreElements();)
                ((ImageConsumer)i.nextElement()).setHints(hintflags);

        }

        public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
            for(Enumeration i = consumers.elements(); i.hasMoreElements();)
                ((ImageConsumer)i.nextElement()).setPixels(x, y, w, h, model, pixels, off, scansize);

        }

        public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
            for(Enumeration i = consumers.elements(); i.hasMoreElements();)
                ((ImageConsumer)i.nextElement()).setPixels(x, y, w, h, model, pixels, off, scansize);

        }

        public void imageComplete(int status) {
            // a finished single frame is reported as a finished static image
            if(status == 2)
                status = 3;
            // Every registered consumer gets the status, not only the one whose request started
            // production.
            for(Enumeration it = consumers.elements(); it.hasMoreElements();)
                ((ImageConsumer)it.nextElement()).imageComplete(status);

        }

        /**
         * A consumer already registered is not added again, so it receives each callback once per
         * pass even after repeated startProduction calls.
         */
        public synchronized void addConsumer(ImageConsumer ic) {
            if(isConsumer(ic)) {
                return;
            } else {
                consumers.addElement(ic);
                return;
            }
        }

        public synchronized boolean isConsumer(ImageConsumer ic) {
            return consumers.contains(ic);
        }

        /**
         * Consumers stay registered after imageComplete; only this call removes one.
         */
        public synchronized void removeConsumer(ImageConsumer ic) {
            consumers.removeElement(ic);
        }

        /**
         * Registers the caller first, so it is already in the list when the source begins
         * delivering data; the source is then started with this object as its consumer, and each
         * call restarts it for all registered consumers.
         */
        public void startProduction(ImageConsumer ic) {
            addConsumer(ic);
            source.startProduction(this);
        }

        /**
         * Registers the caller, then asks the source to resend to this object, so all registered
         * consumers receive the resent pixels.
         */
        public void requestTopDownLeftRightResend(ImageConsumer ic) {
            addConsumer(ic);
            source.requestTopDownLeftRightResend(this);
        }
    }

}
