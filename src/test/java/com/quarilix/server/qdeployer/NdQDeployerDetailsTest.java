/*
 * Tests NdQDeployerDetails by building Java settings for a Pricing service and checking what
 * finish writes to a temporary folder: a server configuration file, read back by the server and
 * sub-config loaders, and Java code from templates. Other tests cover the file list that
 * addDeploymentCode fills and cleanOldDepCodeFromList empties, name checks, relative paths in
 * NdServiceConfig, and the extractor and vendor settings of the Web and EJB details.
 */
package com.quarilix.server.qdeployer;

import com.quarilix.objects.base.NdDeploymentValueMapperConfig;
import com.quarilix.server.config.NdConfigItem;
import com.quarilix.server.config.NdServerConfigLoader;
import com.quarilix.server.config.NdServiceConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.depenvconfig.NdDeploymentEnvironmentConfig;
import com.quarilix.server.qdeployer.depenvconfig.NdDeploymentEnvironmentConfigLoader;
import com.quarilix.server.qdeployer.filegen.NdQDeployerTemplateLoader;
import com.quarilix.server.qdeployer.subconfig.NdJavaQDeployerSubConfig;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfig;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfigLoader;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class NdQDeployerDetailsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets up Java details: a server configuration named PricingServer, one service named Pricing
     * with one entry point, the code directory, package and prefix, and a Java sub-config whose
     * target language is java.
     */
    private NdQDeployerDetails details(File dir) {
        NdQDeployerDetails details = new NdQDeployerJavaDetails();
        details.setProjectName("Pricing Project");
        details.initializeServerConfig("PricingServer", "Java");
        // The 2 here is the agent count, which the first test reads back through getNumAgents.
        details.initializeNewService("Pricing", "com.quarilix.server.deploy.rules.NdDeployInvokerRulesServiceClientContext", 2,
                new NdDeployRulesServiceEntryPointConfig[] { new NdDeployRulesServiceEntryPointConfig("price") });
        NdDeploymentCodeDetails code = details.getDeploymentCode();
        code.setDirectory(dir.getPath());
        // The package com.example and the prefix Pricing decide where the server class is written:
        // src/com/example/PricingServer.java under the directory.
        code.setPackage("com.example");
        code.setPrefix("Pricing");
        NdJavaQDeployerSubConfig sub = new NdJavaQDeployerSubConfig();
        sub.setTargetLanguage("java");
        details.setSubConfig(sub);
        return details;
    }

    @Test
    public void finishWritesTheServerConfigurationAndTheCodeOfTheTemplates() throws Exception {
        File dir = folder.getRoot();
        NdQDeployerDetails details = details(dir);
        // The descriptor path fixes the file name, pricing.server, that both loaders below read
        // and that the generated code refers to.
        details.addServerDeploymentDescriptor(new File(dir, "pricing.server").getPath());
        details.addDeploymentCode();
        details.finish();

        NdDeployRulesServerConfig server = (NdDeployRulesServerConfig) NdServerConfigLoader.getDefaultServerConfigLoader()
                .load(new File(dir, "pricing.server").getPath());
        assertEquals("PricingServer", server.getName());
        assertEquals(2, server.getServiceConfig(0).getNumAgents());
        assertEquals("price", server.getServiceConfig(0).getDeployRulesServiceClientContextFactory()
                .getDeployRulesServiceEntryPointConfig()[0].getEntryPointId());
        // The base file path stored in the server file is the absolute path of the folder it was
        // written to.
        assertEquals(dir.getAbsolutePath(), server.getBaseFilePath());
        // The sub-config is read from the same pricing.server file, so that one file carries both
        // the server configuration and the sub-config.
        NdQDeployerSubConfig sub = NdQDeployerSubConfigLoader.getDefaultQDeployerSubConfigLoader().load(new File(dir, "pricing.server").getPath());
        assertTrue(sub instanceof NdJavaQDeployerSubConfig);
        assertEquals("java", sub.getTargetLanguage());

        File serverCode = new File(dir, "src/com/example/PricingServer.java".replace('/', File.separatorChar));
        String code = new String(Files.readAllBytes(serverCode.toPath()), "UTF-8");
        // The generated code starts with the package line and names the server file by its bare
        // name, pricing.server, not by its full path.
        assertTrue(code.startsWith("package com.example;"));
        assertTrue(code.contains("public class PricingServer extends com.quarilix.server.deploy.NdStatelessServer"));
        assertTrue(code.contains("SERVER_CONFIG_FILE = \"pricing.server\""));
    }

    /** The service page gives a new service the project its server loads and its value mapping; the server file keeps them. */
    @Test
    public void aNewServiceLoadsTheProjectTheServicePageNames() throws Exception {
        File dir = folder.getRoot();
        NdQDeployerDetails details = details(dir);
        NdRulesProjectLoaderFactory loader = new NdRulesProjectLoaderFactory();
        loader.setProject("Loans.adv");
        // getService returns the Pricing service set up by the helper, and the loader set on its
        // agent factory names the project Loans.adv.
        details.getService().getRulesServiceAgentFactoryFactory().setRulesProjectLoaderFactory(loader);
        details.getServerConfig().getServiceConfig(0).getServiceAgentValueMapperFactory()
                .setDeploymentValueMapperConfig(new NdDeploymentValueMapperConfig(true, false, true, true));
        details.addServerDeploymentDescriptor(new File(dir, "pricing.server").getPath());
        details.finish();

        NdDeployRulesServerConfig server = (NdDeployRulesServerConfig) NdServerConfigLoader.getDefaultServerConfigLoader()
                .load(new File(dir, "pricing.server").getPath());
        assertEquals("Loans.adv", server.getDeployRulesServiceConfig(0).getRulesServiceAgentFactoryFactory()
                .getRulesProjectLoaderFactory().getProject());
        NdDeploymentValueMapperConfig mapping = server.getDeployRulesServiceConfig(0).getServiceAgentValueMapperFactory().getDeploymentValueMapperConfig();
        assertTrue(mapping.getUseNativeTypesForCalendarValues() && !mapping.getUseNativeTypesForMoneyValues());
    }

    @Test
    public void unselectedFilesAreNotWrittenAndOldCodeIsDropped() throws Exception {
        File dir = folder.getRoot();
        NdQDeployerDetails details = details(dir);
        details.addDeploymentCode();
        // addDeploymentCode fills the file map, checked to be non-empty, and
        // cleanOldDepCodeFromList empties it completely.
        int withCode = details.getDeploymentFiles().size();
        details.cleanOldDepCodeFromList();
        assertEquals(0, details.getDeploymentFiles().size());
        assertTrue(withCode > 0);
        details.addDeploymentCode();
        // The values of the file map are NdQDeployerFileInfo entries; with every one unselected,
        // the folder stays empty after finish.
        for (Object info : details.getDeploymentFiles().values())
            ((NdQDeployerFileInfo) info).setSelected(false);
        details.finish();
        assertEquals(0, dir.list().length);
    }

    @Test
    public void namesAreMadeUniqueAndValid() {
        NdQDeployerDetails details = details(folder.getRoot());
        // The space in the project name becomes an underscore.
        assertEquals("Pricing_Project", details.makeFileNameValid("Pricing Project"));
        assertTrue(details.serviceNameIsUnique("Pricing"));
        // Once a second service, Other, is initialized, serviceNameIsUnique answers false for
        // Pricing and getService returns Other.
        details.initializeNewService("Other", null, 1, new NdDeployRulesServiceEntryPointConfig[0]);
        assertFalse(details.serviceNameIsUnique("Pricing"));
        assertEquals("Other", details.getService().getName());
    }

    @Test
    public void relativePathsStartAtTheConfigurationDirectory() {
        String base = new File(folder.getRoot(), "deploy").getPath();
        String file = new File(folder.getRoot(), "projects" + File.separator + "p.adv").getPath();
        // For a base of <tmp>/deploy and a file at <tmp>/projects/p.adv, the relative path climbs
        // one level and descends: ../projects/p.adv.
        String relative = NdServiceConfig.createRelativePath(base, file);
        assertEquals(".." + File.separator + "projects" + File.separator + "p.adv", relative);
        // Resolving the relative path against the base gives the original file; the result is
        // normalized before the comparison, so a .. left in it does not matter.
        assertEquals(new File(file).getPath(), new File(NdServiceConfig.createAbsoluteFileName(base, relative)).toPath().normalize().toString());
    }

    /** The MDB and Web wizards never call createExtractor; their service and intro pages ask for the extractor all the same. */
    @Test
    public void theExtractorIsThereWithoutCreateExtractor() throws Exception {
        // A fresh Web details object returns an extractor whose project has no functions.
        assertEquals(0, new NdQDeployerWebDetails().getExtractor().getFunctionsForProject().length);
    }

    @Test
    public void ejbVendorsAndTheirSettingsComeFromTheTemplates() throws Exception {
        NdQDeployerDetails ejb = new NdQDeployerEJBDetails();
        // The server superclass is set before the vendors are listed, and the list holds just one
        // vendor, generic.
        ejb.getDeploymentCode().setServerSuperClass("com.quarilix.server.deploy.NdStatelessServer");
        assertArrayEquals(new String[] { "generic" }, ejb.getVendorList());
        // The generic vendor's deploy.config under the template home requires a package, and its
        // first field, JndiName, is shown as a JTextField.
        String config = NdQDeployerTemplateLoader.getTemplateHome() + "/ejb/stateless/vendor/generic/deploy.config";
        NdDeploymentEnvironmentConfig env = NdDeploymentEnvironmentConfigLoader.getDefaultDepEnvConfigLoader().load(config);
        assertTrue(env.isRequiresPackage());
        assertEquals("JndiName", env.getFieldConfig()[0].getTagName());
        assertEquals("JTextField", env.getFieldConfig()[0].getType());
    }
}
