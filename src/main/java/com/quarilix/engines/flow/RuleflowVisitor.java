package com.quarilix.engines.flow;

public interface RuleflowVisitor {
}
