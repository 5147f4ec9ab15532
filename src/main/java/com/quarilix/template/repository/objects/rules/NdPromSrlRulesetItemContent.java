package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlRulesetItemContent {
}
