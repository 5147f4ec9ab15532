package com.quarilix.server.deploy;

/** Enables the SystemErrStream events of a deployed service session. */
public class NdSystemErrStreamEventsEnabler extends NdEventsEnabler {
}
