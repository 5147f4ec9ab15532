/*
 * Presents a repository instance, or a structured instantiation, as a node in the development
 * resource tree. Naming, children and most state queries are handed to an inner element resource,
 * which is built in each constructor and again on clone and is dropped by dispose.
 * refreshReference can also build a linked resource. It is kept inside a container resource that
 * is held only through a cache-managed weak reference and is read by getLinkedResource,
 * isUpToDate, lookupSubResourceAtInternalLocation and dispose. Label, icon, entity type, help and
 * editor choices depend on whether applets are licensed and on the exact instance name.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.objects.base.CacheManager;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntity;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.util.NdDevRepositoryLocator;

import java.awt.Image;
import java.util.Hashtable;

/**
 * This is the NdDevInnovatorInstanceFileResource class. This is a Classic Rules instance file. If this is a decision table instance
 * file or a decision tree instance file, then its behavior will be modified as appropriate using the metaphor mechanism.
 **/

public class NdDevInnovatorInstanceFileResource extends NdDevDistinguishedInnovatorResource implements NdDevInnovatorInstanceResource,
    InstanceFileSupport {

  /**
   * Changed only through setReady; no other code in this class reads it.
   */
  private boolean ready;
  /**
   * Created by initElement and set to null by dispose; the null checks in the delegating methods
   * keep calls made after dispose from failing.
   */
  private InstanceElementResource elementResource;
  /**
   * Weak reference to a ContainerResource whose first child is the linked resource. The referent
   * may already have been released, so every reader checks get() for null.
   */
  private WeakTextReference resourceRef;
  /**
   * Set to false when refreshReference creates a linked resource; isUpToDate turns it back to true
   * once that reference or its referent is gone.
   */
  private boolean upToDate;

  public NdDevInnovatorInstanceFileResource(NdDevResourceManager resourceManager, NdPromInstance promInstance) {
    super(resourceManager, promInstance);
    // Runs after the superclass constructor, so if that constructor calls an override in this
    // class, elementResource is still null and the null branches apply.
    initElement(promInstance);
  }

  public NdDevInnovatorInstanceFileResource(NdDevResourceManager resourceManager, NdStructuredInstance instantiation) {
    super(resourceManager, instantiation);
    initElement(instantiation);
  }

  public boolean isLoadingPossiblySlow() {
    return true;
  }

  protected void loadResources() {
    // This resource keeps no child list of its own; loading, adding and listing children all go to
    // the element resource.
    elementResource.getResources();
  }

  private void initElement(NdInstantiationElement element) {
    // A new element resource has no linked resource yet, hence the reset. The parent link is what
    // lets the inner class reach this object for images, help and the display path.
    upToDate = true;
    elementResource = new InstanceElementResource(getResourceManager(), element);
    elementResource.setParentResource(this);
  }

  public NdInstantiation getInstantiation() {
    NdInstantiationElement instElement = getInstantiationElement();
    // Any element that is not an NdInstantiation yields null, so getInstance can return null as
    // well.
    if (instElement instanceof NdInstantiation) {
      return (NdInstantiation) instElement;
    } else {
      return null;
    }
  }

  public NdPromInstance getInstance() {
    // A null instantiation passes through the cast as null, which the image, comment and property
    // methods check for.
    return (NdPromInstance) getInstantiation();
  }

  public NdDevInstantiationElementResource getElementResource() {
    return elementResource;
  }

  public NdInstantiationElement getInstantiationElement() {
    if (elementResource == null) {
      return null;
    }
    return elementResource.getInstantiationElement();
  }

  public String getInstanceName() {
    if (elementResource == null) {
      return null;
    }
    return elementResource.getInstanceName();
  }

  public void refresh() {
    if (elementResource == null) {
      return;
    }
    // The element refreshes first so its updated name is ready. The finally block clears the
    // synchronizing flag even if setName throws.
    elementResource.refresh();
    try {
      setSynchronizingWrappedObject(true);
      setName(elementResource.getName());
    } finally {
      setSynchronizingWrappedObject(false);
    }
  }

  public void refreshElement() {
    if (elementResource != null) {
      elementResource.populateChildren();
    }
  }

  public boolean isReadOnly4() {
    if (elementResource == null) {
      return false;
    }
    // True as soon as any child instance resource reports read-only. With no such children, the
    // result is false.
    NdDevResource[] resources = elementResource.getResources(NdDevInnovatorInstanceResource.class);
    for (int idx = 0; idx < resources.length; ++idx) {
      if (((NdDevInnovatorInstanceResource) resources[idx]).isReadOnly4()) {
        return true;
      }
    }
    return false;
  }

  public boolean isExternal() {
    if (elementResource == null) {
      return false;
    }
    return elementResource.isExternal();
  }

  public void setExternal(boolean external) {
    if (elementResource == null) {
      return;
    }
    elementResource.setExternal(external);
  }

  public void dispose() {
    super.dispose();
    // Dispose the inner element before dropping it, so its own children are released.
    if (elementResource != null) {
      elementResource.dispose();
      elementResource = null;
    }
    // The linked container is disposed only if the cache has not already released it.
    if (resourceRef != null) {
      NdDevResource resource = (NdDevResource) resourceRef.get();
      if (resource != null) {
        resource.dispose();
      }
    }
  }

  public void setWrappedObject(Object object) {
    super.setWrappedObject(object);
    if (elementResource != null) {
      // Keeps the inner element wrapping the same object as this resource.
      elementResource.setWrappedObject(object);
    }
  }

  public String getLabel() {
    // When applets are not licensed, the IDE template name is appended. For example, label "Rates"
    // and template name "Pricing" give "Rates : Pricing"; a null template name leaves the plain
    // label.
    if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
      String tplName = getIdeTemplateName();
      if (tplName != null) {
        return super.getLabel() + " : " + tplName;
      }
    }
    return super.getLabel();
  }

  public String getEntityType() {
    return "instanceFile";
  }

  protected String getImageBaseName() {
    // The icon name comes from the ROM item's type, subtype and content type. "InstanceFile" is
    // used only when there is no instance.
    NdRomSchemaSupport romSchema = getResourceManager().getBuilderContext().getRepositories().getRomSchemaSupport();
    NdPromInstance instance = getInstance();
    if (instance != null) {
      NdPromItem romItem = instance.getItem();
      return NdDevRepositoryItemSupport.getItemLabel(romSchema.getType(romItem), romSchema.getSubType(romItem), romSchema
          .getContentType(romItem));
    } else {
      return "InstanceFile";
    }
  }

  protected String getOverlayImageBaseName() {
    // Only unlicensed environments show the instance overlay on the icon.
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return null;
    }
    return "InstanceOverlay";
  }

  /**
   * Static and keyed by the source image, so a filtered copy is reused by every instance.
   * Hashtable rejects null keys, which is why createFilteredImage skips the lookup for a null
   * image.
   */
  private static Hashtable filteredImageCache = new Hashtable();

  protected Image createFilteredImage(Image image) {
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return image;
    }
    // A null image is returned as is. Otherwise the first request fills the cache with a copy
    // tinted using the text background and deep blue palette colours.
    Image filteredImage = image;
    if (image != null) {
      filteredImage = (Image) filteredImageCache.get(image);
      if (filteredImage == null) {
        filteredImage = NdImageMaker.createRGBFilteredImage(image, ColorPalette.textBackground, ColorPalette.deepBlue);
        filteredImageCache.put(image, filteredImage);
      }
    }
    return filteredImage;
  }

  public String getLocalizedEntityType() {
    // Only a licensed environment maps the three template names to specific labels. Every other
    // case, including unlicensed use, gets the generic instance-file string.
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      String instName = getInstanceName();
      if ("Decision Table Template".equals(instName)) {
        return NdStrings.get("DecisionTable");
      } else if ("Decision Tree Template".equals(instName)) {
        return NdStrings.get("DecisionTree");
      } else if ("Score Model Template".equals(instName)) {
        return NdStrings.get("ScoreModel");
      }
    }
    return NdStrings.get("instanceFile");
  }

  public String getHelpBaseName() {
    // Names are matched exactly with equals on the literal, so a null name, for instance after
    // dispose, falls through to "InstanceEditor".
    String instName = getInstanceName();
    if ("Decision Table Template".equals(instName)) {
      return "DecisionTableEditor";
    } else if ("Decision Tree Template".equals(instName)) {
      return "DecisionTreeEditor";
    } else if ("Decision Graph Template".equals(instName)) {
      return "DecisionGraphEditor";
    } else if ("Score Model Template".equals(instName)) {
      return "ScoreModelEditor";
    } else if ("Query Template".equals(instName)) {
      return "SearchEditor";
    } else if ("Verification Template".equals(instName)) {
      return "VerificationEditor";
    } else if ("Comparison Template".equals(instName)) {
      return "ComparisonQueryEditor";
    } else if ("XML Template".equals(instName)) {
      return "XmlContentEditor";
    } else if ("Filter Template".equals(instName)) {
      return "FilterEditor";
    } else if ("Ruleflow Template".equals(instName)) {
      return "RuleflowInstanceEditor";
    } else {
      return "InstanceEditor";
    }
  }

  /**
   * Cached after the first lookup and not reset in this class, so a later change to the instance
   * name or the debug property does not change the editor.
   */
  private String editorClassName = null;

  /** Metaphor instance files use the metaphor's instance editor unless disabled by a debug property. */
  public String getEditorClassName() {
    if (elementResource == null) {
      return null;
    }
    if (editorClassName == null) {
      String instanceName = null;
      // A failure while reading the name is ignored and the name stays null.
      try {
        instanceName = getInstanceName();
      } catch (NdInstantiationRuntimeException e) {
      }
      NdAdvisorBuilderContext context = getResourceManager().getBuilderContext();
      // The debug property defaults to false, so metaphor families use their own instance editor
      // unless the property is set to true.
      if (NdMetaphorSupport.isMetaphorFamily(instanceName) && //
          !context.getProperties().getBooleanProperty("debug.instanceEditor.metaphor", false)) {
        editorClassName = NdDevMetaphorResourceEditorSupport.getInstanceEditorClassName(instanceName, this);
      }
      // The superclass editor is also used when metaphor support returns no class name.
      if (editorClassName == null) {
        editorClassName = super.getEditorClassName();
      }
    }
    return editorClassName;
  }

  protected void syncNameContent() {
    String name = null;
    try {
      // With a ROM item, any localized name is written into the instance first, and the item's
      // display name becomes the resource name. Without an item, the instance's own name is used.
      NdPromItem item = getInstance().getItem();
      if (item != null) {
        if (isNameLocalized()) {
          getInstance().setName(getLocalizationStringName());
        }
        name = item.getDisplayName();
      } else {
        name = getInstance().getName();
      }
    } catch (NdRomException e) {
      // A ROM failure still gives the resource a name: a localized error text in angle brackets.
      name = "<" + NdStrings.get("ErrorWhileLoadingRomItemDisplayName") + ">";
    }
    setName(name);
  }

  protected void syncWrappedObjectName(NdTextContent textContent) {
    // A localized name takes precedence over the edited text when the name is written back to the
    // instance.
    if (isNameLocalized()) {
      getInstance().setName(getLocalizationStringName());
    } else {
      getInstance().setName(textContent.toString());
    }
  }

  public void clearResources() {
    super.clearResources();
    if (elementResource != null) {
      elementResource.clearResources();
    }
  }

  public void addResource(NdDevResource resource) {
    // The tree-editing methods here do nothing once dispose has cleared the element resource.
    if (elementResource != null) {
      elementResource.addResource(resource);
    }
  }

  public synchronized void insertResourceAt(NdDevResource resource, int index) {
    if (elementResource != null) {
      elementResource.insertResourceAt(resource, index);
    }
  }

  public synchronized void removeResource(NdDevResource resource) {
    if (elementResource != null) {
      elementResource.removeResource(resource);
    }
  }

  public void setChildResources(NdDevResource[] resources) {
    if (elementResource != null) {
      elementResource.setChildResources(resources);
    }
  }

  public NdDevResource[] getLoadedResources() {
    if (elementResource != null) {
      return elementResource.getLoadedResources();
    }
    // After dispose, the shared empty array is returned instead of null.
    return NdDevResource.NO_RESOURCES;
  }

  public boolean hasChildrenResources(Class resourceClass) {
    if (elementResource == null) {
      return false;
    }
    // For instance children, the answer comes from the element count of the instantiation element,
    // without loading child resources. Other classes are left to the superclass.
    if (resourceClass == NdDevInnovatorInstanceResource.class) {
      if (getInstantiationElement().getElements().length > 0) {
        return true;
      } else {
        return false;
      }
    }
    return super.hasChildrenResources(resourceClass);
  }

  public boolean canContainResourceClass(Class resourceClass) {
    if (elementResource != null) {
      return elementResource.canContainResourceClass(resourceClass);
    }
    return false;
  }

  public NdDevResource lookupSubResourceAtInternalLocation(NdLocation location) {
    NdDevResource resource = super.lookupSubResourceAtInternalLocation(location);
    // If the location is not found under this resource, the search is retried under the linked
    // resource's container with the first component removed. For example, [a, b, c] is retried as
    // [b, c]; a single-component location is not retried.
    if (resource == null) {
      NdDevResource link = getLinkedResource();
      if (link != null) {
        int length = location.getComponentLength();
        if (length > 1) {
          String[] components = location.getComponents();
          String[] newComponents = new String[length - 1];
          System.arraycopy(components, 1, newComponents, 0, length - 1);
          NdLocation newLocation = NdLocationFactory.createInternalLocation(newComponents);
          resource = link.getParentResource().lookupSubResourceAtInternalLocation(newLocation);
        }
      }
    }
    return resource;
  }

  /**
   * The root element of this file. Its parent is set by initElement, so icon, filtering, help,
   * lookup flags and display path all come from the outer resource, and its element path is empty.
   */
  class InstanceElementResource extends NdDevInstantiationElementResource {
    InstanceElementResource(NdDevResourceManager resourceManager, NdInstantiationElement element) {
      super(resourceManager, element);
    }

    public NdDevResource getOuterResource() {
      return NdDevInnovatorInstanceFileResource.this;
    }

    public boolean isFastLookupAllowed() {
      return getParentResource().isFastLookupAllowed();
    }

    public boolean isFastLookupAllowedOnChildren() {
      return getParentResource().isFastLookupAllowedOnChildren();
    }

    public String getImageBaseName() {
      return getParentResource().getImageBaseName();
    }

    public Image createFilteredImage(Image image) {
      return getParentResource().createFilteredImage(image);
    }

    public String getHelpBaseName() {
      return getParentResource().getHelpBaseName();
    }

    public String getElementPath() {
      return "";
    }

    public String getDisplayPath() {
      return getParentResource().getDisplayPath();
    }
  }

  /**
   * Holds the linked resource. It reports the outer resource as its parent and project, so the
   * link resolves there without being added to this resource's child list.
   */
  class ContainerResource extends NdDevResource {

    protected ContainerResource(NdDevResourceManager resourceManager) {
      super(resourceManager);
    }

    protected ContainerResource(NdDevResourceManager resourceManager, String name) {
      super(resourceManager, name);
    }

    protected ContainerResource(NdDevResourceManager resourceManager, String name, Image image) {
      super(resourceManager, name, image);
    }

    protected ContainerResource(NdDevResourceManager resourceManager, Object wrappedObject) {
      super(resourceManager, wrappedObject);
    }

    public NdDevProjectResource getProject() {
      return NdDevInnovatorInstanceFileResource.this.getProject();
    }

    public NdDevResource getParentResource() {
      return NdDevInnovatorInstanceFileResource.this;
    }

    public NdDevRepositoryLocator getRepositoryConnectionGUID() {
      return getResourceManager().getRepositoryConnection().getConnectionGUID();
    }
  }

  /**
   * Set and cleared only by refreshReference, so a nested call made while the link is being
   * rebuilt returns at once.
   */
  private boolean syncing;

  public void refreshReference() {
    // guards against re-entrant calls
    if (syncing) {
      return;
    }
    syncing = true;
    try {
      NdDevResource linkResource = getLinkedResource();
      // The old link is removed from its container before the reference is dropped.
      if (linkResource != null) {
        linkResource.getParentResource().removeResource(linkResource);
      }
      resourceRef = null;
      NdPromInstance promInstance = getInstance();
      // A link is built only when there is an instance, and the factory may still return null,
      // leaving resourceRef null.
      linkResource = promInstance == null ? null : getResourceManager().getResourceFactory().createLinkedResource(this, promInstance);
      if (linkResource != null) {
        // upToDate goes false only when a new link exists. The container is referenced solely
        // through the cache manager, so it can be released later.
        upToDate = false;
        ContainerResource containerResource = new ContainerResource(getResourceManager());
        containerResource.addResource(linkResource);
        resourceRef = CacheManager.getInstance().createReference(containerResource);
      }
    } finally {
      syncing = false;
    }
  }

  public NdDevResource getLinkedResource() {
    // Returns the container's first child; null when there is no reference, the container has been
    // released, or it is empty.
    if (resourceRef != null) {
      NdDevResource resource = (NdDevResource) resourceRef.get();
      if (resource != null) {
        NdDevResource[] resources = resource.getResources();
        if (resources.length > 0) {
          return resources[0];
        }
      }
    }

    return null;
  }

  public void setUpToDate(boolean upToDate) {
    this.upToDate = upToDate;
  }

  public boolean isUpToDate() {
    // Stays false only while the linked container is still alive. Once the reference is gone or
    // released, the flag becomes true and stays so until set again.
    if (!upToDate) {
      if (resourceRef != null) {
        if (((NdDevResource) resourceRef.get()) == null) {
          upToDate = true;
        }
      } else {
        upToDate = true;
      }
    }
    return upToDate;
  }

  private NdDevInstantiationModelListener modelListener;

  public NdDevInstantiationModelListener getModelListener() {
    // Synthetic resources get no listener. For others, the listener is created lazily and retain()
    // is called on every request, so each caller adds one retain.
    if (isSynthetic()) {
      return null;
    }
    if (modelListener == null) {
      modelListener = new NdDevInstantiationModelListener(this);
    }
    modelListener.retain();
    return modelListener;
  }

  /**
   * Package-private; clone uses it to keep the copy from sharing the original's listener.
   */
  void setModelListener(NdDevInstantiationModelListener listener) {
    modelListener = listener;
  }

  NdDevInstantiationModelListener peekModelListener() {
    return modelListener;
  }

  /** Override to get nicer name */
  public String getDisplayName() {
    // ROM entry display names are used only for repository instances; a ROM error falls back to
    // the superclass name.
    if (getWrappedObject() instanceof NdPromInstance) {
      NdRomEntry romEntry = getRomEntry();
      if (romEntry != null) {
        try {
          return romEntry.getDisplayName();
        } catch (NdRomException e) {
        }
      }
    }
    return super.getDisplayName();
  }

  /** Set comment */
  protected void syncWrappedObjectComment(NdTextContent textContent) {
    // Comments are copied to and from the instance only when it exists; otherwise nothing happens.
    if (getInstance() != null) {
      getInstance().setComment(textContent.toString());
    }
  }

  protected void syncCommentsContent() {
    if (getInstance() != null) {
      setComments(getInstance().getComment());
    }
  }

  protected Object cloneWrappedObject() {
    // The copy is made from the element held by the inner element resource.
    return getInstantiationElement().clone();
  }

  private boolean unlocked = false;

  public boolean isUnlocked() {
    return unlocked;
  }

  public void setUnlocked(boolean unlocked) {
    this.unlocked = unlocked;
  }

  public Object clone() {
    NdDevInnovatorInstanceFileResource clonedResource = (NdDevInnovatorInstanceFileResource) super.clone();

    // The copy gets its own element resource built from its wrapped object, which must be an
    // NdPromInstance or null. The listener and link are cleared so the copy shares neither with
    // the original.
    clonedResource.initElement((NdPromInstance) clonedResource.getWrappedObject());
    clonedResource.setModelListener(null);
    clonedResource.resourceRef = null;
    clonedResource.upToDate = true;

    return clonedResource;
  }

  public boolean isUndoSupported(int type) {
    boolean ret = false;
    // Only the request type 2 can be undone. Metaphor families qualify only for decision graph or
    // ruleflow instances; all other instances qualify.
    if (type == 2) {
      if (NdMetaphorSupport.isMetaphorFamily(getInstanceName())) {
        if (NdMetaphorSupport.isDecisionGraphInstance(getInstantiationElement())
            || NdMetaphorSupport.isRuleflowInstance(getInstantiationElement())) {
          ret = true;
        }
      } else {
        ret = true;
      }
    }

    return ret;
  }

  public int getNameFlags() {
    return 7;
  }

  public String getCustomIllegalNameCharacters() {
    // Illegal name characters come from the template manager, so names follow the template
    // engine's internal rules.
    return NdTemplateManager.getIllegalInternalNameCharacters();
  }

  /** This resource can be transferred */
  public boolean isTransferable() {
    return true;
  }

  public String getIdeTemplateName() {
    // Any template or instantiation failure gives null, which makes getLabel show the plain label.
    try {
      NdInstantiationElement element = (NdInstantiationElement) getWrappedObject();
      NdTemplate template = element.getTemplate();
      if (template == null) {
        return null;
      }
      return template.getIdeName();
    } catch (NdTemplateException e) {
      return null;
    } catch (NdInstantiationRuntimeException e) {
      return null;
    }
  }

  public NdDevTemplateResource getTemplateResource() {
    NdInstantiation instantiation = getInstantiation();
    // The template resource is resolved through the project by reference; a null reference gives
    // null.
    NdRepositoryItemReference templateRef = (NdRepositoryItemReference) instantiation.getTemplateElementReference();
    if (templateRef == null) {
      return null;
    }
    NdDevProjectResource rproject = getProject();
    return (NdDevTemplateResource) rproject.lookupResourceByReference(templateRef);
  }

  public boolean isEntryManagementPropertiesCapable() {
    // Entry-management properties are offered only for storage containers.
    return isStorageContainer();
  }

  public boolean isInstanceManagementPropertiesCapable() {
    return true;
  }

  public NdInstantiation getInstanceManagementProperties() {
    NdInstantiation result = null;
    // Null when there is no instance. A ROM error is logged and null is returned.
    if (isInstanceManagementPropertiesCapable() && getInstance() != null) {
      try {
        result = getInstance().getInstanceManagementProperties();
      } catch (NdRomException e) {
        logException(e);
      }
    }
    return result;
  }

  public boolean isEntityContentManagementPropertiesCapable() {
    return true;
  }

  public NdInstantiationElement getEntityContentManagementProperties() {
    NdInstantiationElement result = null;
    NdPromInstance promInstance = getInstance();
    // Null when there is no instance or no resolved entity. A ROM error is logged and null is
    // returned.
    if (promInstance != null) {
      try {
        NdPromEntity entity = promInstance.getResolvedEntity();
        if (entity != null) {
          result = entity.getEntityManagementProperties();
        }
      } catch (NdRomException e) {
        logException(e);
      }
    }
    return result;
  }
  

  protected static class TemplateReferenceField extends NdDevReferenceResourceField {
    /**
     * Reads the template reference from the file's instantiation.
     */
    public NdRepositoryItemReference getReferenceValue(NdDevResource resource) {
      NdDevInnovatorInstanceFileResource fileResource = (NdDevInnovatorInstanceFileResource) resource;
      return (NdRepositoryItemReference) fileResource.getInstantiation().getTemplateElementReference();
    }

    public void setReference(NdDevResource resource, NdRepositoryItemReference reference) {
    }
  }

  public static final NdDevReferenceResourceField templateReferenceField = new TemplateReferenceField();

  /**
   * The editable fields are name, comments and template reference, shared by all instances as one
   * static array.
   */
  private static final NdDevResourceField[] resourceFields = new NdDevResourceField[] {
      NdDevInnovatorInstanceFileResource.FIELD_NAME, NdDevInnovatorInstanceFileResource.FIELD_COMMENTS,
      NdDevInnovatorInstanceFileResource.templateReferenceField};

  public NdDevResourceField[] getFields() {
    return resourceFields;
  }

  /**
   * Indicates whether the resource is fully initialized.
   */
  public boolean isReady() {
    return ready;
  }

  /**
   * Sets the ready flag.
   */
  public void setReady(boolean ready) {
    this.ready = ready;
  }

}
