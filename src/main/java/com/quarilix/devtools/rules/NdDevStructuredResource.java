/*
 * Edits a structured rule resource, a class or object, whose text content is loaded lazily and
 * whose children combine its own properties with inherited features. Reading the text calls the
 * abstract loadContent when the weakly held content is gone, and setTextContent hands edits to the
 * abstract applyTextContent, with one flag keeping the two from re-entering each other.
 * loadResources and invalidateInheritedResources run refreshInheritedResources, which removes
 * inherited children and inserts fresh ones at the front. These come from a BOM class named by the
 * content, or else from a matching class resource. Any change to the children drops the
 * property-name cache that getPropertyByName rebuilds.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalMember;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.objects.java.NdCollection;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.util.NdBaseObject;

import java.util.Hashtable;
import java.util.Vector;

public abstract class NdDevStructuredResource extends NdDevSrlResource {

  /**
   * getTextContent treats a null result from this reference as a reason to load the content again.
   */
  private WeakTextReference contentRef;
  /**
   * True while loadContent or applyTextContent runs, so that setTextContent called from inside
   * them only stores the reference and a second load never starts.
   */
  private boolean contentLoading2;
  /**
   * Maps each property name to its property; it is built by getPropertyByName and set to null by
   * every method here that changes or reloads the children.
   */
  private Hashtable propertyCache;
  
  protected NdDevStructuredResource(NdDevResourceManager resourceManager, Object wrappedObject) {
    super(resourceManager, wrappedObject);
  }
  
  public boolean isWatchable() {
    return true;
  }

  public boolean isBreakable() {
    // Resources stored in a template cannot take breakpoints.
    return !isContainedByTemplate();
  }

  public BreakpointBase newBreakpoint() {
    return new BreakpointEventRule(this);
  }

  private NdSourcePosition nameSourcePosition() {
	  return getResourceManager().getSourceContext().getSourcePositions().locateField(this, TYPE_FIELD);
  }
  
  private NdSourcePosition initializerSourcePosition() {
	  return getResourceManager().getSourceContext().getSourcePositions().locateField(this, initializerField);
  }
  
  /**
   * The type field's position is tested before the initializer's, so the first range that contains
   * the position decides; anything else goes to the superclass.
   */
  public NdDevResourceField getNameFieldAt(NdSourcePosition position) {
	  if (isPositionContained(nameSourcePosition(), position)) {
		  return TYPE_FIELD;
	  }
	  
	  if (isPositionContained(initializerSourcePosition(), position)) {
		  return initializerField;
	  }
	  
	  return super.getNameFieldAt(position);
  }

  public NdSourcePosition getFieldPosition(NdDevResourceField field) {	  
	  if (field == TYPE_FIELD) {
		  return nameSourcePosition();
	  } 
	  
	  if (field == initializerField) {
		  return initializerSourcePosition();
	  }
	  
	  return super.getFieldPosition(field);
  }
  
  protected abstract void loadContent();
    
  /**
   * The result can still be null, when a load is already under way or loadContent stored nothing.
   */
  public NdTextContent getTextContent() {
    NdTextContent content = fetchWeakReferencedNdTextContent(contentRef);
    if (content == null && !contentLoading2) {
      /* Content is loaded on demand: */
      try {
        contentLoading2 = true;
        loadContent();
        // Read again because contentRef is private and only setTextContent replaces it, so
        // loadContent must call it for a value to appear here.
        content = fetchWeakReferencedNdTextContent(contentRef);
      } finally {
        contentLoading2 = false;
      }
    }
    
    return content;
  } 
  
  public void setTextFromString(String s) {
    setTextContent(new NdTextContent(s));
  }
 
  protected abstract void applyTextContent(NdTextContent newContent);
  
  public void setTextContent(NdTextContent newContent) {
    // The reference is replaced before applying, so a getTextContent call made during
    // applyTextContent already sees the new content.
    contentRef = createWeakReferenceToNdTextContent(newContent);
    
    if (!contentLoading2) {
      /* Apply the content, unless this call comes from loading or applying it */
      try {
        contentLoading2 = true;
        applyTextContent(newContent);
      } finally {
        contentLoading2 = false;
      }
    }
  }
  
  /**
   * Shared filter that keeps every resource except feature resources.
   */
  private static NdDevResourceFilter nonFeatureFilter = new NdDevResourceFilter() {
    public boolean isResourceAllowed(NdDevResource resource) {
      return !(resource instanceof NdDevFeatureResource);
    }
  };
  
  protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource newResource) {
    // This compares exact classes, not instanceof: only an NdDevSrlPropertyResource itself is
    // positioned among the feature children, and any other resource, subclasses included, is
    // positioned among the non-feature ones.
    if (newResource.getClass() == NdDevSrlPropertyResource.class) {
      return getResources(NdDevFeatureResource.class);
    }
    return NdDevResourceManager.filterResources(nonFeatureFilter, getResources());
  }
  
  /**
   * Links the initializer text to getTextContent and setTextContent; on compilation its text is
   * checked as a rule set.
   */
  static protected class InitializerResourceField extends NdDevTextResourceField {
  
    protected InitializerResourceField() {
      super("initializer");
    }

    public NdTextContent getFieldValue(NdDevResource res) {
      return ((NdDevStructuredResource)res).getTextContent();
    }
    
    public void setFieldValue(NdDevResource res, NdTextContent newValue) {
      ((NdDevStructuredResource)res).setTextContent(newValue);
    }
    
    public void compileValue(RuleSourceCompiler compiler, String text) throws NdCompilationException {
      compiler.validateRuleSet(text);
    }
    
    public boolean isMultiline() {
      return true;
    }
    
  }
   
  public static final NdDevTextResourceField initializerField
    = new InitializerResourceField();

  /**
   * The fixed field order returned by getFields: name, comments, type, initializer.
   */
  private static final NdDevResourceField[] ownFields = {
      NdDevStructuredResource.FIELD_NAME,
      NdDevStructuredResource.FIELD_COMMENTS,
      NdDevStructuredResource.TYPE_FIELD,
      NdDevStructuredResource.initializerField 
  };
 
  public NdDevResourceField[] getFields() {
    return ownFields;
  }
  
  public void clearResources() {
    // This method, insertResourceAt and removeResource each drop the cache before changing
    // children, so the next getPropertyByName rebuilds it from the new list.
    propertyCache = null;
    super.clearResources();
  }
  
  public void insertResourceAt(NdDevResource resource, int index) {
    propertyCache = null;
    super.insertResourceAt(resource, index);
  }

  public void removeResource(NdDevResource resource) {
    propertyCache = null;
    super.removeResource(resource);
  }
  
  /**
   * Adds the given properties in array order after clearing the children; it shares this object's
   * lock with refreshInheritedResources and the property filters.
   */
  public synchronized void replaceProperties(NdDevPropertyResource[] newResourceList) {
    clearResources();
    for (int i = 0; i < newResourceList.length; i += 1) {
      addResource(newResourceList[i]);
    }
  }

  /** Another name for replaceProperties. */
  public void setProperties(NdDevPropertyResource[] newResourceList) {
    replaceProperties(newResourceList);
  }

  /**
   * @return the content, unless it is missing or empty or this resource
   * is an external interface; null otherwise
   */
  private NdTextContent getEditableContent() {
    NdTextContent c = getContent();
    // The empty-content placeholder counts as no type, exactly like null.
    if (c != null && !c.equals(DevTypeIcons.emptyContent) && !(this instanceof NdDevExternalInterfaceResource)) {
      return c;
    }
    return null;
  }
  
  /**
   * @return the class name held by the content, with a collection display
   * name turned into its collection name. Null if there is none.
   */
  private String getCollectionName() {
	  String cname;
	  NdTextContent c = getEditableContent();
	  if (c != null && c.hasText()) {
		  cname = c.toString();
		  // A name that is not a collection display name gives null here and is kept as written.
		  String plainCollectionName = NdCollection.getCollectionNameFromDisplayName(cname);
		  if (plainCollectionName != null) {
			  cname = plainCollectionName;
		  }
		  return cname;
	  }
	  else {
		  return null;
	  }
  }
  
  /**
   * @return the BOM class named by the content, or null
   */
  private NdExternalClass findBomClass() {
     String collectionName = getCollectionName();  // class name or simply null
     if (collectionName == null) {
       return null;
     }
	 // Each missing link (no name, no project, or a project that is not a rules project) returns
	 // null, and refreshInheritedResources then falls back to findClassResource.
	 NdDevProjectResource project = getProject();
     if (project == null) {
       return null;
     }
     NdPromProject promProject = project.getPromProject();
	 if (! (promProject instanceof NdPromRulesProject)) {
       return null;
     }
     return ((NdPromRulesProject)promProject).getBomSupport().getBomClass(collectionName);
  }
 
  /**
   * Finds another class with the given name in the given template
   */
  private NdDevClassResource findClassInTemplate(NdDevTemplateResource wsp, NdTextContent className) {
    NdDevClassResource[] templateClasses = NdDevResourceManager.getClassResources(wsp);
    for (int i = 0; i < templateClasses.length; i += 1) {
      NdDevClassResource tmpClass = templateClasses[i];
      // Skips this resource so that it is never reported as its own match in the template.
      if (tmpClass != this) {
        if (tmpClass.getNameContent().equals(className)) {
          return tmpClass;
        }
      }
    }
    
    return null;
  }
  
  public NdDevClassResource findClassResource() {
	NdTextContent superOrClassName = getEditableContent();
    if (superOrClassName == null) {
      return null;
    }
    NdDevProjectResource project = getProject();
    if (project == null) {
      return null;
    }
    
    // The project is searched by name first; only a resource held by a template then searches that
    // template's classes.
    NdDevClassResource classResource = project.findClassResource(superOrClassName.toString());
    if (classResource == null && isContainedByTemplate()) {
      classResource = findClassInTemplate((NdDevTemplateResource)getStorageContainer(), superOrClassName);
    }
    
    return classResource;
  }

  protected void loadResources() {
    propertyCache = null;
    // Temporary project resources skip the inherited refresh, but the cache is still cleared.
    if (getProject() != null && ! ProjectManager.isTemporaryProjectResource(getProject())) {
      refreshInheritedResources();
    }
    super.loadResources();
  }
 
  /**
   * The rebuild runs in three steps: remove the old inherited children, insert the features of the
   * BOM class or the matched class, then add dynamically compiled members after them. External
   * class resources keep their children as they are.
   */
  private synchronized void refreshInheritedResources() {
    if (this instanceof NdDevExternalClassResource) {
      return;
    }

    /* Remove inherited resources */
    NdDevResource[] res = getLoadedResources();
    for (int i = 0; i < res.length; i += 1) {
      NdDevResource resource = res[i];
      // Only children flagged as inherited are removed; properties the user defined stay.
      if (resource.isInherited()) {
        removeResource(resource);
      }
    }
    
    NdExternalClass ertClass;
    NdDevResource[] inheritedResources;
    NdDevProjectResource projectResource;
    
    // A BOM class takes priority; otherwise the matched class's features are passed through
    // cloneResources rather than inserted themselves.
    ertClass = findBomClass();
    if (ertClass != null) {
      projectResource = getProject();
      inheritedResources = getResourceManager().getAdvisorResourceFactory().createExternalClassResources(projectResource, ertClass);    
    } else {
      NdDevClassResource classResource = findClassResource();
      if (classResource == null) {
        return;
      }
      
      inheritedResources = classResource.cloneResources(classResource.getResources(NdDevFeatureResource.class));
      if (classResource instanceof NdDevExternalClassResource) {
        // An external class resource also supplies its wrapped BOM class to the dynamic-member
        // step below.
        ertClass = (NdExternalClass)((NdDevExternalClassResource)classResource).getWrappedObject();
      }
    }
    
    // The counter keeps inherited children in source order ahead of own children; with three
    // features and two dynamic members, they land at indexes 0 to 4.
    int insertIndex = 0;
    for (int i = 0; i < inheritedResources.length; i += 1) {
      NdDevResource inheritedResource = inheritedResources[i];
      // Methods whose isNewInstance is true are never inherited.
      if (inheritedResource instanceof NdDevExternalMethodResource
          && ((NdDevExternalMethodResource)inheritedResource).isNewInstance()) {
        continue; 
      }
      // Properties without an owner are given this resource's collection name.
      if (inheritedResource instanceof NdDevPropertyResource 
          && ((NdDevPropertyResource)inheritedResource).getOwnerName() == null) {
        ((NdDevPropertyResource)inheritedResource).setOwnerName(this.getCollectionName());
      }
      ((NdDevFeatureResource)inheritedResource).setInherited(true);
      inheritedResource.setSynthetic(isSynthetic());
      insertResourceAt(inheritedResource, insertIndex++);
    }
    
    // Dynamic members need both a BOM class and a rule agent proxy.
    if (ertClass == null) {
      return;
    }
    
    NdRuleAgentDevProxy rac = getResourceManager().getSessionManager2().getRuleAgentProxy();
    if (rac == null) {
      return;
    }

    NdRuleAgent ra = rac.getLocalRuleAgent();
    // The preference forces set-operation properties on; otherwise the local rule agent's
    // getUsesSetOperations decides.
    boolean showSetOperationProperties = getResourceManager().getProperties2()
        .getBooleanProperty("alwaysShowSetOperationProperties", false);
    if (!showSetOperationProperties) {
      showSetOperationProperties = ra.getUsesSetOperations();
    }
    if (showSetOperationProperties) {
      NdExternalMember[] dynamicallyCompiledMembers = ra.getDynamicallyCompiledMembersForClass(ertClass);
      if (dynamicallyCompiledMembers != null && dynamicallyCompiledMembers.length > 0) {
        projectResource = getProject();
        // Both getters and setters are requested only for object resources.
        boolean includeAsGetters 
        	= (this instanceof NdDevObjectResource); 
        boolean includeAsSetters 
        	= (this instanceof NdDevObjectResource);
        inheritedResources = getResourceManager().getAdvisorResourceFactory().createDynamicResources(projectResource, ertClass, dynamicallyCompiledMembers, includeAsGetters, includeAsSetters);
        for (int i = 0; i < inheritedResources.length; i += 1) {
          NdDevResource inheritedResource = inheritedResources[i];
          ((NdDevFeatureResource)inheritedResource).setInherited(true);
          inheritedResource.setSynthetic(isSynthetic());
          insertResourceAt(inheritedResource, insertIndex++); 
        }
      }
    }
  }

  public NdDevResource[] getResources(Class clazz) {
    // Placeholders come from the loaded children only; any other non-null class that is not a
    // feature type yields NO_RESOURCES, and null or feature types go to the superclass.
    if (clazz == NdDevEntityPlaceholderResource.class) {
      // Placeholders are taken from the loaded resources only:
      return getLoadedResources(clazz);
    }
    if (clazz != null && !NdBaseObject.isAssignableFrom(NdDevFeatureResource.class, clazz)) {
      return NO_RESOURCES;
    }
    return super.getResources(clazz);
  } 
  
  public NdDevResource lookupResourceByName(String name, Class clazz, Class[] supportedClasses) {
    if (name == null) {
      return null;
    }
    // clazz must not be null; this resource itself matches before any direct child, and children
    // are searched only for feature types.
    if (clazz.isInstance(this) && name.equals(getName())) {
      return this;
    }
    if (NdBaseObject.isAssignableFrom(NdDevFeatureResource.class, clazz)) {
      NdDevResource[] resources = getResources();
      for (int i = 0; i < resources.length; i += 1) {
        NdDevResource res = resources[i];
        if (clazz.isInstance(res)) {
          if (name.equals(res.getName())) {
            return res;
          }
        }
      }
    }
    return null;  
  }
  
  /** Another name for invalidateInheritedResources: the inherited properties are read again. */
  public void reloadProperties() {
    invalidateInheritedResources();
  }

  public void invalidateInheritedResources() {
    propertyCache = null;
    // Without loaded children only the cache is dropped; the rebuild waits for loadResources.
    if (areResourcesLoaded()) {
      refreshInheritedResources();
    }
  }
  
  /**
   * Keeps the properties whose inherited flag equals the argument, in getResources order.
   */
  private synchronized NdDevPropertyResource[] filterProperties(boolean inheritedFlag) {
    NdDevResource[] res = getResources();
    Vector propList = new Vector();
    
    for (int i = 0; i < res.length; i += 1) {
      if (res[i] instanceof NdDevPropertyResource 
          && res[i].isInherited() == inheritedFlag) {
        propList.addElement(res[i]);
      }
    }
    NdDevPropertyResource[] props = new NdDevPropertyResource[propList.size()];
    propList.copyInto(props);
    return props;
  }
  
  public synchronized NdDevPropertyResource[] getOwnProperties() {
    return filterProperties(false);
  }
  
  public synchronized NdDevPropertyResource[] getInheritedProperties() {
    return filterProperties(true);
  }
  
  public NdDevPropertyResource[] getAllProperties() {
    NdDevResource[] rawResources = getResources(NdDevPropertyResource.class);
    NdDevPropertyResource[] resources = new NdDevPropertyResource[rawResources.length];
    // The copy turns the general array into a typed property array.
    System.arraycopy(rawResources, 0, resources, 0, rawResources.length);
    return resources;
  }
  
  public NdDevPropertyResource getPropertyByName(String name) {
    // The local copy keeps this lookup working if another call resets the cache meanwhile; if
    // names repeat, put keeps the last property in getAllProperties order.
    Hashtable result = propertyCache;
    if (result == null) {
      result = new Hashtable();
      NdDevPropertyResource[] props = getAllProperties();
      for (int i = 0; i < props.length; i += 1) {
        result.put(props[i].getName(), props[i]);
      }
      propertyCache = result;
    }
    return (NdDevPropertyResource)result.get(name);
  }

  public NdDevExternalMethodResource[] getExternalMethods() {
    NdDevResource[] rawResources = getResources(NdDevExternalMethodResource.class);
    NdDevExternalMethodResource[] resources = new NdDevExternalMethodResource[rawResources.length];
    System.arraycopy(rawResources, 0, resources, 0, rawResources.length);
    return resources;
  }
  
  public NdDevExternalMethodResource[] emptyExternalMethods() {
    // A new empty array is built on each call.
    return new NdDevExternalMethodResource[0];
  }
  
  public boolean canContainResourceClass(Class clazz) {
    // isAssignableFrom lets subclasses of these three types through as well.
    return NdDevPropertyResource.class.isAssignableFrom(clazz)
      || NdDevExternalMethodResource.class.isAssignableFrom(clazz)
      || NdDevEntityPlaceholderResource.class.isAssignableFrom(clazz);
  }

  public Class[] getUserEditableResourceClasses() {
    // Only these two types can be created by the user in this resource.
    return new Class[] {
      NdDevEntityPlaceholderResource.class,
      NdDevSrlPropertyResource.class
    };
  }
  
}
