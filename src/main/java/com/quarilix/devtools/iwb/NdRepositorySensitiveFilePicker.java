/*
 * File chooser that keeps a builder context and, through its second constructor, also gets a title
 * and a file view that marks repository directories with branded icons.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdOEMBrandingProperties;

import javax.swing.JFileChooser;

public class NdRepositorySensitiveFilePicker extends JFileChooser {
   
   private NdAdvisorBuilderContext context = null;

   public NdRepositorySensitiveFilePicker(NdAdvisorBuilderContext context, String currentDirectory) {
      super(currentDirectory);
      this.context = context;
   }
   
   protected NdAdvisorBuilderContext getContext() {
      return context;
   }

   public NdRepositorySensitiveFilePicker(NdAdvisorBuilderContext context, String currentDirectory,
                                          String dialogTitle, NdOEMBrandingProperties brandingProperties) {
      // The context is stored before getContext is handed to the file view, so the view receives
      // it.
      this(context,currentDirectory);
      setDialogTitle(dialogTitle);
      setFileView(new NdRepositoryPickerFileView(getContext(),brandingProperties));
   }
}
