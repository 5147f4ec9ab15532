package com.quarilix.template.repository.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.quarilix.template.repository.NdPromInvalidItemContentException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromItemContentCodec;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;

/**
 * Reads an instance (a connection, mostly) from a file, as a new item of a project.
 */
public class InstanceFileReader
{
    private final File file;
    private String content;
    private NdPromInstance instance;

    public InstanceFileReader(File file)
    {
        this.file = file;
    }

    /**
     * Reads the file into a new item of the project.
     * @throws NdPromInvalidItemContentException when the text is not a valid instance; the
     *         instance read so far is kept
     */
    public void read(NdPromProject project) throws NdRomException
    {
        try
        {
            content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new NdRomException("Cannot read " + file, e);
        }
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        NdPromItem item = NdPromProjectUtil.newItem(new com.quarilix.template.repository.NdPromTextItemContent(null, content), project);
        NdPromItemContent c;
        try
        {
            c = NdPromItemContentCodec.readContent(item, content);
        }
        catch (NdPromInvalidItemContentException e)
        {
            c = e.getItemContent();
            keep(item, c);
            throw e;
        }
        keep(item, c);
        if (item instanceof com.quarilix.template.repository.impl.NdDefaultPromItem)
            ((com.quarilix.template.repository.impl.NdDefaultPromItem) item).setStorageName(
                    instance != null && instance.getName() != null ? instance.getName() : name);
    }

    private void keep(NdPromItem item, NdPromItemContent c)
    {
        if (c instanceof NdPromInstance)
        {
            instance = (NdPromInstance) c;
            instance.setItem(item);
            item.setItemContent(instance);
        }
    }

    public NdPromInstance getInstance()
    {
        return instance;
    }

    public String getContent()
    {
        return content;
    }

    /** @return the name of the connection the file holds, or null. */
    public String getConnectionName()
    {
        return instance == null ? null : instance.getName();
    }
}
