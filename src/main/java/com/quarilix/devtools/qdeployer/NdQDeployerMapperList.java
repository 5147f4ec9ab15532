package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.StringListEditor2;
import com.quarilix.server.qdeployer.filegen.NdQDeployerExtractor;
import com.quarilix.ui.controls.NdLabel;

import java.awt.BorderLayout;

/**
 * A control used by the mapper entry point wizard page to specify class
 * mappings for external classes.
 */
class NdQDeployerMapperList extends StringListEditor2 {
    // reference to the system class extractor 
    private NdQDeployerExtractor extractor;

    /**
     * Constructor
     */
    public NdQDeployerMapperList() {
        // The item combo is read-only, so only classes from the extractor can be entered, and the
        // same class may be listed more than once.
        setCaption(NdStrings.getString("MappingClass"));

        // allow only the setting of classes from the extractor
        getItemComboBox().setEditable(false);

        // allow selecting for duplicates
        setAllowDuplicates(true);

        add(new NdLabel(NdStrings.getString("MappingClassList")), BorderLayout.NORTH);
    }

    /**
     * Creates a combo box to be used for editing the list items
     *
     * @return The combo box used to edit list items
     */
    @Override
    protected EditableComboBox createItemComboBox() {
        // Non-editable, so list items can only be picked from the classes supplied by setChoices.
        EditableComboBox comboBox = new EditableComboBox();
        comboBox.setEditable(false);
        return comboBox;
    }

    /**
     * Inserts the string at the given index.
     * {@inheritDoc}
     */
    @Override
    synchronized protected boolean doInsertStringAt(String item, int index) {
        int selectedIndex = 0;
        return super.doInsertStringAt(item, index);
    }


    /**
     * Sets the system class extractor
     *
     * @param extractor The system class extractor to use
     */
    public void setExtractor(NdQDeployerExtractor extractor) {
        this.extractor = extractor;
    }


    /**
     * Sets the list choices based on the current system class extractor
     */
    public void setChoices() {
        // Without an extractor, the choices are left untouched.
        if (extractor != null) {
            String[] classNames = extractor.getExternalClassesWithArrays();

            if (classNames != null && classNames.length > 0) {
                // Classes are appended to the existing items without clearing them first.
                for (int i = 0; i < classNames.length; ++i) { // for each class
                    getItemComboBox().addItem(classNames[i]);
                }
                // The first class is preselected. A null or empty class array leaves both the
                // items and the selection unchanged.
                getItemComboBox().setItemValue(classNames[0]);
            }
        }
    }
} // end class NdQDeployerMapperList
