/*
 * Copies system entries from a source repository into a target by walking a folder tree and
 * comparing each entry with the one at the same location in the target. Missing folders are
 * created with the source's attributes. Missing items are created, and items whose content differs
 * are replaced only when overwriting is on. Every addition, replacement and skip is collected as
 * an NdEntryUpdateInfo and returned as an array; a failure on one entry is recorded and the walk
 * goes on.
 */
package com.quarilix.template.repository.admin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.tools.NdEntryUpdateInfo;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.util.NdProductInfo;

/**
 * Brings the system entries of a repository up to those of another (the installed one):
 * items that are missing are added, items whose content differs are updated when overwriting is
 * asked, and each change is reported as an NdEntryUpdateInfo.
 */
public final class NdSystemRepositoryAdmin
{
    /**
     * Values of syncPolicy: only SYNC_OVERWRITE turns overwriting on, so any other value acts as
     * add-only.
     */
    public static final int SYNC_ADD_ONLY = 0;
    public static final int SYNC_OVERWRITE = 1;

    private NdSystemRepositoryAdmin()
    {
    }

    public static NdEntryUpdateInfo[] synchronizeSystemFolder(NdRomConnectionContext source, NdRomConnectionContext target)
            throws NdRomException
    {
        // Synchronizes the whole system folder with overwriting on, check-in off and locking mode
        // -1.
        return synchronizeSystemFolder(source, target,
                com.quarilix.template.repository.NdRomConstants.SYSTEM_FOLDER_LOCATION, true, false, -1);
    }

    /**
     * @param checkIn    whether the changes are checked in, where the target has version control
     * @param lockingMode how entries are locked while they change, where the target has version control
     */
    public static NdEntryUpdateInfo[] synchronizeSystemFolder(NdRomConnectionContext source,
            NdRomConnectionContext target, NdLocation folderLocation, boolean overwrite, boolean checkIn,
            int lockingMode) throws NdRomException
    {
        List<NdEntryUpdateInfo> infos = new ArrayList<NdEntryUpdateInfo>();
        // A source without the folder gives an empty array, not an error.
        NdRomEntry from = source.getRoot().lookupEntry(folderLocation);
        if (from != null)
            synchronize(from, target, folderLocation, overwrite, true, infos);
        return infos.toArray(new NdEntryUpdateInfo[0]);
    }

    /** The admin repository that the builder opens: {@code <install directory>/lib/Admin Repository}. */
    public static File getAdminRepositoryFolder()
    {
        // Resolved afresh on each call from the installation directory of the named product.
        return new File(NdProductInfo.getInstallDirectory("NdAdvisorBuilder"), "lib" + File.separator + "Admin Repository");
    }

    /** Gives the target the system folder of the admin repository; false when there is no admin repository. */
    public static boolean copySystemFolder(NdRomConnectionContext target) throws NdRomException
    {
        // Without the admin repository folder nothing is opened and the target is left untouched.
        if (!getAdminRepositoryFolder().isDirectory())
            return false;
        NdFileRepositoryConnection admin = new NdFileRepositoryConnection();
        admin.setRepositoryFolder(getAdminRepositoryFolder().getPath());
        NdRomConnectionManager s = NdRomFactory.newRepositoryConnectionManager(admin);
        // The admin repository is only read, and the finally disconnects it even if synchronizing
        // throws.
        s.connect(NdRomConnectionManager.READ_MODE);
        try
        {
            synchronizeSystemFolder(s.getConnectionContext(), target);
            // Returns true even if some entries were skipped; the skip reports are discarded here.
            return true;
        }
        finally
        {
            s.disconnect();
        }
    }

