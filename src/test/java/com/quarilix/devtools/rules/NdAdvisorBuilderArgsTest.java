package com.quarilix.devtools.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import com.quarilix.devtools.UserSettingsFile;

/** The builder's command line as the start reads it; no context is made from these arguments. */
public class NdAdvisorBuilderArgsTest
{
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

    private static NdAdvisorBuilderArgs args(String... a)
    {
        return new NdAdvisorBuilderArgs(a);
    }

    /** Each switch turns its flag from the default; -property and -acmArg values are read by key. */
    @Test
    public void switchesPropertiesAndAccessControlArguments()
    {
        NdAdvisorBuilderArgs none = args();
        assertTrue(none.isFilterExEnabled());
        assertTrue(none.isExtensionsEnabled());
        assertFalse(none.isNoSystem() || none.isRemoteDebug() || none.isComponent() || none.isAdvisor());
        assertNull(none.getAcmClassName());
        assertTrue(none.getAcmArgs().isEmpty());

        NdAdvisorBuilderArgs a = args("-property.ruleflow.graphics.general.graph.horsep", "55", "-property.tabSize", "8",
                "-nofilterex", "-disableExtensions", "-nosystem", "-remoteDebug.name", "dbg", "-remoteDebug.port", "4711",
                "-acmClassName", "com.quarilix.devtools.extensions.aac.jdbc.NdAACJdbcIDECommandsAuthorizationsManager",
                "-acmArg.driver", "org.postgresql.Driver", "-acmArg.url", "jdbc:postgresql://localhost/acm");
        // the key is all the text after the first dot, and the value is the next argument
        assertEquals("55", a.getDevProperties().getProperty("ruleflow.graphics.general.graph.horsep"));
        assertEquals(8, a.getDevProperties().getIntProperty("tabSize", 4));
        assertFalse(a.isFilterExEnabled());
        assertFalse(a.isExtensionsEnabled());
        assertTrue(a.isNoSystem());
        assertTrue(a.isRemoteDebug());
        assertEquals("com.quarilix.devtools.extensions.aac.jdbc.NdAACJdbcIDECommandsAuthorizationsManager", a.getAcmClassName());
        Hashtable acm = a.getAcmArgs();
        assertEquals(2, acm.size());
        assertEquals("org.postgresql.Driver", acm.get("driver"));
        assertEquals("jdbc:postgresql://localhost/acm", acm.get("url"));
        // every option above is the builder's own, so the start warns of none
        assertNull(a.getExtraArgs());
        assertArrayEquals(new String[] { "-bogus" }, args("-bogus").getExtraArgs());
    }

    /** A bare .adv argument asks for advisor mode and is opened only when no connection is named. */
    @Test
    public void aProjectFileArgumentAndTheConnectionOptions()
    {
        NdAdvisorBuilderArgs file = args("-property.tabSize", "2", "loans.adv");
        assertTrue(file.isAdvisor());
        // the property's value is consumed, so the project file is the first remaining argument
        assertArrayEquals(new String[] { "loans.adv" }, file.getRemainingArgs());
        assertFalse(file.hasConnectionArgs());

        NdAdvisorBuilderArgs other = args("notes.txt");
        assertFalse(other.isAdvisor());
        assertArrayEquals(new String[] { "notes.txt" }, other.getRemainingArgs());

        NdAdvisorBuilderArgs advisor = args("-advisor");
        assertTrue(advisor.isAdvisor());
        assertEquals(0, advisor.getRemainingArgs().length);

        NdAdvisorBuilderArgs project = args("-repository", "/Loans", "-project", "Loans");
        assertTrue(project.hasConnectionArgs());
        assertTrue(project.isConnectRequired());
        assertEquals("/Loans", project.getProjectPath());
        assertEquals("Loans", project.getProjectName());
        assertNull(project.getArgError());

        NdAdvisorBuilderArgs workspace = args("-repositoryFolder", folder.getRoot().getPath());
        assertTrue(workspace.hasConnectionArgs());
        assertFalse(workspace.isConnectRequired());
    }

    /** A -property option given last, without its value, stops no start. */
    @Test
    public void aPropertyOptionGivenLastWithoutAValue()
    {
        NdAdvisorBuilderArgs a = args("loans.adv", "-property.tabSize");
        assertArrayEquals(new String[] { "loans.adv" }, a.getRemainingArgs());
    }
}
