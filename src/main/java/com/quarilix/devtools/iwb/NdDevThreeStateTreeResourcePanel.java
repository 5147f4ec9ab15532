/*
 * Builds a checkbox tree of resources under a root resource and turns the boxes a user ticks into
 * arrays of resources passed to an overridable change hook. The constructors copy the selectable
 * resources, and createTree then walks the root with populateNode. That walk keeps folders and any
 * item matched by reference as selectable, grafts matching non-local resources into folder nodes
 * and prunes folders left empty. Later, the process methods read each node's check state through
 * collectLeaves or collectResources and pass the gathered arrays to onResourcesChanged. Subclasses
 * steer the build and the result through the protected hooks for selectability, enabling, editing,
 * child lookup and node creation.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.TreeCheckBoxCellEditor;
import com.quarilix.devtools.rules.TriStateTreeCellRenderer;
import com.quarilix.devtools.rules.TriStateTreeNode;
import com.quarilix.devtools.rules.DevResourceNode2;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class NdDevThreeStateTreeResourcePanel extends NdDevJPanel {

    /**
     * Holds the private copy made by the constructors; isSelectable matches against it by
     * reference.
     */
    private NdDevResource m_selectableResources[];
    private JScrollPane m_scrollPane;
    private JTree m_tree;
    /**
     * Root of the displayed model; null until createTree runs and again after dispose.
     */
    TriStateTreeNode m_rootNode;
    private NdDevResource m_rootResource;
    /**
     * Resources that may be grafted into folder nodes by location; null, as the three-argument
     * constructor leaves it, turns grafting off.
     */
    private NdDevNonLocalResource m_nonLocalResources[];

    public NdDevThreeStateTreeResourcePanel(NdAdvisorBuilderContext context, String headerTitle, NdDevResource root, NdDevResource selectable[]) {
        this(context, headerTitle, root, selectable, null);
    }

    /**
     * Copies the element references of selectable into a new array, so later writes to the
     * caller's array do not change what is selectable; a null selectable array throws
     * NullPointerException on its length. The header goes in the north area and the tree, if
     * built, in the center.
     */
    public NdDevThreeStateTreeResourcePanel(NdAdvisorBuilderContext context, String headerTitle, NdDevResource root, NdDevResource selectable[], NdDevNonLocalResource nonLocal[]) {
        super(context);
        m_nonLocalResources = nonLocal;
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        m_selectableResources = new NdDevResource[selectable.length];
        System.arraycopy(selectable, 0, m_selectableResources, 0, m_selectableResources.length);
        m_rootResource = root;
        NdLabel headerLabel = new NdLabel(headerTitle);
        headerLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        headerLabel.setInternalGap(10);
        add(headerLabel, "North");
        // This call runs inside the constructor, so an override runs before any subclass field
        // initializers; when it returns false, m_tree and m_scrollPane stay null.
        if (shouldBuildTree())
        {
            createTree();
            addScrollPane();
        }
    }

    /**
     * Builds the same tree with no header label and no non-local resources.
     */
    public NdDevThreeStateTreeResourcePanel(NdAdvisorBuilderContext context, NdDevResource root, NdDevResource selectable[]) {
        super(context);
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        m_selectableResources = new NdDevResource[selectable.length];
        System.arraycopy(selectable, 0, m_selectableResources, 0, m_selectableResources.length);
        m_rootResource = root;
        if (shouldBuildTree())
        {
            createTree();
            addScrollPane();
        }
    }

    /**
     * Drops the resource arrays and the root references but leaves the Swing tree and scroll pane
     * in place; afterwards isSelectable returns false.
     */
    public void dispose()
    {
        m_selectableResources = null;
        m_rootNode = null;
        m_rootResource = null;
        m_nonLocalResources = null;
    }

    /**
     * Requires createTree to have run, since m_tree is null before that.
     */
    public void repaintTree()
    {
        m_tree.repaint();
    }

    public TriStateTreeNode getRootNode()
    {
        return m_rootNode;
    }

    /**
     * The node tree is fully populated before the JTree is created, so the JTree starts with the
     * complete model. Editing is switched on, but each path is checked by the isPathEditable
     * override, which defers to isEditablePath. The scroll pane is made here and attached only by
     * addScrollPane.
     */
    public void createTree()
    {
        m_rootNode = new TriStateTreeNode(m_rootResource);
        populateNode(m_rootNode, m_rootResource);
        m_tree = new JTree(m_rootNode) {

            public boolean isPathEditable(TreePath path)
            {
                return isEditablePath(path, m_rootNode);
            }
        };
        m_tree.setRootVisible(true);
        m_tree.setShowsRootHandles(true);
        m_tree.setCellRenderer(new ResourceTreeCellRenderer(getContext()));
        m_tree.setCellEditor(new TreeCheckBoxCellEditor(getContext()));
        m_tree.setEditable(true);
        m_tree.setName("ThreeStateTree");
        new NdTooltip(m_tree, new ResourceTooltipProvider(), true);
        m_scrollPane = new JScrollPane(m_tree);
        m_scrollPane.setViewportView(m_tree);
    }

    public JTree getTree()
    {
        return m_tree;
    }

    protected void addScrollPane()
    {
        // Needs createTree to have run first, since m_scrollPane is null before that.
        add(m_scrollPane, "Center");
    }

    protected boolean shouldBuildTree()
    {
        return true;
    }

    protected boolean isEditablePath(TreePath path, TriStateTreeNode root)
    {
        // By default any TriStateTreeNode is editable; root is passed for overrides and is not
        // read here.
        return path.getLastPathComponent() instanceof TriStateTreeNode;
    }

    private class ResourceTreeCellRenderer extends TriStateTreeCellRenderer
    {

        /**
         * Every node value must be a DevResourceNode2, or the cast throws ClassCastException. The
         * enabled state is set on each call, so a reused renderer never keeps the state of a
         * previous row.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            Component renderer = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            NdDevResource resource = ((DevResourceNode2)value).getResource();
            setEnabled(isResourceEnabled(resource, m_rootNode));
            return renderer;
        }

        ResourceTreeCellRenderer(NdAdvisorBuilderContext context)
        {
            super(context);
        }
    }

    protected boolean isResourceEnabled(NdDevResource resource, TriStateTreeNode root)
    {
        // Enables every row by default; the renderer asks this for each painted node.
        return true;
    }

    /** A folder's children are those its versioning commands handle (the project's folder: the project's item too). */
    protected NdDevResource[] getChildResources(NdDevResource resource)
    {
        return resource instanceof NdDevRepositoryFolderResource ? ((NdDevRepositoryFolderResource) resource).getVersionedResources()
                : resource.getResources();
    }

    protected boolean isFolderResource(NdDevResource resource)
    {
        return resource instanceof NdDevRepositoryFolderResource;
    }

    /**
     * Adds a node for each child that is selectable or a folder. Folders recurse first and are
     * pruned only afterward, so a folder survives when any selectable descendant or grafted
     * non-local item ends up beneath it. Grafting runs at the end of each call, before the
     * caller's removeIfEmpty check. A null child array skips straight to grafting, and the node
     * passed in is never pruned itself.
     */
    public void populateNode(TriStateTreeNode parent, NdDevResource resource)
    {
        NdDevResource children[] = getChildResources(resource);
        if (children != null)
        {
            for (int ii = 0; ii < children.length; ii++)
            {
                if (isSelectable(children[ii]) || isFolderResource(children[ii]))
                {
                    TriStateTreeNode node = createNode(children[ii]);
                    parent.add(node);
                    if (isFolderResource(children[ii]))
                    {
                        populateNode(node, children[ii]);
                        removeIfEmpty(node);
                    }
                }
            }

        }
        addNonLocalItems(parent, resource);
    }

    protected TriStateTreeNode createNode(NdDevResource resource)
    {
        return new TriStateTreeNode(resource);
    }

    /**
     * Grafts each non-local resource whose location places it directly in this folder. For a
     * folder at [a, b], an item at [a, b, x] matches as a direct child. [a, b, __Items for__y, x]
     * also matches, because its second-to-last component starts with the marker. [a, c, x] fails
     * the prefix loop and [a, x] fails the length test.
     */
    private void addNonLocalItems(TriStateTreeNode parent, NdDevResource resource)
    {
        if (m_nonLocalResources != null && (resource instanceof NdDevRepositoryFolderResource))
        {
            // The folder's directory must be an NdRomDirectory, or the cast throws
            // ClassCastException.
            NdRomDirectory directory = (NdRomDirectory)((NdDevRepositoryFolderResource)resource).getDirectory();
            String nodeLocation[] = directory.getLocation().getComponents();
            for (int itemIndex = 0; itemIndex < m_nonLocalResources.length; itemIndex++)
            {
                String itemLocationComponents[] = m_nonLocalResources[itemIndex].getLocation().getComponents();
                boolean nodeParentMatch = true;
                if (itemLocationComponents.length - 1 != nodeLocation.length && (itemLocationComponents.length - 1 != nodeLocation.length + 1 || !itemLocationComponents[itemLocationComponents.length - 1 - 1].startsWith("__Items for__")))
                    continue;
                for (int i = 0; i < nodeLocation.length; i++)
                    if (!nodeLocation[i].equals(itemLocationComponents[i]))
                    {
                        nodeParentMatch = false;
                        break;
                    }

                if (!nodeParentMatch)
                    continue;
                // An item is skipped when any existing child has a name equal to the item's last
                // location component, including one grafted earlier in this loop, so the same name
                // is not added twice.
                boolean childExists = false;
                int parentChildCount = parent.getChildCount();
                for (int i = 0; i < parentChildCount; i++)
                    if (((TriStateTreeNode)parent.getChildAt(i)).getResource().getName().equals(itemLocationComponents[itemLocationComponents.length - 1]))
                        childExists = true;

                if (!childExists)
                    parent.add(new TriStateTreeNode(m_nonLocalResources[itemIndex]));
            }

        }
    }

    protected void removeIfEmpty(TriStateTreeNode node)
    {
        int childNodeCount = node.getChildCount();
        if (childNodeCount == 0)
            node.removeFromParent();
    }

    public void processNode(TriStateTreeNode treeNode, boolean allChecked, String relativePath)
    {
        processNodeWithFlag(treeNode, allChecked, relativePath, false);
    }

    /**
     * Collects with full recursion, and an empty result skips the hook entirely. selectAll is set
     * only when the node is checked and not unchecked. The folder passed to the hook is always the
     * panel's root resource, not the node's.
     */
    public void processNodeWithFlag(TriStateTreeNode treeNode, boolean allChecked, String relativePath, boolean processingPleasePuts)
    {
        NdDevResource resources[] = getResourcesForNode(treeNode, allChecked);
        boolean selectAll = false;
        if (resources == null || resources.length == 0)
            return;
        if (treeNode.isChecked() && !treeNode.isUnchecked())
            selectAll = true;
        onResourcesChanged(m_rootResource, resources, relativePath, processingPleasePuts, selectAll);
    }

    public void processNodeTree(TriStateTreeNode treeNode, boolean allChecked, String relativePath, boolean processingPleasePuts, boolean forceFullSelected)
    {
        // forceFullSelected becomes alwaysRelative for the top call only; child folders are always
        // processed with false.
        processFolderNode(treeNode, allChecked, relativePath, processingPleasePuts, forceFullSelected);
    }

    private void processChildFolders(TriStateTreeNode node, boolean allChecked, String relativePath, boolean processingPleasePuts, NdDevResource directlySelectedResources[])
    {
        Enumeration<?> children = node.children();
        do
        {
            if (!children.hasMoreElements())
                break;
            TriStateTreeNode childNode = (TriStateTreeNode)children.nextElement();
            if (childNode.getResource() instanceof NdDevRepositoryFolderResource)
                processFolderNode(childNode, allChecked, relativePath, processingPleasePuts, false);
        } while (true);
    }

    /**
     * With alwaysRelative the node's own resource is reported alone and no children are visited.
     * Otherwise the node reports the items gathered directly beneath it, even when that array is
     * empty, and then recurses through its folder children. onResourcesChanged therefore fires
     * once for the node and once for each folder reached this way, parents before children.
     */
    private void processFolderNode(TriStateTreeNode treeNode, boolean allChecked, String relativePath, boolean processingPleasePuts, boolean alwaysRelative)
    {
        Vector selectedResources = new Vector();
        if (alwaysRelative)
        {
            NdDevResource resources[] = new NdDevResource[1];
            resources[0] = treeNode.getResource();
            onResourcesChanged(treeNode.getResource(), resources, relativePath, processingPleasePuts, alwaysRelative);
        } else
        {
            collectResources(treeNode, allChecked, selectedResources);
            NdDevResource resources[] = new NdDevResource[selectedResources.size()];
            selectedResources.copyInto(resources);
            onResourcesChanged(treeNode.getResource(), resources, relativePath, processingPleasePuts, false);
            processChildFolders(treeNode, allChecked, relativePath, processingPleasePuts, resources);
        }
    }

    public boolean isFullySelectedFolder(TriStateTreeNode treeNode)
    {
        return (treeNode.getResource() instanceof NdDevRepositoryFolderResource) && treeNode.isChecked() && !treeNode.isUnchecked();
    }

    /**
     * A non-leaf node matching the mode (checked when allChecked, unchecked otherwise) adds its
     * own resource unless it is a folder, and its children are visited only when
     * recursePastFolders is set. Every other node, leaf or not, adds its resource just when it is
     * checked. Example with allChecked true: a checked folder F holding checked leaf A and leaf B,
     * whose isChecked is false, yields [A] when recursing and nothing without recursion.
     */
    private void collectLeaves(TriStateTreeNode treeNode, boolean allChecked, Vector selectedResources, boolean recursePastFolders)
    {
        if (allChecked && treeNode.isChecked() && !treeNode.isLeaf() || !allChecked && treeNode.isUnchecked() && !treeNode.isLeaf())
        {
            NdDevResource folderOrChild = treeNode.getResource();
            if (!(folderOrChild instanceof NdDevRepositoryFolderResource))
                if (treeNode.isChecked() || treeNode.isUnchecked())
                    selectedResources.addElement(folderOrChild);
            if (recursePastFolders)
            {
                Enumeration<?> children = treeNode.children();
                do
                {
                    if (!children.hasMoreElements())
                        break;
                    TriStateTreeNode childNode = (TriStateTreeNode)children.nextElement();
                    collectLeaves(childNode, allChecked, selectedResources, recursePastFolders);
                } while (true);
            }
        } else
        if (treeNode.isChecked())
            selectedResources.addElement(treeNode.getResource());
    }

    /**
     * A folder contributes only its direct children, each judged by collectLeaves without
     * recursion, and deeper items are left to processChildFolders; any other node is judged on its
     * own.
     */
    public void collectResources(TriStateTreeNode treeNode, boolean allChecked, Vector selectedResources)
    {
        if (treeNode.getResource() instanceof NdDevRepositoryFolderResource)
        {
            Enumeration<?> children = treeNode.children();
            do
            {
                if (!children.hasMoreElements())
                    break;
                TriStateTreeNode childNode = (TriStateTreeNode)children.nextElement();
                collectLeaves(childNode, allChecked, selectedResources, false);
            } while (true);
        } else
        {
            collectLeaves(treeNode, allChecked, selectedResources, false);
        }
    }

    /**
     * Recursive variant used by processNodeWithFlag; the result order follows a depth-first walk
     * of the children.
     */
    public NdDevResource[] getResourcesForNode(TriStateTreeNode treeNode, boolean allChecked)
    {
        Vector selectedResources = new Vector();
        collectLeaves(treeNode, allChecked, selectedResources, true);
        NdDevResource resources[] = new NdDevResource[selectedResources.size()];
        selectedResources.copyInto(resources);
        return resources;
    }

    /**
     * Empty hook that the process methods call with the gathered resources; subclasses override it
     * to act on them.
     */
    public void onResourcesChanged(NdDevResource folderResource, NdDevResource updatedResourcearray[], String relativePath, boolean processingPleasePuts, boolean useRelativePathComponent)
    {
    }

    protected boolean isSelectable(NdDevResource resource)
    {
        // Matches by reference with ==, not equals, so an equal but distinct resource object is
        // not selectable; a null array makes nothing selectable.
        if (m_selectableResources == null)
            return false;
        for (int ii = 0; ii < m_selectableResources.length; ii++)
            if (resource == m_selectableResources[ii])
                return true;

        return false;
    }

    protected void onTreeChanged()
    {
    }

    public JScrollPane getScrollPane()
    {
        return m_scrollPane;
    }

    private class ResourceTooltipProvider
        implements NdTooltipProvider
    {

        /**
         * Receives the region returned by getTipRegionId and yields the resource's comment, with
         * an empty comment turned into null like a missing one. Regions that are not
         * DevResourceNode2 also give null.
         */
        public Object getTipText(Object sourceComponentRegion)
        {
            String tipText = null;
            if (sourceComponentRegion instanceof DevResourceNode2)
            {
                tipText = ((DevResourceNode2)sourceComponentRegion).getResource().getComments();
                if (tipText != null && tipText.length() < 1)
                {
                    tipText = null;
                }
            }
            return tipText;
        }

        public Object getTipRegionId(Point sourceComponentPoint)
        {
            // The region is the node under the point, or null over empty space.
            TreePath location = m_tree.getPathForLocation(sourceComponentPoint.x, sourceComponentPoint.y);
            if (location != null)
            {
                return location.getLastPathComponent();
            }
            return null;
        }

        private ResourceTooltipProvider()
        {
        }

    }

    public void setSelectableResources(NdDevResource selectableResources[])
    {
        // Stores the array as given, without the copy the constructors make, and does not rebuild
        // the tree; it affects only later isSelectable and populateNode calls.
        m_selectableResources = selectableResources;
    }

}
