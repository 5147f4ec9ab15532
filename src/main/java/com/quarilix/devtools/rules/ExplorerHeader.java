package com.quarilix.devtools.rules;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * The strip above an explorer tree (the repository and the project explorer) that shows the
 * explorer's caption, for example the project name and its active filter. The caption can be
 * hidden, as the explorer panels do while their tabs already name them.
 */
public class ExplorerHeader extends JPanel {

    private final JLabel captionLabel;

    public ExplorerHeader(NdAdvisorBuilderContext builderContext, String caption) {
        super(new BorderLayout());
        captionLabel = new JLabel(caption);
        captionLabel.setFont(NdDevFont.getFonts().getBoldFont());
        captionLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(captionLabel, BorderLayout.CENTER);
    }

    public void setCaption(String caption) {
        captionLabel.setText(caption);
    }

    public void setCaptionVisible(boolean visible) {
        captionLabel.setVisible(visible);
    }
}
