/*
 * Contract for content exposing its dialog, its component and its size.
 */
package com.quarilix.devtools.dialogs;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;

public interface DialogContent
{
    public JDialog getDialog();
    public Component getComponent();
    public Dimension getContentSize();
}
