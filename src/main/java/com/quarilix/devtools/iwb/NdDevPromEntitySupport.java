/*
 * Bridges the devtools layer and the template repository model: it maps flow item contents onto
 * the matching block resource class, and it converts between editor text contents and the
 * repository's typed text contents. Each conversion and each template text accessor delegates to
 * one converter built from parts of the resource manager. Getters that can raise
 * NdTemplateException catch it, pass it to the resource manager's showException, and hand back
 * null, so callers must handle a null result. The setters do no catching of their own, and only
 * setTemplateBody declares the exception.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdDevPromEntitySupportBase;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.flow.NdDevDecisionBlockResource;
import com.quarilix.devtools.flow.NdDevEventBlockResource;
import com.quarilix.devtools.flow.NdDevLoopBlockResource;
import com.quarilix.devtools.flow.NdDevPlaceholderBlockResource;
import com.quarilix.devtools.flow.NdDevSubflowBlockResource;
import com.quarilix.devtools.flow.NdDevSubprocessBlockResource;
import com.quarilix.devtools.flow.NdDevTaskBlockResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdIdeEntityTextConverter;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowEventsetContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContentPlaceholder;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowLoopContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowParameterTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowReturnTypeTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowSubprocessContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTypeTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlBodyTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlCollectionTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstraintTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitialValueTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitializerTextContent;
import com.quarilix.util.NdBaseObject;

public class NdDevPromEntitySupport extends NdDevPromEntitySupportBase {
    /**
     * Field initializers run after the superclass constructor returns, so getResourceManager()
     * here sees the manager passed to super. The converter is built once per instance and reused
     * by every conversion and template text method below.
     */
    private final NdIdeEntityTextConverter textConverter = new NdIdeEntityTextConverter(getResourceManager().getTextContentGenerator(), getResourceManager().getLfTabContent(), getResourceManager().getDefaultTabContent(), getResourceManager().getDisplaySectionFactory());

    public NdDevPromEntitySupport(NdDevResourceManager resourceManager) {
        super(resourceManager);
    }

    /**
     * Maps each flow item content class to its block resource, passing the shared resource manager
     * and the item cast to its concrete type.
     */
    @Override
    public NdDevResource toFlowItemResource(NdPromFlowGenericFlowItemContent flowItem) {
        // Stays null when flowItem matches none of the checked types, including when flowItem is
        // null, since instanceof is false for null.
        NdDevBlockResource resource = null;
        // The checks run in order and the first match wins, so a class that is a subtype of more
        // than one of these content types gets the earlier branch.
        if (flowItem instanceof NdPromFlowSubprocessContent) {
            resource = new NdDevSubprocessBlockResource(getResourceManager(), (NdPromFlowSubprocessContent) flowItem);
        } else if (flowItem instanceof NdPromFlowEventsetContent) {
            resource = new NdDevEventBlockResource(getResourceManager(), (NdPromFlowEventsetContent) flowItem);
        } else if (flowItem instanceof NdPromFlowLoopContent) {
            resource = new NdDevLoopBlockResource(getResourceManager(), (NdPromFlowLoopContent) flowItem);
        } else if (flowItem instanceof NdPromFlowTaskContent) {
            // implementation type 3 denotes a subflow task
            if (((NdPromFlowTaskContent) flowItem).getImplementationType() == 3) {
                resource = new NdDevSubflowBlockResource(getResourceManager(), (NdPromFlowTaskContent) flowItem);
            } else {
                // Any implementation type other than 3, such as 0 or 4, yields a plain task block
                // rather than a subflow block.
                resource = new NdDevTaskBlockResource(getResourceManager(), (NdPromFlowTaskContent) flowItem);
            }
        } else if (flowItem instanceof NdPromFlowDecisionContent) {
            resource = new NdDevDecisionBlockResource(getResourceManager(), (NdPromFlowDecisionContent) flowItem);
        } else if ((Object) flowItem instanceof NdPromFlowFlowItemContentPlaceholder) {
            resource = new NdDevPlaceholderBlockResource(getResourceManager(), (NdPromFlowFlowItemContentPlaceholder) (Object) flowItem);
        }
        // The check is false only when no branch matched. If advAssert returns normally in that
        // case, the null is passed back to the caller as is.
        NdBaseObject.advAssert(resource != null);
        return resource;
    }

    @Override
    public NdTextContent toTextContent(NdPromTextContent promTextContent) {
        // The to... conversions below are one-line delegations to the shared converter. The
        // direction is set by the parameter type: editor NdTextContent to a repository content
        // type, or the reverse.
        return textConverter.toTextContent(promTextContent);
    }

    @Override
    public NdTextContent toGenericTypeTextContent(NdPromSrlGenericTypeContent genericType) {
        return textConverter.genericTypeToTextContent(genericType);
    }

    @Override
    public NdPromTextContent toPromTextContent(NdTextContent textContent) {
        return textConverter.toPromTextContent(textContent);
    }

    @Override
    public NdPromSrlBodyTextContent toSrlBodyContent(NdTextContent textContent) {
        return textConverter.toSrlBodyTextContent(textContent);
    }

    @Override
    public NdPromSrlCollectionTextContent toSrlCollectionContent(NdTextContent textContent) {
        return textConverter.toSrlCollectionTextContent(textContent);
    }

    @Override
    public NdPromSrlConstraintTextContent toSrlConstraintContent(NdTextContent textContent) {
        return textConverter.toSrlConstraintTextContent(textContent);
    }

    @Override
    public NdPromSrlInitialValueTextContent toSrlInitialValueContent(NdTextContent textContent) {
        return textConverter.toSrlInitialValueTextContent(textContent);
    }

    @Override
    public NdPromSrlGenericTypeContent toSrlGenericTypeContent(NdTextContent textContent) {
        return textConverter.toSrlGenericTypeContent(textContent);
    }

    @Override
    public NdPromSrlInitializerTextContent toSrlInitializerContent(NdTextContent textContent) {
        return textConverter.toSrlInitializerTextContent(textContent);
    }

    @Override
    public NdPromFlowTypeTextContent toFlowTypeContent(NdTextContent textContent) {
        return textConverter.toFlowTypeTextContent(textContent);
    }

    @Override
    public NdPromFlowReturnTypeTextContent toFlowReturnTypeContent(NdTextContent textContent) {
        return textConverter.toFlowReturnTypeTextContent(textContent);
    }

    @Override
    public NdPromFlowParameterTextContent toFlowParameterContent(NdTextContent textContent) {
        return textConverter.toFlowParameterTextContent(textContent);
    }

    @Override
    public void setTemplateDescription(NdPromTemplate template, NdTextContent description) {
        // Unlike the matching getter, this setter does no exception handling of its own.
        textConverter.setDescription(template, description);
    }

    @Override
    public NdTextContent getTemplateDescription(NdPromTemplate template) {
        // res keeps null if getDescription throws, so after showException the method returns null,
        // the same result the other template getters give through their explicit return null.
        NdTextContent res = null;
        try {
            res = textConverter.getDescription(template);
        } catch (NdTemplateException e) {
            getResourceManager().showException(e);
        }
        return res;
    }

    @Override
    public void setTemplateNote(NdPromTemplate template, NdTextContent note) {
        textConverter.setNote(template, note);
    }

    @Override
    public NdTextContent getTemplateNote(NdPromTemplate template) {
        try {
            return textConverter.getNote(template);
        } catch (NdTemplateException e) {
            getResourceManager().showException(e);
        }
        // Reached only after showException has reported a failure, because a successful call
        // returns inside the try.
        return null;
    }

    @Override
    public void setTemplateComment(NdPromTemplate template, NdTextContent comment) {
        textConverter.setComment(template, comment);
    }

    @Override
    public NdTextContent getTemplateComment(NdPromTemplate template) {
        try {
            return textConverter.getComment(template);
        } catch (NdTemplateException e) {
            getResourceManager().showException(e);
        }
        return null;
    }

    @Override
    public void setTemplateSummary(NdPromTemplate template, NdTextContent summary) {
        textConverter.setSummary(template, summary);
    }

    @Override
    public NdTextContent getTemplateSummary(NdPromTemplate template) {
        try {
            return textConverter.getSummary(template);
        } catch (NdTemplateException e) {
            getResourceManager().showException(e);
        }
        return null;
    }

    @Override
    public void setTemplateBody(NdPromTemplate template, NdTextContent body) throws NdTemplateException {
        // The only setter that declares NdTemplateException, so a failure to set the body reaches
        // the caller instead of being shown through the resource manager.
        textConverter.setBody(template, body);
    }

    @Override
    public NdTextContent getTemplateBody(NdPromTemplate template) {
        try {
            return textConverter.getBody(template);
        } catch (NdTemplateException e) {
            getResourceManager().showException(e);
        }
        return null;
    }

    @Override
    public NdTextContent toSectionContent(NdContentSection section) {
        try {
            // Uses the same catch, show and return-null pattern as the template getters, so a
            // section that cannot be converted yields null rather than an exception.
            return textConverter.sectionToTextContent(section);
        } catch (NdTemplateException e) {
            getResourceManager().showException(e);
        }
        return null;
    }

    @Override
    public void setEnumerationItemText(NdPromSrlEnumerationItemContent item, NdTextContent text) {
        // Delegates straight to the converter with no exception handling, like the other text
        // setters.
        textConverter.setEnumerationItemText(item, text);
    }
}
