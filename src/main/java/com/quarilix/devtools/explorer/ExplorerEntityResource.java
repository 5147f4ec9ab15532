/*
 * Wraps a rules, flow or template entity as an explorer resource, and derives its name, kind word,
 * label and image name from the entity's runtime type. The constructor picks a name through an
 * instanceof chain and keeps the entity's toString when nothing matches. For flow branch contents
 * it uses the container to find the branch's position. getEntityKind maps the type to a key that
 * names the image and is the fallback for getDisplayKind. getLabel puts that display kind before
 * the base label, joined by a localized colon.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.engines.flow.NdRuleflowVariable;
import com.quarilix.engines.rules.CollectionItem;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEnumeration;
import com.quarilix.engines.rules.NdEnumerationItem;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdObject;
import com.quarilix.engines.rules.NdParameter;
import com.quarilix.engines.rules.NdPattern;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdRuleflowFunctional;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.flow.FlowVariableObject;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdFlowEvent;
import com.quarilix.proxy.rules.NdRemoteRuleflowEvent;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowEventContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowVariableContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlArray;
import com.quarilix.template.repository.objects.rules.NdPromSrlAssociation;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContentUtil;
import com.quarilix.template.repository.objects.rules.NdPromSrlLocalNamedObject;
import com.quarilix.template.repository.objects.rules.PromNamedContent;
import com.quarilix.util.NdLocalizedConstants;

import java.util.Vector;

public class ExplorerEntityResource extends NdDevResource {
    public static final String OF = "of";

    public static final String FROM = "from";

    public static final String TO = "to";

    public static final String UNDERSCORE = "_";

    /**
     * Evaluates to "_of_"; FROM_SEPARATOR and TO_SEPARATOR follow the same pattern, giving
     * "_from_" and "_to_".
     */
    public static final String OF_SEPARATOR = UNDERSCORE + OF + UNDERSCORE;

    public static final String FROM_SEPARATOR = UNDERSCORE + FROM + UNDERSCORE;

    public static final String TO_SEPARATOR = UNDERSCORE + TO + UNDERSCORE;

    private final Object entity;

    private final boolean flagged;

    public ExplorerEntityResource(NdDevResourceManager project, Object entity, Object container, boolean flagged) {
        // entity.toString() supplies the default name, kept when no branch below renames it; a
        // null entity fails here with NullPointerException before any field is set.
        super(project, entity.toString());

        this.entity = entity;
        this.flagged = flagged;

        // Checks run top to bottom and the first matching instanceof decides the name, so an
        // entity of several listed types takes the earliest one.
        if (this.entity instanceof PromNamedContent) {
            setName(((PromNamedContent) this.entity).getContentName());
        } else if (this.entity instanceof NdPromFlowVariableContent) {
            // Flow variable and event contents hold a name content object rather than a string, so
            // the resource manager's entity support turns it into text.
            setName(getResourceManager().getPromEntitySupport().getNameText(((NdPromFlowVariableContent) this.entity).getNameContent()));
        } else if (this.entity instanceof NdPromFlowEventContent) {
            setName(getResourceManager().getPromEntitySupport().getNameText(((NdPromFlowEventContent) this.entity).getNameContent()));
        } else if (this.entity instanceof NdPromSrlLocalNamedObject) {
            setName(((NdPromSrlLocalNamedObject) this.entity).getObjectName());
        } else if (this.entity instanceof NdPromSrlArray) {
            setName(NdPromSrlGenericTypeContentUtil.convertToString((NdPromSrlArray) this.entity));
        } else if (this.entity instanceof NdPromFlowFlowContent) {
            // A flow content is named after its position among a decision's branches, so the
            // enclosing decision is found from the container first.
            NdPromFlowDecisionContent content = null;

            if (container instanceof NdPromFlowDecisionBranchContent) {
                // A branch container leads to its decision only if that branch holds this very
                // flow content, compared by identity, not equals.
                if (((NdPromFlowDecisionBranchContent) container).getFlowFlowContent() == this.entity) {
                    content = ((NdPromFlowDecisionBranchContent) container).getContainingFlowDecisionContent();
                }
            } else if (container instanceof NdPromFlowDecisionContent) {
                content = (NdPromFlowDecisionContent) container;
            }

            // If no decision is found or no branch matches, the name stays the toString default.
            if (content != null) {
                NdPromFlowGenericDecisionBranchContent[] branchs = content.getFlowGenericDecisionBranchContents();

                for (int i = 0; i < branchs.length; i++) {
                    // Generic branches that are not NdPromFlowDecisionBranchContent are skipped
                    // but still advance i, so numbering follows the array position.
                    if (branchs[i] instanceof NdPromFlowDecisionBranchContent && ((NdPromFlowDecisionBranchContent) branchs[i]).getFlowFlowContent() == this.entity) {
                        // Numbering is 1-based: a match in branchs[2] gives the localized Branch
                        // text followed by 3.
                        setName(NdStrings.get("Branch") + (i + 1));
                        // Returning ends the constructor at the first match, so a flow held by two
                        // branches takes the lower number.
                        return;
                    }
                }
            }
        } else if (this.entity instanceof NdPromTemplate) {
            String label = ((NdPromTemplate) this.entity).getDisplayLabel();
            // Template, provider, parameter, instantiation and external method names are wrapped
            // in NdTextContent, while the PromNamedContent branch passes getContentName's result
            // as returned.
            setName(new NdTextContent(label));
        } else if (this.entity instanceof NdPromProvider) {
            String label = ((NdPromProvider) this.entity).getDisplayLabel();
            setName(new NdTextContent(label));
        } else if (this.entity instanceof NdAbstractParameter) {
            String label = ((NdAbstractParameter) this.entity).getDisplayLabel();
            setName(new NdTextContent(label));
        } else if (this.entity instanceof NdInstantiationElement) {
            String name = ((NdInstantiationElement) this.entity).getDisplayName();
            setName(new NdTextContent(name));
        } else if (this.entity instanceof NdExternalMethod) {
            String name = ((NdExternalMethod) this.entity).getName();
            setName(new NdTextContent(name));
        } else if (this.entity instanceof NdPromSrlAssociation) {
            setName(NdPromSrlGenericTypeContentUtil.convertToString((NdPromSrlAssociation) this.entity));
        }

    }

    boolean isFlagged() {
        return flagged;
    }

    Object getEntity() {
        return entity;
    }

    /**
     * Returns a fixed kind key for the entity's type, used as the image base name and as the
     * fallback display kind. Order matters: an entity that is both NdStaticObjectClass and NdClass
     * yields Object because that test comes first.
     */
    private String getEntityKind() {
        String ret = "";

        if (entity instanceof NdStaticObjectClass) {
            ret = "Object";
        } else if (entity instanceof CollectionItem) {
            ret = "Class";
        } else if (entity instanceof NdClass) {
            ret = "Class";
        } else if (entity instanceof NdExternalClass) {
            ret = "ExternalClass";
        } else if (entity instanceof NdEnumeration) {
            ret = "Enumeration";
        } else if (entity instanceof NdEnumerationItem) {
            ret = "EnumerationItem";
        } else if (entity instanceof NdObject) {
            ret = "Object";
        } else if (entity instanceof NdVariable) {
            ret = "Variable";
        } else if (entity instanceof PromNamedContent) {
            ret = "Variable";
        } else if (entity instanceof NdPromFlowVariableContent) {
            ret = "Variable";
        } else if (entity instanceof NdPattern) {
            ret = "Pattern";
        } else if (entity instanceof NdParameter) {
            ret = "Parameter";
        } else if (entity instanceof NdProperty) {
            ret = "Property";
        } else if (entity instanceof NdExternalMethod) {
            ret = "ExternalMethod";
        } else if (entity instanceof NdFunction) {
            ret = "Function";
        } else if (entity instanceof NdRuleflowFunctional) {
            ret = "RuleflowFunctional";
        } else if (entity instanceof NdRuleSet) {
            ret = "Ruleset";
        } else if (entity instanceof NdEventHandler) {
            ret = "EventHandler";
        } else if (entity instanceof NdPromFlowEventContent) {
            ret = "FlowEvent";
        } else if (entity instanceof NdRule) {
            ret = "Rule";
        } else if (entity instanceof NdBlock) {
            ret = "Flow";
        } else if (entity instanceof NdRuleflowVariable) {
            ret = "Variable";
        } else if (entity instanceof FlowVariableObject) {
            ret = "Variable";
        } else if (entity instanceof NdRemoteRuleflowEvent) {
            ret = "Object";
        } else if (entity instanceof NdFlowEvent) {
            ret = "Object";
        } else if (entity instanceof NdPromSrlLocalNamedObject) {
            ret = "Object";
        } else if (entity instanceof NdPromSrlArray) {
            ret = "CollectionExternalClass";
        } else if (entity instanceof NdPromFlowFlowContent) {
            ret = "Branch";
        } else if (entity instanceof NdPromTemplate) {
            ret = "Template";
        } else if (entity instanceof NdPromProvider) {
            ret = "Provider";
        } else if (entity instanceof NdAbstractParameter) {
            ret = "SingleValueValueHolder";
        } else if (entity instanceof NdInstantiationElement) {
            ret = "Instance";
        } else if (entity instanceof NdPromSrlAssociation) {
            ret = "Association";
        } else {
            // Unmatched types get UnknownEntity instead of null, so callers always receive a
            // non-null string.
            ret = "UnknownEntity";
        }

        return ret;
    }

    /**
     * Replaces the kind with readable text for flow variables, flow events, vectors of flow
     * variables and arrays, and otherwise defers to getEntityKind; the image keeps using the raw
     * key.
     */
    private String getDisplayKind() {
        String ret = null;

        // These spaced names are for labels only; getImageBaseName still uses the getEntityKind
        // key for the same entity.
        if (entity instanceof NdRuleflowVariable || entity instanceof FlowVariableObject) {
            ret = "Flow Variable";
        } else if (entity instanceof NdRemoteRuleflowEvent || entity instanceof NdFlowEvent || entity instanceof NdPromFlowEventContent) {
            ret = "Flow Event";
        } else if (entity instanceof Vector) {
            // Only the first element decides: a non-empty Vector starting with a flow variable
            // reads Flow Variables, while an empty one or another first element leaves ret null
            // for the fallback.
            if (((Vector) entity).size() > 0) {
                Object obj = ((Vector) entity).elementAt(0);
                if (obj instanceof NdRuleflowVariable || obj instanceof FlowVariableObject) {
                    ret = "Flow Variables";
                }
            }
        } else if (entity instanceof NdPromSrlArray) {
            // Arrays show the same converted type text that the constructor used as their name.
            ret = NdPromSrlGenericTypeContentUtil.convertToString((NdPromSrlArray) entity);
        }

        if (ret == null) {
            ret = getEntityKind();
        }

        return ret;
    }

    @Override
    public String getLabel() {
        String ret = super.getLabel();

        // Flow branch contents show only their own label, such as the numbered branch name, with
        // no kind prefix.
        if (entity instanceof NdPromFlowFlowContent) {
            return ret;
        } else {
            // Other entities read kind, localized colon, then the base label; a flow variable
            // shows Flow Variable before its name.
            return getDisplayKind() + NdLocalizedConstants.getColon() + ret;
        }
    }

    @Override
    public String getImageBaseName() {
        // Uses the raw kind key, so the overrides in getDisplayKind never change the icon.
        return getEntityKind();
    }
}
