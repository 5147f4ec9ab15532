package com.quarilix.devtools.ui;

/**
 * A form of labelled rows: a LabeledRowsPanel.
 */
public class LabeledRowPanel extends LabeledRowsPanel {

    public LabeledRowPanel() {
        super();
    }
}
