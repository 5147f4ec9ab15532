package com.quarilix.devtools.iwb;

import com.quarilix.repository.base.NdRepositoryDirectory;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryItem;
import com.quarilix.repository.base.NdRepositoryItemContent;

/**
 * Common code for working with repository items and directories, used
 * for creating new items.
 */
public class NdRepositoryBaseSupport {

   /**
    * Checks name uniqueness against the entries of a repository directory.
    */
   private static class RepositoryEntryChecker implements UniquenessChecker {
      NdRepositoryDirectory directory;

      RepositoryEntryChecker(NdRepositoryDirectory dir) {
         directory = dir;
      }

      /**
       * Checks whether a given name is unique in the repository held by directory.
       *
       * @param name candidate name of the new directory/item
       * @return true if there isn't a repository entry with that name yet
       *         false otherwise
       */
      public boolean isIdentifierUnique(String name) {
         try {
            // Any non-null entry, item or directory, counts as taken.
            return directory.lookupRepositoryEntry(name) == null;
         } catch (NdRepositoryException e) {
            // A failed lookup treats the name as unique.
            return true;
         }
      }
   }

   /**
    * Returns the name actually used. An existing entry is removed when overwriteExisting is set;
    * otherwise the name gets a numeric suffix.
    */
   public static String storeItem(String          name,
                                  String          itemType,
                                  String          shortDesc,
                                  String          content,
                                  NdRepositoryDirectory  directory,
                                  boolean         overwriteExisting)
      throws NdRepositoryException
   {
      NdRepositoryItemContent  itemContent = new NdRepositoryItemContent(content);

      String uniqueName = name;
      NdRepositoryEntry         entry  = directory.lookupRepositoryEntry(uniqueName);
      if (entry != null) {
         if (overwriteExisting) {
            // Overwriting expects the existing entry to be an item; a directory of that name makes
            // this cast throw ClassCastException.
            directory.removeRepositoryItem((NdRepositoryItem) entry);
         } else {
            uniqueName = makeUniqueName(uniqueName, false, new RepositoryEntryChecker(directory) );
         }
      }

      // The innovatorName attribute carries the final, possibly suffixed, name.
      NdRepositoryEntryAttribute[]    attributes = new NdRepositoryEntryAttribute[ ] {
         new NdRepositoryEntryAttribute("innovatorName", uniqueName),
         new NdRepositoryEntryAttribute("innovatorShortDesc", shortDesc),
         new NdRepositoryEntryAttribute("innovatorItemType", itemType)
      };

      NdRepositoryItem      item    = directory.createRepositoryItem(uniqueName);
      directory.addRepositoryItem(item, itemContent, attributes);
      return uniqueName;
   }

   /**
    * Returns null for a null parent. With reUseExisting an existing entry is returned as the
    * directory; otherwise a new one is created under a unique name.
    */
   public static NdRepositoryDirectory getOrCreateDirectory(NdRepositoryDirectory  parentDir,
                                                        String            newDirName,
                                                        boolean           reUseExisting)
      throws NdRepositoryException
   {
      if (parentDir == null) {
         return null;
      }

      NdRepositoryDirectory  newDir        = null;

      String              uniqueDirName = newDirName;
      NdRepositoryEntry         entry         = parentDir.lookupRepositoryEntry(uniqueDirName);
      if (entry != null) {
         if (reUseExisting) {
            // Reuse expects the entry to be a directory; an item of that name makes this cast
            // throw ClassCastException.
            newDir = (NdRepositoryDirectory) entry;
         } else {
            uniqueDirName = makeUniqueName(uniqueDirName, false, new RepositoryEntryChecker(parentDir));
         }
      }

      if (newDir == null) {
         NdRepositoryEntryAttribute[ ]  attributes    = new NdRepositoryEntryAttribute[ ] {
            new NdRepositoryEntryAttribute("innovatorName", uniqueDirName),
            new NdRepositoryEntryAttribute("innovatorShortDesc","")
         };

         newDir = parentDir.createRepositoryDirectory(uniqueDirName);
         parentDir.addRepositoryDirectory(newDir, attributes);
      }

      return newDir;
   }

   /**
    * Returns a unique name derived from the given one by replacing any
    * trailing digits with a numeric suffix.
    */

   public static String makeUniqueName(String name, boolean forceSuffix, UniquenessChecker checker) {

      //
      // If the name is already unique, just return it.
      // If a unique name is requested (forceSuffix is true), skip
      // the uniqueness check.
      //
      if (!forceSuffix) {
         if (checker.isIdentifierUnique(name)) {
            return name;
         }
      }

      //
      // Initialize
      //
      String  prefix        = name;
      int     startValue    = 1;

      //
      // Strip numeral from end to obtain prefix for suffixing
      //
      while ((prefix.length() > 0) && (Character.isDigit(prefix.charAt(prefix.length() - 1)))) {
         prefix = prefix.substring(0, prefix.length() - 1);
      }

      //
      // Try suffixes until the result makes for a unique name. This
      // is done in a loop that starts at 1 and adds 1 for every trial.
      //
      for (;;) {
         // Numbering restarts at 1 whatever digits were stripped, so "item12" may become "item1".
         // The loop ends only when the checker accepts a name.
         String  suffix = new Integer(startValue).toString();
         String  newName     = prefix + suffix;

         if (checker.isIdentifierUnique(newName)) {
            return newName;
         } else {
            startValue += 1;
         }
      }
   }

   public interface UniquenessChecker {
      /**
       * Checks if a proposed name is unique in some environment whose
       * implementation is not in the scope of the makeUniqueName method.
       *
       * @param name the proposed name
       * @return true if the name is not yet used in that environment
       *         (the name is therefore unique), false otherwise
       */
      public boolean isIdentifierUnique(String name);
   }

}
