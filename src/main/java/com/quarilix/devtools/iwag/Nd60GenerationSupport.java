/*
 * Finds where instances of a given template live in its project, and offers string helpers that
 * rewrite names. getInstanceLocations walks each directory of the template's project depth-first
 * and collects the relative location of every item whose content is an instance bound to that
 * exact template object. Repository errors met along the way are shown through the repository
 * manager's builder context resources instead of being thrown, so the caller gets whatever was
 * collected. The remaining methods are independent text transforms: replacing high characters,
 * camel-casing on punctuation and whitespace, and doubling backslashes.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.ProjectPathUtil;

import java.util.StringTokenizer;
import java.util.Vector;

public class Nd60GenerationSupport
  implements NdInnovatorConstants, NdGenerationConstants {

  /**
   * Used here only to reach the builder context resources that display repository errors.
   */
  private NdDevRepositoryManagerBase repositoryManager;
  

  public Nd60GenerationSupport(NdDevRepositoryManagerBase repositoryManager) {
    this.repositoryManager = repositoryManager;
  } /* ctor */


  private void collectTemplateInstances(NdPromTemplate template, NdPromDirectory curdir, Vector names) {
    try {
      // The try wraps the whole loop, so an error in this directory's listing or in an item's
      // content ends the walk of this directory. Errors inside a subdirectory are caught by the
      // recursive call, and the walk here continues.
      NdRomEntry[] entries = ProjectPathUtil.listEntries(curdir, false);
      
      for (int i = 0; i < entries.length; i ++) {
        if (entries[i] instanceof NdPromDirectory) {
          collectTemplateInstances(template, (NdPromDirectory)entries[i], names);
        } /* if */
        else if (entries[i] instanceof NdPromItem) {
          NdPromItem item = (NdPromItem)entries[i];
          NdPromItemContent itemContent = item.getItemContent();
        
          // The template match uses identity (==), so an equal but distinct template object does
          // not count.
          if ((itemContent instanceof NdPromInstance) &&
              (((NdPromInstance)itemContent).getTemplate() == template)) {
            names.addElement(NdPromProjectUtil.getRelativeLocation(item).toString());
          } /* if */
        } /* else */
      } /* for */
    } /* try */
    catch(NdRomException exc) {
      repositoryManager.getBuilderContext().getResources().showException(exc);
    }
    catch(NdTemplateException exc) {
      repositoryManager.getBuilderContext().getResources().showException(exc);
    } /* catch */  
  } /* collectTemplateInstances */


  private void collectProjectInstances(NdPromTemplate template, NdPromProject project, Vector names) {
    try {
      NdPromDirectory[] rootdirs = project.getAllDirectories();
        
      for (int i = 0; i < rootdirs.length; i ++) {
        // Each root directory is walked in turn and appends to the shared vector, so the results
        // follow directory order.
        collectTemplateInstances(template, rootdirs[i], names);
      } /* for */
    }
    catch(NdRomException exc) {
      repositoryManager.getBuilderContext().getResources().showException(exc);
    } /* catch */
  } /* collectProjectInstances */


  public String[] getInstanceLocations(NdPromTemplate template) {
    Vector names = new Vector();
    
    collectProjectInstances(template, template.getProject(), names);
    
    // An empty result gives a zero-length array rather than null.
    if (names.size() == 0)
      return new String[0];
    else {
      String[] nameArray = new String[names.size()];

      names.copyInto(nameArray);
      return nameArray;
    } /* else */
  } /* getInstanceLocations */


  /*
   * Replaces every character at or above U+0200 with an underscore.
   */
  private String replaceNonAsciiChars(String originalName) {
    char[] chars = originalName.toCharArray();

    // In "Straße" every character is below 512 and is kept, while a character such as U+0410
    // becomes '_'.
    for (int i = 0; i < chars.length; i ++)
      if (chars[i] >= 512)
        chars[i] = '_';

    return new String(chars);
  } /* replaceNonAsciiChars */


  private String capitalize(String str) {
    String capitalized;

    // A string longer than one character gets only its first letter upper-cased, with the rest
    // left untouched; a one-character string is upper-cased whole, and an empty string comes back
    // empty.
    if (str.length() > 1) {
      String leading = str.substring(0, 1).toUpperCase();
      String following = str.substring(1, str.length());
      capitalized = leading + following;
    } /* if */
    else
      capitalized = str.toUpperCase();

    return capitalized;
  } /* capitalize */


  public String toCamelCase(String str) {
    StringBuffer buf = new StringBuffer();
    // Every listed delimiter is dropped and each token is capitalized before joining, so "order
    // total-amount" becomes "OrderTotalAmount". Underscores and digits are not delimiters, so
    // "my_var" gives "My_var".
    StringTokenizer parser = new StringTokenizer(str, " +-*/%&|?:<>()[]{},;.'\"\\\t");

    while (parser.hasMoreTokens()) {
      String next = parser.nextToken();
      next = capitalize(next);
      buf.append(next);
    } /* while */

    return buf.toString();
  } /* toCamelCase */
  
  
  /* convert backslashes to double backslashes in the string
   */
  public String escapeBackslashes(String str)
  {
    // Null passes straight through as null instead of failing.
    if (str == null) return null;

    StringBuffer buf = new StringBuffer(str.length());
    char [] chars = str.toCharArray();
    
    // Each backslash is written twice and other characters are copied unchanged, so the text a\b
    // becomes a\\b.
    for (int i = 0; i < chars.length; i++) {
      if (chars[i] == '\\')
        buf.append("\\\\");
      else
        buf.append(chars[i]);
    }
    
    return buf.toString();
  }

}
