package com.quarilix.devtools.scoremodel;

/**
 * Callback for views to refresh. It carries no data, so implementers re-read state themselves.
 */
public interface NdScoreModelUpdateCommandListener
{
    /**
     * Called when the view changes.
     */
    public void onUpdate();
}
