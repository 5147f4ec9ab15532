/*
 * Builds Swing editor components for resource fields, choosing the editor type from the numeric
 * kind of a KindedResourceField. createComponent dispatches to one private builder per kind group,
 * and each builder gives the editor the shared context and the field. Inner classes provide number
 * checking for text fields, a label showing the field's display value, a combo box that selects by
 * item value, and color and font editors. The color and font editors convert between the
 * resource's stored text and a Color or Font, reading when a resource is assigned and writing back
 * on each user change. The labelsVisible flag, set once through enableLabels, changes what the
 * check box and text field builders produce.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.rules.NdDevEditorField;
import com.quarilix.devtools.rules.NdDevEditorLabelField;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEditorTextFieldChecker;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevPropertiesUtil;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.ui.NdFontOptionPanel;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ColorChooserField;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.ide.text.NdTextContent;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * Helper class to create GUI components to represent
 * resource fields, depending on the field's kind.
 *
 */
public class ResourceComponentFactory
    {
    /**
     * Passed to every editor this factory creates; the number checker also uses it to show its
     * error dialog.
     */
    private NdAdvisorBuilderContext   context;
    /**
     * Read only while a component is built, so enableLabels affects only components created after
     * it; nothing sets it back to false.
     */
    private boolean                 labelsVisible = false;

    public ResourceComponentFactory(NdAdvisorBuilderContext context)
        {
        this.context = context;
        }

    /**
     * Enable labels in front of any editor components.
     * This causes the factory to create special components
     * in certain cases.
     */
    public void enableLabels()
        {
        this.labelsVisible = true;
        }

    /**
     * Returns null when the field is not a KindedResourceField or its kind matches no case, so
     * callers must handle a missing component.
     */
    public Component createComponent(NdDevResourceField field)
        {
        Component component = null;
        if (field instanceof KindedResourceField)
            {
            switch (((KindedResourceField)field).getKind())
                {
                // Both kinds get a color editor; kind 1 stores the color as "r,g,b" text and kind
                // 9 as "#rrggbb".
                case 1 :
                case 9 :
                    component = createColorField(field);
                    break;
                case 2 :
                    component = createCheckBox(field);
                    break;
                // All three kinds share one text editor; its checker parses only kinds 3 and 8, so
                // kind 4 accepts any text.
                case 3 :
                case 4 :
                case 8 :
                    component = createTextField(field);
                    break;
                case 5 :
                    component = createComboBox(field);
                    break;
                case 6 :
                    component = createFontField(field);
                    break;
                default                                 :
                    break;
                }
            }
        return component;
        }

    private Component createCheckBox(NdDevResourceField field)
        {
        NdDevEditorCheckBox component = new NdDevEditorCheckBox(context);
        component.setFont(NdDevFont.getFonts().getDefaultFont());
        // The label text is the field's display value taken with a null edited resource, so it
        // cannot depend on any particular resource.
        if (labelsVisible)
            component.setText(field.getDisplayValue2(null));
        component.setResourceField2(field);
        return component;
        }

    private Component createComboBox(NdDevResourceField field)
        {
        NdDevEditorComboBox component = new ItemComboBox(context);
        component.setRefreshEnabled(true);
        component.setFont(NdDevFont.getFonts().getDefaultFont());
        component.setResourceField2(field);
        component.setEditable(false);
        component.setEnabled(true);
        component.getModel();
        return component;
        }

    private Component createTextField(NdDevResourceField field)
        {
        NdDevEditorTextField component = new NdDevEditorTextField(context);
        component.setActive(true);
        // The checker reads the field's kind when a value is checked, so one checker class serves
        // integer, decimal and free-text fields.
        component.setChecker(new NumberFieldChecker());
        component.setFont(NdDevFont.getFonts().getDefaultFont());
        component.setResourceField2(field);
        if (labelsVisible)
            {
            // With labels on, the caller gets a left-aligned panel holding the value label and
            // then the editor, not the editor itself.
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // Requires the field to be a ConfigTextField whenever labels are enabled; any other
            // field type throws ClassCastException here.
            panel.add(new ValueLabelField(context, (ConfigTextField)field));
            panel.add(component);
            return panel;
            }
        else
            return component;
        }

    private Component createLabelField(NdDevResourceField field)
        {
        NdDevEditorLabelField component = new NdDevEditorLabelField(context, (NdDevTextResourceField)field);
        component.setFont(NdDevFont.getFonts().getDefaultFont());
        component.setResourceField2(field);
        return component;
        }

    private Component createColorField(NdDevResourceField field)
        {
        ColorEditorField component = new ColorEditorField(context);
        component.setResourceField2(field);
        return component;
        }

    private Component createFontField(NdDevResourceField field)
        {
        FontEditorPanel component = new FontEditorPanel(context);
        component.setResourceField2(field);
        return component;
        }


    /* Checks that integer (kind 3) and decimal (kind 8)
       field values can be parsed.
    */
    private class NumberFieldChecker
            implements  NdDevEditorTextFieldChecker
        {
        @Override
        public boolean checkFieldValue(NdDevEditorTextField field)
            {
            // Returns true when the text parses for the field's kind or the kind is neither 3 nor
            // 8; returns false after showing an error dialog.
            boolean isInvalid = false;
            // Casting the editor's field to ConfigTextField assumes the checker is attached only
            // to editors built by createTextField.
            ConfigTextField trField = (ConfigTextField)field.getResourceField2();
            String text = field.getText();
            int kind = trField.getKind();
            try
                {
                // For example, "12.5" fails Integer.valueOf for kind 3 but passes Float.valueOf
                // for kind 8; the parsed values are discarded because only the exception matters.
                if (kind == 3)
                    Integer.valueOf(text);
                else if (kind == 8)
                    Float.valueOf(text);
                }
            catch (NumberFormatException excep)
                {
                String message;
                // Only kinds 3 and 8 can throw, so the else branch always belongs to the decimal
                // case.
                if (kind == 3)
                    message = NdStrings.getString("InvalidIntegerValue");
                else
                    message = NdStrings.getString("InvalidDecimalValue");
                // The dialog is parented to the text field's container so it is positioned
                // relative to the editor.
                context.getDialogs().showErrorDialog(field.getParent(), message);
                isInvalid = true;
                }
            return !isInvalid;
            }
        }

    private class ValueLabelField
            extends NdDevEditorLabelField
        {
        public ValueLabelField(NdAdvisorBuilderContext context, ConfigTextField field)
            {
            super(context, field);
            }
        @Override
        public void setEditedResource(NdDevResource editedResource)
            {
            // Recomputes the display value for the newly edited resource, so the label follows
            // resource changes.
            String text = ((ConfigTextField)getResourceField2()).getDisplayValue2(editedResource);
            setText(text);
            // The label is disabled while the edited resource is read-only.
            setEnabled(!editedResource.isReadOnly());
            }
        }

    /**  Combo box that selects the list item whose
     * item value equals the given value.
     * 
     */
    private class ItemComboBox
            extends NdDevEditorComboBox
        {

        public ItemComboBox(NdAdvisorBuilderContext context)
            {
            super(context);
            }
            
        /**  Selects the first list item whose key value
         * equals the one passed in to the method.
         * 
         */
        @Override
        public void setItemValue (Object itemValue)
            {
            int itemCount = getItemCount();
            if (itemCount > 0)
                {
                // Scans items in list order and stops at the first match; if nothing matches,
                // super is not called and the current selection stays.
                for (int i=0; i<itemCount; i++)
                    {
                    ListItem item = (ListItem)getItemAt(i);
                    Object keyValue = item.getItemValue();
                    // Matching uses equals on the item's own value, so the caller passes a plain
                    // key, not a ListItem.
                    if (keyValue.equals(itemValue))
                        {
                        // The whole ListItem is handed to the superclass, which selects list
                        // entries rather than bare keys.
                        super.setItemValue(item);
                        break;
                        }
                    }
                }
            }
            
        
        @Override
        public ComboItemArray getComboItemArray()
            {
            // Items come from the selectable field for the current edited resource, so the list
            // can differ per resource; with no field set, null is returned.
            return (getResourceField2() != null) 
                    ?  ((NdDevSelectableResourceField)getResourceField2()).getComboItemArray(getEditedResource2())
                    : null;
            }
        }
        
    private class ColorEditorField
            extends ColorChooserField
            implements NdDevEditorField
        {
        private ConfigTextField resourceField;
        private NdDevResource   resource;
        /**
         * Kept for the interface's use; reading and writing the color go through resourceField and
         * resource.
         */
        NdAdvisorBuilderContext context;
 
        ColorEditorField(NdAdvisorBuilderContext context)
            {
            this.context = context;
            }

        // kind 1 stores "r,g,b", other kinds store "#rrggbb"
        private Color readColor(ConfigTextField field)
            {
            // Black is the fallback when the resource has no value or its text cannot be decoded.
            Color    color    = Color.black;
            // Reads through resourceField and resource, so setResourceField2 and setEditedResource
            // must run before this.
            NdTextContent      textContent = resourceField.getFieldValue(resource);
            if (textContent != null)
                {
                String text = textContent.getText();
                if (field.getKind() == 1)
                    color = NdDevPropertiesUtil.parseColor(text, null);
                else
                    {
                    try
                        {
                        // Color.decode accepts hex such as "#123456"; any parse failure is
                        // swallowed and black is kept.
                        color = Color.decode(text);
                        }
                    catch (Exception excep)
                        {
                        }
                    }
                }
            return color;
            }

        private void writeColor(ConfigTextField field, Color color)
            {
            String colorText = null;
            if (field.getKind() == 1)
                {
                // For example, red 10, green 20 and blue 30 produce "10,20,30".
                colorText = String.valueOf(color.getRed()   + "," +
                                           color.getGreen() + "," +
                                           color.getBlue());
                }
            else
                {
                // getRGB packs alpha into the top byte, so an opaque color such as (0x12, 0x34,
                // 0x56) gives "ff123456"; dropping two characters leaves "#123456".
                String rgb = Integer.toHexString(color.getRGB());
                colorText = "#" + rgb.substring(2);
                }
            // Writes to the resource last set through setEditedResource, so a color chosen before
            // that call targets a null resource.
            field.setFieldValue(resource, new NdTextContent(colorText));
            }

        /* Called whenever the user selects a new color.
        */
        @Override
        protected void colorChosen()
            {
            // Saves every color choice to the resource at once; there is no separate apply step.
            writeColor(resourceField, getColor());
            }

        @Override
        public void dispose() {}

        @Override
        public NdDevResource getEditedResource2()
            {
            return resource;
            }

        @Override
        public NdDevResourceField getResourceField2()
            {
            return resourceField;
            }

        @Override
        public boolean isActive()
            {
            // Fixed answers: the editor never reports itself active or read-only, and the matching
            // setters below ignore their arguments.
            return false;
            }

        @Override
        public boolean isReadOnly()
            {
            return false;
            }
 
        @Override
        public void setActive(boolean active) {}

        /* Sets the color from the resource value.
        */
        @Override
        public void setEditedResource(NdDevResource editedResource)
            {
            resource = editedResource;
            // Stores the resource before reading because readColor looks up the value through the
            // resource field.
            setColor(readColor(resourceField));
            }

        @Override
        public void setReadOnly(boolean readOnly) {}

        /* Sets the resource field.  
        */
        @Override
        public void setResourceField2(NdDevResourceField field)
            {
            // A non-ConfigTextField field throws ClassCastException here, so color editors accept
            // only ConfigTextField fields.
            resourceField = (ConfigTextField)field;
            }

        @Override
        public void validate2() {}
        }


    private class FontEditorPanel
            extends NdFontOptionPanel
            implements NdDevEditorField
        {
        private ConfigTextField resourceField;
        private NdDevResource   resource;
        NdAdvisorBuilderContext context;

        FontEditorPanel(NdAdvisorBuilderContext context)
            {
            this.context = context;
            }

        /* Called whenever user changes the font using the 
           font editor.
        */
        @Override
        protected void fontChanged()
            {
            Font font = getSelectedFont();
            // Name, style and size of the selected font are turned into one property string, which
            // is stored as the field's text.
            String fontProperty = NdDevPropertiesUtil.generateFontString(font.getName(),
                                                                       font.getStyle(), 
                                                                       font.getSize());
            NdTextContent textContent = new NdTextContent(String.valueOf(fontProperty));
            // Saves each font change to the current resource immediately, so setEditedResource
            // must have been called first.
            resourceField.setFieldValue(resource, textContent);
            }

        @Override
        public void dispose() {}

        @Override
        public NdDevResource getEditedResource2()
            {
            return resource;
            }

        @Override
        public NdDevResourceField getResourceField2()
            {
            return resourceField;
            }

        @Override
        public boolean isActive()
            {
            return false;
            }

        @Override
        public boolean isReadOnly()
            {
            return false;
            }
 
        @Override
        public void setActive(boolean active) {}

        @Override
        public void setEditedResource(NdDevResource editedResource)
            {
            resource = editedResource;
            NdTextContent textContent = resourceField.getFieldValue(resource);
            // When the resource has no value, the panel keeps whatever font it showed before
            // instead of resetting.
            if (textContent != null)
                {
                Font font = NdDevPropertiesUtil.parseFont(textContent.getText(), null);
                setSelectedFont(font);
                }
            }

        @Override
        public void setReadOnly(boolean readOnly) {}

        @Override
        public void setResourceField2(NdDevResourceField field)
            {
            // As with the color editor, only ConfigTextField fields are accepted; others throw
            // ClassCastException.
            resourceField = (ConfigTextField)field;
            }

        @Override
        public void validate2() {}
        }
    }
