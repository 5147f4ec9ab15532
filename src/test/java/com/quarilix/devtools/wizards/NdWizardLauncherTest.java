/*
 * Checks that NdWizardLauncher.saveObject serializes an object into the output directory under a
 * path built from its class name, and that standard Java deserialization gives back an equal
 * object.
 */
package com.quarilix.devtools.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdWizardLauncherTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The launcher writes the edited object to outputDir/name.ser, readable back as it was. */
    @Test
    public void editedObjectIsSavedUnderTheOutputDirectory() throws Exception
    {
        File out = folder.newFolder("out");
        // The java/util folder matching the package of ArrayList is created up front, so the save
        // only has to write the file into it.
        new File(out, "java/util").mkdirs();
        ArrayList edited = new ArrayList();
        edited.add("rule");

        NdWizardLauncher launcher = new NdWizardLauncher();
        launcher.setOutputDirectory(out.getPath());
        launcher.saveObject(edited);

        // For java.util.ArrayList, the expected file is out/java/util/ArrayList.ser: the dots of
        // the class name become folders and .ser is appended.
        File saved = new File(out, "java/util/ArrayList.ser");
        assertTrue(saved.isFile());
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved)))
        {
            assertEquals(edited, in.readObject());
        }
    }
}
