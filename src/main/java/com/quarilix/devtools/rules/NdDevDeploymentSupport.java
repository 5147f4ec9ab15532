/*
 * Creates a deployment for the open project, then loads that project into the session manager and
 * returns the resulting rule agent proxy. createRuleAgentProxy builds compilation support from the
 * filtered project view or, failing that, the raw project. It then loads through the session
 * manager, calls proxy.loadProject, and initializes rule bases in that order. initializeRuleBases
 * gives the shared position generator the compilation annotation and the first visible rule base.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.NdRuleBase;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.server.deploy.NdCompilationSupport;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.deploy.CompilationAnnotation;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * A helper that creates deployment resources and loads their projects into
 * rule agent proxies.
 *
 */
public class NdDevDeploymentSupport extends com.quarilix.devtools.rules.BuilderContextHelper {
  /**
   * Created once in the constructor and reused by every later deployment from this helper.
   */
  NdDevSourcePositionGenerator positionGenerator;

  public NdDevDeploymentSupport(NdAdvisorBuilderContext builderContext) {
    super(builderContext);

    // Create a default position generator.
    this.positionGenerator = new NdDevSourcePositionGenerator(builderContext);
  }

  public NdDevSourcePositionGenerator getPositionGenerator() {
    return positionGenerator;
  }

  /**
   * Takes the project manager's current project; the name is copied once here.
   */
  public NdDevDeploymentResource createDeploymentResource() {
    NdDevDeploymentResource deploymentResource = new NdDevDeploymentResource(
      getResourceManager2());
    NdDevProjectResource projectResource
        = getResourceManager2().getProjectManager2().getProjectResource();

    // The project is associated with the deployment.
    deploymentResource.setProject(projectResource);
    deploymentResource.setName(projectResource.getName());

    return deploymentResource;
  }

  public NdRuleAgentDevProxy createRuleAgentProxy(
    NdDevDeploymentResource deployment)
      throws NdRomException, NdResourceException {

    NdDevProjectResource projectResource = deployment.getProject();
    // The filtered view may be null, and the cast assumes a rules project in either case.
    NdPromRulesProject projectView = (NdPromRulesProject) getBuilderContext().getFilters().getFilteredProjectView();

    // Fall back to the unfiltered project if no filtered view exists.
    if (projectView == null)
      projectView = (NdPromRulesProject) projectResource.getWrappedObject();

    // Load the project into a rule agent proxy.
    NdCompilationSupport support = new NdCompilationSupport(projectView, true);
    // loadProxy goes through the session manager, so the returned proxy is the session's own.
    NdRuleAgentDevProxy proxy = loadProxy(support.getProjectResource());

    // Load the project and initialize the rule bases.
    proxy.loadProject();

    // Must follow loadProject, because it reads proxy.getRuleBases().
    initializeRuleBases(support, proxy);

    return proxy;
  }

  public void initializeRuleBases(
    NdCompilationSupport support, NdRuleAgentDevProxy proxy)
      throws NdRomException {

    NdDevSourcePositionGenerator positionGenerator = getPositionGenerator();

    // The same annotation feeds both the position index and the editor manager's deployTemplate.
    CompilationAnnotation annotation = support.getAnnotation();
    positionGenerator.setPositionIndex(annotation);
    getEditorManager().deployTemplate(annotation);

    // Use the first rule base that is not hidden.
    NdRuleBase[] ruleBases = proxy.getRuleBases();
    // For example, with [hidden, visible, visible] index 1 is chosen. If all are hidden or the
    // array is empty, setRuleBase is not called and the generator keeps its previous rule base.
    for (int i = 0; i < ruleBases.length; i++) {
      if (!ruleBases[i].isHidden()) {
        positionGenerator.setRuleBase(ruleBases[i]);
        break;
      }
    }
  }

  /**
   * Wraps the checked NdResourceException in a runtime exception so callers need not declare it.
   * The proxy is read back from the session manager after loading.
   */
  private NdRuleAgentDevProxy loadProxy(NdProjectResource project) {
    boolean isAdvisorWorkflow = isAdvisorWorkflowActive();

    try {
      getSessionManager2().loadProject(project, isAdvisorWorkflow);
    }
    catch (NdResourceException exc) {
      throw new NdWrappedRuntimeException(exc);
    }
    return getSessionManager2().getRuleAgentProxy();
  }
}
