package com.quarilix.devtools.rules;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.objects.com.ComSupport;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.qdeployer.filegen.NdQDeployerTemplateLoader;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.LicenseChecks;
import com.quarilix.util.LicenseException;
import com.quarilix.util.cobol.NdCobolCopybookParser;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Environment and license information for the builder, computed when the class is loaded.
 */
public class NdAdvisorBuilderEnv {
  /**
   * Visible version information. Defaults to "0.0" when there is a problem initializing the product.
   */
  public static String version;

  /**
   * The version keeps at most four dot-separated parts.
   */
  private static final int versionPartLimit = 3;

  /** See if we can use JDBC classes, or not. */
  private static boolean jdbcAvailable;
  /** See if we can use COM/Com BOM resources */
  private static boolean comAvailable;
  /** See if we can use XML resources */
  private static boolean xmlAvailable;
  /** See if we can use Cobol resources. */
  private static boolean cobolAvailable;
  /** Indicates whether C code generation is enabled */
  private static boolean cCodeGenEnabled;
  /** See if we can use the Query Deployer classes -- see {@link #qDeployerTemplatesAvailable} which is used in finding templates for the deployer */
  private static boolean qDeployerAvailable;
  /** See if we can use the Query Deployer classes and templates are available*/
  private static boolean qDeployerTemplatesAvailable;
  /** Set when the license level of the main builder feature is 1 */
  private static boolean appletsLicensed;
  /** See if the product is properly licensed */
  private static boolean productLicensed;
  /** See if the Java vendor type is 1 (always false with .NET support) */
  private static boolean javaVendorType1;
  /** See if using an old version of Java */
  private static boolean oldJavaVersion;
  

  /** If initialization for the product did not succeed, the error keeps the reason why we could not initialize */
  private static RuntimeException initError;
  private static String failedProductName;

  static {
    // License and look-and-feel setup run before any product initialization below.
    LicenseException.initialize();

    NdUtil.initializeSwingLookAndFeel();

    // Allocate a large throwaway block, then run the garbage collector and finalization.
    NdBaseObject.use(new byte[3000000]);
    System.gc();
    System.runFinalization();

    LicenseChecks.initialize();

    try {
      NdProductInfo.initializeProduct("NdAdvisorCommon");
    } catch (RuntimeException ex) {
      initError = ex;
      failedProductName = "NdAdvisorCommon";
    }

    // If common initialization failed, builder initialization is skipped and the version becomes
    // "0.0".
    if (initError == null) {
      try {
        NdProductInfo.initializeProduct("NdAdvisorBuilder");
        String fullVersion = new NdProductInfo("NdAdvisorBuilder").getVersion();
        int idx = fullVersion.indexOf(".");
        int count = 0;
        while (idx > 0 && idx < fullVersion.length() - 2 && count < versionPartLimit) {
          idx = fullVersion.indexOf(".", idx + 1);
          ++count;
        }
        if (idx > 0) {
          version = fullVersion.substring(0, idx);
        } else {
          version = fullVersion;
        }
        // strip trailing ".0" parts, but keep the first one
        int indx0 = version.indexOf(".");
        int indx = version.endsWith(".0") ? version.length() - 2 : -1;
        while (indx > 0 && indx != indx0) {
          version = version.substring(0, indx);
          indx = version.endsWith(".0") ? version.length() - 2 : -1;
        }
      } catch (RuntimeException ex) {
        version = "0.0";
        initError = ex;
        failedProductName = "NdAdvisorBuilder";
      }
    } else {
      version = "0.0";
    }

    boolean nonNet = true;
    boolean net = true;
    boolean tldError = false;
    int nonNetFeatureId = 11;
    int netFeatureId = 12;
    // With .NET support enabled, the other pair of feature ids is checked.
    if (NdDotNETLib.isDotNETSupportEnabledForceInitialization()) {
      nonNetFeatureId = 14;
      netFeatureId = 15;
    }
    try {
      LicenseChecks.checkLicense(nonNetFeatureId);
    } catch (LicenseException ex) {
      nonNet = false;
    }

    try {
      LicenseChecks.checkLicense(netFeatureId);
    } catch (LicenseException ex) {
      net = false;
    }

    // The product counts as licensed only if the first feature passes and the two features are not
    // both licensed.
    if (!nonNet) tldError = true;
    if (net && !nonNet) tldError = true;
    if (LicenseChecks.isLicensed(nonNetFeatureId) && LicenseChecks.isLicensed(netFeatureId)) tldError = true;

    // When tldError is set, productLicensed and every availability flag below keep their default
    // false.
    if (!tldError) {
      productLicensed = true;
      try {
        // Starts as true. It is reset to false if the class is missing or the second feature's
        // license check fails.
        qDeployerAvailable = true;
        // See if the query deployer class is available, and if so check if the query deployer is licensed.
        Class.forName("com.quarilix.server.qdeployer.NdQDeployerDetails");
        //check if query deployer would be support by this license.
        try {
          LicenseChecks.checkLicense(netFeatureId);
        }
        catch (LicenseException ex) {
          // not licensed, so the query deployer is not available
          qDeployerAvailable = false;
        }
        qDeployerTemplatesAvailable = NdQDeployerTemplateLoader.canFindTemplateRefPath();
      } catch (ClassNotFoundException ex) {
        qDeployerAvailable = false;
      }
      catch (LicenseException ex) {
        String errMsg = ex.getMessage();
        String completeErrMsg = errMsg + "\n" + NdStrings.get("ServerLicenseExpiredNoQDeployers");
        createDialogFactory().showWarningDialog(new JTextField(), completeErrMsg);
        qDeployerAvailable = false;
      }

      try {
        Class.forName("com.quarilix.engines.rules.jdbc.NdJDBCClassProviderResource");
        jdbcAvailable = true;
      } catch (ClassNotFoundException ex) {
        jdbcAvailable = false;
      }

      // COM needs its license, the nd.enableComBom property and the provider class.
      if (ComSupport.isComLicensed()) {
        boolean enableCom = NdSystemProperties.getBooleanSystemProperty("nd.enableComBom");
        if (enableCom) {
          try {
            Class.forName("com.quarilix.engines.rules.com.NdComClassProviderResource");
            comAvailable = true;
          } catch (ClassNotFoundException ex) {
             comAvailable = false;
          }
        }
      }
      try {
        Class.forName("com.quarilix.engines.rules.xml.NdXmlClassProviderResource");
        xmlAvailable = true;
      } catch (ClassNotFoundException ex) {
        xmlAvailable = false;
      }

      if (NdCobolCopybookParser.isCobolModeLicensed()) {
        try {
          Class.forName("com.quarilix.engines.rules.cobol.NdCobolXmlClassProviderResource");
          cobolAvailable = true;
        } catch (ClassNotFoundException ex) {
          cobolAvailable = false;
        }
      }
      cCodeGenEnabled = NdSystemProperties.isCCodeGenEnabled();

      // The feature name follows the same .NET choice as the feature ids above.
      String featureName = null;
      if (NdDotNETLib.isDotNETSupportEnabled())
        featureName = LicenseChecks.getFeatureName(14);
      else
        featureName = LicenseChecks.getFeatureName(11);

      int licenseLevel = LicenseChecks.getLicenseLevel(featureName, 5);

      // Only a license level of exactly 1 marks applets as licensed.
      if (licenseLevel == 1)
        appletsLicensed = true;
      else
        appletsLicensed = false;

      // Always false when .NET support is enabled.
      if (!NdDotNETLib.isDotNETSupportEnabledForceInitialization()) javaVendorType1 = NdSystemProperties.getJavaVendorType() == 1;
      else
        javaVendorType1 = false;

      if (NdSystemProperties.getJavaVendorType() == 0) {
        String javaVersion = NdSystemProperties.getJavaVersion();

        // Flag JDK 1.0.x and 1.1.x builds before 7 as old.
        if (javaVersion.startsWith("1.1.")) {
          // Parses the leading digits as the build number. "1.1.6_03" gives 6 and is flagged as
          // old, while "1.1.8" gives 8 and is not.
          String rest = javaVersion.substring(4); // after "1.1."
          int len = rest.length();
          int build = 0;
          for (int i = 0; i < len && Character.isDigit(rest.charAt(i)); ++i)
            build = i;
          try {
            build = Integer.parseInt(rest.substring(0, build + 1));
            if (build < 7) oldJavaVersion = true;
          } catch (NumberFormatException e) {
            // ignore unparsable build numbers
          }
        } else if (javaVersion.startsWith("1.1") || javaVersion.startsWith("1.0"))
          oldJavaVersion = true;
      }
    }
  }

