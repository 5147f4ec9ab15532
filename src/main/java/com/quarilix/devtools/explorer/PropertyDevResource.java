/*
 * Base for explorer resources that stand for a member of some parent, labelled as parent name, a
 * dot, then member name. Subclasses supply the target, the parent and member names, the declaring
 * resource and the edit resource. Sorting goes through the edit resource, falling back to this
 * resource when there is none. In a tree, the label shrinks to the bare member name when the
 * enclosing node's resource is judged to be the declaring one.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevEnumerationResource;
import com.quarilix.devtools.rules.NdDevObjectResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.NdIdeComparableResource;
import com.quarilix.util.NdBaseObject;

import javax.swing.tree.TreeNode;

public abstract class PropertyDevResource extends NdDevResource
{
    // NdDevResource

    @Override
    public NdIdeComparableResource getSortDevResource()
    {
        // Sorts by the edit resource when there is one, otherwise by this resource itself.
        NdDevResource candidate = getEditTarget();
        if (candidate == null)
            candidate = this;
        return candidate;
    }


    /**
     * Constructor
     *
     * @param manager
     * @param id
     */
    protected PropertyDevResource(NdDevResourceManager manager, String id)
    {
        super(manager, id);
    }

    abstract public Object getTarget();

    protected abstract String getParentName();
    
    protected abstract String getMemberName();

    protected abstract NdDevResource getDeclaringResource();
    
    
    @Override
    abstract public NdDevResource getEditResource();
    
    /**
     * Returns the edit resource unchanged; getSortDevResource relies on it, so overriding this
     * also changes the sort key.
     */
    public NdDevResource getEditTarget()
    {
        return getEditResource();
    }
    
    @Override
    public String getImageBaseName()
    {
        return "Property";
    }
    

    @Override
    public String getLabel()
    {
        // getParentName must not return null, since its length is read. An empty parent name gives
        // the member alone with no dot: parent "Order" and member "total" give "Order.total",
        // while parent "" gives "total".
        String str = getParentName();
        StringBuffer buf = new StringBuffer(str);
        if (str.length() > 0)
            buf.append(".");
        buf.append(getMemberName());
        return buf.toString();
    }


    public String getDisplayLabel(DevResourceNode node)
    {
        String str;
        TreeNode parent;
        // Skips one ExplorerItemNode level, so a property grouped under an item node is compared
        // with the resource above that item.
        parent = node.getParent();
        if (parent instanceof ExplorerItemNode)
            parent = parent.getParent();
        if (parent instanceof DevResourceNode)
        {
            NdDevResource declaringResource = getDeclaringResource();
            if (declaringResource != null)
            {
                NdDevResource parentResource = 
                    ((DevResourceNode)parent).getResource();
                // Uses the short member name when the enclosing resource equals the declaring one,
                // when both are class resources, when the enclosing object's name string is
                // identical to the declaring class's name, or when both are enumeration resources.
                // Any other case keeps the full qualified label.
                if (declaringResource.equals(parentResource) ||
                    (parentResource instanceof NdDevClassResource &&
                    declaringResource instanceof NdDevClassResource) ||
                    (parentResource instanceof NdDevObjectResource &&
                    declaringResource instanceof NdDevClassResource &&
                    NdBaseObject.areIdentical(((NdDevObjectResource)parentResource).getNameString(), ((NdDevClassResource)declaringResource).getName())) ||
                    (parentResource instanceof NdDevEnumerationResource &&
                    declaringResource instanceof NdDevEnumerationResource))
                {
                    str = getMemberName();
                }
                else
                {
                    str = getLabel();
                }
            }
            else
                str = getLabel();
        }
        else
            str = getLabel();
        return str;
    }


}
