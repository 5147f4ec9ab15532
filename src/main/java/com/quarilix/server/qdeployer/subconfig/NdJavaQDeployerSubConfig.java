/*
 * Holds a Java deployment's quick-deployer settings: names for the generated code (prefix,
 * package, server class name, client type), the output directory and web locations, and four
 * on/off options. It is a plain holder with no checks. The EJB sub-config extends it, and the Java
 * and EJB deployer details set an instance of it as their sub-config.
 */
package com.quarilix.server.qdeployer.subconfig;

public class NdJavaQDeployerSubConfig extends NdQDeployerSubConfig {
    private String clientType;
    private String directory;
    private String httpLocation;
    /**
     * Named packageValue and exposed through getPackage/setPackage, because "package" is a Java
     * keyword and cannot name a field.
     */
    private String packageValue;
    /**
     * Null is allowed; nothing in this class replaces it with a default.
     */
    private String prefix;
    private String serverClassName;
    private String virtualDirectory;
    private boolean useAbsolute;
    private boolean useDebugLogger;
    private boolean useInCodeConfig;
    private boolean useInitializer;

    public String getClientType() {
        return clientType;
    }

    public String getDirectory() {
        return directory;
    }

    public String getHttpLocation() {
        return httpLocation;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getServerClassName() {
        return serverClassName;
    }

    public String getVirtualDirectory() {
        return virtualDirectory;
    }

    public boolean isUseAbsolute() {
        return useAbsolute;
    }

    public boolean isUseDebugLogger() {
        return useDebugLogger;
    }

    public boolean isUseInCodeConfig() {
        return useInCodeConfig;
    }

    public boolean isUseInitializer() {
        return useInitializer;
    }

    public void setClientType(String value) {
        this.clientType = value;
    }

    public void setDirectory(String value) {
        this.directory = value;
    }

    public void setHttpLocation(String value) {
        this.httpLocation = value;
    }

    public void setPackage(String value) {
        this.packageValue = value;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    public void setServerClassName(String value) {
        this.serverClassName = value;
    }

    public void setVirtualDirectory(String value) {
        this.virtualDirectory = value;
    }

    public void setUseAbsolute(boolean value) {
        this.useAbsolute = value;
    }

    public void setUseDebugLogger(boolean value) {
        this.useDebugLogger = value;
    }

    public void setUseInCodeConfig(boolean value) {
        this.useInCodeConfig = value;
    }

    public void setUseInitializer(boolean value) {
        this.useInitializer = value;
    }
}
