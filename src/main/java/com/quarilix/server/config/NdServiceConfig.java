package com.quarilix.server.config;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A service of a server configuration. File names in a configuration are relative to the
 * directory of the configuration file; the helpers here turn them into absolute ones and back.
 */
public class NdServiceConfig extends NdConfigItem {

    private String name;
    private String baseFilePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The directory of the configuration file the service was read from. */
    public String getBaseFilePath() {
        return baseFilePath;
    }

    public void setBaseFilePath(String baseFilePath) {
        this.baseFilePath = baseFilePath;
    }

    /** The file a name relative to the base directory means; an absolute name stays as it is. */
    public static String createAbsoluteFileName(String baseDirectory, String fileName) {
        if (fileName == null)
            return null;
        File file = new File(fileName);
        if (file.isAbsolute() || baseDirectory == null || baseDirectory.length() == 0)
            return file.getPath();
        return new File(baseDirectory, fileName).getPath();
    }

    /**
     * The name of a path relative to the base directory ("../x" where it lies beside it); a path
     * on another root stays absolute.
     */
    public static String createRelativePath(String baseDirectory, String path) {
        if (path == null || baseDirectory == null || baseDirectory.length() == 0)
            return path;
        Path base = Paths.get(baseDirectory).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        if (base.getRoot() == null ? target.getRoot() != null : !base.getRoot().equals(target.getRoot()))
            return target.toString();
        String relative = base.relativize(target).toString();
        return relative.length() == 0 ? "." : relative;
    }
}
