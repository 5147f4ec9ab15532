package com.quarilix.ide;

/**
 * The builder context as the IDE side sees it.
 */
public interface NdAdvisorIdeContext {
    public NdAdvisorIdeHelpLauncher getHelpLauncher();

    /** The help launcher, under the name the dialogs use. */
    public default NdAdvisorIdeHelpLauncher getHelpManager() {
        return getHelpLauncher();
    }
}
