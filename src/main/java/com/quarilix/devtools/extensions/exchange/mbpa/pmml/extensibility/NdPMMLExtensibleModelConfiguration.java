/*
 * Builds rule-project resources for one PMML model node. gather locates the model's object under a
 * host object and hands it to each registered child entity. create then lets those entities emit
 * their resources against the same object. processDataTransformations turns local and global
 * derived fields and defined functions into function and variable resources. The located object is
 * kept in pmmlObject, so create and processDataTransformations do nothing until a gather has found
 * one, and every generated resource is added to the project and then built, with checked failures
 * rethrown as NdWrappedRuntimeException.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

/*
 * The class handles the extensibility aspect of the PMML model
 */

public class NdPMMLExtensibleModelConfiguration extends NdPMMLExternalExtensibleModel implements NdPMMLExtensibleEntityConfiguration

{

    private String                  modelName2;
    private Element            elt;
    private NdPmmlExternalModel._LocalTransformation
        localTransformation;

    /**
     * Set by gather to the first matching object; while null, create and
     * processDataTransformations return at once.
     */
    private NdDynObjObject pmmlObject;
    /**
     * Child entity configurations, starting empty and grown only by addEntities; gather and create
     * visit them in array order.
     */
    private NdPMMLExtensibleEntityConfiguration[]           entities = new NdPMMLExtensibleEntityConfiguration[0];
    /**
     * Model supplied at construction; only the SAS-function flag is delegated to it.
     */
    private NdPMMLExternalExtensibleModel            externalModel;

    public NdPMMLExtensibleModelConfiguration(NdPMMLExternalExtensibleModel model)
    {
        super();
        externalModel = model;

    }

    public void setName(String name)
    {
        modelName2 = name;

    }

    public void setElt(Element elt2)
    {
        elt = elt2;

    }

    public Element getElt()
    {
        return elt;
    }

    /**
     * A model configuration yields no single resource, so this always returns null.
     */
    public NdDevResource getCreatedResource()
    {
        return null;
    }

    public NdPmmlExternalModel._LocalTransformation getLocalTransformation()
    {
        return localTransformation;
    }

    public void gather(NdDynObjObject host) throws Exception
    {
        // Only the first object matching the element's names is used; if none matches, pmmlObject
        // keeps its previous value and no entity is gathered.
        NdDynObjObject[] pmmlObjects = getPmmlObject(host, _getNamesFromElt(elt, false, false));
        if (pmmlObjects.length == 0)
            return;
        pmmlObject = pmmlObjects[0];

        for (int i = 0; i < entities.length; ++i)
        {
            // Entities are gathered against the model's object, not the host, so their lookups
            // start one level down.
            entities[i].gather(pmmlObject);
        }
    }

    public void create(NdDynObjObject host) throws Exception
    {
        if (pmmlObject == null)
            return;

        for (int i = 0; i < entities.length; ++i)
        {
            entities[i].create(pmmlObject);
        }

    }

    /**
     * Appends to the existing children in order by copying both arrays into a new one, so 2
     * existing plus 3 new give 5 with the new ones at indexes 2 to 4; a null or empty argument
     * leaves the list unchanged.
     */
    public void addEntities(NdPMMLExtensibleEntityConfiguration entities2[])
    {
        if (entities2 == null || entities2.length == 0)
            return;

        NdPMMLExtensibleEntityConfiguration[] totalEntities = new NdPMMLExtensibleEntityConfiguration[entities.length + entities2.length];

        System.arraycopy(entities, 0, totalEntities, 0, entities.length);
        System.arraycopy(entities2, 0, totalEntities, entities.length, entities2.length);
        entities = totalEntities;

    }

    /**
     * Does nothing before a successful gather; otherwise builds the local transformation function
     * first and the global one second.
     */
    public void processDataTransformations()
    {
        if (pmmlObject == null)
            return;

        buildLocalTransformations();
        buildGlobalTransformations();
    }

