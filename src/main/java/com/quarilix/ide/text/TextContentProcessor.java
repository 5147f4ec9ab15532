package com.quarilix.ide.text;

/**
 * Walks a text content: the text outside edits goes to appendGenerated, each edit to addSegment
 * (or ignoreSegment, for an edit that isProcessed refuses) followed by its text to appendText.
 */
public abstract class TextContentProcessor {
    public void process(NdTextContent content) {
        String text = content.getText();
        NdTextEdit[] edits = content.getEdits();
        int index = 0;
        for (int i = 0; i < edits.length; i++) {
            NdTextEdit edit = edits[i];
            if (edit.getStart() < index)
                continue;
            if (edit.getStart() > index)
                appendGenerated(text.substring(index, edit.getStart()));
            if (isProcessed(edit))
                addSegment(edit);
            else
                ignoreSegment(edit);
            appendText(text.substring(edit.getStart(), edit.getEnd()));
            index = edit.getEnd();
        }
        if (index < text.length())
            appendGenerated(text.substring(index));
    }

    /** Whether the edit is kept (addSegment) or dropped (ignoreSegment); all are kept here. */
    protected boolean isProcessed(NdTextEdit edit) {
        return true;
    }

    protected abstract void appendGenerated(String text);

    protected abstract void appendText(String text);

    protected abstract void addSegment(NdTextEdit edit);

    protected abstract void ignoreSegment(NdTextEdit edit);
}
