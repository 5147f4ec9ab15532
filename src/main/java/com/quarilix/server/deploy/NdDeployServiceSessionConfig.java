/*
 * Holds one NdEventsEnabler slot for each kind of session event, eleven in all, and each slot is a
 * property that NdConfigItem reads and writes. Every slot starts null and is never given a
 * default, so a null slot means no enabler is configured for that kind. Each slot is typed as the
 * base NdEventsEnabler, so any subclass fits any slot. Nothing ties serviceEventsEnabler to
 * NdServiceEventsEnabler, and getEventKind reports the subclass that was actually stored. The
 * class sits in com.quarilix.server.deploy, which is among NdConfigItem.CLASS_SEARCH_PREFIXES.
 */
package com.quarilix.server.deploy;

public class NdDeployServiceSessionConfig extends com.quarilix.server.config.NdConfigItem {
    private NdEventsEnabler serverExceptionEventsEnabler;
    private NdEventsEnabler serviceAgentEventsEnabler;
    private NdEventsEnabler serviceEventsEnabler;
    private NdEventsEnabler serviceExceptionEventsEnabler;
    private NdEventsEnabler serviceManagerEventsEnabler;
    /**
     * Example: holding an NdServicePrintEventsEnabler, getEventKind() gives "ServicePrint", which
     * is the simple name with its first two characters and the trailing "EventsEnabler" removed.
     */
    private NdEventsEnabler servicePrintEventsEnabler;
    private NdEventsEnabler serviceQuestionsEventsEnabler;
    private NdEventsEnabler serviceSessionEventsEnabler;
    private NdEventsEnabler serviceSessionExceptionEventsEnabler;
    private NdEventsEnabler systemErrStreamEventsEnabler;
    private NdEventsEnabler systemOutStreamEventsEnabler;

    public NdEventsEnabler getServerExceptionEventsEnabler() {
        return serverExceptionEventsEnabler;
    }

    public NdEventsEnabler getServiceAgentEventsEnabler() {
        return serviceAgentEventsEnabler;
    }

    public NdEventsEnabler getServiceEventsEnabler() {
        return serviceEventsEnabler;
    }

    public NdEventsEnabler getServiceExceptionEventsEnabler() {
        return serviceExceptionEventsEnabler;
    }

    public NdEventsEnabler getServiceManagerEventsEnabler() {
        return serviceManagerEventsEnabler;
    }

    public NdEventsEnabler getServicePrintEventsEnabler() {
        return servicePrintEventsEnabler;
    }

    public NdEventsEnabler getServiceQuestionsEventsEnabler() {
        return serviceQuestionsEventsEnabler;
    }

    public NdEventsEnabler getServiceSessionEventsEnabler() {
        return serviceSessionEventsEnabler;
    }

    public NdEventsEnabler getServiceSessionExceptionEventsEnabler() {
        return serviceSessionExceptionEventsEnabler;
    }

    public NdEventsEnabler getSystemErrStreamEventsEnabler() {
        return systemErrStreamEventsEnabler;
    }

    public NdEventsEnabler getSystemOutStreamEventsEnabler() {
        return systemOutStreamEventsEnabler;
    }

    /**
     * Stores the enabler as given, with no check of its subclass and no check for null; passing
     * null clears the slot.
     */
    public void setServerExceptionEventsEnabler(NdEventsEnabler value) {
        this.serverExceptionEventsEnabler = value;
    }

    public void setServiceAgentEventsEnabler(NdEventsEnabler value) {
        this.serviceAgentEventsEnabler = value;
    }

    public void setServiceEventsEnabler(NdEventsEnabler value) {
        this.serviceEventsEnabler = value;
    }

    public void setServiceExceptionEventsEnabler(NdEventsEnabler value) {
        this.serviceExceptionEventsEnabler = value;
    }

    public void setServiceManagerEventsEnabler(NdEventsEnabler value) {
        this.serviceManagerEventsEnabler = value;
    }

    public void setServicePrintEventsEnabler(NdEventsEnabler value) {
        this.servicePrintEventsEnabler = value;
    }

    public void setServiceQuestionsEventsEnabler(NdEventsEnabler value) {
        this.serviceQuestionsEventsEnabler = value;
    }

    public void setServiceSessionEventsEnabler(NdEventsEnabler value) {
        this.serviceSessionEventsEnabler = value;
    }

    public void setServiceSessionExceptionEventsEnabler(NdEventsEnabler value) {
        this.serviceSessionExceptionEventsEnabler = value;
    }

    public void setSystemErrStreamEventsEnabler(NdEventsEnabler value) {
        this.systemErrStreamEventsEnabler = value;
    }

    public void setSystemOutStreamEventsEnabler(NdEventsEnabler value) {
        this.systemOutStreamEventsEnabler = value;
    }
}
