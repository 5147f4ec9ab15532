package com.quarilix.repository.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryEntryNotFoundException;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdRepositoryStore;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * Keeps a repository as a folder tree on disk. A directory is a folder; its attributes are in the
 * file ".attributes" inside it. An item is one UTF-8 file: its attributes first, one "@name=value"
 * line each (backslash, line feed and carriage return escaped as \\, \n, \r), then a line "@@",
 * then the content as stored. Names beginning with "." are the store's own and are not listed.
 */
public class NdFileRepositoryStore implements NdRepositoryStore
{
    public static final String DIRECTORY_ATTRIBUTES_FILE = ".attributes";
    static final String END_OF_ATTRIBUTES = "@@";
    /**
     * The files that mark a folder as the root of a repository made with a configuration (see
     * NdDevRepositoryManager.isRepositoryDirectory): the repository's attributes file and its
     * configuration file, which holds the configuration in the attributes' text form. Neither is
     * listed.
     */
    public static final String REPOSITORY_ATTRIBUTES_FILE = ".innovator_repository_attbs";
    public static final String CONFIGURATION_FILE = "com_quarilix_repository_config.cfg";

    /**
     * The order a folder lists its entries in (this store's, the memory and the JDBC store's): by
     * name, and the names a project numbers its new items with (item, item_2 ... item_10) by their
     * number, so that such items list in the order they were stored.
     */
    public static final Comparator<String> ENTRY_ORDER = Comparator.comparing((String n) -> n.replaceFirst("_\\d{1,18}$", ""))
            .thenComparingLong(n -> n.matches(".*_\\d{1,18}") ? Long.parseLong(n.substring(n.lastIndexOf('_') + 1)) : 1)
            .thenComparing(Comparator.naturalOrder());

    private final File root;

    public NdFileRepositoryStore(File root) throws NdRepositoryException
    {
        this.root = root;
        if (!root.isDirectory() && !root.mkdirs())
            throw new NdRepositoryException("Cannot create the repository folder " + root);
    }

    public File getRoot()
    {
        return root;
    }

    public File fileOf(String[] path)
    {
        File f = root;
        for (String c : path)
            f = new File(f, c);
        return f;
    }

    private File existing(String[] path) throws NdRepositoryException
    {
        File f = fileOf(path);
        if (!f.exists())
            throw new NdRepositoryEntryNotFoundException(NdLocationFactory.createLocation(path, true));
        return f;
    }

    public boolean exists(String[] path)
    {
        return fileOf(path).exists();
    }

    public boolean isDirectory(String[] path)
    {
        return fileOf(path).isDirectory();
    }

    public String[] list(String[] path) throws NdRepositoryException
    {
        String[] names = existing(path).list((d, n) -> !n.startsWith(".") && !n.equals(CONFIGURATION_FILE));
        if (names == null)
            return new String[0];
        Arrays.sort(names, ENTRY_ORDER);
        return names;
    }

    public Map<String, String> readAttributes(String[] path) throws NdRepositoryException
    {
        File f = existing(path);
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        if (f.isDirectory())
        {
            File a = new File(f, DIRECTORY_ATTRIBUTES_FILE);
            if (a.exists())
                parse(read(a), attributes);
        }
        else
            parseItemText(read(f), attributes);
        return attributes;
    }

    public void writeAttributes(String[] path, Map<String, String> attributes) throws NdRepositoryException
    {
        File f = existing(path);
        if (f.isDirectory())
            write(new File(f, DIRECTORY_ATTRIBUTES_FILE), format(attributes, null));
        else
        {
            String content = parseItemText(read(f), new LinkedHashMap<String, String>());
            write(f, format(attributes, content == null ? "" : content));
        }
    }

    public String readContent(String[] path) throws NdRepositoryException
    {
        File f = existing(path);
        if (f.isDirectory())
            throw new NdFileEntryRepositoryException(f.getName(), "Not an item: " + f);
        String content = parseItemText(read(f), new LinkedHashMap<String, String>());
        return content == null ? "" : content;
    }

    public void writeItem(String[] path, String content, Map<String, String> attributes) throws NdRepositoryException
    {
        File f = fileOf(path);
        if (f.isDirectory())
            throw new NdFileEntryRepositoryException(f.getName(), "A folder stands at " + f);
        write(f, format(attributes, content == null ? "" : content));
    }

    public void makeDirectory(String[] path, Map<String, String> attributes) throws NdRepositoryException
    {
        File f = fileOf(path);
        if (!f.isDirectory() && !f.mkdirs())
            throw new NdFileEntryRepositoryException(f.getName(), "Cannot create the folder " + f);
        if (attributes != null && !attributes.isEmpty())
            write(new File(f, DIRECTORY_ATTRIBUTES_FILE), format(attributes, null));
    }

