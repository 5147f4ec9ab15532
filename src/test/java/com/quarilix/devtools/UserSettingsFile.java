package com.quarilix.devtools;

import java.io.File;

import org.junit.rules.TemporaryFolder;

/**
 * Points the builder's user settings (the system property advisor.properties) at a file in a
 * temporary folder for the time of a test, so no test writes the user's own settings.
 */
public class UserSettingsFile extends TemporaryFolder
{
    private String saved;

    /** The user settings file; it doesn't exist until the builder writes it. */
    public File getFile()
    {
        return new File(getRoot(), "advisor.properties");
    }

    @Override
    protected void before() throws Throwable
    {
        super.before();
        saved = System.getProperty("advisor.properties");
        System.setProperty("advisor.properties", getFile().getPath());
    }

    @Override
    protected void after()
    {
        if (saved == null)
            System.clearProperty("advisor.properties");
        else
            System.setProperty("advisor.properties", saved);
        super.after();
    }
}
