/*
 * Holds an item's content as a string tied to that item, and prints as its bare text.
 */
package com.quarilix.template.repository;

/**
 * The content of an item that is plain text.
 */
public class NdPromTextItemContent implements NdPromItemContent
{
    private final NdPromItem item;
    private String text;

    public NdPromTextItemContent(NdPromItem item, String text)
    {
        this.item = item;
        // A null text becomes the empty string here, so getText on a newly made content never
        // returns null.
        this.text = text == null ? "" : text;
    }

    public NdPromItem getItem()
    {
        return item;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
