/*
 * Wraps an SRL enumeration item as an IDE resource, accepting either the SRL item content itself
 * or an enumeration item whose associated content is SRL. getSrlEnumerationItemContent resolves
 * either form, and cloning and name syncing both go through it. Comments are not supported, so the
 * comment sync hooks do nothing.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromEnumerationItem;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContent;
import com.quarilix.util.NdBaseObject;

public class NdDevSrlEnumerationItemResource extends NdDevEnumerationItemResource {
    public NdDevSrlEnumerationItemResource(NdDevResourceManager resourceManager) {
        super(resourceManager, NdPromBomConstructContentFactory.newSrlEnumerationItemContent());
    }

    public NdDevSrlEnumerationItemResource(NdDevResourceManager resourceManager, NdPromSrlEnumerationItemContent subjectContent) {
        super(resourceManager, subjectContent);
    }

    /**
     * Asserts that the wrapped enumeration item is SRL, so its associated content can later be
     * cast to SRL enumeration item content.
     */
    public NdDevSrlEnumerationItemResource(NdDevResourceManager resourceManager, NdPromEnumerationItem promEnumerationItem) {
        super(resourceManager, promEnumerationItem);
        NdBaseObject.advAssert(promEnumerationItem.isSrlProperty());
    }

    /**
     * Returns the wrapped object directly when it is SRL item content; otherwise casts it to an
     * enumeration item and returns its associated content.
     */
    private NdPromSrlEnumerationItemContent getSrlEnumerationItemContent() {
        NdPromSrlEnumerationItemContent retVal;

        Object associatedObject = this.getWrappedObject();
        if (associatedObject instanceof NdPromSrlEnumerationItemContent) {
            retVal = (NdPromSrlEnumerationItemContent) associatedObject;
        } else {
            NdPromEnumerationItem promEnumerationItem = (NdPromEnumerationItem) associatedObject;
            retVal = (NdPromSrlEnumerationItemContent) promEnumerationItem.getAssociatedContent();
        }

        return retVal;
    }

    /**
     * Clones the resolved SRL content, not the enumeration item that may wrap it.
     */
    @Override
    protected Object cloneWrappedObject() {
        return getSrlEnumerationItemContent().clone();
    }

    /**
     * Derives the displayed name from the whole SRL item content rather than from a separate name
     * field.
     */
    @Override
    protected void syncNameContent() {
        super.setName(getResourceManager().getPromEntitySupport().toTextContent(this.getSrlEnumerationItemContent()));
    }

    @Override
    protected void syncWrappedObjectName(NdTextContent ndTextContent) {
         getResourceManager().getPromEntitySupport().applyNameContent(this.getSrlEnumerationItemContent(), ndTextContent);
   }

    @Override
    protected void syncCommentsContent() {
        // Rule Enumeration Items don't support comments
    }

    @Override
    protected void syncWrappedObjectComment(NdTextContent commentsContent) {
        // Rule Enumeration Items don't support comments
    }
}
