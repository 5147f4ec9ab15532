/*
 * Produces the files of one rule-service deployment from a rule service definition, a deployment
 * definition and a target directory. getFiles and getFileDescriptions name the outputs by key, and
 * generate writes the file for one key. For serverConfig, generate writes the configuration object
 * built by createServerConfig. For any other key, it fills a classpath template with the values
 * from getValues. The service name comes from the rule service definition, and the prefix, package
 * and config file name come from the deployment's code generation options, each with a fallback.
 * Subclasses change the outputs by overriding getFiles, getValues and templateOf.
 */
package com.quarilix.server.deploygen.generation;

import com.quarilix.server.config.NdConfigItem;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploygen.definitions.NdCodeGenerationOptions;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.qdeployer.NdDeploymentFileInfo;
import com.quarilix.server.qdeployer.filegen.NdQDeployerFileGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the files of a rule-service deployment: the server configuration built from the
 * definitions, and the client class through which the service is invoked (from the template
 * "Client.java" beside this class, with "${name}" placeholders as the quick deployers' ones).
 */
public class NdDeploymentCodeGenerator {

    /**
     * Relative to this class's package for getResourceAsStream, so templates sit in a templates
     * folder beside the class on the classpath.
     */
    protected static final String TEMPLATE_DIR = "templates/";

    private final NdRuleServiceDefinition ruleService;
    private final NdDeploymentDefinition deployment;
    private final String targetDirectory;

    public NdDeploymentCodeGenerator(NdRuleServiceDefinition ruleService, NdDeploymentDefinition deployment, String targetDirectory) {
        this.ruleService = ruleService;
        this.deployment = deployment;
        this.targetDirectory = targetDirectory;
    }

    public NdRuleServiceDefinition getRuleService() {
        return ruleService;
    }

    public NdDeploymentDefinition getDeployment() {
        return deployment;
    }

    public String getTargetDirectory() {
        return targetDirectory;
    }

    protected String getServiceName() {
        // Prefers the rule service name and falls back to the definition's name; the prefix, the
        // config file name and the descriptions all start from this value.
        return ruleService.getRuleServiceName() != null ? ruleService.getRuleServiceName() : ruleService.getName();
    }

    protected String getPrefix() {
        NdCodeGenerationOptions options = deployment.getCodeGenerationOptions();
        String prefix = options.getClassNamePrefix();
        // Without an explicit prefix, each character other than a letter, digit or underscore
        // becomes an underscore, so a service named Loan-Check v2 gives Loan_Check_v2.
        return prefix != null ? prefix : getServiceName().replaceAll("[^A-Za-z0-9_]", "_");
    }

    protected String getPackage() {
        String p = deployment.getCodeGenerationOptions().getSourcePackageName();
        // A null package becomes an empty string, which getFiles and getValues test for to mean no
        // package.
        return p == null ? "" : p;
    }

    protected String getServerConfigFileName() {
        String name = deployment.getCodeGenerationOptions().getServerConfigFileName();
        // Defaults to the service name plus .server, e.g. Loan.server.
        return name != null ? name : getServiceName() + ".server";
    }

    /** The path of a file in the target directory. */
    protected String inTarget(String relative) {
        // Joins the relative name under the target directory; the result is relative too when the
        // target directory is.
        return new File(targetDirectory, relative).getPath();
    }

    /** The files this generator writes, by key, with what each is. */
    public Map<String, NdDeploymentFileInfo> getFiles() {
        Map<String, NdDeploymentFileInfo> files = new LinkedHashMap<String, NdDeploymentFileInfo>();
        files.put("serverConfig", new NdDeploymentFileInfo(inTarget(getServerConfigFileName())));
        // Package dots become directory separators, so package com.acme with prefix Loan gives
        // src/com/acme/LoanClient.java under the target; with no package the file goes directly in
        // src.
        String pkg = getPackage().replace('.', File.separatorChar);
        files.put("client", new NdDeploymentFileInfo(inTarget("src" + (pkg.length() == 0 ? "" : File.separator + pkg)
                + File.separator + getPrefix() + "Client.java")));
        return files;
    }

    public Map<String, String> getFileDescriptions() {
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("serverConfig", "Server configuration of rule service " + getServiceName());
        d.put("client", "Client class of rule service " + getServiceName());
        return d;
    }

    /** The server configuration the definitions describe. */
    public NdDeployRulesServerConfig createServerConfig() {
        NdDeployRulesServerConfig server = new NdDeployRulesServerConfig();
        // A null rule server name falls back to the service name, and the threaded flag picks the
        // stateful server class over the stateless one.
        server.setName(deployment.getRuleServerName() != null ? deployment.getRuleServerName() : getServiceName());
        server.setDeploymentEnvironment(deployment.getDeploymentEnvironment());
        server.getServerFactory().setJavaName(deployment.getThreaded()
                ? "com.quarilix.server.deploy.NdStatefulServer" : "com.quarilix.server.deploy.NdStatelessServer");
        NdDeployRulesServiceConfig service = new NdDeployRulesServiceConfig();
        service.setName(getServiceName());
        Integer agents = deployment.getNumRuleAgents();
        // An unset agent count becomes one agent, and an unset maximum iteration count is passed
        // on as 0.
        service.setNumAgents(agents == null ? 1 : agents.intValue());
        service.getDeployRulesServiceClientContextFactory().setJavaName("com.quarilix.server.deploy.rules.NdDeployInvokerRulesServiceClientContext");
        Integer max = ruleService.getMaxIterations();
        service.getDeployRulesServiceClientContextFactory().setMaxServiceInvocationCount(max == null ? 0 : max.intValue());
        NdDeployRulesServiceEntryPointConfig[] entryPoints = ruleService.getEntryPoints();
        // Each entry point goes into the server configuration as the result of its createCopy, not
        // as the definition's own object.
        NdDeployRulesServiceEntryPointConfig[] copies = new NdDeployRulesServiceEntryPointConfig[entryPoints.length];
        for (int i = 0; i < entryPoints.length; i++)
            copies[i] = (NdDeployRulesServiceEntryPointConfig) entryPoints[i].createCopy();
        service.getDeployRulesServiceClientContextFactory().setDeployRulesServiceEntryPointConfig(copies);
        server.addDeployRulesServiceConfig(service);
        return server;
    }

    /** The values of the client template's placeholders. */
    protected Map<String, String> getValues() {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("prefix", getPrefix());
        values.put("package", getPackage());
        values.put("packageDeclaration", getPackage().length() == 0 ? "" : "package " + getPackage() + ";");
        values.put("serviceName", getServiceName());
        // Only an explicit TRUE gives the absolute path under the target directory; null or false
        // gives the bare file name.
        values.put("serverConfigFile", Boolean.TRUE.equals(deployment.getUsingAbsolutePath())
                ? new File(inTarget(getServerConfigFileName())).getAbsolutePath() : getServerConfigFileName());
        StringBuilder ids = new StringBuilder();
        // Builds a comma-separated list of quoted ids, e.g. entry points a and b give "a", "b"; no
        // entry points give an empty string.
        for (NdDeployRulesServiceEntryPointConfig e : ruleService.getEntryPoints())
            ids.append(ids.length() == 0 ? "" : ", ").append('"').append(e.getEntryPointId()).append('"');
        values.put("entryPoints", ids.toString());
        return values;
    }

    /** Writes one of this generator's files. */
    public void generate(String key, String fileName) throws IOException {
        File target = new File(fileName);
        // Missing parent directories are created first; getAbsoluteFile gives a bare file name the
        // current directory as its parent.
        if (target.getAbsoluteFile().getParentFile() != null)
            target.getAbsoluteFile().getParentFile().mkdirs();
        // Any key other than serverConfig fills the template that templateOf picks with getValues
        // and writes the result as UTF-8, replacing an existing file.
        if ("serverConfig".equals(key))
            NdConfigItem.writeFile(fileName, createServerConfig());
        else
            Files.write(target.toPath(), NdQDeployerFileGenerator.fill(readTemplate(templateOf(key)), getValues()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Here every non-config key maps to the client template; subclasses override this to pick
     * their own templates.
     */
    protected String templateOf(String key) {
        return "Client.java";
    }

    protected static String readTemplate(String name) throws IOException {
        try (InputStream in = NdDeploymentCodeGenerator.class.getResourceAsStream(TEMPLATE_DIR + name)) {
            // A missing resource comes back as null rather than an exception, so it is turned into
            // an IOException that names the template.
            if (in == null)
                throw new IOException("No deployment template " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until end of stream. Try-with-resources closes the stream
            // even when reading fails.
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
