package com.quarilix.devtools.ui;

/**
 * A form of labelled rows: a LabeledRowsPanel.
 */
public class OptionsFormBuilder extends LabeledRowsPanel {

    public OptionsFormBuilder() {
        super();
    }
}
