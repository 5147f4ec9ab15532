// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdFunctionalItem;
import com.quarilix.engines.rules.NdParameter;
import com.quarilix.engines.rules.NdPattern;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;

/**
 * Holds the data of a stack frame and links its calling frame, but no field is ever assigned, so
 * every getter returns null and hasExpression always returns false.
 */
public class NdRemoteAllStackFramesData {
    private NdRule[] agendaEntryRules;
    private NdRemoteAllStackFramesData callingFrameData;
    private Object[] currentAgendaEntryPatternValues;
    private NdPattern[] currentAgendaEntryPatterns;
    private NdRule currentRule;
    private NdSourcePosition expressionSourcePosition;
    private NdFunctionalItem functionalItem;
    private Object[] parameterValues;
    private NdParameter[] parameters;
    private NdStaticObjectClass[] staticObjectClasses;
    private NdVariable[] variables;

    public NdRule[] getAgendaEntryRules() {
        return agendaEntryRules;
    }

    public NdRemoteAllStackFramesData getCallingFrameData() {
        return callingFrameData;
    }

    public Object[] getCurrentAgendaEntryPatternValues() {
        return currentAgendaEntryPatternValues;
    }

    public NdPattern[] getCurrentAgendaEntryPatterns() {
        return currentAgendaEntryPatterns;
    }

    public NdRule getCurrentRule() {
        return currentRule;
    }

    public NdSourcePosition getExpressionSourcePosition() {
        return expressionSourcePosition;
    }

    public NdFunctionalItem getFunctionalItem() {
        return functionalItem;
    }

    public Object[] getParameterValues() {
        return parameterValues;
    }

    public NdParameter[] getParameters() {
        return parameters;
    }

    public NdStaticObjectClass[] getStaticObjectClasses() {
        return staticObjectClasses;
    }

    public NdVariable[] getVariables() {
        return variables;
    }

    public boolean hasExpression() {
        return false;
    }
}
