package com.quarilix.server.rules;

import com.quarilix.server.innovator.NdInnovatorRepositoryAccessorFactory;

/** A project loader that reads the rule project from a repository, through an accessor. */
public class NdRulesProjectInnovatorLoaderFactory extends NdRulesProjectLoaderFactory {

    private NdInnovatorRepositoryAccessorFactory innovatorRepositoryAccessorFactory;

    public NdInnovatorRepositoryAccessorFactory getInnovatorRepositoryAccessorFactory() {
        return innovatorRepositoryAccessorFactory;
    }

    public void setInnovatorRepositoryAccessorFactory(NdInnovatorRepositoryAccessorFactory factory) {
        this.innovatorRepositoryAccessorFactory = factory;
    }
}
