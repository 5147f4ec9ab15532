package com.quarilix.template.repository.objects.rules;

public class NdPromSrlPatternContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent {
}
