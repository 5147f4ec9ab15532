package com.quarilix.devtools.explorer;

import java.util.EventListener;

/**
 * Implemented by explorer panels that reapply display options when they change.
 */
public interface RulesOptionsListener extends EventListener {
    /**
     * Called when options are changed.
     */

    public void onOptionsChanged(RulesExplorerOptionsEvent event);

}
