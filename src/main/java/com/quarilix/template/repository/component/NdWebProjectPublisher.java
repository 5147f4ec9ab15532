package com.quarilix.template.repository.component;

public class NdWebProjectPublisher
{
    public static final String[] ARCHIVE_EXTENSIONS = new String[0];

    public boolean isArchive(String arg0)
    {
        throw new UnsupportedOperationException("NdWebProjectPublisher.isArchive");
    }
}
