package com.quarilix.devtools.ui;

/**
 * A form of labelled rows: a LabeledRowsPanel.
 */
public class TextRowPanel extends LabeledRowsPanel {

    public TextRowPanel() {
        super();
    }
}
