package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.repository.objects.NdPromTextContent;

/**
 * Creates the empty contents of the rule language's entities, each with the item type that the
 * builder's resource factory maps to it (11 event rule, 12 function, 13 named object, 15 rule,
 * 16 ruleset, 17 variable, 20 parameter, 34 reason code list). The context arguments only tell where the
 * new entity will live; a new content is the same in every project.
 */
public final class NdPromSrlConstructContentFactory {
    private NdPromSrlConstructContentFactory() {
    }

    public static NdPromSrlRulesetContent newSrlRulesetContent(Object contentContext) {
        NdPromSrlRulesetContentImpl content = new NdPromSrlRulesetContentImpl();
        content.setType(16);
        return content;
    }

    public static NdPromSrlRuleContent newSrlRuleContent(Object project) {
        NdPromSrlRuleContent content = new NdPromSrlRuleContent();
        content.setType(15);
        content.setSrlRuleBodyContent(newSrlRuleBodyContent());
        return content;
    }

    public static NdPromSrlFunctionContent newSrlFunctionContent(Object rootSrl) {
        NdPromSrlFunctionContent content = new NdPromSrlFunctionContent();
        content.setType(12);
        content.setSrlBodyContent(new NdPromSrlBodyTextContent());
        return content;
    }

    public static NdPromSrlEventRuleContent newSrlEventRuleContent(Object repository) {
        NdPromSrlEventRuleContent content = new NdPromSrlEventRuleContent();
        content.setType(11);
        // Its event is the first the editor offers (is created): the editor names the event of every event rule.
        content.setEventType(1);
        content.setSrlBodyContent(new NdPromSrlBodyTextContent());
        return content;
    }

    public static NdPromSrlNamedObjectContent newSrlNamedObjectContent(Object project) {
        NdPromSrlNamedObjectContent content = new NdPromSrlNamedObjectContent();
        content.setType(13);
        return content;
    }

    public static NdPromSrlVariableContent newSrlVariableContent(Object project) {
        NdPromSrlVariableContent content = new NdPromSrlVariableContent();
        content.setType(17);
        content.setSrlInitialValueContent(new NdPromSrlInitialValueTextContent());
        return content;
    }

    public static NdPromSrlParameterContent newSrlParameterContent() {
        NdPromSrlParameterContent content = new NdPromSrlParameterContent();
        content.setType(20);
        return content;
    }

    public static NdPromSrlReasonCodeListContent newSrlReasonCodeListContent(Object project) {
        NdPromSrlReasonCodeListContent content = new NdPromSrlReasonCodeListContent();
        content.setType(34);
        return content;
    }

    /** A new reason code has an empty name, code and message, which its resource reads as text. */
    public static NdPromSrlReasonCodeContent newSrlReasonCodeContent() {
        NdPromSrlReasonCodeContent content = new NdPromSrlReasonCodeContent();
        content.setNameContent(new NdPromTextContent());
        content.setCodeContent(new NdPromTextContent());
        content.setMessageContent(new NdPromTextContent());
        return content;
    }

    public static NdPromSrlPriorityTextContent newSrlPriorityContent() {
        return new NdPromSrlPriorityTextContent();
    }

    public static NdPromSrlTemporalConstraintsContent newSrlTemporalConstraintsContent() {
        return new NdPromSrlTemporalConstraintsContent();
    }

    public static NdPromSrlRuleBodyTextContent newSrlRuleBodyContent() {
        return new NdPromSrlRuleBodyTextContent();
    }

    /**
     * The properties of a section: a content that holds the section as its container, so that
     * the properties are read from and written to it.
     */
    public static NdPromSrlPropertiesContent newSrlPropertiesContent(NdContentSection section, Object context) {
        NdPromSrlPropertiesContent content = new NdPromSrlPropertiesContent();
        if ((Object) section instanceof NdContentContainer) {
            content.setContentContainer((NdContentContainer) (Object) section);
        }
        return content;
    }
}
