package com.quarilix.ide.integration;

import javax.swing.KeyStroke;

/**
 * A command with what a menu item needs: tooltip, mnemonic, accelerator, check state.
 */
public interface NdIdeUICommand extends NdIdeCommand {
    public String getTooltip();

    public int getMnemonic();

    public KeyStroke getAccelerator();

    public boolean isOnOff();

    public void setOnOff(boolean onOff);

    public boolean isSelected();

    public void setSelected(boolean selected);

    public boolean isSeparator();
}
