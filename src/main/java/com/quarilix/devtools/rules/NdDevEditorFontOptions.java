/*
 * Options page for picking a font family and size for each editor font: three fonts when the
 * builder arguments ask for the modern font set, four otherwise. Each row maps its two combos to
 * two property names in getProperties2. getOptionsComponent clears the validated flag and loads
 * the combos with their action events suppressed, so only user choices set the flag again. On
 * dialog validation every row writes its selections back, but NdDevFont is updated and the layout
 * refreshed only when some combo changed.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevEditorFontOptions extends NdDevOptions implements RuleOptionsPage, ActionListener {

    private JPanel panel;
    private FontChooserRow[] fontRows;
    /**
     * Row labels collected by each FontChooserRow so buildPanel can make them equal width, which
     * lines up the combos.
     */
    private Vector labels = new Vector();
    /**
     * Held per instance and set to 3 for the modern font set. All row loops use it as their bound.
     */
    private int fontRowCount = 4;

    // Set while the combos are loaded from the properties, so their events are ignored.
    //
    private boolean updatingFromPrefs = false;


    NdDevEditorFontOptions(NdAdvisorBuilderContext context) {

        super(context);

        buildPanel();
    }

    private void buildPanel() {

        JPanel fontsPanel = new JPanel();
        fontsPanel.setLayout(new NdBoxLayout(fontsPanel, BoxLayout.Y_AXIS));
        fontsPanel.setBorder(BorderFactory.createEmptyBorder(getBorderInset(), 2 * getBorderInset(), getBorderInset(), 2 * getBorderInset()));

        // The row count must be fixed before the array is sized. The modern order is default,
        // dropdown, editor; the other set inserts output second, e.g. the editor row is index 2 in
        // one and 3 in the other.
        if ( getBuilderContext().getBuilderArgs().isModernFontSet() ) {

            fontRowCount = 3;
        }

        fontRows = new FontChooserRow[fontRowCount];

        fontRows[0] = new FontChooserRow(NdStrings.get("DefaultFont"), "defaultFontFamilyName", "defaultFontFamilySize");
        if ( getBuilderContext().getBuilderArgs().isModernFontSet() ) {

            fontRows[1] = new FontChooserRow(NdStrings.get("DropdownFont"), "dropdownFontName", "dropdownFontSize");
            fontRows[2] = new FontChooserRow(NdStrings.get("EditorFont"), "editorFontName", "editorFontSize");
        }
        else {

            fontRows[1] = new FontChooserRow(NdStrings.get("OutputFont"), "codeFontFamilyName", "codeFontFamilySize");
            fontRows[2] = new FontChooserRow(NdStrings.get("DropdownFont"), "dropdownFontName", "dropdownFontSize");
            fontRows[3] = new FontChooserRow(NdStrings.get("EditorFont"), "editorFontName", "editorFontSize");
        }

        // Replaces the box layout set above with one column, each row at gridy i and stretched to
        // the panel width by fill and weightx.
        fontsPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridwidth = 1;

        c.gridx = 0;
        c.gridy = 0;

        c.insets = new Insets(2, 2, 2, 2);

        for ( int i = 0; i < fontRowCount; i++ ) {

            c.gridy = i;
            fontsPanel.add(fontRows[i], c);
        }

        NdUtil.setFontOfChildren(fontsPanel, null);

        // Must run after every row is built, since the row constructors fill labels.
        NdUtil.makeComponentsSameWidth(labels);

        c.gridy = fontRows.length;

        panel = new JPanel(new BorderLayout(0, 0));
        panel.setBackground(RuleResourceBase.controlColor);
        panel.setFont(NdDevFont.getFonts().getDefaultFont());
        // In NORTH the fonts keep their preferred height while their width follows the dialog.
        panel.add(BorderLayout.NORTH, fontsPanel);
    }

    @Override
    public void setOptionsDialog(JDialog dialog) {

    }

    @Override
    public String getPresentationName() {

        return NdStrings.get("EditorFontOptionsNode");
    }

    @Override
    public String getDescription() {

        return NdStrings.get("EditorFontOptionsDesc");
    }

    @Override
    public String getHelpBaseName() {

        return "WorkspaceEditorFontOptions";
    }

    @Override
    public Component getOptionsComponent() {

        NdBaseObject.advAssert(panel != null);

        // Cleared each time the page is shown; actionPerformed sets it again on a user change.
        this.setValidated(false);

        loadFontRows();

        return panel;
    }

    private void loadFontRows() {

        try {

            // The flag is reset in finally, so a row that throws cannot leave later user events
            // ignored.
            updatingFromPrefs = true;

            for ( int i = 0; i < fontRowCount; i++ ) {

                fontRows[i].loadSelections();
            }

        }
        finally {

          updatingFromPrefs = false;
        }
    }

    @Override
    public boolean onOptionsDialogValidated() {

        // Selections are always written, but fonts are applied and the layout refreshed only when
        // a combo changed since the page was shown.
        for ( int i = 0; i < fontRowCount; i++ ) {

            fontRows[i].saveSelections();
        }

        if ( this.isValidated() ) {

            NdDevFont.getFonts().setProperties(getProperties2());
            refreshLayout();
        }

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Events fired while loading are skipped, so a programmatic selection does not count as a
        // change.
        if ( ! updatingFromPrefs ) {

            e.getSource();

            this.setValidated(true);
        }
    }

    private class FontChooserRow extends JPanel {

        private String title;
        private String familyPropertyName;
        private String sizePropertyName;
        private JLabel label;
        private JComboBox familyCombo;
        private JComboBox sizeCombo;

        /**
         * Property names are stored before createCombos, which reads them to preselect values.
         */
        FontChooserRow(String title, String familyPropertyName, String sizePropertyName) {

            super();

            this.title = title;
            this.familyPropertyName = familyPropertyName;
            this.sizePropertyName = sizePropertyName;

            createCombos();

            label = new JLabel(title);

            this.setLayout(new NdBoxLayout(this, BoxLayout.X_AXIS));
            this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            // Label
            //
            labels.addElement(label);
            this.add(label);
            this.add(Box.createHorizontalStrut(2));

            // Family combo
            //
            this.add(familyCombo);
            this.add(Box.createHorizontalStrut(2));

            // Size combo
            //
            this.add(sizeCombo);
        }

        /**
         * A null selection leaves the stored property as it was; otherwise the item's text is
         * saved.
         */
        private void saveSelections() {

            if ( familyCombo.getSelectedItem() != null ) {

                getProperties2().setProperty(familyPropertyName, familyCombo.getSelectedItem().toString());
            }
            if ( sizeCombo.getSelectedItem() != null ) {

                getProperties2().setProperty(sizePropertyName, sizeCombo.getSelectedItem().toString());
            }
        }

        private void createCombos() {

            // Toolkit.getFontList returns only logical font names. A stored family not in this
            // list is added to the combo when the selections are loaded.
            String[] fontList = Toolkit.getDefaultToolkit().getFontList();
            familyCombo = new JComboBox(fontList);
            familyCombo.setSelectedItem(getProperties2().getProperty(familyPropertyName));
            // Listeners are added after the initial selection, so building a row fires nothing
            // into the page.
            familyCombo.addActionListener(NdDevEditorFontOptions.this);

            // Sizes 4 to 23: index i holds 4 + i, so index 0 is "4" and index 19 is "23".
            String[] sizeList = new String[20];
            for (int i = 0; i < 20; i++) {

                sizeList[i] = new Integer(4 + i).toString();
            }

            sizeCombo = new JComboBox(sizeList);
            sizeCombo.setSelectedItem(getProperties2().getProperty(sizePropertyName));
            sizeCombo.addActionListener(NdDevEditorFontOptions.this);

        }

        public void loadSelections() {

            Object family = getProperties2().getProperty(familyPropertyName);
            // A non-editable JComboBox ignores setSelectedItem for an item not in its model, so a
            // missing stored family is added first; the cast holds because the array constructor
            // builds a DefaultComboBoxModel.
            if ( family != null && ((DefaultComboBoxModel) familyCombo.getModel()).getIndexOf(family) < 0 ) {

                familyCombo.addItem(family);
            }
            familyCombo.setSelectedItem(family);
            // Sizes are not added this way, so a stored size outside 4 to 23 leaves the size
            // selection unchanged.
            sizeCombo.setSelectedItem(getProperties2().getProperty(sizePropertyName));
        }
    }
}
