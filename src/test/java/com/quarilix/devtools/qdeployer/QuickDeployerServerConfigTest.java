package com.quarilix.devtools.qdeployer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.innovator.NdInnovatorRepositoryAccessorFactory;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.rules.NdRulesProjectInnovatorLoaderFactory;
import com.quarilix.server.rules.NdSerializedRulesProjectLoaderFactory;

/**
 * A server config loaded into the repository quick deployer (the intro page asks its project
 * handler for the project type), behind the licence check, without the page's widgets.
 */
public class QuickDeployerServerConfigTest
{
    /** A service whose project comes from the deployment manager's loader of a URL repository is a URL project. */
    @Test
    public void aServiceLoadedThroughTheDeploymentManagerTakesItsRepositoryType() throws Exception
    {
        NdInnovatorRepositoryAccessorFactory accessor = new NdInnovatorRepositoryAccessorFactory();
        accessor.setJavaMethodArg(new Object[] { "com.quarilix.repository.url.NdUrlRepository", "http://localhost/rules" });
        NdRulesProjectInnovatorLoaderFactory loader = new NdRulesProjectInnovatorLoaderFactory();
        loader.setId("loans");
        loader.setInnovatorRepositoryAccessorFactory(accessor);
        NdDeploymentManagerConfig manager = new NdDeploymentManagerConfig("Manager");
        manager.setRulesProjectInnovatorLoaderFactory(new NdRulesProjectInnovatorLoaderFactory[] { loader });

        NdSerializedRulesProjectLoaderFactory serialized = new NdSerializedRulesProjectLoaderFactory();
        serialized.setId("loans");
        NdDeployRulesServiceConfig service = new NdDeployRulesServiceConfig();
        service.getRulesServiceAgentFactoryFactory().setSerializedRulesProjectLoaderFactory(serialized);
        NdDeployRulesServerConfig server = new NdDeployRulesServerConfig();
        server.addDeployRulesServiceConfig(service);

        assertEquals(NdQDeployerConstants.ACCESS_URL, new NdQDeployerInnovatorProjectHandler().determineProjectTypeFromConfig(server, manager));
    }
}
