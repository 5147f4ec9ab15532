package com.quarilix.template.repository.objects.rules;

/** An association between objects of two types; each end is typed like a parameter. */
public interface NdPromSrlAssociation extends NdPromSrlGenericType {
    NdPromSrlParameter getSrlAssociationFrom();

    NdPromSrlParameter getSrlAssociationTo();
}
