/*
 * Checks how a CommandLineArgs subclass parses a tool's command line. It covers options from an
 * allowed list, numbered sub-arguments such as -fsml.0, flags that carry no value, the project and
 * repository options, and trailing words left over after the options. The parsed connection
 * options are passed to NdRomFactory, which builds a file repository connection from them. An
 * option outside the allowed list is collected as an extra argument and named in an error message.
 * Asking for the connection arguments with an unreadable connection file raises
 * IllegalArgumentException.
 */
package com.quarilix.template.repository.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.template.repository.NdRomFactory;

public class CommandLineArgsTest
{
    static class ToolArgs extends CommandLineArgs
    {
        static final String[] NAMES;

        static
        {
            // The array is two longer than the base names so the two tool options fit after them;
            // the copy fills slots 0 to baseArgNames.length - 1, and the two assignments below
            // take the next two slots.
            NAMES = new String[baseArgNames.length + 2];
            System.arraycopy(baseArgNames, 0, NAMES, 0, baseArgNames.length);
            NAMES[baseArgNames.length] = "-fsml";
            NAMES[baseArgNames.length + 1] = "-help";
        }

        ToolArgs(String[] args)
        {
            super(args);
        }

        /**
         * The second test shows what happens to an option missing from this list: "-debug" is
         * reported by getExtraArgs and named in getArgError.
         */
        protected String[] getAllowedArgNames()
        {
            return NAMES;
        }
    }

    @Test
    public void optionsSubArgumentsAndConnectionArgumentsAreRead() throws Exception
    {
        // "-fsml.0" and "-fsml.1" are sub-arguments of the allowed "-fsml", "-help" stands alone,
        // and "extra.adv" follows the last option, so it ends up in getRemaining.
        ToolArgs a = new ToolArgs(new String[] { "-fsml.0", "a.xml", "-fsml.1", "b.xml", "-help", "-project", "Loans",
                "-repository", "/Loans", "-repositoryFolder", "/tmp/repos", "-repositoryName", "main", "extra.adv" });
        assertNull(a.getExtraArgs());
        assertNull(a.getArgError());
        assertTrue(a.hasArg("-help"));
        // A flag counts as present even though it has no value, so hasArg and getArgValue must be
        // told apart.
        assertNull(a.getArgValue("-help"));
        assertEquals("b.xml", a.getSubArgValue("-fsml", "1"));
        assertEquals("Loans", a.getProjectName());
        assertEquals("/Loans", a.getProjectPath());
        assertArrayEquals(new String[] { "extra.adv" }, a.getRemaining());
        Hashtable args = a.getConnectionArgs();
        // The hashtable built from the -repository options is enough for the factory to choose a
        // file repository connection; the second argument is passed as null.
        NdWorkspaceConnection c = NdRomFactory.newWorkspaceConnection(args, null);
        assertTrue(c instanceof NdFileRepositoryConnection);
        assertEquals("main", c.getRepositoryName());
        assertEquals("/tmp/repos", ((NdFileRepositoryConnection) c).getRepositoryFolder());
    }

    @Test
    public void anOptionNotAcceptedIsAnError()
    {
        ToolArgs a = new ToolArgs(new String[] { "-debug", "-project" });
        // "-debug" is not in NAMES, so it is the one extra argument, and the error text names it.
        assertArrayEquals(new String[] { "-debug" }, a.getExtraArgs());
        assertTrue(a.getArgError().contains("-debug"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnreadableConnectionFileIsAnError()
    {
        // The path names no file, so the call is expected to end in IllegalArgumentException.
        new ToolArgs(new String[] { "-connection", "/no/such/file.properties" }).getConnectionArgs();
    }
}
