package com.quarilix.template.repository.objects.bom;

/** A class or enumeration of the model that is written in the rule language in the project. */
public interface NdPromBomSrlEntity {
}
