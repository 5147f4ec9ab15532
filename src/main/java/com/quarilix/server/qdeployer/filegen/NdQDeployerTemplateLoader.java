package com.quarilix.server.qdeployer.filegen;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the quick deployers' templates. They lie in a directory: the one the system property
 * {@value #TEMPLATE_HOME_PROPERTY} names, or else the templates shipped with the builder, copied
 * once to a directory of their own. The file {@value #TEMPLATE_REF} of a template directory lists
 * its templates.
 */
public class NdQDeployerTemplateLoader {

    public static final String TEMPLATE_HOME_PROPERTY = "nd.qdeployer.templateHome";
    public static final String TEMPLATE_REF = "templates.ref";
    private static final String RESOURCE_DIR = "com/quarilix/server/qdeployer/filegen/templates/";

    private static File extracted;

    /** The directory of the templates; null when there are none. */
    public static synchronized String getTemplateHome() {
        String home = System.getProperty(TEMPLATE_HOME_PROPERTY);
        if (home != null)
            return home;
        if (extracted == null)
            extracted = extractShippedTemplates();
        return extracted == null ? null : extracted.getPath();
    }

    /**
     * Whether the template directory and its list of templates are there.
     * @throws LicenseException when the server licence refuses the query deployer
     */
    public static boolean canFindTemplateRefPath() throws com.quarilix.util.LicenseException {
        String home = getTemplateHome();
        return home != null && new File(home, TEMPLATE_REF).isFile();
    }

    /** The templates the list of a template directory names, relative to it. */
    public static List<String> listTemplates(String home) throws IOException {
        return readLines(Files.newInputStream(new File(home, TEMPLATE_REF).toPath()));
    }

    private static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                    lines.add(line);
            }
        }
        return lines;
    }

    private static File extractShippedTemplates() {
        ClassLoader loader = NdQDeployerTemplateLoader.class.getClassLoader();
        InputStream ref = loader.getResourceAsStream(RESOURCE_DIR + TEMPLATE_REF);
        if (ref == null)
            return null;
        File dir = null;
        try {
            List<String> names = readLines(ref);
            dir = Files.createTempDirectory("qdeployer-templates").toFile();
            dir.deleteOnExit();
            names.add(TEMPLATE_REF);
            for (String name : names) {
                File target = new File(dir, name.replace('/', File.separatorChar));
                target.getParentFile().mkdirs();
                try (InputStream in = loader.getResourceAsStream(RESOURCE_DIR + name)) {
                    if (in != null)
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return dir;
        }
        catch (IOException ex) {
            if (dir != null)
                deleteTree(dir);
            return null;
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                deleteTree(c);
        f.delete();
    }
}
