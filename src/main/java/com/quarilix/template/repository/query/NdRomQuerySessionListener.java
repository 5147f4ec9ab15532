package com.quarilix.template.repository.query;

import java.util.EventListener;

/** Told how a query session runs. */
public interface NdRomQuerySessionListener extends EventListener {
    void onQuerySessionEvent(NdRomQuerySessionEvent event);
}
