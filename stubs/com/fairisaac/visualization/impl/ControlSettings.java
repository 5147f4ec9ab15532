/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.impl;

/** The highlight settings of a display's controls. */
public class ControlSettings
{
    /** One named setting with a text value. */
    public static class Setting
    {
        private String value;

        public Setting(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }
    }

    private final Setting highlightHow = new Setting("None");
    private final Setting highlightWhat = new Setting("Selection");

    public Setting getHighlightHow()
    {
        return highlightHow;
    }

    public Setting getHighlightWhat()
    {
        return highlightWhat;
    }
}
