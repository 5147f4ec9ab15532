package com.quarilix.server.deploy;

/** Enables the ServiceSession events of a deployed service session. */
public class NdServiceSessionEventsEnabler extends NdEventsEnabler {
}
