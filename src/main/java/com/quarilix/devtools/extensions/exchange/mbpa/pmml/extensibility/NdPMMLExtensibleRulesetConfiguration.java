/*
 * Turns a PMML ruleset, read as a tree of dynamic objects, into SRL development resources. These
 * are a ruleset with one parameter per input field, a ruleFired callback function and one rule per
 * leaf rule, plus, for some conditions, surrogate functions, UNKNOWN_ variables and array
 * resources. The process* methods first build a configuration tree of RuleNode, Condition,
 * Connector and Outputs objects from element descriptions. gather then walks that tree against a
 * concrete PMML object, recording ObjectPair bindings of container and matched child for each node
 * and collecting input field names. create must run after gather: it turns those names into
 * parameters, creates the callback, and has each rule node emit rule text through recursive
 * evaluate calls that look the bindings up again with getInstances. The inner classes share the
 * outer inputNames, paramNames, unknownNames and ruleResources, and leaf rules report back through
 * their owner.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the configuration of one ruleset entity; the same instance serves both gather and create,
 * so bindings and name lists accumulate in its fields and inner objects without being cleared.
 */
public class NdPMMLExtensibleRulesetConfiguration extends NdPMMLExternalExtensibleModel implements
        NdPMMLExtensibleEntityConfiguration {

    /**
     * Last fallback for the ruleset name, used when neither srlObject nor the root element yields
     * a name.
     */
    String defaultName;

    /**
     * Describes how to find the ruleset object in the PMML tree; its names select that object in
     * gather, and its typed value can supply the ruleset name.
     */
    Element rootElement;

    /**
     * Top-level rule tree built by processRule; ruleFiredParameters reads rules[0] to shape the
     * callback's parameters.
     */
    RuleNode[] rules;

    /**
     * Optional; gathered with the container passed to gather, not with the matched ruleset object.
     */
    Outputs outputs;

    /**
     * Optional; supplies an explicit ruleset name and switches on the mapping of plain attributes
     * to string variables in create.
     */
    SrlObjectSpec srlObject;

    /**
     * Created in create before any rule is built, because every leaf rule's then-part calls it by
     * name through RuleNode.owner.
     */
    NdDevFunctionResource ruleFiredFunction;

    /**
     * Ruleset object matched by gather; while it is null, create does nothing.
     */
    NdDynObjObject pmmlObject;

    private NdDevRulesetResource rulesetResource;

    /**
     * Leaf rules in the order buildRules produced them, appended by addRuleResource; null until
     * the first rule arrives.
     */
    NdDevRuleResource[] ruleResources;

    /**
     * PMML field names read from simple and set conditions during gather, each kept once in
     * first-seen order; they become the ruleset parameters.
     */
    private Vector inputNames = new Vector();

    /**
     * Maps each PMML name passed to createParameters to the SRL parameter name created for it;
     * SetCondition.evaluate reads it to refer to a parameter.
     */
    private Hashtable paramNames = new Hashtable();

    /**
     * Names whose UNKNOWN_ variable already exists, so each such variable is created only once per
     * configuration.
     */
    private Vector unknownNames = new Vector();

    /**
     * Binding pass, which must come before create, since create reads pmmlObject, inputNames and
     * the bindings recorded here.
     */
    @Override
    public void gather(NdDynObjObject pmmlObj) throws Exception {
        String[] pnames = _getNamesFromElt(rootElement, false, false);
        NdDynObjObject pobj[] = getPmmlObject(pmmlObj, pnames);
        // Only the first object matching the root element's names is used; if none matches, no
        // rule is gathered and pmmlObject keeps its earlier value.
        if (pobj.length == 0) {
            return;
        }
        pmmlObject = pobj[0];
        // Each top-level rule records its bindings under the ruleset object, which buildRules
        // later passes back as the container.
        for (int i = 0; i < rules.length; i++) {
            rules[i].gatherRule(pmmlObject);
        }
        if (outputs != null) {
            outputs.gather(pmmlObj);
        }
    }

    @Override
    public NdDevResource getCreatedResource() {
        return rulesetResource;
    }

    /**
     * Builds and registers the ruleset from the state gather left; the argument is not read, and
     * the stored pmmlObject is used instead.
     */
    @Override
    public void create(NdDynObjObject pmmlObject) throws NdRomException {
        if (this.pmmlObject == null) {
            return;
        }

        NdDevResourceManager rm = getBuilderContext().getResourceManager();

        rulesetResource = new NdDevRulesetResource(rm);
        rulesetResource.setName(getActualSrlName(getRulesetName()));

        // Parameters must exist before rules are built, because createParameters fills paramNames,
        // which SetCondition.evaluate reads while rule text is generated.
        NdDevParameterResource[] prs = createParameters(getInputParameters());

        for (int i = 0; i < prs.length; i++) {
            rulesetResource.addResource(prs[i]);
        }

        rulesetResource.setContentString("void");

        // The callback must exist before buildRules, as ruleCall takes its name from
        // owner.ruleFiredFunction.
        ruleFiredFunction = createRuleFiredFunction();

        for (int i = 0; i < rules.length; i++) {
            // setOwner comes first because a leaf rule reports itself, and reads the callback,
            // through its owner; sub-rules receive the owner during the build.
            rules[i].setOwner(this);
            rules[i].buildRules(this.pmmlObject);
        }

        // ruleResources stays null when no leaf rule was built, which the loop condition allows.
        for (int i = 0; ruleResources != null && i < ruleResources.length; i++) {
            rulesetResource.addResource(ruleResources[i]);
        }

        if (srlObject != null) {
            if (srlObject.isMapAttributes()) {
                // Each property of the ruleset object that has no child elements under its name,
                // apart from "$value", becomes a string variable named by getLegalSRLName; a
                // property whose string value is 4 gets the initial value "4" with the quotes.
                String[] propvalname = this.pmmlObject.getAllPropertyValueNames();
                for (int i = 0; i < propvalname.length; i++) {
                    // An exception for one property skips only that property; the loop goes on
                    // with the next name.
                    try {
                        Vector vect = getElements(this.pmmlObject, propvalname[i]);
                        if (vect.size() == 0 && !propvalname[i].equals("$value")) {
                            NdDevVariableResource var = new NdDevVariableResource(rm);
                            var.setName(getLegalSRLName(propvalname[i]));
                            var.setContentString("string");
                            var.setInitialValue("\"" + this.pmmlObject.getPropertyValueAsString(propvalname[i]) + "\"");
                            rulesetResource.addResource(var);
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
        }

        // Both resources are added to the project and then registered with this configuration as
        // owner; a registration failure is rethrown unchecked.
        addResourceToProject(rulesetResource);
        addResourceToProject(ruleFiredFunction);

        try {
            getBuilderContext().getResourceRegistry().register(this, rulesetResource, true);
            getBuilderContext().getResourceRegistry().register(this, ruleFiredFunction, true);
        }
        catch (Exception e) {
            throw new NdWrappedRuntimeException(e);
        }

    }

    /**
     * Creates one parameter resource per pair, named through getActualSrlName of the first part
     * and typed by the second, and records the mapping in paramNames. A later pair with the same
     * first part replaces the earlier mapping; an empty input gives an empty array.
     */
    private NdDevParameterResource[] createParameters(NamePair[] prs) {

        NdDevParameterResource[] prms = new NdDevParameterResource[prs.length];

        for (int i = 0; i < prs.length; i++) {
            NdDevParameterResource prmres = new NdDevParameterResource(getBuilderContext()
                    .getResourceManager());
            prmres.setName(getActualSrlName(prs[i].getFirst()));
            prmres.setContentString(prs[i].getSecond());
            prms[i] = prmres;
            paramNames.put(prs[i].getFirst(), prmres.getName());
        }
        return prms;
    }

    /**
     * Builds the callback that each leaf rule calls when it fires; its parameters also pass
     * through createParameters, so they enter paramNames too.
     */
    private NdDevFunctionResource createRuleFiredFunction() {

        String functionName = getActualSrlName("ruleFired");

        NdDevResourceManager rm = getBuilderContext().getResourceManager();

        NdDevFunctionResource functionres = new NdDevFunctionResource(rm);
        functionres.setName(functionName);
        functionres.setComments(NdStrings.getMessage("RuleFiredFunctionComment"));
        functionres.setContentString("void");

        NdDevParameterResource[] prms = createParameters(ruleFiredParameters());

        for (int i = 0; i < prms.length; i++) {
            functionres.addResource(prms[i]);
        }

        // The body is set to one fixed line of text that begins with //.
        functionres.setBody("// print(\"rule \" rulename \" fired\").");

        return functionres;
    }

    /**
     * Pairs each input name with its SRL type, found by getDataType and then getSRLType;
     * parameters follow inputNames, so they appear in the order fields were first met during
     * gather.
     */
    public NamePair[] getInputParameters() {
        Vector v = new Vector();

        for (int i = 0; i < inputNames.size(); i++) {
            String dtype = getDataType((String) inputNames.elementAt(i));
            NamePair ps = new NamePair((String) inputNames.elementAt(i), getSRLType(dtype));
            v.addElement(ps);
        }

        NamePair[] prms = new NamePair[v.size()];
        v.copyInto(prms);
        return prms;
    }

    /**
     * The callback takes the rule name first and then one parameter per score of the outputs that
     * firstOutputs finds from the first rule; with two scores the result has three pairs,
     * rulename:string and then each score's name and type. Score types come from
     * OutputField.getType, which gather sets.
     */
    private NamePair[] ruleFiredParameters() {
        Outputs o = rules[0].firstOutputs(); // Assume that all rules return same
        // output !
        NamePair[] outsparams = new NamePair[o.scores.length + 1];

        outsparams[0] = new NamePair("rulename", "string");
        for (int i = 1; i < outsparams.length; i++) {
            outsparams[i] = new NamePair(getName(o.scores[i - 1].srlObject,
                    o.scores[i - 1].element), getSRLType(o.scores[i - 1].getType()));
        }
        return outsparams;
    }

    /**
     * Precedence is srlObject's name, then the root element's typed value on the ruleset object,
     * then defaultName; an empty typed value also falls through to defaultName, while an empty
     * srlObject name does not. The result is passed through getLegalSRLName.
     */
    private String getRulesetName() {
        String name = null;
        if (srlObject != null) {
            name = srlObject.getName();
        }
        if (name == null) {
            name = getTypedValue(pmmlObject, rootElement);
            if (name == null || name.length() == 0) {
                name = defaultName;
            }
        }
        return getLegalSRLName(name);
    }

    /**
     * Appends by copying into an array one longer, so earlier rules keep their order; a null rule
     * is ignored.
     */
    public void addRuleResource(NdDevRuleResource ruleres) {
        if (ruleres == null) {
            return;
        }
        if (ruleResources == null) {
            ruleResources = new NdDevRuleResource[0];
        }
        NdDevRuleResource[] nresources = new NdDevRuleResource[ruleResources.length + 1];
        System.arraycopy(ruleResources, 0, nresources, 0, ruleResources.length);
        nresources[nresources.length - 1] = ruleres;
        ruleResources = nresources;
    }

    // Process rule
    // -------------------------------------------------------------------

    public RuleNode[] processRule(NdDynObjObject ndDynObj) throws Exception {
        // Obtain a vector of Rule elements
        Vector elt = getElements(ndDynObj, "Rule");
        // Process each element
        RuleNode[] ruleNodes = new RuleNode[elt.size()];
        // One RuleNode per Rule element, recursing into nested Rule elements as subRules; absent
        // optional parts stay null, while conditions is always an array, possibly empty.
        for (int i = 0; i < elt.size(); i++) {
            NdDynObjObject projectElement = (NdDynObjObject) elt.elementAt(i);
            RuleNode processedRule = new RuleNode();

            // Element
            processedRule.element = processElement(projectElement);
            // This configured name is used by RuleNode.ruleName only when neither an srlObject
            // name nor a typed value is found.
            processedRule.ruleName = getNameFromElt(processedRule.element);

            // Rules
            processedRule.subRules = projectElement.hasPropertyValue("Rule") ? processRule(projectElement)
                    : null;

            // Conditions
            processedRule.conditions = processConditions(projectElement);

            // Outputs
            processedRule.outputs = projectElement.hasPropertyValue("Outputs") ? processOutputs(projectElement)
                    : null;

            // SrlObject
            processedRule.srlObject = projectElement.hasPropertyValue("SrlObject") ? processSrlObject(projectElement)
                    : null;

            // Add rule to the ruleNodes list
            ruleNodes[i] = processedRule;
        }
        return ruleNodes;
    }

    /**
     * Dispatches on the class name of every property value, keeping document order; other classes
     * are skipped, and no match gives an empty array rather than null.
     */
    private Condition[] processConditions(NdDynObjObject projectElement) throws Exception {
        NdDynObjObject[] propertyValues = projectElement.getPropertyValues();
        Vector results = new Vector();
        for (int i = 0; i < propertyValues.length; i++) {
            if (propertyValues[i].getDynObjClass().getName().equals("SimpleCondition")) {
                NdDynObjObject elt = propertyValues[i];
                results.addElement(processSimpleCondition(elt));
            }
            else if (propertyValues[i].getDynObjClass().getName().equals("CompoundCondition")) {
                NdDynObjObject elt = propertyValues[i];
                results.addElement(processCompoundCondition(elt));
            }
            else if (propertyValues[i].getDynObjClass().getName().equals("SetCondition")) {
                NdDynObjObject elt = propertyValues[i];
                results.addElement(processSetCondition(elt));
            }
            else if (propertyValues[i].getDynObjClass().getName().equals("True")) {
                results.addElement(processTrueCondition());
            }
            else if (propertyValues[i].getDynObjClass().getName().equals("False")) {
                results.addElement(processFalseCondition());
            }
        }
        Condition[] cond = new Condition[results.size()];
        results.copyInto(cond);
        return cond;
    }

    /**
     * The three fields hold attribute selectors from the configuration, not values; gather and
     * evaluate set them on the element to read the field name, operator and comparison value from
     * each bound PMML object.
     */
    private SimpleCondition processSimpleCondition(NdDynObjObject simpleConditionElement)
            throws Exception {
        SimpleCondition processedCondition = new SimpleCondition();
        // Element and name
        processedCondition.element = processElement(simpleConditionElement);
        processedCondition.elementName = getNameFromElt(processedCondition.element);
        // Field Name
        processedCondition.fieldName = getDefaultValue(simpleConditionElement,
                "field");
        // Operator Name
        processedCondition.operatorName = getDefaultValue(simpleConditionElement,
                "operator");
        // Value Name
        processedCondition.valueName = getDefaultValue(simpleConditionElement,
                "value");
        return processedCondition;
    }

    /**
     * Children are parsed by processConditions from the same element, so nested compound
     * conditions recurse; the connector is read only when a BooleanConnector property is present.
     */
    private CompoundCondition processCompoundCondition(NdDynObjObject compoundConditionElement)
            throws Exception {
        CompoundCondition processedCondition = new CompoundCondition();
        // Element and name
        processedCondition.element = processElement(compoundConditionElement);
        processedCondition.elementName = getNameFromElt(processedCondition.element);
        // Boolean Connector
        processedCondition.connector = compoundConditionElement
                .hasPropertyValue("BooleanConnector") ? processConnector(compoundConditionElement)
                : null;
        // children
        processedCondition.children = processConditions(compoundConditionElement);
        return processedCondition;
    }

    /**
     * The array part is configured from a fresh element named Array through
     * processExtensibleEntity; evaluate later casts it to NdPMMLExtensibleArrayConfiguration to
     * rename it per object.
     */
    private SetCondition processSetCondition(NdDynObjObject setConditionElement) throws Exception {
        SetCondition processedCondition = new SetCondition();
        // Element and name
        processedCondition.element = processElement(setConditionElement);
        processedCondition.elementName = getNameFromElt(processedCondition.element);
        // Boolean Connector
        processedCondition.connector = setConditionElement
                .hasPropertyValue("BooleanConnector") ? processConnector(setConditionElement)
                : null;
        // field
        processedCondition.fieldName = getDefaultValue(setConditionElement, "field");
        // Array
        Element arrayConfig = new Element();
        arrayConfig.setName("Array");
        processedCondition.arrayConfig = processExtensibleEntity(arrayConfig);
        return processedCondition;
    }

    /**
     * True and False conditions carry no configuration; their gather looks up child objects by the
     * fixed names True and False.
     */
    private TrueCondition processTrueCondition() throws Exception {
        return new TrueCondition();
    }

    private FalseCondition processFalseCondition() throws Exception {
        return new FalseCondition();
    }

    /**
     * Callers reach this only when a BooleanConnector property exists; every matching element is
     * parsed, but only the first is returned.
     */
    private Connector processConnector(NdDynObjObject connectorElement) throws Exception {
        // Obtain a vector of connectors
        Vector elt = getElements(connectorElement, "BooleanConnector");
        // Process each element
        Connector[] connectors = new Connector[elt.size()];
        for (int i = 0; i < elt.size(); i++) {
            NdDynObjObject projectElement = (NdDynObjObject) elt.elementAt(i);
            Connector connector = new Connector();
            // Element and name
            connector.element = processElement(projectElement);
            connector.connectorName = getNameFromElt(connector.element);
            // Add connector to the connectors list
            connectors[i] = connector;
        }
        // Assume only one connector
        return (connectors[0]);
    }

    /**
     * Called only when an Outputs property exists; each Outputs element is parsed, but only the
     * first is returned.
     */
    public Outputs processOutputs(NdDynObjObject ndDynObj) throws Exception {
        // Obtain a vector of outputs
        Vector elt = getElements(ndDynObj, "Outputs");
        // Process each element
        Outputs[] outputs = new Outputs[elt.size()];
        for (int i = 0; i < elt.size(); i++) {
            NdDynObjObject projectElement = (NdDynObjObject) elt.elementAt(i);
            Outputs output = new Outputs();
            // Scores
            output.scores = processScore(projectElement);
            // Add data output to outputs list
            outputs[i] = output;
        }
        // Assume there is only one output
        return (outputs[0]);
    }

    /**
     * One OutputField per Output element, each with its element, configured name and optional
     * srlObject.
     */
    public OutputField[] processScore(NdDynObjObject ndDynObj) throws Exception {
        // Obtain a vector of scores
        Vector elt = getElements(ndDynObj, "Output");
        // Process each element
        OutputField[] scores = new OutputField[elt.size()];
        for (int i = 0; i < elt.size(); i++) {
            NdDynObjObject projectElement = (NdDynObjObject) elt.elementAt(i);
            OutputField score = new OutputField();
            // Element and name
            score.element = processElement(projectElement);
            score.outputName = getNameFromElt(score.element);
            // SrlObject
            score.srlObject = projectElement.hasPropertyValue("SrlObject") ? processSrlObject(projectElement)
                    : null;
            // Add score to scores list
            scores[i] = score;
        }
        return (scores);
    }

    /**
     * Configuration and bindings of one PMML rule; a node with subRules is a branch whose
     * condition text becomes its children's prefix, and a node without them emits one rule
     * resource per bound instance.
     */
    class RuleNode {
        String ruleName;

        Element element;

        Condition[] conditions;

        RuleNode[] subRules;

        Outputs outputs;

        /**
         * Must be set before building, as addRule and ruleCall go through it.
         */
        NdPMMLExtensibleRulesetConfiguration owner;

        SrlObjectSpec srlObject;

        /**
         * ObjectPair entries of container and matched rule object, appended on every gather call
         * and queried with getInstances.
         */
        Vector bindings = new Vector();

        private RuleNode() {
        }

        /**
         * For each object matching this rule under the container, records the binding and runs the
         * current model's inline transform on it, then gathers conditions, sub-rules and output
         * scores with that object as container, so later lookups by the same object find them.
         */
        public void gatherRule(NdDynObjObject pmmlObjectContainer) throws Exception {

            String[] names = _getNamesFromElt(element, false, false);
            NdDynObjObject[] objs = getPmmlObject(pmmlObjectContainer, names);
            for (int i = 0; i < objs.length; i++) {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, objs[i]));
                getCurrentModel().processInlineTransform(objs[i]);
            }

            if (conditions != null) {
                for (int i = 0; i < objs.length; i++) {
                    for (int j = 0; j < conditions.length; j++) {
                        conditions[j].gather(objs[i]);
                    }
                }
            }
            if (subRules != null) {
                for (int i = 0; i < objs.length; i++) {
                    for (int j = 0; j < subRules.length; j++) {
                        subRules[j].gatherRule(objs[i]);
                    }
                }
            }
            if (outputs != null) {
                for (int i = 0; i < objs.length; i++) {
                    for (int j = 0; j < outputs.scores.length; j++) {
                        outputs.scores[j].gather(objs[i]);
                    }
                }
            }
        }

        /**
         * Top-level entry with an empty prefix, so the first condition text starts the rule.
         */
        public String buildRules(NdDynObjObject pmmlObjectContainer) {
            return buildRulesWithPrefix(pmmlObjectContainer, "");
        }

        /**
         * Always returns null; the result is the rule resources handed to the owner. The condition
         * text is started afresh for each instance bound under the container.
         */
        public String buildRulesWithPrefix(NdDynObjObject pmmlObjectContainer, String prefix) {
            String ruleText = null;
            StringBuffer conditionTexts = new StringBuffer(200);
            NdDynObjObject[] objs = getInstances(bindings, pmmlObjectContainer);
            for (int j = 0; j < objs.length; j++) {
                conditionTexts = new StringBuffer(200);

                // A parent's conditions come first, joined to this rule's with " and "; prefix (a
                // > 1) and condition (b = 2) give (a > 1) and (b = 2).
                if (prefix.length() > 0) {
                    conditionTexts.append(prefix + " and ");
                }
                // Process each condition
                // First add the conditions (objs) for this rule
                if (conditions != null) {
                    // Lines from all conditions are appended one after another; no separator is
                    // added here.
                    for (int i = 0; i < conditions.length; i++) {
                        String[] lines = conditions[i].evaluate(objs[j]);
                        for (int k = 0; k < lines.length; k++) {
                            conditionTexts.append(lines[k]);
                        }
                    }
                }

                if (subRules != null) {
                    // Next add sub rules
                    for (int i = 0; i < subRules.length; i++) {
                        // A branch emits nothing itself; each child gets the owner and the text
                        // built so far as its prefix.
                        subRules[i].setOwner(owner);
                        subRules[i].buildRulesWithPrefix(objs[j], conditionTexts.toString());
                    }
                }
                else {
                    // Leaf case: one rule per instance, whose then-part calls the ruleFired
                    // function, giving text such as if (a > 1) and (b = 2) then <callback>("r1",
                    // 0.5), where r1 is this rule resource's name.
                    NdDevRuleResource ruler = new NdDevRuleResource(getBuilderContext().getResourceManager());
                    ruler.setName(getActualSrlName(ruleName(objs[j])));
                    ruleText = "if " + conditionTexts.toString();
                    ruleText += " then " + ruleCall(ruler.getName(), objs[j]);
                    ruler.setBodyText(ruleText);

                    addRule(ruler);
                }
            }

            return null;
        }

        public void setOwner(NdPMMLExtensibleRulesetConfiguration owner) {
            this.owner = owner;
        }

        /**
         * Same precedence as getRulesetName, but the typed value is read from the given instance
         * and ruleName is the last fallback.
         */
        private String ruleName(NdDynObjObject pmmlObjectContainer) {
            String name = null;
            if (srlObject != null) {
                name = srlObject.getName();
            }
            if (name == null) {
                name = getTypedValue(pmmlObjectContainer, element);
                if (name == null || name.length() == 0) {
                    name = ruleName;
                }
            }
            return getLegalSRLName(name);
        }

        /**
         * Arguments are the quoted rule resource name followed by one formatted value per output
         * score, read from the instance; without outputs the call passes only the name.
         */
        private String ruleCall(String ruleName, NdDynObjObject pmmlObjectContainer) {
            StringBuffer newRule = new StringBuffer(200);

            newRule.append("\"" + ruleName + "\"");
            if (outputs != null && outputs.scores != null) {
                for (int i = 0; i < outputs.scores.length; i++) {
                    newRule.append(", ");
                    newRule.append(outputs.scores[i].valueFor(pmmlObjectContainer));
                }
            }

            return owner.ruleFiredFunction.getName() + "(" + newRule.toString() + ")";

        }

        /**
         * Follows the first sub-rule at each level down to a node without subRules and returns
         * that node's outputs, which may be null.
         */
        public Outputs firstOutputs() {
            Outputs foutputs = outputs;
            if (subRules != null) {
                foutputs = subRules[0].firstOutputs();
            }
            return foutputs;
        }

        public void addRule(NdDevRuleResource ruler) {
            owner.addRuleResource(ruler);
        }

    }

    /**
     * Holds the output scores of one rule; its gather and getValue do nothing, since binding and
     * values are handled per OutputField.
     */
    class Outputs {
        OutputField[] scores;

        Vector pending = new Vector();

        private Outputs() {
        }

        public void gather(NdDynObjObject pmmlObj) throws Exception {

        }

        public String getValue(NdDynObjObject object) {
            return null;
        }

        public OutputField[] getScores() {
            return scores;
        }
    }

    /**
     * One output score; gather fills dataType and bindings, while valueFor reads straight from the
     * container it is given.
     */
    private class OutputField {
        String outputName;

        Element element;

        String dataType;

        SrlObjectSpec srlObject;

        Vector bindings = new Vector();

        /**
         * getType returns null until this has run.
         */
        public void gather(NdDynObjObject pmmlObjectContainer) throws Exception {
            dataType = getTypeFromElt(element);
            String[] names = _getNamesFromElt(element, false, false);
            NdDynObjObject[] objs = getPmmlObject(pmmlObjectContainer, names);
            for (int i = 0; i < objs.length; i++) {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, objs[i]));
            }
        }

        /**
         * Reads the element's typed value from the rule instance and formats it by the element's
         * type for use as a callback argument.
         */
        public String valueFor(NdDynObjObject pmmlObjectContainer) {
            String value = getTypedValue(pmmlObjectContainer, element);
            return formatValue(value, element.getType());
        }

        public String getType() {
            return dataType;
        }

    }

    // abstract condition
    private abstract class Condition {
        String elementName;

        /**
         * Switched on by CompoundCondition.surrogateFunction only around its call to a child's
         * evaluate; only SimpleCondition reads it.
         */
        boolean surrogateMode = false;

        /**
         * Defaults are no bindings, no lines and no parameters; subclasses override what they use.
         */
        public void gather(NdDynObjObject pmmlObjectContainer) throws Exception {
        }

        public String[] evaluate(NdDynObjObject object) {
            return null;
        }

        public NamePair[] getParameters() {
            return null;
        }

    }

    /**
     * A field-operator-value comparison; gather collects the field name as a ruleset input, and
     * evaluate writes one parenthesised comparison per bound instance.
     */
    private class SimpleCondition extends Condition {
        Element element;

        String fieldName;

        String operatorName;

        String valueName;

        Vector bindings = new Vector();

        /**
         * Variable name and data type pairs from the latest evaluate call, reported through
         * getParameters to a surrogate function.
         */
        Vector params = new Vector();

        private SimpleCondition() {
        }

        /**
         * The SRL comparison for a PMML operator name, such as "greaterOrEqual" for ">="; any
         * other name is returned as it is.
         */
        private String getOperator(String pmmlOperator) {
            String[][] operators = { { "equal", "=" }, { "notEqual", "<>" }, { "lessThan", "<" },
                    { "lessOrEqual", "<=" }, { "greaterThan", ">" }, { "greaterOrEqual", ">=" } };
            for (int i = 0; i < operators.length; i++) {
                if (operators[i][0].equals(pmmlOperator)) {
                    return operators[i][1];
                }
            }
            return pmmlOperator;
        }

        @Override
        public void gather(NdDynObjObject pmmlObjectContainer) throws Exception {
            // The field value of each matched object is a variable name, added to inputNames once.
            String[] names = _getNamesFromElt(element, false, false);
            NdDynObjObject[] objs = getPmmlObject(pmmlObjectContainer, names);
            for (int i = 0; i < objs.length; i++) {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, objs[i]));
                // ielt is the same object as element, so element's attribute is left set to
                // fieldName after this loop.
                Element ielt = element;
                ielt.setAttribute(fieldName);
                String val = getTypedValue(objs[i], ielt);
                if (!inputNames.contains(val)) {
                    inputNames.addElement(val);
                }
            }
        }

        @Override
        public String[] evaluate(NdDynObjObject object) {
            // params is reset on every call, so getParameters reflects only the most recent
            // evaluation.
            NdDynObjObject[] objs = getInstances(bindings, object);
            String[] lines = new String[objs.length];
            params = new Vector();
            for (int i = 0; i < objs.length; i++) {
                StringBuffer buffer = new StringBuffer(50);
                buffer.append("(");
                // Field
                Element ielt = (Element) element.clone();
                // ielt is a clone here, so switching its attribute to field, operator and value
                // below leaves element untouched.
                ielt.setAttribute(fieldName);
                String variableName = getTypedValue(objs[i], ielt);
                // In surrogate mode the comparison is guarded by a test against the field's
                // UNKNOWN_ variable: field age, operator greaterThan and formatted value 30 give
                // (age<> UNKNOWN_age) then if (age > 30), and without it the line is (age > 30).
                if (surrogateMode) {
                    buffer.append(variableName);
                    buffer.append("<> UNKNOWN_");
                    buffer.append(variableName);
                    buffer.append(") then if (");
                }
                buffer.append(variableName);
                // Operator
                ielt.setAttribute(operatorName);
                buffer.append(" ");
                buffer.append(getOperator(getTypedValue(objs[i], ielt)));
                buffer.append(" ");
                // Value
                ielt.setAttribute(valueName);
                String value = getTypedValue(objs[i], ielt);
                // The comparison value is formatted by the data type of the field variable, not by
                // any type of the value attribute.
                String dataType = getDataType(variableName);
                String formattedValue = formatValue(value, dataType);
                buffer.append(formattedValue);
                buffer.append(")");
                lines[i] = buffer.toString();
                params.addElement(new NamePair(variableName, dataType));
            }
            return lines;
        }

        @Override
        public NamePair[] getParameters() {
            NamePair[] ps = new NamePair[params.size()];
            params.copyInto(ps);
            return ps;
        }
    }

    /**
     * Combines child conditions under its connector, which picks one of three forms: a call to a
     * generated surrogate function, an exclusive-or expression or a plain join.
     */
    private class CompoundCondition extends Condition {
        Element element;

        Connector connector;

        Condition[] children;

        Vector bindings = new Vector();

        /**
         * Parameters collected from the children while the latest surrogate function was built.
         */
        Vector params = new Vector();

        private CompoundCondition() {
        }

        @Override
        public void gather(NdDynObjObject pmmlObjectContainer) throws Exception {
            // Children gather under each matched object, but the connector gathers under the
            // container, because evaluate asks the connector about the container it receives.
            String[] names = _getNamesFromElt(element, false, false);
            NdDynObjObject[] objs = getPmmlObject(pmmlObjectContainer, names);
            for (int i = 0; i < objs.length; i++) {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, objs[i]));
            }
            if (children != null) {
                for (int i = 0; i < objs.length; i++) {
                    for (int j = 0; j < children.length; j++) {
                        children[j].gather(objs[i]);
                    }
                }
            }
            if (connector != null) {
                connector.gather(pmmlObjectContainer);
            }
        }

        @Override
        public String[] evaluate(NdDynObjObject object) {
            StringBuffer buffer = new StringBuffer(200);
            // Surrogate takes precedence over xor; anything else, including a missing connector,
            // uses the join.
            if (connector != null && connector.isSurrogate(object)) {
                buffer.append(surrogateCall(object));
            }
            else {
                if (connector != null && connector.isXor(object)) {
                    buffer.append(xorExpression(object));
                }
                else {
                    buffer.append(joinExpression(object));
                }
            }
            // Empty text gives an empty array, so callers add nothing.
            String[] text = null;
            if (buffer.length() > 0) {
                text = new String[1];
                text[0] = buffer.toString();
            }
            else {
                text = new String[] {};
            }
            return text;
        }

        /**
         * Each call builds, adds and registers a new surrogate function and returns a call to it
         * with its parameter resources as arguments in order, such as (f(age, income)); no bound
         * instance gives an empty string.
         */
        private String surrogateCall(NdDynObjObject object) {
            NdDynObjObject[] objs = getInstances(bindings, object);
            if (objs == null || objs.length == 0) {
                return "";
            }
            NdDevFunctionResource res = surrogateFunction(objs);
            addResourceToProject(res);
            StringBuffer buffer = new StringBuffer(100);
            buffer.append("(");
            buffer.append(res.getName());
            buffer.append("(");
            boolean isSep = false;
            for (int k = 0; k < res.getResources().length; k++) {
                if (res.getResources()[k] instanceof NdDevParameterResource) {
                    if (isSep) {
                        buffer.append(", ");
                    }
                    buffer.append(res.getResources()[k].getName());
                    isSep = true;
                }
            }
            buffer.append("))");
            return buffer.toString();
        }

        /**
         * Builds a boolean function whose body has one statement per child line: a literal true or
         * false line becomes return true. or return false., and any other line becomes if <line>
         * then return true else return false.
         */
        private NdDevFunctionResource surrogateFunction(NdDynObjObject[] objs) {
            String functionName = getActualSrlName("surrogateFunction");

            NdDevResourceManager rm = getBuilderContext().getResourceManager();

            NdDevFunctionResource functionres = new NdDevFunctionResource(rm);
            functionres.setName(functionName);
            functionres.setComments(NdStrings.getMessage("SurrogateFunctionComment"));
            functionres.setContentString("boolean");

            // First add the conditions (objs)
            StringBuffer buffer = new StringBuffer(200);
            // nullChild stays true unless a child gave a literal true or false line, or its last
            // line contains surrogate after the first character, as a nested surrogate call
            // starting with a parenthesis can; if it stays true, a final return false. is
            // appended.
            boolean nullChild = true;

            params = new Vector();
            if (children != null) {
                for (int m = 0; m < objs.length; m++) {
                    // Process each condition
                    for (int i = 0; i < children.length; i++) {
                        // Surrogate mode is on only for this child's evaluate, so a simple child
                        // adds its UNKNOWN_ guard, and it is switched off right after.
                        children[i].surrogateMode = true;
                        String[] lines = children[i].evaluate(objs[m]);
                        for (int k = 0; k < lines.length; k++) {
                            if (lines[k].equals("true")) {
                                buffer.append("return true.\n");
                                nullChild = false;
                            }
                            else if (lines[k].equals("false")) {
                                buffer.append("return false.\n");
                                nullChild = false;
                            }
                            else {
                                buffer.append("if ");
                                buffer.append(lines[k]);
                                buffer.append(" then return true else return false.\n");
                            }
                            if (k == lines.length - 1 && lines[k].indexOf("surrogate") > 0) {
                                // Last line is the call of another function
                                nullChild = false;
                            }
                        }
                        children[i].surrogateMode = false;
                        // Each distinct parameter reported by a child, compared with contains, is
                        // kept once in first-seen order.
                        NamePair[] p = children[i].getParameters();
                        if (p != null) {
                            for (int k = 0; k < p.length; k++) {
                                if (!params.contains(p[k])) {
                                    params.addElement(p[k]);
                                }
                            }
                        }
                    }
                }
            }
            if (nullChild) {
                buffer.append("return false.\n");
            }

            // Every collected variable becomes a parameter named exactly as in PMML and typed by
            // getSRLType, and gets a matching UNKNOWN_ variable.
            for (int l = 0; l < params.size(); l++) {
                NamePair pars = (NamePair) params.elementAt(l);
                NdDevParameterResource prmres = new NdDevParameterResource(rm);
                prmres.setName(pars.getFirst());
                prmres.setContentString(getSRLType(pars.getSecond()));
                functionres.addResource(prmres);
                addUnknownVariable(pars);
            }

            functionres.setBody(buffer.toString());

            try {
                getBuilderContext().getResourceRegistry().register(this, functionres, true);
            }
            catch (Exception e) {
                throw new NdWrappedRuntimeException(e);
            }

            return functionres;
        }

        /**
         * Creates, adds and registers the UNKNOWN_ variable for a name once per configuration; it
         * starts at -999999999 unless the raw data type is string, which starts at an empty string
         * literal, while the declared type goes through getSRLType.
         */
        private void addUnknownVariable(NamePair pars) {
            if (unknownNames.contains(pars.getFirst())) {
                return;
            }
            unknownNames.addElement(pars.getFirst());

            NdDevResourceManager rm = getBuilderContext().getResourceManager();

            NdDevVariableResource undef = new NdDevVariableResource(rm);
            String vname = "UNKNOWN_" + pars.getFirst();
            undef.setName(vname);
            undef.setContentString(getSRLType(pars.getSecond()));
            undef.setComments(NdStrings.formatMessage("UnknownVariableComment",
                    pars.getFirst()));
            String udefval = "-999999999";
            if (pars.getSecond().equals("string")) {
                udefval = "\"\"";
            }
            undef.setInitialValue(udefval);

            addResourceToProject(undef);

            try {
                getBuilderContext().getResourceRegistry().register(this, undef, true);
            }
            catch (Exception e) {
                throw new NdWrappedRuntimeException(e);
            }
        }

        /**
         * Builds an exclusive choice from the lines of all children: exactly one line holds and the
         * others do not. With lines A and B this gives (((A and not (B)) or (B and not (A))).
         */
        private String xorExpression(NdDynObjObject object) {
            // Lines are collected from every child of every bound instance first; n lines give n
            // terms with n - 1 negations each, so three lines give six negations, and no lines
            // give an empty string.
            StringBuffer buffer = new StringBuffer(200);
            NdDynObjObject[] objs = getInstances(bindings, object);

            // Conditions

            if (children != null) {
                Vector allLines = new Vector();
                for (int i = 0; i < objs.length; i++) {
                    // Process each condition
                    for (int j = 0; j < children.length; j++) {
                        String[] childLines = children[j].evaluate(objs[i]);
                        for (int k = 0; k < childLines.length; k++) {
                            allLines.addElement(childLines[k]);
                        }
                    }
                }
                String[] lines = new String[allLines.size()];
                allLines.copyInto(lines);
                if (lines.length > 0) {
                    buffer.append("(");
                    for (int k = 0; k < lines.length; k++) {
                        buffer.append("(" + lines[k]);
                        for (int l = 0; l < lines.length; l++) {
                            if (k != l) {
                                buffer.append(" and not (" + lines[l] + ")");
                            }
                        }
                        buffer.append(k + 1 < lines.length ? ") or " : ")");
                    }
                    buffer.append(")");
                }
            }
            return buffer.toString();
        }

        /**
         * Wraps each child's lines in parentheses, with the connector text between lines and
         * between groups; children giving (x > 1) and (y = 2) with connector value and produce ((x
         * > 1)) and ((y = 2)).
         */
        private String joinExpression(NdDynObjObject object) {
            StringBuffer buffer = new StringBuffer(200);
            NdDynObjObject[] objs = getInstances(bindings, object);

            // Conditions
            boolean newLine = false;

            if (children != null) {
                for (int i = 0; i < objs.length; i++) {
                    // Process each condition
                    for (int j = 0; j < children.length; j++) {
                        String[] lines = children[j].evaluate(objs[i]);
                        if (lines.length > 0) {
                            if (newLine) {
                                buffer.append(connector.connectorText(object));
                            }
                            buffer.append("(");
                            for (int k = 0; k < lines.length; k++) {
                                buffer.append(lines[k]);
                                buffer.append(k + 1 < lines.length ? connector.connectorText(object)
                                        : "");
                            }
                            buffer.append(")");
                            // Once set, newLine stays true, so every later non-empty group,
                            // including groups for the next instance, is preceded by the
                            // connector.
                            if (j + 1 < children.length) {
                                newLine = true; // Prefix the next group with the connector
                            }
                        }
                    }
                }
            }
            return buffer.toString();
        }

        @Override
        public NamePair[] getParameters() {
            // Returns the parameters from the latest surrogateFunction call, and an empty array
            // before any such call.
            NamePair[] prms = new NamePair[params.size()];
            params.copyInto(prms);
            return prms;
        }
    }

    /**
     * Membership test of a field against an array resource built per bound object; the connector
     * value isIn or isNotIn gives the expected result.
     */
    private class SetCondition extends Condition {
        Element element;

        String fieldName;

        Connector connector;

        NdPMMLExtensibleEntityConfiguration arrayConfig;

        Vector bindings = new Vector();

        private SetCondition() {
        }

        @Override
        public void gather(NdDynObjObject pmmlObjectContainer) throws Exception {
            // As in SimpleCondition, ielt is element itself and the field value joins inputNames
            // once; the array and the connector gather under each matched object.
            String[] names = _getNamesFromElt(element, false, false);
            NdDynObjObject[] objs = getPmmlObject(pmmlObjectContainer, names);
            for (int i = 0; i < objs.length; i++) {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, objs[i]));
                Element ielt = element;
                ielt.setAttribute(fieldName);
                String val = getTypedValue(objs[i], ielt);
                if (!inputNames.contains(val)) {
                    inputNames.addElement(val);
                }
                if (arrayConfig != null) {
                    arrayConfig.gather(objs[i]);
                }
                if (connector != null) {
                    connector.gather(objs[i]);
                }
            }
        }

        @Override
        public String[] evaluate(NdDynObjObject object) {
            NdDynObjObject[] objs = getInstances(bindings, object);
            String[] lines = new String[objs.length];
            for (int i = 0; i < objs.length; i++) {
                StringBuffer buffer = new StringBuffer(50);
                buffer.append("(");
                // Field
                Element ielt = element;
                ielt.setAttribute(fieldName);
                String variableName = getTypedValue(objs[i], ielt);
                // array value for this object
                String arrayName = arrayConfig.getName();
                // The array configuration carries the name <field>_<base name> only while its
                // resource is created for this object, then the base name is restored for the next
                // instance.
                String localArrayName = variableName + "_" + arrayName;
                ((NdPMMLExtensibleArrayConfiguration) arrayConfig).setName(localArrayName);
                try {
                    arrayConfig.create(objs[i]);
                }
                catch (Exception e) {
                    throw new NdWrappedRuntimeException(e);
                }
                ((NdPMMLExtensibleArrayConfiguration) arrayConfig).setName(arrayName);

                // The resource name is taken after create, so it reflects the per-object name.
                buffer.append(arrayConfig.getCreatedResource().getName());
                buffer.append(".contains(");
                buffer.append(paramNames.get(variableName));
                buffer.append(") = ");
                buffer.append(connector.connectorText(objs[i]));
                buffer.append(")");
                lines[i] = buffer.toString();
            }
            return lines;
        }

    }

    /**
     * Yields the single line true when at least one True object is bound under the given
     * container, however many are bound, and an empty array otherwise; FalseCondition does the
     * same with false.
     */
    private class TrueCondition extends Condition {

        Vector bindings = new Vector();

        private TrueCondition() {
        }

        @Override
        public void gather(NdDynObjObject pmmlObjectContainer) throws Exception {

            String[] names = new String[] { "True" };

            NdDynObjObject[] objs = getPmmlObject(pmmlObjectContainer, names);
            for (int i = 0; i < objs.length; i++) {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, objs[i]));
            }
        }

        @Override
        public String[] evaluate(NdDynObjObject object) {
            String[] lines = null;
            NdDynObjObject[] objs = getInstances(bindings, object);
            for (int i = 0; i < objs.length; i++) {
                lines = new String[] { "true" };
            }
            if (lines == null) {
                return new String[] {};
            }
            return lines;
        }

    }

    private class FalseCondition extends Condition {

        Vector bindings = new Vector();

        private FalseCondition() {
        }

        @Override
        public void gather(NdDynObjObject pmmlObjectContainer) throws Exception {

            String[] names = new String[] { "False" };

            NdDynObjObject[] objs = getPmmlObject(pmmlObjectContainer, names);
            for (int i = 0; i < objs.length; i++) {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, objs[i]));
            }
        }

        @Override
        public String[] evaluate(NdDynObjObject object) {
            String[] lines = null;
            NdDynObjObject[] objs = getInstances(bindings, object);
            for (int i = 0; i < objs.length; i++) {
                lines = new String[] { "false" };
            }
            if (lines == null) {
                return new String[] {};
            }
            return lines;
        }

    }

    /**
     * Boolean connector of a compound or set condition; each gather call adds exactly one binding.
     */
    private class Connector {
        String connectorName;

        Element element;

        Vector bindings = new Vector();

        public void gather(NdDynObjObject pmmlObjectContainer) throws Exception {
            String[] names = _getNamesFromElt(element, false, false);
            NdDynObjObject[] objs = getPmmlObject(pmmlObjectContainer, names);
            // Without a matching object the container itself is bound, so the connector value is
            // then read from the container.
            if (objs != null && objs.length > 0) {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, objs[0]));
            }
            else {
                bindings.addElement(new ObjectPair(pmmlObjectContainer, pmmlObjectContainer));
            }
        }

        /**
         * With several bound instances the last value wins; isIn and isNotIn become true and
         * false, other values such as and or or pass through unchanged, and the result is padded
         * with one space on each side.
         */
        public String connectorText(NdDynObjObject object) {
            String val = null;
            NdDynObjObject[] objs = getInstances(bindings, object);
            for (int i = 0; i < objs.length; i++) {
                val = getTypedValue(objs[i], element);
                if (val.equalsIgnoreCase("isIn")) {
                    val = "true";
                }
                else if (val.equalsIgnoreCase("isNotIn")) {
                    val = "false";
                }
            }
            return " " + val + " ";
        }

        /**
         * Only the first bound instance is checked, case-insensitively; a null value counts as not
         * xor.
         */
        public boolean isXor(NdDynObjObject object) {
            NdDynObjObject[] objs = getInstances(bindings, object);
            boolean isX = false;
            String val = getTypedValue(objs[0], element);
            isX = (val != null) ? val.equalsIgnoreCase("xor") : false;
            return isX;
        }

        /**
         * Same test as isXor, for the value surrogate.
         */
        public boolean isSurrogate(NdDynObjObject object) {
            NdDynObjObject[] objs = getInstances(bindings, object);
            boolean isX = false;
            String val = getTypedValue(objs[0], element);
            isX = (val != null) ? val.equalsIgnoreCase("surrogate") : false;
            return isX;
        }
    }

}
