/*
 * Supplies chooser icons, taken from branding properties, that mark repository directories and
 * folders inside a repository. Name, description, type description and traversability return null,
 * so the chooser's default view decides them.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.util.NdOEMBrandingProperties;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

public class NdRepositoryPickerFileView extends FileView  {

   /**
    * Paths shaped like a Windows drive root, a letter followed by ":\", are never treated as
    * repository directories.
    */
   private boolean isRepositoryFile(File f) {
      if (f.getAbsolutePath().toLowerCase().substring(1).equals(":\\"))
         return false;
      return NdDevRepositoryManager.isRepositoryDirectory(f);
   }

   private Icon repositoryIcon = null;
   private Icon folderIcon = null;
   private NdOEMBrandingProperties brandingProperties = null;
   private NdAdvisorBuilderContext context = null;

   public NdRepositoryPickerFileView(NdAdvisorBuilderContext context, NdOEMBrandingProperties brandingProperties)
   {
      super();
      this.context = context;
      this.brandingProperties = brandingProperties;
   }
   
   protected NdAdvisorBuilderContext getContext() {
      return context;
   }

   public String getName(File file) {
      return null;
   }

   public String getDescription(File file) {
      return null; }

   public Boolean isTraversable(File file) {
      return null; }

   public String getTypeDescription(File file) {
      return null;}

   /**
    * Repository directories are tested first, then anything with a repository root above it. Each
    * icon is loaded once on first need and cached, and brandingProperties must be non-null by
    * then. Null leaves the default icon.
    */
   public Icon getIcon(File file) {
      if (isRepositoryFile(file)) {
         if (repositoryIcon == null) {
            String repositoryIconLocation = brandingProperties.getProperty("oembranding.repositoryIcon");           
            repositoryIcon = new ImageIcon(NdImageLoader.loadImageSafely(NdRepositoryPickerFileView.class, repositoryIconLocation));
         }
         return repositoryIcon;
      } else if (NdDevRepositoryManager.findRepositoryRoot(file) != null) {
         if (folderIcon == null) {
            String folderIconLocation = brandingProperties.getProperty("oembranding.repositoryFolderIcon");           
            folderIcon = new ImageIcon(NdImageLoader.loadImageSafely(NdRepositoryPickerFileView.class, folderIconLocation));
         }
         return folderIcon;
      }
      return null;
   }

}
