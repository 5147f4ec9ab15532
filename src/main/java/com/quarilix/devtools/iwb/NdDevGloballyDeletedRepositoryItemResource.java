/*
 * A read-only resource for a repository item whose location sits in a "Globally Deleted Items"
 * folder. Restore and update from the repository are the only actions it allows; paste, delete,
 * check out, cancel checkout, check in, transfer and fast lookup are all refused. Its storage
 * location is reported with that folder removed from the path.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomItem;

/**
 * This is the globally deleted repository project item.
 */
public class NdDevGloballyDeletedRepositoryItemResource extends NdDevRepositoryItemResource
{
    /**
     * Constructor.
     * 
     * @param resourceManager resource manager
     * @param romItem a repository item to wrap
     */
    public NdDevGloballyDeletedRepositoryItemResource(
        NdDevResourceManager resourceManager,
        NdRomItem romItem)
    {
        super(resourceManager, romItem);
        // Read-only from construction, in line with the refused edit actions below.
        setReadOnly(true);
    }

    /** {@inheritDoc} */
    @Override
    public NdLocation getStorageContainerAbsoluteLocation()
    {
        // With no repository entry there is no location to report, so null is returned.
        NdRomEntry rompEntry = getRomEntry();
        if (rompEntry == null)
        {
            return null;
        }

        NdLocation loc = rompEntry.getLocation();

        String[] components = loc.getComponents();

        // Example: [Proj, Rules, Globally Deleted Items, Item] gives newComp of length 3, copies
        // Proj and Rules, then puts Item at index 2, giving [Proj, Rules, Item].
        if ((components.length > 2)
            && components[components.length - 2].equals("Globally Deleted Items"))
        {
            String[] newComp = new String[components.length - 1];
            System.arraycopy(components, 0, newComp, 0, components.length - 2);
            newComp[components.length - 2] = components[components.length - 1];
            loc = NdLocationFactory.createLocation(newComp, true);
        }

        // Any path that is not directly inside that folder is returned unchanged.
        return loc;
    }

    /** {@inheritDoc} */
    @Override
    public NdDevResource getResourceToEdit()
    {
        // The resource edits itself instead of handing the edit to another resource.
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFastLookupAllowed()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTransferable()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canPaste()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canDelete()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canCheckOut()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canCancelCheckout()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canCheckIn()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canRestore()
    {
        // Restore and update from the repository stay allowed, so the item can be brought back
        // despite being read-only.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canUpdateFromRepository()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isOlderVersion()
    {
        return false;
    }
}
