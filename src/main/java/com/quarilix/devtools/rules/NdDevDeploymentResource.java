/*
 * Deployment resource that links a deployment to its project. The project is null until setProject
 * is called, which NdDevDeploymentSupport.createDeploymentResource does right after construction.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.template.repository.deploy.NdPromEntityExtractor;
import com.quarilix.util.NdNotImplementedYetException;

/**
 * A resource entity that represents a deployment.
 */
public class NdDevDeploymentResource extends NdDevResource {
  /**
   * Set by the creator; getProject returns null before that.
   */
  private NdDevProjectResource project;

  public NdDevDeploymentResource(NdDevResourceManager resourceManager) {
    super(resourceManager);
  }

  public NdPromEntityExtractor getEntityExtractor() {
    throw new NdNotImplementedYetException();
  }

  public void setEntityExtractor(NdPromEntityExtractor programSource) {
    throw new NdNotImplementedYetException();
  }

  public NdDevProjectResource getProject() {
    return project;
  }

  public void setProject(NdDevProjectResource project) {
    this.project = project;
  }

}
