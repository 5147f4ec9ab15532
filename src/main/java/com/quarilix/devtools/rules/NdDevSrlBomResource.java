/*
 * Resource for an SRL business object model whose children are resources for its classes and
 * enumerations. loadResources adds one child per class content, then one per enumeration content.
 * canContainResourceClass accepts those two resource kinds and their subclasses. Editing the model
 * resource hands over its first child through getResourceToEdit.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.bom.NdPromSrlBomContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlClassContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationContent;

public class NdDevSrlBomResource extends NdDevBomResource {

    public NdDevSrlBomResource(NdDevResourceManager rm, NdPromSrlBomContent c) {
        super(rm, c);
    }
    
    // ====================================================
    // == Properties:
    // ====================================================
    
    private NdPromSrlBomContent getBomContent() {
        return (NdPromSrlBomContent) getWrappedObject();
    }
    
    // ====================================================
    // == Behavior:
    // ====================================================
    
    protected void loadResources() {
        NdPromSrlBomContent bom = getBomContent();
        // Class children are added before enumeration children, so a model that has classes places
        // them ahead of its enumerations in the order added.
        NdPromSrlClassContent[] classes = bom.getClassContents();
        for (int i = 0; i < classes.length; i++) {
            addResource(new NdDevSrlClassResource(getResourceManager(), classes[i]));
        }
        NdPromSrlEnumerationContent[] enums = bom.getEnumerationContents();
        for (int i = 0; i < enums.length; i++) {
            addResource(new NdDevSrlEnumerationResource(getResourceManager(), enums[i]));
        }        
    }
    
    // ====================================================
    // == Overrides:
    // ====================================================
    
    public boolean canContainResourceClass(Class resourceClass) {        
        // isAssignableFrom also admits subclasses of the two child resource types. Any other
        // resource class is rejected.
        return NdDevSrlClassResource.class.isAssignableFrom(resourceClass)
            || NdDevSrlEnumerationResource.class.isAssignableFrom(resourceClass);
    }
    
    /**
     * Returns the first entry of getResources, or null when that array is null or empty. A model
     * with no classes or enumerations therefore has nothing to edit.
     */
    public NdDevResource getResourceToEdit() {
        NdDevResource result = null;
        NdDevResource[] resultset = getResources();
        if (resultset != null && resultset.length > 0){
            result = resultset[0];
        }
        return result;
    }
    
    public String getLocalizedEntityType() {
        return null;
    }

    /**
     * Null is returned in place of an image base name.
     */
    protected String getImageBaseName() {
        return null;
    }
    
}
