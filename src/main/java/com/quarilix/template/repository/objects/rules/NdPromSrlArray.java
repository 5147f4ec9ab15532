package com.quarilix.template.repository.objects.rules;

public interface NdPromSrlArray {
    public boolean getFixed();

    public int getDimension();

    public Object getSrlGenericType();
}
