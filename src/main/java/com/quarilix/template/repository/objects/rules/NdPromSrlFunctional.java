package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlFunctional {
    public NdPromSrlGenericType getSrlGenericType();

    public String getName();

    public NdPromSrlParameter[] getSrlParameters();
}
