/*
 * Turns an ordered path of dynamic-object nodes into the pieces of one generated rule: comment
 * lines, premise conditions, then-actions and an empty else part. Nodes before the last one supply
 * CONDITION subtrees, and the last node's Label becomes both the action comment and the value
 * assigned to the output. The source's edit context, cast to NdMB4DTRulesetWizardEditContext,
 * supplies the input argument, output, min and max object names, variable aliases and types.
 * buildCondition turns each condition tree into condition objects by recursion on its "Type"
 * property. getPremises then folds the constant conditions among the results.
 */
package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerExpression;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

public class NdMB4DTExternalRule {

    /**
     * Used only through getEditContext(), which every builder casts to
     * NdMB4DTRulesetWizardEditContext, and through addMsg() when an "expr" condition is carried
     * over as raw text.
     */
    private NdMB4DTRulesetSource source;
    private NdMB4DTExternalRuleset ruleset;

    /**
     * Ordered nodes of one path; the last node is the action node. getComments and getThenActions
     * read path[path.length - 1] with no check, so the array must hold at least one element.
     */
    private NdDynObjObject[] path;
    private String name;


    /**
     * Stores the arguments as given; the path array is kept by reference, so later changes to the
     * caller's array show up in this rule.
     */
    protected NdMB4DTExternalRule(NdMB4DTRulesetSource source, NdMB4DTExternalRuleset ruleset, String name, NdDynObjObject [] path) {
        super();
        this.source = source;
        this.ruleset = ruleset;
        this.name = name;
        this.path = path;
    }

    protected NdMB4DTRulesetSource getSource() {
        return source;
    }


