/*
 * Abstract resource editor whose nested field classes route edits back to the enclosing editor.
 * Each field passes resourceModified to the editor's onResourceModified hook, which is empty by
 * default. The three text fields also call notifySourceChanged on every key press.
 * notifySourceChanged defers to the Swing event thread, builds one edit event and passes it to
 * each listener added through addListener. Subclasses supply refreshView and isEditable.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Version of NdDevResourceEditorDefaultAdapter whose fields notify registered listeners
 * of edits.
 * 
 */
public abstract class NdDevIndependentResourceEditor extends
    NdDevResourceEditorDefaultAdapter {
    /**
     * Holds StateChangeListener objects; add and remove synchronize on the editor, while dispatch
     * reads the Vector by index on the event thread.
     */
    Vector listeners = new Vector();

    public NdDevIndependentResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }

    public abstract void refreshView();

    public abstract boolean isEditable();

    /**
     * Empty default; subclasses override it to react to edits reported by any of the nested
     * fields.
     */
    protected void onResourceModified(NdDevResource resource, NdDevResourceField field,
            Object value, Object oldValue) {
    }

    public void notifySourceChanged(final Object source, final NdDevResource resource) {
        // Listeners run later on the event dispatch thread, after the current event is processed,
        // and never on the caller's thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // One event object, with kind code 2, is shared by every listener; the loop reads
                // the size again on each pass.
                NdDevEditEvent event = new NdDevEditEvent(source, 2, resource);
                for (int i = 0; i < listeners.size(); i++) {
                    ((StateChangeListener) listeners.elementAt(i)).onEdit(event);
                }
            }
        });
    }

    public synchronized void addListener(StateChangeListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeListener(StateChangeListener listener) {
        listeners.removeElement(listener);
    }

    //---------------------------------------------------------------------
    // Inner field classes which forward edits to the containing editor
    //---------------------------------------------------------------------

    public class TextField extends NdDevEditorTextField {
        public TextField(NdDevTextResourceField desc) {
            super(NdDevIndependentResourceEditor.this.getContext(), desc);
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Here "this" is the anonymous KeyAdapter, not the field, so that listener
                    // object becomes the event's source.
                    notifySourceChanged(this, getEditedResource2());
                }
            });
        }

        protected void resourceModified(NdDevResource res, NdDevResourceField field,
                Object value, Object oldValue) {
            onResourceModified(res, field, value, oldValue);
        }

        /**
         * Always returns true, so this field accepts every value.
         */
        public boolean checkFieldValue() {
            return true;
        }

        /**
         * Empty, so the validation result is not acted on.
         */
        protected void editValidated(NdDevResource res, boolean valid) {
        }
    }

    public class LocalizedTextField extends BorderedTextResourceField {
        public LocalizedTextField(NdDevTextResourceField desc) {
            super(NdDevIndependentResourceEditor.this.getContext(), desc);
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    notifySourceChanged(this, getEditedResource2());
                }
            });
        }

        protected void resourceModified(NdDevResource res, NdDevResourceField field,
                Object value, Object oldValue) {
            onResourceModified(res, field, value, oldValue);
        }

        public boolean checkFieldValue() {
            return true;
        }

        protected void editValidated(NdDevResource res, boolean valid) {
        }

        public void setEditedResource(NdDevResource res) {
            // The foreground is reset to the standard text color before each new resource is
            // shown.
            setForeground(RuleResourceBase.textForeground);
            super.setEditedResource(res);
        }
    }

    public class TextArea extends ResourceTextArea {
        public TextArea() {
            super(NdDevIndependentResourceEditor.this.getContext());
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    notifySourceChanged(this, getEditedResource2());
                }
            });
        }

        protected void resourceModified(NdDevResource res, NdDevResourceField field,
                Object value, Object oldValue) {
            onResourceModified(res, field, value, oldValue);
        }
    }

    /**
     * The combo box and check box add no key listener, so their edits reach onResourceModified
     * only and never the registered listeners.
     */
    public class ComboBox extends NdDevEditorComboBox {
        public ComboBox() {
            super(NdDevIndependentResourceEditor.this.getContext());
        }

        protected void resourceModified(NdDevResource res, NdDevResourceField field,
                Object value, Object oldValue) {
            onResourceModified(res, field, value, oldValue);
        }

        protected void editValidated(NdDevResource res, boolean valid) {
        }
    }

    public class CheckBox extends NdDevEditorCheckBox {
        public CheckBox() {
            super(NdDevIndependentResourceEditor.this.getContext());
        }

        protected void resourceModified(NdDevResource res, NdDevResourceField field,
                Object value, Object oldValue) {
            onResourceModified(res, field, value, oldValue);
        }

        protected void editValidated(NdDevResource res, boolean valid) {
        }
    }
}
