package com.quarilix.template.repository.impl;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;

/**
 * Where an entry of a released project came from. A release (see NdPromProjectCopier) records on
 * its project item the location of the source project ("innovatorReleaseSource") and of the
 * filter it was made with ("innovatorReleaseFilter"), both in the same repository.
 */
public class ReleaseSourceInfo
{
    public static final String RELEASE_SOURCE_ATTRIBUTE = "innovatorReleaseSource";
    public static final String RELEASE_FILTER_ATTRIBUTE = "innovatorReleaseFilter";

    private final NdPromEntry entry;
    private final NdLocation sourceLocation;
    private final NdLocation filterLocation;
    private NdCredentialsProvider credentialsProvider;
    private NdPromProject sourceProject;

    public ReleaseSourceInfo(NdPromEntry entry) throws NdRomException
    {
        this.entry = entry;
        NdRepositoryEntryAttribute[] a = entry.getProject().getEntryAttributes(
                new String[] { RELEASE_SOURCE_ATTRIBUTE, RELEASE_FILTER_ATTRIBUTE });
        sourceLocation = a[0].getAttbValue() == null ? null : NdLocationFactory.createLocation(a[0].getAttbValue());
        filterLocation = a[1].getAttbValue() == null ? null : NdLocationFactory.createLocation(a[1].getAttbValue());
    }

    public void setCredentialsProvider(NdCredentialsProvider credentialsProvider)
    {
        this.credentialsProvider = credentialsProvider;
    }

    public NdCredentialsProvider getCredentialsProvider()
    {
        return credentialsProvider;
    }

    /** @return whether the source project is in the entry's own repository: releases always are. */
    public boolean isLocalRelease()
    {
        return true;
    }

    /** @return the source project, or null when the entry's project is no release. */
    public synchronized NdPromProject getSourceProject() throws NdRomException
    {
        if (sourceProject == null && sourceLocation != null)
            sourceProject = entry.getProject().getRomConnectionContext().getProjectFactory().createProject(sourceLocation);
        return sourceProject;
    }

    /** @return the entry of the source project that this entry was copied from, or null. */
    public NdPromEntry getSourceEntry() throws NdRomException
    {
        NdPromProject source = getSourceProject();
        if (source == null || entry == entry.getProject() || entry.getLocation() == null)
            return null;
        NdLocation released = entry.getProject().getLocation().parent();
        if (!released.isPrefixOf(entry.getLocation()))
            return null;
        String[] c = entry.getLocation().getComponents();
        String[] rest = new String[c.length - released.getComponentLength()];
        System.arraycopy(c, released.getComponentLength(), rest, 0, rest.length);
        return source.lookupEntry(NdLocationFactory.createLocation(rest, false));
    }

    /** @return the filter instance the release was made with, or null. */
    public NdPromInstance getFilter() throws NdRomException
    {
        if (filterLocation == null)
            return null;
        NdPromEntry e = entry.getProject().getRomConnectionContext().getProjectFactory()
                .createProject(sourceLocation).lookupEntryByAbsoluteLocation(filterLocation);
        NdPromItemContent c = e instanceof NdPromItem ? ((NdPromItem) e).getItemContent() : null;
        return c instanceof NdPromInstance ? (NdPromInstance) c : null;
    }
}
