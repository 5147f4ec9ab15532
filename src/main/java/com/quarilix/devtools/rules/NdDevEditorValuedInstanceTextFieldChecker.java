package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdValuedInstance;

import javax.swing.JTextField;

/**
 * Class to check a valued instance for simple value editors. Verifies the value conforms to the
 * value instance's rule. Sets the value with valid syntax. Rolls back value with invalid syntax.
 */
public class NdDevEditorValuedInstanceTextFieldChecker implements NdDevEditorTextFieldChecker {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkFieldValue(NdDevEditorTextField field) {
        // The edited resource must be a NdDevValuedInstanceResource wrapping a NdValuedInstance,
        // or the casts throw ClassCastException.
        NdDevResource valuedInstanceResource = field.getEditedResource2();
        NdTextContent newContent = field.getContent();
        // The content before the edit, which the rollback restores.
        NdTextContent oldContent = field.readContent();
        NdValuedInstance valuedInstance = (NdValuedInstance)
            ((NdDevValuedInstanceResource)valuedInstanceResource).getInstantiationElement();
        boolean newValueCommitted = false;
        try {
            valuedInstance.setFromDisplayValue(newContent.toString());
            if (valuedInstance.isValid()) {
                // Replaces the typed text with the instance's own display value, which can differ
                // from what was entered.
                field.setContent(new NdTextContent((String)valuedInstance.getDisplayValue()));
                newValueCommitted = true;
            } else {
                valuedInstanceResource
                    .getResourceManager()
                    .getBuilderContext()
                    .getDialogs()
                    .showWarningDialog(new JTextField(),
                        NdStrings.format("InvalidValueFormatted",
                            newContent.toString()));
            }
        } catch (NdInstantiationRuntimeException e) {
            valuedInstanceResource
                .getResourceManager()
                .getBuilderContext()
                .getDialogs()
                .showWarningDialog(new JTextField(),
                    getErrorMessage(e));
        }
        // Both an invalid value and an exception end here. The field and the instance return to
        // the old content; a failure during this rollback is swallowed.
        if (!newValueCommitted) {
            try {
                field.setContent(oldContent);
                valuedInstance.setFromDisplayValue(oldContent.toString());
            } catch (NdInstantiationRuntimeException e) {
                // a failed rollback is ignored
            }
        }
        // True only when the new value passed isValid.
        return newValueCommitted;
    }

    /**
     * Return the message shown for the given exception.
     *
     * @param exception
     *            the exception
     *
     * @return the error message string
     */
    protected String getErrorMessage(NdInstantiationRuntimeException exception) {
        return exception.getMessage();
    }
}
