package com.quarilix.devtools.rules;

/**
 * NdDevResourceField - Abstract class
 * 
 * Stores metadata for a resource field.
 */
public abstract class NdDevResourceField {
    /**
     * Name of this field.
     */
    private String name;

    /**
     * Constructor
     */
    public NdDevResourceField(){
        // A field built this way has no name; getName3 returns null.
        this.name = null;
    }

    /**
     * Constructor
     * @param name name of this field
     */
    public NdDevResourceField(String name) {
        this.name = name;
    }

    /**
     * Returns a string data value for the field.
     *
     * @param res The resource instance for which to produce a data value
     * @return A non-null string representation of the field's data value
     */
    public String getDisplayValue2(NdDevResource res) {
        // The default empty string keeps the non-null contract; subclasses override it to show
        // real data.
        return "";
    }

    /**
     * Sets the  field value give a resource and a value object.
     * The resource is set.
     *
     * @param field NdDevResource whose value to set
     * @param o new value
     */
    public abstract void setFieldValue(NdDevResource field, Object o);

    /**
     * Returns true if there is an error associated with this field.
     *
     * @param res The resource instance for which to produce a data value
     * @return true if there is an error associated with this field.
     */
    public boolean hasError(NdDevResource res){
        // No error by default; groups override this to combine their subfields.
        return false;
    }

    /**
     * Returns true if this field is required.
     *
     * @param res The resource instance
     * @return true if this field is required.
     */
    public boolean isRequired(NdDevResource res){
        return false;
    }

    /**
     * Returns the name of this field.
     * @return String
     */
    public String getName3(){
        return this.name;
    }

    /** Other names for getName3(). */
    public String getName(){
        return getName3();
    }

    public String getFieldName(){
        return getName3();
    }

    /** The content element of a resource that holds this field carries the field's name. */
    public String getContentName(){
        return getName3();
    }

    /**
     * Returns true if this field is locked.
     * By default, returns true if the edited resource is read only.
     * @param res NdDevResource
     * @return boolean flag
     */
    protected boolean isLocked(NdDevResource res){
        // The resource must be non-null here.
        return res.isReadOnly();
    }

}
