/*
 * Checks two deployment resource wrappers: the code-generation options of a deployment definition
 * and a rule-service definition. The environment manager and the definition factory are fields,
 * and JUnit builds them again for each test method. The first test sets the C program name through
 * one accessor and reads it through the other. The second saves a definition with max iterations 3
 * into an XML entity, wraps that entity in a resource and clears the field through it.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdConfigDefinitionFactory;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionWriter;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;

import org.junit.Test;

import static org.junit.Assert.*;

public class NdDevDeploymentResourcesTest {

    private final NdDeploymentEnvironmentMgr environments = new NdDeploymentEnvironmentMgr(null);
    private final NdConfigDefinitionFactory factory = new NdConfigDefinitionFactory(environments);

    @Test
    public void theCProgramNameFieldShowsTheNameSetInIt() {
        // A deployment definition for the "Java" environment, filled with its defaults.
        NdDeploymentDefinition dd = factory.createDeploymentDefinition(environments.getEnvironment("Java")).createWithDefaults(null);
        NdDevCodeGenerationOptionsResource options = new NdDevCodeGenerationOptionsResource(null, dd.getCodeGenerationOptions());
        options.setCProgramName2(new NdTextContent("pricer"));
        assertEquals("pricer", options.getCProgramName().toString());
    }

    @Test
    public void clearingTheMaxIterationsFieldUnsetsTheValue() throws Exception {
        NdRuleServiceDefinition rsd = factory.createRuleServiceDefinition("Pricing");
        rsd.setMaxIterations(Integer.valueOf(3));
        NdPromXmlEntity item = new NdPromXmlEntity();
        // The definition is written into the entity first, so the resource below reads it back
        // from there.
        new NdConfigDefinitionWriter().saveDefinition(item, rsd, null);
        NdDevRuleServiceDefinitionResource res = new NdDevRuleServiceDefinitionResource(
                new ProxyBuilderContext("getDeployer").make().getResources(), item);
        // Empty text has to unset the value, not store zero or fail: the definition must then
        // report null.
        res.setMaxIterationsContent(new NdTextContent(""));
        assertNull(res.getRuleServiceDefinition().getMaxIterations());
    }
}
