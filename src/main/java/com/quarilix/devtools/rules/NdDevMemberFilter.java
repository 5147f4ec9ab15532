/*
 * Holds an int of bit flags for member filters, together with the type checks those filters apply
 * against the open project. Subclasses override isResourceAllowed, which here rejects every
 * resource, and read their options with hasFlag. The context helper and the type lookup both
 * return this object, so every lookup goes through getProjectResource. These lookups answer false
 * or 0 when no project is open.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdBasicTypes;

public abstract class NdDevMemberFilter extends BuilderContextHelper implements NdDevResourceFilter {
   /**
    * Stays 0 when the one-argument constructor is used.
    */
   private int filterFlags;

   public NdDevMemberFilter(NdAdvisorBuilderContext context) {
      super(context);
   }

   public NdDevMemberFilter(NdAdvisorBuilderContext context, int flags) {
      super(context);
      this.filterFlags = flags;
   }

   /**
    * Sets or clears only the given bits. For example, flags 0x600 with setFlag(0x200, false)
    * become 0x400.
    */
   public void setFlag(int flag, boolean value) {
      if (value) {
         this.filterFlags |= flag;
      } else {
         this.filterFlags &= ~flag;
      }

   }

   public void setFlags(int flags) {
      this.filterFlags = flags;
   }

   /**
    * True if any bit of the argument is set, so passing several bits tests for at least one of
    * them.
    */
   public boolean hasFlag(int flag) {
      return (this.filterFlags & flag) != 0;
   }

   @Override
   public boolean isResourceAllowed(NdDevResource resource) {
      return false;
   }

   /*
    * The type lookups the filters make; they answer from the open project.
    */
   public NdDevMemberFilter getContextHelper() {
      return this;
   }

   public NdDevMemberFilter getTypeLookup() {
      return this;
   }

   /**
    * Only trims the text; null stays null.
    */
   public String resolveType(String typeText) {
      return typeText == null ? null : typeText.trim();
   }

   /**
    * equals is called on the constants, so a null name gives false.
    */
   public boolean isBasicType(String typeName) {
      return NdBasicTypes.stringTypeName.equals(typeName) || NdBasicTypes.numberTypeName.equals(typeName)
         || NdBasicTypes.booleanTypeName.equals(typeName);
   }

   /** True when the project holds a class of that name. */
   public boolean isObjectType(String typeName) {
      NdDevProjectResource project = getProjectResource();
      return project != null && typeName != null && project.findClassResource(typeName) != null;
   }

   public boolean isKnownType(String typeName) {
      return isBasicType(typeName) || isObjectType(typeName);
   }

   /** True when the class of that name is excluded from the project's classes. */
   public boolean isNamedExcluded(String typeName) {
      NdDevProjectResource project = getProjectResource();
      // A null project or name skips the lookup and gives false.
      NdDevExternalClassResource cls = project == null || typeName == null ? null : project.findExternalClassResource(typeName);
      return cls != null && cls.isExcluded();
   }

   /**
    * Decides by exclusion status only, not by comparing the name's text.
    */
   public boolean matchesName(String typeName) {
      return isNamedExcluded(typeName);
   }

   /** How many classes of the project have that name. */
   public int countDuplicates(String typeName) {
      NdDevProjectResource project = getProjectResource();
      if (project == null) {
         return 0;
      }
      NdDevClassResource[] classes = project.getClassResources();
      int count = 0;
      for (int i = 0; i < classes.length; i++) {
         // Exact, case-sensitive comparison; a null typeName matches no class.
         if (classes[i].getName().equals(typeName)) {
            count++;
         }
      }
      return count;
   }
}
