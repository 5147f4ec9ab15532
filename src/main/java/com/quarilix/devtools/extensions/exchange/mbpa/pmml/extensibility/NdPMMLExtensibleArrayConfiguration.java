package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.dynobj.NdDynObjObject;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The NdPMMLExtensibleArrayConfiguration class represents the configuration of an array entity. It gathers
 * the array values from the PMML objects and creates a static object resource that holds them as a fixed
 * array, initialized either from individual instances or from a (possibly sparse) PMML array.
 */
public class NdPMMLExtensibleArrayConfiguration extends NdPMMLExternalExtensibleModel implements NdPMMLExtensibleEntityConfiguration
{
    private String name;
    private Element elt;
    private String count;
    private String type;
    private boolean sparse;
    private String defaultValue;
    private String indices;
    private String entries;
    private SrlObjectSpec srlObject;
    private NdPMMLExtensibleEntityConfiguration objectType;
    private Vector instances = new Vector();
    private NdDevStaticObjectResource createdResource;
    boolean pmmlArray = false;

    /**
     * Retrieves the name of this array. If the name has been set, the name is returned;
     * otherwise 'Array' is returned.
     */
    public String getName()
    {
        // An unset name falls back to the fixed name "Array", so unnamed arrays all resolve to the
        // same base name before getActualSrlName adjusts it.
        return (name == null) ? "Array" : name;
    }

    /**
     * Sets the name of this array.
     *
     * @param name  the name of the array.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the array element specification for this array.
     *
     * @param elt   the elt element specification for this array.
     */
    public void setElt(Element elt)
    {
        this.elt = elt;
    }

    /**
     * Retrieves the array element specification for this array.
     */
    public Element getElt()
    {
        return elt;
    }

    /**
     * Sets the name of the field that gives the length of the array.
     *
     * @param count    the name of the count field.
     */
    public void setCount(String count)
    {
        this.count = count;
    }

    /**
     * Retrieves the name of the field that gives the length of the array.
     */
    public String getCount()
    {
        return count;
    }

    /**
     * Sets the type of the entries in the array.
     *
     * @param type     a String representing the entry type of the array.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Retrieves the type of entries in this array as a String.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Indicates, if true, that this array is a sparse array, given by a list of indices
     * and a list of the entries at those indices.
     *
     * @param sparse    a boolean flag indicating whether or not this array is sparse.
     */
    public void setSparse(boolean sparse)
    {
        this.sparse = sparse;
    }

    /**
     * Sets the name of the property that holds the default value for the elements of a sparse
     * array. If the property is absent, the default value is zero.
     */
    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /**
     * Sets the name of the sub-object that holds the (one-based) indices of the entries
     * of a sparse array.
     *
     * @param indices the name of the sub-object that contains the indices.
     */
    public void setIndices(String indices)
    {
        this.indices = indices;
    }

    /**
     * The entries setting is a string that gives the name of the object containing the values from the
     * sparse array; these values are stored in the same order as the indices
     * listed in the indices array.
     *
     * @param entries    a String giving the name of the embedded object that holds the entries.
     */
    public void setEntries(String entries)
    {
        this.entries = entries;
    }

    /**
     * Sets the srlObject specification, which is used to determine the initial name of the array.
     *
     * @param srlObject   the srlObject specification.
     */
    public void setSrlObject(SrlObjectSpec srlObject)
    {
        this.srlObject = srlObject;
    }

    /**
     * Specifies the type object that is used for the entries of the array.
     *
     * @param objectType   the type object to use for the array entries.
     */
    public void setObjectType(NdPMMLExtensibleEntityConfiguration objectType)
    {
        this.objectType = objectType;
    }

    /**
     * Indicates whether this array is a PMML array object.
     *
     * @param pmmlArray   a boolean flag representing whether the array is a PMML object.
     */
    public void setPmmlArray(boolean pmmlArray)
    {
        this.pmmlArray = pmmlArray;
    }

    /**
     * This method retrieves the type-specific object that applies to the entries in this array,
     * taken from the first Type element that has a Class.
     *
     * @param object     the object to search for a type in.
     *
     * @return  the entity type for the entries in this array.
     */
    public NdPMMLExtensibleEntityConfiguration processObjectType(NdDynObjObject object) throws Exception
    {
        NdDynObjObject typeObject;

        Vector typeObjects = getElements(object, "Type");
        for (int i = 0; i < typeObjects.size(); i++)
        {
            typeObject = (NdDynObjObject) typeObjects.elementAt(i);

            // Only the first Type element that has a Class is used, and only the first
            // configuration that processClass returns; later Type elements are ignored.
            if (typeObject.hasPropertyValue("Class"))
                return processClass(typeObject)[0];
        }

        // no Type element with a Class was found; report an error.

        addError(NdStrings.getMessage("ArrayTypeNotSupported"));

        // Callers get null after the error is recorded and must handle an array with no entry
        // type.
        return null;
    }

