/*
 * Exercises deployment definitions built by NdConfigDefinitionFactory against one
 * NdDeploymentEnvironmentMgr. The tests cover saving and loading through NdConfigDefinitionWriter
 * and NdConfigDefinitionLoader, defaults per environment, change listeners, checks by
 * NdDeploymentValidator, and file generation by NdDeploymentSession into a temporary folder. The
 * helpers build a rule service named Pricing with two entry points, price and check, and the save,
 * validation and generation tests start from it. Generation needs a target directory set on the
 * defaults context before files can be listed or written.
 */
package com.quarilix.server.deploygen;

import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdConfigDefinitionFactory;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContextImpl;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;
import com.quarilix.server.deploygen.generation.NdDeploymentGenerationException;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionLoader;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionWriter;
import com.quarilix.server.deploygen.validation.NdDeploymentValidationException;
import com.quarilix.server.deploygen.validation.NdDeploymentValidator;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.config.NdConfigItem;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class NdDeploymentDefinitionsTest {

    /**
     * Each test gets a fresh directory that JUnit deletes afterwards; the generation tests use it
     * as the target directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built with null, this manager supplies the environments the tests look up by name, Java and
     * .NET, and the factory and the validators share it.
     */
    private final NdDeploymentEnvironmentMgr environments = new NdDeploymentEnvironmentMgr(null);
    private final NdConfigDefinitionFactory factory = new NdConfigDefinitionFactory(environments);

    /**
     * Builds an entry point whose invocation functional takes one Integer and returns Boolean;
     * only the id and the functional name vary between calls, so the tests can tell entry points
     * apart by either.
     */
    private static NdDeployRulesServiceEntryPointConfig entryPoint(String id, String functional) {
        NdDeployRulesServiceEntryPointConfig e = new NdDeployRulesServiceEntryPointConfig(id);
        NdSrlFunctional f = new NdSrlFunctional();
        f.setSrlName(functional);
        f.setSrlReturnType("Boolean");
        f.setSrlArgumentType(new String[] { "Integer" });
        e.setSrlInvocationFunctional(f);
        return e;
    }

    /**
     * The tests expect the entry points in the order added, reading price at index 0 and check at
     * index 1 after a round trip.
     */
    private NdRuleServiceDefinition ruleService() {
        NdRuleServiceDefinition rsd = factory.createRuleServiceDefinition("Pricing");
        rsd.setRuleServiceName("Pricing");
        rsd.addEntryPoint(entryPoint("price", "computePrice"));
        rsd.addEntryPoint(entryPoint("check", "checkOrder"));
        return rsd;
    }

    @Test
    public void definitionSavedInAnItemIsLoadedBack() {
        // Here the definition is saved into an NdPromXmlEntity item rather than a string, and
        // loading from the item must give back a deployment definition whose environment is still
        // named Java.
        NdDeploymentDefinition dd = factory.createDeploymentDefinition(environments.getEnvironment("Java"));
        dd.setName("PricingDeployment");
        dd.setNumRuleAgents(Integer.valueOf(3));
        dd.setThreaded(Boolean.TRUE);
        dd.getCodeGenerationOptions().setClassNamePrefix("Price");
        NdPromXmlEntity item = new NdPromXmlEntity();
        new NdConfigDefinitionWriter().saveDefinition(item, dd, null);

        NdConfigDefinition loaded = new NdConfigDefinitionLoader(environments).loadConfigDefinition(item);
        assertTrue(loaded instanceof NdDeploymentDefinition);
        NdDeploymentDefinition back = (NdDeploymentDefinition) loaded;
        assertEquals("PricingDeployment", back.getName());
        assertEquals(Integer.valueOf(3), back.getNumRuleAgents());
        assertTrue(back.getThreaded());
        assertEquals("Price", back.getCodeGenerationOptions().getClassNamePrefix());
        assertEquals("Java", back.getDeploymentEnvironmentEnum().getName());
    }

    @Test
    public void entryPointsSurviveSaveAndLoadAndRemoval() throws Exception {
        // This round trip goes through a string form and a loader built without the manager; the
        // ids, functional names and argument type arrays of the entry points must survive it.
        String xml = new NdConfigDefinitionWriter().save(ruleService());
        NdRuleServiceDefinition back = (NdRuleServiceDefinition) new NdConfigDefinitionLoader().loadConfigDefinition(xml);
        NdDeployRulesServiceEntryPointConfig[] eps = back.getEntryPoints();
        assertEquals(2, eps.length);
        assertEquals("price", eps[0].getEntryPointId());
        assertEquals("computePrice", eps[0].getSrlInvocationFunctional().getSrlName());
        assertArrayEquals(new String[] { "Integer" }, eps[0].getSrlInvocationFunctional().getSrlArgumentType());
        // Removing by id leaves the other entry point, check, which is then found at index 0.
        back.removeEntryPoint("price");
        assertEquals(1, back.getEntryPoints().length);
        assertEquals("check", back.getEntryPoints()[0].getEntryPointId());
    }

    /**
     * The timeout fails the test if removeEntryPoint(null) does not return within ten seconds, and
     * both entry points must still be there afterwards.
     */
    @Test(timeout = 10000)
    public void removingAnEntryPointWithoutIdReturnsAndKeepsThem() {
        NdRuleServiceDefinition rsd = ruleService();
        rsd.removeEntryPoint(null);
        assertEquals(2, rsd.getEntryPoints().length);
    }

    @Test
    public void defaultsComeFromTheEnvironmentThenTheCommonOnes() {
        // createWithDefaults returns a definition filled from defaults: the server type depends on
        // the environment, J2SE for Java and DOTNET for .NET, and the agent count is checked as 1
        // for Java only.
        NdDeploymentDefinition java = factory.createDeploymentDefinition(environments.getEnvironment("Java")).createWithDefaults(null);
        assertEquals("J2SE", java.getServerType());
        assertEquals(Integer.valueOf(1), java.getNumRuleAgents());
        NdDeploymentDefinition net = factory.createDeploymentDefinition(environments.getEnvironment(".NET")).createWithDefaults(null);
        assertEquals("DOTNET", net.getServerType());
        // useInConfig answers false for a name the definition does not know and true for
        // ruleAgentPoolingPolicy.
        assertFalse(java.useInConfig("noSuchProperty"));
        assertTrue(java.useInConfig("ruleAgentPoolingPolicy"));

        // Setting J2SE on the .NET definition and then calling makeValid for that property brings
        // back DOTNET, the value the .NET environment gives.
        net.set("serverType", "J2SE");
        net.makeValid("serverType");
        assertEquals("DOTNET", net.getServerType());
    }

    @Test
    public void listenersHearChangesButNotUnchangedValues() throws Exception {
        // No defaults are applied here, so the name starts as null, which is why copying from a
        // fresh definition later reports name=null.
        NdDeploymentDefinition dd = factory.createDeploymentDefinition(environments.getEnvironment("Java"));
        final List<String> heard = new ArrayList<String>();
        dd.addPropertyChangeListener(new NdConfigPropertyChangeListener() {
            // Only propertyChanged records anything; the about-to-change calls are ignored.
            public void propertyAboutToChange(NdConfigPropertyChangedEvent event) {
            }

            public void propertyChanged(NdConfigPropertyChangedEvent event) {
                heard.add(event.getPropName() + "=" + event.getNewValue());
            }
        });
        dd.setName("A");
        // Setting the same name a second time must fire no event, so only one name=A is expected.
        dd.setName("A");
        // Copying from a fresh definition puts name back to null and fires one event; no other
        // property appears in the expected list, so the copy must fire no other events here.
        dd.copyFrom(factory.createDeploymentDefinition(environments.getEnvironment("Java")));
        assertEquals("[name=A, name=null]", heard.toString());
    }

    @Test(expected = NdDeploymentValidationException.class)
    public void aRuleServiceWithTwoEntryPointsOfOneIdIsRefused() throws Exception {
        NdRuleServiceDefinition rsd = ruleService();
        // A second entry point with the id price makes the rule service invalid, even though it
        // names another functional.
        rsd.addEntryPoint(entryPoint("price", "other"));
        new NdDeploymentValidator(environments).validateRuleServiceDefinition(rsd);
    }

    @Test(expected = NdDeploymentValidationException.class)
    public void aSystemOfAnotherEnvironmentIsRefused() throws Exception {
        NdDeploymentDefinition dd = factory.createDeploymentDefinition(environments.getEnvironment("Java")).createWithDefaults(null);
        // The system definition comes from .NET while the deployment definition comes from Java,
        // and validate refuses that mix.
        NdSystemDefinition sd = factory.createSystemDefinition(environments.getEnvironment(".NET")).createWithDefaults(null);
        new NdDeploymentValidator(environments).validate(ruleService(), dd, sd);
    }

    @Test
    public void generationWritesTheServerConfigurationOfTheRuleService() throws Exception {
        NdDeploymentDefinition dd = factory.createDeploymentDefinition(environments.getEnvironment("Java")).createWithDefaults(null);
        // The context holds the manager, the rule service and the deployment definition, with null
        // as its last argument; it also carries the target directory the session writes to.
        NdConfigDefaultsContextImpl context = new NdConfigDefaultsContextImpl(environments, ruleService(), dd, null);
        NdDeploymentSession session = new NdDeploymentSession(environments, context);
        // validate passes with no target directory set, but listing the files then fails with the
        // reason NO_TARGET_DIRECTORY.
        session.validate();
        try {
            session.getDeploymentFiles();
            fail("no target directory yet");
        }
        catch (NdDeploymentGenerationException ex) {
            assertEquals(NdDeploymentGenerationException.NO_TARGET_DIRECTORY, ex.getReason());
        }
        // Once the directory is set, generation writes two files: Pricing.server at the top and
        // PricingClient.java under src.
        context.setTargetDirectory(folder.getRoot().getPath());
        session.generateDeployment();
        assertEquals(2, session.getDeploymentFilePaths().length);

        // The server file read back as an NdDeployRulesServerConfig has a first service named
        // after the rule service, carrying both entry points.
        NdDeployRulesServerConfig server = NdConfigItem.readFile(new File(folder.getRoot(), "Pricing.server").getPath(),
                NdDeployRulesServerConfig.class);
        assertEquals("Pricing", server.getServiceConfig(0).getName());
        assertEquals(2, server.getServiceConfig(0).getDeployRulesServiceClientContextFactory().getDeployRulesServiceEntryPointConfig().length);
        // The client source is read as UTF-8; it must name its class after the service and list
        // the entry point ids in the order they were added.
        String client = new String(java.nio.file.Files.readAllBytes(
                new File(folder.getRoot(), "src" + File.separator + "PricingClient.java").toPath()), "UTF-8");
        assertTrue(client.contains("public class PricingClient"));
        assertTrue(client.contains("\"price\", \"check\""));
    }

    @Test
    public void anUntickedFileIsNotWritten() throws Exception {
        NdDeploymentDefinition dd = factory.createDeploymentDefinition(environments.getEnvironment("Java")).createWithDefaults(null);
        NdConfigDefaultsContextImpl context = new NdConfigDefaultsContextImpl(environments, ruleService(), dd, null);
        // The directory is set before the session is made, so getDeploymentFiles succeeds and
        // builds the file list that setFileSelected then edits.
        context.setTargetDirectory(folder.getRoot().getPath());
        NdDeploymentSession session = new NdDeploymentSession(environments, context);
        session.getDeploymentFiles();
        // With the file keyed client unticked, only the server file is written and the src
        // directory is not created.
        session.setFileSelected("client", false);
        session.generateDeployment();
        assertEquals(1, session.getDeploymentFilePaths().length);
        assertFalse(new File(folder.getRoot(), "src").exists());
    }
}
