/*
 * Represents one ruleflow variable as a resource labelled with its name, type and value. The label
 * text is formatted once in the constructor from the given arguments. When the value is an object
 * proxy, loadResources attaches a child resource for that object. lookupExecutionEntity then
 * returns the child's entity instead of this resource's own.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.ide.Labelled;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.util.NdValueException;

public class NdDevRuleflowVariableResource
    extends NdDevResource
    implements Labelled
{
    public NdDevRuleflowVariableResource(NdDevResourceManager manager,
                                         String variableName,
                                         String variableType,
                                         Object value)
    {
        // formatLabel is static and takes the arguments directly because the fields are not
        // assigned until after super returns.
        super(manager, formatLabel(variableName, variableType, value), NdDevImage.getImage("Variable"));

        this.value         = value;
        this.variableName  = variableName;
        this.variableType  = variableType;
    }

    protected void loadResources()
    {
        // Values that are not object proxies get no children. For a proxy, an existing resource
        // found in the lookup table is reused. Otherwise a static object class gets a resource
        // from the advisor factory, and any other class gets one from the session object manager.
        if (value instanceof NdObjectDevProxy) {
            NdObjectDevProxy op = (NdObjectDevProxy) value;
            NdDevDynamicObjectResource sr =
                (NdDevDynamicObjectResource) getResourceLookupTable().find(op);

            if (sr != null) {
                addResource(sr);
            } else {
                NdClass oc = op.getNdClass();
                NdDevAdvisorResourceFactory factory = getResourceManager().getBuilderContext().getAdvisorResources();

                if (oc instanceof NdStaticObjectClass) {
                    addResource(factory.createStaticObjectResource((NdStaticObjectClass) oc));
                } else {
                    addResource(getResourceManager().getSessionObjectManager().createResourceFor(op, oc));
                }
            }
        }
    }

    public Object lookupExecutionEntity()
    {
        Object entity;
        NdDevResource[] resources = getResources();

        // Only the first child is consulted; each loadResources pass adds at most one child.
        if (resources.length > 0)
            entity = resources[0].lookupExecutionEntity();
        else
            entity = super.lookupExecutionEntity();

        return entity;
    }

    public String getVariableName()
    {
        return variableName;
    }

    public String getValueText()
    {
        return describeValue(value);
    }

    public String getVariableType()
    {
        return variableType;
    }

    /* Labelled: the debugger shows the name, the declared type and the value. */
    public String getKindLabel()
    {
        return getVariableName();
    }

    public String getQualifiedLabel()
    {
        return getVariableType();
    }

    public String getValueExpression()
    {
        return getValueText();
    }

    private static String describeValue(Object value)
    {
        String result;

        // An NdValueException is shown by its name; anything else goes through String.valueOf, so
        // null becomes the text null.
        if (value instanceof NdValueException)
            result = ((NdValueException)value).getName();
        else
            result = String.valueOf(value);

        return result;
    }

    private static String formatLabel(String variableName,
                                      String variableType,
                                      Object value)
    {
        // Example: name count, type int and value 3 give count : int (= 3).
        StringBuffer result = new StringBuffer(variableName);

        result.append(" : ");
        result.append(variableType);
        result.append(" (= ");
        result.append(describeValue(value));
        result.append(")");

        return result.toString();
    }

    private Object value;
    private String variableName;
    private String variableType;
}
