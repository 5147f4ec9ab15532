package com.quarilix.template.repository;

public interface NdPromPublishedTargetContext
{
    void setProperty(String arg0, String arg1);

    void setProperty(String arg0, boolean arg1);
}
