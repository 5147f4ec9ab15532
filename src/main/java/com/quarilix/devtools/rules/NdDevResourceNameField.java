package com.quarilix.devtools.rules;

/**
 * NdDevResourceNameField 
 * 
 * A field whose value is effectively used as the name of the resource.
 */
public abstract class NdDevResourceNameField extends NdDevTextResourceField {

    /**
     * Constructor
     */
    public NdDevResourceNameField(){
        super();
    }

    /**
     * Constructor
     * @param name name of this field
     */
    public NdDevResourceNameField(String name) {
        // The name is passed up unchanged and names the field itself.
        super(name);
    }
}
