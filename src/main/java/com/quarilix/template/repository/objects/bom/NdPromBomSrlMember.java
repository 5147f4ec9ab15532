package com.quarilix.template.repository.objects.bom;

/** A member (property or enumeration item) of a model class written in the project. */
public interface NdPromBomSrlMember {
}
