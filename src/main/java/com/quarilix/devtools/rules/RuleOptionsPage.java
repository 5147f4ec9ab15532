package com.quarilix.devtools.rules;

import java.awt.Component;

import javax.swing.JDialog;

/**
 * One page of the options dialog (or of a host IDE's preferences): its name in the page tree,
 * description, help topic and component, and the check that accepts its values when the dialog
 * is confirmed.
 */
public interface RuleOptionsPage
{
    /** The dialog showing the page; null once it is removed. */
    public void setOptionsDialog(JDialog optionsDialog);

    public String getPresentationName();

    public String getDescription();

    public String getHelpBaseName();

    public Component getOptionsComponent();

    /** Applies the page's values; false keeps the dialog open. */
    public boolean onOptionsDialogValidated();
}
