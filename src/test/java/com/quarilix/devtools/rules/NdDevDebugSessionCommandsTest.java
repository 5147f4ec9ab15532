package com.quarilix.devtools.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;

public class NdDevDebugSessionCommandsTest
{
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

    /** Run (Test menu) starts the first session: it is enabled once a project is open, before any session thread exists. */
    @Test
    public void runIsEnabledWithAnOpenProjectAndNoSession() throws Exception
    {
        ProxyBuilderContext builder = ProxyBuilderContext.sessions();
        AbstractCommandAction run = new NdDevDebugSessionCommands(builder.context).getRunCommand();
        run.updateState();
        assertFalse(run.isEnabled());

        builder.openProject();
        run.updateState();
        assertTrue(run.isEnabled());
    }
}
