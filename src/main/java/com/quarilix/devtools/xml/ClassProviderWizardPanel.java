/*
 * A wizard panel that wraps an ExternalXmlClassTree in a three-pixel margin and fills its own area
 * with it. The constructor builds the tree from the wizard. The two setters do no work of their
 * own and forward the resource and the flag to that tree. getEditorPanel gives callers direct
 * access to the same instance.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

public class ClassProviderWizardPanel extends NdComponent {

    /**
     * Created once in the constructor and never replaced, so every setter and getEditorPanel act
     * on the same tree.
     */
    private ExternalXmlClassTree editorPanel;

    /**
     * Uses the same value for the inner margin on all four sides and for both layout gaps; for
     * example, 3 gives 3-pixel insets and 3-pixel gaps.
     */
    private NdBorderPanel createMarginPanel(int margin) {
        NdBorderPanel panel = new NdBorderPanel(0);

        panel.setInnerMargin(new Insets(margin, margin, margin, margin));
        panel.setLayout(new BorderLayout(margin, margin));
        panel.setBorderThickness(0);
        return panel;
    }

    public ClassProviderWizardPanel(NdXmlClassProviderResourceWizard wizard) {
        super();
        setLayout(new BorderLayout());

        Font base = NdDevFont.getFonts().getDefaultFont();
        // The derived font is one point smaller than the default font, and its result is not
        // stored.
        NdUtil.getFont(base.getName(), base.getStyle(), base.getSize() - 1);

        editorPanel = new ExternalXmlClassTree(wizard);
        NdBorderPanel marginPanel = createMarginPanel(3);

        marginPanel.add(editorPanel, BorderLayout.CENTER);
        add(marginPanel, BorderLayout.CENTER);
    }

    /**
     * Set the class provider resource.
     */
    public void setResource(NdDefXmlClassProviderResource resource) {
        editorPanel.setClassProviderResource(resource);
    }

    /**
     * Pass the flag on to the editor panel.
     */
    public void setShowHidden(boolean grouped) {
        // The flag is forwarded to setGrouped on the editor panel under its parameter name
        // grouped.
        editorPanel.setGrouped(grouped);
    }

    /**
     * Get the external xml class tree view.
     */
    public ExternalXmlClassTree getEditorPanel() {
        return editorPanel;
    }
}
