package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** The content of an entity written in the rule language: named and commented. */
public class NdPromSrlEntityContent extends NdPromEntityContent implements NdPromNamedContent, NdPromSrlEntity {
}
