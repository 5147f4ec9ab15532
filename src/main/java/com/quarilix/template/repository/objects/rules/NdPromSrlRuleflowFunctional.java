package com.quarilix.template.repository.objects.rules;

/** A functional through which a ruleflow is called. */
public interface NdPromSrlRuleflowFunctional extends NdPromSrlFunctional {
}