    public static NdEntryUpdateInfo[] synchronizeSystemEntry(NdWorkspaceConnection source, NdWorkspaceConnection target,
            NdLocation location, int syncPolicy, boolean recursive, boolean atStartup) throws NdRomException
    {
        NdRomConnectionManager s = NdRomFactory.newRepositoryConnectionManager(source);
        NdRomConnectionManager t = NdRomFactory.newRepositoryConnectionManager(target);
        // The source is opened read-only and the target for writing. The nested finally blocks
        // disconnect the target first and the source last, and a failing target connect still
        // disconnects the source.
        s.connect(NdRomConnectionManager.READ_MODE);
        try
        {
            t.connect();
            try
            {
                List<NdEntryUpdateInfo> infos = new ArrayList<NdEntryUpdateInfo>();
                NdRomEntry from = s.getConnectionContext().getRoot().lookupEntry(location);
                if (from != null)
                    synchronize(from, t.getConnectionContext(), location, syncPolicy == SYNC_OVERWRITE, recursive, infos);
                return infos.toArray(new NdEntryUpdateInfo[0]);
            }
            finally
            {
                t.disconnect();
            }
        }
        finally
        {
            s.disconnect();
        }
    }

    /**
     * Synchronizes one source entry into the target at location, whose parent folder must already
     * exist there as a versioning directory.
     */
    private static void synchronize(NdRomEntry from, NdRomConnectionContext target, NdLocation location,
                                    boolean overwrite, boolean recursive, List<NdEntryUpdateInfo> infos)
            throws NdRomException
    {
        NdRomEntry to = target.getRoot().lookupEntry(location);
        NdLocation parentLocation = location.parent();
        NdRomEntry parent = target.getRoot().lookupEntry(parentLocation);
        // When the parent is missing or is not a versioning directory, a skip is recorded and
        // nothing beneath this location is visited; e.g. for /system/a/b, a target lacking
        // /system/a skips b and all of b's children.
        if (!(parent instanceof NdRomVersioningDirectory))
        {
            infos.add(new NdEntryUpdateInfo(location, NdEntryUpdateInfo.SKIPPED_OTHER_FAILURE,
                    new NdRomException("No folder at " + parentLocation)));
            return;
        }
        NdRomVersioningDirectory p = (NdRomVersioningDirectory) parent;
        try
        {
            if (from instanceof NdRomDirectory)
            {
                if (to == null)
                {
                    p.createDirectory(from.getStorageName(), true).setEntryAttributes(from.getEntryAttributes(null));
                    infos.add(new NdEntryUpdateInfo(location, NdEntryUpdateInfo.ADDED, null));
                }
                else if (!(to instanceof NdRomDirectory))
                {
                    infos.add(new NdEntryUpdateInfo(location, NdEntryUpdateInfo.SKIPPED_OTHER_FAILURE,
                            new NdRomException("An item stands where the folder goes")));
                    // Returns without visiting the source folder's children, since there is no
                    // folder to hold them.
                    return;
                }
                // A newly created folder is always filled, whatever recursive says. Children are
                // always synchronized recursively, so recursive=false limits the walk only when
                // the top folder already exists.
                if (recursive || to == null)
                    for (NdRomEntry e : ((NdRomDirectory) from).getEntries())
                        synchronize(e, target, location.child(e.getStorageName()), overwrite, true, infos);
            }
            else if (from instanceof NdRomItem)
            {
                // A missing item is added. An existing item is deleted and recreated with the
                // source's attributes only when overwriting is on and its content differs. Equal
                // content, or a folder standing where the item goes, records nothing.
                String content = ((NdRomItem) from).getContent();
                if (to == null)
                {
                    p.createItem(from.getStorageName(), content, from.getEntryAttributes(null), true);
                    infos.add(new NdEntryUpdateInfo(location, NdEntryUpdateInfo.ADDED, null));
                }
                else if (overwrite && to instanceof NdRomItem && !content.equals(((NdRomItem) to).getContent()))
                {
                    // Deleting first frees the storage name for the new item.
                    p.deleteEntry(to.getStorageName());
                    p.createItem(from.getStorageName(), content, from.getEntryAttributes(null), true);
                    infos.add(new NdEntryUpdateInfo(location, NdEntryUpdateInfo.UPDATED, null));
                }
            }
        }
        catch (NdRomException e)
        {
            // The failure is recorded for this location only; the callers higher in the walk carry
            // on with the next sibling.
            infos.add(new NdEntryUpdateInfo(location, NdEntryUpdateInfo.SKIPPED_OTHER_FAILURE, e));
        }
    }
}
