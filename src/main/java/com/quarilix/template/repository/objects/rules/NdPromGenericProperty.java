package com.quarilix.template.repository.objects.rules;

public interface NdPromGenericProperty {
    public Object getName();

    public Object getPropertyTypeName();
}
