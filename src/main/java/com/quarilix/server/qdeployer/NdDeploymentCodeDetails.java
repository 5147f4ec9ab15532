package com.quarilix.server.qdeployer;

public class NdDeploymentCodeDetails {
    private String clientType;
    private String codePath;
    private String directory;
    private String httpLocation;
    private String packageValue;
    private String packagePath;
    private String prefix;
    private String serverSuperClass;
    private String virtualDirectory;

    public String getClientType() {
        return clientType;
    }

    public String getCodePath() {
        return codePath;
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

    public String getPackagePath() {
        return packagePath;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getServerSuperClass() {
        return serverSuperClass;
    }

    public String getVirtualDirectory() {
        return virtualDirectory;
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

    public void setServerSuperClass(String value) {
        this.serverSuperClass = value;
    }

    public void setVirtualDirectory(String value) {
        this.virtualDirectory = value;
    }

    public void setCodePath(String value) {
        this.codePath = value;
    }

    public void setPackagePath(String value) {
        this.packagePath = value;
    }
}
