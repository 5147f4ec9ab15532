package com.quarilix.server.deploygen.persistence;

import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjRuntimeException;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;

/**
 * Writes configuration definitions as XML documents: the definition is the document element,
 * named after its kind; its properties are attributes, its nested definitions and lists elements.
 */
public class NdConfigDefinitionWriter {

    /** The XML document of a definition. */
    public String save(NdConfigDefinition definition) throws NdConfigurationException {
        try {
            NdDynObjModel model = new NdDynObjModel();
            model.addDynObjObject(definition.writeResource());
            return NdDynObjModelXMLFactory.getDefaultFactory().newXMLDocumentFromDynObjectModel(model, null);
        }
        catch (NdDynObjRuntimeException ex) {
            throw new NdConfigurationException(ex.getMessage(), ex);
        }
    }

    /**
     * Puts the XML document of a definition in an XML item's content, replacing what it held. The
     * place the item is saved in (its project or folder) plays no part in the document.
     */
    public void saveDefinition(NdPromXmlEntity xmlEntity, NdConfigDefinition definition, Object place) {
        String xml;
        try {
            xml = save(definition);
        }
        catch (NdConfigurationException ex) {
            throw new NdDynObjRuntimeException("Cannot save " + definition, ex);
        }
        NdContentSection section = new NdContentSection(xmlEntity.getXmlContentSection() != null
                ? xmlEntity.getXmlContentSection().getName() : "xml");
        section.addElement(new NdText(xml));
        xmlEntity.setXmlContentSection(section);
    }
}
