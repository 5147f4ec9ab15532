/*
 * Builds a read-only table whose first column names each object of a chosen class and whose other
 * columns show one class property each. setClassResource filters the class properties, builds
 * column descriptors and calls refreshTable. refreshTable joins the class's dependent and dynamic
 * object resources into containerResources, which getResourcesFromContainer returns whatever
 * container is asked for. Each property cell is drawn by a PropertyValueField that calls
 * getPropertyValueText. That method caches each object's properties with the session object
 * manager once, until session or project events empty expandedResources.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdValueException;

import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JViewport;

/**
 * ClassPropertiesTable shows properties of a class in columns. This arrangement could
 * go wide, so extra-wide viewports automatically resize their columns.
 */
public class ClassPropertiesTable extends NdDevEditorMultiColumnResourceTable
        implements DevEventListener, ProjectEventListener
{
    // Declarations
    private static final Class[]    allowedClasses = { NdDevObjectResource.class };
    private static final int        columnWidth = 70;
    private NdDevClassResource      classResource;
    private NdDevPropertyResource[] propertyResources;
    /**
     * Dependent resources of classResource, fetched lazily by refreshTable. It is set back to null
     * on a class change or a project close or compile, so the next refresh fetches it again.
     */
    private NdDevResource[]         resources2;
    private ColumnDescriptor[]      columnDescriptors;
    /**
     * Set whenever columnDescriptors is rebuilt. refreshTable applies the descriptors and clears
     * the flag; otherwise it only resets the resources.
     */
    private boolean                 columnsDirty;
    /**
     * Dependent resources first, then dynamic ones. It is empty when no class is set and null
     * before the first refresh, and in that case getPropertyValueText returns null.
     */
    private NdDevObjectResource[]   containerResources;
    /**
     * Used as a set: each cached object maps to itself.
     */
    private Hashtable               expandedResources = new Hashtable();

    /**
     * Constructor
     */
    public ClassPropertiesTable(NdAdvisorBuilderContext context)
    {
        // Starts with no columns; real columns come from setClassResource or refresh.
        super(context, new ColumnDescriptor[0], true, true);

        setEditable2(false);
        setFocusHighlighted(true);
        // Both listeners are registered here, and dispose must remove both.
        getContext().getSessionEvents().addListener(this);
        getContext().getProjectEvents().addListener(this);
    }

    public void dispose()
    {
        getContext().getSessionEvents().removeListener(this);
        getContext().getProjectEvents().removeListener(this);
        super.dispose();
    }

    public Class[] getAllowedResourceClasses()
    {
        return allowedClasses;
    }

    public NdDevClassResource getClassResource()
    {
        return classResource;
    }

    protected NdDevResource[] getResourcesFromContainer(NdDevResource containerResource)
    {
        // The argument is ignored; every container yields the same row array.
        return containerResources;
    }

    public void setClassResource(NdDevClassResource classResource)
    {
        // When areIdentical reports the same resource, nothing is rebuilt.
        if (NdBaseObject.areIdentical(this.classResource, classResource))
        {
            return;
        }
        // Empties expandedResources too, so the objects of the new class are cached again.
        clearState();

        this.classResource = classResource;
        resources2 = null;
        if (this.classResource != null)
        {
            // Only properties kept by filterSetOperationProperties become columns.
            propertyResources = NdDevTreeContentProvider.filterSetOperationProperties(
                    getContext(), this.classResource.getAllProperties());
        }
        else
        {
            propertyResources = new NdDevPropertyResource[0];
        }

        // The descriptors are rebuilt before refreshTable so that its columnsDirty branch applies
        // them.
        setEditedResource(this.classResource);

        columnDescriptors = createColumnDescriptors();
        columnsDirty = true;
        refreshTable();
    }

    private void clearState()
    {
        classResource = null;
        resources2 = null;
        propertyResources = null;
        expandedResources.clear();
    }

    public void refresh()
    {
        // classResource is now null, so the table ends up with no columns and, when a project is
        // open, no rows.
        clearState();

        columnDescriptors = createColumnDescriptors();
        columnsDirty = true;
        refreshTable();
    }

    /**
     * Copy, move, delete and cut are all refused here and in the next three methods.
     */
    public synchronized boolean canCopyToTransferable()
    {
        return false;
    }

    public boolean canMoveItem(NdItem item, int canvasId, int indexId)
    {
        return false;
    }

    public boolean canDelete()
    {
        return false;
    }

    public boolean canCutItem(NdItem item, int canvasId)
    {
        return false;
    }

    private void refreshTable()
    {
        // With no open project, the class is dropped and empty descriptors are marked dirty. The
        // method then returns before touching the table, so the descriptors are applied on a later
        // refresh with a project.
        if (getContext().getProjectManager().getProjectResource() == null)
        {
            if (!NdBaseObject.areIdentical(classResource, null))
            {
                classResource = null;
                resources2 = null;
                columnDescriptors = createColumnDescriptors();
                columnsDirty = true;
            }
            return;
        }

        if (classResource != null)
        {
            if (resources2 == null)
            {
                // Fetched once per class and reused on later refreshes until reset.
                resources2 = classResource.getDependentResources(true);
            }

            NdDevDynamicObjectResource[] dynamicResources =
                    classResource.getDynamicObjectResources(true);
            // Example: 3 dependent and 2 dynamic resources give 5 rows, dependent at indexes 0 to
            // 2 and dynamic at 3 and 4.
            containerResources = new NdDevObjectResource[resources2.length + dynamicResources.length];
            System.arraycopy(resources2, 0, containerResources, 0, resources2.length);
            System.arraycopy(dynamicResources, 0, containerResources, resources2.length, dynamicResources.length);
        }
        else
        {
            containerResources = new NdDevObjectResource[0];
        }

        // Apply new column descriptors only when they changed
        if (columnsDirty)
        {
            setColumnDescriptors(columnDescriptors);
            columnsDirty = false;
        }
        else
        {
            resetResources();
        }
        ((ButtonColumnHeader)getTableHeader()).getRenderer().clearButtonsState();
    }

    protected ColumnDescriptor[] createColumnDescriptors()
    {
        if (classResource != null)
        {
            // One name column plus one per filtered property; 4 properties give 5 columns.
            int count = 1 + propertyResources.length;
            ColumnDescriptor[] columnDescriptors = new ColumnDescriptor[count];

            // Predict button column width
            JButton headerButton = new JButton(classResource.getLabel(),
                    new ImageIcon(NdDevImage.getImage("DownTableArrow")));
            // A button styled like the header, with its arrow icon, is measured to predict widths.
            // The name column is at least 120 wide.
            headerButton.setMargin(new Insets(0, 0, 0, 0));
            headerButton.setFont(NdDevFont.getFonts().getDefaultFont());
            headerButton.setHorizontalTextPosition(AbstractButton.LEFT);
            int width = Math.max(headerButton.getPreferredSize().width, 120);
            // 600 is passed only when at least one property column exists, otherwise -1.
            int preferredSize = (count > 1) ? 600 : -1;
            columnDescriptors[0] = new ColumnDescriptor(classResource.getLabel(),
                    width, columnWidth, preferredSize,
                    new NdDevDelegateLabelResourceField(NdDevResource.FIELD_NAME));

            for (int i = 1; i < count; i++)
            {
                // The same button is reused with only its text changed, so each property column
                // gets the preferred width of its label plus icon, with no 120 floor.
                headerButton.setText(propertyResources[i - 1].getLabel());
                width = headerButton.getPreferredSize().width;
                columnDescriptors[i] = new ColumnDescriptor(propertyResources[i - 1].getLabel(),
                        width, columnWidth, -1,
                        new PropertyValueField(propertyResources[i - 1]));
            }

            return columnDescriptors;
        }
        else
        {
            return new ColumnDescriptor[0];
        }
    }

    protected String getPropertyValueText(NdDevObjectResource objectResource,
            NdDevPropertyResource propertyResource)
    {
        if ((containerResources == null) || (propertyResources == null))
        {
            return null;
        }

        NdDevSessionObjectManager objectMgr =
                getContext().getSessions().getSessionObjectManager();
        // Cache the properties of each object only once
        if (!expandedResources.containsKey(objectResource) && objectMgr.isScriptReady())
        {
            // An object is marked only while the manager's script is ready, so reads made before
            // that try again on the next call.
            expandedResources.put(objectResource, objectResource);

            // This local array shadows the field: it holds all properties of the object, not the
            // filtered columns.
            NdDevPropertyResource[] propertyResources = objectResource.getAllProperties();
            NdArrayList propertyResources2 = new NdArrayList(propertyResources.length);
            for (int i = 0; i < propertyResources.length; i++)
            {
                propertyResources2.addElement(propertyResources[i]);
            }
            objectMgr.cacheProperties(propertyResources2);
        }

        // The column property belongs to the class, so the object's own property is looked up by
        // name. A missing one shows the inaccessible text.
        propertyResource = objectResource.getPropertyByName(propertyResource.getName());
        if (propertyResource == null)
        {
            return NdDevSessionObjectManager.INACCESSIBLE_TEXT;
        }

        String text = "";
        if (propertyResource.isIndexed())
        {
            NdDevPropertyIndexedValueResource[] propertyIndexedValues =
                    objectMgr.getIndexedValues(propertyResource);
            if (propertyIndexedValues != null)
            {
                // At most ten labels are joined with "; ". Values a, b, c give "a; b; c". With 12
                // values, a separator follows the tenth label too, since 9 < 11, and then "..." is
                // added. An empty array gives the unknown text; null gives the inaccessible text.
                int maxShownPropertyIndexedValues = 10;
                if (propertyIndexedValues.length == 0)
                {
                    text = NdValueException.UNKNOWN.toString();
                }
                else
                {
                    for (int k = 0; k < Math.min(maxShownPropertyIndexedValues,
                            propertyIndexedValues.length); k++)
                    {
                        text += propertyIndexedValues[k].getLabel();
                        if (k < propertyIndexedValues.length - 1)
                        {
                            text += "; ";
                        }
                    }
                }
                if (propertyIndexedValues.length > maxShownPropertyIndexedValues)
                {
                    text += "...";
                }
            }
            else
            {
                text = NdDevSessionObjectManager.INACCESSIBLE_TEXT;
            }
        }
        else
        {
            // String.valueOf turns a null property text into "null".
            text = String.valueOf(objectMgr.getPropertyText(propertyResource));
        }
        return text;
    }

    public void onRuleEvent(SessionEvent event)
    {
        // Other session ids leave the table as it is.
        switch (event.getId())
        {
            // SUSPENDED, COMPLETED, ABORTED and RESET clear the cache, so values are cached again
            // on the next read.
            case SessionEvent.SUSPENDED:
            case SessionEvent.COMPLETED:
            case SessionEvent.ABORTED:
            case SessionEvent.RESET:
                expandedResources.clear();
                refreshTable();
                break;
        }
    }

    public void onNdDevProjectEvent(ProjectEvent event)
    {
        switch (event.getId())
        {
            case ProjectEvent.EVENT_CLOSED:
            case ProjectEvent.EVENT_COMPILED:
                // The cache and dependents are dropped without a refresh; the next refreshTable
                // fetches the dependents again.
                expandedResources.clear();
                resources2 = null;
                break;
        }
    }

    public boolean getScrollableTracksViewportWidth()
    {
        // The table stretches to the viewport only when auto-resize is on and the viewport is
        // wider than the table's minimum width. With a viewport of 800 and a minimum of 1200, it
        // keeps its own width.
        if (autoResizeMode != AUTO_RESIZE_OFF &&
                getParent() instanceof JViewport)
        {
            return (((JViewport)getParent()).getWidth() > getMinimumSize().width);
        }
        return false;
    }

    /**
     * Cell field bound to one class property; it renders the row object's value of that property.
     */
    private final class PropertyValueField extends NdDevLabelResourceField
    {
        private final NdDevPropertyResource resource;

        protected PropertyValueField(NdDevPropertyResource resource)
        {
            super();

            this.resource = resource;
        }

        public NdTextContent getFieldValue(NdDevResource resource)
        {
            // The cast holds because every row comes from containerResources. A null text becomes
            // "null".
            return new NdTextContent(String.valueOf(getPropertyValueText(
                    (NdDevObjectResource)resource, this.resource)));
        }

        /**
         * Edits are discarded; the table is read-only.
         */
        public void setFieldValue(NdDevResource resource, NdTextContent value)
        {
        }
    }
}
