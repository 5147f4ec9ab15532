/*
 * A combo box that edits one field of one resource. Values move through an
 * NdDevEditorComboBoxResourceField: loadValue reads the edited resource and storeValue writes it.
 * validate2 commits the shown item: it runs the name check on text, stores the value, then fires
 * field-modified and edit-validated events. A commit starts when the combo raises its own
 * ITEM_SELECTED, when Enter is pressed in the editor, or when focus is lost. All three are gated
 * by the active flag. While displayed, the combo listens for resource events and reloads the shown
 * value when another source modifies the same field of the same resource.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.ide.text.NdTextContent;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class NdDevEditorComboBox extends NdDevComboBox implements NdDevEditorField, ResourceEventListener2, ComboItemProvider, DevTypeIcons, CommandMarker {
   /**
    * Set for the whole of validate2 so that calls made during it, such as setItemValue, cannot
    * start a nested validation.
    */
   private boolean updating;
   /**
    * When false, selection, Enter and focus loss do not commit; resource-event reloads still
    * happen.
    */
   private boolean active;
   /**
    * Assigned by a cast in setResourceField2, so binding a field that does not implement this
    * interface throws ClassCastException.
    */
   private NdDevEditorComboBoxResourceField resourceField;
   private NdDevResource editedResource;

   public NdDevEditorComboBox(NdAdvisorBuilderContext context) {
      super(context);
      // The combo is its own item source, so its items come from getComboItemArray below.
      this.setComboItemSource(this);
      this.setRefreshEnabled(false);
      this.setFont(NdDevFont.getFonts().getDropdownFont());
      this.active = true;
      this.initListeners();
   }

   protected void initListeners() {
      this.addComboListener(new ComboBoxListener() {
         public void onNdComboBoxEvent(ComboBoxEvent event) {
            if (NdDevEditorComboBox.this.active) {
               event.getSource();
               // Only combo events that this combo raises itself with ITEM_SELECTED trigger
               // validation.
               if (event.getSource() == NdDevEditorComboBox.this && event.getId() == ComboBoxEvent.ITEM_SELECTED) {
                  NdDevEditorComboBox.this.validate2();
               }
            }
         }
      });
      FocusCommitListener focusListener = new FocusCommitListener();
      this.addFocusListener(focusListener);
      // Focus can leave either the combo or its editor, so the same commit listener is attached to
      // both.
      Component editorComponent = this.getEditor().getEditorComponent();
      editorComponent.addFocusListener(focusListener);
      editorComponent.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent event) {
            // Enter commits the typed text
            if (event.getKeyCode() == KeyEvent.VK_ENTER && NdDevEditorComboBox.this.active) {
               // The key is marked handled before the typed text is committed.
               event.consume();
               // The editor text is copied into the item value first, so validate2 reads what was
               // typed rather than the last selected item.
               NdDevEditorComboBox.this.setItemValue(NdDevEditorComboBox.this.getEditor().getItem());
               NdDevEditorComboBox.this.validate2();
            }

         }
      });
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public void addNotify() {
      super.addNotify();
      // Resource listening is tied to display: it is registered in addNotify and removed in
      // removeNotify.
      this.getContext().getResourceEvents().addListener(this);
   }

   public void removeNotify() {
      super.removeNotify();
      this.getContext().getResourceEvents().removeListener(this);
   }

   public void dispose() {
      this.editedResource = null;
      super.dispose();
   }

   /**
    * Reloads the shown value when something else modifies the same field of the edited resource.
    * Changes this combo fired itself are skipped. Only MODIFIED is handled.
    */
   public void onNdDevResourceEvent(ResourceEvent event) {
      switch(event.getId()) {
      case ResourceEvent.MODIFIED:
         if (event.getSource() == this) {
            break;
         }

         NdDevResource resource = event.getResource();
         NdDevResourceField field = event.getField();
         // The event must concern this exact resource and this exact bound field; events for other
         // fields of the same resource are ignored.
         if (resource != this.getEditedResource2() || resource == null || field == null || field != this.resourceField) {
            break;
         }

         // Only the display is refreshed; nothing is written back to the resource.
         this.setItemValue(this.loadValue());
      }

   }

   public void onNdDevResourceEventBatch(ResourceEvent[] events) {
      for(int i = 0; i < events.length; ++i) {
         // Only events with id 2 are considered. The first one matching this resource and field
         // reloads the value and ends the loop, so later matches in the same batch cause no extra
         // reload.
         if (events[i].getId() == 2) {
            NdDevResource resource = events[i].getResource();
            if (resource == this.getEditedResource2() && resource != null && events[i].getField() == this.resourceField) {
               this.setItemValue(this.loadValue());
               return;
            }
         }
      }

   }

   public void setEditedResource(NdDevResource resource) {
      this.editedResource = resource;
      Object value;
      // For a null resource the shown value and enabled state are left as they were; only the
      // features below are reset.
      if (resource != null) {
         value = this.loadValue();
         // Empty text becomes null, so setItemValue can show getInitialValue instead when a
         // subclass provides one.
         if (value instanceof NdTextContent && ((NdTextContent)value).isEmpty()) {
            value = null;
         }

         this.setItemValue(value);
         this.setReadOnly(resource.isReadOnly());
      }

      // Features 7 and 12 are on only for an NdDevSrlResource and off for any other resource,
      // including null.
      if (resource != null && resource instanceof NdDevSrlResource) {
         this.setFeature(7, true);
         this.setFeature(12, true);
      } else {
         this.setFeature(7, false);
         this.setFeature(12, false);
      }

   }

   public NdDevResource getEditedResource2() {
      return this.editedResource;
   }

   public void setResourceField2(NdDevResourceField field) {
      this.resourceField = (NdDevEditorComboBoxResourceField)field;
      // An explicit name is kept; otherwise a field whose getName3 returns "Type" names the combo
      // "TypeComboBox".
      if (this.getName() == null) {
         this.setName(field.getName3() + "ComboBox");
      }

   }

   public NdDevResourceField getResourceField2() {
      return (NdDevResourceField)this.resourceField;
   }

   /** The names callers use for setResourceField2 and getEditedResource2. */
   public void setResourceField(NdDevResourceField field) {
      setResourceField2(field);
   }

   public void setBoundField(NdDevResourceField field) {
      setResourceField2(field);
   }

   public void bindResourceField(NdDevResourceField field) {
      setResourceField2(field);
   }

   public NdDevResource getBoundResource() {
      return getEditedResource2();
   }

   /**
    * Writing does nothing and reading yields null unless both a field and a resource are bound.
    */
   protected void storeValue(Object value) {
      if (this.resourceField != null && this.editedResource != null) {
         this.resourceField.setValue(this.editedResource, value);
      }

   }

   protected Object loadValue() {
      return this.resourceField != null && this.editedResource != null ? this.resourceField.getValue(this.editedResource) : null;
   }

   public void setReadOnly(boolean readOnly) {
      this.setEnabled(!readOnly);
   }

   public boolean isReadOnly() {
      return !this.isEnabled();
   }

   /**
    * Hook for subclasses; null means empty values are shown as they are.
    */
   protected Object getInitialValue() {
      return null;
   }

   public void setItemValue(Object value) {
      Object initialValue = this.getInitialValue();
      // If a subclass returns "X" here, a null or empty text value shows "X", while any non-empty
      // value is shown unchanged.
      if (initialValue != null && (value == null || value instanceof NdTextContent && ((NdTextContent)value).isEmpty())) {
         super.setItemValue(initialValue);
      } else {
         super.setItemValue(value);
      }

   }

   /** Shows the item just set again, without reading it from the resource. */
   public void refreshDisplay() {
      this.repaint();
   }

   public void validate2() {
      if (this.editedResource == null) {
         return;
      }

      // Re-entry guard: a validation triggered from inside this one returns at once.
      if (this.updating) {
         return;
      }

      this.updating = true;

      try {
         NdDevResource resource = this.getEditedResource2();
         boolean valid = true;
         if (resource != null) {
            Object newValue = this.getItemValue2();
            Object oldValue = this.loadValue();
            boolean modified = this.isModified();
            // A change requires the values to differ by identity and by equals; two nulls, or
            // equal contents, store nothing.
            if (newValue != oldValue && (newValue == null || !newValue.equals(oldValue))) {
               // The name check runs only when both values are text, and it casts the bound field
               // to NdDevTextResourceField.
               if (oldValue instanceof NdTextContent && newValue instanceof NdTextContent) {
                  NdTextContent corrected = this.getContext().getNameManager().checkField(this, resource, (NdDevTextResourceField)this.resourceField, (NdTextContent)oldValue, (NdTextContent)newValue);
                  if (corrected != null) {
                     // A corrected name marks the edit invalid and replaces the typed value, both
                     // on screen and in the resource.
                     valid = false;
                     newValue = corrected;
                     this.setItemValue(newValue);
                  }
               }

               this.storeValue(newValue);
               modified = true;
            }

            // isModified returns false here, so the events fire only on a real change unless a
            // subclass overrides it.
            if (modified) {
               this.resourceModified(resource, (NdDevResourceField)this.resourceField, oldValue, newValue);
               this.editValidated(resource, valid);
            }
         }
      } finally {
         // Reset in finally so that an exception during storing or firing does not leave the combo
         // permanently blocked.
         this.updating = false;
      }
   }

   protected void resourceModified(NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) {
      this.getContext().getResourceEvents().fireFieldEvent(this, resource, field, oldValue, newValue);
   }

   protected void editValidated(NdDevResource resource, boolean valid) {
      this.getContext().getEditEvents().fireEditValidated(this, resource, valid);
   }

   protected boolean isModified() {
      return false;
   }

   public ComboItemArray getComboItemArray() {
      // Null when no field or resource is bound.
      return this.resourceField != null && this.editedResource != null ? this.resourceField.getComboItemArray(this.editedResource) : null;
   }

   /**
    * Commits the typed value when focus leaves the combo or its editor.
    */
   class FocusCommitListener extends FocusAdapter {
      public void focusLost(FocusEvent event) {
         if (NdDevEditorComboBox.this.active) {
            // No commit happens while the popup is open; a selection from it commits through the
            // ITEM_SELECTED listener instead.
            if (NdDevEditorComboBox.this.isPopupVisible()) {
               return;
            }

            // Only an editable combo whose editor is also editable commits; the editor must be an
            // NdDevComboEditor for this cast.
            if (NdDevEditorComboBox.this.isEditable() && ((NdDevComboEditor)NdDevEditorComboBox.this.getEditor()).isEditable2()) {
               Component editorComponent = NdDevEditorComboBox.this.getEditor().getEditorComponent();
               if (event.getSource() == NdDevEditorComboBox.this || event.getSource() == editorComponent) {
                  try {
                     // The dialogs are flagged for the duration of the commit and unflagged in
                     // finally, even if validation throws.
                     NdDevEditorComboBox.this.getContext().getDialogs().setHandlingFocusLost(true);
                     // For an EditorTextField editor, the commit is wrapped in a
                     // beginUpdate/endUpdate pair on its editor kit.
                     if (editorComponent instanceof EditorTextField) {
                        ((EditorTextField)editorComponent).getEditorKit2().beginUpdate();
                     }

                     NdDevEditorComboBox.this.validate2();
                  } finally {
                     if (editorComponent instanceof EditorTextField) {
                        ((EditorTextField)editorComponent).getEditorKit2().endUpdate();
                     }

                     NdDevEditorComboBox.this.getContext().getDialogs().setHandlingFocusLost(false);
                  }
               }
            } else {
               return;
            }
         }

      }
   }
}
