package com.quarilix.server.deploy;

/** Enables the ServiceSessionException events of a deployed service session. */
public class NdServiceSessionExceptionEventsEnabler extends NdEventsEnabler {
}
