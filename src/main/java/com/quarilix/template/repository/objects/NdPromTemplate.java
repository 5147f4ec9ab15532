package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlPatternContent;
import com.quarilix.util.NdDevRepositoryLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A template kept as an item of a project: a structured template of the engine whose entity
 * content is the entity that its instances generate, with the item type and subtype of that
 * entity.
 */
public class NdPromTemplate extends NdStructuredTemplate implements NdPromItemContent, NdPromNamed, com.quarilix.template.repository.NdPromItemStorageContent {
    private int type;
    private int subType;
    private boolean fixed;
    private transient NdPromProject project;
    private transient NdPromItem item;
    private NdPromEntityContent entityContent;
    private String resourceBundleName;
    private boolean commentLocalized;
    private boolean insertedFromGlobalTemplate;
    private NdInstantiation templateManagementProperties;

    public NdPromTemplate() {
    }

    /**
     * A new template of an entity type in a project. A fixed template is one whose structure the
     * builder does not let the user change.
     */
    public NdPromTemplate(int type, int subType, boolean fixed, NdPromProject project) throws NdRomException {
        this.type = type;
        this.subType = subType;
        this.fixed = fixed;
        this.project = project;
        this.entityContent = newEntityContent(type, project);
        setFamily(newFamily(type, subType));
        if (entityContent != null) {
            entityContent.setSubType(subType);
        }
        if (project != null) {
            setRepositoryItemGUID(new NdDevRepositoryLocator());
            setReference(project.getTemplateManager().getReferenceFactory().createRepositoryItemReference(getRepositoryItemGUID().toString()));
            project.getTemplateManager().registerTemplate(this);
        }
    }

    /** The empty entity of a type of the rule language, a ruleflow or a query that the template's instances make (null for others). */
    private static NdPromEntityContent newEntityContent(int type, NdPromProject project) {
        switch (type) {
        case 11: return NdPromSrlConstructContentFactory.newSrlEventRuleContent(project);
        case 12: return NdPromSrlConstructContentFactory.newSrlFunctionContent(project);
        case 13: return NdPromSrlConstructContentFactory.newSrlNamedObjectContent(project);
        case 14: return new NdPromSrlPatternContent();
        case 15: return NdPromSrlConstructContentFactory.newSrlRuleContent(project);
        case 16: return (NdPromEntityContent) NdPromSrlConstructContentFactory.newSrlRulesetContent(project);
        case 17: return NdPromSrlConstructContentFactory.newSrlVariableContent(project);
        case 18: return NdPromBomConstructContentFactory.newSrlClassContent(project);
        case 19: return NdPromBomConstructContentFactory.newSrlEnumerationContent(project);
        case 32: return NdPromFlowConstructContentFactory.newFlowRuleflowContent(project);
        case 34: return NdPromSrlConstructContentFactory.newSrlReasonCodeListContent(project);
        case 54: return new com.quarilix.template.repository.query.objects.NdPromQueryContent();
        default: return null;
        }
    }

    /**
     * The family of the ruleset and metaphor templates of a type and subtype, which picks their
     * instances' editor and the builder's ruleset-template upgrade (null for others).
     */
    private static String newFamily(int type, int subType) {
        if (type == 32) {
            return NdMetaphorSupport.RULEFLOW_FAMILY;
        }
        switch (type == 16 ? subType : -1) {
        case 0: return "Ruleset Template";
        case 11: return NdMetaphorSupport.DECISION_TABLE_FAMILY;
        case 12: return NdMetaphorSupport.DECISION_TREE_FAMILY;
        case 13: return NdMetaphorSupport.SCORE_MODEL_FAMILY;
        case 14: return NdMetaphorSupport.DECISION_GRAPH_FAMILY;
        default: return null;
        }
    }

