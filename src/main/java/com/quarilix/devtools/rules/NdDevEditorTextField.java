package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.SyntaxDocument;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ui.controls.NdTooltip;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;

/**
 * <B>NdDevEditorTextField</B> edits a single text field of a resource and
 * writes modifications back to the resource.
 */
public class NdDevEditorTextField extends AdvisorTextField implements NdDevEditorField
{

    /**
     * Read-only flag set via <CODE>setReadOnly()</CODE>.
     */
    private boolean readOnly = false;

    /**
     * Set when editing was disabled via <CODE>setEditable(false)</CODE>.
     */
    private boolean editingLocked = false;

    /**
     * Initial constructor.
     *
     * @param builderContext a valid builder context
     */
    public NdDevEditorTextField(NdAdvisorBuilderContext builderContext)
    {
        // The 4-pixel margins apply to the left and right only; top and bottom stay 0.
        super(builderContext);

        setMargin(new Insets(0, 4, 0, 4));
        // New fields commit on focus loss and ENTER until setActive(false) is called, because the
        // flag would otherwise default to false.
        commitOnFocusLost = true;

        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                onFocusLost(e);
            }
        });

        addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // ENTER is consumed only while committing is active; otherwise it is left for
                // other key listeners.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && commitOnFocusLost)
                {
                    // Consume ENTER when it triggers validation
                    e.consume();
                    validate2();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    // ESCAPE is always consumed and discards unsaved typing by reloading the
                    // stored value.
                    e.consume();
                    revertText();
                }
            }
        });

        // Attach the tooltip to this field
        new NdTooltip(this, getEditorKit2().getTooltipModel(), true);
    }

    /** The field's editor kit, typed: the controller that AdvisorTextField installs. */
    public com.quarilix.devtools.text.AdvisorTextFieldController getEditorKit2()
    {
        return getController();
    }

    /**
     * Designed for one-call construction with a resource field.
     *
     * @param builderContext a valid builder context
     * @param resourceField  one of the fields that are available for
     *                       text editing mode
     */
    public NdDevEditorTextField(NdAdvisorBuilderContext builderContext, NdDevTextResourceField resourceField)
    {
        this(builderContext);
        setResourceField2(resourceField);
    }

    @Override
    public void setEditable(boolean b)
    {
        super.setEditable(b);
        // Records the caller's choice so that a later setReadOnly(false) cannot make the field
        // editable again.
        editingLocked = !b;
    }

    /**
     * Enables or disables the field; the second argument is ignored.
     *
     * @param b     a boolean.
     * @param state ignored.
     */
    public void setEnabledIgnoringFlags(boolean b, boolean state)
    {
        super.setEnabled(b);
    }

    /**
     * Cleanup resources
     */
    @Override
    public void dispose()
    {
        disposeEditor();
        resource = null;
    }

    /**
     * Commits the edited value when focus leaves the field.
     */
    private void onFocusLost(FocusEvent e)
    {
        // The document is synced on every focus loss, even when committing is inactive.
        syncDocumentOnFocus(e);
        if (!commitOnFocusLost)
            return;

        // Commits only when this field itself lost focus.
        if (e.getSource() == this)
        {
            try
            {
                // The flag and the undo batch are reset in the finally block, even if validate2
                // throws.
                getBuilderContext6().getDialogs().setHandlingFocusLost(true);
                getEditorKit2().beginUndoBatch();

                validate2();
            }
            finally
            {
                getEditorKit2().endUndoBatch();
                getBuilderContext6().getDialogs().setHandlingFocusLost(false);
            }
        }
    }

    /**
     * Checks if the specified resource should be displayed as read-only. The
     * default implementation invokes {@link NdDevResource#isReadOnly()}.
     */
    protected boolean isResourceReadOnly2(NdDevResource resource)
    {
        return resource.isReadOnly();
    }

    /**
     * Sets the resource edited by this field.
     */
    @Override
    public void setEditedResource(NdDevResource resource)
    {
        // The resource is stored first because readContent, resolveToolTip and setReadOnly all
        // read it.
        this.resource = resource;

        if (resource != null)
        {
            // This call is idempotent, so repeated calls install at most one forwarder.
            addUndoListener();

            NdTextContent displayText = readContent();
            setContent(displayText);
            // The resource's own read-only state is applied first; the field conditions below can
            // only force read-only, never clear it.
            setReadOnly(isResourceReadOnly2(resource));
            setToolTipText(resolveToolTip());
            // Forbid editing where the resource or the field does not allow it
            if ((resourceField == NdDevResource.FIELD_NAME && !resource.isNameEditable()) ||
                (resourceField instanceof NdDevResource.ManagementPropertyField &&
                 ((NdDevResource.ManagementPropertyField) resourceField).isReadOnly()) ||
                (resourceField instanceof NdDevReferenceResource.DisplayPathField &&
                 ((NdDevReferenceResource.DisplayPathField) resourceField).isVisible()))
            {
                setReadOnly(true);
            }

            // resourceField must be set before a non-null resource is passed, since it is
            // dereferenced here.
            if (resourceField.isMultiline())
            {
                getController().updateEditor(resource, resourceField);
            }
        }
        else
        {
            // A null resource only detaches the forwarder; the displayed text is left as is.
            removeUndoListener();
        }
    }

    //----------------------------------------------------------------------
    //
    //  Undo support.
    //
    //----------------------------------------------------------------------

    /**
     * Forwards undoable edits to the resource's undo manager.
     */
    private final class UndoForwarder implements UndoableEditListener
    {
        /**
         * Notifies of a new event.
         */
        @Override
        public void undoableEditHappened(UndoableEditEvent e)
        {
            // The undo manager is looked up per edit, so edits go to whichever resource is current
            // at that moment.
            getBuilderContext6().getTreeModel().getUndoManager(resource).undoableEditHappened(e);
        }
    }

    /**
     * An instance of message forwarder.
     */
    private UndoableEditListener undoListener;

    /**
     * Adds listeners for undo support. A very simple listener just redirects
     * all document edits to the resource's undo manager.
     */
    private void addUndoListener()
    {
        Document document = getDocument();
        if (undoListener == null)
        {
            undoListener = new UndoForwarder();
            document.addUndoableEditListener(undoListener);
        }
    }

    /**
     * Removes a previously installed undo listener.
     */
    private void removeUndoListener()
    {
        if (undoListener != null)
        {
            getDocument().removeUndoableEditListener(undoListener);
            undoListener = null;
        }
    }

    //----------------------------------------------------------------------
    //
    //  Customized methods
    //
    //----------------------------------------------------------------------

    /**
     * Controls the editor's state via flags, not initial state.
     * This method does not change the editable state if editing was locked
     * via <CODE>setEditable(false)</CODE>.
     * If the field becomes read-only, this method also changes the foreground
     * color of the text.
     */
    @Override
    public void setReadOnly(boolean readOnly)
    {
        // The flag is stored even while editing is locked, and isReadOnly reports it.
        this.readOnly = readOnly;
        if (!editingLocked)
        {
            // super.setEditable is called here so that editingLocked stays unchanged.
            super.setEditable(!readOnly);
            if (readOnly)
            {
                if (getBuilderContext6().getVersioning().isEnabled() && resource != null)
                {
                    setForeground(RuleResourceBase.textForeground);
                }
                else
                {
                    setForeground(RuleResourceBase.neutralGray);
                }
                //  Refresh the displayed content
                if (getEditorKit2().getDisplayHelper() != null)
                {
                    getEditorKit2().getDisplayHelper().notifyChanged();
                }
            }
        }
    }

    /**
     * Checks if the text field is  read-only. This method return the state of
     * an internal flag, not the actual state.
     */
    @Override
    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * Returns the resource edited by this editor.
     */
    @Override
    public NdDevResource getEditedResource2()
    {
        return resource;
    }

    /**
     * Sets a resource field to handle its properties.
     */
    @Override
    public void setResourceField2(NdDevResourceField resourceField)
    {
        // The argument must be an NdDevTextResourceField, or this cast throws ClassCastException.
        this.resourceField = (NdDevTextResourceField) resourceField;

        // The name is derived only if none is set; for example, getName3() returning "price" gives
        // "priceText".
        if (getName() == null)
            setName(resourceField.getName3() + "Text");
    }

    /**
     * Returns the resource field associated with this editor.
     */
    @Override
    public NdDevResourceField getResourceField2()
    {
        return resourceField;
    }

    /** Under the names some callers use for getEditedResource2 and getResourceField2. */
    public NdDevResource getEditedResource()
    {
        return getEditedResource2();
    }

    public NdDevResource getCurrentResource()
    {
        return getEditedResource2();
    }

    public NdDevResourceField getResourceField()
    {
        return getResourceField2();
    }

    /**
     * Refreshes the editor's value from the resource.
     */
    public void refreshText()
    {
        setContent(readContent());
        setToolTipText(resolveToolTip());
    }

    protected void writeContent(NdTextContent text)
    {
        if (resourceField == null || resource == null)
            return;

        resourceField.setFieldValue(resource, text);
    }

    protected NdTextContent readContent()
    {
        if (resourceField != null && resource != null)
        {
            NdTextContent result = resourceField.getFieldValue(resource);
            // A null field value reads as empty content, so null is returned only when the field
            // or the resource is missing.
            return result == null ? new NdTextContent() : result;
        }

        return null;
    }

    /**
     * Reverts the editor's value to the value stored in the resource.
     */
    public void revertText()
    {
        if (resourceField != null && resource != null)
        {
            NdTextContent displayText = readContent();
            setContent(displayText);
            setToolTipText(resolveToolTip());

            // Select the whole text.
            setCaretPosition(0);
            // revertText leaves the whole reloaded text selected, so the next keystroke replaces
            // it.
            select(0, displayText.toString().length());
        }
    }

    /**
     * An internal flag controlling if the program accepts changes as soon
     * as focus is lost or ENTER is pressed.
     */
    private boolean commitOnFocusLost;

    /**
     * Controls if this editor commits its value on focus loss and on ENTER.
     */
    @Override
    public void setActive(boolean v)
    {
        commitOnFocusLost = v;
    }

    /**
     * Tells if this editor commits its value on focus loss and on ENTER.
     */
    @Override
    public boolean isActive()
    {
        return commitOnFocusLost;
    }

    /**
     * An internal flag handling recursive events dispatch.
     */

    private boolean processing;

    /**
     * Validates the edited text and writes it to the resource.
     * On failure, reverts to previous value, and displays an error message.
     */
    @Override
    public void validate2()
    {
        NdDevResource res = getEditedResource2();
        if (res == null)
        {
            return;
        }

        NdDevUndoManager manager = getBuilderContext6().getTreeModel().getUndoManager(res);
        // Commits are skipped while the undo manager is undoing, so replayed changes are not
        // written back as new edits.
        if (manager != null && manager.isUndoing())
        {
            return;
        }

        // This is a reentrancy guard: writing, firing events or reverting can lead back here
        // through focus or key handling. The flag is cleared in finally.
        if (processing)
        {
            return;
        }
        processing = true;
        try
        {
            NdDevResource resource = res;
            if (resource == null)
            {
                return;
            }

            NdTextContent oldValue = getContent();
            NdTextContent fieldValue = readContent();
            // An unchanged value returns without running the checker or firing any event.
            if (oldValue != null && oldValue.equals(fieldValue))
            {  // No value change
                return;
            }

            // On a failed check, the typed text is kept and only a failed validation is reported.
            if (!checkFieldValue())
            {
                editValidated(resource, false);
                return;
            }

            // The content is re-read because checkFieldValue may replace it. If normalizing turns
            // it back into the stored value, nothing is written.
            NdTextContent newValue = getContent();
            if (!newValue.equals(fieldValue))
            {   // Value has been changed?
                try
                {
                    // The order is write, then the modified event with the old and new values,
                    // then the validated event. If a later step throws, the resource may already
                    // hold the new value when the text is reverted.
                    writeContent(newValue);
                    resourceModified(resource, resourceField, fieldValue, newValue);
                    editValidated(resource, true);
                }
                catch (Exception e)
                {
                    getBuilderContext6().getQueryManager().showException(e);

                    // The field value was incorrect, so revert to the initial state
                    revertText();
                }
            }
        }
        finally
        {
            processing = false;
        }
    }


    /**
     * Notifies an event using the internal event weaver.
     */
    protected void resourceModified(NdDevResource resource, NdDevResourceField resourceField, Object oldValue, Object newValue)
    {
        getBuilderContext6().getResourceEvents().fireFieldEvent(this, resource, resourceField, oldValue, newValue);
    }

    /**
     * Notifies an event using the internal event weaver.
     */
    protected void editValidated(NdDevResource resource, boolean ok)
    {
        getBuilderContext6().getEditEvents().fireEditValidated(this, resource, ok);
    }

    //----------------------------------------------------------------------
    //
    //      Special checkers
    //
    //----------------------------------------------------------------------

    /**
     * A checker capable of doing checks depending on the model edited by this field
     */
    private NdDevEditorTextFieldChecker checker;

    public NdDevEditorTextFieldChecker getChecker()
    {
        return checker;
    }

    public void setChecker(NdDevEditorTextFieldChecker checker)
    {
        this.checker = checker;
    }

    /**
     * Validates a developer-modified field using the installed
     * {@link NdDevEditorTextFieldChecker}.
     * Without a checker, the name manager checks the field value and may
     * replace the content.
     */
    public boolean checkFieldValue()
    {
        if (checker != null)
        {
            return checker.checkFieldValue(this);
        }
        else
        {
            // We have no checker so fire the name manager
            NdTextContent oldContent = readContent();
            NdTextContent content = getContent();
            content = getBuilderContext6().getNameManager().checkField(this,
                    getEditedResource2(), resourceField, oldContent, content);
            if (content != null)
            {
                setContent(content);
            }
        }
        // Without a checker, the value is always accepted; a null result from the name manager
        // keeps the current content.
        return true;
    }

    /**
     * Returns the tooltip text for the edited resource field.
     */
    public String resolveToolTip()
    {
        if (resourceField != null && resource != null)
        {
            return resourceField.getTextValue(resource);
        }
        else
        {
            return super.getToolTipText();
        }
    }

    @Override
    public boolean hasFeature(int feature)
    {
        // A feature is allowed only if the superclass allows it and, when both resource and field
        // are set, the field permits the tag for that resource.
        return super.hasFeature(feature) &&
               (resource == null ||
                resourceField == null ||
                resourceField.isTagAllowed(resource, feature));
    }

    /**
     * Looks at the value of {@link #isReadOnly}
     * to adjust the CUT behavior.
     */
    @Override
    public synchronized boolean canCutToTransferable()
    {
        // This check uses the read-only flag, not the current editable state.
        return !isReadOnly() && super.canCutToTransferable();
    }

    /**
     * Looks at the value of {@link #isReadOnly}
     * to adjust the PASTE behavior.
     */
    @Override
    public synchronized boolean canPasteFromTransferable(Transferable transferable)
    {
        return !isReadOnly() && super.canPasteFromTransferable(transferable);
    }

    /**
     * Keeps the preferred width at 50 pixels or more.
     */
    @Override
    public Dimension getPreferredSize()
    {
        Dimension dim = super.getPreferredSize();
        // The width is raised to at least 50, for example 30 becomes 50; the height is unchanged.
        if (dim.width < 50)
        {
            dim.width = 50;
        }

        return dim;
    }

    //----------------------------------------------------------------------
    //
    //  Private methods.
    //
    //----------------------------------------------------------------------

    /**
     * The resource stored to track needed fields.
     */
    private NdDevResource resource;

    /**
     * The resource field for the editor.
     */
    private NdDevTextResourceField resourceField;

    //----------------------------------------------------------------------
    // Synchronize document after the focus is lost.
    //----------------------------------------------------------------------
    private void syncDocumentOnFocus(FocusEvent e)
    {
        // The document must be a SyntaxDocument, or this cast fails.
        SyntaxDocument syntaxDoc = (SyntaxDocument) getDocument();
        // Any open compound edit is closed before temporary edits are dropped.
        syntaxDoc.endCompoundEdit();

        if (e.getSource() == this)
        {
            NdDevResource resource = getEditedResource2();
            if (resource != null)
            {
                // Temporary edits are dropped only when this field itself lost focus and has a
                // resource.
                getBuilderContext6().getTreeModel().getUndoManager(resource).removeTemporaryEdits();
            }
        }
    }

    /*
     * The names below are the ones callers use for members held above under another name.
     */
    public NdAdvisorBuilderContext getFieldContext()
    {
        return getBuilderContext6();
    }

    /** Shows the current content again, without reading it from the resource. */
    public void refreshDisplay()
    {
        setToolTipText(resolveToolTip());
        repaint();
    }

    /** The editor stops forwarding document edits to the undo manager. */
    private void disposeEditor()
    {
        removeUndoListener();
    }
}
