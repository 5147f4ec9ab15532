package com.quarilix.server.deploy;

/** Enables the ServiceManager events of a deployed service session. */
public class NdServiceManagerEventsEnabler extends NdEventsEnabler {
}
