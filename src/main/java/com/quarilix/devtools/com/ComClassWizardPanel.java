/*
 * Builds the wizard panel that holds a single ComResourceRootNode inside a margin panel of 3
 * pixels. It passes the resource, its type info provider and the editable flag straight to that
 * node.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

class ComClassWizardPanel extends NdComponent {
    private ComResourceRootNode typePanel;

    /**
     * Uses the margin as the inner inset on all four sides and also as the horizontal and vertical
     * layout gap, with no drawn border. A margin of 3 therefore gives insets of 3 pixels and gaps
     * of 3 pixels.
     */
    private NdBorderPanel createMarginPanel(int margin) {
        NdBorderPanel panel = new NdBorderPanel(0);
        panel.setInnerMargin(new Insets(margin, margin, margin, margin));
        panel.setLayout(new BorderLayout(margin, margin));
        panel.setBorderThickness(0);
        return panel;
    }

    public ComClassWizardPanel(NdComClassProviderResourceWizard wizard) {
        this.setLayout(new BorderLayout());
        Font defaultFont = NdDevFont.getFonts().getDefaultFont();
        NdUtil.getFont(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize() - 1);
        this.typePanel = new ComResourceRootNode(wizard);
        NdBorderPanel panel = this.createMarginPanel(3);
        panel.add(this.typePanel, "Center");
        this.add(panel, "Center");
    }

    public void setResource(NdDefComClassProviderResource resource, NdComTypeInfoDescriptorProvider provider) {
        this.typePanel.initialize(resource, provider);
    }

    public void setEditable(boolean editable) {
        this.typePanel.setCompactView(editable);
    }
}
