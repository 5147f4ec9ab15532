/*
 * Base for structured resources that stand for objects, built from named object content, a
 * development proxy or a static object class. The SRL name is the content text, and the label
 * combines the display name with the formatted SRL name. Debugger labels reuse the display label
 * and the SRL name.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.ide.Labelled;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.template.repository.objects.rules.NdPromSrlNamedObjectContent;

public abstract class NdDevObjectResource extends NdDevStructuredResource implements Labelled {
   NdDevObjectResource(NdDevResourceManager manager, NdPromSrlNamedObjectContent objectResource) {
      super(manager, objectResource);
   }

   NdDevObjectResource(NdDevResourceManager manager, NdObjectDevProxy objectProxy) {
      super(manager, objectProxy);
   }

   NdDevObjectResource(NdDevResourceManager manager, NdStaticObjectClass objectClass) {
      super(manager, objectClass);
   }

   public String getNameString() {
      return this.getContentString();
   }

   public NdTextContent getNameContent2() {
      return this.getContent();
   }

   @Override
   public NdDevResource getResourceToEdit() {
      // An object inside a locals container is edited through that container, or through the
      // template resource above it when there is one.
      NdDevResource parent = this.getParentResource();
      if(parent instanceof NdDevSrlLocalsContainer) {
         NdDevResource gParent = parent.getParentResource();
         return gParent != null && gParent instanceof NdDevSrlTemplateResource?gParent:parent;
      } else {
         return super.getResourceToEdit();
      }
   }

   @Override
   public int getTypeFlags() {
      return 15722; //0x3d6a
   }

   /** Drops the inherited cache: the inherited properties are read again. */
   public void clearCache() {
      this.invalidateInheritedResources();
   }

   @Override
   public String getDisplayLabel() {
      return this.getDisplayName();
   }

   /** The debugger shows an object variable under its display label. */
   @Override
   public String getKindLabel() {
      return this.getDisplayLabel();
   }

   /** The debugger shows an object variable's SRL name as its declared type. */
   @Override
   public String getQualifiedLabel() {
      return this.getSrlName();
   }

   @Override
   public String getSubtitle() {
      // Objects have no subtitle; this returns an empty string rather than null.
      return "";
   }

   @Override
   public String getSrlName() {
      return this.getContentText();
   }

   @Override
   public String getLabel() {
      // Builds the display label, then a space, then the formatted SRL name.
      StringBuffer sb = new StringBuffer(this.getDisplayLabel());
      sb.append(" ");
      sb.append(NdDevSrlResource.formatLabel(this.getSrlName()));
      return sb.toString();
   }

   @Override
   public String getEntityType() {
      return "object";
   }

   @Override
   public String getLocalizedEntityType() {
      return NdStrings.get("object");
   }

   @Override
   protected String getImageBaseName() {
      return "Object";
   }
}
