/*
 * Compact "..." button with a localized Browse tooltip; its negative top margin pulls the label
 * upward.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdUtil;

import java.awt.Insets;

import javax.swing.JButton;

public class NdBrowseButton extends JButton {

    public NdBrowseButton() {
        super("...");
        setMargin(new Insets(-5,3,0,3));
        setFocusPainted(false);
        setToolTipText(NdStrings.get("Browse") + "...");
        NdUtil.applyAmpersandMnemonic(this);

    }

}
