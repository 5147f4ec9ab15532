/*
 * Base for options pages. It keeps a validated flag that subclasses set, supplies the border
 * inset, and restyles open editors. refreshLayout walks the component tree of each registered
 * editor's dock component. Every rule source text area and advisor text field it finds gets its
 * style reapplied, then is revalidated and repainted.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.Component;
import java.awt.Container;

public abstract class NdDevOptions extends BuilderContextHelper {
   private static final int DEFAULT_BORDER_INSET = 6;
   public static final boolean APPLETS_LICENSED = NdAdvisorBuilderEnv.isAppletsLicensed();
   /**
    * Starts false and changes only through setValidated.
    */
   private boolean validated = false;
   private boolean dirty;

   public NdDevOptions(NdAdvisorBuilderContext context) {
      super(context);
   }

   public boolean isValidated() {
      return this.validated;
   }

   protected void setValidated(boolean validated) {
      this.validated = validated;
   }

   protected int getBorderInset() {
      return 6;
   }

   public void refreshLayout() {
      DockManager[] editors = this.getEditorManager().getResourceListeners();

      for(int i = 0; i < editors.length; ++i) {
         Component editorComponent = editors[i].getDockComponent();
         if (editorComponent instanceof Container) {
            this.refreshContainer((Container)editorComponent);
         }
      }

   }

   /**
    * Depth first: children are searched before the component itself is restyled. A nested text
    * component that is also a container is both searched and restyled.
    */
   private void refreshContainer(Container container) {
      Component[] components = container.getComponents();

      for(int i = 0; i < components.length; ++i) {
         if (components[i] instanceof Container) {
            this.refreshContainer((Container)components[i]);
         }

         if (components[i] instanceof RuleSourceTextArea) {
            ((RuleSourceTextArea)components[i]).applyEditorStyle();
            ((RuleSourceTextArea)components[i]).revalidate();
            ((RuleSourceTextArea)components[i]).repaint();
         } else if (components[i] instanceof AdvisorTextField) {
            ((AdvisorTextField)components[i]).applyFontsAndColors();
            ((AdvisorTextField)components[i]).revalidate();
            ((AdvisorTextField)components[i]).repaint();
         }
      }

   }
}
