/*
 * Builds NdDevVisualInstanceEditorPane objects for the editors. Every overload ends in one of two
 * pane constructors: one takes an instance file resource with its application path, the other an
 * instantiation with a root path and optional diff target info. All panes share one web
 * application context, registered at CONTEXT_PATH in the web application container and kept in a
 * static field.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationContainerFactory;
import com.quarilix.web.NdWebApplicationContext;
import com.quarilix.web.NdWebApplicationSessionException;

public class NdDevVisualInstanceEditorPaneFactory {
  
  /**
   * Context path under which the pane application is registered in the container; every pane is
   * created on it.
   */
  private static final String CONTEXT_PATH = "/visualinstanceeditor";
  /**
   * Set by the first successful getWebApplicationContext call and never cleared afterwards.
   */
  private static NdWebApplicationContext webApplicationContext;
  
  /**
   * Passes forceEditMode as true exactly when the resource is not read-only, so a read-only file
   * opens in a pane that is not forced into edit mode.
   */
  public static NdDevVisualInstanceEditorPane createPane(NdAdvisorBuilderContext builderContext, NdDevInnovatorInstanceFileResource resource, String applicationPath) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return createPane(builderContext, resource, applicationPath, !resource.isReadOnly());
  }
  
  /**
   * The container context is fetched, and registered if needed, before the pane is built, so a
   * registration failure surfaces here as NdWebApplicationContainerException.
   */
  public static NdDevVisualInstanceEditorPane createPane(NdAdvisorBuilderContext builderContext, NdDevInnovatorInstanceFileResource resource, String applicationPath, boolean forceEditMode) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return new NdDevVisualInstanceEditorPane(
        getWebApplicationContext(), 
        builderContext, 
        resource,
        applicationPath, 
        forceEditMode
    );
  }
  
  /**
   * The diff target info may be null; every overload without an info argument passes null here.
   */
  public static NdDevVisualInstanceEditorPane createInstantiationPane(NdAdvisorBuilderContext builderContext, NdInstantiation inst, String rootPath, NdPromDiffQueryResultsTargetInfo info, boolean forceEditMode) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return new NdDevVisualInstanceEditorPane(getWebApplicationContext(), builderContext, inst, rootPath, info, forceEditMode);
  }
  
  public static NdDevVisualInstanceEditorPane createProjectInstantiationPane(NdAdvisorBuilderContext builderContext, NdPromProject promProject, NdInstantiation inst, String rootPath, boolean forceEditMode) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return createInstantiationPane(builderContext, inst, rootPath, null, forceEditMode);
  }

  /**
   * Same pane as the five-argument form with no diff target info.
   */
  public static NdDevVisualInstanceEditorPane createInstantiationPane(NdAdvisorBuilderContext builderContext, NdInstantiation inst, String rootPath, boolean forceEditMode) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return createInstantiationPane(builderContext, inst, rootPath, null, forceEditMode);
  }
  
  /*
   * The names under which the editors ask for these panes: createEditorPane and create for an
   * instantiation or instance file pane, createProviderEditorPane for a provider's properties.
   */
  public static NdDevVisualInstanceEditorPane createEditorPane(NdAdvisorBuilderContext builderContext, NdInstantiation inst, String rootPath, NdPromDiffQueryResultsTargetInfo info, boolean forceEditMode) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return createInstantiationPane(builderContext, inst, rootPath, info, forceEditMode);
  }

  public static NdDevVisualInstanceEditorPane createEditorPane(NdAdvisorBuilderContext builderContext, NdInstantiation inst, String rootPath, boolean forceEditMode) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return createInstantiationPane(builderContext, inst, rootPath, null, forceEditMode);
  }

  public static NdDevVisualInstanceEditorPane createEditorPane(NdAdvisorBuilderContext builderContext, NdDevInnovatorInstanceFileResource resource, String applicationPath) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return createPane(builderContext, resource, applicationPath);
  }

  public static NdDevVisualInstanceEditorPane create(NdAdvisorBuilderContext builderContext, NdInstantiation inst, String rootPath, NdPromDiffQueryResultsTargetInfo info, boolean forceEditMode) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return createInstantiationPane(builderContext, inst, rootPath, info, forceEditMode);
  }

  public static NdDevVisualInstanceEditorPane createProviderEditorPane(NdAdvisorBuilderContext builderContext, NdInstantiation inst, String rootPath, boolean forceEditMode) throws NdWebApplicationContainerException, NdWebApplicationSessionException {
    return createInstantiationPane(builderContext, inst, rootPath, null, forceEditMode);
  }

  /**
   * Registers the pane application at start, so the first pane opens without that delay.
   */
  public static void initialize() throws NdWebApplicationContainerException {
    getWebApplicationContext();
  }

  /**
   * Synchronized, so concurrent first calls register the context only once. If addContext throws,
   * the field stays null and the next call tries again.
   */
  public static synchronized NdWebApplicationContext getWebApplicationContext() throws NdWebApplicationContainerException {
    if (webApplicationContext == null) {
      webApplicationContext = NdWebApplicationContainerFactory.getWebApplicationContainer().addContext(CONTEXT_PATH);
    }
    return webApplicationContext;
  }
  
}
