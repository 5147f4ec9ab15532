package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdAdvisorExternalJavaCollectionTypeDescriptor;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalMember;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdInternalTypeDescriptor;
import com.quarilix.objects.java.NdCollection;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.repository.objects.bom.NdPromBom;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.util.NdBaseObject;

import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * An external class, which corresponds to a NdPromClass. An external class can be
 * visualized by the IDE, but cannot be edited.
 */
public class NdDevExternalClassResource extends NdDevClassResource {

   /**
    * Set to true if the superclass is a collection type
    */
   private boolean superIsCollection;

   /**
    * Stamp taken when the resources were loaded, used to detect stale resources.
    */
   private Object loadStamp;

   /**
    * Cached flag telling whether this class is the root of its hierarchy.
    */
   private Boolean rootFlag;

   /**
    * Member resources added through setMemberResources.
    */
   private NdDevResource[] memberResources;

   /**
    * The BOM this class belongs to.
    */
   private NdPromBom defBundle;

   /**
    * Read-only from construction. The bundle must be non-null because the expert, hidden, system,
    * support, builtin and collection queries all delegate to it.
    */
   public NdDevExternalClassResource(NdDevResourceManager mgr, NdPromClass cls, NdPromBom classBundles) {
      super(mgr, cls);
      setReadOnly(true);
      NdBaseObject.advAssert(classBundles != null);
      defBundle = classBundles;
   }

   /**
    * Lazily determine whether this class is the root of its hierarchy.
    */
   private boolean isRoot() {
      // The result is cached as a Boolean, with null meaning not yet computed. It is therefore
      // worked out at most once per instance.
      Boolean rootFlag = this.rootFlag;
      if (rootFlag == null) {
         // True only when the class has no superclass, because getRootSuperclass then returns this
         // class itself.
         rootFlag = getRootSuperclass() == getPromClass() ? Boolean.TRUE : Boolean.FALSE;
         this.rootFlag = rootFlag;
      }
      return rootFlag.booleanValue();
   }

