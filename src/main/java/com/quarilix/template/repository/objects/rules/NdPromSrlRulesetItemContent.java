package com.quarilix.template.repository.objects.rules;

/** An item of a ruleset: a rule, a variable, an object, a pattern, a handler, or a placeholder for one. */
public interface NdPromSrlRulesetItemContent {
}
