package com.quarilix.template.metaphor;

import com.quarilix.engines.rules.RuleDataTypes;
import com.quarilix.engines.rules.ValueTypes;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.system.NdThreadLocalLocale;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.binding.NdMetaphorBindingUtil;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorParser;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModelFactory;
import com.quarilix.template.metaphor.decgraph.NdDecGraphInstanceModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphLevelInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphRangeOp;
import com.quarilix.template.metaphor.decgraph.NdDecGraphSectionFactory;
import com.quarilix.template.metaphor.dectree.DecTreeChild;
import com.quarilix.template.metaphor.dectree.DecTreeNode;
import com.quarilix.template.metaphor.dectree.NdDecTreeInstanceModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreeSectionFactory;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelBinRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelCharRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelInstanceModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModelFactory;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelSectionFactory;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.metaphor.util.generator.NdRecordBasedGenerator;
import com.quarilix.template.repository.objects.NdPromContentPlaceholder;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionalContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContent;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules that the model of a metaphor instance makes: each row of a decision table is a rule
 * whose conditions and actions are its cells; each leaf of a decision tree a rule whose conditions
 * are those of the links on its path and whose actions are its own; each bin of a score model a
 * rule that gives its characteristic the bin's score when the characteristic's value falls in the
 * bin's ranges. Each cell, link, range or action is written by its group's code template for its
 * comparison (an action's for the assignment) with its values: the decision-group code templates
 * that ship in templates/dectable/wizard, filled for the group as the decision-group code template
 * generator fills them (the group's member, and the quotes of the type that its binding
 * references name, "&lt;type&gt;Bindings.…"). The rules take the place of the "cases" placeholder
 * of the metaphor template's ruleset.
 */
public final class NdMetaphorRules {

    /** The placeholder of a metaphor template's ruleset that its rules stand in for. */
    private static final String CASES = "cases";
    private static final String CODE_TEMPLATES = "templates/dectable/wizard";
    /** The value holders that the scaffold of a score model template's ruleset reads (templates/dectable/MetaphorMainTemplate.xml). */
    private static final String COUNT = "__ND_ScoredCharacteristicCountVH";
    private static final String INITIALIZERS = "__ND_ScoredCharacteristicInitializersVH";
    private static final String[] INITIALIZER_FIELDS = {"__ND_CharacteristicNumberVH", "__ND_CharacteristicLabelVH", "__ND_BaselineScoreVH",
        "__ND_MaxBinScoreVH", "__ND_MinBinScoreVH", "__ND_PartialScoreVH", "__ND_BinLabelVH", "__ND_UnexpectedVH", "__ND_ReasonCodeVH"};

    /** A cell's comparison: its code template and operators. */
    private static final String[][] COMPARISONS = {
        {"Equal to", "SingleOperandTemplate.xml", "="},
        {"Less than", "SingleOperandTemplate.xml", "<"},
        {"Greater than", "SingleOperandTemplate.xml", ">"},
        {"Between", "RangeCodeTemplate.xml", ">=", "<="},
        {"= 'value'", "SingleOperandTemplate.xml", "="},
        {"<= 'value'", "SingleOperandTemplate.xml", "<="},
        {"< 'value'", "SingleOperandTemplate.xml", "<"},
        {">= 'value'", "SingleOperandTemplate.xml", ">="},
        {"> 'value'", "SingleOperandTemplate.xml", ">"},
        {"'value' <= .. <= 'value'", "RangeCodeTemplate.xml", ">=", "<="},
        {"'value' <= .. < 'value'", "RangeCodeTemplate.xml", ">=", "<"},
        {"'value' < .. <= 'value'", "RangeCodeTemplate.xml", ">", "<="},
        {"'value' < .. < 'value'", "RangeCodeTemplate.xml", ">", "<"},
    };

    private NdMetaphorRules() {
    }

    /**
     * Puts the rules of the instance's model in place of the "cases" placeholder of the ruleset
     * (a copy of its template's entity); returns the element that the entity is then resolved for:
     * for a score model an instance with the instance's values and what the scaffold of its
     * template's ruleset reads of the model, else the instance. Another kind is left as it is.
     */
    public static NdInstantiationElement insert(NdInstantiationElement instance, NdStructuredTemplate template, NdPromEntityContent content)
            throws NdTemplateException {
        String family = template.getFamily();
        NdInstantiationElement values = instance;
        List<String[]> rules;
        if (NdMetaphorSupport.DECISION_TABLE_FAMILY.equals(family)) {
            rules = table(instance, template);
        } else if (NdMetaphorSupport.DECISION_TREE_FAMILY.equals(family)) {
            rules = tree(instance, template);
        } else if (NdMetaphorSupport.DECISION_GRAPH_FAMILY.equals(family)) {
            rules = graph(instance, template, content);
        } else if (NdMetaphorSupport.SCORE_MODEL_FAMILY.equals(family)) {
            values = values(instance, template);
            rules = score(instance, template, values);
        } else {
            return instance;
        }
        NdPromSrlRulesetItemContent[] items = content instanceof NdPromSrlRulesetContent
            ? ((NdPromSrlRulesetContent) content).getSrlRulesetItemContents() : new NdPromSrlRulesetItemContent[0];
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof NdPromContentPlaceholder && CASES.equals(((NdPromContentPlaceholder) items[i]).getReference())) {
                NdPromSrlRulesetContent ruleset = (NdPromSrlRulesetContent) content;
                ruleset.removeSrlRulesetItemContent(items[i]);
                for (int r = rules.size() - 1; r >= 0; r--) {
                    NdPromSrlRuleContent rule = NdPromSrlConstructContentFactory.newSrlRuleContent(null);
                    rule.setNameContent(new NdPromTextContent(rules.get(r)[0]));
                    rule.getSrlRuleBodyContent().setText(rules.get(r)[1]);
                    ruleset.insertSrlRulesetItemContentAt(rule, i);
                }
            }
        }
        return values;
    }

    /**
     * A new instance of the template (its elements those of the template as it is now: an
     * instance keeps the sub-templates that the template had when the instance was made) with the
     * values of the instance's valued elements.
     */
    private static NdInstantiationElement values(NdInstantiationElement instance, NdStructuredTemplate template) throws NdTemplateException {
        NdInstantiation values;
        try {
            values = template.generateInstantiation(instance.getName(), true, false);
        } catch (NdDefaultValueException e) {
            throw new NdTemplateException(e.getMessage(), e);
        }
        values.unlink();
        for (NdInstantiationElement e : instance.getElements()) {
            if (e instanceof NdValuedInstance && values.lookup(e.getName()) instanceof NdValuedInstance) {
                ((NdValuedInstance) values.lookup(e.getName())).setValue(((NdValuedInstance) e).getValue());
            }
        }
        return values;
    }

    /** A rule for each row: its name and body. */
    private static List<String[]> table(NdInstantiationElement instance, NdStructuredTemplate template) throws NdTemplateException {
        NdDecTableInstanceModel model = (NdDecTableInstanceModel) NdDecTableModelFactory.createDecTableModel();
        model.setMetaphorInstance(instance);
        NdDecisionMetaphorCellGroupDescriptor[] groups = new DecTableMetaphorParser().parse(template).getCellGroups();
        List<String[]> rules = new ArrayList<String[]>();
        for (int r = 0; r < model.getRowCount(); r++) {
            List<String> conditions = new ArrayList<String>();
            List<String> actions = new ArrayList<String>();
            for (int c = 0; c < model.getColumnCount() && c < groups.length; c++) {
                String comparison = model.getCellInfo(r, c).getTemplatesInfo().getCurrentCellTemplateDisplayName();
                String code = code(groups[c], comparison, model.getCellValues(new NdDecTableCellCoordinates(r, c)));
                if (code != null) {
                    (groups[c].getRole() == 1 ? actions : conditions).add(code);
                }
            }
            rules.add(new String[] {model.getRuleName(new NdDecTableCellCoordinates(r, 0)), body(conditions, actions)});
        }
        return rules;
    }

    /**
     * A rule for each bin of each characteristic but its bin for all other values: when a value
     * of the characteristic's group falls in one of the bin's ranges, the characteristic's partial
     * score is the bin's score weight (the return info sums the partial scores: the scaffold's
     * final rule). The values get the count of the characteristics and an initializer of each:
     * its number, label and baseline score, its highest and lowest bin scores, and the score, label,
     * unexpected flag and reason code of its bin for all other values.
     */
    private static List<String[]> score(NdInstantiationElement instance, NdStructuredTemplate template, NdInstantiationElement values)
            throws NdTemplateException {
        NdScoreModelInstanceModel model = (NdScoreModelInstanceModel) NdScoreModelModelFactory.createScoreModelModel();
        model.setMetaphorInstance(instance);
        NdDecisionMetaphorCellGroupDescriptor[] groups = new NdScoreModelSectionFactory().buildDescriptor(template).getCellGroups();
        NdInstantiationElement initializers = values.lookup(INITIALIZERS);
        if (initializers != null) {
            ((NdValuedInstance) values.lookup(COUNT)).setValue(String.valueOf(model.getCharacteristicCount()));
            NdValuedInstance name = (NdValuedInstance) values.lookup("rulesetName");
            if (name.getValue() == null || name.getValue().length() == 0) {
                name.setValue(model.getMetaphorName());
            }
        }
        List<String[]> rules = new ArrayList<String[]>();
        for (int c = 0; c < model.getCharacteristicCount(); c++) {
            NdScoreModelCharRenderingInfo characteristic = model.getCharacteristicsRenderingInfo(c, -1)[0];
            NdDecisionMetaphorCellGroupDescriptor group = group(groups, characteristic.getLabel());
            String[] initializer = {String.valueOf(c), characteristic.getLabel(), characteristic.getBaseLineScore(), null, null, "0", "",
                "false", ""};
            NdScoreModelBinRenderingInfo[] bins = model.getBinsRenderingInfo(c, -1, 0);
            for (int b = 0; b < bins.length; b++) {
                String weight = bins[b].getScoreWeight();
                if (initializer[3] == null || Double.parseDouble(weight) > Double.parseDouble(initializer[3])) {
                    initializer[3] = weight;
                }
                if (initializer[4] == null || Double.parseDouble(weight) < Double.parseDouble(initializer[4])) {
                    initializer[4] = weight;
                }
                if (bins[b].isAllOther()) {
                    System.arraycopy(new String[] {weight, bins[b].getLabel(), String.valueOf(bins[b].isUnexpected()),
                        bins[b].getReasonCodeName()}, 0, initializer, 5, 4);
                    continue;
                }
                NdRangeTableModel ranges = model.getBinRangeTableModel(c, b);
                List<String> any = new ArrayList<String>();
                for (int r = 0; r < ranges.getRowCount(); r++) {
                    any.add(code(group, ranges.getFormatTemplatesInfo(r).getCurrentCellTemplateDisplayName(), ranges.getRenderingInfo(r).getValues()));
                }
                List<String> actions = new ArrayList<String>();
                actions.add("characteristics[" + c + "].partialScore = " + weight);
                actions.add("characteristics[" + c + "].binLabel = \"" + bins[b].getLabel() + "\"");
                rules.add(new String[] {MetaphorNameUtils.toParameterName(characteristic.getLabel() + " " + bins[b].getLabel()),
                    body(Collections.singletonList(any.size() == 1 ? any.get(0) : "(" + String.join(" or ", any) + ")"), actions)});
            }
            NdInstantiationElement item = initializers == null ? null : initializers.createItemOrSelectionForList();
            for (int f = 0; item != null && f < INITIALIZER_FIELDS.length; f++) {
                ((NdValuedInstance) item.lookup(INITIALIZER_FIELDS[f])).setValue(initializer[f]);
            }
        }
        return rules;
    }

    /** The group of that name or label, or null. */
    private static NdDecisionMetaphorCellGroupDescriptor group(NdDecisionMetaphorCellGroupDescriptor[] groups, String name) {
        for (NdDecisionMetaphorCellGroupDescriptor g : groups) {
            if (g.getName().equals(name) || name != null && name.equals(g.getLabel())) {
                return g;
            }
        }
        return null;
    }

    /** A rule for each leaf, named as the leaf: the conditions of the links on its path, and its actions. */
    private static List<String[]> tree(NdInstantiationElement instance, NdStructuredTemplate template) throws NdTemplateException {
        NdDecTreeInstanceModel model = (NdDecTreeInstanceModel) NdDecTreeModelFactory.createDecTreeModel();
        model.setMetaphorInstance(instance);
        List<String[]> rules = new ArrayList<String[]>();
        leaves((DecTreeNode) model.getTreeRootNode(), new ArrayList<String>(), new NdDecTreeSectionFactory().createDescriptor(template)
            .getCellGroups(), rules);
        return rules;
    }

    /**
     * A rule for each path from the start node of the graph to an action node, made as a tree's
     * rules are: the graph unfolded into the tree of its paths. A group's member is the ruleset's
     * parameter of its role (input for conditions, output for actions) and its label, as the
     * graph template generator's own code templates write it.
     */
    private static List<String[]> graph(NdInstantiationElement instance, NdStructuredTemplate template, NdPromEntityContent content)
            throws NdTemplateException {
        NdDecGraphInstanceModel model = (NdDecGraphInstanceModel) NdDecGraphModelFactory.createDecGraphModel();
        model.setMetaphorInstance(instance);
        NdDecisionMetaphorCellGroupDescriptor[] groups = new NdDecGraphSectionFactory().buildDescriptor(template).getCellGroups();
        NdPromSrlGenericParameterContent[] parameters = ((NdPromSrlFunctionalContent) content).getSrlGenericParameterContents();
        for (NdDecisionMetaphorCellGroupDescriptor g : groups) {
            String label = g.getLabel() != null ? g.getLabel() : g.getName();
            g.setLabel(g.getRole() < parameters.length ? ((NdPromEntityContent) parameters[g.getRole()]).getName() + "." + label : label);
        }
        List<String[]> rules = new ArrayList<String[]>();
        leaves(unfold(model, model.getAllNodes(), model.getNode(null), "path"), new ArrayList<String>(), groups, rules);
        return rules;
    }

    /**
     * The tree of the paths from the node, each tree node named by the ids on its path: a link to
     * each successor with its condition (the group of its level with the node's range operator;
     * "One of" for several values under a one-bound operator), an action node's label as its
     * action.
     */
    private static DecTreeNode unfold(NdDecGraphInstanceModel model, NdDecGraphNodeInfo[] nodes, NdDecGraphNodeInfo node, String path) {
        DecTreeNode tree = new DecTreeNode(path);
        if (node.isActionNode()) {
            tree.getActions().add(new String[] {null, node.getLabel()});
        }
        for (NdDecGraphNodeInfo next : nodes) {
            if (Arrays.asList(next.getPredNodeHandles()).contains(node.getHandle())) {
                DecTreeChild link = tree.insertChild(tree.getChildCount(), next.getLabel(),
                    unfold(model, nodes, next, path + "_" + next.getHandle().getId()));
                NdDecGraphRangeOp op = NdDecGraphRangeOp.fromOpCode(next.getRangeOpCode());
                link.setConditionFormat(op == null ? null : op.getBoundCount() == 1 && next.getConditionValues().length > 1 ? "One of"
                    : comparison(op));
                link.setConditionValues(op == null ? new String[0] : next.getKind() == 2 ? numbers(next.getConditionValues())
                    : next.getConditionValues());
                for (NdDecGraphLevelInfo level : model.getLevelOrder()) {
                    if (level.getId().equals(next.getLevelID())) {
                        tree.setConditionGroup(level.getConditionGroupName());
                    }
                }
            }
        }
        return tree;
    }

    /**
     * A numerical node's bounds as rule-language numbers: the graph builder stores them in the
     * number format of the thread's locale (NdDecGraphBuilder.formatBound, e.g. "30,000").
     */
    private static String[] numbers(String[] bounds) {
        NumberFormat format = NumberFormat.getInstance(NdThreadLocalLocale.getLocale());
        String[] numbers = new String[bounds.length];
        for (int i = 0; i < bounds.length; i++) {
            Number number = format.parse(bounds[i], new ParsePosition(0));
            numbers[i] = number == null ? bounds[i] : number.toString();
        }
        return numbers;
    }

    /** The name of the comparison of a range operator's code template: "&gt;= 'value'", "'value' &lt;= .. &lt; 'value'" … */
    private static String comparison(NdDecGraphRangeOp op) {
        String name = op.name();
        return op.getBoundCount() == 1 ? op.format(new String[] {"'value'"})
            : "'value' " + (name.startsWith("LE") ? "<=" : "<") + " .. " + (name.endsWith("LE") ? "<=" : "<") + " 'value'";
    }

    /**
     * Adds the rules of the leaves below the node, reached under the conditions; an "Otherwise"
     * link holds when none of the other links of its node does.
     */
    private static void leaves(DecTreeNode node, List<String> conditions, NdDecisionMetaphorCellGroupDescriptor[] groups,
            List<String[]> rules) throws NdTemplateException {
        if (node.isLeaf()) {
            List<String> actions = new ArrayList<String>();
            List<NdDecisionMetaphorCellGroupDescriptor> actionGroups = new ArrayList<NdDecisionMetaphorCellGroupDescriptor>();
            for (NdDecisionMetaphorCellGroupDescriptor g : groups) {
                if (g.getRole() == 1) {
                    actionGroups.add(g);
                }
            }
            for (int a = 0; a < node.getActions().size() && a < actionGroups.size(); a++) {
                String[] action = node.getActions().get(a);
                actions.add(code(actionGroups.get(a), action[0], Arrays.copyOfRange(action, 1, action.length)));
            }
            rules.add(new String[] {MetaphorNameUtils.toParameterName(node.getName()), body(conditions, actions)});
            return;
        }
        NdDecisionMetaphorCellGroupDescriptor group = group(groups, node.getConditionGroup());
        List<String> others = new ArrayList<String>();
        for (DecTreeChild link : node.getChildren()) {
            String code = group == null ? null : code(group, link.getConditionFormat(), link.getConditionValues());
            if (code != null) {
                others.add("not (" + code + ")");
            }
        }
        for (DecTreeChild link : node.getChildren()) {
            List<String> path = new ArrayList<String>(conditions);
            String code = group == null ? null : code(group, link.getConditionFormat(), link.getConditionValues());
            if (code != null) {
                path.add(code);
            } else if ("Otherwise".equals(link.getConditionFormat())) {
                path.addAll(others);
            }
            leaves(link.getNode(), path, groups, rules);
        }
    }

    /** "if conditions then actions", the conditions joined by "and"; the actions alone when there are none. */
    private static String body(List<String> conditions, List<String> actions) {
        StringBuilder then = new StringBuilder(actions.size() == 1 ? "" : "{ ");
        for (String action : actions) {
            then.append(action).append(actions.size() == 1 ? ";" : "; ");
        }
        then.append(actions.size() == 1 ? "" : "}");
        return conditions.isEmpty() ? then.toString() : "if " + String.join(" and ", conditions) + " then " + then;
    }

    /**
     * The code of a cell of the group: an action's assignment of its value, a condition's
     * comparison with its values ("One of" and "Equals one of" any of them; a binding type with the
     * operators that BindingUtils gives it); null for a cell that tests nothing.
     */
    static String code(NdDecisionMetaphorCellGroupDescriptor group, String comparison, String[] values) throws NdTemplateException {
        if (group.getRole() == 1) {
            return write(group, new String[] {null, "AssignmentActionTemplate.xml", "="}, values);
        }
        if ("One of".equals(comparison) || "Equals one of".equals(comparison)) {
            List<String> any = new ArrayList<String>();
            for (String value : values) {
                any.add(write(group, COMPARISONS[0], new String[] {value}));
            }
            return "(" + String.join(" or ", any) + ")";
        }
        for (String[] c : COMPARISONS) {
            if (c[0].equals(comparison)) {
                return write(group, c, values);
            }
        }
        NdMetaphorBindingUtil.BindingTypeProperties binding = BindingUtils.getBindingTypeProperties(comparison);
        if (binding != null && binding.getOperator1() != null) {
            return write(group, binding.getOperator2() == null ? new String[] {comparison, "SingleOperandTemplate.xml", binding.getOperator1()}
                : new String[] {comparison, "RangeCodeTemplate.xml", binding.getOperator1(), binding.getOperator2()}, values);
        }
        return null;
    }

    /** The "srl" section of the code template (file and operators) for the group's member, with the values. */
    private static String write(NdDecisionMetaphorCellGroupDescriptor group, String[] comparison, String[] values)
            throws NdTemplateException {
        GeneratorRecord record = new GeneratorRecord();
        record.putString("templateName", "code");
        record.putString("templateDisplayName", "");
        record.putString("SRLType", "");
        List<GeneratorRecord> members = new ArrayList<GeneratorRecord>();
        for (String member : (group.getLabel() != null ? group.getLabel() : group.getName()).split("\\.")) {
            GeneratorRecord m = new GeneratorRecord();
            m.putString("memberSrl", member);
            m.putString("openBracket", "");
            m.putString("closeBracket", "");
            m.putArray("memberArgs", new GeneratorRecord[0]);
            members.add(m);
        }
        record.putArray("members", members.toArray(new GeneratorRecord[members.size()]));
        String delimiter = delimiter(group);
        record.putString("openDelimiter", delimiter);
        record.putString("closeDelimiter", delimiter);
        record.putString("operator1", comparison[2]);
        record.putString("operator1Display", comparison[2]);
        record.putBoolean("hasNonEmptyOperator1", true);
        record.putString("operator2", comparison.length > 3 ? comparison[3] : "");
        record.putString("displayIntroLabel", "");
        record.putString("rangeTo", "");
        NdRecordBasedGenerator generator = new NdRecordBasedGenerator();
        generator.registerTextFormatter("xml", text -> text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;"));
        String xml;
        try {
            xml = generator.generate(CODE_TEMPLATES, comparison[1], record);
        } catch (IOException e) {
            throw new NdTemplateException(e.getMessage());
        }
        if (generator.getExceptions().length > 0) {
            throw new NdTemplateException(generator.getExceptions()[0].getMessage());
        }
        NdInstantiation code;
        try {
            code = new TemplateParser(new NdTemplateManager(null, null, null, new NdReferenceFactory())).parse(xml)
                .generateInstantiation(true, true);
        } catch (NdDefaultValueException e) {
            throw new NdTemplateException(e.getMessage(), e);
        }
        String[] names = values.length > 1 && comparison.length > 3 ? new String[] {"value1", "value2"} : new String[] {"value"};
        for (int i = 0; i < names.length && i < values.length; i++) {
            code.setValue(names[i], delimiter.isEmpty() || values[i] == null ? values[i]
                : values[i].replace("\\", "\\\\").replace(delimiter, "\\" + delimiter));
        }
        return code.resolveSection("srl").generate();
    }

    /**
     * The quote of the values of the type that the group's binding references name:
     * "<type>Bindings.<binding>"; else of the group's own type (a decision graph's groups, whose
     * coded keys, typed "triad", hold codes as text). Inside it a value's quote and backslash are
     * escaped with a backslash, as the rule-base writer (SrlRuleBaseWriter) escapes a string.
     */
    private static String delimiter(NdDecisionMetaphorCellGroupDescriptor group) {
        NdDecisionMetaphorBindingDescriptor[] bindings = group.getBindingsDescriptor() == null ? null
            : group.getBindingsDescriptor().getBindingDescriptors();
        String reference = bindings == null || bindings.length == 0 ? "" : bindings[0].getReference();
        int end = reference.indexOf(BindingUtils.BINDING_PREFIX_SUFFIX + ".");
        String type = end < 0 ? group.getType() : reference.substring(0, end);
        if (ValueTypes.CHARACTER.equals(type)) {
            return "\"";
        }
        return ValueTypes.STRING.equals(type) || ValueTypes.TEXT.equals(type) || ValueTypes.MEMO.equals(type)
            || RuleDataTypes.TRIAD.equals(type) ? "'" : "";
    }
}
