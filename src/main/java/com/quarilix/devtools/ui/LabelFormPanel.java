package com.quarilix.devtools.ui;

/**
 * A form of labelled rows: a LabeledRowsPanel.
 */
public class LabelFormPanel extends LabeledRowsPanel {

    public LabelFormPanel() {
        super();
    }
}
