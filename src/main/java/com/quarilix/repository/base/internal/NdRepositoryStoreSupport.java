/*
 * Moves whole subtrees between NdRepositoryStore instances. copy recurses through one store and
 * writes into another. exportToZip walks a subtree into zip entries in the file repository's item
 * and attribute formats, and importFromZip reads such a zip back into a directory. Paths are
 * arrays of names from the root, each extended one level at a time by child.
 */
package com.quarilix.repository.base.internal;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.file.NdFileRepositoryStore;

/**
 * Copies entries between stores, and writes a store's entries to a zip file and back. In the zip
 * an item is a file in the item format of the file repository, and a directory's attributes are
 * its ".attributes" file, as on disk.
 */
public final class NdRepositoryStoreSupport
{
    private NdRepositoryStoreSupport()
    {
    }

    /**
     * Returns a new array, so the caller's path is left unchanged; for example ["a"] and "b" give
     * ["a","b"].
     */
    static String[] child(String[] path, String name)
    {
        String[] r = Arrays.copyOf(path, path.length + 1);
        r[path.length] = name;
        return r;
    }

    /** Copies the entry at from (a directory with all it holds) to the path to of another store. */
    public static void copy(NdRepositoryStore source, String[] from, NdRepositoryStore target, String[] to)
            throws NdRepositoryException
    {
        // Directories are created before their children are copied, so each child's parent already
        // exists when it is written.
        if (source.isDirectory(from))
        {
            target.makeDirectory(to, source.readAttributes(from));
            // At the target root (an empty path), the source attributes are also written with
            // writeAttributes, in addition to the makeDirectory call.
            if (to.length == 0)
                target.writeAttributes(to, source.readAttributes(from));
            for (String n : source.list(from))
                copy(source, child(from, n), target, child(to, n));
        }
        else
            target.writeItem(to, source.readContent(from), source.readAttributes(from));
    }

    /** The entries keep their path from the root, so that a project item's directories are found again. */
    public static void exportToZip(NdRepositoryStore source, String[] from, String zipPath) throws NdRepositoryException
    {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath)))
        {
            // The prefix is from joined by "/", so exporting ["a","b"] names every entry "a/b/…"
            // and keeps the path from the root; an empty from gives an empty prefix.
            write(source, from, String.join("/", from), zip);
        }
        catch (IOException e)
        {
            throw new NdRepositoryException("Cannot write " + zipPath, e);
        }
    }

    private static void write(NdRepositoryStore source, String[] path, String prefix, ZipOutputStream zip)
            throws NdRepositoryException, IOException
    {
        if (source.isDirectory(path))
        {
            // With an empty prefix no directory entry is written, and the root's contents sit at
            // the top level of the zip.
            if (prefix.length() > 0)
                zip.putNextEntry(new ZipEntry(prefix + "/"));
            Map<String, String> a = source.readAttributes(path);
            // An empty attribute map writes no attributes file, so on import the directory gets no
            // attributes from the zip.
            if (!a.isEmpty())
            {
                // With prefix "a" the entry is "a/" followed by the attributes file name; with an
                // empty prefix it is the bare file name.
                zip.putNextEntry(new ZipEntry(prefix + (prefix.length() > 0 ? "/" : "")
                        + NdFileRepositoryStore.DIRECTORY_ATTRIBUTES_FILE));
                zip.write(NdFileRepositoryStore.formatAttributes(a).getBytes(StandardCharsets.UTF_8));
            }
            // A child's zip name extends the prefix with "/", except at the top level, where it is
            // just the name; for example "a" and "b" give "a/b".
            for (String n : source.list(path))
                write(source, child(path, n), prefix.length() == 0 ? n : prefix + "/" + n, zip);
        }
        else
        {
            // An item becomes one entry holding formatItem's text of its attributes and content,
            // encoded as UTF-8.
            zip.putNextEntry(new ZipEntry(prefix));
            zip.write(NdFileRepositoryStore.formatItem(source.readAttributes(path), source.readContent(path))
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads a zip written by exportToZip into the directory at to, over what stands there. */
    public static void importFromZip(String zipPath, NdRepositoryStore target, String[] to) throws NdRepositoryException
    {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath)))
        {
            // Creating the target first means to exists even when the zip holds no entries.
            target.makeDirectory(to, null);
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
            {
                List<String> parts = new ArrayList<String>();
                // Empty segments are dropped, so "a/b/" and "a//b" both give [a, b], and a
                // directory entry's trailing slash adds nothing.
                for (String s : e.getName().split("/"))
                    if (s.length() > 0)
                        parts.add(s);
                // The entry's segments are appended to to; for example to ["x"] and "a/b" give
                // ["x","a","b"]. An export of ["a","b"] therefore lands under to + ["a","b"].
                String[] p = to;
                for (String s : parts)
                    p = child(p, s);
                if (e.isDirectory())
                {
                    target.makeDirectory(p, null);
                    continue;
                }
                // readAll reads only the current entry, because ZipInputStream signals end of
                // stream at the end of each entry.
                String text = new String(readAll(zip), StandardCharsets.UTF_8);
                String[] parent = Arrays.copyOf(p, p.length - 1);
                // The parent is made for every file entry, so files still import when the zip has
                // no directory entries or lists them after the files.
                target.makeDirectory(parent, null);
                Map<String, String> attributes = new LinkedHashMap<String, String>();
                // A file carrying the directory attributes name sets its parent directory's
                // attributes instead of becoming an item.
                if (p[p.length - 1].equals(NdFileRepositoryStore.DIRECTORY_ATTRIBUTES_FILE))
                {
                    NdFileRepositoryStore.parseAttributes(text, attributes);
                    target.writeAttributes(parent, attributes);
                }
                else
                {
                    // parseItem fills attributes from the text and returns the remaining content.
                    String content = NdFileRepositoryStore.parseItem(text, attributes);
                    target.writeItem(p, content, attributes);
                }
            }
        }
        catch (IOException e)
        {
            throw new NdRepositoryException("Cannot read " + zipPath, e);
        }
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns no bytes, that is -1 at the end of
     * the current zip entry.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            b.write(buf, 0, n);
        return b.toByteArray();
    }
}
