package com.quarilix.template.metaphor;

import com.quarilix.engines.rules.ValueTypes;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorParser;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModelFactory;
import com.quarilix.template.metaphor.dectree.DecTreeChild;
import com.quarilix.template.metaphor.dectree.DecTreeNode;
import com.quarilix.template.metaphor.dectree.NdDecTreeInstanceModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreeSectionFactory;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.metaphor.util.generator.NdRecordBasedGenerator;
import com.quarilix.template.repository.objects.NdPromContentPlaceholder;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the model of a metaphor instance makes: each row of a decision table is a rule
 * whose conditions and actions are its cells, each leaf of a decision tree a rule whose conditions
 * are those of the links on its path and whose actions are its own; each cell, link or action is
 * written by its group's code template for
 * the cell's comparison (or, for an action, the assignment) with the cell's values. The code
 * templates are the decision-group code templates that ship in templates/dectable/wizard, filled
 * for the group as the decision-group code template generator fills them: the group's member,
 * and the quotes of the type its binding references name ("&lt;type&gt;Bindings.…"). The rules
 * take the place of the "cases" placeholder of the metaphor template's ruleset.
 */
public final class NdMetaphorRules {

    /** The placeholder of a metaphor template's ruleset that its rules stand in for. */
    private static final String CASES = "cases";
    private static final String CODE_TEMPLATES = "templates/dectable/wizard";

    /** A cell's comparison: its code template and operators. */
    private static final String[][] COMPARISONS = {
        {"Equal to", "SingleOperandTemplate.xml", "="},
        {"Less than", "SingleOperandTemplate.xml", "<"},
        {"Greater than", "SingleOperandTemplate.xml", ">"},
        {"Between", "RangeCodeTemplate.xml", ">=", "<="},
    };

    private NdMetaphorRules() {
    }

    /**
     * Puts the rules of the instance's model in place of the "cases" placeholder of the ruleset
     * (a copy of its template's entity); an instance of another kind leaves it as it is.
     */
    public static void insert(NdInstantiationElement instance, NdStructuredTemplate template, NdPromEntityContent content)
            throws NdTemplateException {
        String family = template.getFamily();
        List<String[]> rules = NdMetaphorSupport.DECISION_TABLE_FAMILY.equals(family) ? table(instance, template)
            : NdMetaphorSupport.DECISION_TREE_FAMILY.equals(family) ? tree(instance, template) : null;
        if (rules == null || !(content instanceof NdPromSrlRulesetContent)) {
            return;
        }
        NdPromSrlRulesetContent ruleset = (NdPromSrlRulesetContent) content;
        NdPromSrlRulesetItemContent[] items = ruleset.getSrlRulesetItemContents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof NdPromContentPlaceholder && CASES.equals(((NdPromContentPlaceholder) items[i]).getReference())) {
                ruleset.removeSrlRulesetItemContent(items[i]);
                for (int r = rules.size() - 1; r >= 0; r--) {
                    NdPromSrlRuleContent rule = NdPromSrlConstructContentFactory.newSrlRuleContent(null);
                    rule.setNameContent(new NdPromTextContent(rules.get(r)[0]));
                    rule.getSrlRuleBodyContent().setText(rules.get(r)[1]);
                    ruleset.insertSrlRulesetItemContentAt(rule, i);
                }
            }
        }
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
        NdDecisionMetaphorCellGroupDescriptor group = null;
        for (NdDecisionMetaphorCellGroupDescriptor g : groups) {
            if (g.getName().equals(node.getConditionGroup())) {
                group = g;
            }
        }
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
     * comparison with its values ("One of" any of them); null for a cell that tests nothing.
     */
    static String code(NdDecisionMetaphorCellGroupDescriptor group, String comparison, String[] values) throws NdTemplateException {
        if (group.getRole() == 1) {
            return write(group, new String[] {null, "AssignmentActionTemplate.xml", "="}, values);
        }
        if ("One of".equals(comparison)) {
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
        for (String member : group.getName().split("\\.")) {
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
            code.setValue(names[i], values[i]);
        }
        return code.resolveSection("srl").generate();
    }

    /** The quote of the values of the type that the group's binding references name: "<type>Bindings.<binding>". */
    private static String delimiter(NdDecisionMetaphorCellGroupDescriptor group) {
        NdDecisionMetaphorBindingDescriptor[] bindings = group.getBindingsDescriptor() == null ? null
            : group.getBindingsDescriptor().getBindingDescriptors();
        String reference = bindings == null || bindings.length == 0 ? "" : bindings[0].getReference();
        int end = reference.indexOf(BindingUtils.BINDING_PREFIX_SUFFIX + ".");
        String type = end < 0 ? "" : reference.substring(0, end);
        if (ValueTypes.CHARACTER.equals(type)) {
            return "\"";
        }
        return ValueTypes.STRING.equals(type) || ValueTypes.TEXT.equals(type) || ValueTypes.MEMO.equals(type) ? "'" : "";
    }
}
