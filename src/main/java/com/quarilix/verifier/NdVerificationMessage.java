package com.quarilix.verifier;

public class NdVerificationMessage {
    private Object anomaly;
    private String containerName;
    private NdVerificationMessageArg[] messageArgs;
    private int severity;
    private String text;

    public Object getAnomaly() {
        return anomaly;
    }

    public String getContainerName() {
        return containerName;
    }

    public NdVerificationMessageArg[] getMessageArgs() {
        return messageArgs;
    }

    public int getSeverity() {
        return severity;
    }

    public String getText() {
        return text;
    }

    public void setAnomaly(Object value) {
        this.anomaly = value;
    }

    public void setContainerName(String value) {
        this.containerName = value;
    }

    public void setMessageArgs(NdVerificationMessageArg[] value) {
        this.messageArgs = value;
    }

    public void setSeverity(int value) {
        this.severity = value;
    }

    public void setText(String value) {
        this.text = value;
    }
}
