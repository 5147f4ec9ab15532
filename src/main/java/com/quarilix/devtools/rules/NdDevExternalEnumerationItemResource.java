/*
 * Wraps an external enumeration item as a resource, copying its name and short description from
 * the wrapped item when synced. Every instance reports itself read-only and refuses undo and
 * transfer, so the IDE can show the item but not edit or move it.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalEnumerationItem;
import com.quarilix.objects.base.NdExternalProperty;

/**
 * Read-only resource wrapper for an external enumeration item.
 */
public class NdDevExternalEnumerationItemResource extends NdDevEnumerationItemResource {

   /**
    * Construct me.
    */
   public NdDevExternalEnumerationItemResource(NdDevResourceManager mgr, NdExternalEnumerationItem enumItem) {
      super(mgr, enumItem);
   }

   /**
    * Get the enumeration item from the external model.
    */
   private NdExternalEnumerationItem getEnumItem() {
      return (NdExternalEnumerationItem) getWrappedObject();
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#syncNameContent
    */
   protected void syncNameContent() {
      // The name always comes from the wrapped item, so a resync replaces any name held locally.
      super.setName(getEnumItem().getName());
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#syncCommentsContent
    */
   protected void syncCommentsContent() {
      // Comments are read through the property view of the wrapped object.
      NdExternalProperty externalProperty = (NdExternalProperty) getWrappedObject();
      super.setComments(new NdTextContent(externalProperty.getShortDescription()));
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#isReadOnly
    */
   public boolean isReadOnly() {
      // A fixed result, so this holds whatever read-only state the superclass keeps.
      return true;
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#isUndoSupported
    */
   public boolean isUndoSupported(int action) {
      return false;
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevResource#isTransferable
    */
   public boolean isTransferable() {
      return false;
   }
}
