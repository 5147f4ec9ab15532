/*
 * Walks every folder of a repository to find the items whose item type is dotnetBom and that have
 * no innovatorMPCT attribute, then gives each of them MPCT_LOCATION as that attribute.
 * isApplicable reports whether any such item exists. execute repeats the same search and records
 * one update report per item.
 */
package com.quarilix.template.repository.admin.extensions;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.tools.NdEntryUpdateInfo;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomProject;

/**
 * Gives the .NET BOM items of a repository (item type "dotnetBom") that lack one the reference
 * to their management property category template ("innovatorMPCT"), the one of their item type.
 */
public class NdDotNETBomMPCTFixer
{
    public static final String DOTNET_BOM_ITEM_TYPE = "dotnetBom";
    public static final String MPCT_ATTRIBUTE = "innovatorMPCT";
    public static final String MPCT_LOCATION = "/system/Management Properties Library/Category Templates/dotnetBom";

    public static boolean isApplicable(NdRomConnectionContext context)
    {
        try
        {
            return !itemsToFix(context).isEmpty();
        }
        catch (NdRomException e)
        {
            // Any repository error while scanning is read as nothing to fix.
            return false;
        }
    }

    private static List<NdRomItem> itemsToFix(NdRomConnectionContext context) throws NdRomException
    {
        List<NdRomItem> r = new ArrayList<NdRomItem>();
        collect(context.getRoot(), r);
        return r;
    }

    private static void collect(NdRomDirectory directory, List<NdRomItem> r) throws NdRomException
    {
        for (NdRomEntry e : directory.getEntries())
        {
            if (e instanceof NdRomDirectory)
                collect((NdRomDirectory) e, r);
            else if (e instanceof NdRomItem && !(e instanceof NdRomProject))
            {
                // Attributes come back in the order asked for: a[0] is the item type and a[1] the
                // category template reference. A null value in a[1] marks an item to fix.
                NdRepositoryEntryAttribute[] a = e.getEntryAttributes(new String[] { NdRomProject.ITEM_TYPE_ATTRIBUTE, MPCT_ATTRIBUTE });
                if (DOTNET_BOM_ITEM_TYPE.equals(a[0].getAttbValue()) && a[1].getAttbValue() == null)
                    r.add((NdRomItem) e);
            }
        }
    }

    public void execute(NdRomAdminExtensionContext context, String[] args) throws NdRomException
    {
        // The search is run again here rather than reused from isApplicable.
        for (NdRomItem item : itemsToFix(context.getConnectionContext()))
        {
            try
            {
                item.setEntryAttributes(new NdRepositoryEntryAttribute[] { new NdRepositoryEntryAttribute(MPCT_ATTRIBUTE, MPCT_LOCATION) });
                context.addUpdateInfo(new NdEntryUpdateInfo(item.getLocation(), NdEntryUpdateInfo.UPDATED, null));
            }
            catch (NdRomException e)
            {
                // A failed item is reported as skipped and the remaining items are still
                // processed; a failure of the search itself propagates.
                context.addUpdateInfo(new NdEntryUpdateInfo(item.getLocation(), NdEntryUpdateInfo.SKIPPED_OTHER_FAILURE, e));
            }
        }
    }
}
