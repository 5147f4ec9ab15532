/*
 * Holds what a decision metaphor template says about its metaphor and rebuilds it from the
 * template's content section. readSection reads the name, return type and execution mode from
 * child elements. It then walks the section's elements in order, turning cell-group elements into
 * group descriptors through readCellGroup and rule-id elements into a rule id descriptor. The
 * groups are installed last, through setCellGroups. The guid and descriptor name getters fall back
 * on values derived from the reference and the name.
 */
package com.quarilix.template.metaphor;

import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdStructuredTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * What a decision metaphor template (decision table, tree, graph, score model) says about its
 * metaphor: name, reference to the template ("&lt;guid&gt;.&lt;name&gt;"), return type, execution
 * mode, the ruleset content it runs in, its cell groups and how rule ids are shown.
 * <p>
 * A template keeps it in a content section ({@link #readSection} reads it back):
 * <pre>
 * name, return-type, execution-mode   text elements
 * cell-group name= label= [depth=] [label-localized="true"] [optional=] [role="condition"|"action"]
 *            [alignment="horizontal"|"vertical"] [type=] [variableID=] [increment=]
 *     [entity source=]filter text[/entity]
 *     [class-property-provider ref=]
 *     binding-reference ref=  ...        (static groups)
 *     [binding source=] binding-reference ref= ... [/binding]   (dynamic groups)
 * rule-id visible= editable=  with a prefix text element
 * </pre>
 */
public class NdDecisionMetaphorDescriptor {

    private String name;
    private String reference;
    private String guid;
    private String descriptorName;
    private String returnType;
    private String executionMode;
    private String content;
    private String optimizationString;
    private int type;
    private int kind;
    private int metaphorType;
    /**
     * Never null: it starts empty and setCellGroups swaps null for an empty array, so callers can
     * iterate without a check.
     */
    private NdDecisionMetaphorCellGroupDescriptor[] cellGroups = new NdDecisionMetaphorCellGroupDescriptor[0];
    /**
     * A fresh descriptor has a default rule id descriptor; readSection replaces it for each
     * rule-id element it meets.
     */
    private NdMetaphorRuleIdDescriptor ruleIdDescriptor = new NdMetaphorRuleIdDescriptor();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /** The GUID of the template: set, or the part of the reference before its first dot. */
    public String getGuid() {
        // The derived GUID is not stored. For reference "a1b2.Table" the dot sits at index 4,
        // giving "a1b2"; a reference with no dot is returned whole. A set guid wins, and with
        // neither set the result is null.
        if (guid == null && reference != null) {
            int dot = reference.indexOf('.');
            return dot < 0 ? reference : reference.substring(0, dot);
        }
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** The name the descriptor is known by: set, or the metaphor's name. */
    public String getDescriptorName() {
        // The fallback is taken on each call, so a later setName changes the result while
        // descriptorName stays null.
        return descriptorName != null ? descriptorName : name;
    }

    public void setDescriptorName(String descriptorName) {
        this.descriptorName = descriptorName;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getExecutionMode() {
        return executionMode;
    }

    public void setExecutionMode(String executionMode) {
        this.executionMode = executionMode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOptimizationString() {
        return optimizationString;
    }

    public void setOptimizationString(String optimizationString) {
        this.optimizationString = optimizationString;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getMetaphorType() {
        return metaphorType;
    }

    public void setMetaphorType(int metaphorType) {
        this.metaphorType = metaphorType;
    }

    public NdDecisionMetaphorCellGroupDescriptor[] getCellGroups() {
        return cellGroups;
    }

    /** Sets the cell groups; each learns that it belongs to this metaphor. */
    public void setCellGroups(NdDecisionMetaphorCellGroupDescriptor[] cellGroups) {
        // The given array itself is kept and returned by both cell group getters, so changes to
        // its slots show through; null entries are kept but get no link back.
        this.cellGroups = cellGroups == null ? new NdDecisionMetaphorCellGroupDescriptor[0] : cellGroups;
        for (NdDecisionMetaphorCellGroupDescriptor g : this.cellGroups) {
            if (g != null) {
                g.setMetaphorDescriptor(this);
            }
        }
    }

    /** Same as getCellGroups. */
    public NdDecisionMetaphorCellGroupDescriptor[] getCellGroupDescriptors() {
        return cellGroups;
    }

    public NdMetaphorRuleIdDescriptor getRuleIdDescriptor() {
        return ruleIdDescriptor;
    }

    public void setRuleIdDescriptor(NdMetaphorRuleIdDescriptor ruleIdDescriptor) {
        this.ruleIdDescriptor = ruleIdDescriptor;
    }

    // ---------------------------------------------------------------- reading a template section

    /**
     * Fills this descriptor from the content section of the template that a metaphor section
     * generator wrote, and returns it; a template that has no such section yet (a new one) leaves
     * it empty.
     */
    public NdDecisionMetaphorDescriptor readSection(NdStructuredTemplate template, String sectionName) {
        // A null template is treated like one without the section, and the descriptor comes back
        // unchanged.
        NdContentSection section = template == null ? null : template.getContentSection(sectionName);
        if (section == null) {
            return this;
        }
        // These three are overwritten even when their element is absent, since text gives null for
        // a missing child; present values are trimmed.
        setName(text(section.getChildByName("name")));
        setReturnType(text(section.getChildByName("return-type")));
        setExecutionMode(text(section.getChildByName("execution-mode")));
        List<NdDecisionMetaphorCellGroupDescriptor> groups = new ArrayList<NdDecisionMetaphorCellGroupDescriptor>();
        // Elements are taken in section order, so cell groups keep the template's order; other
        // element names are ignored.
        for (NdContentElement e : section.getElements()) {
            if (!(e instanceof NdNamedContent)) {
                continue;
            }
            NdNamedContent c = (NdNamedContent) e;
            if ("cell-group".equals(c.getName())) {
                groups.add(readCellGroup(c));
            } else if ("rule-id".equals(c.getName())) {
                NdMetaphorRuleIdDescriptor ruleId = new NdMetaphorRuleIdDescriptor();
                // Boolean.parseBoolean ignores case and gives false for a missing attribute, so
                // visible="TRUE" counts as true and no attribute counts as false.
                ruleId.setVisible(Boolean.parseBoolean(c.getAttributeValue("visible")));
                ruleId.setEditable(Boolean.parseBoolean(c.getAttributeValue("editable")));
                ruleId.setPrefix(text(c.getChildByName("prefix")));
                // With several rule-id elements the last one wins.
                setRuleIdDescriptor(ruleId);
            }
        }
        // A section without cell groups leaves an empty array here, replacing any groups set
        // before.
        setCellGroups(groups.toArray(new NdDecisionMetaphorCellGroupDescriptor[groups.size()]));
        return this;
    }

    private static String text(NdNamedContent c) {
        if (c == null) {
            return null;
        }
        String t = c.getText();
        return t == null ? null : t.trim();
    }

    private static NdDecisionMetaphorCellGroupDescriptor readCellGroup(NdNamedContent c) {
        NdDecisionMetaphorCellGroupDescriptor g = new NdDecisionMetaphorCellGroupDescriptor();
        g.setName(c.getAttributeValue("name"));
        g.setLabel(c.getAttributeValue("label"));
        if (c.getAttributeValue("depth") != null) {
            // The value is trimmed before parsing, so " 2 " gives 2; a value that is not a whole
            // number makes Integer.parseInt throw NumberFormatException, which ends the whole
            // read.
            g.setDepth(Integer.parseInt(c.getAttributeValue("depth").trim()));
        }
        // Unlike the rule id flags these compare exactly: only lowercase "true" sets them, while
        // "TRUE" or a missing attribute leaves them false.
        g.setLocalized("true".equals(c.getAttributeValue("label-localized")));
        g.setOptional("true".equals(c.getAttributeValue("optional")));
        if (c.getAttributeValue("role") != null) {
            // Any role other than "action", such as "condition", maps to 0, and "action" maps to
            // 1; without the attribute the group keeps its own default.
            g.setRole("action".equals(c.getAttributeValue("role")) ? 1 : 0);
        }
        if (c.getAttributeValue("alignment") != null) {
            // The split runs the other way here: "horizontal" maps to 0 and any other value, such
            // as "vertical", maps to 1.
            g.setAlignment("horizontal".equals(c.getAttributeValue("alignment")) ? 0 : 1);
        }
        if (c.getAttributeValue("type") != null) {
            g.setType(c.getAttributeValue("type"));
        }
        if (c.getAttributeValue("variableID") != null) {
            g.setId(c.getAttributeValue("variableID"));
        }
        if (c.getAttributeValue("increment") != null) {
            g.setIncrement(c.getAttributeValue("increment"));
        }
        NdDecisionMetaphorCellGroupBindingsDescriptor bindings = new NdDecisionMetaphorCellGroupBindingsDescriptor();
        // A group with no binding elements gets no bindings descriptor at all, not an empty one.
        boolean anyBinding = false;
        for (NdContentElement e : c.getElements()) {
            if (!(e instanceof NdNamedContent)) {
                continue;
            }
            NdNamedContent child = (NdNamedContent) e;
            if ("entity".equals(child.getName())) {
                NdDecisionMetaphorCellGroupEntityDescriptor entity = new NdDecisionMetaphorCellGroupEntityDescriptor();
                // The source attribute becomes the entity text, which the entity descriptor also
                // returns as its source, and the trimmed element text becomes the filter; a later
                // entity element replaces an earlier one.
                entity.setEntityText(child.getAttributeValue("source"));
                entity.setFilter(text(child));
                entity.setCellGroupType(NdDecisionMetaphorCellGroupTypeDescriptor.DYNAMIC);
                g.setEntityDescriptor(entity);
            } else if ("class-property-provider".equals(child.getName())) {
                g.setClassPropertyProvider(child.getAttributeValue("ref"));
            } else if ("binding-reference".equals(child.getName())) {
                // Direct references, as in static groups, go into the same list that binding
                // elements fill.
                bindings.addBinding(new NdDecisionMetaphorBindingDescriptor(child.getAttributeValue("ref")));
                anyBinding = true;
            } else if ("binding".equals(child.getName())) {
                // With several binding elements the refs of all accumulate, while the last source
                // wins.
                bindings.setCellGroupType(NdDecisionMetaphorCellGroupTypeDescriptor.DYNAMIC);
                bindings.setSource(child.getAttributeValue("source"));
                for (NdContentElement r : child.getElements()) {
                    if (r instanceof NdNamedContent && "binding-reference".equals(((NdNamedContent) r).getName())) {
                        bindings.addBinding(new NdDecisionMetaphorBindingDescriptor(((NdNamedContent) r).getAttributeValue("ref")));
                    }
                }
                // Set even when the binding element holds no references, so such a group still
                // gets a bindings descriptor marked dynamic.
                anyBinding = true;
            }
        }
        if (anyBinding) {
            g.setBindingsDescriptor(bindings);
        }
        return g;
    }
}
