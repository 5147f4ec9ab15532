package com.quarilix.rmad;

import com.quarilix.server.deploygen.definitions.NdConfigDefinition;

/** A part of the definition of a rule-maintenance web application (RMA). */
public class NdRMAConfigDefinition extends NdConfigDefinition {

    /**
     * The category the part is shown under: its kind without the "NdRMAD" prefix, as
     * "GeneralOptions" for NdRMADGeneralOptions.
     */
    public String getCategory() {
        String n = getClass().getSimpleName();
        return n.startsWith("NdRMAD") ? n.substring(6) : n.startsWith("NdRMA") ? n.substring(5) : n;
    }
}
