package com.quarilix.server.deploy;

/** Enables the ServiceAgent events of a deployed service session. */
public class NdServiceAgentEventsEnabler extends NdEventsEnabler {
}
