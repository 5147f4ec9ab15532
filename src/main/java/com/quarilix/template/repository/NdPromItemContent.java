package com.quarilix.template.repository;

public interface NdPromItemContent
{
    NdPromItem getItem();
}
