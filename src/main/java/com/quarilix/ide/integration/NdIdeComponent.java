package com.quarilix.ide.integration;

import java.awt.Component;

/**
 * A component of the builder that the host shows: its panel, title, icon and help.
 */
public interface NdIdeComponent {
    public Component getMainPanel();

    public String getTitle();

    public String getTitleImageName();

    public String getHelpContextId();
}
