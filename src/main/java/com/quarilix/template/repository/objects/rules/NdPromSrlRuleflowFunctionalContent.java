package com.quarilix.template.repository.objects.rules;

public class NdPromSrlRuleflowFunctionalContent extends NdPromSrlFunctionalContent implements NdPromSrlRuleflowFunctional {
}
