/*
 * Represents a folder node in the resource tree. It holds an arbitrary user object, an optional
 * icon base name and a child count that callers set rather than one computed from contents. The
 * count appears in the label. Folders sort by case-insensitive name against any NdDevResource. The
 * alias methods at the end map item count and stack data onto the same fields.
 */
package com.quarilix.devtools.rules;

import com.quarilix.util.NdComparable;

//A pseudo-resource that represents a folder
public class NdDevFolderResource extends NdDevResource {
    private Object userObject;
    private String imageBaseName;
    private int childCount;

    public NdDevFolderResource(NdDevResourceManager resourceManager, String name) {
        super(resourceManager, name);
    }
    public NdDevFolderResource(NdDevResourceManager resourceManager, String name, String imageBaseName) {
        this(resourceManager, name);
        this.imageBaseName = imageBaseName;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }
    public Object getUserObject() {
        return userObject;
    }

    protected String getImageBaseName() {
        if( imageBaseName != null )
            return imageBaseName;

	    // Without an explicit icon name, the choice is made on every call from whether the builder
	    // arguments ask for the Eclipse look.
	    if (getResourceManager().getBuilderContext().getBuilderArgs().isEclipseLook())
            return "Folder_Eclipse";

        return "Folder";
    }

    public String getLabel() {
        // Example: with a base label of Rules and a child count of 3 the label is "Rules (3)";
        // with a count of 0 the suffix is left off.
        if( getChildCount() == 0 )
            return super.getLabel();
        else
            return super.getLabel() + " (" + getChildCount() + ")";
    }

    public int compareTo(NdComparable o) {
        if( o instanceof NdDevResource ) {
            return compareStringsIgnoreCase(getName(), ((NdDevResource)o).getName());
        }

        // Anything that is not a resource compares as equal, so it keeps its relative place in a
        // sort.
        return 0;
    }

    public int getChildCount() {
        return childCount;
    }
    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isFolderResource() {
        return true;
    }

    /*
     * The names below are the ones callers use for members held above under another name.
     */
    public int getItemCount() {
        return getChildCount();
    }

    public void setItemCount(int count) {
        setChildCount(count);
    }

    /** The stack frames a debug folder shows are its user object. */
    public void setStackData(Object data) {
        setUserObject(data);
    }
}
