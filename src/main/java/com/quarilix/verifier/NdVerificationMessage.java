/*
 * Holds one fault that a verification reports, as a mutable bean that can be built empty and
 * filled through setters or built whole by the five-argument constructor. The array of message
 * arguments is never null after construction or after setMessageArgs, because a null array is
 * replaced by an empty one. Callers can therefore loop over getMessageArgs without a null check.
 */
package com.quarilix.verifier;

/**
 * What a verification query reports of one fault: the anomaly found, where (the container, such
 * as a ruleset), how bad it is, its text and the project elements it names.
 */
public class NdVerificationMessage {

    private NdVerificationAnomaly anomaly;
    private String containerName;
    private int severity;
    private String text;
    /**
     * Starts as an empty array so that a message made by the no-argument constructor also keeps
     * the non-null rule.
     */
    private NdVerificationMessageArg[] messageArgs = new NdVerificationMessageArg[0];

    public NdVerificationMessage() {
    }

    public NdVerificationMessage(NdVerificationAnomaly anomaly, String containerName, int severity, String text,
            NdVerificationMessageArg[] messageArgs) {
        this.anomaly = anomaly;
        this.containerName = containerName;
        this.severity = severity;
        this.text = text;
        // Goes through the setter rather than assigning the field so that a null argument array
        // becomes an empty one here too.
        setMessageArgs(messageArgs);
    }

    public NdVerificationAnomaly getAnomaly() {
        return anomaly;
    }

    public void setAnomaly(NdVerificationAnomaly anomaly) {
        this.anomaly = anomaly;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NdVerificationMessageArg[] getMessageArgs() {
        // Returns the held array itself, and the setter stores the caller's array itself, so
        // element changes on either side show in this message.
        return messageArgs;
    }

    public void setMessageArgs(NdVerificationMessageArg[] messageArgs) {
        this.messageArgs = messageArgs == null ? new NdVerificationMessageArg[0] : messageArgs;
    }
}
