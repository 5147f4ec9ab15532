/*
 * A small edit-icon button beside a resource combo. When clicked, by default it fires a resource
 * action for the resource stored in the combo's bound field. It follows the combo's item
 * selection: while autoEnabled is on, it enables itself from canJumpTo, and it adds the selected
 * resource's display path to its tooltip.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.repository.naming.NdRepositoryItemReference;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class NdDevEditorComboBoxNavigationButton extends NdDevEditorNavigationButton {
   private NdDevEditorResourceComboBox comboBox;
   /** While on, the button enables itself from the combo's selection. */
   private boolean autoEnabled = true;

   public NdDevEditorComboBoxNavigationButton(NdAdvisorBuilderContext context, NdDevEditorResourceComboBox comboBox) {
      // A null listener selects the default jump action built in the other constructor.
      this(context, comboBox, (ActionListener)null);
   }

   public NdDevEditorComboBoxNavigationButton(NdAdvisorBuilderContext context, NdDevEditorResourceComboBox comboBox, ActionListener listener) {
      super(context);
      // The item listener below is added to the combo set here. Calling setComboBox later changes
      // which resource is jumped to, but not whose selection drives the button's state.
      this.setComboBox(comboBox);
      this.setFont(NdDevFont.getFonts().getSmallDefaultFont());
      this.setImage2(NdDevImage.getImage("edit"));
      this.setBorderless(true);
      this.setBackground(RuleResourceBase.controlColor);
      this.setMaximumSize(new Dimension(16, 16));
      this.setToolTipText(NdStrings.get("JumpToTheEditor"));
      if (listener == null) {
         listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               // The stored field value is read through loadValue, not the item currently shown in
               // the combo.
               NdDevDistinguishedInnovatorResource resource = NdDevEditorComboBoxNavigationButton.this.getComboResource();
               if (resource != null) {
                  // The event source is the anonymous listener itself, not the button.
                  NdDevEditorComboBoxNavigationButton.this.getContext().getEditEvents().fireResourceAction(this, resource, null, null, false);
               }

            }
         };
      }

      this.addActionListener(listener);
      this.comboBox.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent event) {
            // A deselection yields null, which disables the button while auto-enabling is on.
            Object item = event.getStateChange() == ItemEvent.SELECTED ? event.getItem() : null;
            NdDevDistinguishedInnovatorResource resource = item instanceof NdDevDistinguishedInnovatorResource ? (NdDevDistinguishedInnovatorResource)item : null;
            if (autoEnabled) {
               NdDevEditorComboBoxNavigationButton.this.setEnabled(NdDevEditorComboBoxNavigationButton.this.canJumpTo(resource));
            }
            // The tooltip changes only for a resource with a storage container; otherwise the
            // previous tooltip, possibly naming an earlier resource, remains.
            if (resource != null && resource.getStorageContainer() != null) {
               String toolTip = NdStrings.get("JumpToTheEditor") + "\n" + resource.getDisplayPath();
               NdDevEditorComboBoxNavigationButton.this.setToolTipText(toolTip);
            }

         }
      });
   }

   private NdDevDistinguishedInnovatorResource getComboResource() {
      Object value = this.comboBox.loadValue();
      return value instanceof NdDevDistinguishedInnovatorResource ? (NdDevDistinguishedInnovatorResource)value : null;
   }

   private boolean isJumpAvailable() {
      return this.canJumpTo(this.getComboResource());
   }

   /**
    * Null or non-distinguished resources give false. Non-provider resources give true. A provider
    * resource gives true only when its item reference is absent from the project's reference
    * catalog. An IllegalStateException during the check gives false.
    */
   private boolean canJumpTo(NdDevResource resource) {
      if (resource != null && resource instanceof NdDevDistinguishedInnovatorResource) {
         try {
            if (!(resource instanceof NdDevProviderResource)) {
               return true;
            }

            NdRepositoryItemReference reference = ((NdDevProviderResource)resource).getItemReference();
            if (!resource.getProject().getReferenceCatalog().contains(reference)) {
               return true;
            }

            return false;
         } catch (IllegalStateException e) {
            return false;
         }
      } else {
         return false;
      }
   }

   public void setAutoEnabled(boolean autoEnabled) {
      this.autoEnabled = autoEnabled;
   }

   public void setNavigationEnabled(boolean autoEnabled) {
      setAutoEnabled(autoEnabled);
   }

   public void setComboBox(NdDevEditorResourceComboBox comboBox) {
      this.comboBox = comboBox;
   }

   public NdDevEditorResourceComboBox getComboBox() {
      return this.comboBox;
   }
}
