/*
 * Combo box for the builder whose editor is an NdDevComboEditor made from the builder context,
 * with editability passed down to that editor. It keeps the editor from being reconfigured while
 * it handles an action fired by the editor's own component: actionPerformed raises a flag around
 * the superclass handling, and configureEditor does nothing while that flag is set.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.ide.text.NdTextContent;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ComboBoxEditor;

/**
 * A tuned JComboBox.
 */
public class NdDevComboBox extends EditableComboBox{

    private NdAdvisorBuilderContext context;
    /**
     * True only while actionPerformed handles an event whose source is the editor component.
     */
    private boolean actionInProgress = false;

    public NdDevComboBox(NdAdvisorBuilderContext context){
        this.context = context;
        setEditor(createEditor());
    }

    protected NdAdvisorBuilderContext getContext(){
        return context;
    }

    public NdTextContent getSelectedContent(){
        return getItemText();
    }

    protected NdDevComboEditor createEditor(){
        return new NdDevComboEditor(getContext());
    }

    public void setEditable(boolean editable){
        // Editability is pushed to the editor's text field rather than the combo box itself; with
        // any other kind of editor the call does nothing.
        if (getEditor() instanceof NdDevComboEditor){
            ((NdDevComboEditor) getEditor()).setEditable(editable);
        }
    }

    public void configureEditor(ComboBoxEditor com, Object selectedItem){
        if (!actionInProgress){
            super.configureEditor(com, selectedItem);
            // After configuration, mouse listening on an EditorTextField editor is updated to
            // match whether the field is currently navigable.
            Component component = com.getEditorComponent();
            if (component instanceof EditorTextField){
                EditorTextField tf = (EditorTextField) com.getEditorComponent();
                updateMouseListener(tf, tf.isNavigable());
            }
        }
    }

    public void actionPerformed(ActionEvent e){
        if (e.getSource() == getEditor().getEditorComponent()){
            actionInProgress = true;
        }
        super.actionPerformed(e);
        actionInProgress = false;
    }
}
