/*
 * Generates a quick deployment's code files from text templates. getTemplateNames picks the
 * templates, getFileName maps each to its output path, and generate reads a template, fills its
 * placeholders from getValues and writes the result. A missing template home or an unreadable
 * template list fails with NdServerException before any file is named. generate recomputes the
 * values on every call from the details' deployment code, server and service, so a change to the
 * details between files shows up in the later ones.
 */
package com.quarilix.server.qdeployer.filegen;

import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.NdDeploymentCodeDetails;
import com.quarilix.server.qdeployer.NdEJBDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the code files of a quick deployment from the templates of its environment and server
 * class ("java/stateless/PrefixServer.java"); an environment without templates for the server
 * class uses its "default" ones. In a template, "Prefix" in the file name becomes the code's
 * class-name prefix, and ${name} in the text the value of that setting (see {@link #getValues()}).
 */
public class NdQDeployerFileGenerator {

    private final NdQDeployerDetails details;

    public NdQDeployerFileGenerator(NdQDeployerDetails details) {
        this.details = details;
    }

    /** The templates of the deployment's environment and server class, relative to the template home. */
    public List<String> getTemplateNames() throws NdServerException {
        // Null means neither the system property nor the shipped templates gave a directory.
        String home = NdQDeployerTemplateLoader.getTemplateHome();
        if (home == null)
            throw new NdServerException("The quick deployer templates cannot be found");
        List<String> all;
        try {
            all = NdQDeployerTemplateLoader.listTemplates(home);
        }
        catch (IOException ex) {
            throw new NdServerException(ex.getMessage(), ex);
        }
        String env = details.getDeploymentEnvironmentDirectory();
        // For env "java" and server-class directory "stateless",
        // "java/stateless/PrefixServer.java" is picked. "java/statelessX/A.java" is not, because
        // of the trailing "/", and neither is "java/stateless/sub/A.java".
        List<String> found = select(all, env + "/" + details.getDeploymentCode().getDirFromServerClass() + "/");
        // Falls back to env/default/ only when the server-class directory has no templates. If
        // both are empty, the result is an empty list and no error is raised.
        return found.isEmpty() ? select(all, env + "/default/") : found;
    }

    private static List<String> select(List<String> all, String dir) {
        List<String> found = new ArrayList<String>();
        for (String t : all)
            if (t.startsWith(dir) && t.indexOf('/', dir.length()) < 0)
                found.add(t);
        return found;
    }

    /** The file a template is written to: Java sources under the code path and package, others in the directory. */
    public String getFileName(String template) {
        NdDeploymentCodeDetails code = details.getDeploymentCode();
        // Example: "java/stateless/PrefixServer.java" with prefix "Loan", code path "src/" and
        // package path "com/x/" gives "src/com/x/LoanServer.java". Code path and package path are
        // joined as given, with no separator added between them.
        String name = template.substring(template.lastIndexOf('/') + 1);
        String prefix = code.getPrefix() == null ? "" : code.getPrefix();
        // Replaces every occurrence; a null prefix simply removes "Prefix".
        name = name.replace("Prefix", prefix);
        if (name.endsWith(".java"))
            return code.getCodePath() + code.getPackagePath() + name;
        // Non-Java files go in the directory, or bare in the working directory when no directory
        // is set.
        return (code.getDirectory() == null ? "" : code.getDirectory() + File.separator) + name;
    }

    /** The values the templates' ${name} placeholders stand for. */
    public Map<String, String> getValues() {
        NdDeploymentCodeDetails code = details.getDeploymentCode();
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("prefix", code.getPrefix() == null ? "" : code.getPrefix());
        values.put("package", code.getPackage() == null ? "" : code.getPackage());
        // Empty for a null or empty package; otherwise, for example, "package com.x;".
        values.put("packageDeclaration", code.getPackage() == null || code.getPackage().length() == 0 ? "" : "package " + code.getPackage() + ";");
        // Null falls back to NdStatelessServer as the server superclass.
        values.put("serverSuperClass", code.getServerSuperClass() == null ? "com.quarilix.server.deploy.NdStatelessServer" : code.getServerSuperClass());
        values.put("clientType", code.getClientType() == null ? "" : code.getClientType());
        values.put("serverName", details.getServerConfig() == null || details.getServerConfig().getName() == null ? "" : details.getServerConfig().getName());
        String serverFile = details.getServerFileName();
        // With absolute set, the server file's full path is used, otherwise its bare name:
        // "conf/server.xml" gives "server.xml".
        values.put("serverConfigFile", serverFile == null ? "" : (details.isAbsolute() ? new File(serverFile).getAbsolutePath() : new File(serverFile).getName()));
        NdDeployRulesServiceConfig service = details.getService();
        values.put("serviceName", service == null || service.getName() == null ? "" : service.getName());
        StringBuilder entryPoints = new StringBuilder();
        if (service != null)
            for (NdDeployRulesServiceEntryPointConfig e : service.getDeployRulesServiceClientContextFactory().getDeployRulesServiceEntryPointConfig())
                entryPoints.append(entryPoints.length() == 0 ? "" : ", ").append('"').append(e.getEntryPointId()).append('"');
        values.put("entryPoints", entryPoints.toString());
        values.put("projectName", details.getProjectName() == null ? "" : details.getProjectName());
        // Only an EJB environment with a vendor set supplies one; every other case gives
        // "generic".
        values.put("vendor", details.getDeploymentEnvironment() instanceof NdEJBDeploymentEnvironmentDetails
                && ((NdEJBDeploymentEnvironmentDetails) details.getDeploymentEnvironment()).getVendor() != null
                ? ((NdEJBDeploymentEnvironmentDetails) details.getDeploymentEnvironment()).getVendor() : "generic");
        return values;
    }

    /** The text of a template with its placeholders replaced; an unknown placeholder stays. */
    public static String fill(String text, Map<String, String> values) {
        // Example: "class ${prefix}Server ${x}" with prefix "Loan" and no key x gives "class
        // LoanServer ${x}". A "${" with no later '}' stops the scan and copies the rest unchanged.
        // The key runs up to the first '}', so "${a${b}}" looks up "a${b".
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int start = text.indexOf("${", i);
            int end = start < 0 ? -1 : text.indexOf('}', start);
            if (start < 0 || end < 0) {
                out.append(text, i, text.length());
                break;
            }
            String key = text.substring(start + 2, end);
            out.append(text, i, start);
            out.append(values.containsKey(key) ? values.get(key) : text.substring(start, end + 1));
            // Scanning resumes after the '}', so replaced text is never scanned again.
            i = end + 1;
        }
        return out.toString();
    }

    /** Writes the file of a template. */
    public void generate(String template, String fileName) throws IOException {
        // The '/' in the template name becomes the platform separator under the template home,
        // which is looked up again here.
        File source = new File(NdQDeployerTemplateLoader.getTemplateHome(), template.replace('/', File.separatorChar));
        String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
        File target = new File(fileName);
        // The result of mkdirs is not checked; if the directory could not be made, the write below
        // fails with an IOException.
        if (target.getAbsoluteFile().getParentFile() != null)
            target.getAbsoluteFile().getParentFile().mkdirs();
        // Written as UTF-8 with Files.write's default options, which replace any existing file.
        Files.write(target.toPath(), fill(text, getValues()).getBytes(StandardCharsets.UTF_8));
    }
}
