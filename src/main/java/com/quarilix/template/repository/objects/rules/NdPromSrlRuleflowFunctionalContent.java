package com.quarilix.template.repository.objects.rules;

/** A functional through which a ruleflow is called (item type 35). */
public class NdPromSrlRuleflowFunctionalContent extends NdPromSrlFunctionalContent implements NdPromSrlRuleflowFunctional {
}
