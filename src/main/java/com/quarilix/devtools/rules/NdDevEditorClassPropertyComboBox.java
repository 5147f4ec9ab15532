/*
 * Lists the combo items as the full names of the non-static properties of every class resource in
 * the current project, each with its icon, sorted.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.ide.text.NdTextContent;

public class NdDevEditorClassPropertyComboBox extends NdDevEditorComboBox {
   public NdDevEditorClassPropertyComboBox(NdAdvisorBuilderContext context) {
      super(context);
   }

   public ComboItemArray getComboItemArray() {
      ComboItemArray items = new ComboItemArray();
      NdDevClassResource[] classResources = this.getContext().getProjectManager().getProjectResource().getClassResources();

      for(int classIndex = 0; classIndex < classResources.length; ++classIndex) {
         NdDevPropertyResource[] properties = classResources[classIndex].getAllProperties();

         for(int propertyIndex = 0; propertyIndex < properties.length; ++propertyIndex) {
            NdDevPropertyResource property = properties[propertyIndex];
            // A static property is always skipped; a local non-static property appears only when
            // the context is in debug mode.
            if (!property.isStatic() && (!property.isLocal() || this.getContext().isDebugMode())) {
               items.add(new DisplayItem(new NdTextContent(property.getFullName()), property.getItemIcon()));
            }
         }
      }

      // Sorting happens once, after all classes are collected, so properties from different
      // classes are ordered together.
      items.sortAll();
      return items;
   }
}
