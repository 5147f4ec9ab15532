/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.menu.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets the highlight preference: What the highlighting marks (Selection, Parents, Children, ...). */
public class HighlightWhatAction extends AbstractAction
{
    private String preference;

    /**
     * @param graphView the view whose highlighting changes; the list display draws no highlighting
     */
    public HighlightWhatAction(Object graphView)
    {
        super("Highlight What");
    }

    public void setPreference(String preference)
    {
        this.preference = preference;
    }

    public String getPreference()
    {
        return preference;
    }

    public void actionPerformed(ActionEvent e)
    {
        putValue(SELECTED_KEY, Boolean.valueOf(preference != null));
    }
}
