/*
 * Information-style message panel that gives NdMessagePanel a blue text color on a light blue
 * background. Its icon is loaded by ICON_NAME together with the runtime class.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevImage;

import java.awt.Color;
import java.awt.Image;

public class NdAttentionPanel extends NdMessagePanel {
    static final Color msgTextColor = new Color(61,116,136);
    static final Color msgBackgroundColor = new Color(217,237,247);

    static final String ICON_NAME = "information_icon";

    public NdAttentionPanel(NdAdvisorBuilderContext context, String nonHTMLTitle, String nonHTMLMessage) {
        super(context, nonHTMLTitle, nonHTMLMessage);
    }

    @Override
    protected Color getMsgBackgroundColor() {
        return msgBackgroundColor;
    }

    @Override
    protected Color getMsgTextColor() {
        return msgTextColor;
    }

    @Override
    protected Image getImage() {
        return NdDevImage.getImage(ICON_NAME, getClass());
    }
}
