package com.quarilix.objects.com;

import com.quarilix.util.LicenseChecks;

import java.util.UUID;

/**
 * What the platform and the licence allow of COM: COM class providers need a Windows host and the
 * COM licence feature.
 */
public final class ComSupport {
   /** The licence feature COM belongs to: the Windows (.NET) platform feature. */
   public static final int COM_FEATURE_ID = 12;

   private ComSupport() {
   }

   public static boolean isComLicensed() {
      return LicenseChecks.isLicensed(COM_FEATURE_ID);
   }

   /** Whether COM can be used for a project: a licensed Windows host. */
   public static boolean isAvailable(Object projectAttributes) {
      return isComLicensed() && System.getProperty("os.name", "").startsWith("Windows");
   }

   /**
    * A new GUID in registry form, e.g. "{3f2504e0-4f89-11d3-9a0c-0305e82c3301}".
    */
   public static String generateGuid() throws NdCOMSupportException {
      try {
         return "{" + UUID.randomUUID() + "}";
      } catch (RuntimeException e) {
         throw new NdCOMSupportException(e.getMessage(), e);
      }
   }
}
