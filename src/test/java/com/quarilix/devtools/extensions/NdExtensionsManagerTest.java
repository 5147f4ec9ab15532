package com.quarilix.devtools.extensions;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtensionsManager;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;

public class NdExtensionsManagerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * B (Project and Tools menus): the extensions a descriptor file of the Extensions options names
     * are created and initialized as the builder starts them, and each command set the menus read
     * offers one command for each of its kind: New from extension for the two functional sources,
     * the XML schema code generator, the tools command (quick deployer) and the repository
     * administration command (BDS project import).
     */
    @Test
    public void theConfiguredExtensionsGiveTheMenusTheirCommands() throws Exception
    {
        StringBuilder nde = new StringBuilder("<ExtensionsConfig>");
        for (String c : new String[] { "exchange.smartforms.NdSmartFormsFunctionSourceFactory", "exchange.mb4dt.NdMB4DTDecisionTreeSourceFactory",
                "generation.xml.NdXmlSchemaCodeGenerator", "oem.wm.WMDeployerCommand", "bdsimport.NdBDSProjectImportCommand" })
            nde.append("<ExtensionFactory JavaName=\"com.quarilix.devtools.extensions.").append(c).append("\"/>");
        File file = folder.newFile("extensions.nde");
        Files.write(file.toPath(), nde.append("</ExtensionsConfig>").toString().getBytes("UTF-8"));

        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, m, a) -> parts.get(m.getName()));
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        args.getDevProperties().setArrayProperty("extensionsDescriptor", new String[] { file.getPath() });
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        DevToolsAdvisorBuilder commands = new DevToolsAdvisorBuilder(context);
        parts.put("getCommandManager", commands);
        NdExtensionsManager extensions = new NdExtensionsManager(context);
        parts.put("getExtensions", extensions);
        assertEquals(0, extensions.preInitialize().length);
        extensions.postInitialize();

        List<Object> offered = new ArrayList<Object>();
        for (Object[] set : new Object[][] { commands.getResourceListCommands().getAllCommands(), commands.getInnovatorCommands().getAllCommands(),
                commands.getExtensionsToolsUICommands().getExtensionCommands(), commands.getRepositoryAdministrationCommands().getExtensionRepositoryAdminCommands() })
            for (Object c : set)
                offered.add(c.getClass().getSimpleName());
        assertEquals("[ExtensionNewFunctionalCommand, ExtensionNewFunctionalCommand, ExtensionNewGeneratorCommand, WMDeployerUICommand, ExtensionRepositoryAdminCommand]",
                offered.toString());
    }
}
