package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.repository.NdPromItem;

/*******************************************************************************
 Item in the project that is described in the project file and does not exist in
 the repository.
 *******************************************************************************/
public class NdDevDeletedProjectItemResource extends
   NdDevRepositoryItemResource {

   /***************************************************************************
    Constructor.
    *******************************************************************************/
   public NdDevDeletedProjectItemResource(NdDevResourceManager resourceManager,
                                            NdPromItem promItem) {
      super(resourceManager, promItem);
      // The item exists only in the project file and not in the repository, so it is never
      // editable.
      setReadOnly(true);
   }

   /***************************************************************************
    Determines if resources that are returned by this resource should be cached.

    @return <code>false</code> always.
    ***************************************************************************/
   @Override
   public boolean isFastLookupAllowed() {
      // Lookups through this resource are never cached.
      return false;
   }

   /***************************************************************************
    Returns this resource as the one to edit.
    ***************************************************************************/
   @Override
   public NdDevResource getResourceToEdit() {
      // Edit requests target this placeholder itself.
      return this;
   }

   /***************************************************************************
    Determines if resources that are returned by this resource can be dragged
    or copied.

    @return <code>false</code>.
    ***************************************************************************/
   @Override
   public boolean isTransferable() {
      // This resource is never dragged or copied, and the checks below likewise never allow
      // pasting into it or deleting it.
      return false;
   }

   /***************************************************************************
    Determines if resources can be pasted into this resource.

    @return <code>false</code>.
    ***************************************************************************/
   @Override
   public boolean canPaste() {
      return false;
   }

   /***************************************************************************
    Determine if we can delete this node.

    @return <code>false</code>.
    *******************************************************************************/
   @Override
   public boolean canDelete() {
      return false;
   }

}
