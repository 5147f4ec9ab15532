/*
 * Turns a process's input and output type maps into argument records, deciding for each one its
 * class name and whether that class is generated. Each type name is stripped of its prefix and
 * then looked up in the process's data-object schema configs. Failing that, it is classed as
 * primitive or generated. Input arguments accumulate in a list, while a single output argument is
 * kept. The edit context reads these through getInputArgs and getOutputArg.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.engines.rules.NdAdvisorExternalPrimitiveType;
import com.quarilix.engines.rules.java.NdAdvisorJavaTypes;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;
import com.hnc.core.common.dataobject.config.DataObjectSchemaConfig;
import com.hnc.core.server.activity.deploy.ProcessServiceMetaData;

import java.util.Map;
import java.util.Vector;

public class NdMBPAProcessInfo
{
    private String name;
    private Vector inputArgs;
    private NdMBPAProcessArgInfo outputArg;

    public NdMBPAProcessInfo(ProcessServiceMetaData meta, String name, Map inputs, Map outputs)
    {
        this.name = name;
        inputArgs = new Vector();
        outputArg = null;

        // Keys are visited in the map's key-set order, so getInputArgs returns them in the order
        // the supplied map yields.
        Object[] inKeys = inputs.keySet().toArray();
        for (int i = 0; i < inKeys.length; i++)
        {
            String inType = (String) inputs.get(inKeys[i]);
            // Text up to the first colon is dropped: ns:Order gives Order, and a type with no
            // colon is kept whole because indexOf returns -1.
            int index = inType.indexOf(':');
            String inTypeNormalized = inType.substring(index + 1);
            String inClass = "";
            boolean generate = false;

            try
            {
                // A matching schema config wins: its class name is used and marked generated.
                // Otherwise a primitive type keeps its own name ungenerated, and any other type
                // keeps its name but is marked generated.
                DataObjectSchemaConfig schemaConfig = (DataObjectSchemaConfig)
                    meta.getDataObjectSchemaConfigs().get(inTypeNormalized);
                if (schemaConfig != null)
                {
                    inClass = schemaConfig.getClassName();
                    generate = true;
                }
                else if (isPrimitiveType(inTypeNormalized))
                {
                    inClass = inTypeNormalized;
                }
                else
                {
                    inClass = inTypeNormalized;
                    generate = true;
                }
            }
            catch (Exception e)
            {
                // If the schema lookup throws, the same primitive-or-generated choice is made
                // without a schema.
                if (isPrimitiveType(inTypeNormalized))
                {
                    inClass = inTypeNormalized;
                }
                else
                {
                    inClass = inTypeNormalized;
                    generate = true;
                }
            }

            // The key is the raw map key; the display name comes from the InputArgName string
            // formatted with that key.
            addInputArg(new NdMBPAProcessArgInfo((String) inKeys[i],
                NdSrlGenStrings.formatWithArg("mbpa", "InputArgName", inKeys[i]), inClass, generate));
        }

        Object[] outKeys = outputs.keySet().toArray();
        // Each output replaces the previous one, so with several outputs only the last key visited
        // is kept.
        for (int i = 0; i < outKeys.length; i++)
        {
            String outType = (String) outputs.get(outKeys[i]);
            int index = outType.indexOf(':');
            String outTypeNormalized = outType.substring(index + 1);
            String outClass = "";
            boolean generate = false;

            try
            {
                DataObjectSchemaConfig schemaConfig = (DataObjectSchemaConfig)
                    meta.getDataObjectSchemaConfigs().get(outTypeNormalized);
                if (schemaConfig != null)
                {
                    outClass = schemaConfig.getClassName();
                    generate = true;
                }
                else if (isPrimitiveType(outTypeNormalized))
                {
                    outClass = outTypeNormalized;
                }
                else
                {
                    outClass = outTypeNormalized;
                    generate = true;
                }
            }
            catch (Exception e)
            {
                if (isPrimitiveType(outTypeNormalized))
                {
                    outClass = outTypeNormalized;
                }
                else
                {
                    outClass = outTypeNormalized;
                    generate = true;
                }
            }
            catch (Throwable e)
            {
                // Throwables that are not Exceptions are wrapped here; in the input loop they
                // propagate unwrapped.
                throw new NdWrappedRuntimeException(e);
            }

            setOutputArg(new NdMBPAProcessArgInfo((String) outKeys[i],
                NdSrlGenStrings.formatWithArg("mbpa", "OutputArgName", outKeys[i]), outClass, generate));
        }
    }

    /**
     * A type counts as primitive only when it loads and the advisor maps it to a primitive
     * external type; any load or mapping exception means not primitive. For example, int[] is
     * checked as int.
     */
    private boolean isPrimitiveType(String typeName)
    {
        boolean primitive = false;

        String typeCheck = typeName;
        if (typeName.endsWith("[]"))
        {
            // This will only work for one-dimensional arrays!!!
            typeCheck = typeName.substring(0, typeName.lastIndexOf("[]"));
        }

        try
        {
            Class checkClass = NdBaseObject.loadClassOrType(typeCheck);
            NdExternalTypeDescriptor descr =
                NdAdvisorJavaTypes.getAdvisorImplementationType(checkClass);
            if (descr instanceof NdAdvisorExternalPrimitiveType)
            {
                primitive = true;
            }
        }
        catch (Exception ignore)
        {}

        return primitive;
    }

    private void addInputArg(NdMBPAProcessArgInfo arg)
    {
        inputArgs.addElement(arg);
    }

    private void setOutputArg(NdMBPAProcessArgInfo arg)
    {
        outputArg = arg;
    }

    public String getName()
    {
        return name;
    }

    public NdMBPAProcessArgInfo[] getInputArgs()
    {
        // Returns a fresh copy, so changes to the array do not touch the stored list.
        NdMBPAProcessArgInfo[] argInfos = new NdMBPAProcessArgInfo[inputArgs.size()];
        inputArgs.copyInto(argInfos);
        return argInfos;
    }

    public NdMBPAProcessArgInfo getOutputArg()
    {
        return outputArg;
    }

    public boolean isDeployable()
    {
        // A flow counts as deployable only with at least one input and an output.
        return inputArgs.size() > 0 && outputArg != null;
    }
}
