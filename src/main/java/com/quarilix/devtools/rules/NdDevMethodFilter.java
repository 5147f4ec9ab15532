/*
 * Filters external method resources by the flag bits defined here and allows every other kind of
 * resource. The checks run in a fixed order and the first match rejects the method. Class-expert
 * methods are rejected whatever the flags are.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.RuleConstants;

public class NdDevMethodFilter extends NdDevMemberFilter {
   /**
    * The flags are powers of two from 0x200 to 0x10000, so they combine with bitwise or. For
    * example, EXCLUDE_HIDDEN | EXCLUDE_STATIC is 9216.
    */
   public static final int EXCLUDE_NEW_INSTANCE = 512;
   public static final int EXCLUDE_HIDDEN = 1024;
   public static final int EXCLUDE_EXPERT = 2048;
   public static final int EXCLUDE_INHERITED = 4096;
   public static final int EXCLUDE_STATIC = 8192;
   public static final int EXCLUDE_UNKNOWN_RETURN_TYPE = 16384;
   public static final int EXCLUDE_VOID_RETURN_TYPE = 32768;
   public static final int EXCLUDE_UNKNOWN_PARAMETER_TYPES = 65536;

   public NdDevMethodFilter(NdAdvisorBuilderContext context) {
      // With no flags set, only class-expert methods are rejected.
      this(context, 0);
   }

   public NdDevMethodFilter(NdAdvisorBuilderContext context, int flags) {
      super(context, flags);
   }

   @Override
   public boolean isResourceAllowed(NdDevResource resource) {
      if (!(resource instanceof NdDevExternalMethodResource)) {
         return true;
      } else {
         NdDevExternalMethodResource method = (NdDevExternalMethodResource)resource;
         if (method.isNewInstance() && this.hasFlag(512)) {
            return false;
         } else if (method.isHidden() && this.hasFlag(1024)) {
            return false;
         } else if (method.isExpert2() && this.hasFlag(2048)) {
            return false;
         } else if (method.isInherited() && this.hasFlag(4096)) {
            return false;
         } else if (method.isStatic() && this.hasFlag(8192)) {
            return false;
         } else if (method.isClassExpert()) {
            return false;
         } else {
            NdDevExternalMethodResourceSignature signature = method.getSignature();
            String returnType = signature.getReturnType();
            // A void return is rejected only under EXCLUDE_VOID_RETURN_TYPE. The unknown-type
            // check below skips void, so that flag on its own never rejects a void method.
            if (returnType.equals(RuleConstants.VOID_TYPE) && this.hasFlag(32768)) {
               return false;
            } else if (this.hasFlag(16384) && !this.getTypeLookup().isKnownType(returnType) && !returnType.equals(RuleConstants.VOID_TYPE)) {
               return false;
            } else {
               // Each parameter type must be a basic type or a project class, and the first
               // unknown one rejects the method. A method with no parameters passes.
               if (this.hasFlag(65536)) {
                  String[] types = signature.getParameterTypes();

                  for(int ii = 0; ii < types.length; ++ii) {
                     if (!this.getTypeLookup().isKnownType(types[ii])) {
                        return false;
                     }
                  }
               }

               return true;
            }
         }
      }
   }
}
