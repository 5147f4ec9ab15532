package com.quarilix.template.repository.query.java.diff;

import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.template.engine.NdInstantiationElement;
public class NdPromDiffQueryTargetConfig {
    public NdRepositoryConnection initializePromDiffQueryTargetConfig(NdPromDiffQueryConfig a0, NdInstantiationElement a1) {
        // TODO
        return null;
    }

    public NdWorkspaceConnection getConnection() {
        // TODO
        return null;
    }

    public String getVersion() {
        // TODO
        return null;
    }

    public String getProjectLocation() {
        // TODO
        return null;
    }
}
