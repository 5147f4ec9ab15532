/*
 * Panel that lists the mapping class names from a deployment entity extractor and lets the user
 * pick any number of them in a modal editor dialog. The constructor fills the list, preselects the
 * first entry and wraps the list in a titled, padded border. showDialog displays the panel and
 * reports whether option 0 came back, after which getSelectedClassNames reads the choice.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.server.deploygen.NdDeploymentEntityExtractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class NdDevAllowableMappingClassesDialog extends JPanel {
    private static final Dimension PREFERRED_SIZE = new Dimension(400, 400);

    static final String SELECT_CLASSES_TITLE = NdStrings.getString("SelectClassesToMap");

    static final int MAPPING_OPTION_0 = 0;
    static final int MAPPING_OPTION_1 = 1;
    static final int MAPPING_OPTION_2 = 2;


    private NdAdvisorBuilderContext context;
    private NdDeploymentEntityExtractor entityExtractor;
    private JList classList;
    private JScrollPane classListScrollPane;

    public NdDevAllowableMappingClassesDialog(NdAdvisorBuilderContext context,
                                              NdDeploymentEntityExtractor entityExtractor) {
        // The option-pane background color is reused for this panel and its inner panel so they
        // match the dialog around them.
        Color bg = UIManager.getColor("OptionPane.background");

        this.entityExtractor = entityExtractor;
        this.context = context;

        // Entries come from getMappingClassNamesWithArrays. getSelectedClassNames casts each
        // selected value to String, so the items must be strings.
        classList = new JList(entityExtractor.getMappingClassNamesWithArrays());
        classListScrollPane = new JScrollPane(classList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        classList.requestFocus();
        // Multiple-interval selection lets the user pick any combination of classes, including
        // ones that are not next to each other.
        classList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // With index 0 preselected, confirming without changes returns just the first class name.
        classList.setSelectedIndex(0);
        classList.setFont(NdDevFont.getFonts().getDefaultFont());
        JPanel classListPanel = new JPanel(new BorderLayout(20, 0));
        classListPanel.setBackground(bg);
        classListPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        NdStrings.getString("SelectClassesToMap"), TitledBorder.LEFT,
                        TitledBorder.TOP,
                        NdDevFont.getFonts().getDefaultFont()),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        classListPanel.add(classListScrollPane, BorderLayout.CENTER);
        classListPanel.setBackground(bg);

        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(classListPanel, BorderLayout.CENTER);

        setBackground(bg);
        setFont(NdDevFont.getFonts().getDefaultFont());
    }

    /**
     * Names come back in list order, and the array is empty when nothing is selected.
     */
    public String[] getSelectedClassNames() {
        Object[] values = classList.getSelectedValues();
        String[] classNames = new String[values.length];
        for (int i = 0; i < classNames.length; ++i) {
            classNames[i] = (String)values[i];
        }
        return classNames;
    }

    /**
     * True only when showEditorDialog returns option 0; any other value gives false, and the
     * selection can still be read afterwards either way.
     */
    public boolean showDialog(Component anchor) {
        int option = context.getDialogs().showEditorDialog(
                anchor, this, SELECT_CLASSES_TITLE, null);
        return option == 0;
    }

}
