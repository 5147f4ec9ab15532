// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** Reads the RMA's resources: a file of that path, else a resource of the class path, else null. */
public class NdRmaServiceSupport {

    public static InputStream getResourceAsStream(String path) {
        File file = new File(path);
        if (file.isFile()) {
            try {
                return new FileInputStream(file);
            }
            catch (FileNotFoundException ex) {
                return null;
            }
        }
        String resource = path.startsWith("/") ? path.substring(1) : path;
        return NdRmaServiceSupport.class.getClassLoader().getResourceAsStream(resource);
    }
}
