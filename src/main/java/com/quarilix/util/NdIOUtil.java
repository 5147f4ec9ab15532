package com.quarilix.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * File and resource helpers. A resource of a product may be replaced by a file of the same
 * relative path in one of the product's external resource directories (see
 * NdProductInfo.getProductExternalResourceDirs); such a file wins over the one on the class path.
 */
public final class NdIOUtil
{
    private NdIOUtil()
    {
    }

    /**
     * Closes the stream, reader or writer, ignoring null and any failure.
     */
    public static void closeSafely(Closeable closeable)
    {
        if (closeable == null)
            return;
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            // nothing to do: the data was already read or written
        }
    }

    /**
     * @return the path of the resource relative to the root of the class path: a name starting
     *         with '/' is already one, any other is taken relative to the class's package.
     */
    static String resourcePath(Class base, String name)
    {
        if (name.startsWith("/"))
            return name.substring(1);
        String className = base.getName();
        int dot = className.lastIndexOf('.');
        return dot < 0 ? name : className.substring(0, dot).replace('.', '/') + "/" + name;
    }

    private static File externalFile(String path, String[] roots)
    {
        for (int i = 0; roots != null && i < roots.length; i++)
        {
            File file = new File(roots[i], path);
            if (file.isFile())
                return file;
        }
        return null;
    }

    /**
     * @param roots           external directories searched first, or null
     * @param searchClassPath look on the class path when no external file is found
     * @return the URL of the resource of the class, or null when none is found
     */
    public static URL getResource(Class base, String name, String[] roots, boolean searchClassPath)
    {
        File file = externalFile(resourcePath(base, name), roots);
        if (file != null)
        {
            try
            {
                return file.toURI().toURL();
            }
            catch (MalformedURLException e)
            {
                throw new NdWrappedRuntimeException(e);
            }
        }
        return searchClassPath || roots == null ? base.getResource(name) : null;
    }

    /**
     * @return the URL of the resource of the class, looked up first in the external resource
     *         directories of the product, then on the class path; null when none is found.
     */
    public static URL getResource(Class base, String name, String product)
    {
        return getResource(base, name, productRoots(product), true);
    }

    public static InputStream getResourceAsStream(Class base, String name, String[] roots, boolean searchClassPath)
    {
        try
        {
            File file = externalFile(resourcePath(base, name), roots);
            if (file != null)
                return new FileInputStream(file);
        }
        catch (IOException e)
        {
            return null;
        }
        return searchClassPath || roots == null ? base.getResourceAsStream(name) : null;
    }

    public static InputStream getResourceAsStream(Class base, String name, String product)
    {
        return getResourceAsStream(base, name, productRoots(product), true);
    }

    /**
     * @param path the resource's path from the root of the class path
     */
    public static InputStream getSystemResourceAsStream(String path, String[] roots, boolean searchClassPath)
    {
        try
        {
            File file = externalFile(path, roots);
            if (file != null)
                return new FileInputStream(file);
        }
        catch (IOException e)
        {
            return null;
        }
        return searchClassPath || roots == null ? ClassLoader.getSystemResourceAsStream(path) : null;
    }

    private static String[] productRoots(String product)
    {
        return product == null ? null : NdProductInfo.getProductExternalResourceDirs(product);
    }

    /**
     * @return the properties bundle of the given name relative to the class's package, taken from
     *         an external directory when one holds it, without any locale variant.
     * @throws MissingResourceException when no such file is found.
     */
    public static ResourceBundle getNonLocalizedResourceBundle(Class base, String name, String[] roots)
    {
        InputStream in = getResourceAsStream(base, name + ".properties", roots, true);
        if (in == null)
            throw new MissingResourceException("Can't find " + name + ".properties", base.getName(), name);
        try
        {
            return new PropertyResourceBundle(in);
        }
        catch (IOException e)
        {
            throw new NdWrappedRuntimeException(e);
        }
        finally
        {
            closeSafely(in);
        }
    }

    /**
     * @return the first existing file of that relative name in the directories; the name
     *         itself when none has it.
     */
    public static String getResourceFileName(String name, String[] directories)
    {
        File file = externalFile(name, directories);
        return file != null ? file.getPath() : name;
    }

    public static byte[] readAllBytes(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static byte[] readAllBytes(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            return readAllBytes(in);
        }
        finally
        {
            closeSafely(in);
        }
    }

    /**
     * Writes the bytes to the file, creating its directory when needed.
     */
    public static void saveFile(String fileName, byte[] content) throws IOException
    {
        File file = new File(fileName);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(content);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Writes the text to the file in UTF-8, creating its directory when needed.
     */
    public static void saveTextFile(String fileName, String text) throws IOException
    {
        saveFile(fileName, text.getBytes("UTF-8"));
    }

    public static void copyFile(String source, String destination) throws IOException
    {
        saveFile(destination, readAllBytes(new File(source)));
    }

    /**
     * @return the path with '/' and '\' turned into the platform's separator, "." and ".."
     *         resolved, and no trailing separator.
     */
    public static String getNormalizedPath(String path)
    {
        if (path == null)
            return null;
        String normal = new File(path.replace('\\', '/').replace('/', File.separatorChar)).toPath().normalize().toString();
        return normal.length() == 0 ? "." : normal;
    }

    /**
     * @return the path resolved against the base directory, unless it is absolute already.
     */
    public static String getAbsolutePath(String path, String baseDirectory)
    {
        File file = new File(path);
        return getNormalizedPath(file.isAbsolute() ? path : new File(baseDirectory, path).getPath());
    }

    /**
     * @return the path relative to the base directory, or the path itself when it doesn't lie
     *         inside it.
     */
    public static String getRelativePath(String baseDirectory, String path)
    {
        java.nio.file.Path base = new File(baseDirectory).getAbsoluteFile().toPath().normalize();
        java.nio.file.Path target = new File(path).getAbsoluteFile().toPath().normalize();
        return target.startsWith(base) ? base.relativize(target).toString() : path;
    }

    public static String stripAllOccurrencesOf(String text, char c)
    {
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) != c)
                buffer.append(text.charAt(i));
        return buffer.toString();
    }

    /**
     * @return the text with every character outside printable ASCII written as a Java unicode
     *         escape (\\uXXXX), as properties files take it.
     */
    public static String convertToEscapedUnicode(String text)
    {
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e)
            {
                String hex = Integer.toHexString(c);
                buffer.append("\\u");
                for (int k = hex.length(); k < 4; k++)
                    buffer.append('0');
                buffer.append(hex);
            }
            else
                buffer.append(c);
        }
        return buffer.toString();
    }

    /**
     * @return the text with &amp;, &lt;, &gt;, " and ' written as HTML entities.
     */
    public static String encodeHtmlString(String text)
    {
        if (text == null)
            return null;
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * @return a Java identifier made of the name: each character that can't stand in one becomes
     *         '_', and a leading digit gets a '_' before it.
     */
    public static String convertToJavaName(String name)
    {
        StringBuffer buffer = new StringBuffer(name.length() + 1);
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            buffer.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        if (buffer.length() == 0 || !Character.isJavaIdentifierStart(buffer.charAt(0)))
            buffer.insert(0, '_');
        return buffer.toString();
    }

    /**
     * @return a web application context name made of the name: letters, digits, '-', '_' and '.'
     *         stay, every other character becomes '_'.
     */
    public static String convertToURLContextName(String name)
    {
        StringBuffer buffer = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            buffer.append(c < 0x80 && (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.') ? c : '_');
        }
        return buffer.toString();
    }

    /**
     * @return a file URL for a file path; a text that already is a URL stays as it is.
     * @throws IOException when the path makes no URL
     */
    public static String convertToURL(String path) throws IOException
    {
        try
        {
            new URL(path);
            return path;
        }
        catch (MalformedURLException e)
        {
            return new File(path).toURI().toURL().toString();
        }
    }
}
