package com.quarilix.devtools.ui;

/**
 * A form of labelled rows: a LabeledRowsPanel.
 */
public class LabelRowLayout extends LabeledRowsPanel {

    public LabelRowLayout() {
        super();
    }
}
