/*
 * Applies to a label the first registered style that accepts the node, trying styles in the order
 * they were added; a style that throws RuntimeException is skipped.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ui.controls.NdLabel;

import java.util.Vector;

public class LabelStyler {
    private Vector styles = new Vector();

    public void clearStyles() {
        styles = new Vector();
    }

    public void addStyle(LabelStyler2 style) {
        styles.addElement(style);
    }

    public void applyStyle(DevResourceNode node, NdLabel label) {
        for (int i = 0; i < styles.size(); ++i) {
            LabelStyler2 style = (LabelStyler2)styles.elementAt(i);
            try {
                if (style.isStyleApplicable(node)) {
                    style.applyStyle(node, label);
                    // Only one style is applied per label.
                    break;
                }
            } catch (RuntimeException e) {
                // a failing style is skipped
            }
        }
    }
}
