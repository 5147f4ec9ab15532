package com.quarilix.template.repository.properties;

public interface NdManagementPropertyDescriptor
{
    String getPath();
}
