package com.quarilix.server.deploy;

/** Enables the ServerException events of a deployed service session. */
public class NdServerExceptionEventsEnabler extends NdEventsEnabler {
}
