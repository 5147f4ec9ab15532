package com.quarilix.server.deploy;

/** Enables the ServiceQuestions events of a deployed service session. */
public class NdServiceQuestionsEventsEnabler extends NdEventsEnabler {
}