    /**
     * Returns the resource created by this entity type.
     */
    public NdDevResource getCreatedResource()
    {
        return createdResource;
    }

    /**
     * The gather phase, which collects the objects that hold the values of this array. If an
     * object type is supplied, then objectType.gather() is called for each of these objects.
     */
    public void gather(NdDynObjObject object) throws Exception
    {
        // An explicitly set type takes precedence; the element spec supplies it only when none was
        // configured.
        if (type == null)
            type = getTypeFromElt(elt);

        // find all objects of the named type...

        NdDynObjObject[] objects = getPmmlObject(object, _getNamesFromElt(elt, false, false));

        // if no objects were found and the object itself is of the single named class,
        // use the object itself.

        if (objects.length == 0 &&
                _getNamesFromElt(elt, false, false).length == 1 &&
                object.getDynObjClass().getName().equals(_getNamesFromElt(elt, false, false)[0]))
        {
            // This fallback applies only when the spec names exactly one class. The object itself
            // then becomes the single array source.
            objects = new NdDynObjObject[1];
            objects[0] = object;
        }

        // for each object, add an instance of the object, and gather the subobjects...

        if (objects != null && objects.length > 0)
        {
            for (int i = 0; i < objects.length; i++)
            {
                // Each instance keeps both the enclosing object and the matched object, so
                // getInstances can later pick the matches for a given enclosing object.
                instances.addElement(new ObjectPair(object, objects[i]));

                // process inline transforms of these entities...

                getCurrentModel().processInlineTransform(objects[i]);

                // process subobjects...

                if (objectType != null)
                    objectType.gather(objects[i]);
            }
        }
    }

    /**
     * Creates the static object resource that implements the array and adds it to the project.
     */
    public void create(NdDynObjObject object) throws Exception
    {
        // With no gathered instances no resource is created, and getCreatedResource keeps
        // returning null.
        if (instances.size() == 0)
            return;

        if (objectType != null)
        {
            NdDynObjObject[] objects = getInstances(instances, object);
            for (int i = 0; i < objects.length; i++)
            {
                objectType.create(objects[i]);
                // Each created entry resource overwrites the type, so the content string of the
                // last one becomes the element type.
                if (objectType.getCreatedResource() != null)
                    type = ((NdDevStaticObjectResource) objectType.getCreatedResource()).getContentString();
            }
        }

        NdDevResourceManager resources = getBuilderContext().getResources();

        // This local hides the name field; the resource gets the adjusted SRL name, not the raw
        // configured one.
        String name = getActualSrlName(getName());

        createdResource = new NdDevStaticObjectResource(resources);
        // Order matters here. getSize runs first and may switch this array to a PMML array and set
        // type to "type". Both getType(object) below and getInitializer rely on that switch. For
        // example, the content might read "fixed array of 3 real".
        createdResource.setContentString("fixed array of " + getSize(object) + " " +
                (objectType == null ? getSRLType(getType(object)) : type));
        createdResource.setName(name);

        StringBuffer code = new StringBuffer(100);
        code.append(getInitializer(object));

        createdResource.setTextFromString(code.toString());

        // now add the resource...

        addResourceToProject(createdResource);

        // The event is fired only after the resource has been added to the project.
        getBuilderContext().getResourceEvents().fireFlagEvent(this, createdResource, false);
    }

    /**
     * For a given object, returns the initializer for the array, which encodes the values that
     * should be used. A PMML array is read from the PMML array values; otherwise the values are
     * taken from the instances of the array.
     *
     * @param object   the object from which the array values are drawn.
     *
     * @return  an initializer string representing the values from the object for this array.
     */
    public String getInitializer(NdDynObjObject object) throws Exception
    {
        // pmmlArray may have been set as a side effect of getSize during create, not only by
        // configuration.
        if (pmmlArray)
            return getInitializerFromPmmlArray(object);

        return getInitializerForArray(object);
    }

