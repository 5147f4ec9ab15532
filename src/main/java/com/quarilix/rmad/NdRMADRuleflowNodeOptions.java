/*
 * Reads the color of ruleflow task nodes as a text setting.
 */
package com.quarilix.rmad;

public class NdRMADRuleflowNodeOptions extends NdRMAConfigDefinition {
    public String getTaskNodeColor() {
        return getString("taskNodeColor");
    }
}
