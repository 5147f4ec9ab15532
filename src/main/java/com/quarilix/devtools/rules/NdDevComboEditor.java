/*
 * Shows combo box items in an EditorTextField, turning list items into text content in setItem and
 * turning the edited text back into an item in getItem. The last item set is remembered, so
 * getItem can return the original list item when the text cannot be edited or still matches it.
 * When the field gains focus while editable, an icon item is cleared so the user starts from empty
 * text. Action listeners passed to this editor are not kept.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.ide.text.NdTextContent;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.border.Border;

/**
 * An editor for the combo box.
 */
public class NdDevComboEditor
        implements ComboBoxEditor{
    /**
     * Text field that is navigable only while editable.
     */
    public static class NdDevComboTextField extends AdvisorTextField{
        public NdDevComboTextField(NdAdvisorBuilderContext context){
            super(context);
        }

        /**
         * Ties navigability to editability; NdDevComboBox reads it when it updates mouse
         * listeners.
         */
        public boolean isNavigable(){
            return isEditable();
        }

    }

    private EditorTextField textField;   // to edit the text
    /**
     * Holds the object last passed to setItem, or an empty string after a focus gain cleared an
     * icon item; getItem decides from it what to return.
     */
    private Object item;                // current selected item

    /**
     * Four pixels of padding on the left and right, none at top and bottom.
     */
    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(0, 4, 0, 4);

    public NdDevComboEditor(NdAdvisorBuilderContext context){
        textField = createTextField(context);
        textField.setFeature(7, false);
        textField.setFeature(12, false);
        textField.setBorder(EMPTY_BORDER);
        textField.setFont(NdDevFont.getFonts().getTextFieldFont());
        textField.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent e){
                // Only editable fields showing an icon item are cleared; resetting item to ""
                // makes getItem return the typed text afterwards instead of the icon item.
                if (item instanceof IconItem && isEditable2()){
                    textField.setText("");
                    item = "";
                }
            }

        });
    }

    protected EditorTextField createTextField(NdAdvisorBuilderContext context){
        return new NdDevComboTextField(context);
    }

    protected Object getItemValueOf(ListItem item){
        return item.getItemValue();
    }

    public void setEditable(boolean b){
        textField.setEditable(b);
    }

    public boolean isEditable2(){
        return textField.isEditable();
    }

    public Component getEditorComponent(){
        return textField;
    }

    //--------------------------------------------------------------------------

    public void setItem(Object anObject){
        this.item = anObject;
        // Icon items and read-only fields show the item's display form. An editable field shows
        // the item's value, or that value's display form if the value is itself a list item.
        if (anObject instanceof ListItem){
            ListItem kv = (ListItem) anObject;
            if (kv instanceof IconItem || !isEditable2()){
                anObject = kv.getItemDisplay();
            }else{
                anObject = getItemValueOf(kv);
                if (anObject instanceof ListItem){
                    anObject = ((ListItem) anObject).getItemDisplay();
                }
            }
        }
        NdTextContent content;
        // The chosen object becomes text content: null clears the field, NdTextContent is used as
        // is, and anything else is wrapped from its toString.
        if (anObject == null){
            content = null;
        }else if (anObject instanceof NdTextContent){
            content = (NdTextContent) anObject;
        }else{
            content = new NdTextContent(anObject.toString());
        }
        textField.setContent(content);
        textField.repaint();
    }

    public Object getItem(){
        NdTextContent value = textField.getContent();
        // A remembered list item is returned when it is an icon item, when the field is read-only,
        // or when the edited content equals its value. Otherwise the raw content is returned, for
        // example after the user types new text over a selected item.
        if (item instanceof ListItem){
            ListItem kv = (ListItem) item;
            if (kv instanceof IconItem){
                return kv;
            }else if (!isEditable2()){
                return kv;
            }else if (value.equals(kv.getItemValue())){
                return kv;
            }
        }
        return value;
    }

    public void selectAll(){
        textField.selectAll();
        textField.requestFocus();
    }

    /**
     * Both listener methods have empty bodies, so the combo box gets no action events from this
     * editor.
     */
    public void addActionListener(ActionListener l){
    }

    public void removeActionListener(ActionListener l){
    }
}
