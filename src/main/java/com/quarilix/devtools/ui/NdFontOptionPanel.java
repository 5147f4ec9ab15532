/*
 * Lets a user pick a font from a name list, a size list of 4 to 23, and bold and italic toggles,
 * keeping the result in selectedFont. An action event from any control rebuilds the font from all
 * four controls and calls the fontChanged hook. setSelectedFont pushes a font back into the
 * controls.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevImage;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class NdFontOptionPanel extends JPanel implements ActionListener {
    private Font selectedFont;
    private JComboBox fontNameBox;
    private JComboBox fontSizeBox;
    private ToggleImageButton boldToggle;
    private ToggleImageButton italicToggle;
    /**
     * False while populateChoices installs the models, so action events raised during setup are
     * ignored.
     */
    private boolean initialized = false;

    public NdFontOptionPanel() {
        fontNameBox = new JComboBox();
        fontNameBox.addActionListener(this);

        fontSizeBox = new JComboBox();
        fontSizeBox.addActionListener(this);

        boldToggle = new StyleToggle(NdDevImage.getImage("Bold"));
        boldToggle.addActionListener(this);

        italicToggle = new StyleToggle(NdDevImage.getImage("Italic"));
        italicToggle.addActionListener(this);

        this.initialized = false;
        populateChoices();

        setLayout(new NdBoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        add(Box.createHorizontalStrut(2));
        add(fontNameBox);
        add(Box.createHorizontalStrut(2));
        add(fontSizeBox);
        add(Box.createHorizontalStrut(2));
        add(boldToggle);
        add(Box.createHorizontalStrut(2));
        add(italicToggle);
    }

    public Font getSelectedFont() {
        return selectedFont;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fontNameBox.setEnabled(enabled);
        fontSizeBox.setEnabled(enabled);
        boldToggle.setEnabled(enabled);
        italicToggle.setEnabled(enabled);
    }

    public void actionPerformed(ActionEvent e) {
        if (initialized) {
            applySelection();
            fontChanged();
        }
    }

    /**
     * Does nothing here; a subclass can override it to react after selectedFont has been rebuilt.
     */
    protected void fontChanged() {
    }

    public void setSelectedFont(Font aFont) {
        selectedFont = aFont;
        updateControls();
    }

    /**
     * The style starts plain and ORs in each selected toggle, so both selected gives Font.BOLD |
     * Font.ITALIC; the size is parsed from the selected string.
     */
    private boolean applySelection() {
        String name = fontNameBox.getSelectedItem().toString();
        int size = Integer.parseInt(fontSizeBox.getSelectedItem().toString());
        int style = Font.PLAIN;
        if (boldToggle.isSelected()) {
            style |= Font.BOLD;
        }
        if (italicToggle.isSelected()) {
            style |= Font.ITALIC;
        }
        selectedFont = new Font(name, style, size);
        return true;
    }

    private void populateChoices() {
        String fontNames[] = Toolkit.getDefaultToolkit().getFontList();
        fontNameBox.setModel(new DefaultComboBoxModel(fontNames));

        // Twenty sizes, from 4 + 0 to 4 + 19, that is "4" to "23", kept as strings.
        String[] sizes = new String[20];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = new Integer(4 + i).toString();
        }
        fontSizeBox.setModel(new DefaultComboBoxModel(sizes));
        initialized = true;
    }

    private void updateControls() {
        Font aFont = getSelectedFont();
        fontNameBox.getModel().setSelectedItem(aFont.getName());
        // Sizes are strings in the model, so the font's size is converted to match an entry such
        // as "12".
        fontSizeBox.getModel().setSelectedItem(Integer.toString(aFont.getSize()));
        boldToggle.setSelected(aFont.isBold());
        italicToggle.setSelected(aFont.isItalic());
    }

    /**
     * Configures each style button as a flat, filled toggle showing the given image.
     */
    private class StyleToggle extends ToggleImageButton {
        StyleToggle(Image image) {
            setToggleMode(true);
            setFlat(true);
            setFilled(true);
            setIcon(new ImageIcon(image));
        }
    }
}
