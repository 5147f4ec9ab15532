/*
 * Wraps a development resource as a tree node that holds display flags, an opaque user value and a
 * children state, which any addChild or insertChild call sets to CHILDREN_KNOWN. getPath builds
 * the chain of ancestors by following parent links and keeps it behind a CacheManager reference.
 * Detaching a node drops that cached path for the whole detached subtree. compareTo hands ordering
 * to the resources, telling them whether the root's command set sorts by type and whether either
 * node is an ordered container. updateChildCounts pushes item totals from nested folder resources
 * up into their enclosing folders.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NamedCommandSetBase;
import com.quarilix.devtools.explorer.ExplorerItemNode;
import com.quarilix.devtools.explorer.ResourceSelectionNode;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.ui.NdTreeNode;
import com.quarilix.ide.NdIdeComparableResource;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.objects.base.CacheManager;
import com.quarilix.ui.util.NdNode;
import com.quarilix.util.NdComparable;

public class DevResourceNode extends NdTreeNode
                             implements NdComparable
{
    public DevResourceNode()
    {
        super();
    }

    public DevResourceNode(NdDevResource resource)
    {
        super();
        this.resource = resource;
    }
    
    private boolean enabled = true;
    private boolean folder = false;
    private boolean expandable = false;
    private Object userData;
    /**
     * Starts at CHILDREN_UNKNOWN (0) and becomes CHILDREN_KNOWN as soon as a child is added or
     * inserted; childrenLabel reads it for toString.
     */
    private int childrenState;
    public static final int CHILDREN_UNKNOWN = 0;
    public static final int CHILDREN_KNOWN = 1;
    public static final int CHILDREN_SOME = 2;
    /**
     * Set on the first findRoot call and reused afterwards without being recomputed.
     */
    private DevResourceNode rootNode;
    
    public void setEnabled4(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public boolean isExpandableFolder()
    {
        return folder && expandable;
    }
    
    public void setExpandable(boolean expandable)
    {
        this.expandable = expandable;
    }
    
    public boolean isFolder()
    {
        return folder;
    }
    
    public void setFolder(boolean folder)
    {
        this.folder = folder;
    }

    public Object getUserData()
    {
        return userData;
    }

    /** The node's value, under the name the explorer views use. */
    public Object getContext()
    {
        return getUserData();
    }

    public void setUserData(Object userData)
    {
        this.userData = userData;
    }

    public void setChildrenState(int childrenState)
    {
        this.childrenState = childrenState;
    }
    
    public int getChildrenState()
    {
        return childrenState;
    }
    
    private boolean loaded = false;
    private NdDevResource resource;
    /**
     * Held through a CacheManager reference, so getPath treats a lost or empty value as a miss and
     * rebuilds the path.
     */
    private WeakTextReference pathCache;
    
    public boolean isLoaded()
    {
        return loaded;
    }
    
    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }
    
    public NdDevResource getResource()
    {
        return resource;
    }
    
    public void setResource(NdDevResource resource)
    {
        this.resource = resource;
    }
    
    @Override
    public NdNode addChild(NdNode node)
    {
        // Setting the state before delegating means a node counts as having known children even
        // when it was created with CHILDREN_SOME.
        setChildrenState(CHILDREN_KNOWN);
        return super.addChild(node);
    }

    @Override
    public NdNode insertChild(NdNode node)
    {
        setChildrenState(CHILDREN_KNOWN);
        return super.insertChild(node);
    }
    
    public void addResourceChild(NdDevResource resource)
    {
        addChild(new DevResourceNode(resource));
    }
    
    /**
     * Each resource gets its own new DevResourceNode, appended in array order; an empty array adds
     * nothing.
     */
    public void addResourceChildren(NdDevResource[] resources)
    {
        for (int i = 0; i < resources.length; i++)
        {
            addResourceChild(resources[i]);
        }
    }
    
    /**
     * Any value other than the three constants yields an empty suffix.
     */
    private String childrenLabel()
    {
        switch (childrenState)
        {
        case DevResourceNode.CHILDREN_KNOWN:
            return " [KNOWN CHILDREN]";
        case DevResourceNode.CHILDREN_SOME:
            return " [SOME CHILDREN]";
        case DevResourceNode.CHILDREN_UNKNOWN:
            return " [UNKNOWN CHILDREN]";
        }
        return "";
    }
    
    /**
     * Recurses to the top before adding, so ids run from the node just below the root down to the
     * given node, and the root itself is never added. For root > A > B, B's path is [A, B].
     */
    private void fillPath(DevResourceNode node, ResourceIdList ids)
    {
        DevResourceNode parent = (DevResourceNode)node.getParent();
        if (parent != null)
        {
            fillPath(parent, ids);
            ids.add(node);
        }
    }
    
    private ResourceIdList buildPath()
    {
        ResourceIdList ids = new ResourceIdList();
        fillPath(this, ids);
        return ids;
    }
    
    public ResourceIdList getPath()
    {
        ResourceIdList ids = null;
        
        if (pathCache != null)
        {
            ids = (ResourceIdList)pathCache.get();
        }
        // A root node's path is always empty, so every call on a root rebuilds it and creates a
        // new cache reference.
        if ((ids == null) || (ids.isEmpty()))
        {
            ids = buildPath();
            pathCache = CacheManager.getInstance().createReference(ids);
        }
        
        return ids;
    }
    
    @Override
    public void delFromParent()
    {
        // Detaching changes the ancestry of the node and of every node below it, so their cached
        // paths must be dropped after the parent link is gone.
        super.delFromParent();
        clearPathCache();
    }

    /**
     * Walks the node and its whole subtree depth-first through firstChild and nextSibling links.
     */
    private void clearPathCache()
    {
        pathCache = null;
        for (DevResourceNode child = (DevResourceNode)firstChild(); child != null;
             child = (DevResourceNode)child.nextSibling())
        {
            child.clearPathCache();
        }
    }

    @Override
    public String toString()
    {
        // The suffix shows the children state, for example " [KNOWN CHILDREN]".
        return getResource().toString() + childrenLabel();
    }
    
    /**
     * Decides whether the resources are compared in container order. An ExplorerItemNode never
     * counts. A ResourceSelectionNode counts only when its sort resource is a class, enumeration,
     * enumeration item, external method or property. Any other node counts when its sort resource
     * is an external member, or when its parent's resource is a BOM, structured, enumeration or
     * sorted folder resource.
     */
    private static boolean isOrderedContainer(DevResourceNode node)
    {
        NdIdeComparableResource sortDevResource = node.getResource().getSortDevResource();
        
        boolean result = false;
        if ((node instanceof ExplorerItemNode) || (node instanceof ResourceSelectionNode))
        {
            result = !(node instanceof ExplorerItemNode) &&
                    ((sortDevResource instanceof NdDevClassResource) 
                    || (sortDevResource instanceof NdDevEnumerationResource)
                    || (sortDevResource instanceof NdDevEnumerationItemResource)
                    || (sortDevResource instanceof NdDevExternalMethodResource)
                    || (sortDevResource instanceof NdDevPropertyResource));
        }
        else if ((sortDevResource instanceof NdDevExternalMethodResource)
             || (sortDevResource instanceof NdDevExternalPropertyResource)
             || (sortDevResource instanceof NdDevExternalEnumerationItemResource))
        {
            result = true;
        }
        else
        {
            // A node without a parent has no parent resource and so is not ordered on this branch.
            DevResourceNode parent = (DevResourceNode)node.getParent();
            NdDevResource parentResource = null;
            if (parent != null)
                parentResource = parent.getResource();
            result = (parentResource != null) &&
                ((parentResource instanceof NdDevBomResource)
                || (parentResource instanceof NdDevStructuredResource)
                || (parentResource instanceof NdDevEnumerationResource)
                || (parentResource instanceof NdDevSortedFolderResource));
        }
        return result;
    }

    @Override
    public int compareTo(NdComparable other)
    {
        // Each flag is true when it holds for either node, so the result does not depend on which
        // side calls. Any other NdComparable fails the cast.
        return getResource().compareTo(((DevResourceNode)other).getResource(), isSortEnabled() || ((DevResourceNode)other).isSortEnabled(), isOrderedContainer(this) || isOrderedContainer((DevResourceNode)other));
    }
    
    /**
     * The recursion also fills rootNode on every ancestor it passes through, so later lookups from
     * those nodes stop at once.
     */
    private DevResourceNode findRoot()
    {
        if (rootNode == null)
        {
            DevResourceNode parent = (DevResourceNode)getParent();
            if (parent == null)
            {
                rootNode = this;
            }
            else
            {
                rootNode = (parent).findRoot();
            }
        }
        return rootNode;
    }
    
    /**
     * Only a repository root or project root can turn sorting on; a node under any other kind of
     * root, or under a root with no resource, is compared unsorted.
     */
    protected boolean isSortEnabled()
    {
        DevResourceNode root = findRoot();
        if (root != null)
        {
            NdDevResource resource = root.getResource();
            if (resource != null)
            {
                NamedCommandSetBase commands = resource.getResourceManager().getBuilderContext().getCommandManager().getCommandSet();
                if (resource instanceof NdDevRepositoryRootResource)
                {
                    return commands.getSortMode() == NamedCommandSetBase.SORT_BY_TYPE;
                }
                else
                if (resource instanceof NdDevProjectResource)
                {
                    // For projects, the display mode is compared against the SORT_BY_TYPE constant
                    // rather than the sort mode.
                    return commands.getDisplayMode() == NamedCommandSetBase.SORT_BY_TYPE;
                }
            }
        }
        return false;
    }

	/**
	 * Works bottom-up, updating each folder child before reading its item count. If child folders
	 * hold 3 and 4 items, this folder's count becomes 7.
	 */
	public void updateChildCounts()
	{
        DevResourceNode node = (DevResourceNode)firstChild();
        int count = 0;
        while (node != null)
        {
            if (node.getResource() instanceof NdDevFolderResource)
            {
                node.updateChildCounts();
                count += ((NdDevFolderResource)node.getResource()).getItemCount();
            }
            node = (DevResourceNode)node.nextSibling();
        }
        
        if (getResource() instanceof NdDevFolderResource)
        {
            NdDevFolderResource folderResource = (NdDevFolderResource)getResource();
            // When no folder child adds anything, including folders that each report zero, the
            // count falls back to the number of direct children.
            if (count == 0)
                folderResource.setItemCount(getChildCount());
            else
                folderResource.setItemCount(count);
        }
	}
    
}
