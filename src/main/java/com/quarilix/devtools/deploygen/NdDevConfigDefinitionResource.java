/*
 * This is the base class for IDE resources that represent a configuration definition. Subclasses
 * supply the NdConfigDefinition, and the base class turns it into text in one of two ways.
 * serializeDefinition writes the definition into the wrapped XML entity and reads back that
 * entity's content section. toXmlString saves the definition straight to a string. The latest
 * content is kept in contentReference. Names are editable, and the resource is transferable but is
 * not needed for compile.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionWriter;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;

public abstract class NdDevConfigDefinitionResource extends NdDevResource {

    /**
     * Holds the last content produced by serializeDefinition or passed to setContent, and each of
     * those calls replaces it.
     */
    private WeakTextReference contentReference;
    
    public NdDevConfigDefinitionResource(NdDevResourceManager resourceManager, Object wrappedObject) {
        super(resourceManager, wrappedObject);
    }
    
    public NdDevConfigDefinitionResource (NdDevResourceManager resourceManager) {
        super(resourceManager);
    }

    public abstract NdConfigDefinition getConfigDefinition();

    public String getCustomIllegalNameCharacters() {
        return NdTemplateManager.getIllegalInternalNameCharacters();
    }



    public static final NdTextContent TRUE_CONTENT = new NdTextContent("true");
    public static final NdTextContent FALSE_CONTENT = new NdTextContent("false");
    
    /**
     * This field reads by serializing afresh on every call and writes only into contentReference.
     */
    public static final NdDevTextResourceField CONTENT_FIELD = new DefinitionContentField();
    protected static class DefinitionContentField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            return ((NdDevConfigDefinitionResource)source).serializeDefinition();
        }
        
        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevConfigDefinitionResource)source).setContent(value);
        }

        @Override
        public boolean isMultiline() {
            return true;
        }       
    }
        
    /**
     * Only name and comments are listed, so CONTENT_FIELD is not among the fields returned.
     */
    private static final NdDevResourceField[] FIELDS6={FIELD_NAME,FIELD_COMMENTS};

        public NdDevResourceField[] getFields()
        {
            return FIELDS6;
        }     
            
    public NdTextContent serializeDefinition() {
        fetchWeakReferencedNdTextContent(contentReference);
        NdConfigDefinition definition = getConfigDefinition();
        NdConfigDefinitionWriter writer = new NdConfigDefinitionWriter();
        NdPromXmlEntity xmlEntity = (NdPromXmlEntity)getWrappedObject();
        // The wrapped object must be an NdPromXmlEntity, and the builder context must expose a
        // project folder. The writer saves the definition into that entity first, which is why its
        // content section is read only afterwards.
        writer.saveDefinition(xmlEntity, definition, getResourceManager().getBuilderContext().getProjectManager().getProjectResource().getProjectFolder());
        NdTextContent content = getResourceManager().getPromEntitySupport().toSectionContent(xmlEntity.getXmlContentSection());
        setContent(content);
        contentReference = createWeakReferenceToNdTextContent(content);
        return content;
    }
    
    public void setContent(NdTextContent content) {
        contentReference = createWeakReferenceToNdTextContent(content);
    }

    public boolean isEntryManagementPropertiesCapable() {
        return true;
    }
    
    public boolean isNameEditable() {
        return true;
    }
    
    public boolean isTransferable() {
        return true;
    }
    
    public int getNameFlags() {
        return 7;
    }
    
    public boolean isNeededForCompile() {
        return false;
    }
    
    /**
     * This saves the definition directly to a string and does not touch the wrapped entity or
     * contentReference. A failure surfaces as NdConfigurationException.
     */
    public String toXmlString() throws NdConfigurationException {
        NdConfigDefinitionWriter writer = new NdConfigDefinitionWriter();
        return writer.save(getConfigDefinition());
    }
    

}
