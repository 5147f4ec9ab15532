/*
 * Models a property hierarchy node as a resource that can also be dragged. Its single transfer
 * flavor is a drag flavor keyed to this class, and any drag flavor hands back the resource itself.
 * It holds optional constructor text, which can be set as a plain string or as text content. It
 * reports itself as a non-leaf whose children may be of its own class, and it copies its comments
 * from its short description.
 */
package com.quarilix.devtools.smartform;

import com.quarilix.devtools.dnd.NdDragFlavor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/*-------------------------------------------------------------
* NdDevPropertyHierarchyResource
*-------------------------------------------------------------
*/
public class NdDevPropertyHierarchyResource extends NdDevResource
implements Transferable {

    public static final String MIN_OCCURS = "minOccurs";
    public static final String MAX_OCCURS = "maxOccurs";
    public static final String REQUIRED = "required";
    public static final String DATA_TYPE = "dataType";
    public static final String XML_DATA_TYPE = "xmlDataType";
    public static final String EXT_CLASS_RESOURCE = "classResource";
    public static final String DEFAULT_VALUE = "default";
    public static final String ENUMERATION = "enumeration";

    public static final String UNBOUNDED = "unbounded";

    public static final String NEWLINE = "\r\n";
    public static final int BASE = 50;
    private static final Class SELF_CLASS = NdDevPropertyHierarchyResource.class;
    private NdTextContent constructorContent;

    public NdDevPropertyHierarchyResource(NdDevResourceManager previous) {
        super(previous);
    }

    @Override
    public boolean isFastLookupAllowed() {
        return false;
    }

    @Override
    protected void syncCommentsContent() {
        // The short description is always empty, so this sets the comments to an empty string.
        setComments(getShortDescription());
    }

    /**
     * This resource loads no child resources.
     */
    @Override
    protected void loadResources() {
        boolean isExternalPropertyHierarchyResource = !isLeaf();
        if (isExternalPropertyHierarchyResource) {
        }
    }

    public boolean isLeaf() {
        // Always false, so every instance counts as a container and the leaf check in
        // hasChildrenOfType never returns early.
        return false;
    }

    /**
    * Get the short description of this resource. The short description is a
    * short sentence describing what this resource does.
    *
    * @return the short description
    */
    @Override
    public String getShortDescription() {
	   return "";
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new flavor array is built on each call, and its flavor is tied to this class so that
        // receivers can recognize the payload.
        return new DataFlavor[] { new NdDragFlavor(SELF_CLASS) };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Any drag flavor is accepted, not only the one built above, which matches
        // getTransferData.
        return (flavor instanceof NdDragFlavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) {
        Object result = null;

        if (flavor instanceof NdDragFlavor) {
            // The payload is the resource itself; a flavor that is not a drag flavor yields null.
            result = this;
        }

        return result;
    }

    public NdTextContent getConstructorContent() {
	  return constructorContent;
    }

    public String getConstructor() {
        // Needs a prior setConstructor call, because constructorContent starts as null.
        return constructorContent.toString();
    }

    public void setConstructor(String aConstructor) {
        // Wraps the string in new text content and replaces any earlier value.
        constructorContent = new NdTextContent(aConstructor);
    }

    public void setConstructor(NdTextContent aConstructor) {
	  constructorContent = aConstructor;
    }

    public boolean hasChildrenOfType(Class resourceClass) {
	  if (isLeaf()) return false;  // leaf resources can't have children
	  // Class equality is identity, so only this exact class returns true; subclasses and
	  // unrelated classes return false.
	  if (resourceClass.equals(SELF_CLASS)) {
	    return true;
        } else {
		return false;
	  }
    }
}
