package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import com.quarilix.devtools.UserSettingsFile;

/** The builder's settings: the shipped defaults under the user's file (here a temporary one). */
public class NdDevPropertiesTest
{
    @Rule
    public UserSettingsFile settings = new UserSettingsFile();

    private File user;

    @Before
    public void userSettingsInATemporaryFile()
    {
        user = settings.getFile();
    }

    private static Properties read(File f) throws Exception
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f))
        {
            p.load(in);
        }
        return p;
    }

    /** A user value overrides the default; setting it empty or null gives the default back. */
    @Test
    public void userValuesOverrideTheDefaultsAndAnEmptyValueRestoresThem() throws Exception
    {
        Files.write(user.toPath(), ("tabSize=2\ndebuggerConnectionResponseTimeout=30\n"
                + "debuggerConnectionContextFactory=  my.Factory  \nworkspace.editors.docked=false\n").getBytes("ISO-8859-1"));
        NdDevProperties p = new NdDevProperties();
        assertEquals("2", p.getProperty("tabSize"));
        assertEquals("true", p.getProperty("optimizeAgenda"));
        assertNull(p.getProperty("no.such.key"));
        // a stored timeout is kept, a missing one gets its default; the factory is trimmed
        assertEquals(30L, p.getRemoteDebugSessionResponseTimeout());
        assertEquals(10L, p.getRemoteDebugSessionShutdownTimeout());
        assertEquals("my.Factory", p.getRemoteDebugSessionConnectionContextFactory());

        p.setProperty("tabSize", "");
        assertEquals("4", p.getProperty("tabSize"));
        p.setProperty("optimizeAgenda", "false");
        assertFalse(p.getBooleanProperty("optimizeAgenda", true));
        p.setProperty("optimizeAgenda", null);
        assertTrue(p.getBooleanProperty("optimizeAgenda", false));
        p.setProperty("tabSize", "wide");
        assertEquals(4, p.getIntProperty("tabSize", 4));
        p.setRemoteDebugSessionConnectionContextFactory("   ");
        assertEquals("com.sun.jndi.rmi.registry.RegistryContextFactory", p.getRemoteDebugSessionConnectionContextFactory());

        // without workspace.usesettings the stored layout is not restored
        assertTrue(p.getEditorsDockState(true));
    }

    /** A user file holding a Windows path (a malformed escape) still loads: the defaults answer. */
    @Test
    public void aMalformedEscapeInTheUserFileStillLoads() throws Exception
    {
        Files.write(user.toPath(), "lastDir=C:\\users\\me\n".getBytes("ISO-8859-1"));
        assertEquals("4", new NdDevProperties().getProperty("tabSize"));
    }

    /** A missing user file is created, opted in to the workspace layout; save writes the values back. */
    @Test
    public void aMissingUserFileIsCreatedAndSaveWritesItBack() throws Exception
    {
        NdDevProperties p = new NdDevProperties();
        assertTrue(user.exists());
        assertEquals("true", read(user).getProperty("workspace.usesettings"));

        p.setEditorsDockState(false);
        assertFalse(p.getEditorsDockState(true));
        p.setProperty("main.x", "1");
        p.setProperty("main.y", "2");
        p.setProperty("main.width", "300");
        p.setProperty("main.height", "200");
        assertEquals(new java.awt.Rectangle(1, 2, 300, 200), p.getWindowBounds("main"));

        p.setProperty("tabSize", "6");
        p.save();
        assertEquals("6", read(user).getProperty("tabSize"));
        assertEquals("6", new NdDevProperties().getProperty("tabSize"));
    }

    /** Colours are a packed RGB value, a name, three integers or three fractions; a changed value is read anew. */
    @Test
    public void coloursAreParsedInEveryAcceptedForm() throws Exception
    {
        NdDevProperties p = new NdDevProperties();
        Color fallback = new Color(1, 2, 3);
        assertEquals(fallback, p.getColorProperty("c", fallback));
        p.setProperty("c", "16711680");
        assertEquals(Color.red, p.getColorProperty("c", fallback));
        p.setProperty("c", "blue");
        assertEquals(Color.blue, p.getColorProperty("c", fallback));
        p.setProperty("c", "0,128,255");
        assertEquals(new Color(0, 128, 255), p.getColorProperty("c", fallback));
        p.setProperty("c", "1.0,0.5,0");
        assertEquals(new Color(1f, 0.5f, 0f), p.getColorProperty("c", fallback));
        p.setProperty("c", "noColour");
        assertEquals(fallback, p.getColorProperty("c", fallback));
        p.setProperty("c", "1,2");
        assertEquals(fallback, p.getColorProperty("c", fallback));
    }
}
