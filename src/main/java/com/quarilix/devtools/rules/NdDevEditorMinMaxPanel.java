/*
 * Edits a minimum/maximum pair stored on one resource, using two integer text fields with labels
 * laid out side by side. Each field is a RepeatBoundField whose validate2 writes its text to the
 * resource. Before that, a non-blank entry is checked against the other field's current text so
 * that min does not exceed max, and a rejected value is restored with the change fired with its
 * properties flag set to false. Callers attach the resource fields through setMinimumField and
 * setMaximumField and the resource through setEditedResource. The notifying flag decides whether
 * commits fire events, and hiding the range clears both fields.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NdDevEditorMinMaxPanel extends NdDevJPanel {

    private NdDevEditorTextField minField;
    private NdDevEditorTextField maxField;

    private JLabel minLabel;
    private JLabel maxLabel;
    /**
     * Starts true, so every commit fires field and edit events unless a caller turns this off with
     * setNotifying(false).
     */
    private boolean notifying = true;
    private int pending = 0;

    private static final int MIN_INDEX = 0;
    private static final int MAX_INDEX = 1;

    public NdDevEditorMinMaxPanel(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        
        JPanel panel1 = new JPanel(new BorderLayout(10, 0));
        minLabel = new JLabel(NdStrings.get("Min") + NdLocalizedConstants.getColon());
        minLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        minField = new RepeatBoundField(getContext(), MIN_INDEX);
        minField.setName("VHRepeatMinText");
        panel1.add(minLabel, BorderLayout.WEST);
        panel1.add(minField, BorderLayout.CENTER);
        
        JPanel panel2 = new JPanel(new BorderLayout(10, 0));
        maxLabel = new JLabel(NdStrings.get("Max") + NdLocalizedConstants.getColon());
        maxLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        maxField = new RepeatBoundField(getContext(), MAX_INDEX);
        maxField.setName("VHRepeatMaxText");
        panel2.add(maxLabel, BorderLayout.WEST);
        panel2.add(maxField, BorderLayout.CENTER);

        // Zero rows with two columns lets the grid derive its row count, which places the min
        // panel and the max panel in one row.
        setLayout(new GridLayout(0, 2, 10, 0));
        add(panel1);
        add(panel2);
    }

    public void setNotifying(boolean notifying) {
        this.notifying = notifying;
    }

    public boolean isNotifying() {
        return notifying;
    }

    public void setEditedResource(NdDevResource editedResource) {
        minField.setEditedResource(editedResource);
        maxField.setEditedResource(editedResource);

        // editedResource must not be null, since isReadOnly is called on it. This only disables
        // the panel; a writable resource does not re-enable it here.
        if (editedResource.isReadOnly()) {
            setEnabled(false);
        }
    }

    public NdDevResource getEditedResource() {
        // The same resource is edited for both max and min fields.
        return minField.getEditedResource2();
    }

    public void setMinimumField(NdDevTextResourceField field) {
        minField.setResourceField2(field);
    }

    public void setMaximumField(NdDevTextResourceField field) {
        maxField.setResourceField2(field);
    }


    public void refreshRange() {
        minField.refreshText();
        maxField.refreshText();
   }

   protected void fireChange(Object source,
                              NdDevResource    resource,
                              NdDevResourceField field,
                              Object            oldValue,
                              Object            newValue,
                              boolean           properties) {
           // The field event is fired first and the edited event second; the properties flag is
           // passed only to the edited event.
           getContext().getResourceEvents().fireFieldEvent(this,
                                                       resource, field,
                                                       oldValue, newValue);
           getContext().getEditEvents().fireResourceEdited(this,
                                                   resource, properties);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        minLabel.setEnabled(enabled);
        maxLabel.setEnabled(enabled);
        minField.setEnabled(enabled);
        maxField.setEnabled(enabled);
        // The labels and fields are toggled one by one because disabling a Swing container does
        // not disable its children.
        super.setEnabled(enabled);
    }
    
    /** Offers the range only when enabled; a range that is not offered is hidden and cleared. */
    public void setRangeEnabled(boolean enabled) {
        setRangeVisible(enabled);
    }

    public void setRangeVisible(boolean visible) {
        if (!visible) {
            // The fields are emptied before they are hidden, so no hidden value is left behind in
            // them.
            minField.setContent(NdTextContent.EMPTY);
            maxField.setContent(NdTextContent.EMPTY);
        }
        minLabel.setVisible(visible);
        maxLabel.setVisible(visible);
        minField.setVisible(visible);
        maxField.setVisible(visible);
    }

    // ------------------------------------------------------------------------
    class RepeatBoundField extends NdDevEditorTextField {
        /**
         * Either MIN_INDEX or MAX_INDEX; it tells checkBounds which side of the range this field's
         * text represents.
         */
        private int boundIndex;
        /**
         * True for the whole body of validate2, so a nested call made while it runs, for example
         * through setContent, returns at once.
         */
        private boolean validating;

        public RepeatBoundField(NdAdvisorBuilderContext builderContext, int boundIndex) {
            super(builderContext);
            this.boundIndex = boundIndex;
            setFeature(7,  false);
            setFeature(12, false);
            NdDevEditorIntegerTextFieldChecker checker = 
                new NdDevEditorIntegerTextFieldChecker();
            // checkBounds relies on this configuration when it hands the field text straight to
            // Long.parseLong.
            checker.setPositiveOnly(true);
            checker.setAllowGrouping(false);
            setChecker(checker);
        }

        @Override
        public void validate2() {
            // Guard against re-entrant validation.
            if (validating) {
                return;
            }
            validating = true;
            try {
                // Becomes the properties flag of fireChange; it is false only when the bounds
                // check rejects the entry.
                boolean doFire = true;
                NdDevResource editedResource = NdDevEditorMinMaxPanel.this
                        .getEditedResource();
                if (editedResource != null) {
                    NdTextContent newChanges = getContent();
                    NdTextContent oldChanges = readContent();
                    // Do not commit if the value has not changed.
                    if (newChanges == null || !newChanges.equals(oldChanges)) {
                        // If the checker rejects the text, it is still written and fired as is,
                        // without a bounds check.
                        if (checkFieldValue()) {
                            newChanges = getContent();
                            // Example: typing 7 in the min field while the max field shows 5 makes
                            // checkBounds parse min=7 and max=5. Because 7 > 5 it warns and
                            // returns false, so the stored old text is put back and doFire becomes
                            // false.
                            if (!newChanges.isBlank()
                                    && !checkBounds(boundIndex, editedResource,
                                            newChanges, getResourceField2())) {
                                newChanges = oldChanges; // restore text field
                                setContent(newChanges);
                                // Min/Max values have not changed
                                doFire = false;
                            }
                        }
                        else {
                            newChanges = getContent();
                        }
                        // Store the new value in the resource.
                        writeContent(newChanges);
                        // The restored value is still written and fired, so listeners see an edit
                        // even when the entry was rejected.
                        if (isNotifying()) {
                            fireChange(this, editedResource, getResourceField2(),
                                    oldChanges, newChanges, doFire);
                        }
                    }
                }
            } finally {
                validating = false;
            }
        }
    }

    /**
     * Compares the new text against the other field's displayed content, not its stored value. A
     * blank other side accepts any value.
     */
    private boolean checkBounds(
            int                boundIndex,
            NdDevResource      editedResource,
            NdTextContent      newChanges,
            NdDevResourceField resourceField) {

        long min = 0;
        long max = 0;
        if (boundIndex == MIN_INDEX) {
            // newChanges is min
            min = Long.parseLong(newChanges.toString());
            // Check this value against the max
            NdTextContent maxChanges = maxField.getContent();
            // If the max field is blank, anything is ok
            if (maxChanges.isBlank()) {
                return true;
            } else {
                max = Long.parseLong(maxChanges.toString());
            }
        } else {
            // newChanges is max
            max = Long.parseLong(newChanges.toString());
            // Check this value against the min
            NdTextContent minChanges = minField.getContent();
            // If the min field is blank, anything is ok
            if (minChanges.isBlank()) {
                return true;
            } else {
                min = Long.parseLong(minChanges.toString());
            }
        }
        // Equal bounds pass; for example, min 5 and max 5 gives 5 > 5 false, so the method returns
        // true.
        if (min > max) {
            // Display warning dialog.
            JTextField dialogComponent = new JTextField();
            String message = NdStrings.get("MinLessThanOrEqualToMax");
            getContext().getDialogs().showWarningDialog(
                    dialogComponent, message);
            return false;
        }
        return true;
    }

}