    /**
     * Retrieves the initializer for an object that uses a single array for it's data source.
     *
     * @param object    the object used as the source for the array data.
     *
     * @return  String   the array initializer.
     */
    public String getInitializerForArray(NdDynObjObject object) throws Exception
    {
        String value;
        StringBuffer initializer = new StringBuffer(100);

        // if the Type references an object type, then we need to use the objects
        // as initializers.

        if (objectType != null)
        {
            // the instance object resources of a class configuration give the names
            // of the static object resources used as array entries...

            if (objectType instanceof NdPMMLExtensibleClassConfiguration)
            {
                // Entries come only from class configurations. Any other objectType yields an
                // empty initializer.
                Vector instanceObjectVector = ((NdPMMLExtensibleClassConfiguration) objectType).getInstanceObjectResources();
                NdDevStaticObjectResource[] instanceObjects = new NdDevStaticObjectResource[instanceObjectVector.size()];
                instanceObjectVector.copyInto(instanceObjects);

                // Each entry names a static object resource. For example, "it[0] = Inst1.\n" with
                // one statement per line.
                for (int i = 0; i < instanceObjects.length; i++)
                    initializer.append("it[").append(i).append("] = ").append(instanceObjects[i].getName()).append(".\n");
            }
        }
        else
        {
            // if we don't have a type object, then iterate across all the instances of the
            // object and extract the values from the field...

            NdDynObjObject[] objects = getInstances(instances, object);

            for (int i = 0; i < objects.length; i++)
            {
                value = getTypedValue(objects[i], elt);

                // Values are formatted with the array-wide type, and statements are separated by
                // ". ".
                initializer.append("it[").append(i).append("] = ").append(formatValue(value, getType(object))).append(". ");
            }
        }

        return initializer.toString();
    }

    /**
     * Retrieves the initializer for an object that uses a PMML array as it's data source.
     *
     * @param object    the object used as the source for the array data.
     *
     * @return  String   the array initializer.
     */
    public String getInitializerFromPmmlArray(NdDynObjObject object) throws Exception
    {
        String[] values;
        NdDynObjObject[] objects = getInstances(instances, object);

        StringBuffer initializer = new StringBuffer(100);

        if (sparse)
        {
            // Sparse slots default to "0" when the default-value property is absent. A present
            // value is normalised through Double, so "5" becomes "5.0", and a non-numeric value
            // throws NumberFormatException.
            String defaultVal = "0";
            values = new String[getSize(object)];

            // This requires at least one instance. Only the first instance supplies the default,
            // indices and entries.
            if (objects[0].hasPropertyValue(defaultValue))
                defaultVal = Double.valueOf((String) objects[0].getPropertyValue(defaultValue)).toString();

            for (int i = 0; i < values.length; i++)
                values[i] = defaultVal;

            String[] indices = new String[0];
            String[] entries = new String[0];

            // Entries are read only when indices are present. The entries list must have at least
            // as many tokens as the indices list.
            if (objects[0].hasPropertyValue(this.indices))
            {
                indices = tokenizeValue((NdDynObjObject) objects[0].getPropertyValue(this.indices));
                entries = tokenizeValue((NdDynObjObject) objects[0].getPropertyValue(this.entries));
            }

            // Indices are one-based: index "1" fills values[0]. An index outside 1..size throws.
            for (int i = 0; i < indices.length; i++)
                values[Integer.parseInt(indices[i]) - 1] = entries[i];
        }
        else
            values = tokenizeValue(objects[0]);

        // now generate each element and add the result to the initializer...

        for (int i = 0; i < values.length; i++)
            initializer.append("it[").append(i).append("] = ").append(formatValue(values[i], getType(object))).append(". ");

        return initializer.toString();
    }

