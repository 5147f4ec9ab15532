package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdInternalTypeDescriptor;
import com.quarilix.template.repository.objects.bom.NdPromBom;
import com.quarilix.template.repository.objects.bom.NdPromEnumeration;
import com.quarilix.util.NdBaseObject;

/**
 * Read-only resource for an enumeration from an external BOM. Children come from the resource
 * factory, and the classification queries delegate to the BOM.
 */
public class NdDevExternalEnumerationResource extends NdDevEnumerationResource {


   /**
    * The BOM this enumeration belongs to
    */
   private NdPromBom bom;

   /**
    * Constructor
    */
   public NdDevExternalEnumerationResource(NdDevResourceManager manager, NdPromEnumeration enumeration, NdPromBom bom) {
      super(manager, enumeration);
      setReadOnly(true);

      // Must be non-null because isExpert, isHidden, isSystem and isSupport delegate to it.
      NdBaseObject.advAssert(bom != null);
      this.bom = bom;
   }

   /**
    * Get the enumeration from the external model.
    */
   private NdPromEnumeration getPromEnumeration() {
      return (NdPromEnumeration) getWrappedObject();
   }

   /**
    * Add the member resources of this enumeration.
    */
   protected void addEnumerationResources() {
      NdPromEnumeration prom = getPromEnumeration();
      NdDevProjectResource projRes = getProject();
      NdDevResource[] resources = getResourceManager().getAdvisorResourceFactory().createClassResources(projRes, prom);
      for (int i = 0; i < resources.length; ++i) {
         NdDevResource res = resources[i];
         // Children take the synthetic flag of this enumeration.
         res.setSynthetic(isSynthetic());
         addResource(res);
      }
   }

   protected void loadResources() {
      // Enumeration children are added before the base class loads its own resources.
      addEnumerationResources();
      super.loadResources();
   }

   @Override
   protected void loadTextContent() {
      //  first, what is the super enum
      NdPromEnumeration prom = getPromEnumeration();
      NdExternalClass superClass = prom.getSuperclass();
      if (superClass != null) {
         setContentString(superClass.getName());
      }
      else {
         // No super enumeration gives the empty content, which getExplicitContent treats as
         // absent.
         setContent(EMPTY_CONTENT);
      }
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#syncNameContent
    */
   protected void syncNameContent() {
      // name for enumeration resource resides in external object (or equivalent)
      super.setName(getPromEnumeration().getName());
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#syncCommentsContent
    */
   protected void syncCommentsContent() {
      NdTextContent commentsContent = null;
      String shortDescr = getPromEnumeration().getShortDescription();

      // A null description becomes empty text content rather than null.
      commentsContent = shortDescr == null ? EMPTY_TEXT_CONTENT : new NdTextContent(shortDescr);

      setComments(commentsContent);
   }

   /**
    * When the content is the empty content, give it a null value.
    */
   private NdTextContent getExplicitContent() {
      NdTextContent temp = getContent();
      // Null and empty content both mean there is no superclass to look up.
      if (temp == null || temp.equals(DevTypeIcons.EMPTY_CONTENT)) {
         temp = null;
      }
      return temp;
   }

   private NdDevClassResource findTemplateClass(NdDevTemplateResource template, NdTextContent className) {
      NdDevClassResource rc = null;
      NdDevClassResource[] classes = NdDevResourceManager.getClassResources(template);
      for (int i = 0; i < classes.length; ++i) {
         NdDevClassResource currentClass = classes[i];
         // Compares name content, and the first match wins.
         if (currentClass.getNameContent().equals(className)) {
            rc = currentClass;
            break;
         }
      }

      return rc;
   }


   /**
    * Find and return the class resource named by the content of this enum.
    */
   public NdDevClassResource findClassResource() {
      NdDevClassResource rc = null;
      NdTextContent classContent = getExplicitContent();
      if (classContent != null) {
         NdDevProjectResource proj = getProject();
         // Without a project nothing is searched, and the result is null.
         if (proj != null) {
				//  first look in the project
				String className = classContent.toString();
            rc = proj.findClassResource(className);

            //  if not found and this one is contained by a template, look
            //  within the classes of our hosting template
            if (rc == null && isContainedByTemplate()) {
               NdDevTemplateResource template = (NdDevTemplateResource) getStorageContainer();
               rc = findTemplateClass(template, classContent);
            }
         }
      }

      return rc;
   }

   /**
    * Find and return all property resources of this enumeration.
    */
   public NdDevPropertyResource[] getPropertyResources() {
      // Copied into a new array of the specific type. It is empty when there are no such children.
      NdDevResource[] propertyResources = getResources(NdDevPropertyResource.class);
      NdDevPropertyResource[] returnPropertyResources = new NdDevPropertyResource[propertyResources.length];
      System.arraycopy(propertyResources, 0, returnPropertyResources, 0, propertyResources.length);
      return returnPropertyResources;
   }

   /**
    * Find and return all method resources of this enumeration.
    */
   public NdDevExternalMethodResource[] getMethodResources() {
      NdDevResource[] methodResources = getResources(NdDevExternalMethodResource.class);
      NdDevExternalMethodResource[] returnMethodResources = new NdDevExternalMethodResource[methodResources.length];
      System.arraycopy(methodResources, 0, returnMethodResources, 0, methodResources.length);
      return returnMethodResources;
   }

   public boolean isModified() {
      return false;
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#isUndoSupported
    */
   public boolean isUndoSupported(int action) {
      return false;
   }

   protected boolean isInnovated() {
      return false;
   }

   /**
    * Returns short description.
    */
   public String getShortDescription() {
      return getPromEnumeration().getShortDescription();
   }

   /**
    * Return false. Name is not editable.
    */
   public boolean isNameEditable() {
      return false;
   }

   public boolean isTransferable() {
      return false;
   }

   public boolean isExpert() {
      return bom.isExpertClass(getPromEnumeration());
   }

   public boolean isHidden() {
      return bom.isHiddenClass(getPromEnumeration());
   }

   public boolean isSystem() {
      return bom.isSystemClass(getPromEnumeration());
   }

   public boolean isSupport() {
      return bom.isSupportClass(getPromEnumeration());
   }

   protected String getImageBaseName() {
      return (Object) getPromEnumeration().getImplementationClass() instanceof NdInternalTypeDescriptor ? super.getImageBaseName() : "ExternalEnumeration";
   }

}
