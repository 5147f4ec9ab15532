package com.quarilix.server.deploy;

/** Enables the ServicePrint events of a deployed service session. */
public class NdServicePrintEventsEnabler extends NdEventsEnabler {
}
