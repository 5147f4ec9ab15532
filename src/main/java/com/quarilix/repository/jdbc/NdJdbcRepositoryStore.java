/*
 * Maps the tree operations of NdRepositoryStore onto rows of one SQL table whose key is the path
 * string built by key. The parent column lets list find children with one query, and a LIKE match
 * on the path prefix lets delete and rename reach a whole subtree in one statement. The
 * constructor checks the table name, which is pasted into every statement, then opens one
 * connection, creates the table and inserts the root row; every later method shares that
 * connection. Attributes are kept as text through NdFileRepositoryStore's format and parse
 * methods. writeItem is the only method that runs a transaction; the others rely on autocommit.
 */
package com.quarilix.repository.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryEntryNotFoundException;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdRepositoryStore;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * Keeps a repository in one database table, one row an entry: its path from the root
 * ("/a/b", the root is "/"), its parent's path, whether it is a directory, its attributes in the
 * text form of the file repository, its content and when it last changed. The table is created
 * when it is missing.
 */
public class NdJdbcRepositoryStore implements NdRepositoryStore
{
    private final Connection connection;
    private final String table;

    public NdJdbcRepositoryStore(String url, String user, String password, String table) throws NdRepositoryException
    {
        // The table name goes into the SQL text unquoted, so only identifier characters pass; e.g.
        // "repo_1" is accepted and "my-repo" throws.
        if (!table.matches("[A-Za-z_][A-Za-z0-9_]*"))
            throw new NdRepositoryException("Not a table name: " + table);
        this.table = table;
        try
        {
            connection = DriverManager.getConnection(url, user, password);
            // ready turns true only once the table and root row exist; any failure before that
            // closes the connection in the finally, so a failed constructor leaves no connection
            // open.
            boolean ready = false;
            try
            {
                // MariaDB's TEXT holds at most 64 KB; its LONGTEXT holds what PostgreSQL's TEXT does.
                String contentType = connection.getMetaData().getDatabaseProductName().matches("(?i)mariadb|mysql") ? "LONGTEXT" : "TEXT";
                try (Statement s = connection.createStatement())
                {
                    // The path column limits keys to 700 characters; IF NOT EXISTS leaves an
                    // existing table and its rows untouched.
                    s.executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (path VARCHAR(700) NOT NULL PRIMARY KEY, "
                            + "parent VARCHAR(700), is_dir INT NOT NULL, attributes TEXT, content " + contentType + ", modified BIGINT)");
                }
                // The root row "/" gets a null parent, so no list query ever returns it.
                if (!exists(new String[0]))
                    insert("/", null, true, "", null);
                ready = true;
            }
            finally
            {
                if (!ready)
                {
                    try
                    {
                        connection.close();
                    }
                    catch (SQLException ignored)
                    {
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new NdRepositoryException("Cannot open the repository table " + table + " at " + url, e);
        }
    }

    /**
     * Puts a '/' before each component; {"a","b"} gives "/a/b" and the empty path gives "/".
     */
    static String key(String[] path)
    {
        StringBuilder b = new StringBuilder();
        for (String c : path)
            b.append('/').append(c);
        return b.length() == 0 ? "/" : b.toString();
    }

    private static String parentKey(String[] path)
    {
        // The root has no parent (null); {"a"} gives "/" and {"a","b"} gives "/a".
        return path.length == 0 ? null : key(java.util.Arrays.copyOf(path, path.length - 1));
    }

    private NdRepositoryException fail(SQLException e)
    {
        return new NdRepositoryException(e.getMessage(), e);
    }

    /**
     * Returns is_dir as Boolean, attributes, content and modified as Long, in that order, or null
     * when no row has the key; other methods index into this array.
     */
    private Object[] row(String[] path) throws NdRepositoryException
    {
        try (PreparedStatement p = connection.prepareStatement(
                "SELECT is_dir, attributes, content, modified FROM " + table + " WHERE path = ?"))
        {
            p.setString(1, key(path));
            try (ResultSet r = p.executeQuery())
            {
                if (!r.next())
                    return null;
                return new Object[] { r.getInt(1) != 0, r.getString(2), r.getString(3), r.getLong(4) };
            }
        }
        catch (SQLException e)
        {
            throw fail(e);
        }
    }

    /**
     * Like row, but a missing entry throws NdRepositoryEntryNotFoundException; several methods
     * call it only for that check.
     */
    private Object[] existing(String[] path) throws NdRepositoryException
    {
        Object[] r = row(path);
        if (r == null)
            throw new NdRepositoryEntryNotFoundException(NdLocationFactory.createLocation(path, true));
        return r;
    }

    /**
     * Leaves SQLException to the caller, which the constructor's cleanup and writeItem's rollback
     * both depend on.
     */
    private void insert(String key, String parent, boolean dir, String attributes, String content) throws SQLException
    {
        try (PreparedStatement p = connection.prepareStatement("INSERT INTO " + table
                + " (path, parent, is_dir, attributes, content, modified) VALUES (?, ?, ?, ?, ?, ?)"))
        {
            p.setString(1, key);
            p.setString(2, parent);
            p.setInt(3, dir ? 1 : 0);
            p.setString(4, attributes);
            p.setString(5, content);
            p.setLong(6, System.currentTimeMillis());
            p.executeUpdate();
        }
    }

    public boolean exists(String[] path) throws NdRepositoryException
    {
        return row(path) != null;
    }

    public boolean isDirectory(String[] path) throws NdRepositoryException
    {
        Object[] r = row(path);
        return r != null && (Boolean) r[0];
    }

    public String[] list(String[] path) throws NdRepositoryException
    {
        // A missing path throws; an item path passes and yields an empty list, since no row names
        // it as parent.
        existing(path);
        List<String> names = new ArrayList<String>();
        try (PreparedStatement p = connection.prepareStatement("SELECT path FROM " + table + " WHERE parent = ?"))
        {
            p.setString(1, key(path));
            try (ResultSet r = p.executeQuery())
            {
                while (r.next())
                {
                    String k = r.getString(1);
                    // Keeps only the last component; e.g. "/a/b" gives "b".
                    names.add(k.substring(k.lastIndexOf('/') + 1));
                }
            }
        }
        catch (SQLException e)
        {
            throw fail(e);
        }
        names.removeIf(n -> n.startsWith(".")); // the store's own, such as a shared version history
        // Sorted in the file repository's entry order, the same order the memory store keeps.
        names.sort(com.quarilix.repository.file.NdFileRepositoryStore.ENTRY_ORDER);
        return names.toArray(new String[0]);
    }

    public Map<String, String> readAttributes(String[] path) throws NdRepositoryException
    {
        Map<String, String> m = new LinkedHashMap<String, String>();
        // A null attributes column gives an empty map.
        String a = (String) existing(path)[1];
        if (a != null)
            com.quarilix.repository.file.NdFileRepositoryStore.parseAttributes(a, m);
        return m;
    }

    public void writeAttributes(String[] path, Map<String, String> attributes) throws NdRepositoryException
    {
        existing(path);
        update("UPDATE " + table + " SET attributes = ?, modified = ? WHERE path = ?",
                com.quarilix.repository.file.NdFileRepositoryStore.formatAttributes(attributes), path);
    }

    /**
     * The SQL must take the value, the current time and the path key as its first, second and
     * third parameters.
     */
    private void update(String sql, String value, String[] path) throws NdRepositoryException
    {
        try (PreparedStatement p = connection.prepareStatement(sql))
        {
            p.setString(1, value);
            p.setLong(2, System.currentTimeMillis());
            p.setString(3, key(path));
            p.executeUpdate();
        }
        catch (SQLException e)
        {
            throw fail(e);
        }
    }

    public String readContent(String[] path) throws NdRepositoryException
    {
        Object[] r = existing(path);
        // A directory row throws instead of returning its null content.
        if ((Boolean) r[0])
            throw new NdRepositoryException("Not an item: " + key(path));
        return (String) r[2];
    }

    public void writeItem(String[] path, String content, Map<String, String> attributes) throws NdRepositoryException
    {
        // The parent must be an existing directory; an empty path makes Arrays.copyOf throw
        // NegativeArraySizeException.
        if (!isDirectory(java.util.Arrays.copyOf(path, path.length - 1)))
            throw new NdRepositoryEntryNotFoundException(NdLocationFactory.createLocation(
                    java.util.Arrays.copyOf(path, path.length - 1), true));
        Object[] r = row(path);
        // An existing item is replaced, while a directory at the path is refused.
        if (r != null && (Boolean) r[0])
            throw new NdRepositoryException("A directory stands at " + key(path));
        try
        {
            boolean done = false;
            // Removing the old row and inserting the new one share one transaction, so a failed
            // insert rolls back and the old item stays.
            connection.setAutoCommit(false);
            try
            {
                if (r != null)
                    delete(path);
                insert(key(path), parentKey(path), false,
                        com.quarilix.repository.file.NdFileRepositoryStore.formatAttributes(attributes), content);
                connection.commit();
                done = true;
            }
            finally
            {
                if (!done)
                    connection.rollback();
                // Autocommit is restored even after a failure, because every other method runs its
                // statements without an explicit commit.
                connection.setAutoCommit(true);
            }
        }
        catch (SQLException e)
        {
            throw fail(e);
        }
    }

    public void makeDirectory(String[] path, Map<String, String> attributes) throws NdRepositoryException
    {
        try
        {
            // Creates each missing ancestor from the top down, e.g. {"a","b"} inserts "/a" and
            // then "/a/b" as needed; an empty path creates nothing. Rows made before an item is
            // met stay after the throw.
            for (int i = 1; i <= path.length; i++)
            {
                String[] p = java.util.Arrays.copyOf(path, i);
                Object[] r = row(p);
                if (r == null)
                    insert(key(p), parentKey(p), true, "", null);
                else if (!(Boolean) r[0])
                    throw new NdRepositoryException("An item stands at " + key(p));
            }
        }
        catch (SQLException e)
        {
            throw fail(e);
        }
        // A null or empty map leaves the last directory's attributes as they are; otherwise they
        // are replaced whole.
        if (attributes != null && !attributes.isEmpty())
            writeAttributes(path, attributes);
    }

    public void delete(String[] path) throws NdRepositoryException
    {
        existing(path);
        if (path.length == 0)
            throw new NdRepositoryException("The repository root cannot be deleted");
        // The LIKE pattern matches every descendant, so a directory goes with its whole subtree in
        // one statement.
        try (PreparedStatement p = connection.prepareStatement("DELETE FROM " + table + " WHERE path = ? OR path LIKE ?"))
        {
            p.setString(1, key(path));
            p.setString(2, likePrefix(key(path)));
            p.executeUpdate();
        }
        catch (SQLException e)
        {
            throw fail(e);
        }
    }

    private static String likePrefix(String key)
    {
        // Escapes backslash, % and _ so they match literally, then appends "/%"; e.g. "/a_b" gives
        // "/a\_b/%", which matches "/a_b/c" but not "/axb/c" or "/a_bc".
        return key.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%";
    }

    public void rename(String[] from, String[] to) throws NdRepositoryException
    {
        existing(from);
        if (exists(to))
            throw new NdRepositoryException("Already exists: " + key(to));
        String a = key(from);
        String b = key(to);
        // Refuses to move an entry into its own subtree, e.g. "/a" to "/a/b".
        if (b.startsWith(a + "/"))
            throw new NdRepositoryException("Cannot move a directory beneath itself: " + b);
        try (PreparedStatement sel = connection.prepareStatement(
                "SELECT path, parent FROM " + table + " WHERE path = ? OR path LIKE ?");
             PreparedStatement upd = connection.prepareStatement(
                "UPDATE " + table + " SET path = ?, parent = ? WHERE path = ?"))
        {
            sel.setString(1, a);
            sel.setString(2, likePrefix(a));
            // Rows are read in full before any update, so the updates never run while the result
            // set is still open.
            List<String[]> rows = new ArrayList<String[]>();
            try (ResultSet r = sel.executeQuery())
            {
                while (r.next())
                    rows.add(new String[] { r.getString(1), r.getString(2) });
            }
            for (String[] row : rows)
            {
                // Swaps the old prefix for the new one; moving "/a" to "/x/y", row "/a/c" becomes
                // "/x/y/c" with parent "/x/y", and "/a" itself gets parentKey(to), "/x".
                upd.setString(1, b + row[0].substring(a.length()));
                upd.setString(2, row[0].equals(a) ? parentKey(to) : b + row[1].substring(a.length()));
                upd.setString(3, row[0]);
                upd.executeUpdate();
            }
        }
        catch (SQLException e)
        {
            throw fail(e);
        }
    }

    public long lastModified(String[] path) throws NdRepositoryException
    {
        Object[] r = row(path);
        // A missing entry gives 0.
        return r == null ? 0 : (Long) r[3];
    }

    public String describe()
    {
        try
        {
            return connection.getMetaData().getURL() + " " + table;
        }
        catch (SQLException e)
        {
            // Falls back to the table name alone when the metadata can't be read.
            return table;
        }
    }

    public void close() throws NdRepositoryException
    {
        try
        {
            connection.close();
        }
        catch (SQLException e)
        {
            throw fail(e);
        }
    }
}
