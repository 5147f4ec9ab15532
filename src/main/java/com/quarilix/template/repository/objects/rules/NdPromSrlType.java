package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlType {
    public Object getName();
}
