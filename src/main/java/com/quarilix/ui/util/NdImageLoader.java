package com.quarilix.ui.util;

import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdSystemProperties;

import java.awt.Image;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
   This class provide common image loading utilities for the NextDecision
   Components.  Use this class instead of Toolkit, MediaTracker, and
   Class.getResource methods.
 */
public class NdImageLoader {

  /**
   * The buffer grows in 1024-byte steps with at least 1024 bytes free before each read. For a
   * 2500-byte image it grows 1024, 2048, 3072, 4096 and offset ends at 2500.
   */
  private static final int CHUNK_SIZE = 1024;
  /**
   * Image observer for full loading and for making the error image.
   */
  private static final Panel observer = new Panel();
  /**
   * Created on the first failed load and shared by every later failure.
   */
  private static Image errorImage;


    /***************************************************************************
     * On JAVA_VENDOR_SUN VMs the color models of loaded images are collected
     * and added to a queue in the event thread.
     **************************************************************************/
    private static ColorModelCollector colorModelCollector;
    /**
     * Both stay null unless the vendor type is 0; the list is only appended to on the event
     * thread.
     */
    private static Vector colorModels;

    static
    {
      if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_SUN)
      {
	colorModelCollector = new ColorModelCollector();
	colorModels = new Vector();
      }
    }
    
    
    /**
     * Created on first add. Keys must match resourcePath output, because loadImage looks them up
     * that way.
     */
    private static Hashtable preloadedImages;

    
    /**
       This is the preloadedImages table maintenence method.
     */
    public static void addPreloadedImage(String key, Image value) {
	if (preloadedImages == null) {
	    preloadedImages = new Hashtable(111);
	}
	preloadedImages.put(key, value);
    }
    
    
    /**
       Converts a fully qualify name to a Class and an image name.  Example:
       "com.quarilix.somepackage.SomeClass.foo.gif" will be convert to 
       Class "com.quarilix.somepackage.SomeClass" and image name "foo.gif".
     */
    private static Image loadImageFromQualifiedName(String fullName) {
	Image answer = null;
	// Splits at the last two dots, so the image name must have exactly one dot. "a.b.C.foo.gif"
	// loads "foo.gif" relative to class "a.b.C"; a name with fewer than two dots gives null.
	int fromClass = fullName.lastIndexOf('.');
	if (fromClass > -1) {
	    String qualifiedClass = fullName.substring(0, fromClass);
	    String imageName = fullName.substring(fromClass + 1);
	    int fromPackage = qualifiedClass.lastIndexOf('.');
	    if (fromPackage > -1) {
		String packageName = qualifiedClass.substring(0, fromPackage);
		String className = qualifiedClass.substring(fromPackage + 1);
		// Lookup or load failures give null rather than an exception.
		try {
		    answer = NdImageLoader.loadImage(Class.forName(packageName),
						     className + '.' + imageName);
		} catch (NullPointerException e) {
		} catch (ClassNotFoundException ex) {
		} catch (InterruptedException ex) {
		}
	    }
	}
	
	return answer;
    }

    /**
       Load the image and if the image can't be found, treat the image name
       as a fully qualified name of a class and an image.
       Returns an error image when an image can't be loaded.
     */
    public static synchronized Image loadImageSafely(Class cl, String resource) {

      Image answer = null;
      try {
	answer = loadImage(cl, resource);
      } catch (InterruptedException e) {
      } catch (NullPointerException e) {
      }
      if (answer == null) {
	answer = loadImageFromQualifiedName(resource);
      }
      // Never returns null: a failed load prints the name to System.err and returns the shared
      // error image.
      if (answer == null) {
	System.err.println("Can not find " + resource);
	if (errorImage == null) {
	  errorImage = NdImageMaker.createImage(15, observer);
	}
	answer = errorImage;
      }
  
      return answer;
    }

    /**
       Like loadImageSafely but no error image when the loading fails.
       Handy for loading optional images.  Returns null if it can't not
       load the image and make no noise about it.
     */
    public static synchronized Image loadImageNoError(Class cl, String resource) {
      Image answer = null;
      try {
	answer = loadImage(cl, resource);
      } catch (InterruptedException e) {
      } catch (NullPointerException e) {
      }
      if (answer == null) {
	answer = loadImageFromQualifiedName(resource);
      }
      return answer;
    }


    /**
       This method doesn't return until the image is loaded.
       Returns null if the resource can't be found or read.
     */
    public static synchronized Image loadImage(Class cl, String resource)
      throws InterruptedException
    {
      
      // Preloaded images take priority over any resource with the same path.
      if (preloadedImages != null) {
	  String key = resourcePath(cl, resource);
	  Object preloaded = preloadedImages.get(key);
	  if (preloaded != null) {
	      return (Image) preloaded;
	  }
      }
      
      InputStream istream = null;
      try {
	  
	  String[] productRoots =
	      NdProductInfo.getProductExternalResourceDirs("NdAdvisorBuilder");
	  
	  istream = 
	      NdIOUtil.getResourceAsStream(cl, resource, productRoots, true);
	  
	  // Tried only when the name does not already start with '/'.
	  if (istream == null && resource.indexOf("/") != 0) { 
	      // If no prefix, then open the image relative to the root
	      // of the class hierarchy
	      istream = NdIOUtil.
		  getResourceAsStream(cl, '/' + resource, productRoots, true);
	  }
	  
	  if (istream == null) { 
	      istream = 
		  NdIOUtil.getSystemResourceAsStream(resourcePath(cl, resource),
						     productRoots, true);
	  }
	  
	  if (istream != null) {
	    byte[] data = new byte[CHUNK_SIZE];

	    // read in a block of data at a time and keep growing data.
	    int offset = 0;
	    while (true) {
	      // Keeps room for a full chunk at offset, so the read cannot overrun the array.
	      if (offset + CHUNK_SIZE > data.length) {
		byte[] newData = new byte[data.length + CHUNK_SIZE];
		System.arraycopy(data, 0, newData, 0, data.length);
		data = newData;
	      }
	      int chunkSize = istream.read(data, offset, CHUNK_SIZE);
	      if (chunkSize < 0) {
		break;
	      }
	      offset += chunkSize;
	    }
	    
	    // Closed here and set to null so the finally block does not close it again.
	    NdIOUtil.closeSafely(istream);
	    istream = null;
	    Toolkit toolkit = Toolkit.getDefaultToolkit();

	    // Only the first offset bytes are image data; the rest of the array is spare.
	    Image answer = toolkit.createImage(data, 0, offset);
	    if ((NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_SUN) &&
		(NdSystemProperties.getJavaVersionType() ==
		 NdSystemProperties.JAVA_VERSION_11))
	    {
	      ImageProducer producer = answer.getSource();
	      producer.addConsumer(colorModelCollector);
	    }

	    // With an indexed screen color model, map the background of the
	    // image to SystemColor.text
	    if ((NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE) &&
		((Toolkit.getDefaultToolkit().getColorModel()) instanceof
		 IndexColorModel))
	    {
	      SystemTextFilter filter = new SystemTextFilter();
	      // Images from JAVA_VENDOR_APPLE on an indexed screen have their background replaced by the
	      // text color.
	      answer = toolkit.createImage(new FilteredImageSource(answer.getSource(), filter));
	    }
	    // Blocks until the image is loaded, as the method comment promises.
	    NdUtil.fullyLoadImage(answer, observer);

	    return answer;
	  }
	} catch (IOException e) {
	} finally {
	  NdIOUtil.closeSafely(istream);
	}

	// Also reached on IOException or when no resource is found.
	return null;
    }
    

    /**
       Return the name to use the load the resource.  Returns something like:
       "com/quarilix/ui/util/foo.gif"
     */
    private static String resourcePath(Class cl, String imageName) {
	String defaultPath;
	String packageName = cl.getName();
	int lastIndex = packageName.lastIndexOf('.');
	// Classes in the default package use the image name unchanged.
	if (lastIndex != -1) {
	    String packageNamePath = packageName.substring(0, lastIndex);
	    defaultPath = packageNamePath.replace('.', '/') +
		'/' + imageName;
	} else {
	    defaultPath = imageName;
	}
	return defaultPath;
    }
    



  /*********************************************************************
   * Image consumer that adds the color model of an image to the
   * colorModels queue in the event thread.
   ********************************************************************/
  static class ColorModelCollector implements ImageConsumer
  {
    public void setDimensions(int width, int height)
    {
      return;
    }

    public void setProperties(java.util.Hashtable props)
    {
      return;
    }

    public void setHints(int hintflags)
    {
      return;
    }

    public void setColorModel(ColorModel model)
    {
      // Posts to the event thread so colorModels is only touched there.
      SwingUtilities.invokeLater(new ColorModelAdder(model));
    }

    public void setPixels(int x, int y, int w, int h,
			  ColorModel model, byte[] pixels,
			  int off, int scansize)
    {
      return;
    }

    public void setPixels(int x, int y, int w, int h,
			  ColorModel model, int[] pixels,
			  int off, int scansize)
    {
      return;
    }

    public void imageComplete(int status)
    {
      return;
    }

  }


  private static class ColorModelAdder implements Runnable
  {
    ColorModel model;

    ColorModelAdder(ColorModel model)
    {
      this.model = model;
    }

    public void run()
    {
      colorModels.addElement(model);
    }
  }


    /**
       Filter that replaces zero pixels and the transparent index of an
       indexed color model with the SystemColor.text color.
     */
    static class SystemTextFilter extends RGBImageFilter {
	private int textRgb;
	
	SystemTextFilter() {
	    textRgb = SystemColor.text.getRGB();
	    // Makes RGBImageFilter filter the palette once through filterIndexColorModel instead of
	    // each pixel.
	    canFilterIndexColorModel = true;
	}
	

	/**
	   Convert the pixel value into a color and return the converted
	   color.
	   @param x ignored
	   @param y ignored
	   @param pixel the int rgb value
	 */
	public int filterRGB(int x, int y, int pixel) {
	    // Only the exact value 0 is replaced. 0x00000000 becomes the text color, while opaque
	    // black 0xFF000000 stays.
	    return (pixel != 0) ? pixel : textRgb;
	}
	
	
	public IndexColorModel filterIndexColorModel(IndexColorModel cm) {
	    int mapSize = cm.getMapSize();
	    byte[] reds = new byte[mapSize];
	    byte[] greens = new byte[mapSize];
	    byte[] blues = new byte[mapSize];

	    /************************************************************
	     * Check for a transparencyIndex.  If transparent pixel value 
	     * is found then make it SystemColor.text
	     ***********************************************************/
	    int transparentIndex =  cm.getTransparentPixel();

	    for (int i = 0; i < mapSize; i++) {
		int rgb = cm.getRGB(i);
		if (i == transparentIndex) {
		    rgb = textRgb;
		}
		// Keeps only the low 8 bits of each shift and drops alpha. 0xFF336699 gives 0x33, 0x66,
		// 0x99.
		reds[i] = (byte)(rgb >> 16);
		greens[i] = (byte)(rgb >> 8);
		blues[i] = (byte)(rgb >> 0);
	    }
	    
	    // With no alpha and transparent index -1, every entry is opaque, including the old
	    // transparent one.
	    return new IndexColorModel(cm.getPixelSize(), mapSize, reds, greens, blues, -1);
	}
    }

}
