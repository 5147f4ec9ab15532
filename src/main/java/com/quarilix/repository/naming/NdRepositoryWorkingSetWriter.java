/*
 * Writes a repository working set to a file as XML built by string concatenation: a connection
 * element with one arg per connection argument, then one project element per project working set,
 * each with an entry element per entry location.
 */
package com.quarilix.repository.naming;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;

/**
 * Writes a repository working set as an XML file: the connection arguments (the password only
 * when credentials are to be saved), then each project with its entry locations.
 */
public class NdRepositoryWorkingSetWriter
{
    /**
     * One shared instance serves every caller; the writer keeps no state between calls.
     */
    private static final NdRepositoryWorkingSetWriter DEFAULT = new NdRepositoryWorkingSetWriter();

    public static NdRepositoryWorkingSetWriter getDefaultRepositoryWorkingSetWriter()
    {
        return DEFAULT;
    }

    public void save(String path, NdRepositoryWorkingSet workingSet) throws IOException
    {
        // The file is created or overwritten and written as UTF-8, matching the declaration;
        // try-with-resources closes it even when a write fails.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8))
        {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<repositoryWorkingSet>\n  <connection>\n");
            // Only workspace connections yield arguments, so for any other connection the
            // connection element stays empty; keys and values are cast to String, and their order
            // follows the Hashtable's enumeration.
            if (workingSet.getConnection() instanceof NdWorkspaceConnection)
            {
                Hashtable args = ((NdWorkspaceConnection) workingSet.getConnection()).getConnectionArgs();
                for (Enumeration e = args.keys(); e.hasMoreElements();)
                {
                    String key = (String) e.nextElement();
                    if (key.equals(NdAbstractWorkspaceConnection.PASSWORD_ARG) && !workingSet.isSaveCredentials())
                        continue;
                    w.write("    <arg name=\"" + xml(key) + "\" value=\"" + xml((String) args.get(key)) + "\"/>\n");
                }
            }
            w.write("  </connection>\n");
            for (NdProjectWorkingSet p : workingSet.getProjectWorkingSets())
            {
                w.write("  <project location=\"" + xml(p.getProjectLocation()) + "\" name=\"" + xml(p.getProjectName()) + "\">\n");
                for (String entry : p.getEntryLocations())
                    w.write("    <entry location=\"" + xml(entry) + "\"/>\n");
                w.write("  </project>\n");
            }
            w.write("</repositoryWorkingSet>\n");
        }
    }

    private static String xml(String s)
    {
        // Null becomes an empty value; '&' is replaced first so that the '&' of the entities added
        // after it is not escaped again.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