    private void buildLocalTransformations()
    {
        try
        {
            // Checked exceptions are wrapped as NdWrappedRuntimeException because this method
            // declares none.
            localTransformation = processLocalTransformations(pmmlObject);
        }
        catch (Exception e)
        {
            throw new NdWrappedRuntimeException(e);
        }

        // Without a local transformation or its derived fields, no local function is generated.
        if (localTransformation == null || localTransformation.getDerivedFields() == null)
        {
            return;
        }

        addDerivedFieldFunction(localTransformation.getDerivedFields(),
                                "localTransformations",
                                NdStrings.getMessage("LocalTransformationsFunctionComment"));
    }

    private void buildGlobalTransformations()
    {
        // _transformDictionary is inherited state; when it is null neither the global
        // derived-field function nor any defined function is generated.
        if (_transformDictionary == null)
            return;

        addDerivedFieldFunction(_transformDictionary.getDerivedFields(),
                                "globalTransformations",
                                NdStrings.getMessage("GlobalTransformationsFunctionComment"));

        NdPmmlExternalModel._DefineFunction[] defineFunctions = _transformDictionary.getDefineFunctions();
        NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();

        // Each defined function becomes its own function resource: a legal, unique name, the
        // return type as content, one parameter resource per argument in index order, and its SRL
        // as body, then it is added to the project and built.
        for (int i = 0; i < defineFunctions.length; i++)
        {
            NdDevFunctionResource resource = new NdDevFunctionResource(resourceManager);

            resource.setName(getActualSrlName(getLegalSRLName(defineFunctions[i].getName())));
            resource.setContentString(getFunctionReturnType(defineFunctions[i].getName()));

            int count = getFunctionParmCount(defineFunctions[i].getName());
            for (int index = 0; index < count; index++)
            {
                String parmName = getFunctionParmName(defineFunctions[i].getName(), index);
                NdDevParameterResource parmResource = new NdDevParameterResource(resourceManager);
                parmResource.setName(parmName);
                parmResource.setContentString(getFunctionParmType(defineFunctions[i].getName(), index));
                resource.addResource(parmResource);
            }

            resource.setBody(getSRL(defineFunctions[i].getName()));

            addResourceToProject(resource);

            try
            {
                getBuilderContext().getBuilder().buildResource(this,
                                                               resource,
                                                               true);
            }
            catch (Exception e)
            {
                throw new NdWrappedRuntimeException(e);
            }

        }

    }

    /**
     * Generates one void function named from functionIdentifier. Its parameters are the distinct
     * fields referenced by all given derived fields, its body is their concatenated SRL, and each
     * derived field also becomes a project variable. Null or empty input generates nothing.
     */
    private void addDerivedFieldFunction(NdPmmlExternalModel._DerivedField[] fields,
                                         String functionIdentifier,
                                         String comment)
    {
        if (fields == null || fields.length == 0)
            return;

        NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();
        String actualSRLName = getActualSrlName(functionIdentifier);
        NdDevFunctionResource resource = new NdDevFunctionResource(resourceManager);
        resource.setName(actualSRLName);
        resource.setComments(comment);
        resource.setContentString("void");

        StringBuffer buffer = new StringBuffer(200);
        Vector parameters = new Vector();

        for (int i = 0; i < fields.length; i++)
        {
            String[] params = fields[i].getReferencedField();

            for (int paramIndex = 0; paramIndex < params.length; paramIndex++)
            {
                // Parameters are deduplicated by equals across all fields: fields referencing [x,
                // y] and [y, z] yield parameters x, y, z in that order.
                if (parameters.contains(params[paramIndex]))
                    continue;

                parameters.addElement(params[paramIndex]);

                NdDevParameterResource parmResource = new NdDevParameterResource(resourceManager);
                parmResource.setName(generateSRLName(params[paramIndex]));
                parmResource.setContentString(getSRLType(getDataType(params[paramIndex])));
                resource.addResource(parmResource);
            }

            NdDevVariableResource variable = new NdDevVariableResource(resourceManager);
            String definition = fields[i].getDefinition();
            // The definition must have the form "name is a type.": for "score is a real." the name
            // is "score". The type skips the six characters of " is a " and stops before the last
            // period, giving "real".
            variable.setName(definition.substring(0, definition.indexOf(" is a")));
            variable.setContentString(definition.substring(definition.indexOf(" is a ") + 6,
                                                           definition.lastIndexOf(".")));
            // The field is pushed onto its expression before its SRL text is read on the next
            // step.
            fields[i].getExp().push(fields[i]);

            buffer.append(fields[i].getSRL());
            buffer.append("\n");

            // Each variable is added and built inside the loop, before the enclosing function,
            // which is built last once its body holds every field's SRL.
            addResourceToProject(variable);

            try
            {
                getBuilderContext().getBuilder().buildResource(this,
                                                               variable,
                                                               true);
            }
            catch (Exception e)
            {
                throw new NdWrappedRuntimeException(e);
            }

        }

        resource.setBody(buffer.toString());

        addResourceToProject(resource);

        try
        {
            getBuilderContext().getBuilder().buildResource(this,
                                                           resource,
                                                           true);
        }
        catch (Exception e)
        {
            throw new NdWrappedRuntimeException(e);
        }

    }

