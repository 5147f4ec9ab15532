/*
 * Checks a rule service, a deployment and an optional system definition before generation, and
 * throws on the first problem found with a message naming the definition. validate runs the rule
 * service checks first, then the deployment checks, then the system checks, so a bad rule service
 * hides any deployment problem. Environment names are checked against the manager's registry, and
 * property values against each definition's own valid values. Either check is skipped when the
 * value or the list it is checked against is null.
 */
package com.quarilix.server.deploygen.validation;

import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContext;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks that the definitions of a deployment can be generated: a rule service needs a name and
 * entry points with distinct ids that each invoke a functional; deployment and system
 * definitions need an environment this builder knows, and their settings must be among the
 * valid values; a system definition must be of the deployment's environment and server type.
 */
public class NdDeploymentValidator {

    private final NdDeploymentEnvironmentMgr environmentMgr;
    private final NdConfigDefaultsContext context;

    public NdDeploymentValidator(NdDeploymentEnvironmentMgr environmentMgr) {
        this(environmentMgr, null);
    }

    public NdDeploymentValidator(NdDeploymentEnvironmentMgr environmentMgr, NdConfigDefaultsContext context) {
        this.environmentMgr = environmentMgr;
        this.context = context;
    }

    public void validate(NdRuleServiceDefinition ruleService, NdDeploymentDefinition deployment, NdSystemDefinition system)
            throws NdDeploymentValidationException {
        validateRuleServiceDefinition(ruleService);
        validateDeploymentDefinition(deployment);
        // A system definition is optional; with none, only the rule service and the deployment are
        // checked.
        if (system != null) {
            checkEnvironment(system.getDeploymentEnvironment(), system);
            checkValid(system, "serverType");
            checkValid(system, "vendor");
            // A system with no environment matches any deployment. Otherwise its environment must
            // equal the deployment's exactly, so a .NET system with a Java deployment fails, as
            // does any system environment against a deployment that has none.
            if (system.getDeploymentEnvironment() != null && !system.getDeploymentEnvironment().equals(deployment.getDeploymentEnvironment()))
                throw new NdDeploymentValidationException("System definition " + system.getName() + " is for environment "
                        + system.getDeploymentEnvironment() + ", the deployment for " + deployment.getDeploymentEnvironment());
            // Server types are compared only when both sides set one: J2SE against J2EE_MDB fails,
            // while J2SE against an unset type passes.
            if (system.getServerType() != null && deployment.getServerType() != null && !system.getServerType().equals(deployment.getServerType()))
                throw new NdDeploymentValidationException("System definition " + system.getName() + " is for server type "
                        + system.getServerType() + ", the deployment for " + deployment.getServerType());
        }
    }

    public void validateRuleServiceDefinition(NdRuleServiceDefinition ruleService) throws NdDeploymentValidationException {
        if (ruleService == null)
            throw new NdDeploymentValidationException("No rule service definition is selected");
        // Uses the same name fallback as the code generator, so a definition is rejected only when
        // the chosen name is missing or blank.
        String name = ruleService.getRuleServiceName() != null ? ruleService.getRuleServiceName() : ruleService.getName();
        if (name == null || name.trim().length() == 0)
            throw new NdDeploymentValidationException("The rule service has no name");
        NdDeployRulesServiceEntryPointConfig[] entryPoints = ruleService.getEntryPoints();
        if (entryPoints.length == 0)
            throw new NdDeploymentValidationException("Rule service " + name + " has no entry points");
        // Set.add returns false for an id already seen, which flags the duplicate. Ids are
        // compared exactly, so "A" and "a" count as distinct.
        Set<String> ids = new HashSet<String>();
        for (NdDeployRulesServiceEntryPointConfig e : entryPoints) {
            if (e.getEntryPointId() == null || e.getEntryPointId().length() == 0)
                throw new NdDeploymentValidationException("An entry point of rule service " + name + " has no id");
            if (!ids.add(e.getEntryPointId()))
                throw new NdDeploymentValidationException("Rule service " + name + " has two entry points " + e.getEntryPointId());
            // Entry points are checked in order, so the first failing one decides the message.
            if (e.getSrlInvocationFunctional() == null)
                throw new NdDeploymentValidationException("Entry point " + e.getEntryPointId() + " invokes no functional");
        }
    }

    public void validateDeploymentDefinition(NdDeploymentDefinition deployment) throws NdDeploymentValidationException {
        if (deployment == null)
            throw new NdDeploymentValidationException("No deployment definition is selected");
        checkEnvironment(deployment.getDeploymentEnvironment(), deployment);
        checkValid(deployment, "serverType");
        checkValid(deployment, "clientType");
        checkValid(deployment, "targetLanguage");
        Integer agents = deployment.getNumRuleAgents();
        // An unset agent count passes, and createServerConfig then uses one agent; an explicit 0
        // or a negative count is rejected.
        if (agents != null && agents.intValue() < 1)
            throw new NdDeploymentValidationException("Deployment " + deployment.getName() + " needs at least one rule agent");
    }

    private void checkEnvironment(String environment, NdConfigDefinition definition) throws NdDeploymentValidationException {
        // Passes when the environment or the manager is null, so a validator built without a
        // manager accepts any environment name. Otherwise the name must match a registered one
        // exactly: "Java" passes, "java" fails.
        if (environment != null && environmentMgr != null && environmentMgr.getEnvironment(environment) == null)
            throw new NdDeploymentValidationException(definition.getName() + ": unknown deployment environment " + environment);
    }

    private void checkValid(NdConfigDefinition definition, String property) throws NdDeploymentValidationException {
        String value = definition.get(property);
        String[] valid = definition.getValidValues(property);
        // A null value or a null valid-value list passes. Otherwise the value must equal one
        // entry, e.g. serverType J2EE_MDB passes when the list contains it, and the message shows
        // the whole list.
        if (value != null && valid != null && !Arrays.asList(valid).contains(value))
            throw new NdDeploymentValidationException(definition.getName() + ": " + property + " " + value + " is not one of "
                    + Arrays.asList(valid));
    }
}
