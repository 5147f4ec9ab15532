package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.DevEventListener;
import com.quarilix.ide.debug.NdIdeSessionManager;

/**
 * The launch manager's session manager as the builder sees it: the host's session manager that
 * also takes the builder's session events (SessionManagerAdapter).
 */
public interface DebugSessionManager extends NdIdeSessionManager, DevEventListener {
}
