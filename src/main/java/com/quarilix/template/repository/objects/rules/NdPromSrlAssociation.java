package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlAssociation {
    public Object getSrlAssociationFrom();

    public Object getSrlAssociationTo();
}