    /**
     * Retrieves the size of this array. This is used when creating the static object to determine
     * how many elements will be defined in the array.
     */
    public int getSize(NdDynObjObject object) throws Exception
    {
        // the size of an array of class instances is the number of instance objects.

        if (objectType != null && objectType instanceof NdPMMLExtensibleClassConfiguration)
            return ((NdPMMLExtensibleClassConfiguration) objectType).getInstanceObjectResources().size();

        // Otherwise, we check for several possibilities:
        //   1. the count field is present in the first instance. In that case, the array
        //      becomes a PMML array and its value is returned.
        //   2. the size can be read from the PMML array itself.
        //   3. the number of instances is returned.

        // clone the last elt specification, and change the reference to the 'count' field.

        Element eltSpec = (Element) getLastElement(elt).clone();

        // get the value of the count...

        if (count == null)
            count = "n";

        // The count field defaults to "n". The spec is cloned so that redirecting its reference
        // leaves elt untouched.
        eltSpec.setAttribute(count);

        String countValue = null;
        NdDynObjObject[] objects = getInstances(instances, object);
        if (objects.length > 0)
            countValue = getTypedValue(objects[0], eltSpec);

        if (countValue != null && countValue.length() > 0)
        {
            // A non-empty count field turns this into a PMML array. The "type" marker makes
            // getType read each case's 'type' field.
            if (!pmmlArray)
            {
                setPmmlArray(true);
                type = "type";
            }
            // At this point countValue is non-empty, so it is parsed; a non-numeric count throws
            // NumberFormatException.
            return (countValue == null || countValue.length() == 0 ? 0 : Integer.parseInt(countValue));
        }
        else if (countValue != null && countValue.length() == 0)
            return 0;

        // check the size of the PMML array...

        int n = getSizeFromPmmlArray(object);
        // A PMML array size of zero is treated as unknown and falls through to the instance count.
        if (n != 0)
            return n;

        // otherwise, we use the size of the number of instances of the object we found...

        return objects.length;
    }

    /**
     * Retrieves the size of a PMML array. This is used to determine the number of array elements when
     * stored as a PMML array object.
     */
    public int getSizeFromPmmlArray(NdDynObjObject object) throws Exception
    {
        String[] values;
        NdDynObjObject[] objects = getInstances(instances, object);

        // A sparse array's length comes only from its count field, so none is read here. A dense
        // array's length is its token count, which requires at least one instance.
        if (sparse)
            values = new String[0];
        else
            values = tokenizeValue(objects[0]);

        return values.length;
    }

    /**
     * Retrieves the type of objects in this array; this is used to generate the type specification 'Float' or 'Integer',
     * for example, used in the object resource to define the array.
     *
     * @param object    the object that represents the object that contains the array.
     *
     * @return   String the type of items in the array of SRL things.
     */
    public String getType(NdDynObjObject object)
    {
        String thisType = type;

        // "type" is a marker set in getSize, not a real type name. The element type is read from
        // the 'type' field of the first instance.
        if (type != null && type.equals("type"))
        {
            // the element spec is a type; we have to look in the case for the value
            // in order to correctly type the array

            Element eltSpec = (Element) getLastElement(elt).clone();

            // refer to the 'type' field...

            eltSpec.setAttribute(type);

            NdDynObjObject[] objects = getInstances(instances, object);
            // This needs at least one instance and returns whatever that field holds, possibly
            // null.
            thisType = getTypedValue(objects[0], eltSpec);
        }

        return thisType;
    }

    /**
     * The tokenizeValue method gathers the tokens in a string representation.  This is
     * used to gather the elements of an embedded field taken from the case when that
     * object is treated as a string.
     *
     * @param object    the object whose value is to be tokenized.
     *
     * @return  String[] the array of tokens read from the input text.
     */
    private String[] tokenizeValue(NdDynObjObject object)
    {
        // The double quote acts as a toggle. Outside quotes, whitespace and the quote split
        // tokens. Inside quotes, only the quote does, so the text `a "b c" d` yields a, b c, d.
        String whiteSpace = " \t\r\n\"";
        String quote = "\"";

        Vector tokens = new Vector();
        boolean returnTokens = true;
        String delims = whiteSpace;
        StringTokenizer tok;
        String value = "";

        try
        {
            // If reading $value throws, the value stays "" and no tokens result.
            value = (String) object.getPropertyValue("$value");
        }
        catch (Exception e)
        {
        }

        tok = new StringTokenizer(value, delims, returnTokens);

        while (tok.hasMoreTokens())
        {
            // Passing delims here switches the tokenizer's delimiter set for this and all later
            // tokens.
            String token = tok.nextToken(delims);

            if (token.equals(quote))
                if (delims.equals(whiteSpace))
                    delims = quote;
                else
                    delims = whiteSpace;
            else
            {
                // Delimiter tokens and blank or whitespace-only pieces are dropped. An empty
                // quoted string therefore produces no token.
                if (token != null && token.trim().length() > 0)
                    tokens.addElement(token);
            }
        }

        String[] theTokens = new String[tokens.size()];
        tokens.copyInto(theTokens);

        return theTokens;
    }

    /**
     * Returns the initial name of this array.
     */
    public String getInitialName()
    {
        // A srlObject spec takes precedence; otherwise the name is derived from the element spec.
        return (srlObject != null) ? getName(srlObject, elt) : getNameFromElt(elt);
    }

}
