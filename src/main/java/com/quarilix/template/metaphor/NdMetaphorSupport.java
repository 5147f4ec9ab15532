/*
 * Decides whether a family name, or the template behind an instantiation element, belongs to one
 * of the metaphor families. The family lists are fixed string lists checked with contains or
 * equals, so matching is exact and case-sensitive. The instance tests all go through family, which
 * reads the element's template and never throws, so each instance test gives false for a null
 * element, a missing template or one that fails to resolve.
 */
package com.quarilix.template.metaphor;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.repository.objects.NdPromTemplate;

import java.util.Arrays;
import java.util.List;

/**
 * Tells which instances and templates belong to the metaphor families: the families that the
 * visual editors (decision table, tree and graph, score model, ruleflow, decision model, generic
 * decision tree) edit.
 */
public final class NdMetaphorSupport {

    public static final String DECISION_TABLE_FAMILY = "Decision Table Template";
    public static final String DECISION_TREE_FAMILY = "Decision Tree Template";
    public static final String DECISION_GRAPH_FAMILY = "Decision Graph Template";
    public static final String SCORE_MODEL_FAMILY = "Score Model Template";
    public static final String RULEFLOW_FAMILY = "Ruleflow Template";

    /**
     * Ruleflow items are kept apart from FAMILIES so that isRuleflowItemMetaphorFamily can tell an
     * item from a ruleflow itself, while isMetaphorFamily accepts both lists.
     */
    private static final List<String> RULEFLOW_ITEM_FAMILIES = Arrays.asList(
        "Ruleflow Task Template", "Ruleflow Decision Template", "Ruleflow Decision Branch Template",
        "Ruleflow Loop Template", "Ruleflow Subflow Template", "Ruleflow Subprocess Template",
        "Ruleflow Eventset Template");

    /**
     * The last two families have no public constant and no instance test here, so they count only
     * through isMetaphorFamily.
     */
    private static final List<String> FAMILIES = Arrays.asList(DECISION_TABLE_FAMILY, DECISION_TREE_FAMILY,
        DECISION_GRAPH_FAMILY, SCORE_MODEL_FAMILY, RULEFLOW_FAMILY, "Decision Model Template", "Generic Decision Tree Template");

    private NdMetaphorSupport() {
    }

    public static boolean isMetaphorFamily(String family) {
        return FAMILIES.contains(family) || RULEFLOW_ITEM_FAMILIES.contains(family);
    }

    public static boolean isRuleflowItemMetaphorFamily(String family) {
        return RULEFLOW_ITEM_FAMILIES.contains(family);
    }

    public static boolean isDecisionGraphMetaphorFamily(String family) {
        return DECISION_GRAPH_FAMILY.equals(family);
    }

    /** The family of the template an element was made from: its type info, else its name. */
    private static String family(NdInstantiationElement element) {
        try {
            // A null element takes the same path as a null template, so callers need no null check
            // of their own.
            NdTemplate template = element == null ? null : element.getTemplate();
            if (template == null) {
                return null;
            }
            String info = template.getTemplateTypeInfo();
            // An empty type info counts as missing: a template with type info "" is matched by its
            // IDE name instead.
            return info != null && info.length() > 0 ? info : template.getIdeName();
        } catch (Exception e) {
            // an element whose template cannot be resolved belongs to no family
            return null;
        }
    }

    public static boolean isRuleflowInstance(NdInstantiationElement element) {
        // When family returns null, equals gives false, as contains does in the item test, since
        // neither list holds null.
        return RULEFLOW_FAMILY.equals(family(element));
    }

    public static boolean isRuleflowItemInstance(NdInstantiationElement element) {
        return RULEFLOW_ITEM_FAMILIES.contains(family(element));
    }

    public static boolean isDecisionTableInstance(NdInstantiationElement element) {
        return DECISION_TABLE_FAMILY.equals(family(element));
    }

    public static boolean isDecisionTreeInstance(NdInstantiationElement element) {
        return DECISION_TREE_FAMILY.equals(family(element));
    }

    public static boolean isDecisionGraphInstance(NdInstantiationElement element) {
        return DECISION_GRAPH_FAMILY.equals(family(element));
    }

    public static boolean isScoreModelInstance(NdInstantiationElement element) {
        return SCORE_MODEL_FAMILY.equals(family(element));
    }

    /** True for the generic templates ("Generic Decision Table Template", ...). */
    public static boolean isGenericMetaphorTemplate(NdPromTemplate template) {
        // Only the name prefix is tested, case-sensitively and with the trailing space, so
        // "Generic Decision Tree Template" matches, but "Generic" alone or "generic ..." does not.
        return template != null && template.getName() != null && template.getName().startsWith("Generic ");
    }
}
