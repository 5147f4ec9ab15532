package com.quarilix.server.deploy;

import com.quarilix.server.config.NdConfigItem;

/**
 * Enables one kind of events of a deployed service session: the session sends the events of
 * each enabler it is configured with to its listeners. The kinds are the subclasses, named
 * Nd<kind>EventsEnabler in this package.
 */
public class NdEventsEnabler extends NdConfigItem {

    /** The kind of events, as in "ServicePrint" for NdServicePrintEventsEnabler. */
    public String getEventKind() {
        String n = getClass().getSimpleName();
        return n.substring(2, n.length() - "EventsEnabler".length());
    }
}
