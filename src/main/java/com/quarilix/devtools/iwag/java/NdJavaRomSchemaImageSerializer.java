/*
 * Converts an AWT image to GIF bytes in two filtering passes. ColorPaletteCollector first gathers
 * the distinct colours and folds every fully transparent pixel into one shared entry.
 * TransparentPixelWriter then paints the same image into a byte-indexed BufferedImage built on
 * that palette. The collector reaches toGifBytes through the paletteFilter field, so the first
 * pass must run before the palette, size or transparent colour are read. More than 256 distinct
 * colours stops the conversion with an IOException, and the result is encoded with ImageIO as GIF,
 * or as PNG when no writer reports the "gif" format name.
 */
package com.quarilix.devtools.iwag.java;

import com.quarilix.devtools.iwag.IconImageGenerator;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.util.NdHashMap;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.imageio.ImageIO;

/**
    This class serializes Java images to GIF format (or PNG when no GIF writer is available).
*/
public class NdJavaRomSchemaImageSerializer extends IconImageGenerator 
{
    
    /**
        This ImageFilter collects information about the color palette of an image.

        The filter collects the distinct colors and creates a color palette. Images that
        have more than 256 colors cannot be serialized to GIF format.
    */
    private final class ColorPaletteCollector extends ImageFilter
    {
        /**
         * Always the default ARGB model; buildColorModel uses it to split each collected colour
         * into red, green and blue bytes.
         */
        private ColorModel colorModel;
        /**
         * Distinct colours, each Integer stored as both key and value; its size is the palette
         * length.
         */
        private NdHashMap colorCounts;
        /**
         * The first fully transparent colour seen, standing for every alpha-0 pixel; null until
         * one appears.
         */
        private Integer transparentColor;
        private int width;
        private int height;
        
        ColorPaletteCollector()
        {
        }
        
        @Override
        public void setDimensions(int width, int height)
        {
            // Publishes the instance that actually receives the pixel callbacks, so toGifBytes
            // reads its results from here. All state is reset so each image starts from an empty
            // palette.
            paletteFilter = this;
            colorModel = ColorModel.getRGBdefault();
            colorCounts = new NdHashMap();
            transparentColor = null;
            
            this.width = width;
            this.height = height;
            super.setDimensions(width, height);
        }
        
        @Override
        public void setPixels(int x, int y, int width, int height, ColorModel model, byte[] pixels, int off, int scansize)
        {
            int index = off;
            for(int yPos = 0; yPos < height; yPos++)
            {
                for(int xPos = 0; xPos < width; xPos++)
                {
                    // Masking turns the signed byte into an index from 0 to 255 for the model.
                    collectColor(model, pixels[index] & 0xFF);
                    index++;
                }
                // Skips the padding at the end of each row: with scansize 20 and width 16 the
                // index jumps 4 entries to the next row's start.
                index += scansize - width;
            }
            super.setPixels(x, y, width, height, model, pixels, off, scansize);
        }
        
        @Override
        public void setPixels(int x, int y, int width, int height, ColorModel model, int[] pixels, int off, int scansize)
        {
            int index = off;
            for(int yPos = 0; yPos < height; yPos++)
            {
                for(int xPos = 0; xPos < width; xPos++)
                {
                    collectColor(model, pixels[index]);
                    index++;
                }
                index += scansize - width;
            }
            super.setPixels(x, y, width, height, model, pixels, off, scansize);
        }
        
        private void collectColor(ColorModel model, int color)
        {
            // Colours are keyed by their default ARGB value, so pixels from different source
            // models that look the same share one entry.
            int rgb = model.getRGB(color);
            int a = model.getAlpha(color);
    
            // If the alpha for the color is 0, then the color is transparent.
            // All transparent colors are translated into one common "NULL" color.

            Integer newColor = new Integer(rgb);                                    
            if(a == 0)
            {
                if(transparentColor == null)
                    transparentColor = newColor;
                else
                    newColor = transparentColor;
            }
            // Duplicates are dropped, and alpha-0 pixels reuse the transparentColor object, so
            // together they add at most one entry.
            if(!colorCounts.containsKey(newColor))
                colorCounts.put(newColor, newColor);            
        }

        /**
            Returns an IndexColorModel to transform an image to an appropriate GIF format.
        */
        public IndexColorModel buildColorModel() throws IOException
        {
            // A GIF palette holds at most 256 entries; an image with 300 distinct colours fails
            // here before any array is built.
            int colorCount = colorCounts.size();
            if(colorCount > 256)
                throw new IOException(NdStrings.formatOne("TooManyColorsForGIFImage", Integer.toString(colorCount)));
    
            byte red[] = new byte[colorCount];
            byte green[] = new byte[colorCount];
            byte blue[] = new byte[colorCount];
            // -1 means the palette has no transparent entry
            int transparentColorIndex = -1;
            
            // Palette order follows the map's key enumeration; slot next gets the colour at that
            // position.
            Enumeration keys = colorCounts.keys();
            int next = 0;
            while(keys.hasMoreElements())
            {
                Integer color = (Integer) keys.nextElement();
                // Reference comparison against the stored transparentColor object marks its
                // palette slot as the transparent one.
                if(color == transparentColor)
                    transparentColorIndex = next;
                
                int rgb = color.intValue();
                red[next] = (byte) colorModel.getRed(rgb);
                green[next] = (byte) colorModel.getGreen(rgb);
                blue[next] = (byte) colorModel.getBlue(rgb);
                next++;
            }
            // 8 bits per index covers up to 256 entries; a transparent index of -1 gives a palette
            // with no transparent slot.
            return new IndexColorModel(8, colorCount, red, green, blue, transparentColorIndex);
        }
        
