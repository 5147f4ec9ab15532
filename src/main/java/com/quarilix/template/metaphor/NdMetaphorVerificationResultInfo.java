/*
 * Holds the message of a metaphor verification and the message type it is shown with, and turns
 * both into and out of a keyed text form through NdMetaphorInfoFormat. The string constructor
 * reads exactly the keys that toString writes.
 */
package com.quarilix.template.metaphor;

public class NdMetaphorVerificationResultInfo {

    private String message;
    private int messageType;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdMetaphorVerificationResultInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        message = values.get("message");
        messageType = NdMetaphorInfoFormat.toInt(values.get("messageType"));
    }

    public NdMetaphorVerificationResultInfo() {
    }

    /**
     * @param messageType the JOptionPane message type the result is shown with
     */
    public NdMetaphorVerificationResultInfo(String message, int messageType) {
        this.message = message;
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    @Override
    public String toString() {
        // LinkedHashMap keeps insertion order, so encode always gets the keys in the order
        // message, messageType.
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("message", message);
        values.put("messageType", String.valueOf(messageType));
        return NdMetaphorInfoFormat.encode(values);
    }
}
