/*
 * Chooses and builds the web application generator for the current platform. create checks whether
 * .NET support is enabled, picks the ASP.NET generator class name when it is and the JSP one
 * otherwise, and passes that name with the builder context to ReflectiveFactory.instantiate,
 * casting the result to WebAppGenerator. The nested NullWebAppGenerator keeps the WebAppGenerator
 * contract with a generate that does nothing and every other member it defines throwing a
 * RuntimeException carrying the localized WebAppGeneratorNotImplemented text.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.objects.dotnet.NdDotNETLib;

/**
 * Factory class used to create a WebAppGenerator.
 */
public class WebAppGeneratorFactory extends ReflectiveFactory {
    /**
     * Only create in this file constructs it, passing the same builder context a loaded generator
     * would get.
     */
    private static class NullWebAppGenerator extends WebAppGenerator {
        NullWebAppGenerator(NdAdvisorBuilderContext abc) {
            super(abc);
        }

        /**
         * Returns without touching the resource, so a generation run through this generator writes
         * nothing and reports no error.
         */
        @Override
        public void generate(NdDevProjectResource resource) {
            return;
        }

        /**
         * Setters and queries alike throw, so any caller reaching a member other than generate
         * gets an unchecked exception rather than a default value.
         */
        @Override
        public void setDeploymentPlatform() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getOutputDirectory() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public void setOutputDirectory(String outputDirectory) {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getAppServerType() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getDeploymentPlatform() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public boolean canLaunchWebApplication() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        public int getPortNumber() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public int getDefaultWebServerPortNumber(String webServerType) {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public void setWebServerPortNumber(int portNumber) {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getDefaultAppServer() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getUnableToLocateRMAMsg() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getVirtualDirExistsMsg() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getUnableToCreateVirtualDirMsg() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getPhysicalAndVirtualDirsExistMsg() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getInvalidVirtualDirMsg() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getSpecialCharNotAllowedMsg() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getAppServerStartFailedMsg() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getStartAppServerInstructions() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getInstallApplicationInstructions() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getDeployApplicationCmdLabel() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getUndeployApplicationCmdLabel() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getLaunchRMAOptionLabel() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getOpenReadmeFileOptionLabel() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getGenerateServerConfigOptionLabel() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getVirtualDirNameDialogTitle() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getVirtualDirNameLabel() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String getServerTypeLabel() {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        /**
         * Even string lookup and message formatting throw, so error-reporting code that asks this
         * generator for text fails with the same RuntimeException instead of producing a message.
         */
        @Override
        public String getLocalizedString(String key) {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }

        @Override
        public String formatMessage(String key, Object[] arguments) {
            throw new RuntimeException(NdStrings
                    .getString("WebAppGeneratorNotImplemented"));
        }
    }

    /**
     * Creates the JSP or ASP.NET generator, depending on whether .NET
     * support is enabled, by loading it by class name.
     */
    public static WebAppGenerator create(NdAdvisorBuilderContext abc) {
        // Holds a fully qualified class name; the named class must extend WebAppGenerator and
        // expose a public constructor taking one NdAdvisorBuilderContext, or instantiate or the
        // cast fails.
        String generatorClass = null;

        // The flag is read on every call, so the chosen generator follows the .NET setting at the
        // moment create runs.
        if (!NdDotNETLib.isDotNETSupportEnabled()) {
            generatorClass = "com.quarilix.devtools.iwag.java.NdJspAppGeneratorManager";
        } else {
            generatorClass = "com.quarilix.devtools.iwag.dotnet.NdAspAppGeneratorManager";
        }

        // Loading is reflective, so a missing generator class surfaces at runtime as
        // NdWrappedRuntimeException from instantiate, and concurrent create calls are serialized
        // by instantiate's class-level lock.
        if (generatorClass != null)
            return (WebAppGenerator) ReflectiveFactory.instantiate(
                    generatorClass, abc);

        // Builds the no-op generator with the same context, whose generate does nothing and whose
        // other members throw.
        return new NullWebAppGenerator(abc);
    }
}