    public void delete(String[] path) throws NdRepositoryException
    {
        File f = existing(path);
        if (path.length == 0)
            throw new NdRepositoryException("The repository root cannot be deleted");
        deleteTree(f);
    }

    private static void deleteTree(File f) throws NdRepositoryException
    {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                deleteTree(c);
        if (!f.delete())
            throw new NdFileEntryRepositoryException(f.getName(), "Cannot delete " + f);
    }

    public void rename(String[] from, String[] to) throws NdRepositoryException
    {
        File a = existing(from);
        File b = fileOf(to);
        if (b.exists())
            throw new NdFileEntryRepositoryException(b.getName(), "Already exists: " + b);
        b.getParentFile().mkdirs();
        if (!a.renameTo(b))
            throw new NdFileEntryRepositoryException(a.getName(), "Cannot move " + a + " to " + b);
    }

    /** Marks the root as that of a repository made with the configuration. */
    public void markRepositoryRoot(Map<String, String> configuration) throws NdRepositoryException
    {
        write(new File(root, REPOSITORY_ATTRIBUTES_FILE), "");
        write(new File(root, CONFIGURATION_FILE), format(configuration, null));
    }

    public long lastModified(String[] path)
    {
        return fileOf(path).lastModified();
    }

    public String describe()
    {
        return root.getAbsolutePath();
    }

    public void close()
    {
    }

    private static String read(File f) throws NdRepositoryException
    {
        try
        {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new NdFileEntryRepositoryException(f.getName(), e);
        }
    }

    private static void write(File f, String text) throws NdRepositoryException
    {
        try
        {
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new NdFileEntryRepositoryException(f.getName(), e);
        }
    }

    /** @return the text form of attributes alone. */
    public static String formatAttributes(Map<String, String> attributes)
    {
        return format(attributes, null);
    }

    /** @return the text of an item file. */
    public static String formatItem(Map<String, String> attributes, String content)
    {
        return format(attributes, content == null ? "" : content);
    }

    /** Reads an item file's attributes into the map. @return its content */
    public static String parseItem(String text, Map<String, String> attributes)
    {
        String content = parseItemText(text, attributes);
        return content == null ? "" : content;
    }

    /** Reads an item file's attributes into the map. @return its content; a file without the "@@" line is all content */
    private static String parseItemText(String text, Map<String, String> attributes)
    {
        Map<String, String> found = new LinkedHashMap<String, String>();
        String content = parse(text, found);
        if (content == null)
            return text;
        attributes.putAll(found);
        return content;
    }

    public static void parseAttributes(String text, Map<String, String> attributes)
    {
        parse(text, attributes);
    }

    /** @return the text of attributes, followed by the content when there is one. */
    static String format(Map<String, String> attributes, String content)
    {
        StringBuilder b = new StringBuilder();
        if (attributes != null)
            for (Map.Entry<String, String> e : attributes.entrySet())
                b.append('@').append(escape(e.getKey())).append('=').append(escape(e.getValue())).append('\n');
        if (content != null)
            b.append(END_OF_ATTRIBUTES).append('\n').append(content);
        return b.toString();
    }

    /**
     * Reads the attributes into the map. @return the content, or null when there is none. An item
     * file without the "@@" line (one made by hand) is all content.
     */
    static String parse(String text, Map<String, String> attributes)
    {
        int end;
        if (text.startsWith(END_OF_ATTRIBUTES + "\n"))
            end = 0;
        else
        {
            end = text.indexOf("\n" + END_OF_ATTRIBUTES + "\n");
            if (end >= 0)
                end++;
            else if (text.endsWith("\n" + END_OF_ATTRIBUTES) || text.equals(END_OF_ATTRIBUTES))
                end = text.length() - END_OF_ATTRIBUTES.length();
        }
        boolean allAttributes = true;
        for (String line : text.substring(0, end < 0 ? text.length() : end).split("\n"))
            if (line.length() > 0 && !line.startsWith("@"))
                allAttributes = false;
        if (end < 0 && !allAttributes)
            return text;
        for (String line : text.substring(0, end < 0 ? text.length() : end).split("\n"))
        {
            if (!line.startsWith("@"))
                continue;
            int eq = indexOfUnescaped(line, '=');
            if (eq > 0)
                attributes.put(unescape(line.substring(1, eq)), unescape(line.substring(eq + 1)));
        }
        if (end < 0)
            return null;
        int start = end + END_OF_ATTRIBUTES.length() + 1;
        return start > text.length() ? "" : text.substring(start);
    }

    private static int indexOfUnescaped(String s, char c)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) == '\\')
                i++;
            else if (s.charAt(i) == c)
                return i;
        }
        return -1;
    }

    static String escape(String s)
    {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
        {
            switch (c)
            {
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '=': b.append("\\="); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    static String unescape(String s)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length())
            {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            }
            else
                b.append(c);
        }
        return b.toString();
    }
}
