/*
 * Shows an external interface with the same read-only behaviour as an external class, differing
 * only in allowing nesting and in its icon name.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.bom.NdPromBom;
import com.quarilix.template.repository.objects.bom.NdPromClass;

public class NdDevExternalInterfaceResource extends NdDevExternalClassResource {

   /**
    * Constructor, which requires the class target.
    */
   public NdDevExternalInterfaceResource(NdDevResourceManager mgr, NdPromClass iface, NdPromBom bom) {
      super(mgr, iface, bom);
   }

   @Override
   public boolean allowsNesting() {
      return true;
   }

   /**
    * @see com.quarilix.devtools.rules.NdDevClassResource#getImageBaseName
    */
   protected String getImageBaseName() {
      // Unlike the class version, this does not fall back to the superclass image for internally
      // implemented types; only the BOM's collection flag picks the icon.
      return isCollection() ? "CollectionExternalInterface" : "ExternalInterface";
   }

}
