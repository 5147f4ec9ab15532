package com.quarilix.devtools.rules;

import javax.swing.Icon;

/**
 * NdDevResourceFieldGroup - Abstract class.
 * 
 * A compound type of resource field that contains 0 or more subfields.
 */
public abstract class NdDevResourceFieldGroup extends NdDevResourceField {

    /**
     * Constructor
     */
    public NdDevResourceFieldGroup() {
        super();
    }

    /**
     * Returns all the subfields of this field group.
     * @return array of NdDevResourceField
     */
    public abstract NdDevResourceField[] getSubFields();

    /**
     * Returns true if one of the subfields has an error for the given resource.
     * @param res NdDevResource
     * @return boolean flag
     */
    @Override
    public boolean hasError(NdDevResource res){
        // An error in any subfield flags the whole group, and the search stops at the first one.
        // An empty array gives false; a null array is not allowed.
        NdDevResourceField[] subfields = getSubFields();
        for (int i = 0; i < subfields.length; i++){
            if (subfields[i].hasError(res)) return true;
        }
        return false;
    }

    /**
     * Returns the group label.
     * By default, returns an empty string.
     * @param res NdDevResource
     * @return String
     */
    public String getGroupLabel(NdDevResource res){
        // Empty string by default, never null.
        return "";
    }

    /**
     * Returns true if this field is checked.
     * @param res NdDevResource
     * @return boolean flag
     */
    public abstract boolean isChecked(NdDevResource res);

    /**
     * Sets the whole group state to checked/unchecked.
     * @param res NdDevResource
     * @param checked boolean flag
     */
    public abstract void setChecked(NdDevResource res, boolean checked);

    /**
     * Returns the checked state icon.
     * @param res NdDevResource
     * @return Icon
     */
    public abstract Icon getCheckedIcon(NdDevResource res);

    /**
     * Returns the unchecked state icon.
     * @param res NdDevResource
     * @return Icon
     */
    public abstract Icon getUncheckedIcon(NdDevResource res);

    /**
     * The field's value is not settable
     */
    @Override
    public void setFieldValue(NdDevResource res, Object newValue) {
    }
}
