package com.quarilix.template.metaphor.binding;

import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.MetaphorNameUtils;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.repository.objects.NdPromTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * The binding types that a decision group's cells may take, and the helpers that build binding
 * names, references and template text from them.
 * <p>
 * A binding type compares the group's value with one placeholder ("Greater than": "path &gt;
 * {p}"), or with two for a range ("Include exclude range": "path &gt;= {p1} and path &lt; {p2}");
 * the named types (return, rule text, method calls, unknown tests) take no operator; "NA" is the
 * binding that is not applicable: a condition that always holds, or an action that sets nothing.
 * Binding references read "&lt;prefix&gt;.&lt;item&gt;", the prefix ending in
 * {@link #BINDING_PREFIX_SUFFIX}.
 */
public final class BindingUtils {

    public static final String NOT_APPLICABLE = "NA";
    public static final String BINDING_PREFIX_SUFFIX = "Bindings";

    /** Kinds of binding members: a property, a method, a method of another class. */
    public static final int MEMBER_PROPERTY = 0;
    public static final int MEMBER_METHOD = 1;
    public static final int MEMBER_EXTERNAL_METHOD = 2;

    /** The kind of a metaphor whose bindings come from the project when it runs. */
    public static final int DYNAMIC_KIND = 1;

    private static final String[][] TYPES = {
        // name, operator 1, operator 2, display name, range display; the names are the binding
        // types the decision-group descriptors and generators test for
        {"Equal to", "=", null, "is equal to", null},
        {"Equals one of", "=", null, "equals one of", null},
        {"Less than", "<", null, "is less than", null},
        {"Less than or equal to", "<=", null, "is at most", null},
        {"Greater than", ">", null, "is greater than", null},
        {"Greater than or equal to", ">=", null, "is at least", null},
        {"Include exclude range", ">=", "<", "is from", "[..)"},
        {"Exclude include range", ">", "<=", "is over", "(..]"},
        {"Assignment", "=", null, "is set to", null},
        {"Return", null, null, "returns", null},
        {"Srl", null, null, "rule text", null},
        {"MethodAction", null, null, "calls", null},
        {"MethodReturn", null, null, "returns the call", null},
        {"Is unknown", null, null, "is unknown", null},
        {"Is not unknown", null, null, "is not unknown", null},
        {"Is in", null, null, "is in", null},
        {NOT_APPLICABLE, null, null, "does not apply", null},
    };

    private static final List<String> NUMBER_TYPES = Arrays.asList("integer", "int", "long", "real", "double",
        "float", "decimal", "number", "short", "byte");

    private BindingUtils() {
    }

    private static String[] type(String name) {
        for (String[] t : TYPES) {
            if (t[0].equals(name)) {
                return t;
            }
        }
        return null;
    }

    /** The operators and names of a binding type; null for an unknown type. */
    public static NdMetaphorBindingUtil.BindingTypeProperties getBindingTypeProperties(String bindingType) {
        String[] t = type(bindingType);
        return t == null ? null : new NdMetaphorBindingUtil.BindingTypeProperties(t[0], t[1], t[2], t[3], t[4]);
    }

    /** The index of a binding type among the known ones; -1 when it is unknown. */
    public static int getIndex(String bindingType) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i][0].equals(bindingType)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isNotApplicable(String bindingType) {
        return NOT_APPLICABLE.equals(bindingType);
    }

    public static boolean isNaBinding(String bindingName) {
        return isNotApplicable(bindingName);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isSupportedKind(int kind) {
        return kind == MEMBER_PROPERTY || kind == MEMBER_METHOD || kind == MEMBER_EXTERNAL_METHOD;
    }

    /**
     * True when a binding of the type must be written: always when details are shown or the
     * binding needs an import, else unless it is not applicable.
     */
    public static boolean isRequired(String bindingType, boolean showDetails, boolean needsImport) {
        return showDetails || needsImport || !isNotApplicable(bindingType);
    }

    /** A range binding in a condition is expanded into one binding a bound. */
    public static boolean needsExpansion(boolean returnStatement, boolean qualified, String bindingType) {
        String[] t = type(bindingType);
        return !returnStatement && t != null && t[2] != null;
    }

    /** The placeholder a value of the SRL type takes in binding text: number, text, date, ... */
    public static String getPlaceholderName(String srlType) {
        if (srlType == null || srlType.length() == 0) {
            return "value";
        }
        String simple = srlType.substring(srlType.lastIndexOf('.') + 1).trim();
        String lower = simple.toLowerCase();
        if (NUMBER_TYPES.contains(lower)) {
            return "number";
        }
        if (lower.equals("string") || lower.equals("char") || lower.equals("character")) {
            return "text";
        }
        if (lower.equals("date") || lower.equals("time") || lower.equals("timestamp")) {
            return "date";
        }
        if (lower.equals("boolean")) {
            return "value";
        }
        return MetaphorNameUtils.toParameterName(simple);
    }

    /** The prefix of the binding references of a type or group name: e.g. "rateBindings". */
    public static String getBindingPrefix(String name) {
        return MetaphorNameUtils.toParameterName(name == null ? "" : name) + BINDING_PREFIX_SUFFIX;
    }

    /** True when the reference names a binding: its part before the last dot is a binding prefix. */
    public static boolean isBindingReference(String reference) {
        if (reference == null) {
            return false;
        }
        int dot = reference.lastIndexOf('.');
        return dot > 0 && reference.substring(0, dot).endsWith(BINDING_PREFIX_SUFFIX);
    }

    public static boolean isReference(String path) {
        return isBindingReference(path);
    }

    /** A reference is valid when it names an item under a prefix: "prefix.item". */
    public static boolean isReferenceValid(String reference) {
        if (isEmpty(reference)) {
            return false;
        }
        int dot = reference.lastIndexOf('.');
        return dot > 0 && dot < reference.length() - 1;
    }

    /** True for a property type that refers to an object rather than holding a plain value. */
    public static boolean isReferenceType(Object typeName) {
        if (typeName == null) {
            return false;
        }
        String lower = typeName.toString().trim().toLowerCase();
        return lower.length() > 0 && !NUMBER_TYPES.contains(lower) && !lower.equals("string")
            && !lower.equals("boolean") && !lower.equals("char") && !lower.equals("date") && !lower.equals("void");
    }

    /**
     * The binding types of a decision group, one binding (and code template) each, as the group
     * descriptor builds its bindings from them: an action returns or assigns its value (calls the
     * method, for a member that is an external method), a condition offers the comparisons
     * that fit its SRL type; each also offers the not-applicable type.
     */
    public static String[] buildTemplateText(String srlType, boolean isBound, boolean isReturn, String bindingType,
            int memberKind, boolean isQuantified, boolean isEqualsOneOf, boolean forceQuantifier) {
        boolean call = memberKind == BindingMemberSpec.EXTERNAL_METHOD;
        if (isReturn || isBound) {
            return new String[] {isReturn ? (call ? "MethodReturn" : "Return") : (call ? "MethodAction" : "Assignment"), NOT_APPLICABLE};
        }
        return listBindingValues(srlType, false, false, null, 0, isQuantified, true);
    }

    /**
     * The binding types a cell group of the given SRL type offers: none for an action but the
     * not-applicable one (an action takes its value), the comparisons that fit its value type for
     * a condition, and the not-applicable type when includeNotApplicable is set.
     */
    public static String[] listBindingValues(String srlType, boolean isAction, boolean dynamic, Object entity,
            int depth, boolean quantified, boolean includeNotApplicable) {
        List<String> values = new ArrayList<String>();
        if (!isAction) {
            boolean numeric = srlType == null
                || NUMBER_TYPES.contains(srlType.substring(srlType.lastIndexOf('.') + 1).trim().toLowerCase());
            for (String[] t : TYPES) {
                if (t[1] == null || t[0].equals("Assignment")) {
                    continue;
                }
                if (numeric || t[0].equals("Equal to") || t[0].equals("Equals one of")) {
                    values.add(t[0]);
                }
            }
        }
        if (includeNotApplicable) {
            values.add(NOT_APPLICABLE);
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * The references to the binding templates a cell group gets from the named template, one for
     * each binding type the group offers: "&lt;metaphor guid&gt;.&lt;group prefix&gt;.&lt;template&gt;_&lt;binding type&gt;".
     *
     * @param bindingTypeName the type of the values the bindings compare
     * @param addNotApplicable whether the not-applicable binding gets a reference too
     */
    public static String[] createReferences(NdDecisionMetaphorDescriptor metaphor, NdDecisionMetaphorCellGroupDescriptor group,
            String templateName, String bindingTypeName, boolean addNotApplicable) {
        String[] types = listBindingValues(bindingTypeName, group != null && group.getRole() == 1, false, null, 1, false,
            addNotApplicable);
        String prefix = (metaphor == null || metaphor.getGuid() == null ? "" : metaphor.getGuid() + ".")
            + getBindingPrefix(group == null ? null : group.getName());
        String[] refs = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            refs[i] = prefix + "." + templateName + "_" + types[i];
        }
        return refs;
    }

    /** The references to the default binding templates: those named after the binding type. */
    public static String[] createDefaultReferences(NdDecisionMetaphorDescriptor metaphor, NdDecisionMetaphorCellGroupDescriptor group,
            String bindingTypeName, boolean addNotApplicable) {
        return createReferences(metaphor, group, bindingTypeName, bindingTypeName, addNotApplicable);
    }

    /** Optimization levels above 0 group a metaphor's bindings in decision groups. */
    public static boolean isOptimizingLevel(int level) {
        return level > 0;
    }

    public static boolean isDepthModeEnabled(int depthMode) {
        return depthMode > 0;
    }

    public static boolean isDynamicEnabled(int metaphorType) {
        return metaphorType == DYNAMIC_KIND;
    }

    public static boolean isDynamicMetaphorEnabled(int metaphorType) {
        return metaphorType == DYNAMIC_KIND;
    }

    public static boolean isDynamicKind(int kind) {
        return kind == DYNAMIC_KIND;
    }

    /** The GUID a template's generated items are named by: its repository GUID, else its name. */
    public static String getTemplateGuid(NdPromTemplate template) {
        if (template == null) {
            return null;
        }
        return template.getRepositoryItemGUID() != null ? template.getRepositoryItemGUID().toString() : template.getName();
    }

    public static String readGuid(NdPromTemplate template) {
        return getTemplateGuid(template);
    }

    /** Binding templates are written by this version, so every template manager supports them. */
    public static boolean isEnabled(NdTemplateManager manager) {
        return manager != null;
    }

    public static boolean isBindingEnabled(NdTemplateManager manager) {
        return isEnabled(manager);
    }

    public static boolean isUpgraded(NdTemplateManager manager) {
        return isEnabled(manager);
    }
}
