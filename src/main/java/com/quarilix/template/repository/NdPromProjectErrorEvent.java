package com.quarilix.template.repository;

public interface NdPromProjectErrorEvent
{
    Object getSource();
}
