/*
 * Checks that a project's parent directory is the folder holding its project item. With the item
 * at /Loans/Loans listing /Loans/Rules as its directory, getParentDirectory gives /Loans, not the
 * listed Rules directory.
 */
package com.quarilix.template.repository.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;

public class NdDefaultPromProjectTest
{
    @Test
    public void theParentDirectoryIsTheFolderOfTheProjectItem() throws Exception
    {
        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        // The nanoTime suffix keeps this memory repository's name apart from those of other runs.
        c.setRepositoryName(getClass().getName() + System.nanoTime());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        NdRomConnectionContext context = m.getConnectionContext();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) context.getRoot().createDirectory("Loans", true);
        loans.createDirectory("Rules", true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        // Although Rules is the project's listed directory, the parent is taken from where the
        // project item itself is stored.
        assertEquals("/Loans", context.getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans"))
                .getParentDirectory().getLocation().toString());
    }
}