    /**
     * Turns a field's inline DerivedField into a standalone function of its referenced field that
     * returns the derived value; fields without a DerivedField property are ignored. Only the
     * first derived field and its first referenced field are used.
     */
    public void processInlineTransform(NdDynObjObject field) throws Exception
    {
        if (!field.hasPropertyValue("DerivedField"))
            return;

        Object fields = null;
        NdPmmlExternalModel._DerivedField df = _processDerivedFields(field)[0];

        NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();
        // For a referenced field "age" the name starts as "age_inlineTransformation" before being
        // made legal; it is also stored as the derived field's name, which the local variable
        // below reuses.
        String actualFieldName = getLegalSRLName(df.getReferencedField()[0] + "_inlineTransformation");
        df.setName(actualFieldName);
        String actualSRLName = getActualSrlName(actualFieldName);

        NdDevFunctionResource resource = new NdDevFunctionResource(resourceManager);
        resource.setName(actualSRLName);
        resource.setComments(NdStrings.formatMessage("InlineTransformFunctionComment", df.getReferencedField()[0]));
        resource.setContentString(getSRLType(df.getType()));

        StringBuffer buffer = new StringBuffer(200);

        NdDevParameterResource parmResource = new NdDevParameterResource(resourceManager);
        parmResource.setName(generateSRLName(df.getReferencedField()[0]));
        parmResource.setContentString(getSRLType(getDataType(df.getReferencedField()[0])));
        resource.addResource(parmResource);
        df.getExp().push(df);

        String fieldName = generateSRLName(df.getName());

        // With local "v" and type "real" the body begins "v is a real.", then holds the derived
        // field's SRL and ends "return v.".
        buffer.append(fieldName + " is a " + resource.getContentString() + ".\n");
        buffer.append(df.getSRL());
        buffer.append("return " + fieldName + ".\n");

        resource.setBody(buffer.toString());

        addResourceToProject(resource);

        try
        {
            getBuilderContext().getBuilder().buildResource(this,
                                                           resource,
                                                           true);
        }
        catch (Exception e)
        {
            throw new NdWrappedRuntimeException(e);
        }

    }

    /**
     * Both accessors delegate to the model passed to the constructor, so the flag lives on that
     * object.
     */
    public boolean hasSASFunctions()
    {
        return externalModel.hasSASFunctions();
    }

    public void setHasSASFunctions(boolean hasSASFunctions)
    {
        externalModel.setHasSASFunctions(hasSASFunctions);
    }

}
