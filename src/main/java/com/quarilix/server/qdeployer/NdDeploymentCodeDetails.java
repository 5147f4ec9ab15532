package com.quarilix.server.qdeployer;

import java.io.File;

/**
 * Where and how a quick deployer writes the code of a deployment: the directory, the Java
 * package and class-name prefix, the client type, the server class the generated server extends
 * and, for web clients, the location it is reached at.
 */
public class NdDeploymentCodeDetails {

    private String directory;
    private String packageName;
    private String prefix;
    private String clientType;
    private String httpLocation;
    private String virtualDirectory;
    private String serverSuperClass;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getHttpLocation() {
        return httpLocation;
    }

    public void setHttpLocation(String httpLocation) {
        this.httpLocation = httpLocation;
    }

    public String getVirtualDirectory() {
        return virtualDirectory;
    }

    public void setVirtualDirectory(String virtualDirectory) {
        this.virtualDirectory = virtualDirectory;
    }

    public String getServerSuperClass() {
        return serverSuperClass;
    }

    public void setServerSuperClass(String serverSuperClass) {
        this.serverSuperClass = serverSuperClass;
    }

    /** The directory the Java sources go to: "src" in the deployment directory. */
    public String getCodePath() {
        return directory == null ? "src" : directory + File.separator + "src";
    }

    /** The package as a relative directory, ending in a separator ("" for no package). */
    public String getPackagePath() {
        if (packageName == null || packageName.length() == 0)
            return "";
        return File.separator + packageName.replace('.', File.separatorChar) + File.separator;
    }

    /**
     * The template directory of the server class: its simple name without "Nd" and "Server", in
     * lower case, with "Asynchronous" shortened, as "asyncstateful" for
     * NdAsynchronousStatefulServer.
     */
    public String getDirFromServerClass() {
        if (serverSuperClass == null)
            return "java";
        String n = serverSuperClass.substring(serverSuperClass.lastIndexOf('.') + 1);
        if (n.startsWith("Nd"))
            n = n.substring(2);
        if (n.endsWith("Server"))
            n = n.substring(0, n.length() - "Server".length());
        n = n.replace("Asynchronous", "Async");
        return n.length() == 0 ? "java" : n.toLowerCase();
    }
}
