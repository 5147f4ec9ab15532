package com.quarilix.template.repository;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Reads the content of a project item from its stored text and writes it back. The kinds of
 * content register their codec; an item that none reads holds its text as an
 * NdPromTextItemContent. A content that no codec writes, such as a template, a provider or an
 * instance, is kept in its serialized form, and is bound again to its item and to the project's
 * templates when read.
 */
public abstract class NdPromItemContentCodec
{
    private static final List<NdPromItemContentCodec> CODECS = new ArrayList<NdPromItemContentCodec>();
    /** The first line of a content kept in its serialized form (Base64 on the next line). */
    private static final String SERIALIZED = "@serialized\n";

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
        if (text != null && text.startsWith(SERIALIZED))
            return readSerialized(item, text.substring(SERIALIZED.length()).trim());
        return new NdPromTextItemContent(item, text);
    }

    public static synchronized String writeContent(NdPromItemContent content) throws NdRomException
    {
        if (content instanceof NdPromTextItemContent)
            return ((NdPromTextItemContent) content).getText();
        for (NdPromItemContentCodec c : CODECS)
            if (c.canWrite(content))
                return c.write(content);
        if (content instanceof java.io.Serializable)
            return SERIALIZED + writeSerialized(content) + "\n";
        throw new NdPromInvalidItemContentException("No codec writes the content of " + content.getItem());
    }

    private static String writeSerialized(NdPromItemContent content) throws NdRomException
    {
        try
        {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
            out.writeObject(content);
            out.close();
            return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
        catch (java.io.IOException e)
        {
            throw new NdRomException("Cannot write the content of " + content.getItem() + ": " + e, e);
        }
    }

    private static NdPromItemContent readSerialized(NdPromItem item, String text) throws NdRomException
    {
        Object content;
        try
        {
            content = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(
                    java.util.Base64.getDecoder().decode(text))).readObject();
        }
        catch (Exception e)
        {
            throw new NdRomException("Cannot read the content of " + item + ": " + e, e);
        }
        com.quarilix.template.engine.NdTemplate[] templates = new com.quarilix.template.engine.NdTemplate[0];
        com.quarilix.template.engine.NdInstantiation[] instances = new com.quarilix.template.engine.NdInstantiation[0];
        if (content instanceof NdPromTemplate)
        {
            NdPromTemplate t = (NdPromTemplate) content;
            t.setItem(item);
            t.setProject(item.getProject());
            t.setRepositoryLocation(item.getLocation());
            templates = new com.quarilix.template.engine.NdTemplate[] { t };
        }
        else if (content instanceof NdPromProvider)
        {
            NdPromProvider p = (NdPromProvider) content;
            p.setItem(item);
            p.setProject(item.getProject());
            p.setRepositoryLocation(item.getLocation());
            templates = new com.quarilix.template.engine.NdTemplate[] { p };
        }
        else if (content instanceof NdPromInstance)
        {
            NdPromInstance i = (NdPromInstance) content;
            i.setItem(item);
            i.setRepositoryLocation(item.getLocation());
            instances = new com.quarilix.template.engine.NdInstantiation[] { i };
        }
        try
        {
            new com.quarilix.template.engine.ReferenceRebinder(item.getProject().getTemplateManager(), false)
                    .rebind(templates, instances);
        }
        catch (com.quarilix.template.engine.NdTemplateException e)
        {
            throw new NdRomException("Cannot bind the content of " + item + ": " + e, e);
        }
        return (NdPromItemContent) content;
    }
}
