package com.quarilix.devtools.ui;

/**
 * A form of labelled rows: a LabeledRowsPanel.
 */
public class LabelRowPanel extends LabeledRowsPanel {

    public LabelRowPanel() {
        super();
    }
}
