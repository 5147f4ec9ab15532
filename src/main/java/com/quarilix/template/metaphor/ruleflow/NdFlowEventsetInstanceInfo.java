package com.quarilix.template.metaphor.ruleflow;

/**
 * An event set of a ruleflow instance: the event objects it waits for.
 */
public class NdFlowEventsetInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowEventset {

    private String[] eventObjects = new String[0];

    public String[] getEventObjects() {
        return eventObjects.clone();
    }

    void setEventObjects(String[] eventObjects) {
        this.eventObjects = eventObjects.clone();
    }
}
