/*
 * A class-name picker panel whose editor is an NdDevEditorTextField bound to the given text
 * resource field. The panel reads and writes its text through that field. After each validation of
 * the field it calls onTextEdited with the content read before validation ran, so subclasses can
 * react to the edit.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.AssemblyTypeEditorPanel;
import com.quarilix.ide.text.NdTextContent;

import java.awt.Component;

public class NdDevEditorClassPicker extends AssemblyTypeEditorPanel {
   public NdDevEditorClassPicker(NdAdvisorBuilderContext context, String text, String secondText, String thirdText, NdDevTextResourceField textField) {
      super(context, text, secondText, thirdText);
      // The cast holds only if getEditorComponent returns the field built by createEditorComponent
      // below.
      NdDevEditorTextField editorField = (NdDevEditorTextField)this.getEditorComponent();
      editorField.setName("ClassNameField");
      editorField.setFeature(7, false);
      editorField.setFeature(12, false);
      editorField.setResourceField2(textField);
   }

   protected Component createEditorComponent() {
      return new NdDevEditorTextField(this.getContext()) {
         public void validate2() {
            // Without an edited resource nothing is validated and onTextEdited is not called.
            if (this.getEditedResource2() != null) {
               // content as it was before validation may rewrite it
               NdTextContent previousContent = this.readContent();
               super.validate2();
               // The hook receives the pre-validation content; the current, possibly rewritten,
               // content is available through getTextContent.
               NdDevEditorClassPicker.this.onTextEdited(previousContent);
            }
         }
      };
   }

   /**
    * Empty by default; subclasses override it to react after each validated edit.
    */
   protected void onTextEdited(NdTextContent content) {
   }

   public void setPickedResource(NdDevResource resource) {
      ((NdDevEditorTextField)this.getEditorComponent()).setEditedResource(resource);
   }

   protected void setTextContent(NdTextContent content) {
      ((NdDevEditorTextField)this.getEditorComponent()).writeContent(content);
   }

   protected NdTextContent getTextContent() {
      return ((NdDevEditorTextField)this.getEditorComponent()).readContent();
   }

   /** The file the picked assembly is loaded from. */
   public String getAssemblyLocation() {
      return this.getAssemblyInfo().getHintPath();
   }
}
