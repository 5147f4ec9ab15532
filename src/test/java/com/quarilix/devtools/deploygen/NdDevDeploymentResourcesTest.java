package com.quarilix.devtools.deploygen;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdConfigDefinitionFactory;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;

import org.junit.Test;

import static org.junit.Assert.*;

public class NdDevDeploymentResourcesTest {

    private final NdDeploymentEnvironmentMgr environments = new NdDeploymentEnvironmentMgr(null);
    private final NdConfigDefinitionFactory factory = new NdConfigDefinitionFactory(environments);

    @Test
    public void theCProgramNameFieldShowsTheNameSetInIt() {
        NdDeploymentDefinition dd = factory.createDeploymentDefinition(environments.getEnvironment("Java")).createWithDefaults(null);
        NdDevCodeGenerationOptionsResource options = new NdDevCodeGenerationOptionsResource(null, dd.getCodeGenerationOptions());
        options.setCProgramName2(new NdTextContent("pricer"));
        assertEquals("pricer", options.getCProgramName().toString());
    }
}
