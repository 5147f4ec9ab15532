package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlLocalNamedObject {
    public Object getObjectName();
}
