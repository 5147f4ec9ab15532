/*
 * Item combo box for the builder whose editor is an NdDevComboEditor created from the builder
 * context. Editability is forwarded to that editor instead of the base combo box. While an action
 * raised by the editor component is being handled, actionPerformed sets a flag that makes
 * configureEditor skip all editor reconfiguration. Outside that window, configureEditor also
 * refreshes the text field's mouse listener to match its navigable state.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.devtools.ui.ItemComboBox;
import com.quarilix.devtools.ui.ListItem;

import java.awt.event.ActionEvent;

import javax.swing.ComboBoxEditor;

public class NdDevSimpleComboBox extends ItemComboBox {

    private NdAdvisorBuilderContext builderContext;
    // set while an action from the editor component is handled, so the editor is not reconfigured
    private boolean actionInProgress = false;
    

    public NdDevSimpleComboBox(NdAdvisorBuilderContext ctx) {
        super();
        this.builderContext = ctx;
        this.setEditor(new NdDevComboEditor(getBuilderContext()));
    }
    protected NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }

    /**
     * Only an NdDevComboEditor is changed; if some other editor has been set, the call does
     * nothing. The base class's editable state is not updated here.
     */
    public void setEditable(boolean b) {
        if (getEditor() instanceof NdDevComboEditor) {
            ((NdDevComboEditor) getEditor()).setEditable(b);
        }
    }

    public  void configureEditor(ComboBoxEditor cbe, Object o) {
        if (!actionInProgress) {
            super.configureEditor(cbe, o);
            // After the base class configures the editor, the mouse listener is updated according
            // to whether the text field is navigable.
            if (cbe.getEditorComponent() instanceof EditorTextField) {
                EditorTextField t = (EditorTextField) cbe.getEditorComponent();
                updateMouseListener(t,t.isNavigable());
            }
        }
    }



    /** The value of the selected item; items added as plain objects are their own value. */
    public Object getSelectedValue() {
        Object item = getSelectedItem();
        return item instanceof ListItem ? ((ListItem) item).getItemValue() : item;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == getEditor().getEditorComponent()) {
            // Only actions from the editor component set the flag; actions from other sources are
            // handled with the flag left false.
            actionInProgress = true;
        }
        super.actionPerformed(e);
        // The flag is cleared after super returns, whatever the action's source.
        actionInProgress = false;
    }


}
