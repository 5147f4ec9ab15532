/*
 * Represents a reference to a project folder and resolves its target as a folder resource.
 * canDelete rejects a missing parent, a sub-project parent that is not itself a project, and a
 * folder or folder-reference parent. It then asks the parent's repository project whether removing
 * the folder's directory is authorized, and also requires a writable parent. A reference shows an
 * Eclipse-specific image when the builder runs in Eclipse, and every reference reports one shared
 * empty comments content.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;

public class NdDevProjectFolderReferenceResource extends NdDevReferenceResource {

   /**
    * One shared empty instance is returned by every reference, so any change made to it would show
    * on all of them.
    */
   private static final NdTextContent emptyComments = new NdTextContent();

   public NdDevProjectFolderReferenceResource(NdDevResourceManager argResourceManager,
                                              NdDevProjectFolderResource argFolderResource) 
   {
      super(argResourceManager, argFolderResource);
   }

   public NdDevProjectFolderReferenceResource(NdDevResourceManager argResourceManager, 
                                              NdLocation argFolderLocation) 
   {
      super(argResourceManager, argFolderLocation);
   }

   /**
    * Casts the target, so a non-null target of another type throws ClassCastException.
    */
   public NdDevProjectFolderResource getFolderResource() {
      return (NdDevProjectFolderResource)getTarget();
   }

   public NdDevResource getReferencedResource() {
      return getFolderResource();
   }

   @Override
   public boolean canDelete() {
      NdDevResource newParentResource = getParentResource();
      if (newParentResource == null) {
         return false;
      }
      
      // A sub-project parent passes only when it is also a project resource.
      if (newParentResource instanceof NdDevSubProjectResource){
          if(!(newParentResource instanceof NdDevProjectResource)){
              return false;
          }
      }
      
      if (newParentResource instanceof NdDevProjectFolderResource || 
          newParentResource instanceof NdDevProjectFolderReferenceResource) 
      {
         return false;
      }
      else {
         // Starts true. With no folder resource, no check is made. A repository failure is shown
         // to the user but leaves this true, so in those cases the parent's read-only status alone
         // decides.
         boolean isAuthorized = true;
         try {
            NdPromProject promProject = newParentResource.getProject().getPromProject();
            if (this.getFolderResource() != null) {
               isAuthorized = promProject.isOperationAuthorized(
                       NdRomAuthorizationRequestFactory.newPromProjectDirectoryRemoveRequest(
                                                promProject, this.getFolderResource().getAbsoluteLocation()));
            }
         } catch (NdRomException ex) {
            getResourceManager().showException(ex);
         }
         return isAuthorized && !newParentResource.isReadOnly();
      }
   }

   @Override
   public String getImageBaseName() {
      if (getResourceManager().getBuilderContext().getBuilderArgs().isEclipse()) {
         return "FolderRef_Eclipse";
      }
      return "FolderRef";
   }

   @Override
   public NdTextContent getCommentsContent() {
      return emptyComments;
   }
}
