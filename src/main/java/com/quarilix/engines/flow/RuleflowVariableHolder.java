package com.quarilix.engines.flow;

public class RuleflowVariableHolder {
}
