/*
 * Swing editor for a repository folder. It builds a name field row in the bottom panel, plus a
 * titled entries table and a comments area in the stacked panel, and binds all three to the folder
 * passed to setEditedResource. The entries table is an inner ItemsTable that asks the enclosing
 * editor for its allowed and new item classes. Subclasses therefore control what it offers by
 * overriding getAllowedItemClasses and getNewItemClasses, which return empty arrays here. Captions
 * come from localized strings loaded once when the class is initialized.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NamedCommandSetBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.BorderedTextResourceField;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevEditorMultiColumnResourceTable;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.OptionsListener;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.FolderViewTable;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevRepositoryFolderResourceEditorBase extends NdDevResourceEditorAdapter
    implements OptionsListener
{

    /**
     * Shared localized captions, set by the static initializer before any constructor can read
     * them.
     */
    private static String folderLabel;
    private static final String folderItemsLabel;
    private NdDevRepositoryFolderResource folderResource;
    private NdDevEditorMultiColumnResourceTable entryTable;
    private NdDevEditorTextField nameField;
    private ResourceTextArea commentsArea;

    public NdDevRepositoryFolderResourceEditorBase(NdAdvisorBuilderContext _builderContext)
    {
        super(_builderContext);
        JPanel bottom_panel = getBottomPanel();
        JPanel name_panel = new JPanel(new BorderLayout(10, 0));
        JLabel folderLbl = new JLabel(folderLabel + NdLocalizedConstants.getColon());
        folderLbl.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new BorderedTextResourceField(getContext(), com.quarilix.devtools.rules.NdDevResource.FIELD_NAME);
        name_panel.add(folderLbl, "West");
        name_panel.add(nameField, "Center");
        bottom_panel.add(name_panel);
        JPanel panel = getStackPanel();
        entryTable = createEntryTable();
        entryTable.setName("EntryTable");
        panel.add(createTitledPanel(folderItemsLabel, createLimitedScrollPane(entryTable)));
        commentsArea = new com.quarilix.devtools.rules.NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
        panel.add(createTitledPanel(NdStrings.getString("Comments"), createTextAreaScrollPane(commentsArea)));
        // The editor registers itself with its context's selection manager.
        getContext().getSelectionManager().addListener(this);
    }

    public boolean isDirty()
    {
        // For a folder resource this is always false, since folders report no modification.
        if(getEditedResource() == null)
            return false;
        else
            return getEditedResource().isModified();
    }

    public void setEditedResource(NdDevResource _ndDevResource)
    {
        super.setEditedResource(_ndDevResource);
        // The resource must be a NdDevRepositoryFolderResource; otherwise the cast fails after the
        // superclass has already taken it.
        folderResource = (NdDevRepositoryFolderResource)_ndDevResource;
        nameField.setEditedResource(folderResource);
        entryTable.setEditedResource(folderResource);
        commentsArea.setEditedResource(folderResource);
    }

    protected NdDevEditorResourceTable[] getEditorResourceTables()
    {
        return (new NdDevEditorResourceTable[] {
            entryTable
        });
    }

    /**
     * This editor adds no tag-insertion or up/down buttons to the toolbar.
     */
    protected void addInsertTagCommands(CommandToolBar _bar)
    {
    }

    protected void addUpDownCommands(CommandToolBar _bar)
    {
    }

    protected Class[] getAllowedItemClasses()
    {
        return new Class[0];
    }

    protected Class[] getNewItemClasses()
    {
        return new Class[0];
    }

    public FolderViewTable createEntryTable()
    {
        return new ItemsTable(getContext());
    }

    static 
    {
    	folderLabel = NdStrings.getString("Folder");
        folderItemsLabel = NdStrings.getString("FolderItems");
    }

    public class ItemsTable extends FolderViewTable
    {

        private final boolean eclipseMode;

        public Class[] getAllowedResourceClasses()
        {
            return NdDevRepositoryFolderResourceEditorBase.this.getAllowedItemClasses();
        }

        public Class[] getNewItemResourceClasses()
        {
            return NdDevRepositoryFolderResourceEditorBase.this.getNewItemClasses();
        }

        protected boolean isResourceAllowed(NdDevResource _resource)
        {
            // Logically deleted entries are hidden. When applets are licensed, the context's
            // resource filter decides; otherwise every other entry is shown.
            if(_resource.isLogicallyDeleted())
                return false;
            if(NdAdvisorBuilderEnv.isAppletsLicensed())
                return getAdvisorContext().getResources().isAllowed(_resource);
            else
                return true;
        }

        public int compareTo(NdDevResource _res1, NdDevResource _res2, NdDevResource _parentResource)
        {
            // Sorting by type applies under a project folder when the display mode is by type,
            // under a repository folder when the sort mode is by type, and never under other
            // parents.
            boolean use_cat = false;
            if(_parentResource instanceof NdDevProjectFolderResource)
                use_cat = getAdvisorContext().getCommandManager().getSortCommands().getDisplayMode() == NamedCommandSetBase.SORT_BY_TYPE;
            else
            if(_parentResource instanceof NdDevRepositoryFolderResource)
                use_cat = getAdvisorContext().getCommandManager().getSortCommands().getSortMode() == NamedCommandSetBase.SORT_BY_TYPE;
            return _res1.compareTo(_res2, use_cat);
        }

        public void updateResources()
        {
            // The guard skips calls made while an update is already in progress; after a refresh
            // with an edited resource, the rows are sorted again.
            if(!isUpdatingResources())
            {
                super.updateResources();
                if(getEditedResource2() != null)
                    sortResources(0, true);
            }
        }

        public void onNdDevResourceEvent(ResourceEvent _re)
        {
            super.onNdDevResourceEvent(_re);
            // In Eclipse mode, a name change raised by this table is saved at once, except for
            // project folders; a save failure is reported instead of thrown.
            if(eclipseMode && _re.getField() == NdDevResource.FIELD_NAME && _re.getId() == ResourceEvent.MODIFIED)
            {
                NdDevResource res = _re.getResource();
                if(!(res instanceof NdDevProjectFolderResource) && isEventFromSelf(_re))
                    try
                    {
                        res.getResourceManager().saveResource(res);
                    }
                    catch(NdRomException _e)
                    {
                        getAdvisorContext().getQueryManager().reportException(_e);
                    }
            }
        }

        public ItemsTable(NdAdvisorBuilderContext _context)
        {
            super(_context);
            // The mode is read once at construction, so later changes to the builder arguments do
            // not affect this table.
            eclipseMode = _context.getBuilderArgs().isEclipseMode();
        }
    }

}
