/*
 * Turns an XML document into a single configuration definition object. The document is parsed into
 * a dynamic object model, which must hold exactly one object, and a config loader instantiates
 * that object as a class found under the definitions' search prefixes. Deployment definitions also
 * receive this loader's environment manager. Parse and reflection failures surface as the
 * unchecked NdDeploymentRuntimeException.
 */
package com.quarilix.server.deploygen.persistence;

import com.quarilix.dynobj.NdDynObjConfigLoader;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.xml.NdDynObjModelXMLException;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;
import com.quarilix.server.deploygen.NdDeploymentRuntimeException;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentConfigDefinition;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;

import java.io.StringReader;

/**
 * Reads configuration definitions back from the XML documents NdConfigDefinitionWriter writes;
 * the document element names the kind of definition. Deployment definitions read here know the
 * environments of this loader.
 */
public class NdConfigDefinitionLoader {

    /**
     * May be null, as the no-argument constructor passes; deployment definitions loaded then
     * receive a null manager.
     */
    private final NdDeploymentEnvironmentMgr environmentMgr;

    public NdConfigDefinitionLoader(NdDeploymentEnvironmentMgr environmentMgr) {
        this.environmentMgr = environmentMgr;
    }

    public NdConfigDefinitionLoader() {
        this(null);
    }

    /** The definition an XML item holds; an item with no content gives null. */
    public NdConfigDefinition loadConfigDefinition(NdPromXmlEntity xmlEntity) {
        // A missing content section and whitespace-only text both give null instead of a parse
        // error.
        String xml = xmlEntity.getXmlContentSection() == null ? null : xmlEntity.getXmlContentSection().getText();
        if (xml == null || xml.trim().length() == 0)
            return null;
        return loadConfigDefinition(xml);
    }

    /** The definition an XML document describes. */
    public NdConfigDefinition loadConfigDefinition(String xml) {
        try {
            NdDynObjModel model = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(new StringReader(xml));
            NdDynObjObject[] objects = model.getDynObjObjects();
            // Zero objects or several objects are both rejected, so a document holding two
            // definitions fails instead of loading the first.
            if (objects.length != 1)
                throw new NdDeploymentRuntimeException("A definition document holds one definition, not " + objects.length);
            NdDynObjConfigLoader loader = new NdDynObjConfigLoader();
            loader.setClassSearchPrefixes(NdConfigDefinition.CLASS_SEARCH_PREFIXES, null, null);
            loader.setAllowUnusedValues(true);
            Object definition = loader.create(objects[0]);
            // The created object may be any class the prefixes resolve to, so it is type-checked
            // before the cast.
            if (!(definition instanceof NdConfigDefinition))
                throw new NdDeploymentRuntimeException(objects[0].getDynObjClass().getName() + " is no definition");
            if (definition instanceof NdDeploymentConfigDefinition)
                ((NdDeploymentConfigDefinition) definition).setEnvironmentMgr(environmentMgr);
            return (NdConfigDefinition) definition;
        }
        catch (NdDynObjModelXMLException ex) {
            throw new NdDeploymentRuntimeException(ex);
        }
        catch (ReflectiveOperationException ex) {
            throw new NdDeploymentRuntimeException(ex);
        }
        catch (java.beans.IntrospectionException ex) {
            throw new NdDeploymentRuntimeException(ex);
        }
    }
}
