package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.rules.RuleSourceTextArea;
import com.quarilix.devtools.ui.NdTextBevelBorder;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;

import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Implements a text editor for the Note attribute of an operator.
 */
public class NdDevNoteEditorPanel extends JScrollPane implements NdDevValidatableField {
    private static final int COLUMNS = 60;
    // max available rows for note editor panel of a rule
    private static final int MAX_ROWS = 20;
    private JTextArea textArea;
    // operator resource
    private NdDevTextOperatorResource operatorResource;

    public NdDevNoteEditorPanel(NdAdvisorBuilderContext context, NdDevTextOperatorResource operatorResource) {
        this.operatorResource = operatorResource;
        String text = operatorResource.getAttributeString(AttributeKeyed.NOTE);
        // Rows grow with note length, at 60 characters per estimated line plus 5 spare rows,
        // capped at 20. For example, 300 characters give 10 rows, and anything from 900 characters
        // on gives 20.
        int dynamicRows = Math.min(MAX_ROWS, (text == null ? 0 : text.length()) / COLUMNS + 5);
        textArea = new RuleSourceTextArea(context);
        textArea.setRows(dynamicRows);
        textArea.setColumns(COLUMNS);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setMargin(new Insets(0, 4, 0, 4));
        textArea.setText(text);
        textArea.setFont(NdDevFont.getFonts().getDefaultFont());
        setViewportView(textArea);
        setBorder(new NdTextBevelBorder());
    }

    /**
     * Releases the resources used by this components. After this method is invoked, this component can not be used anymore.
     */
    public void release() {
        // validate2 reads operatorResource, so it must not be called after this.
        operatorResource = null;
    }

    /**
     * Writes a changed note back to the operator resource.
     */
    @Override
    public void validate2() {
        String newNote = textArea.getText();
        String oldNote = operatorResource.getAttributeString(AttributeKeyed.NOTE);
        // Writes only when the text differs; with no stored note, only a non-empty text is written.
        if (oldNote == null ? newNote.length() > 0 : !oldNote.equals(newNote)) {
            operatorResource.setAttribute(AttributeKeyed.NOTE, newNote);
        }
    }
}