   private NdPromClass getPromClass() {
      return (NdPromClass) getWrappedObject();
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#syncNameContent
    */
   protected void syncNameContent() {
      setName(getPromClass().getName());
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#syncCommentsContent
    */
   protected void syncCommentsContent() {
      String shortDescription = getPromClass().getShortDescription();
      setComments(shortDescription == null ? EMPTY_TEXT_CONTENT : new NdTextContent(shortDescription));
   }

   @Override
   protected void loadTextContent() {
      //  first, what is the superclass
      NdExternalClass superCls = getPromClass().getSuperclass();
      // Reset on every load so that a superclass that is no longer a collection is not shown with
      // a collection display name.
      superIsCollection = false;

      if (superCls != null) {
         // Widened to Object so the instanceof test compiles whatever the static type of the
         // descriptor is.
         if ((Object) superCls.getImplementationClass() instanceof NdAdvisorExternalJavaCollectionTypeDescriptor) {
            superIsCollection = true;
         }
         setContentString(superCls.getName());
      }
      else {
         setContent(EMPTY_CONTENT);
      }
   }

   @Override
   protected void loadContent() {
   }

   @Override
   protected void applyTextContent(NdTextContent content) {
   }

   @Override
   public String getContentText() {
      NdTextContent content = getContent();
      // Null content gives "". The collection display name is applied only when content exists and
      // the superclass was a collection at the last load.
      String extendsTxt = content != null ? content.getText() : "";
      if (content != null && superIsCollection) {
         extendsTxt = NdCollection.getCollectionDisplayName(extendsTxt);
      }
      return extendsTxt;
   }

   public String getDisplayName() {
      return isCollectionType() ? NdCollection.getCollectionDisplayName(getName()) : getName();
   }

   /**
    * Replace the previously added member resources with resources created
    * for the given members.
    */
   public void setMemberResources(NdExternalMember[] members) {
      // The previous members are removed before any new ones are added, so repeated calls do not
      // pile up children. A null or empty array only clears them.
      if (memberResources != null) {
         for (int i = 0; i < memberResources.length; i++) {
            removeResource(memberResources[i]);
         }
         memberResources = null;
      }
      if (members != null && members.length > 0) {
         NdDevProjectResource project = getProject();
         NdExternalClass cls = (NdExternalClass) getWrappedObject();
         NdDevResource[] resources = getResourceManager().getAdvisorResourceFactory().createMemberResources(project, cls, members);
         for (int i = 0; i < resources.length; i++) {
            NdDevResource resource = resources[i];
            // Children take the synthetic flag of this class.
            resource.setSynthetic(isSynthetic());
            addResource(resource);
         }
         memberResources = resources;
      }
   }

   /**
    * Create the member resources of this class and add them underneath this one.
    */
   protected void addMemberResources() {
      NdExternalClass cls = (NdExternalClass) getWrappedObject();
      NdDevProjectResource project = getProject();
      NdDevResource[] resources = getResourceManager().getAdvisorResourceFactory().createClassResources(project, cls);
      for (int i = 0; i < resources.length; i++) {
         NdDevResource resource = resources[i];
         resource.setSynthetic(isSynthetic());
         addResource(resource);
      }
   }

   /**
    * Always dispose of this resource's cache structures.
    */
   public void dispose() {
      super.dispose();
      // Dropping the stamp means no stamp from before disposal is compared again.
      loadStamp = null;
   }

   /**
    * Get the ultimate root
    */
   private NdExternalClass getRootSuperclass() {
      NdExternalClass currentSuperclass = this.getPromClass();
      NdExternalClass superclass = currentSuperclass.getSuperclass();
      // Walks up until a class has no superclass. A class with none returns itself.
      while (superclass != null) {
         currentSuperclass = superclass;
         superclass = currentSuperclass.getSuperclass();
      }
      return currentSuperclass;
   }

   /**
    * If the cached structure is stale, dispose of ourselves.
    * Return the status.
    */
   private boolean clearIfStale() {
      boolean cleared = false;
      // Staleness is judged on the hierarchy root, against the stamp taken at load. Only loaded
      // resources are cleared. Returns true when children were removed.
      if (areResourcesLoaded() && NdAdvisorExternalJavaClass.isStale(getRootSuperclass(), loadStamp)) {
         clearResources();
         loadStamp = null;
         cleared = true;
      }
      return cleared;
   }

   /**
    * If this is the root,check for cached status
    */
   private void clearIfRoot() {
      // Own-member queries check staleness only on the hierarchy root. Other classes return their
      // current children as they are.
      if (isRoot()) {
         clearIfStale();
      }
   }

   /**
    * If the resource structure is stale this point, remove the children
    * and fire a change event
    */
   public void notifyIfStale() {
      if (clearIfStale()) {
         // Listeners are told only when children were actually removed, so they can refresh.
         getResourceManager().getResourceChannel().fireFieldEvent(this, this, null, null, null);
      }
   }

   public void loadResources() {
      // Members are added before the base load. The stamp is taken afterwards from the root class,
      // which is the same class clearIfStale compares against.
      addMemberResources();
      super.loadResources();
		
      // stamp       
      loadStamp = NdAdvisorExternalJavaClass.getLoadStamp(getRootSuperclass());
   }

   public Object lookupExecutionEntity() {
      // Classes with an internal type descriptor are resolved by the superclass. All others go
      // through the session object manager.
      return (Object) getPromClass().getImplementationClass() instanceof NdInternalTypeDescriptor ? super.lookupExecutionEntity() : NdDevSessionObjectManager.lookupExternalClass(this);
   }

   //
   // ndobject resource overrides
   //
   protected boolean isInnovated() {
      return false;
   }

   public boolean isModified() {
      return false;
   }

   public boolean isUndoSupported(int action) {
      return false;
   }

   public boolean isTransferable() {
      return false;
   }

   public boolean isNameEditable() {
      return false;
   }

   public String getShortDescription() {
      return getPromClass().getShortDescription();
   }

   public boolean isExpert() {
      return defBundle.isExpertClass(getPromClass());
   }

   public boolean isHidden() {
      return defBundle.isHiddenClass(getPromClass());
   }

   public boolean isSystem() {
      return defBundle.isSystemClass(getPromClass());
   }

   public boolean isSupport() {
      return defBundle.isSupportClass(getPromClass());
   }

   public boolean isBuiltin() {
      return defBundle.isBuiltinClass(getPromClass());
   }

   /**
    * Return true if this builtin class is the built-ins class of the dev proxy.
    */
   public boolean isBuiltInsClass() {
      NdPromClass obj = getPromClass();
      // Only a builtin class backed by a Java class can match. The result is false when there is
      // no dev proxy.
      if (isBuiltin() && obj instanceof NdAdvisorExternalJavaClass) {
         Class javaClass = ((NdAdvisorExternalJavaClass) obj).getJavaClass();
         NdRuleAgentDevProxy proxy = getResourceManager().getBuilderContext().getAgentManager().getDevProxy();
         if (proxy != null) {
            return javaClass == proxy.getBuiltInsFactory().getBuiltInsClass();
         }
      }
      return false;
   }

   public boolean isCollection() {
      return defBundle.isCollectionClass(getPromClass());
   }

   /**
    * Return true if the implementation of this class represents a collection type.
    */
   public boolean isCollectionType() {
      boolean coll = false;
      if ((Object) getPromClass().getImplementationClass() instanceof NdAdvisorExternalJavaCollectionTypeDescriptor) {
         coll = true;
      }

      return coll;
   }

   /**
    * Return true if this class is implemented by NdCollection.
    */
   public boolean isNdCollection() {
      boolean coll = false;
      NdExternalTypeDescriptor descriptor = getPromClass().getImplementationClass();
      if ((Object) descriptor instanceof NdAdvisorExternalJavaCollectionTypeDescriptor) {
         Class javaClass = ((NdAdvisorExternalJavaCollectionTypeDescriptor) (Object) descriptor).getJavaClass();
         // Exact class match, so subclasses of NdCollection do not count.
         if (NdCollection.class.equals(javaClass)) {
            coll = true;
         }
      }
      return coll;
   }

   public boolean isEnumerableCollection() {
      return defBundle.isEnumerableCollectionClass(getPromClass());
   }

   /**
    * Create and return list of "implements" interface resources.
    */
   public NdDevExternalInterfaceResource[] getInterfaceResources() {
      NdExternalClass[] interfaces = getPromClass().getDeclaredInterfaces();
      NdDevExternalInterfaceResource[] interfaceResources = new NdDevExternalInterfaceResource[interfaces.length];
      for (int i = 0; i < interfaces.length; i++) {
         // The parent resource must be an external BOM resource, or this cast throws.
         NdDevExternalBomResource extBom = (NdDevExternalBomResource) getParentResource();
         interfaceResources[i] = NdDevResourceManager.findExternalInterfaceResource(extBom, interfaces[i].getName());
      }
      return interfaceResources;
   }

   @Override
   public NdDevExternalMethodResource[] getExternalMethods() {
      //  check for staleness
      clearIfStale();
      return super.getExternalMethods();
   }

   /**
    * Isolate the external methods defined this level of this class
    */
   @Override
   public NdDevExternalMethodResource[] getOwnExternalMethods() {
      clearIfRoot();

      NdDevResource[] methodResources = getResources();
      Vector localMethods = new Vector();
      for (int i = 0; i < methodResources.length; i++) {
         // Keeps only method resources not marked inherited. The result is a new array, empty when
         // there are none.
         if (methodResources[i] instanceof NdDevExternalMethodResource && !methodResources[i].isInherited()) {
            localMethods.addElement(methodResources[i]);
         }
      }
      NdDevExternalMethodResource[] rc = new NdDevExternalMethodResource[localMethods.size()];
      localMethods.copyInto(rc);
      return rc;
   }

   @Override
   public synchronized NdDevPropertyResource[] getOwnProperties() {
      clearIfRoot();
      return super.getOwnProperties();
   }

   @Override
   public synchronized NdDevPropertyResource[] getInheritedProperties() {
      clearIfStale();
      return super.getInheritedProperties();
   }

   @Override
   public NdDevPropertyResource[] getAllProperties() {
      //  check for staleness
      clearIfStale();
      return super.getAllProperties();
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevClassResource#getImageBaseName
    */
   protected String getImageBaseName() {
      // Classes with an internal descriptor keep the superclass icon. Others get the external
      // icon, or the collection variant.
      if ((Object) getPromClass().getImplementationClass() instanceof NdInternalTypeDescriptor) {
         return super.getImageBaseName();
      }
      else {
         return isCollection() ? "CollectionExternalClass" : "ExternalClass";
      }
   }

   /*
    * The names below are the ones callers use for members held above under another name.
    */
   public void setMembers(NdExternalMember[] members) {
      setMemberResources(members);
   }

   public NdDevExternalInterfaceResource[] getImplementedInterfaces() {
      return getInterfaceResources();
   }

   /** Drops the members when the Java class was loaded again. */
   public void reload() {
      notifyIfStale();
   }

   /** The constructors are the new-instance methods. */
   public NdDevExternalMethodResource[] getExternalConstructors() {
      NdDevExternalMethodResource[] methods = getExternalMethods();
      Vector constructors = new Vector();
      for (int i = 0; i < methods.length; i++) {
         if (methods[i].isNewInstance()) {
            constructors.addElement(methods[i]);
         }
      }
      NdDevExternalMethodResource[] rc = new NdDevExternalMethodResource[constructors.size()];
      constructors.copyInto(rc);
      return rc;
   }

   public boolean isExcluded() {
      return isHidden();
   }

   public boolean isHiddenByDefault() {
      return isHidden() || isExpert();
   }

   /** Support and system classes are listed apart from the classes rules use. */
   public boolean isAccessible() {
      return !isSupport() && !isSystem();
   }

   public boolean isSupportClass() {
      return isSupport();
   }

   public boolean isSupportMarker() {
      return isBuiltin();
   }

   /** True for NdCollection itself. */
   public boolean isBaseCollection() {
      return isNdCollection();
   }

   /** True when the class is implemented inside the engine. */
   public boolean isInternal() {
      return (Object) getPromClass().getImplementationClass() instanceof NdInternalTypeDescriptor;
   }

   public boolean isDeprecated() {
      NdPromClass obj = getPromClass();
      return obj instanceof NdAdvisorExternalJavaClass
         && ((NdAdvisorExternalJavaClass) obj).getJavaClass().isAnnotationPresent(Deprecated.class);
   }

   public boolean isPackagePrivate() {
      NdPromClass obj = getPromClass();
      return obj instanceof NdAdvisorExternalJavaClass
         && !Modifier.isPublic(((NdAdvisorExternalJavaClass) obj).getJavaClass().getModifiers());
   }
}
