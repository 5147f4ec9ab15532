package com.quarilix.ide.text;

import java.util.HashSet;
import java.util.Set;

/**
 * Translates a text content into a string: the text outside edits as it stands and, for the edit
 * kinds whose option is set, what translateEdit makes of the edit instead of its text.
 */
public class TextContentTranslator {
    private final Set translatedTypes = new HashSet();
    private StringBuffer output;

    /** Sets whether edits of the kind are translated. */
    public void setOption(int editType, boolean translate) {
        if (translate)
            translatedTypes.add(Integer.valueOf(editType));
        else
            translatedTypes.remove(Integer.valueOf(editType));
    }

    public boolean getOption(int editType) {
        return translatedTypes.contains(Integer.valueOf(editType));
    }

    public String translate(NdTextContent content) {
        output = new StringBuffer();
        String text = content.getText();
        NdTextEdit[] edits = content.getEdits();
        int index = 0;
        for (int i = 0; i < edits.length; i++) {
            NdTextEdit edit = edits[i];
            if (edit.getStart() < index || !getOption(edit.getType()))
                continue;
            if (edit.getStart() > index)
                appendText(text.substring(index, edit.getStart()));
            translateEdit(edit);
            index = edit.getEnd();
        }
        if (index < text.length())
            appendText(text.substring(index));
        return output.toString();
    }

    /** Appends the edit's own text. */
    protected void translateEdit(NdTextEdit edit) {
        appendText(edit.getRenderedText());
    }

    protected void appendText(String text) {
        output.append(text);
    }
}