    /** A template whose entity content is the given content (of the content's type). */
    public static NdPromTemplate deriveTemplate(NdPromEntityContent content, NdPromProject project) throws NdRomException {
        NdPromTemplate template = new NdPromTemplate(content.getType(), content.getSubType(), false, project);
        template.setEntityContent(content);
        return template;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public boolean isFixed() {
        return fixed;
    }

    public NdPromEntityContent getEntityContent() {
        return entityContent;
    }

    public void setEntityContent(NdPromEntityContent entityContent) {
        this.entityContent = entityContent;
    }

    public NdPromItem getItem() {
        if (item == null && getContainingTemplate() instanceof NdPromTemplate) {
            return ((NdPromTemplate) getContainingTemplate()).getItem();
        }
        return item;
    }

    public void setItem(NdPromItem item) {
        this.item = item;
    }

    /** Where the template is stored: once it is stored in this session, its item's location. */
    @Override
    public NdLocation getRepositoryLocation() {
        NdLocation location = super.getRepositoryLocation();
        return location == null && item != null ? item.getLocation() : location;
    }

    public NdPromProject getProject() {
        if (project == null && getContainingTemplate() instanceof NdPromTemplate) {
            return ((NdPromTemplate) getContainingTemplate()).getProject();
        }
        return project;
    }

    public void setProject(NdPromProject project) {
        this.project = project;
    }

    public String getName() {
        return getIdeName();
    }

    /** The name to show: the display name when there is one, else the template's name. */
    public String getDisplayLabel() {
        String display = getDisplayName();
        return display != null && display.length() > 0 ? display : getIdeName();
    }

    /** The names of the containing templates and of this one, separated by dots. */
    public String getPath() {
        return getFullName();
    }

    /** The outermost template that contains this one (this one when it is not contained). */
    public NdPromTemplate getRootTemplate() {
        NdTemplate root = this;
        while (root.getContainingTemplate() != null) {
            root = root.getContainingTemplate();
        }
        return root instanceof NdPromTemplate ? (NdPromTemplate) root : this;
    }

    /** Where the template lies: the item's location, followed by its place inside the item. */
    public String getFullLocation() {
        NdLocation location = getRepositoryLocation();
        NdLocation internal = getInternalLocation();
        String base = location != null ? location.toString() : "";
        String inside = internal != null ? internal.toString() : "";
        if (inside.startsWith("#")) {
            inside = inside.substring(1);
        }
        return inside.length() > 0 ? base + "#" + inside : base;
    }

    public NdContentSection lookupContentSection(String name) {
        return getContentSection(name);
    }

    /**
     * The parameters that a reference names, one for each of its dot-separated components: the
     * first is a parameter of this template, each next one a parameter of the previous one's
     * template. A component that names no parameter fails when the reference is required, and
     * ends the list otherwise.
     */
    public NdAbstractParameter[] getParameterReferenceComponents(String reference, boolean required) throws NdTemplateException {
        List<NdAbstractParameter> result = new ArrayList<>();
        NdTemplate current = this;
        for (String component : reference.split("\\.")) {
            NdAbstractParameter parameter = current instanceof NdStructuredTemplate
                ? ((NdStructuredTemplate) current).lookupParameter(component.trim()) : null;
            if (parameter == null) {
                if (required) {
                    throw new NdTemplateException("No parameter " + component + " in " + reference);
                }
                break;
            }
            result.add(parameter);
            current = parameter.getTemplate();
        }
        return result.toArray(new NdAbstractParameter[0]);
    }

    public String getResourceBundleName() {
        return resourceBundleName;
    }

    public void setResourceBundleName(String resourceBundleName) {
        this.resourceBundleName = resourceBundleName;
    }

    public boolean isCommentLocalized() {
        return commentLocalized;
    }

    public void setCommentLocalized(boolean commentLocalized) {
        this.commentLocalized = commentLocalized;
    }

    /**
     * The comment as the user reads it: when it is localized, the comment is a key of the
     * template's resource bundle; a missing bundle or key leaves the key itself.
     */
    public String getLocalizedComment() {
        String comment = getComment();
        if (commentLocalized && comment != null && resourceBundleName != null) {
            try {
                return ResourceBundle.getBundle(resourceBundleName).getString(comment);
            } catch (MissingResourceException e) {
                return comment;
            }
        }
        return comment;
    }

    public boolean isInsertedFromGlobalTemplate() {
        return insertedFromGlobalTemplate;
    }

    public void setInsertedFromGlobalTemplate(boolean insertedFromGlobalTemplate) {
        this.insertedFromGlobalTemplate = insertedFromGlobalTemplate;
    }

    public NdInstantiation getTemplateManagementProperties() throws NdRomException {
        return templateManagementProperties;
    }

    public void setTemplateManagementProperties(NdInstantiation properties) {
        this.templateManagementProperties = properties;
    }

    /** An instance of the template is an instance of the project. */
    @Override
    protected NdInstantiation createInstantiation() {
        NdPromInstance instance = new NdPromInstance(this);
        instance.setProject(getProject());
        return instance;
    }

    /** A copy with its own entity content, in no item. */
    @Override
    public Object clone() {
        NdPromTemplate copy = (NdPromTemplate) super.clone();
        copy.item = null;
        if (entityContent != null) {
            copy.entityContent = (NdPromEntityContent) entityContent.clone();
        }
        return copy;
    }
}
