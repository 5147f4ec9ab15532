/*
 * A single-line Swing text field that routes editing through an NdTextEditorKit and keeps its text
 * in a SyntaxDocument. updateUI installs a TagTextFieldUI built with a new kit, and the editorKit
 * field then reads that kit back from the UI. Insertion, feature flags, focus checks and caret
 * changes all go through the kit. Content is read and written as NdTextContent through the
 * document, while setStatus inserts plain text without going through the kit.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdBaseObject;

import java.awt.event.FocusEvent;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

public class EditorTextField extends JTextField implements TextEditingTarget, TagDocumentView, TextLayoutConstants
{
    private boolean focusRestricted;
    /**
     * Field initializers run after the JTextField constructor, whose updateUI call has already
     * installed the UI, so the kit is available here; methods that run during the super
     * constructor must not use this field, which is still null then.
     */
    private NdTextEditorKit editorKit = (NdTextEditorKit) getUI().getEditorKit(this);
    private SyntaxCompletionHandler listener;

    public EditorTextField()
    {
        setBackground(RuleResourceBase.textBackground);
        // Feature flags are stored in the kit, so these calls must come after the field is
        // initialized.
        setFeature(7, true);
        setFeature(12, true);
        setFeature(2, true);
        setFeature(14, true);

        focusRestricted = false;

        editorKit.installKeymap(this);
    }

    protected Document createDefaultModel()
    {
        return new SyntaxDocument();
    }

    protected NdTextEditorKit createEditorKit()
    {
        return new NdTextEditorKit(this);
    }

    public NdTextEditorKit getEditorKit2()
    {
        return editorKit;
    }

    public void refreshKit()
    {
        if (editorKit != null)
        {
            editorKit.release();
        }
    }

    public void updateUI()
    {
        if (getUI() == null)
        {
            // A UI is installed only when none is set, so a later look-and-feel change keeps the
            // existing UI and kit.
            setUI(new TagTextFieldUI(createEditorKit()));
        }
        invalidate();
    }

    public void setListener(SyntaxCompletionHandler val)
    {
        listener = val;
    }

    public SyntaxCompletionHandler getListener()
    {
        return listener;
    }

    public void replaceSelection(String content)
    {
        insertText(content, 1);
    }

    public void insertText(String content, int flags)
    {
        editorKit.replaceSelection(content, flags);
    }

    public void setStatus(String message)
    {
        // Calls the JTextField version directly, so the message replaces the selection without the
        // kit's handling.
        super.replaceSelection(message);
    }

    @Override
    public void setTag(Object o)
    {
    }

    public void fireAction()
    {
        fireActionPerformed();
    }

    public boolean isMultiLine()
    {
        return false;
    }

    public boolean isAcceptedChar(char key, int pos)
    {
        return true;
    }

    public void setCaretPosition(int pos)
    {
        try
        {
            // JTextComponent rejects a position outside the document with
            // IllegalArgumentException; the field then beeps and the kit is not told of any
            // change.
            super.setCaretPosition(pos);
            editorKit.onDocumentChanged();
        }
        catch (IllegalArgumentException e)
        {
            getToolkit().beep();
        }

    }

    public boolean isNavigable()
    {
        return isEnabled();
    }

    public void setFocusRestricted(boolean val)
    {
        focusRestricted = val;
    }

    public boolean isFocusRestricted()
    {
        return focusRestricted;
    }

    public void requestFocus()
    {
        // A restricted field takes focus only when the kit reports it as editable or navigable.
        if (!focusRestricted || editorKit.isEditableOrNavigable())
        {
            super.requestFocus();
        }
    }

    public void setDocument(Document document)
    {
        if (document == null)
        {
            // A null document is ignored and the current one stays in place.
            return;
        }

        super.setDocument(document);
    }

    public NdTextContent getContent()
    {
        return getContentRange(0, getDocument().getLength());
    }

    public NdTextContent getContentRange(int pos, int posIn)
    {
        NdTextContent content = ((SyntaxDocument) getDocument()).getContentRange(pos, posIn);

        if (content != null)
        {
            // Each non-null range is prepared as a copy before it is handed out; a null result is
            // returned unchanged.
            content.prepareCopy();
        }

        return content;
    }


    public void setContent(NdTextContent newContent)
    {
        if (getCaret() instanceof TagCaret)
        {
            TagCaret tagCaret = (TagCaret) getCaret();
            // Caret visibility adjustment is turned off while the whole content is swapped and
            // turned back on afterwards.
            tagCaret.setVisibilityAdjust(false);
            ((SyntaxDocument) getDocument()).setTextContent(newContent);
            tagCaret.setVisibilityAdjust(true);
        }
        else
        {
            ((SyntaxDocument) getDocument()).setTextContent(newContent);
        }
    }

    public boolean isRangeEditable(int pos, int posIn)
    {
        return true;
    }

    public void replaceContent(int pos, int posIn, NdTextContent newContent, int origin)
    {
        try
        {
            ((SyntaxDocument) getDocument()).replaceContent(pos, posIn, newContent, origin);
        }
        catch (BadLocationException e)
        {
            // A BadLocationException here is rethrown as an internal error and is not passed to
            // the caller.
            throw NdBaseObject.internalError("Unexpected Bad Location encountered in NdTextEditorKit");
        }
    }

    public String getText2()
    {
        return ((SyntaxDocument) getDocument()).getContentText();
    }

    @Override
    public void setFeature(int feature, boolean val)
    {
        editorKit.setFlag(feature, val);
    }

    @Override
    public boolean hasFeature(int feature)
    {
        return editorKit.isFlag(feature);
    }

    public TextEditingTarget getEditor()
    {
        return this;
    }

    public void removeNotify()
    {
        super.removeNotify();

        // Setting the dot to its own value drops any selection mark, and the caret is hidden once
        // the field leaves the component hierarchy.
        getCaret().setDot(getCaret().getDot());
        getCaret().setVisible(false);
    }

    protected void processFocusEvent(FocusEvent event)
    {
        if (event.getID() == FocusEvent.FOCUS_GAINED &&
                (!isDisplayable() || !isShowing()))
        {
            // Focus gained while this field is not displayable yet: hand the
            // focus event to a throwaway text area instead of processing it.
            JTextArea vestigal = new JTextArea();
            vestigal.setEditable(false);

            // The event is rebuilt as a permanent FOCUS_GAINED on the throwaway area, so this
            // field's own focus listeners never receive it.
            FocusEvent copy = new FocusEvent(vestigal, FocusEvent.FOCUS_GAINED, false);
            vestigal.dispatchEvent(copy);
        }
        else
        {
            super.processFocusEvent(event);
        }
    }

    public void setAutoscrolls(boolean val)
    {
    }

    public boolean isOptimizedDrawingEnabled()
    {
        return false;
    }

    public void setEditable(boolean val)
    {
        super.setEditable(val);

        Caret caret = getCaret();
        if (caret != null && getUI() instanceof TagTextFieldUI)
        {
            if (val)
            {
                caret.setBlinkRate(((TagTextFieldUI) getUI()).getCaretBlinkRate());
            }
            else
            {
                // A read-only field gets a blink rate of 0, so its caret stops blinking; an
                // editable field takes its rate from the TagTextFieldUI.
                caret.setBlinkRate(0);
            }
        }

    }

    @Override
    public boolean isSupported(int feature)
    {
        return true;
    }

    public boolean acceptsType(int kind)
    {
        return isSupported(kind);
    }

    public TextEditingTarget getTextTarget()
    {
        return getEditor();
    }
}
