/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.dialog;

import com.fairisaac.ruleviz.demo.ui.Switcher;
import com.fairisaac.strategy.api.graph.DecisionResult;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A modal dialog that lets the user pick one of the actions the graph uses. */
public class SelectAction extends JDialog
{
    private final JList<String> list;
    private boolean okClicked;

    public SelectAction(Switcher switcher, String current)
    {
        setTitle("Select Action");
        setModal(true);
        DefaultListModel<String> model = new DefaultListModel<String>();
        for (DecisionResult action : switcher.getUsedActions())
        {
            model.addElement(action.getName());
        }
        list = new JList<String>(model);
        list.setSelectedValue(current, true);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            okClicked = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(switcher);
    }

    public boolean isOKClicked()
    {
        return okClicked;
    }

    /** The chosen action's name, or null when none is chosen. */
    public String getSelectedAction()
    {
        return list.getSelectedValue();
    }
}
