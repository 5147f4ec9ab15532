/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.loader.fsml;

/** A decision graph handed between programs as FSML text, with what the sender found out about it. */
public class TRIADDecGraphObj
{
    private String fsml;
    private boolean complete;
    private boolean blank;

    public String getFsml()
    {
        return fsml;
    }

    public void setFsml(String fsml)
    {
        this.fsml = fsml;
    }

    /** True when the graph was found valid. */
    public boolean isComplete()
    {
        return complete;
    }

    public void isComplete(boolean complete)
    {
        this.complete = complete;
    }

    /** True when the graph holds no node besides its root. */
    public boolean isBlank()
    {
        return blank;
    }

    public void isBlank(boolean blank)
    {
        this.blank = blank;
    }
}
