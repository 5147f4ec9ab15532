package com.quarilix.repository.generic.version;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdRepositoryStore;
import com.quarilix.repository.base.internal.NdRepositoryStoreSupport;
import com.quarilix.repository.base.internal.NdStoreVersions;

/**
 * The store of a user's private working copy over the shared repository. The version history
 * (see NdStoreVersions) and the root's attributes (the repository's configuration) are the shared
 * repository's, so every working copy sees the versions that the others check in; a version
 * written there also publishes its item into the shared repository (a version that tells of a
 * deletion takes it out). A directory of the working copy takes in the entries of the shared one
 * that it lacks when it is listed or looked in, so that new working copies and Update find what
 * the others checked in; deleting or moving an entry does the same in the shared repository.
 * While the shared repository can't be read, the working copy lists what it holds.
 */
class NdWorkingCopyStore implements NdRepositoryStore
{
    private final NdRepositoryStore workingCopy;
    private final NdRepositoryStore shared;

    NdWorkingCopyStore(NdRepositoryStore workingCopy, NdRepositoryStore shared)
    {
        this.workingCopy = workingCopy;
        this.shared = shared;
    }

    private NdRepositoryStore of(String[] path)
    {
        return NdStoreVersions.isVersionPath(path) ? shared : workingCopy;
    }

    /** Copies into the working copy's directory the entries of the shared one that it lacks. */
    private void takeIn(String[] path) throws NdRepositoryException
    {
        String[] names;
        try
        {
            names = shared.exists(path) && shared.isDirectory(path) ? shared.list(path) : new String[0];
        }
        catch (NdRepositoryException e)
        {
            return;
        }
        for (String n : names)
        {
            String[] c = Arrays.copyOf(path, path.length + 1);
            c[path.length] = n;
            if (!n.startsWith(".") && !workingCopy.exists(c))
                NdRepositoryStoreSupport.copy(shared, c, workingCopy, c);
        }
    }

    public boolean exists(String[] path) throws NdRepositoryException
    {
        if (path.length > 0 && !of(path).exists(path) && !NdStoreVersions.isVersionPath(path)
                && workingCopy.exists(Arrays.copyOf(path, path.length - 1)))
            takeIn(Arrays.copyOf(path, path.length - 1));
        return of(path).exists(path);
    }

    public boolean isDirectory(String[] path) throws NdRepositoryException
    {
        return of(path).isDirectory(path);
    }

    public String[] list(String[] path) throws NdRepositoryException
    {
        if (!NdStoreVersions.isVersionPath(path))
            takeIn(path);
        return of(path).list(path);
    }

    public Map<String, String> readAttributes(String[] path) throws NdRepositoryException
    {
        return (path.length == 0 ? shared : of(path)).readAttributes(path);
    }

    public void writeAttributes(String[] path, Map<String, String> attributes) throws NdRepositoryException
    {
        (path.length == 0 ? shared : of(path)).writeAttributes(path, attributes);
    }

    public String readContent(String[] path) throws NdRepositoryException
    {
        return of(path).readContent(path);
    }

    public void writeItem(String[] path, String content, Map<String, String> attributes) throws NdRepositoryException
    {
        of(path).writeItem(path, content, attributes);
        if (!NdStoreVersions.isVersionPath(path))
            return;
        String[] item = NdStoreVersions.itemPath(path);
        if ("true".equals(attributes.get(NdStoreVersions.DELETED)))
        {
            if (shared.exists(item))
                shared.delete(item);
            return;
        }
        for (int i = 1; i < item.length; i++)
            if (!shared.exists(Arrays.copyOf(item, i)))
                shared.makeDirectory(Arrays.copyOf(item, i), workingCopy.readAttributes(Arrays.copyOf(item, i)));
        Map<String, String> published = new LinkedHashMap<String, String>(attributes);
        published.keySet().removeIf(k -> k.startsWith("version."));
        published.put(NdStoreVersions.WORKING_VERSION_ATTRIBUTE, path[path.length - 1]);
        shared.writeItem(item, content, published);
    }

    public void makeDirectory(String[] path, Map<String, String> attributes) throws NdRepositoryException
    {
        of(path).makeDirectory(path, attributes);
    }

    public void delete(String[] path) throws NdRepositoryException
    {
        of(path).delete(path);
        if (!NdStoreVersions.isVersionPath(path) && shared.exists(path))
            shared.delete(path);
    }

    public void rename(String[] from, String[] to) throws NdRepositoryException
    {
        of(from).rename(from, to);
        if (!NdStoreVersions.isVersionPath(from) && shared.exists(from) && !shared.exists(to))
            shared.rename(from, to);
    }

    public long lastModified(String[] path) throws NdRepositoryException
    {
        return of(path).lastModified(path);
    }

    public String describe()
    {
        return workingCopy.describe();
    }

    public void close() throws NdRepositoryException
    {
        workingCopy.close();
        shared.close();
    }
}
