package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.ui.IconEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog that lets the user pick one entry from groups of entries. Selecting an entry calls
 * actionPerformed, where a subclass can react.
 */
public class ChoiceDialog extends JDialog implements ActionListener
{
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private final JPanel south = new JPanel(new BorderLayout(0, 5));
    private boolean accepted;

    public ChoiceDialog(Frame owner, String title)
    {
        super(owner, title, true);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new EntryRenderer());
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && getSelectedEntry() != null)
                actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "select"));
        });

        JButton ok = new JButton(NdStrings.getString("OK"));
        ok.addActionListener(e -> close(true));
        JButton cancel = new JButton(NdStrings.getString("Cancel"));
        cancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        south.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        setSize(420, 380);
        setLocationRelativeTo(owner);
    }

    /** Adds a group of entries under a heading. */
    public void addItems(String group, IconEntry[] items)
    {
        if (items == null || items.length == 0)
            return;
        listModel.addElement(group);
        for (int i = 0; i < items.length; i++)
            listModel.addElement(items[i]);
    }

    /**
     * Shows the dialog, with no entry chosen (so that choosing the entry of the last time tells the
     * subclass again), and waits; returns the chosen entry, or null when the user cancels or
     * chooses no entry.
     */
    public IconEntry choose()
    {
        accepted = false;
        list.clearSelection();
        setVisible(true);
        return accepted ? getSelectedEntry() : null;
    }

    public IconEntry getSelectedEntry()
    {
        Object value = list.getSelectedValue();
        return (value instanceof IconEntry) ? (IconEntry) value : null;
    }

    /** Replaces all entries by one group. */
    public void setChoices(String group, IconEntry[] items)
    {
        listModel.removeAllElements();
        addItems(group, items);
    }

    /** Puts a component above the buttons. */
    protected void addSouthComponent(Component component)
    {
        south.add(component, BorderLayout.NORTH);
    }

    /** Called when an entry is selected; does nothing here. */
    public void actionPerformed(ActionEvent event)
    {
    }

    private void close(boolean ok)
    {
        accepted = ok && getSelectedEntry() != null;
        setVisible(false);
    }

    /** Entries show their icon and title; group headings show in bold. */
    private static class EntryRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {
            if (value instanceof IconEntry)
            {
                IconEntry entry = (IconEntry) value;
                super.getListCellRendererComponent(list, entry.getTitle(), index, isSelected, cellHasFocus);
                setIcon(entry.getIcon() == null ? null : new ImageIcon(entry.getIcon()));
                setToolTipText(entry.getTooltip());
                setFont(list.getFont());
            }
            else
            {
                super.getListCellRendererComponent(list, value, index, false, false);
                setIcon(null);
                setFont(list.getFont().deriveFont(java.awt.Font.BOLD));
            }
            return this;
        }
    }
}
