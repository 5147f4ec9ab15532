package com.quarilix.template.repository.objects.rules;

/** A pattern (item type 14). */
public class NdPromSrlPatternContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent {
}
