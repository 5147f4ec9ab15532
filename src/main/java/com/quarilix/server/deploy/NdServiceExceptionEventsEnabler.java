package com.quarilix.server.deploy;

/** Enables the ServiceException events of a deployed service session. */
public class NdServiceExceptionEventsEnabler extends NdEventsEnabler {
}
