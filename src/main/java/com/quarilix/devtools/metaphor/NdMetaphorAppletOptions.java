/*
 * Adapts environment properties to the simple options item interface: each typed getter reads one
 * key with its own default. The presentation methods return null, validation always succeeds, and
 * setOptionsDialog does nothing.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JDialog;

/**
 * Options item that reads its values from the environment properties.
 */
public class NdMetaphorAppletOptions implements NdDevSimpleOptionsItem {

    private NdDevEnvironmentProperties environmentProperties;

    public NdMetaphorAppletOptions(NdDevEnvironmentProperties environmentProperties) {
        this.environmentProperties = environmentProperties;
    }

    public String getPresentationName() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getHelpBaseName() {
        return null;
    }

    public Component getOptionsComponent() {
        return null;
    }

    public boolean onOptionsDialogValidated() {
        return true;
    }

    public void setOptionsDialog(JDialog dialog) {
    }

    public Font getFontOption(String settingKey) {
        // A missing font yields null, so callers must handle null.
        return environmentProperties.getFontProperty(settingKey, null);
    }

    public Color getColorOption(String settingKey) {
        // A missing colour falls back to Color.magenta.
        return environmentProperties.getColorProperty(settingKey, Color.magenta);
    }

    public String getTextOption(String settingKey) {
        return environmentProperties.getProperty(settingKey);
    }

    public boolean getBooleanOption(String settingKey) {
        // A missing flag reads as false.
        return environmentProperties.getBooleanProperty(settingKey, false);
    }

    public int getIntegerOption(String settingKey) {
        // A missing integer yields -1.
        return environmentProperties.getIntProperty(settingKey, -1);
    }
}
