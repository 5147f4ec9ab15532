package com.quarilix.devtools.rules;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.admin.NdSystemRepositoryAdmin;

/**
 * The admin repository that the build ships (lib/Admin Repository of the checkout), copied for a
 * test: the copy is the install directory's (nd.NdAdvisorBuilder.home names its folder), so the
 * builder's classes read and change the copy, never the shipped one.
 */
public final class ShippedAdminRepository
{
    private static final File SHIPPED = new File(System.getProperty("user.dir"), "lib" + File.separator + "Admin Repository");

    private ShippedAdminRepository()
    {
    }

    /** Copies the shipped admin repository into a new install directory; returns the copy. */
    public static File copy() throws IOException
    {
        Path home = Files.createTempDirectory("install");
        System.setProperty("nd.NdAdvisorBuilder.home", home.toString());
        Path copy = NdSystemRepositoryAdmin.getAdminRepositoryFolder().toPath();
        Files.createDirectories(copy.getParent());
        try (Stream<Path> files = Files.walk(SHIPPED.toPath()))
        {
            for (Path p : (Iterable<Path>) files::iterator)
                Files.copy(p, copy.resolve(SHIPPED.toPath().relativize(p).toString()));
        }
        return copy.toFile();
    }

    /** A copy of the admin repository, connected. */
    public static NdRomConnectionManager connect() throws Exception
    {
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(copy().getPath());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        return m;
    }

    /**
     * A memory repository made as the builder makes a repository (its /system from a copy of the
     * admin repository), connected, with the project /Loans/Loans whose one folder is /Loans/Rules.
     */
    public static NdRomConnectionManager newRepository() throws Exception
    {
        copy();
        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        c.setRepositoryName(ShippedAdminRepository.class.getName() + System.nanoTime());
        NdRomFactory.createRepository(null, c);
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Loans", true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        loans.createDirectory("Rules", true);
        return m;
    }

    /**
     * A builder context behind the licence check on the project at that location of the repository
     * (none open when it is null),
     * whose parent (system) context is the one given, or itself when none is.
     */
    public static NdAdvisorBuilderContext context(NdRomConnectionManager m, String project, NdAdvisorBuilderContext parent) throws Exception
    {
        return new ProxyBuilderContext("getTextCache", "getPluginSupport", "getConnections", "getManagementProperties", "getErrors")
                .with("getParentContext", c -> parent != null ? parent : c).attach(m, project);
    }
}
