/*
 * Wraps an SRL property as an IDE resource, accepting either SRL property content itself or a
 * property whose associated content is SRL. getSrlPropertyContent resolves either form, and every
 * sync method reads or writes through it. Name and comments travel as text content, and the
 * property type travels as generic type text held as the resource's content. Conversion between
 * editor text and repository content goes through the resource manager's entity support.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromProperty;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent;
import com.quarilix.util.NdBaseObject;

public class NdDevSrlPropertyResource extends NdDevPropertyResource {
    public NdDevSrlPropertyResource(NdDevResourceManager resourceManager) {
        // Starts from new SRL property content.
        super(resourceManager, NdPromBomConstructContentFactory.newSrlPropertyContent());
    }

    public NdDevSrlPropertyResource(NdDevResourceManager resourceManager, NdPromSrlPropertyContent subjectPromProperty) {
		super(resourceManager, subjectPromProperty);
	}

    public NdDevSrlPropertyResource(NdDevResourceManager resourceManager, NdPromProperty promProperty) {
        super(resourceManager, promProperty);
        // Asserts that the wrapped property is SRL, so its associated content can later be cast to
        // SRL property content.
        NdBaseObject.advAssert(promProperty.isSrlProperty());
    }

    /**
     * Returns the wrapped object directly when it is SRL property content; otherwise casts it to a
     * property and returns its associated content.
     */
    private NdPromSrlPropertyContent getSrlPropertyContent() {
        NdPromSrlPropertyContent retVal;

        Object associatedObject = this.getWrappedObject();
        if (associatedObject instanceof NdPromSrlPropertyContent) {
            retVal = (NdPromSrlPropertyContent) associatedObject;
        } else {
            NdPromProperty promProperty = (NdPromProperty) associatedObject;
            retVal = (NdPromSrlPropertyContent) promProperty.getAssociatedContent();
        }

        return retVal;
    }

    /**
     * Clones the resolved SRL content, not the property that may wrap it.
     */
    @Override
    protected Object cloneWrappedObject() {
        return getSrlPropertyContent().clone();
    }

    @Override
    protected void syncNameContent() {
        NdPromTextContent nameContent = getSrlPropertyContent().getNameContent();
        super.setName(getResourceManager().getPromEntitySupport().toTextContent(nameContent));
    }

    /**
     * The resource's content is the property's generic type, converted to text for editing;
     * applyContent converts it back and stores it.
     */
    @Override
    protected void loadTextContent() {
        NdPromSrlGenericTypeContent typeContent = getSrlPropertyContent().getSrlGenericTypeContent();
        super.setContent(getResourceManager().getPromEntitySupport().toGenericTypeTextContent(typeContent));
    }

    @Override
    protected void syncCommentsContent() {
        NdPromTextContent commentsContent = getSrlPropertyContent().getCommentContent();
        super.setComments(getResourceManager().getPromEntitySupport().toTextContent(commentsContent));
    }

    /**
     * Writes the edited name back as repository text content; syncNameContent reads it in the
     * other direction.
     */
    @Override
    protected void syncWrappedObjectName(NdTextContent ndTextContent) {
        NdPromTextContent promTextContent = getResourceManager().getPromEntitySupport().toPromTextContent(ndTextContent);
        getSrlPropertyContent().setNameContent(promTextContent);
   }

    @Override
    protected void applyContent(NdTextContent content) {
        NdPromSrlGenericTypeContent promContent = getResourceManager().getPromEntitySupport().toPromGenericTypeContent(content);
        this.getSrlPropertyContent().setSrlGenericTypeContent(promContent);
    }

    @Override
    protected void syncWrappedObjectComment(NdTextContent ndTextContent) {
        NdPromTextContent promTextContent = getResourceManager().getPromEntitySupport().toPromTextContent(ndTextContent);
        getSrlPropertyContent().setCommentContent(promTextContent);
    }
}