  private static NdDialogFactory createDialogFactory() {
    NdDialogFactory dialogFactory = new NdDialogFactory(NdStrings.get("DefaultProductName"), NdDevFont.getFonts().getDefaultFont());
    return dialogFactory;
  }

  /**
   * Shows an error dialog and then rethrows the stored exception. In debug mode the dialog shows
   * the full stack trace. When initialization succeeded, nothing happens.
   */
  static void throwIfInitFailed(Component parent) {
    if (initError != null) {
      String errorMessage;
      if (NdSystemProperties.isDebugModeEnabled()) {
        errorMessage = NdWrappedExceptionSupport.getStackTrace(initError);
      } else {
        errorMessage = NdWrappedExceptionSupport.toString(initError);
      }
      createDialogFactory().showResizableErrorDialog(parent, NdStrings.format("FailedToInitializeProduct", NdProductInfo.getName(failedProductName)) + "\n" + errorMessage);
                            
      // and rethrow the initialization error
      throw initError;
    }
  }

  /**
   * Return if the product is properly licensed.
   * @return true if product is properly licensed.
   */
  static boolean isProductLicensed() {
    return productLicensed;
  }

  public static boolean isJdbcAvailable() {
    return jdbcAvailable;
  }
  
  public static boolean isComAvailable() {
    return comAvailable;
  }

  public static boolean isXmlAvailable() { return xmlAvailable; }
  
  public static boolean isCobolAvailable() {
    return cobolAvailable;
  }

  public static boolean isCCodeGenEnabled() {
    return cCodeGenEnabled;
  }

  public static boolean isQDeployerAvailable() {
    return qDeployerAvailable;
  }
  
  public static boolean isQDeployerTemplatesAvailable() {
    // True only when the deployer is available and its templates were also found.
    return qDeployerAvailable && qDeployerTemplatesAvailable;
  }

  public static boolean isAppletsLicensed() {
    return appletsLicensed;
  }

  public static boolean isJavaVendorType1() {
    return javaVendorType1;
  }

  public static boolean isOldJavaVersion() {
    return oldJavaVersion;
  }
}
