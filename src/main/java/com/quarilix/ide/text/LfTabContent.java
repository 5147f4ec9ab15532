package com.quarilix.ide.text;

import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdText;

/**
 * Puts the text of a text content into template content: the container's text is replaced by
 * the content's. This form keeps line feeds and tabs as they stand.
 */
public class LfTabContent {
    public LfTabContent() {
    }

    /** The text as it is stored in template content. */
    protected String toStoredText(String text) {
        return text;
    }

    /**
     * Replaces the text of the container by the content's: its text elements and the engine's
     * placeholders ("parameter" and "foreach" children) give way to the content's text, each
     * content edit (a value holder inserted into the text) kept as a "parameter" of its reference
     * and each block edit with a reference as a "foreach" of it around what the block holds.
     */
    public void setTextContent(NdContentContainer container, NdTextContent content) {
        NdContentElement[] elements = container.getElements();
        for (int i = 0; elements != null && i < elements.length; i++) {
            if (elements[i] instanceof NdText || elements[i] instanceof NdNamedContent
                    && (NdNamedContent.PARAMETER.equals(((NdNamedContent) elements[i]).getName())
                            || NdNamedContent.FOREACH.equals(((NdNamedContent) elements[i]).getName())))
                container.removeChild(elements[i]);
        }
        String text = content == null ? "" : content.getText();
        store(container, text, content == null ? new NdTextEdit[0] : content.getEdits(), 0, text.length());
    }

    /** Adds the text from start to end with the edits (sorted) that lie in it; returns how many edits it read. */
    private int store(NdContentContainer container, String text, NdTextEdit[] edits, int start, int end) {
        int at = start;
        int i = 0;
        while (i < edits.length && edits[i].getStart() <= end && edits[i].getEnd() <= end) {
            NdTextEdit edit = edits[i++];
            String ref = edit.getAttributes().getString(NdNamedContent.REF);
            boolean block = edit.getType() == TextEditContext.BLOCK && ref != null;
            if (edit.getStart() < at || edit.getType() != TextEditContext.CONTENT && !block)
                continue;
            add(container, text.substring(at, edit.getStart()));
            NdNamedContent holder = new NdNamedContent(block ? NdNamedContent.FOREACH : NdNamedContent.PARAMETER);
            holder.addAttribute(NdNamedContent.REF, NdTextEdit.normalizeReference(ref));
            if (block) {
                NdTextEdit[] inner = new NdTextEdit[edits.length - i];
                System.arraycopy(edits, i, inner, 0, inner.length);
                i += store(holder, text, inner, edit.getStart(), edit.getEnd());
            }
            container.addElement(holder);
            at = edit.getEnd();
        }
        add(container, text.substring(at, end));
        return i;
    }

    private void add(NdContentContainer container, String text) {
        if (text.length() > 0)
            container.addElement(new NdText(toStoredText(text)));
    }

    public void addContent(NdContentContainer container, NdTextContent content) {
        setTextContent(container, content);
    }

    public void attachContent(NdContentContainer container, NdTextContent content) {
        setTextContent(container, content);
    }

    public void putContent(NdContentContainer container, NdTextContent content) {
        setTextContent(container, content);
    }

    public void storeTextContent(NdContentContainer container, NdTextContent content) {
        setTextContent(container, content);
    }
}
