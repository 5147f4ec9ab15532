package com.quarilix.template.repository.objects.rules;

/** An entity written in the rule language (as opposed to one brought in from outside). */
public interface NdPromSrlEntity {
}
