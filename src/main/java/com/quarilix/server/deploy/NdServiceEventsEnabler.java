package com.quarilix.server.deploy;

/** Enables the Service events of a deployed service session. */
public class NdServiceEventsEnabler extends NdEventsEnabler {
}
