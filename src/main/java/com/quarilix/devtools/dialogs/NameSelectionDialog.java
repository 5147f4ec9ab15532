package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.ui.IconEntry;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ChoiceDialog with a name field: the user picks an entry and gives the new item a name.
 */
public class NameSelectionDialog extends ChoiceDialog
{
    private final JTextField nameField = new JTextField(25);

    public NameSelectionDialog(Frame owner, String title)
    {
        super(owner, title);
        JPanel namePanel = new JPanel(new BorderLayout(5, 0));
        namePanel.add(new JLabel(NdStrings.getString("Name")), BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);
        addSouthComponent(namePanel);
    }

    /** The title of the chosen entry, from which a name is made; null without a choice. */
    public String getSelectedTemplateId()
    {
        IconEntry entry = getSelectedEntry();
        return entry == null ? null : entry.getTitle();
    }

    public String getNameText()
    {
        return nameField.getText();
    }

    public void setNameText(String text)
    {
        nameField.setText(text);
    }
}