    protected String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /**
     * Every rule built by this class reports the same priority, 0.
     */
    protected int getPriority() {
        return 0;
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this rule's path.
     */
    protected NdDynObjObject[] getPath() {
        return path;
    }


    /**
     * Appends one formatted comment per DESCRIPTION entry of this node alone, without looking at
     * its children; a node with no DESCRIPTION value adds nothing.
     */
    private void collectDescriptionComments(NdDynObjObject dynObjObject, Vector commentsVector) {
        if (dynObjObject.hasPropertyValue("DESCRIPTION")) {
            try {
                // The declared kind of the DESCRIPTION property, looked up on the node's class,
                // decides whether to loop over indexed entries or to read a single value.
                if ((Object) dynObjObject.getDynObjClass().lookupProperty("DESCRIPTION") instanceof NdDynObjIndexedProperty) {
                    int size = dynObjObject.getPropertyCount("DESCRIPTION");
                    for (int i = 0; i < size; i++) {
                        // Each DESCRIPTION entry is itself a dynamic object whose text is stored
                        // under "$value".
                        String comment = ((NdDynObjObject) dynObjObject.getPropertyValue("DESCRIPTION", i)).getPropertyValueAsString("$value");
                        commentsVector.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "UnquotedCommentString", new Object[] { comment }));
                    }
                }
                else {
                    String comment = ((NdDynObjObject) dynObjObject.getPropertyValue("DESCRIPTION")).getPropertyValueAsString("$value");
                    commentsVector.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "UnquotedCommentString", new Object[] { comment }));
                }
            }
            catch (Exception e) {
                // Any failure in the lookups is rethrown wrapped in NdWrappedRuntimeException, so
                // callers need no checked-exception handling.
                throw new NdWrappedRuntimeException(e);
            }
        }
    }

    /**
     * Adds this node's descriptions first, then those of its whole CONDITION tree, then recurses
     * into ACTIONS. Because ACTIONS is read as a single value, each level follows exactly one
     * nested branch.
     */
    private void collectBranchComments(NdDynObjObject dynObjObject, Vector commentsVector) {
        collectDescriptionComments(dynObjObject, commentsVector);
        if (dynObjObject.hasPropertyValue("CONDITION")) {
            try {
                // CONDITION is read as a single nested object here; any indexed CONDITION lists
                // below it are handled by collectConditionComments.
                collectConditionComments((NdDynObjObject) dynObjObject.getPropertyValue("CONDITION"), commentsVector);
            }
            catch (Exception e) {
                throw new NdWrappedRuntimeException(e);
            }
        }
        if (dynObjObject.hasPropertyValue("ACTIONS")) {
            try {
                collectBranchComments((NdDynObjObject) dynObjObject.getPropertyValue("ACTIONS"), commentsVector);
            }
            catch (Exception e) {
                throw new NdWrappedRuntimeException(e);
            }
        }
    }

    /**
     * Walks a condition tree depth-first, adding a node's descriptions before those of its
     * children. Child CONDITION entries are visited in index order, so the comments follow the
     * order of the tree.
     */
    private void collectConditionComments(NdDynObjObject dynObjObject, Vector commentsVector) {
        collectDescriptionComments(dynObjObject, commentsVector);
        if (dynObjObject.hasPropertyValue("CONDITION")) {
            try {
                if ((Object) dynObjObject.getDynObjClass().lookupProperty("CONDITION") instanceof NdDynObjIndexedProperty) {
                    int size = dynObjObject.getPropertyCount("CONDITION");
                    for (int i = 0; i < size; i++) {
                        collectConditionComments((NdDynObjObject) dynObjObject.getPropertyValue("CONDITION", i), commentsVector);
                    }
                }
                else {
                    collectConditionComments((NdDynObjObject) dynObjObject.getPropertyValue("CONDITION"), commentsVector);
                }
            }
            catch (Exception e) {
                throw new NdWrappedRuntimeException(e);
            }
        }
    }

    /**
     * Adds only the node's own DESCRIPTION comments and does not descend into CONDITION or
     * ACTIONS.
     */
    private void collectLeafComments(NdDynObjObject dynObjObject, Vector commentsVector) {
        collectDescriptionComments(dynObjObject, commentsVector);
    }

    /**
     * Builds the rule's comment lines in two passes: Label comments first, then DESCRIPTION
     * comments from every node's subtree. For example, with four nodes labelled A, B, C and D, A's
     * label is skipped, B gives an InitialConditionComments line, C a FollowingConditionComments
     * line and D an ActionComments line. After these come the descriptions found under A, B, C and
     * D, in that order.
     */
    protected String[] getComments() {
        Vector commentsVector = new Vector();
        // Only the first intermediate node that has a Label gets the "Initial" form; unlabelled
        // nodes do not use up that slot.
        boolean isFirstCondition = true;
        // Starts at index 1, so the first node's Label is never used here, and stops before the
        // last node, whose Label is handled as the action below.
        for (int i = 1; i < path.length - 1; i++) {
            if (path[i].hasPropertyValue("Label")) {
                try {
                    if (isFirstCondition) {
                        commentsVector.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "InitialConditionComments", new Object[] { path[i].getPropertyValueAsString("Label") }));
                        isFirstCondition = false;
                    }
                    else {
                        commentsVector.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "FollowingConditionComments", new Object[] { path[i].getPropertyValueAsString("Label") }));
                    }
                }
                catch (Exception e) {
                    throw new NdWrappedRuntimeException(e);
                }
            }
        }
        // With a one-element path the loop above does nothing and that single node's Label, if
        // present, becomes the action comment.
        if (path[path.length - 1].hasPropertyValue("Label")) {
            try {
                commentsVector.addElement(NdSrlGenStrings.formatComment("mb4dt", "BranchCommentTag", "ActionComments", new Object[] { path[path.length - 1].getPropertyValueAsString("Label") }));
            }
            catch (Exception e) {
                throw new NdWrappedRuntimeException(e);
            }
        }
        // This pass covers every node, including the first and the last, so each node's
        // DESCRIPTION text can appear even when its Label was skipped.
        for (int j = 0; j < path.length; j++) {
            collectBranchComments(path[j], commentsVector);
        }
        String[] comments = new String[commentsVector.size()];
        commentsVector.copyInto(comments);
        return comments;
    }

    /**
     * Adds exactly one condition for a node that has a CONDITION value, since buildCondition
     * always appends one, and nothing for a node without one.
     */
    private void collectPremises(NdDynObjObject dynObjObject, Vector vector) {
        if (dynObjObject.hasPropertyValue("CONDITION")) {
            try {
                buildCondition((NdDynObjObject) dynObjObject.getPropertyValue("CONDITION"), vector);
            }
            catch (Exception e) {
                throw new NdWrappedRuntimeException(e);
            }
        }
    }


    /**
     * Builds the right-hand side of a comparison from the node's "Value" and "DecisionKey". "LOW"
     * and "HIGH" become property expressions on the input min and max objects, using the
     * variable's alias. Any other value becomes a constant expression.
     */
    private NdMB4DTExternalExpression createValueExpression(NdDynObjObject dynObjObject) {
        NdMB4DTExternalExpression expression = null;
        try {
            String value = dynObjObject.getPropertyValueAsString("Value");
            // The type is looked up for every value, but only the constant branch below reads it.
            NdExternalTypeDescriptor typeDescriptor = ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableTypeDescriptor(dynObjObject.getPropertyValueAsString("DecisionKey"));
            // The match is exact and case-sensitive; "low" would fall through to the constant
            // branch.
            if (value.equals("LOW")) {
                expression = new NdMB4DTExternalPropertyExpression(dynObjObject, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputMinObjectName(), new String[] { ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAliasFromName(dynObjObject.getPropertyValueAsString("DecisionKey"))}, true);
            }
            else if (value.equals("HIGH")) {
                expression = new NdMB4DTExternalPropertyExpression(dynObjObject, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputMaxObjectName(), new String[] { ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAliasFromName(dynObjObject.getPropertyValueAsString("DecisionKey"))}, true);
            }
            else {
                // String-typed variables get their value wrapped in double quotes, so a Value of
                // abc becomes the text "abc" with its quotes, while a numeric 10 stays 10.
                if (typeDescriptor.equals(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING)) {
                    value = "\"" + value + "\"";
                }
                expression = new NdMB4DTExternalConstantExpression(dynObjObject, value);
            }
        }
        catch (Exception e) {
            throw new NdWrappedRuntimeException(e);
        }
        return expression;
    }

    /**
     * Appends one condition object to conditionsVector for the given node. Leaf types ("true",
     * "false", the six comparisons and "expr") build their condition directly. "and", "or" and
     * "not" first build their children into a separate vector and then combine them.
     */
    private void buildCondition(NdDynObjObject dynObjObject, Vector conditionsVector) {

        //  Decide what kind type conditions this object represents.

        boolean shouldAutoAddCondition = false;
        boolean isCombination = false;
        // Set to 0 for "and" and 1 for "or", then passed to
        // NdMB4DTExternalLogicalCombinationCondition; it stays -1 for every other type.
        int combinationType = -1;
        boolean isNegation = false;

        NdMB4DTExternalCondition condition = null;

        try {
            String type = dynObjObject.getPropertyValueAsString("Type");
            if (type.equals("true")) {
                condition = new NdMB4DTExternalConstantCondition(dynObjObject, true);
                shouldAutoAddCondition = true;
            }
            else if (type.equals("false")) {
                condition = new NdMB4DTExternalConstantCondition(dynObjObject, false);
                shouldAutoAddCondition = true;
            }
            else if (type.equals("and")) {
                combinationType = 0;
                isCombination = true;
            }
            else if (type.equals("or")) {
                combinationType = 1;
                isCombination = true;
            }
            else if (type.equals("not")) {
                isNegation = true;
            }
            else if (type.equals("lt")) {

                // The left side is the DecisionKey variable's alias on the input argument, and the
                // right side comes from createValueExpression; "lt" is stored as test type 3. The
                // other comparisons differ only in the code: "le" 2, "gt" 5, "ge" 4, "eq" 0 and
                // "ne" 1.
                NdMB4DTExternalPropertyExpression propertyExpression = new NdMB4DTExternalPropertyExpression(dynObjObject, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputArgumentName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAliasFromName(dynObjObject.getPropertyValueAsString("DecisionKey")));
                NdMB4DTExternalExpression valueExpression = createValueExpression(dynObjObject);
                condition = new NdMB4DTExternalPropertyTestCondition(dynObjObject, 3, propertyExpression, valueExpression);
                shouldAutoAddCondition = true;

            }
            else if (type.equals("le")) {

                NdMB4DTExternalPropertyExpression propertyExpression = new NdMB4DTExternalPropertyExpression(dynObjObject, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputArgumentName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAliasFromName(dynObjObject.getPropertyValueAsString("DecisionKey")));
                NdMB4DTExternalExpression valueExpression = createValueExpression(dynObjObject);
                condition = new NdMB4DTExternalPropertyTestCondition(dynObjObject, 2, propertyExpression, valueExpression);
                shouldAutoAddCondition = true;

            }
            else if (type.equals("gt")) {

                NdMB4DTExternalPropertyExpression propertyExpression = new NdMB4DTExternalPropertyExpression(dynObjObject, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputArgumentName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAliasFromName(dynObjObject.getPropertyValueAsString("DecisionKey")));
                NdMB4DTExternalExpression valueExpression = createValueExpression(dynObjObject);
                condition = new NdMB4DTExternalPropertyTestCondition(dynObjObject, 5, propertyExpression, valueExpression);
                shouldAutoAddCondition = true;

            }
            else if (type.equals("ge")) {

                NdMB4DTExternalPropertyExpression propertyExpression = new NdMB4DTExternalPropertyExpression(dynObjObject, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputArgumentName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAliasFromName(dynObjObject.getPropertyValueAsString("DecisionKey")));
                NdMB4DTExternalExpression valueExpression = createValueExpression(dynObjObject);
                condition = new NdMB4DTExternalPropertyTestCondition(dynObjObject, 4, propertyExpression, valueExpression);
                shouldAutoAddCondition = true;

            }
            else if (type.equals("eq")) {

                NdMB4DTExternalPropertyExpression propertyExpression = new NdMB4DTExternalPropertyExpression(dynObjObject, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputArgumentName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAliasFromName(dynObjObject.getPropertyValueAsString("DecisionKey")));
                NdMB4DTExternalExpression valueExpression = createValueExpression(dynObjObject);
                condition = new NdMB4DTExternalPropertyTestCondition(dynObjObject, 0, propertyExpression, valueExpression);
                shouldAutoAddCondition = true;

            }
            else if (type.equals("ne")) {

                NdMB4DTExternalPropertyExpression propertyExpression = new NdMB4DTExternalPropertyExpression(dynObjObject, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputArgumentName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAliasFromName(dynObjObject.getPropertyValueAsString("DecisionKey")));
                NdMB4DTExternalExpression valueExpression = createValueExpression(dynObjObject);
                condition = new NdMB4DTExternalPropertyTestCondition(dynObjObject, 1, propertyExpression, valueExpression);
                shouldAutoAddCondition = true;

            }
            else if (type.equals("expr")) {
                // The expression text under "$value" is kept unchanged as a constant, and a
                // CouldNotTranslateExpression message naming that text is added to the source.
                String exprString = dynObjObject.getPropertyValueAsString("$value");
                NdMB4DTExternalConstantExpression stringExpression = new NdMB4DTExternalConstantExpression(dynObjObject, exprString);
                condition = new NdMB4DTExternalExpressionCondition(dynObjObject, stringExpression);
                getSource().addMsg(NdStrings.formatOne("CouldNotTranslateExpression", exprString));
                shouldAutoAddCondition = true;
            }
            else {
                // Any other Type string reaches this assertion and leaves condition null.
                NdBaseObject.advAssert(false);
            }
        }
        catch (Exception e) {
            throw new NdWrappedRuntimeException(e);
        }

        if (!shouldAutoAddCondition) {

            // Combination and negation nodes are expected to carry CONDITION children; the
            // assertion records that precondition before they are read.
            NdBaseObject.advAssert(dynObjObject.hasPropertyValue("CONDITION"));
            try {
                // Children are built into their own vector, in index order, so their conditions do
                // not mix with the caller's list.
                Vector innerVector = new Vector();
                if ((Object) dynObjObject.getDynObjClass().lookupProperty("CONDITION") instanceof NdDynObjIndexedProperty) {
                    int size = dynObjObject.getPropertyCount("CONDITION");
                    for (int i = 0; i < size; i++) {
                        buildCondition((NdDynObjObject) dynObjObject.getPropertyValue("CONDITION", i), innerVector);
                    }
                }
                else {
                    buildCondition((NdDynObjObject) dynObjObject.getPropertyValue("CONDITION"), innerVector);
                }
                if (isCombination) {

                    // Two bound tests on the same property joined by "and" are merged into one range test.
                    if (innerVector.size() == 2 && combinationType == 0) {
                        NdMB4DTExternalCondition condition1 = (NdMB4DTExternalCondition) innerVector.elementAt(0);
                        NdMB4DTExternalCondition condition2 = (NdMB4DTExternalCondition) innerVector.elementAt(1);

                        if (condition1 instanceof NdMB4DTExternalPropertyTestCondition && condition2 instanceof NdMB4DTExternalPropertyTestCondition) {


                            NdMB4DTExternalPropertyExpression expression1 = (NdMB4DTExternalPropertyExpression) ((NdMB4DTExternalPropertyTestCondition) condition1).getTestEntityProperty();
                            NdMB4DTExternalPropertyExpression expression2 = (NdMB4DTExternalPropertyExpression) ((NdMB4DTExternalPropertyTestCondition) condition2).getTestEntityProperty();
                            int testType1 = ((NdMB4DTExternalPropertyTestCondition) condition1).getTestType();
                            int testType2 = ((NdMB4DTExternalPropertyTestCondition) condition2).getTestType();
                            NdRuleExchangerExpression[] testValues1 = ((NdMB4DTExternalPropertyTestCondition) condition1).getTestValues();
                            NdRuleExchangerExpression[] testValues2 = ((NdMB4DTExternalPropertyTestCondition) condition2).getTestValues();

                            // Both tests must name the same property, as judged by areEqual, and
                            // each must have a single test value; otherwise condition stays null
                            // and a plain "and" is built.
                            if (NdBaseObject.areEqual(expression1, expression2) && testValues1.length == 1 && testValues2.length == 1) {
                                int type = -1;

                                boolean swapValues = false;


                                // When the context excludes limit tests, a test whose value refers
                                // to a limit, such as a LOW or HIGH bound from
                                // createValueExpression, is dropped from the merge.
                                boolean doesIncludeLimitTests = ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).doesIncludeLimitTests();
                                boolean isMinimum1 = false;
                                boolean isMinimum2 = false;
                                if (!doesIncludeLimitTests) {
                                    if (testValues1[0] instanceof NdMB4DTExternalPropertyExpression) {
                                        if (((NdMB4DTExternalPropertyExpression) testValues1[0]).doesReferToLimit()) {
                                            isMinimum1 = true;
                                        }
                                    }
                                    if (testValues2[0] instanceof NdMB4DTExternalPropertyExpression) {
                                        if (((NdMB4DTExternalPropertyExpression) testValues2[0]).doesReferToLimit()) {
                                            isMinimum2 = true;
                                        }
                                    }
                                }
                                if (isMinimum1 && isMinimum2) {
                                    // When both tests refer to limits, condition stays null, so
                                    // the plain "and" of both children is built below.
                                    condition = null;
                                }
                                else if (isMinimum1) {
                                    // Only the first test refers to a limit, so the "and" is
                                    // replaced by the second test alone; the next branch is the
                                    // mirror case.
                                    condition = condition2;
                                }
                                else if (isMinimum2) {
                                    condition = condition1;
                                }
                                else if (testType1 == 3 && testType2 == 5) {
                                    type = 9;
                                    swapValues = true;
                                }
                                else if (testType1 == 2 && testType2 == 5) {
                                    type = 8;
                                    swapValues = true;
                                }
                                else if (testType1 == 3 && testType2 == 4) {
                                    type = 7;
                                    swapValues = true;
                                }
                                else if (testType1 == 2 && testType2 == 4) {
                                    type = 6;
                                    swapValues = true;
                                }
                                else if (testType2 == 3 && testType1 == 5) {
                                    type = 9;
                                }
                                else if (testType2 == 2 && testType1 == 5) {
                                    type = 8;
                                }
                                else if (testType2 == 3 && testType1 == 4) {
                                    type = 7;
                                }
                                else if (testType2 == 2 && testType1 == 4) {
                                    type = 6;
                                }

                                // In every merged case the value of the gt or ge test comes first
                                // in rangeExpressions, followed by the value of the lt or le test;
                                // in the example above this gives [2, 10].
                                if (type != -1) {
                                    NdMB4DTExternalExpression[] rangeExpressions = new NdMB4DTExternalExpression[2];
                                    if (swapValues) {
                                        rangeExpressions[0] = (NdMB4DTExternalExpression) testValues2[0];
                                        rangeExpressions[1] = (NdMB4DTExternalExpression) testValues1[0];
                                    }
                                    else {
                                        rangeExpressions[0] = (NdMB4DTExternalExpression) testValues1[0];
                                        rangeExpressions[1] = (NdMB4DTExternalExpression) testValues2[0];
                                    }
                                    // The merged test keeps the property expression of the first
                                    // child and is built on the "and" node itself.
                                    condition = new NdMB4DTExternalPropertyTestCondition(dynObjObject, type, expression1, rangeExpressions);
                                }
                            }
                        }
                    }
                    // Reached whenever no merge or single-test replacement happened; all children
                    // are kept as operands, in order.
                    if (condition == null) {
                        NdMB4DTExternalCondition[] operands = new NdMB4DTExternalCondition[innerVector.size()];
                        innerVector.copyInto(operands);

                        condition = new NdMB4DTExternalLogicalCombinationCondition(dynObjObject, combinationType, operands);
                    }
                }
                else if (isNegation) {

                    // A "not" must wrap exactly one child condition.
                    NdBaseObject.advAssert(innerVector.size() == 1);
                    condition = new NdMB4DTExternalNegationCondition(dynObjObject, (NdMB4DTExternalCondition) innerVector.elementAt(0));
                }
                else {
                    NdBaseObject.advAssert(false);
                }
            }
            catch (Exception e) {
                throw new NdWrappedRuntimeException(e);
            }
        }

        // Every path through this method is expected to yield a condition; the assertion guards
        // the unknown-type case, where none was built.
        NdBaseObject.advAssert(condition != null);
        conditionsVector.addElement(condition);

    }

    /**
     * Collects the CONDITION of every node except the last, then folds constants. A false constant
     * among the examined premises replaces the whole list with a single false constant. True
     * constants are dropped, and if nothing is left a single constant stands in for the list. For
     * example, [true, x > 1] gives [x > 1], and an empty list gives [false].
     */
    protected NdMB4DTExternalCondition[] getPremises() {
        Vector premiseVector = new Vector();
        // The last node is the action node and contributes no premise.
        for (int i = 0; i < path.length - 1; i++) {
            collectPremises(path[i], premiseVector);
        }
        boolean consolidacionValue = false;
        NdMB4DTExternalCondition consolidatedCondition = null;
        try {
            // The last collected premise is never examined, so [true, true] keeps its final true
            // while the first one is removed.
            for (int j = 0; j < premiseVector.size() - 1; j++) {
                NdMB4DTExternalCondition condition = (NdMB4DTExternalCondition) premiseVector.elementAt(j);
                if (condition instanceof NdMB4DTExternalConstantCondition) {
                    if (((NdMB4DTExternalConstantCondition) condition).getConstantValue()) {
                        // A null placeholder keeps the indices stable during the scan; the null
                        // entries are filtered out when printVector is filled.
                        premiseVector.setElementAt(null, j);
                        consolidacionValue = true;
                    }
                    else {
                        if (!((NdMB4DTExternalConstantCondition) condition).getConstantValue()) {
                            // The first false constant ends the scan; the list is then replaced by
                            // this new false constant, which has no backing node.
                            consolidatedCondition = new NdMB4DTExternalConstantCondition(null, false);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            throw new NdWrappedRuntimeException(e);
        }
        Vector printVector = new Vector();
        if (consolidatedCondition != null) {
            printVector.addElement(consolidatedCondition);
        }
        else {
            for (int j = 0; j < premiseVector.size(); j++) {
                Object condition = premiseVector.elementAt(j);
                if (condition != null) {
                    printVector.addElement(condition);
                }
            }
        }
        // The list is empty only when every premise was a removed true constant, giving true, or
        // when there were no premises at all, giving false.
        if (printVector.size() == 0) {
            printVector.addElement(new NdMB4DTExternalConstantCondition(null, consolidacionValue));
        }

        NdMB4DTExternalCondition[] premises = new NdMB4DTExternalCondition[printVector.size()];
        printVector.copyInto(premises);
        return premises;
    }

    /**
     * Produces the statements in a fixed order: first the leaf's Label is assigned to the output's
     * actions property, then each variable that is both input and output is copied from the input
     * argument to the output, and finally the output object is returned.
     */
    protected NdMB4DTExternalStatement[] getThenActions() {
        Vector vector = new Vector();
        try {
            NdMB4DTExternalPropertyExpression actionsExpression = new NdMB4DTExternalPropertyExpression(null, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getOutputName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getActionsPropertyName());
            // The label is quoted as a string literal, so a Label of Approve becomes the text
            // "Approve" with its quotes.
            NdMB4DTExternalConstantExpression labelExpression = new NdMB4DTExternalConstantExpression(path[path.length - 1], "\"" + path[path.length - 1].getPropertyValueAsString("Label") + "\"");
            vector.addElement(new NdMB4DTExternalPropertyAssignmentStatement(null, actionsExpression, labelExpression));
            NdDynObjObject[] allVariables = ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getAllVariables();
            for (int i = 0; i < allVariables.length; i++) {
                // A variable is copied only when it is marked both input and output; one that is
                // only one of these is left unchanged.
                if (((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).isVariableInput(allVariables[i]) && ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).isVariableOutput(allVariables[i])) {
                    NdMB4DTExternalPropertyExpression leftSideExpression = new NdMB4DTExternalPropertyExpression(null, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getOutputName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAlias(allVariables[i]));
                    NdMB4DTExternalPropertyExpression valueExpression = new NdMB4DTExternalPropertyExpression(null, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getInputArgumentName(), ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getVariableAlias(allVariables[i]));
                    vector.addElement(new NdMB4DTExternalPropertyAssignmentStatement(null, leftSideExpression, valueExpression));
                }
            }
            // The return statement is added last so that it follows every assignment.
            vector.addElement(new NdMB4DTExternalReturnStatement(null, new NdMB4DTExternalObjectExpression(null, ((NdMB4DTRulesetWizardEditContext) getSource().getEditContext()).getOutputName())));
        }
        catch (Exception e) {
            throw new NdWrappedRuntimeException(e);
        }
        NdMB4DTExternalStatement[] statements = new NdMB4DTExternalStatement[vector.size()];
        vector.copyInto(statements);
        return statements;
    }

    /**
     * Rules from this class have no else branch, so this always returns an empty, non-null array.
     */
    protected NdMB4DTExternalStatement[] getElseActions() {
        return new NdMB4DTExternalStatement[0];
    }

}
