/*
 * Generates project variables for a PMML element in two passes. gather records every object under
 * a host that matches the element as a (host, object) pair, runs the current model's inline
 * transform on it, and collects an initial value from an InitialValueEntry or a nested entity.
 * create then emits and builds one variable resource per recorded object. Its initial value comes
 * from the entry, from the nested entity's created resource, or is left empty. gather must run
 * before create for the same host, since create reads only the stored pairs.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

/*
 * This class is intended to handle the PMMLExtensible aspect of VariableEntity
 * 
 */

public class NdPMMLExtensibleVariableConfiguration extends NdPMMLExternalExtensibleModel implements NdPMMLExtensibleEntityConfiguration

{

    private String                              variableName;
    private Element                        elt;
    private String                              type;
    private InitialValueEntry                   initialValue;
    private NdPMMLExtensibleEntityConfiguration entity;
    private SrlObjectSpec                       srlObject;
    private NdDevVariableResource               createdResource;

    /**
     * (host, object) pairs recorded by gather and read by create; they accumulate across calls.
     */
    Vector                                      objectPairs = new Vector();

    public void setName(String name)
    {
        variableName = name;
    }

    public void setElt(Element elt2)
    {
        elt = elt2;

    }

    public Element getElt()
    {
        return elt;
    }

    public void setSrlObject(SrlObjectSpec spec)
    {
        srlObject = spec;

    }

    public void setValue(InitialValueEntry entry)
    {
        initialValue = entry;

    }

    public void setEntity(NdPMMLExtensibleEntityConfiguration entity2)
    {
        entity = entity2;

    }

    public void gather(NdDynObjObject host) throws Exception
    {
        // The type is read from the element on every gather, even when nothing matches.
        type = getTypeFromElt(elt);
        NdDynObjObject[] pmmlObject = getPmmlObject(host, _getNamesFromElt(elt, false, false));
        if (pmmlObject.length == 0)
            return;
        for (int i = 0; i < pmmlObject.length; ++i)
        {
            objectPairs.addElement(new ObjectPair(host, pmmlObject[i]));

            NdPMMLExtensibleModelConfiguration model = getCurrentModel();
            model.processInlineTransform(pmmlObject[i]);
            // An initial value entry takes precedence; a nested entity is gathered against the
            // host, not the matched object, once per match.
            if (initialValue != null)
            {
                initialValue.gatherValue(pmmlObject[i]);
            }
            else if (entity != null)
            {
                entity.gather(host);
            }

        }

    }

    public NdDevResource getCreatedResource()
    {
        return createdResource;
    }

    public void create(NdDynObjObject host) throws Exception
    {
        NdDevResourceManager manager = getBuilderContext().getResourceManager();
        NdDynObjObject[] pmmlObjects = getInstances(objectPairs, host);
        for (int i = 0; i < pmmlObjects.length; ++i)
        {
            // A new resource is made for each object, so after the loop createdResource holds the
            // last one.
            createdResource = new NdDevVariableResource(manager);
            createdResource.setName(getActualSrlName(getName(srlObject, elt)));
            createdResource.setContentString(getSRLType(getType()));
            String value = "";
            if (initialValue != null)
            {
                value = initialValue.resolveValue(pmmlObjects[i]);
                // String values are wrapped in double quotes, so a resolved abc becomes "abc".
                if (createdResource.getContentString().equals("string"))
                {
                    value = "\"" + value + "\"";
                }
            }
            else if (entity != null)
            {
                // The nested entity is created first; its resource name becomes the value, and its
                // content string, read through a cast to NdDevStaticObjectResource, replaces the
                // type.
                entity.create(host);
                value = entity.getCreatedResource().getName();
                createdResource.setContentString(((NdDevStaticObjectResource) entity.getCreatedResource()).getContentString());
            }

            createdResource.setInitialValue(value);

            addResourceToProject(createdResource);

            try
            {
                getBuilderContext().getBuilder().buildResource(this, createdResource, true);
            }
            catch (Exception e)
            {
                throw new NdWrappedRuntimeException(e);
            }

        }
    }

    public String getType()
    {
        return type;
    }

    /**
     * Builds an entry for each InitialValue child but returns only the first, or null when there
     * are none. eltName is null when no element was processed, and defaultValue is set only when a
     * value property exists.
     */
    public InitialValueEntry processInitialValue(NdDynObjObject field) throws Exception
    {
        Vector values = getElements(field, "InitialValue");
        InitialValueEntry[] entries = new InitialValueEntry[values.size()];
        for (int i = 0; i < values.size(); ++i)
        {
            NdDynObjObject f = (NdDynObjObject) values.elementAt(i);
            InitialValueEntry ent = new InitialValueEntry();
            ent.elt = processElement(f);
            ent.eltName = (ent.elt != null) ? getNameFromElt(ent.elt) : null;
            ent.defaultValue = f.hasPropertyValue("value") ? getDefaultValue(f, "value") : null;
            entries[i] = ent;

        }
        return entries.length > 0 ? entries[0] : null;
    }

    class InitialValueEntry

    {

        String       eltName;
        Element elt;
        String       type;
        String       defaultValue;
        Vector       instances = new Vector();   // <ObjectPair>

        private InitialValueEntry()
        {
        }

        public void gatherValue(NdDynObjObject host) throws Exception

        {
            // Nothing is recorded without an element. Otherwise the host is paired with its first
            // matching object, or with itself when none matches, so resolveValue still finds an
            // instance.
            if (elt != null)
            {
                type = getTypeFromElt(elt);
                NdDynObjObject[] pmmlObject = getPmmlObject(host, _getNamesFromElt(elt, false, false));
                if (pmmlObject != null && pmmlObject.length > 0)
                {
                    instances.addElement(new ObjectPair(host, pmmlObject[0]));

                }
                else
                {
                    instances.addElement(new ObjectPair(host, host));
                }
            }

        }

        public String resolveValue(NdDynObjObject host)
        {
            NdDynObjObject[] pmmlObjects = getInstances(instances, host);

            // Starts from the default value; with an element each instance overwrites it, so the
            // last instance wins and the default survives only with no element or no instances.
            String returnVal = defaultValue;
            for (int i = 0; i < pmmlObjects.length; ++i)
            {
                if (elt != null)
                {
                    returnVal = getTypedValue(pmmlObjects[i], elt);

                }
            }
            return returnVal;

        }

        public String getType2()
        {
            return type;
        }

    }

}
