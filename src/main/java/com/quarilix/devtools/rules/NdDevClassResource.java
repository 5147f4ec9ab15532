/*
 * Abstract base for class resources in the rules tools, adding class behaviour to structured
 * resources. Content is the superclass text: empty or null content is replaced by the object text,
 * and getLabel hides an object superclass. Dependent and dynamic-object lookups go through the
 * session object manager, and all classes share the structured-resource editor.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.template.repository.objects.bom.NdPromSrlClassContent;

public abstract class NdDevClassResource extends NdDevStructuredResource implements BusinessTermResource {
    /** A class that names no superclass extends object. */
    private static final NdTextContent defaultContent = DevTypeIcons.objectText;

    protected NdDevClassResource(NdDevResourceManager resourceManager, NdPromSrlClassContent content) {
        super(resourceManager, content);
    }

    protected NdDevClassResource(NdDevResourceManager resourceManager, NdPromClass classElement) {
        super(resourceManager, classElement);
    }

    @Override
    public Object lookupExecutionEntity() {
        // The execution-side class is found through the session object manager from this resource.
        return NdDevSessionObjectManager.lookupClass(this);
    }

    @Override
    public boolean isTransferable() {
        return true;
    }

    public boolean allowsNesting() {
        return false;
    }

    public NdDevResource[] getDependentResources(boolean recursive) {
        return this.getResourceManager().getSessionObjectManager().findDependentResources(this, recursive);
    }

    public NdDevPropertyResource[] getProperties() {
        return getAllProperties();
    }

    /** The external methods declared at this level: those not marked inherited. */
    public NdDevExternalMethodResource[] getOwnExternalMethods() {
        NdDevExternalMethodResource[] methods = getExternalMethods();
        // The Vector keeps the declaration order of the returned methods.
        java.util.Vector own = new java.util.Vector();
        for (int i = 0; i < methods.length; i++) {
            if (!methods[i].isInherited()) {
                own.addElement(methods[i]);
            }
        }
        NdDevExternalMethodResource[] result = new NdDevExternalMethodResource[own.size()];
        own.copyInto(result);
        return result;
    }

    public NdDevDynamicObjectResource[] getDynamicObjectResources(boolean recursive) {
        return this.getResourceManager().getSessionObjectManager().findDynamicObjectResources(this, recursive);
    }

    @Override
    public int getTypeFlags() {
        return 15450;
    }

    /**
     * Example: display name "Loan" with content "Asset" gives "Loan " followed by the formatted
     * "Asset"; content "Object" or "object" gives just "Loan".
     */
    @Override
    public String getLabel() {
        String contentStr = this.getContentText();
        if (!contentStr.equals("Object") && !contentStr.equals("object")) {
            StringBuffer val = new StringBuffer();
            val.append(this.getDisplayName());
            val.append(" ");
            val.append(NdDevSrlResource.formatLabel(contentStr));
            return val.toString();
        } else {
            return this.getDisplayName();
        }
    }

    @Override
    public String getEntityType() {
        return "class";
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.get("class");
    }

    @Override
    public String getEditorClassName() {
        // The editor name is derived from NdDevStructuredResource's full name plus "Editor", so
        // all classes share that editor.
        return NdDevStructuredResource.class.getName() + "Editor";
    }

    @Override
    protected String getImageBaseName() {
        return "Class";
    }

    @Override
    public void setContent(NdTextContent newContent) {
        // Null or empty content becomes the object text, so a class always has superclass text.
        if (newContent != null && !newContent.isEmpty()) {
            super.setContent(newContent);
        } else {
            super.setContent(defaultContent);
        }
    }

    @Override
    public boolean isClassResource() {
        return true;
    }
}
