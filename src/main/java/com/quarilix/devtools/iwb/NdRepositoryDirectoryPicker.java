/*
 * Lets the user pick a directory and steers the choice toward a repository root. A repository
 * directory, or a directory outside any repository, is returned as picked. A directory inside a
 * repository resolves to that repository's root, unless subdirectory connections are allowed and
 * the user keeps the subdirectory. chooseRepositoryLocation then splits the chosen path into
 * location and name on the given properties.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.repository.file.NdFileRepositoryProperties;
import com.quarilix.util.NdOEMBrandingProperties;

import java.awt.Component;
import java.io.File;

public class NdRepositoryDirectoryPicker extends DirectoryChooser {
   
   private NdAdvisorBuilderContext context = null;
   
   public NdRepositoryDirectoryPicker(NdAdvisorBuilderContext context, String currentDirectory,
                                      String dialogTitle, NdOEMBrandingProperties brandingProperties) {
      super(currentDirectory, dialogTitle);
      this.context = context;
      setFileView(new NdRepositoryPickerFileView(getContext(),brandingProperties));
   }
   
   protected NdAdvisorBuilderContext getContext() {
      return context;
   }

   @Override
   public String chooseDirectory(Component parent) {
      return chooseRepositoryDirectory(parent, null);
   }
   
   public String chooseRepositoryDirectory(Component parent, NdFileRepositoryProperties props) {
      
      String directorySelected = super.chooseDirectory(parent);
      
      if(directorySelected == null) return null;

      File dir = new File(directorySelected);
      
      if(NdDevRepositoryManager.isRepositoryDirectory(dir)) {
         return directorySelected;
      }
      
      String dirRoot = NdDevRepositoryManager.findRepositoryRoot(dir);
      
      if(dirRoot == null) {
         return directorySelected;
      }
      
      if(props != null && props.allowConnectionsToSubdirectories()) {
         String message = NdStrings.formatWithTwoArgs("SelectedDirectorySubDirectoryOfRepository",directorySelected,dirRoot);
         int response = getContext().getDialogs().showYesNoCancelDialog(this,message,2);
         // Response 0 keeps the picked subdirectory, 1 switches to the repository root, and any
         // other response cancels with null.
         if(response == 0) return directorySelected;
         return response == 1 ? dirRoot : null;
      }
      
      return dirRoot;
   }
   
   /**
    * props must be non-null whenever a directory is returned, since its location and name are set.
    * Example with "/" as separator: "/home/u/repo/" loses its trailing separator and splits at
    * index 7 into location "/home/u" and name "repo". For "/repo" the separator sits at 0, so
    * location stays "/". A lone "/" is not stripped because its first and last separator coincide.
    */
   public String chooseRepositoryLocation(Component parent, NdFileRepositoryProperties props) {
      
      String dircetory = chooseRepositoryDirectory(parent, props);
      
      if(dircetory != null) {
         
         if(dircetory.endsWith(File.separator) && dircetory.lastIndexOf(File.separator) != dircetory.indexOf(File.separator))
            dircetory = dircetory.substring(0, dircetory.length()-File.separator.length());

         int pos = dircetory.lastIndexOf(File.separator);
         String location = File.separator;
         
         if(pos > 0) location = dircetory.substring(0,pos);
         String name = dircetory.substring(pos+1);
         
         props.setRepositoryLocation(location);
         props.setRepositoryName(name);
      }
      
      return dircetory;
   }
}
