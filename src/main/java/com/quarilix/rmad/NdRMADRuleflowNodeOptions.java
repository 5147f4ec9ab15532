package com.quarilix.rmad;

public class NdRMADRuleflowNodeOptions extends NdRMAConfigDefinition {
}
