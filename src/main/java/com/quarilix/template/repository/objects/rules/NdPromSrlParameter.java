package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlParameter {
    public NdPromSrlGenericType getSrlGenericType();
}