        public int getWidth()
        {
            return width;
        }
        
        public int getHeight()
        {
            return height;
        }
        
        public Integer getTransparentColor()
        {
            return transparentColor;
        }
    }

    /**
        This ImageFilter writes pixels into "indexed color" form.
    */
    private static final class TransparentPixelWriter extends ImageFilter
    {
        /**
         * Target image whose indexed colour model was built from the collector's palette.
         */
        private final BufferedImage image;
        /**
         * Null when the collector found no alpha-0 pixel, in which case paintPixel does not unbox
         * it for the same image.
         */
        private final Integer transparentRgb;
        
        TransparentPixelWriter(BufferedImage paletteImage, Integer transparentRgbValue)
        {
            this.image = paletteImage;
            this.transparentRgb = transparentRgbValue;
        }

        @Override
        public void setPixels(int x, int y, int width, int height, ColorModel model, byte[] pixels, int off, int scansize)
        {        
            int index = off;
            for(int yPos = 0; yPos < height; yPos++)
            {
                for(int xPos = 0; xPos < width; xPos++)
                {
                    // Positions are offset by the block's origin, so pixels delivered in several
                    // blocks land in place.
                    paintPixel(x + xPos, y + yPos, model, pixels[index] & 0xFF);
                    index++;
                }
                index += scansize - width;
            }
            super.setPixels(x, y, width, height, model, pixels, off, scansize);
        }

        @Override
        public void setPixels(int x, int y, int width, int height, ColorModel model, int[] pixels, int off, int scansize)
        {
            int index = off;
            for(int yPos = 0; yPos < height; yPos++)
            {
                for(int xPos = 0; xPos < width; xPos++)
                {
                    paintPixel(x + xPos, y + yPos, model, pixels[index]);
                    index++;
                }
                index += scansize - width;
            }            
            super.setPixels(x, y, width, height, model, pixels, off, scansize);
        }
        
        private void paintPixel(int x, int y, ColorModel model, int color)
        {
            int rgb = model.getRGB(color);
            int a = model.getAlpha(color);

            // If the alpha for the color is 0, then the color is transparent.
            // All transparent colors are translated into one common "NULL" color.
            if(a == 0)
                rgb = transparentRgb.intValue();
            // On an indexed image setRGB stores the palette entry closest to rgb; every collected
            // colour has an exact entry.
            image.setRGB(x, y, rgb);
        }
    }
    
    /**
     * Set by the collector during its first pass and read afterwards by toGifBytes.
     */
    private ColorPaletteCollector paletteFilter;
    
    public NdJavaRomSchemaImageSerializer()
    {
    }
    
    @Override
    protected byte[] toGifBytes(Image awtImage) throws IOException
    {
        // First pass: only the side effects on the collector are used, and the call's result is
        // discarded.
        NdImageMaker.createFilteredImage(awtImage, new ColorPaletteCollector());
        IndexColorModel indexedColorModel = paletteFilter.buildColorModel();
        // Width and height come from the collector's setDimensions, so this must follow the first
        // pass.
        BufferedImage imageToSave = new BufferedImage(
            paletteFilter.getWidth(), 
            paletteFilter.getHeight(), 
            BufferedImage.TYPE_BYTE_INDEXED, 
            indexedColorModel);
        // Second pass: the same source pixels are painted into imageToSave, with every transparent
        // one set to the collector's transparent colour.
        NdImageMaker.createFilteredImage(awtImage, new TransparentPixelWriter(imageToSave, paletteFilter.getTransparentColor()));
        ByteArrayOutputStream gifData = new ByteArrayOutputStream();
                
        String imageFormat = "gif";
        boolean supported = false;
        // Names are compared exactly, so only a writer registered under the lowercase "gif" name
        // counts.
        String[] formatNames = ImageIO.getWriterFormatNames();
        for (int i = 0; i < formatNames.length; i++) 
        {
            if (imageFormat.equals(formatNames[i])) 
            {
                supported = true;
                break;
            }
        }
         
        
        if(supported == false)
            imageFormat = "png";
        
        // Writes into memory; the bytes are PNG when the fallback was chosen, even though the
        // method and stream are named for GIF.
        ImageIO.write(imageToSave, imageFormat, gifData);
                
        return gifData.toByteArray();
    }
}
