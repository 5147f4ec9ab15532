package com.quarilix.template.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the content of a project item from its stored text and writes it back. The kinds of
 * content register their codec; an item that none reads holds its text as an
 * NdPromTextItemContent.
 */
public abstract class NdPromItemContentCodec
{
    private static final List<NdPromItemContentCodec> CODECS = new ArrayList<NdPromItemContentCodec>();

    public static synchronized void register(NdPromItemContentCodec codec)
    {
        CODECS.add(0, codec);
    }

    /** @return whether this codec reads the text of that item. */
    public abstract boolean canRead(NdPromItem item, String text);

    public abstract NdPromItemContent read(NdPromItem item, String text) throws NdRomException;

    /** @return whether this codec writes that content. */
    public abstract boolean canWrite(NdPromItemContent content);

    public abstract String write(NdPromItemContent content) throws NdRomException;

    public static synchronized NdPromItemContent readContent(NdPromItem item, String text) throws NdRomException
    {
        for (NdPromItemContentCodec c : CODECS)
            if (c.canRead(item, text))
                return c.read(item, text);
        return new NdPromTextItemContent(item, text);
    }

    public static synchronized String writeContent(NdPromItemContent content) throws NdRomException
    {
        if (content instanceof NdPromTextItemContent)
            return ((NdPromTextItemContent) content).getText();
        for (NdPromItemContentCodec c : CODECS)
            if (c.canWrite(content))
                return c.write(content);
        throw new NdPromInvalidItemContentException("No codec writes the content of " + content.getItem());
    }
}
