package com.quarilix.template.repository;

/**
 * What an item of a project holds, read from its stored text (an instance, a template, a text).
 * NdPromItemContentCodec turns it into text and back.
 */
public interface NdPromItemContent
{
    NdPromItem getItem();
}
