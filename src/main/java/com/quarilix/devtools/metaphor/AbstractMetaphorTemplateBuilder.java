package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.NdMetaphorOptionNames;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Builds metaphor templates either into the template's storage container (auto-save on) or as a
 * new folder of template resources (auto-save off). Subclasses supply the host builder and the
 * template folder name.
 */
public abstract class AbstractMetaphorTemplateBuilder extends DefaultRuleOptions
    implements NdMetaphorOptionNames {

  private DecisionGroupMetaphorHost builder;

  private EditorManager getDialogManager() { return getEditorManager(); }
  private NdTemplateManager templateManager;
  private TemplateParser templateParser;
  private NdDevMetaphorOptions metaphorOptions;


  /**
   * Constructor for the AbstractMetaphorTemplateBuilder object
   *
   * @param builderContext   the host builder context
   * @param metaphorOptions  the metaphor options
   */
  public AbstractMetaphorTemplateBuilder(NdAdvisorBuilderContext builderContext, NdDevMetaphorOptions metaphorOptions) {
    super(builderContext);
    // createBuilder runs before metaphorOptions is assigned and before subclass fields are
    // initialized, so an override must rely only on its arguments.
    builder = createBuilder(builderContext, metaphorOptions);
    templateManager =
        builderContext.getProjectManager().getProjectResource().getPromProject().getTemplateManager();
    templateParser = new TemplateParser(templateManager);
    this.metaphorOptions = metaphorOptions;
  }


  /**
   * Gets the location attribute of the AbstractMetaphorTemplateBuilder object
   *
   * @return   The location value
   */
  public NdLocation getLocation() {
    return builder.getDecisionGroupLocation();
  }


  /**
   * Gets the descriptors attribute of the AbstractMetaphorTemplateBuilder object
   *
   * @return   The descriptors value
   */
  public NdDevDecisionGroupBindingDescriptor[] getDescriptors() {
    return builder.getBindingDescriptors();
  }


  /**
   * Returns true if the bindings are kept in a storage container
   *
   * @return   the auto-save option
   */
  public boolean isStorageBacked() {
    // Auto-save decides the mode: storage container when true, binding folders when false.
    return metaphorOptions.isAutoSave();
  }


  /**
   * Returns whether the builder is initialized
   *
   * @return   true if the builder is initialized, else false
   */
  public boolean isDynamicBindings() {
    return builder.isInitialized();
  }


  /**
   * If auto-save is disabled, update the builder's code templates folder name and location. If auto-save is enabled,
   * point the builder at the storage container of the template resource.
   *
   * @param templateResource  the metaphor template resource
   * @exception NdRepositoryException  on repository failure
   */
  public void updateTemplates(NdDevMetaphorTemplateResource templateResource)
      throws NdRepositoryException {
    getProjectManager2().prepareUpdate();
    if (!isStorageBacked()) {
      NdDevProjectFolderResource projectResourceFolder;
      // A storage container's parent is cast directly to a project folder. Other resources walk up
      // to the nearest ancestor project folder, so the resource must sit below one.
      if (templateResource.isStorageContainer()) {
        projectResourceFolder = (NdDevProjectFolderResource) templateResource.getParentResource();
      } else {
        NdDevResource tempFolder = templateResource.getParentResource();
        while (tempFolder != null && !(tempFolder instanceof NdDevProjectFolderResource)) {
          tempFolder = tempFolder.getParentResource();
        }
        projectResourceFolder = (NdDevProjectFolderResource) tempFolder;
      }
      // The new location is the folder's project-relative location plus one component formatted
      // from the template name.
      NdLocation newLocation = projectResourceFolder.getProjectRelativeLocation().appendExternalComponent(
          NdStrings.formatWithOne("CodeTemplatesFolderName", templateResource.getName()));
      builder.setDecisionGroupLocation(newLocation);
      builder.setNameFormat(NdStrings.getString("CodeTemplatesFolderName"));
      // Clearing the resource makes the builder use the location instead of a storage container.
      builder.setResource(null);
    } else {
      builder.setResource(templateResource.getStorageContainer());
    }
    // The dialog is shown in both modes, after the builder is pointed at its target.
    getDialogManager().showEditorDialog2(getBuilderFrame(), templateResource, builder,
        builder.getEditorPanel(), getTemplateFolderName(), true);
  }


  /**
   * Build the binding folders/resources or the template storage object.
   *
   * @param templateResource             the metaphor template resource
   * @exception NdRepositoryException      on repository failure
   * @exception NdTemplateException        on template failure
   * @exception NdDevInnovatorException  on build failure
   */
  public void build(NdDevMetaphorTemplateResource templateResource)
      throws NdRepositoryException, NdTemplateException, NdDevInnovatorException {
    if (isStorageBacked()) {
      bindStorageContainer(templateResource);
    } else {
      createBindingFolders();
    }
  }


  /**
   * Bind the binding xml to the template storage object
   *
   * @param templateResource             the metaphor template resource
   * @exception NdDevInnovatorException  on build failure
   */
  private void bindStorageContainer(NdDevMetaphorTemplateResource templateResource)
      throws NdDevInnovatorException {
    MetaphorManager generator = getBuilderContext().getMetaphorManager();
    NdDevDecisionGroupBindingDescriptor[] descriptors = getDescriptors();
    NdDevTemplateResource templateStorageResource =
        (NdDevTemplateResource) templateResource.getStorageContainer();
    // The template name is read before generating so the descriptors can be bound to it.
    String templateName = templateStorageResource.getTemplate().getReference().toString();
    // Templates are generated from the concatenated binding XML of all descriptors, and only then
    // are the descriptors bound.
    generator.generateTemplates(templateStorageResource, generator.concatenateBindingXml(descriptors));
    generator.addTemplateReferences(descriptors, templateName);
  }


  /**
   * Create the binding folders and resources.
   *
   * @exception NdRepositoryException      on repository failure
   * @exception NdDevInnovatorException  on build failure
   */
  private void createBindingFolders()
      throws NdRepositoryException, NdDevInnovatorException {
    NdLocation startLocation = getLocation();
    NdLocation containerLocation = startLocation.removeLastExternalComponent();
    NdDevResource containingResource = null;
    NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
    // A single-component location lives directly in the project folder. Otherwise its container is
    // found by the location minus its last component.
    if (startLocation.getComponentLength() == 1) {
      containingResource = projectResource.getProjectFolderResource();
    } else {
      containingResource = projectResource.findResourceByLocation(containerLocation);
    }
    // The last component is the base folder name, made unique within the container. For example,
    // "a/b/c" is looked up under "a/b" with base name "c".
    String locationName = startLocation.getComponent(startLocation.getComponentLength() - 1);
    NdTextContent name = getNameManager().generateUniqueName(new NdTextContent(locationName), containingResource);
    NdDevResource projectFolder = new NdDevProjectFolderResource(getResourceManager2());
    projectFolder.setName(name);
    containingResource.addResource(projectFolder);
    // The folder is added and announced before the batched update starts.
    getResourceChannel().fireFlagEvent(this, projectFolder, false);
    NdDevDecisionGroupBindingDescriptor[] descriptors = getDescriptors();
    NdPromTemplate template = null;
    try {
      // beginUpdate is inside the try, so endUpdate in finally always runs, also on failure.
      getResourceChannel().defer();
      for (int i = 0; i < descriptors.length; i++) {
        // Only descriptors flagged to generate code get a template.
        if (descriptors[i].isGenerateCode()) {
          // Template content is parsed with a UTF-8 XML declaration placed in front of it.
          String templateXml = "<?xml version='1.0' encoding='UTF-8'?>\n" + descriptors[i].getTemplateContent();
          template = (NdPromTemplate) templateParser.parseTemplate(templateXml);
          NdPromProject templateProject = template.getProject();
          template.setTemplateManagementProperties(
              templateProject.getManagementPropertiesManager().createInnovatorManagementProperties(2, templateProject));

          NdDevResource templateResource = getResourceManager2().getResourceFactory().createResource(template);
          projectFolder.addResource(templateResource);
          getResourceChannel().fireFlagEvent(this, templateResource, false);
          // The descriptor is repointed to the new template's repository reference.
          descriptors[i].getTemplateReference().setReference(template.getReference());
        }
      }
    } catch (NdInvalidTemplateException e) {
      // Template and repository errors are wrapped. The folder and any templates already added
      // stay in place.
      throw new NdDevInnovatorException(e);
    } catch (NdTemplateException e) {
      throw new NdDevInnovatorException(e);
    } catch (NdRomException e) {
      throw new NdDevInnovatorException(e);
    } finally {
      getResourceChannel().flushDeferred();
    }
  }


  /**
   * Gets the templateFolderName attribute of the AbstractMetaphorTemplateBuilder object
   *
   * @return   The templateFolderName value
   */
  protected abstract String getTemplateFolderName();


  /**
   * Create the binding builder.
   *
   * @param context          the host builder context
   * @param metaphorOptions  the metaphor options
   * @return                the builder associated with this object.
   */
  protected abstract DecisionGroupMetaphorHost createBuilder(NdAdvisorBuilderContext context, NdDevMetaphorOptions metaphorOptions);

}
