package com.quarilix.server.deploy.rules;

import com.quarilix.server.config.NdConfigItem;

/**
 * Creates the client contexts of a rule service: the entry points clients invoke and how many
 * invocations a client context serves (0 for no limit).
 */
public class NdDeployRulesServiceClientContextFactory extends NdConfigItem {

    private int maxServiceInvocationCount;
    private NdDeployRulesServiceEntryPointConfig[] deployRulesServiceEntryPointConfig = new NdDeployRulesServiceEntryPointConfig[0];

    public int getMaxServiceInvocationCount() {
        return maxServiceInvocationCount;
    }

    public void setMaxServiceInvocationCount(int count) {
        this.maxServiceInvocationCount = count;
    }

    public NdDeployRulesServiceEntryPointConfig[] getDeployRulesServiceEntryPointConfig() {
        return deployRulesServiceEntryPointConfig;
    }

    public void setDeployRulesServiceEntryPointConfig(NdDeployRulesServiceEntryPointConfig[] configs) {
        this.deployRulesServiceEntryPointConfig = configs == null ? new NdDeployRulesServiceEntryPointConfig[0] : configs;
    }
}
