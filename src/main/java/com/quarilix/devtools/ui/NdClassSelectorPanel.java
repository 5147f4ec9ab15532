/*
 * Class-name selector panel built on AssemblyTypeEditorPanel that wraps itself in a titled border
 * and keeps a dialog title for callers to read.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import javax.swing.BorderFactory;

/**
 * Class-name field with a select button, inside a titled border.
 */
public class NdClassSelectorPanel extends AssemblyTypeEditorPanel {
    private final String dialogTitle;

    public NdClassSelectorPanel(NdAdvisorBuilderContext cx, String title, String selectButtonLabel,
            String dialogTitle) {
        super(cx, "", selectButtonLabel, null);
        this.dialogTitle = dialogTitle;
        // Replaces any border set by the parent constructor.
        setBorder(BorderFactory.createTitledBorder(title));
    }

    public String getDialogTitle() {
        return dialogTitle;
    }
}
