package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * Interface for functional data interchange source.
 */
public interface NdRuleExchangerFunctionalSource extends NdRuleExchangerBaseSource {
    /**
     * Returns number of functional elements emitted by this source.  Each element
     * would be exported into separate functional object (table, tree, or function),
     * with an advisor set containing multiple functional objects.
     */
    public int getFunctionalCount()
            throws NdRuleExchangerException;

    /**
     * Gets comments attached to functional element in original rule set.  It is
     * up to data interchange module implementation on how to put comments for
     * particular functional elements.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     */
    public String[] getFunctionalComments(int elementIndex)
            throws NdRuleExchangerException;

    /**
     * Returns desired functional element name.  User-supplied code has to
     * validate all names, replacing illegal or conflicting identifiers
     * within destination functional object, local variables, etc.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     */
    public String getDesiredFunctionalName(int elementIndex)
            throws NdRuleExchangerException;

    /**
     * Sets functional name of functional element in generated rule set.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     * @param actualName   Actual object set name, outputed based on desired name and used
     *                     naming convention.
     */
    public void setActualFunctionalName(int elementIndex, String actualName)
            throws NdRuleExchangerException;

    /**
     * Returns AD type of return value for specified functional element.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     */
    public NdExternalTypeDescriptor getFunctionalReturnType(int elementIndex)
            throws NdRuleExchangerException;

    /**
     * Returns method signature of functional object including return type and names
     * and types of all parameters.
     */
    public NdExtendedExternalMethodSignature getFunctionalSignature(int elementIndex)
            throws NdRuleExchangerException;

    /**
     * Returns number of local variables of functional object.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     */
    public int getLocalVariableCount(int elementIndex)
            throws NdRuleExchangerException;

    /**
     * Returns type of specified local variable.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     * @param variableIndex  Index of local variable.
     */
    public NdExternalTypeDescriptor getLocalVariableType(int elementIndex, int variableIndex)
            throws NdRuleExchangerException;

    /**
     * Returns desired name for specified local variable.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     * @param objectIndex  Index of local variable.
     */
    public String getDesiredLocalVariableName(int elementIndex, int objectIndex)
            throws NdRuleExchangerException;

    /**
     * Sets actual name of local variable in generated rule set.
     *
     * @param functionalIndex Index of functional element returned by getFunctionalCount().
     * @param objectIndex     Index of local object.
     * @param actualName      Actual local variable name, outputed based on desired name
     *                        and selected naming convention.
     */
    public void setActualLocalVariableName(int functionalIndex, int objectIndex, String actualName)
            throws NdRuleExchangerException;

    /**
     * Returns initial value (as supplied by AD object accessor) for the specified
     * local variable.  Returned value could be AD string or collection, which would
     * be transcoded into corresponding Java constructs.
     *
     * @param functionalIndex Index of functional element returned by getFunctionalCount().
     * @param objectIndex     Index of local object.
     */
    public Object getLocalVariableInitialValue(int functionalIndex, int objectIndex)
        throws NdRuleExchangerException;

    /**
     * Returns number of local objects of functional object.  Note that AD
     * local objects usually become variables in generated code, though there
     * is no strict requirement to this (i.e. some data interchange modules
     * could literally re-create AD object hierarchy).
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     */
    public int getLocalObjectCount(int elementIndex)
            throws NdRuleExchangerException;

    /**
     * Returns type of specified local object.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     * @param objectIndex  Index of local object.
     */
    public NdExternalTypeDescriptor getLocalObjectType(int elementIndex, int objectIndex)
            throws NdRuleExchangerException;

    /**
     * Returns desired name for specified local object.
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     * @param objectIndex  Index of local object.
     */
    public String getDesiredLocalObjectName(int elementIndex, int objectIndex)
            throws NdRuleExchangerException;

    /**
     * Sets actual name of local object in generated rule set.
     *
     * @param functionalIndex Index of functional element returned by getFunctionalCount().
     * @param objectIndex     Index of local object.
     * @param actualName      Actual local object name, outputed based on desired name and used
     *                        naming convention.
     */
    public void setActualLocalObjectName(int functionalIndex, int objectIndex, String actualName)
            throws NdRuleExchangerException;

    /**
     * Returns functional object execution mode (hybrid, forward, or backward).
     *
     * @param elementIndex Index of functional element returned by getFunctionalCount().
     */
    public int getFunctionalExecutionMode(int elementIndex)
            throws NdRuleExchangerException;
}
