package com.quarilix.server.deploy;

/** Enables the SystemOutStream events of a deployed service session. */
public class NdSystemOutStreamEventsEnabler extends NdEventsEnabler {
}
