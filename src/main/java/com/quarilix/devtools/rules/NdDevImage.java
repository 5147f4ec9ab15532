/*
 * Caches GIF images by name and, when .NET support is enabled in a .NET environment, preloads
 * images when the class loads. The static block maps package names to anchor classes and reads
 * devImages.txt line by line. It hands each image whose package has an anchor class to the image
 * loader's preload store, keyed by the full line. All lookups share one Hashtable under the class
 * lock. getImage loads and caches on a miss. findImage does the same but caches only when an image
 * was found.
 */
package com.quarilix.devtools.rules;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.ui.util.NdOverlayIcon;
import com.quarilix.util.NdIOUtil;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdDevImage {
    /**
     * Keys are names without the ".gif" suffix; every accessor is static synchronized, so access
     * is serialized on the class.
     */
    private static Hashtable images = new Hashtable();

    static {
        // Preload the images listed in devImages.txt.
        if (NdDotNETLib.isDotNETSupportEnabledForceInitialization()
                && NdDotNETLib.getEnvironmentSupport().isDotNETEnvironment()) {
            // Maps a package name to one class in that package, which serves as the loading base
            // for images stored under that package's path.
            Hashtable classMap = new Hashtable(11);
            registerClass(classMap, "com.quarilix.devtools.dectable.NdDevDecTableTemplateResource");
            registerClass(classMap, "com.quarilix.devtools.iwb.NdAdvisorProjectFilePickerFileView");
            registerClass(classMap, "com.quarilix.devtools.jdbc.NdJDBCClassProviderEditor");
            registerClass(classMap, "com.quarilix.devtools.rules.NdDevImage");
            registerClass(classMap, "com.quarilix.devtools.ui.NdClassPathInfo");
            registerClass(classMap, "com.quarilix.test.ui.NdTestTree");
            registerClass(classMap, "com.quarilix.ui.containers.NdOutliner");
            registerClass(classMap, "com.quarilix.ui.util.NdUtil");

            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;

            try {
                is = NdIOUtil.getResourceAsStream(NdDevImage.class, "devImages.txt", null, true); //$NON-NLS-1$
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);

                // Lines starting with "#" are skipped, as are lines with no slash.
                String next = br.readLine();
                while (next != null) {
                    if (!next.startsWith("#")) // skip comments 
                    {
                        // Find the slash (separating the dir and filename).
                        // Lines without a slash are skipped.
                        int p1 = next.lastIndexOf("/"); //$NON-NLS-1$
                        if (p1 >= 0) {
                            // For "com/quarilix/ui/util/x.gif", dir is "com.quarilix.ui.util"
                            // and file is "x.gif". The image is stored under the whole line.
                            String dir = next.substring(0, p1).replace('/', '.');
                            String file = next.substring(p1 + 1);
                            Class cls = (Class) classMap.get(dir);

                            // Lines whose directory has no registered anchor class are ignored
                            // without any message.
                            if (cls != null) {
                                // The image is loaded with the no-error variant; images that fail
                                // to load are not added to the preload store.
                                Image imageToPreload = NdImageLoader.loadImageNoError(cls, file);
                                if (imageToPreload != null)
                                    NdImageLoader.addPreloadedImage(next, imageToPreload);
                            }
                        }
                    }

                    next = br.readLine();
                }
            } catch (IOException e) {
                // Ignore.
            } finally {
                NdIOUtil.closeSafely(is);
                NdIOUtil.closeSafely(isr);
                NdIOUtil.closeSafely(br);
            }

            // Initialize the overlay icons.
            NdOverlayIcon.forceInitialization();
        }
    }

    private static void registerClass(Hashtable classMap, String clsName) {
        try {
            // The key is the class name up to its last dot, so "com.quarilix.ui.util.NdUtil" gives
            // "com.quarilix.ui.util". That matches the directory derived from a devImages.txt line
            // such as "com/quarilix/ui/util/x.gif".
            String key = clsName.substring(0, clsName.lastIndexOf('.'));
            classMap.put(key, Class.forName(clsName));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            System.err.println("Cannot find " + clsName);
        }
    }

    public synchronized static Icon getIcon(String name) {
        // Wraps the cached image in a new ImageIcon on each call.
        return new ImageIcon(getImage(name));
    }

    public synchronized static Image getImage(String name) {
        return getImage(name, NdDevImage.class);
    }

    /**
     * baseClass matters only on a miss; once a name is cached, the stored image is returned
     * whatever class is passed. For example, "ContextHelp" loads "ContextHelp.gif" relative to
     * baseClass.
     */
    public synchronized static Image getImage(String name, Class baseClass) {
        Image image = (Image) images.get(name);

        if (image == null) {
            image = NdImageLoader.loadImageSafely(baseClass, name + ".gif"); //$NON-NLS-1$
            images.put(name, image);
        }
        return image;
    }

    /**
     * A null image is ignored and null returned; otherwise the previous image for that name, or
     * null, is returned.
     */
    public synchronized static Object putImage(String name, Image image) {
        if (image != null) {
            return images.put(name, image);
        } else {
            return null;
        }
    }

    /** Caches the image under the name, as putImage does. */
    public synchronized static void cacheImage(String name, Image image) {
        putImage(name, image);
    }

    /**
     * Never loads anything; returns null for a null name or a name not yet cached.
     */
    public synchronized static Image getCachedImage(String name) {
        if (name != null) {
            return (Image) images.get(name);
        } else {
            return null;
        }
    }

    /**
     * Unlike getImage, a name with no image is not cached, so each call for it tries loading
     * again.
     */
    public synchronized static Image findImage(String name) {
        Image image = (Image) images.get(name);

        if (image == null) {
            image = NdImageLoader.loadImageNoError(NdDevImage.class, name + ".gif"); //$NON-NLS-1$
            if (image != null)
                images.put(name, image);
        }
        return image;
    }
}
