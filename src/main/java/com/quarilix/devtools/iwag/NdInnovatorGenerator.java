package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.objects.com.NdCOMSupportException;
import com.quarilix.objects.com.ComSupport;
import com.quarilix.objects.dotnet.NdAssemblyProvider;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.NdDotNETSupportException;
import com.quarilix.objects.dotnet.NdImportedAssemblyInfo;
import com.quarilix.objects.dotnet.NdImportedAssemblyList;
import com.quarilix.objects.dotnet.DotNetClassLoadingContext;
import com.quarilix.objects.java.NdBeanInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryFactory;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.RepositoryIdentityUtil;
import com.quarilix.repository.config.NdRepositoryEncryptionManagerConfig;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.rma.NdGenericRMASupport;
import com.quarilix.rma.NdRMAConstants;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.rma.NdRmaServiceSupport;
import com.quarilix.rmaserver.util.NdRmaMergeLauncher;
import com.quarilix.server.qdeployer.NdQDeployerDotNETAssemblyCopy;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.code.NdCodeEditorOptionNames;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.template.metaphor.dectree.DecTreeRenderingSource;
import com.quarilix.template.metaphor.ruleflow.NdFlowEditorOptionNames;
import com.quarilix.template.metaphor.scoremodel.ScoreGridSupport;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomSchemaElement;
import com.quarilix.template.repository.query.java.diff.NdDiffQueryOptionNames;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdGenerator;
import com.quarilix.util.NdHashMap;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdProperties;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedIOException;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.credentials.NdBaseCredentials;
import com.quarilix.util.crypto.NdEncryptionCipherFactory;
import com.quarilix.util.crypto.NdEncryptionManager;

import java.awt.Color;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NdInnovatorGenerator extends NdGenerator
                                implements NdGenerationConstants,NdRMAOptionNames
{
	/* security-related constants */
	private final static String securityPolicyOptions = " -Djava.security.manager -Djava.security.policy==${DMP_DATA_DIR}/DMP-INF/policy/catalina.daas.policy -Ddmp.repo.dir=${DMP_REPO_DIR} -Ddmp.data.dir=${DMP_DATA_DIR}";

	/* template-related constants */
	private final static String templatesSubPath = "templates/iwag";

        /* other constants */
        private final static String includeDirName = "_include";

	/* instance variables */
	private final String templatesDirectory;
	private final String builderInstallDir = NdProductInfo.getInstallDirectory("NdAdvisorBuilder");
	private String initialTemplateName;
	private String primarySourceText;
	private String outputText;
	private NdGenerationPreferences preferences;
        private String connectionArgName;
        private String appletPropName;
        private String appletPropValue;
        private Stack excludedPathStack;
	private Nd60GenerationSupport generationSupport;
	private NdDevRepositoryManagerBase repositoryManager;
	private NdPromProject project;
        private Hashtable templateOverrides;
        private Hashtable includeSegments;
        private Hashtable connectionArgs;
        private Vector directoryNames;
        private Vector generatedFiles;
        private Vector excludedFiles;
        private Hashtable extensionMap;
        private Vector excludedDirectories;
        private Vector templatePaths;
        private Hashtable templatePathSet;
        private Vector paramNames;
        private Vector paramValues;
        private String currentParamName;
        private String currentParamValue;
        private Hashtable assemblyFullNames;
        private Hashtable externalDependencies;
        private String resourceName;
        private String resourceUrl;
        private String resourceOpeningMode;
        private int resourceIndex;
        private String projectLocation;
        private String projectDisplayName;
        private String sharedJarName;
        private NdHashMap staticIncludes;
        private String includePage;
	private String appletDevClassesUrl;
        private String currentAssemblyName;
        private String currentImportedAssembly;
        private String errorPageName;
	private String isErrorPageValue;
	private String validateRequestValue;
        private String projectGuid;
        private CommandAttributes commandAttributes;
	private static String pageExtension = "";
        private static String serverPageType = "";

        private static final String gspExtension = ".gsp";
        private static final String classpathConfigTag = "MyClasspathConfig";
	private static final String classpathEntryTag  = "ClasspathEntry";
        private static final String segmentExtension = ".segment";
        private static final String fileUrlPrefix    = "file:///";
        private static final String autoGeneratedComment = "/* AUTO GENERATED BY ADVISOR RMA GENERATOR DO NOT EDIT */";

        private static final String dmpRepositoryPath = "%DMP_DATA_DIR%/DMP-INF/repository";
        private static final String dmpInfWorkspacePath = "%DMP_DATA_DIR%/DMP-INF/workspace";
        private static final String dmpWorkspacePath = "%DMP_DATA_DIR%/workspace";

        /**
         * Gets the DMP Workspace Path.
         *
         * @param useRootWorkspace
         *      <code>true</code> whether the path must be returned with the Root Workspace, otherwise <code>false</code>.
         *
         * @return
         *      The Workspace Path, according with the given parameter.
         */
        public static String getDMPWorkspacePath(final boolean useRootWorkspace) {
            return useRootWorkspace ? dmpWorkspacePath : dmpInfWorkspacePath;
        }

        /* Forces the initialization of the .NET support so that
         * NdDotNETLib.isDotNETSupportEnabled() works properly in this JVM.
         */
        private static final boolean dotNetSupportForced = NdDotNETLib.isDotNETSupportEnabledForceInitialization();
	
	/**
	 * Constructor
	 *
	 * @param repositoryManager the application's repository manager
         * @param project the RMA project to generate
	 */
	public NdInnovatorGenerator(NdDevRepositoryManagerBase repositoryManager, NdPromProject project)
	{		
		if (this.builderInstallDir == null)
			throw new RuntimeException(NdStrings.getString("AdvisorHomeMustBeDefinedToRunTheRMAGenerator"));
		
		//the templates directory under the installation directory		
		try
		{
			this.templatesDirectory = (new File(builderInstallDir + "/lib/" + NdInnovatorGenerator.templatesSubPath)).getCanonicalPath();
		}
		catch (IOException e)
		{
			throw new NdWrappedRuntimeException(e);
		}		
		
		this.repositoryManager = repositoryManager;
		this.project = project;
		this.primarySourceText = null;
		this.outputText = null;
		this.preferences = null;
                this.excludedPathStack = new Stack();
		this.generationSupport = new Nd60GenerationSupport(repositoryManager);
                this.generatedFiles = new Vector();
                this.excludedFiles = new Vector();
                this.templateOverrides = new Hashtable();
                this.includeSegments = new Hashtable();
                this.directoryNames = new Vector();
                this.extensionMap = new Hashtable();
                this.excludedDirectories = new Vector();
                this.paramNames = new Vector();
                this.paramValues = new Vector();
                this.assemblyFullNames = new Hashtable();
                this.externalDependencies = new Hashtable();
                this.currentAssemblyName = null;
                this.currentImportedAssembly = null;
                this.errorPageName = null;
		this.isErrorPageValue = null;
		this.validateRequestValue = null;
                this.projectGuid = null;
                this.staticIncludes = new NdHashMap();
	}
	
	public Nd60GenerationSupport getGenerationSupport()
	{
		return generationSupport;
	}

	/**
	 * Generates the code for the rma according the input generation preferences.
         *
	 * @param preferences the generation preferences object
	 * @exception NdTemplateException thrown if there's an error during the parsing of the template files
	 * @exception IOException thrown if there's a problem reading in a template
	 */
	public void generate(NdGenerationPreferences preferences) throws NdTemplateException, IOException
        {
        	this.preferences = preferences;

		this.templatePaths = this.preferences.getTemplatePaths();
		this.templatePathSet = new Hashtable();

                if ((templatePaths != null) && (templatePaths.isEmpty() == false))
                {
                    for (int i=0; i < templatePaths.size(); i++)
                    {
                        templatePaths.setElementAt((new File((String)templatePaths.elementAt(i))).getCanonicalPath(), i);
                        templatePathSet.put(templatePaths.elementAt(i), templatePaths.elementAt(i));
                    }
                }
                else
                {
                    templatePaths = new Vector();
                    templatePaths.addElement(templatesDirectory);
                    templatePathSet.put(templatesDirectory, templatesDirectory);
                }
                String shippedTemplates = classPathFolder(templatesSubPath);
                if (shippedTemplates != null && templatePathSet.put(shippedTemplates, shippedTemplates) == null)
                    templatePaths.addElement(shippedTemplates);

		initializeOutput();

		//
		// merge and compress javascript .js files
		//
		if (!preferences.isMergeAndCompressJavaScriptDisabled())
		{
                    if (NdDotNETLib.isDotNETSupportEnabled() == false)
                    {
                        String outputDir = this.preferences.getOutputDirectory();

                    try
                    {
                        File dirToMerge;
                        if (this.preferences.getBooleanPreference("deployAsEclipseProject"))
                            dirToMerge = new File(outputDir);
                        else
                            dirToMerge = new File(outputDir, "rma"); //$NON-NLS-1$

                        NdRmaMergeLauncher launcher = new NdRmaMergeLauncher();
                        launcher.setBKMHostEnabled(this.preferences.getBooleanPreference("isBKMHostEnabled"));
                        launcher.mergeAndCompress(dirToMerge, null);
                    }
                    catch (Exception e)
                    {
                        throw new NdWrappedIOException(e);
                    }
                    }
		}
        }

        private void updateJavaPolicyFile()
        {
            String home = NdSystemProperties.getSystemProperty("user.home");
            String policyFileName = home + "/.java.policy";
            File policyFile = new File(policyFileName);
            String[] codeBases = getAppletClassUrls();
            NdHashMap urlTable = new NdHashMap();
            for (int i=0; i<codeBases.length; i++)
                urlTable.put(codeBases[i], Boolean.FALSE);
            boolean madePolicyFileUpdate = false;

            NdArrayList newLines = new NdArrayList();
            if (policyFile.exists())
            {
                LineNumberReader in = null;
                try
                {
                    in = new LineNumberReader(new FileReader(policyFile));
                    String line = in.readLine();
                    while (line != null)
                    {
                        if (line.startsWith(autoGeneratedComment))
                        {
                            int beginUrl = line.indexOf("\"");
                            String path = line.substring(beginUrl+1, line.indexOf("\"", beginUrl+1));
                            String devPath = path;
                            if (path.startsWith(fileUrlPrefix))
                                devPath = path.substring(fileUrlPrefix.length());
                            if ((new File(devPath)).exists())
                            {
                                newLines.addElement(line);
                                if (urlTable.containsKey(path))
                                    urlTable.put(path, Boolean.TRUE);
                            }
                            else
                                madePolicyFileUpdate = true;
                        }
                        else
                            newLines.addElement(line);
                        line = in.readLine();
                    }
                }
                catch (IOException e)
                {
                    throw new NdWrappedRuntimeException(e);
                }
                finally
                {
                    NdIOUtil.closeSafely(in);
                }
            }

            Enumeration keys = urlTable.keys();
            while (keys.hasMoreElements())
            {
                String path = (String) keys.nextElement();
                if (((Boolean) urlTable.get(path)).booleanValue() == false)
                {
                    madePolicyFileUpdate = true;
                    newLines.addElement(autoGeneratedComment + " grant codeBase \"" + path + "\" { permission java.security.AllPermission; };");
                }
            }

            if (madePolicyFileUpdate)
            {
                try
                {
                    PrintWriter out = new PrintWriter(new FileWriter(policyFile));
                    for (int i=0; i < newLines.size(); i++)
                        out.println((String)newLines.elementAt(i));
                    out.close();
                }
                catch (IOException e)
                {
                    throw new NdWrappedRuntimeException(e);
                }
            }
        }
	
	/**
	 * Does the initialization of the output and the invocation of the generation
	 */
        private void initializeOutput() throws NdTemplateException, IOException
	{
            String outputDir = preferences.getOutputDirectory();
            NdDotNETLib.getFileSupport().getFile(outputDir).mkdir();
            
            if (dotNetSupportForced)
            {
                serverPageType = "ASP";
            }
            else
            {
                serverPageType = "JSP";
            }
                    
            if (serverPageType.equals("ASP"))
            {
                registerDotNetAssemblies();
                collectDotNetAssemblies();

                try
                {
                    projectGuid = ComSupport.generateGuid().toUpperCase();
                }
                catch (NdCOMSupportException e)
                {
                    throw new NdTemplateException(e, NdStrings.getString("ErrorGeneratingGUID"));
                }
            }

            setGeneratorPrefix(preferences.getGeneratorTagPrefix());
                    
            this.initialTemplateName = preferences.getInitialGeneratorTemplate();
            generateTemplate(this.initialTemplateName);

            if ((NdDotNETLib.isDotNETSupportEnabled() == false) && isDevelopmentBuild())
            {
                updateJavaPolicyFile();
            }
	}

        /**
         * Collect the list of assemblies that may need to be deployed.  This 
         * includes all application assemblies and any external dependencies.
         */
        private void collectImportedAssemblies(NdImportedAssemblyList assemblyList,
                                               NdQDeployerDotNETAssemblyCopy copier)
        {
            NdImportedAssemblyInfo[] importedAssemblies;
            
            importedAssemblies = assemblyList.getExplicitImports();
            for (int i=0; i < importedAssemblies.length; i++)
            {
                if (!importedAssemblies[i].isInGAC() && 
                    !( importedAssemblies[i].getName().equals("mscorlib") && 
                       importedAssemblies[i].getPublicKeyToken().equals("b77a5c561934e089") ) )
                {
                    this.externalDependencies.put(importedAssemblies[i].getHintPath(), importedAssemblies[i]);

                    /* and then search for additional dependency modules that 
                     * may be required
                     */
                    copier.getImportedModules(this.externalDependencies, importedAssemblies[i]);
                }
            }
        }

        private void collectDotNetAssemblies()
        {
            NdClassLoadingContext clc;
            NdQDeployerDotNETAssemblyCopy copier;
            
            copier = createAssemblyCopier();
            NdBaseObject.advAssert(copier != null);

            if (project instanceof NdPromRulesProject)
            {
                NdClassProviderResource[] resources;
                
                resources = ((NdPromRulesProject)project).getBomSupport().getClassProviderResources();
                for (int i=0; (resources != null) && (i < resources.length); i++)
                {
                    if (resources[i] instanceof NdAssemblyProvider)
                    {                                
                        try
                        {
                            if (!resources[i].isInitialized())
                                resources[i].initialize();
                        }
                        catch (NdResourceException e)
                        {
                            throw new NdWrappedRuntimeException(e);
                        }
                        collectImportedAssemblies(((NdAssemblyProvider)resources[i]).getImportedAssemblyList(),
                                                  copier);
                    }
                }
        
                clc = project.getWorkspace().getRepositoryConnection().getClassLoadingContext();
                if (clc instanceof DotNetClassLoadingContext)
                {
                    collectImportedAssemblies(((DotNetClassLoadingContext)clc).getImportedAssemblyList(),
                                              copier);
                }
            }
        }

        NdQDeployerDotNETAssemblyCopy createAssemblyCopier()
        {
            try
            {
                return (NdQDeployerDotNETAssemblyCopy)Class.forName("com.quarilix.server.qdeployer.netonly.NdQDeployerDotNETAssemblyCopyImpl").newInstance();
            }
            catch (ClassNotFoundException e)
            {
                throw new NdWrappedRuntimeException(e);
            }
            catch (InstantiationException e)
            {
                throw new NdWrappedRuntimeException(e);
            }
            catch (IllegalAccessException e)
            {
                throw new NdWrappedRuntimeException(e);
            }
        }
        
        private void registerDotNetAssemblies()
        {
            try
            {
                String deploymentRMAType = preferences.getPreference("deploymentRMAType");
                String[] assemblyNames = null;
                boolean useClassic;
                if ("embeddedRMA".equals(deploymentRMAType)) 
                {
                    useClassic = true;
                }
                else
                {
                    useClassic = repositoryManager.getProperties2().getBooleanProperty("useClassicRma",false);
                }

                assemblyNames = NdDotNETLib.getDotNETProductInfo().getAssemblyNames(useClassic);
                
                for (int i=0; i < assemblyNames.length; i++)
                {
                    registerAssemblyName(assemblyNames[i]);
                }
            }
            catch (NdDotNETSupportException e)
            {
                throw new NdWrappedRuntimeException(e);        
            }
        }

        private void registerAssemblyName(String assemblyFullName)
        {
            String assemblyName;
                
            int index = assemblyFullName.indexOf(",");
            if (index > -1) 
            {
                assemblyName = assemblyFullName.substring(0,index);
            }
            else
            {
                assemblyName = assemblyFullName;
            }
            this.assemblyFullNames.put(assemblyName, assemblyFullName);
        }

        private String getGeneratorTemplatePath()
        {
            String generatorTemplateDirectory = preferences.getGeneratorTemplateDirectory();
            if (generatorTemplateDirectory != null && generatorTemplateDirectory.length() > 0)
            {
                generatorTemplateDirectory = "/" + generatorTemplateDirectory;
            }
            return generatorTemplateDirectory;
        }
	
	/**
	 * Generates the code for the input template name (supports cascading generation).  The template name
	 * can be expressed in a single segment or can be expressed in several segments (Ex.:  generateTemplate("dec_table"), given
	 * the root directory for the templates "templatesSubPath" where "templatesSubPath" is defined as a class constant like "Code/server"
	 * or "templatesSubPath" is gathered from the input preferences we obtain the full path for the template "Code/server/dec_table" or 
	 * we can provide directly a path with several segments like  generateTemplate("Code/server/dec_table")
	 *
	 * @param templateName the simple or full name for the template
	 * @return result of the generation
	 * @exception IOException thrown if there's a problem with the IO operations
	 */
	private String generateTemplate(String templateName) throws IOException
	{
            String[] templatePathList = new String[templatePaths.size()];
            templatePaths.copyInto(templatePathList);
            
            return generate(loadGeneratorSource(getGeneratorTemplatePath(), templateName, templatePathList));
	}
        
        
        /**
         *  This method splits a text string into separate tokens. This is similar
         *  to the <code>StringTokenizer</code> except that it always uses a single
         *  separator character and the delimiter does not belong to the tokens.
         *  @param str the text string to be split
         *  @param delim the delimiter char that separates string tokens
         *  @return an array of String tokens
         */
        private String[] splitString(String str, String delim)
        {
            String[] strRet;
            Vector tokenVector = new Vector(3);                    
                                      
            int pos = str.indexOf(delim);
            while (pos > -1)
            {
                tokenVector.addElement(str.substring(0, pos));                            
                str = str.substring(pos + 1);                    
                pos = str.indexOf(delim);
            }
            tokenVector.addElement(str);
            strRet = new String[tokenVector.size()];
            tokenVector.copyInto(strRet);
            return(strRet);
        }

        /**
         * This command generates a single file, the result of generating the output source.  This is
         * similar to a generate, but the result is not returned to the parent generator.
         * 
         * @param attributes attributes of generating a file
         */
        public void generateFile(GeneratorSource nonGeneratorText, CommandAttributes attributes) throws IOException
        {
            String output = null;
            this.primarySourceText = null;
            this.outputText = null;

            if (nonGeneratorText != null)
            {
                output = generate(nonGeneratorText);
                if (this.primarySourceText == null)
                {
                    this.primarySourceText = output;
                    this.outputText = output;
                }
            }                

            String fullName = changeFileExtension(primarySourceText);
            if (templateOverrides.containsKey(fullName))
            {
                String templateToUse = (String)templateOverrides.get(fullName);
                String simpleName = changeFileExtension(outputText);                    
                String src = generateTemplate(templateToUse);
                if (src != null)
                    saveGeneratedFile(src.getBytes("UTF8"), simpleName);
            }
        }
        
        public void setGeneratorSource(GeneratorSource nonGeneratorText)
        {
            this.primarySourceText = generate(nonGeneratorText);
        }

        public void setGeneratorOutput(GeneratorSource nonGeneratorText)
        {
            this.outputText = generate(nonGeneratorText);
        }

        private String resolveOutputPath(String relativePath)
        {
            return preferences.getOutputDirectory() + "/" + relativePath;
        }
        
	private void saveGeneratedFile(byte[] rawBytes, String relativePath) throws IOException
	{
            String path = resolveOutputPath(relativePath);
            NdIOUtil.saveFile(path, rawBytes);
            if (!this.generatedFiles.contains(path))
                this.generatedFiles.addElement(path);
	}

	private void copyResourceFile(String resourcePath, String relativePath) throws IOException
	{
            String path = resolveOutputPath(relativePath);
            NdIOUtil.copyFile(resourcePath, path);
            if (!this.generatedFiles.contains(path))
                this.generatedFiles.addElement(path);
	}
        
        public void tryOverrideTemplate(CommandAttributes attributes) throws IOException
        {
            boolean optional = "true".equals(attributes.getProperty("optional"));
            String primaryPath = attributes.getProperty("generatorSourcePath");
            if (primaryPath == null || primaryPath.trim().length() < 1)
            {
                throw new IOException(NdStrings.formatWithTwo("MissingRequiredAttribute",
                                                              "tryOverrideTemplate",
                                                              "generatorSourcePath"));
            }
                
            String alreadyOverriddenPath = (String)templateOverrides.get(primaryPath);
            if (optional == false && alreadyOverriddenPath == null)
            {
                    throw new IOException(NdStrings.formatWithOne("OverrideFailedNoTemplateFoundAtPath", primaryPath));
            }

            String overridePreferenceName = attributes.getProperty("overridePreferenceName");
            if (overridePreferenceName == null || overridePreferenceName.trim().length() < 1)
            {
                throw new IOException(NdStrings.formatWithTwo("MissingRequiredAttribute",
                                                              "tryOverrideTemplate",
                                                              "overridePreferenceName"));
            }
                
            String overridePath = preferences.getPreference(overridePreferenceName);
            if (overridePath != null)
            {
                File file = new File(overridePath);
                if (!file.exists())
                {
                    throw new IOException(NdStrings.formatWithOne("OverrideFailedNoOverridingTemplateFoundAtPath", overridePath));
                }
                
                String templateName = file.getName();
                String path = new File(file.getParent()).getCanonicalPath();
                if (!this.templatePathSet.containsKey(path))
                {                
                    this.templatePaths.addElement(path);
                    this.templatePathSet.put(path, path);
                }
                
                this.templateOverrides.put(primaryPath, templateName);
            }
        }

        public void mergeTemplates(GeneratorSource nonGeneratorText, CommandAttributes attributes) throws IOException
        {
            this.resetExcludedFiles();
            this.resetExcludedDirectories();

            if (nonGeneratorText != null)
                generate(nonGeneratorText);

            String subPath = attributes.getProperty("directoryName");
            if (subPath != null)
            {
                this.directoryNames.addElement(subPath);
                for (int i=0; i<templatePaths.size(); i++)
                {
                    String sourcePath = (String)templatePaths.elementAt(i);
                    mergeTemplateDirectory(sourcePath, subPath, subPath, templateOverrides);
                }                
                
                if (templateOverrides.containsKey(this.initialTemplateName))                
                {
                    templateOverrides.remove(this.initialTemplateName);
                    generateTemplate(subPath + "/" + this.initialTemplateName);
                }
            }
        }
    
    private void mergeTemplateDirectory(String path, String subPath, String rootPath, Hashtable table) throws IOException
    {
        if (subPath != null)
        {
            String fullPath = normalizePath(path + "/" + subPath);
            File directory = new File(fullPath);
            if (directory.exists() && directory.isDirectory())            
            {
                //
                // add the directories that will produce generated code only.
                //
                String directoryKey = directory.getName();
                if (subPath.length() > rootPath.length())
                    directoryKey = subPath.substring(rootPath.length() + 1);                
                
                if (!this.excludedDirectories.contains(directoryKey))
                {
                    if (table.containsKey(directoryKey))                
                    {       
                        if (table.get(directoryKey) instanceof String)
                        {
                            String aux = (String)table.get(directoryKey);
                            table.remove(directoryKey);
                            Vector templatePaths = new Vector();
                            templatePaths.addElement(aux);
                            table.put(directoryKey, templatePaths);
                        }

                        ((Vector)table.get(directoryKey)).addElement(subPath);
                    }
                    else
                        table.put(directoryKey, subPath);
                }

                // process directory files
                File[] files = listFiles(directory);
                for (int i=0; i < files.length; i++)
                {
                    String shortName    = files[i].getName();
                    String fullFileName = subPath + "/" + shortName;
                    //
                    // if the file is a folder check if it is 'include' folder
                    // and if the folder is not in the excluded directories list
                    //
                    if (files[i].isDirectory())
                    {
                        if (shortName.equals(includeDirName))
                        {
                            mergeTemplateDirectory(path, fullFileName, rootPath, this.includeSegments);
                        }
                        else
                        {
                            if (!this.excludedDirectories.contains(shortName))
                                mergeTemplateDirectory(path, fullFileName, rootPath, table);
                        }
                    }
                    else
                    {
                        fullFileName = changeFileExtension(shortName);
                        String fileKey = directoryKey + "/" + fullFileName;
                        if (table.containsKey(fileKey))                
                            table.remove(fileKey); 
                        
                        if (shortName.equals(this.initialTemplateName) == true && subPath.equals(rootPath) == true)
                            table.put(fileKey, subPath + "/" + shortName);
                        else
                            if (!this.excludedFiles.contains(fileKey))
                                table.put(fileKey, subPath + "/" + shortName);
                    }
                }
            }
        }
    }
    
    private File[] listFiles(File directory)
    {
        File[] outputFiles = new File[0];
        String[] fileList = directory.list();
        if (fileList != null)
        {
            outputFiles = new File[fileList.length];
            for (int i=0; i < fileList.length; i++)
                outputFiles[i] = new File(directory, fileList[i]);
        }
        return outputFiles;
    }

    /**
     * This command copies a generated template directory to the disk.
     * 
     * @params attributes Tags attributes.
     */
    public void generateDirectory(GeneratorSource nonGeneratorText, CommandAttributes attributes) throws IOException
    {
        String directoryKey = attributes.getProperty("directoryName");
        if (directoryKey != null)
        {
            Vector subPaths = null;
            if (directoryKey.equals("."))
            {
                subPaths = this.directoryNames;
            }
            else
            {
                subPaths = new Vector();                
                if (templateOverrides.containsKey(directoryKey))
                {
                    Object pathValue = templateOverrides.get(directoryKey);
                    if (pathValue instanceof String)
                        subPaths.addElement(pathValue);
                    else
                    {
                        Vector pathValues = (Vector)pathValue;
                        for (int i=0; i < pathValues.size(); i++)
                            subPaths.addElement(pathValues.elementAt(i));
                    }
                }
            }
            
            if (subPaths.size() > 0 && subPaths.elementAt(0) != null)
            {
                boolean recurse = false;
                if (NdGenericRMASupport.isValueTrue(attributes.getProperty("recurse")))
                    recurse = true;

                this.resetExcludedFiles();
                this.resetExcludedDirectories();
                if (nonGeneratorText != null)
                    generate(nonGeneratorText);
                
                for (int i=0; i < subPaths.size(); i++)
                {
                    String subPath = (String)subPaths.elementAt(i);
                    int length = 0;
                    if (directoryKey.equals("."))
                        length = subPath.length() + 1;
                    else
                        length = subPath.indexOf(directoryKey);
                    generateDirectoryTemplates(subPath, length, recurse);
                }
            }
        }
    }
    
    private void generateDirectoryTemplates(String templatePath, int index, boolean recurse) throws IOException
    {
        if (templatePath != null)
        {        
            Enumeration values = this.templateOverrides.elements();
            while (values.hasMoreElements())
            {
                Object pathValue = values.nextElement();
                if (pathValue instanceof String)
                {
                    String path = (String)pathValue;
                    generateMatchingTemplate(path, templatePath, index, recurse);
                }
                else
                {
                    Vector pathValues = (Vector)pathValue;
                    for (int i=0; i < pathValues.size(); i++)
                    {
                        String path = (String)pathValues.elementAt(i);
                        generateMatchingTemplate(path, templatePath, index, recurse);
                    }
                }
            }
        }
    }
    
    private void generateMatchingTemplate(String path, String templatePath, int index, boolean recurse) throws IOException
    {
        if (path.startsWith(templatePath) && path.length() > templatePath.length())
        {
            String subPath = path.substring(templatePath.length()+1);
            boolean matchFound = true;
            if (!recurse && (subPath.indexOf("/") > 0 || subPath.indexOf(".") < 0))
                matchFound = false;
                
            if (matchFound)
            {
                String fullName = path.substring(index);
                String simpleName = changeFileExtension(fullName);
                if (path.lastIndexOf(".") > path.lastIndexOf("/"))
                {
                    // validate that the file is not part of an excluded folder
                    boolean excluded = false;
                    String exclusionPath = fullName;
                    int pos = exclusionPath.lastIndexOf("/");
                    while (pos > 0 && !excluded)
                    {
                        exclusionPath = exclusionPath.substring(0,pos);
                        if (this.excludedDirectories.contains(exclusionPath))
                        {
                            excluded = true;
                            break;
                        }
                        pos = exclusionPath.lastIndexOf("/");
                    }

                    if (!this.excludedFiles.contains(simpleName) && !excluded)
                    {
                        String src = generateTemplate(path);
                        if (src != null)
                            saveGeneratedFile(src.getBytes("UTF8"), simpleName);
                    }
                }
                else if (recurse) 
                {                        
                    if (!excludedDirectories.contains(simpleName))
                        generateDirectoryTemplates(path, index, recurse);
                }
            }
        }        
    }

        /**
         * This Method is used to instruct the server to rename a particular generated rma file as a different filename.
         *
         * @param attributes Tags Attributes.
         */
        public void renameFile(CommandAttributes attributes)  throws IOException
        {
            String fileName = resolveOutputPath(attributes.getProperty("fileName"));
            // Rename file only if it was previously generated.
            if (this.generatedFiles.contains(fileName))
            {
                String newFileName = resolveOutputPath(attributes.getProperty("newFileName"));
                File destFile = new File(newFileName);
                if (destFile.exists())
                    destFile.delete();
                new File(fileName).renameTo(new File(newFileName));

		this.generatedFiles.removeElement(fileName);
                this.generatedFiles.addElement(newFileName);
            }
        }

    /**
     * This command copies a generator template file to the disk.
     * 
     * @params attributes Tags attributes.
     */
    public void copyFile(CommandAttributes attributes) throws IOException
    {
        String fileName = attributes.getProperty("fileName");
        String sourcePath = null;
        
        if (fileName != null)
        {
            fileName = changeFileExtension(fileName);
            if (this.templateOverrides.containsKey(fileName))
                sourcePath = (String)templateOverrides.get(fileName);
        }
        
        String destinationDir = attributes.getProperty("destinationDir");
        if (sourcePath != null)
        {
            copyTemplateFile(sourcePath, destinationDir, null);
        }
        else
        {
            String filePath = attributes.getProperty("filePath");
            String resourceFilePath = getResourceFilePath(getGeneratorTemplatePath(), filePath + "/" + fileName);
            String[] templatePathList = new String[templatePaths.size()];
            templatePaths.copyInto(templatePathList);
            resourceFilePath = NdIOUtil.getResourceFileName(resourceFilePath, templatePathList);
            copyResourceFile(resourceFilePath, destinationDir + "/" + fileName);
        }
    }

    /**
     * This procedure gathers a generator template file name information and then 
     * it copies the file to the file system.
     * 
     * @param String containing a seed or start full name for the template file to be copied.
     * @param String containing the destination directory.  All the files are copied
     *               to this destination directory.
     * @param String template files are not versioned, so to be able to generate
     *               several versions of the app. to the file system; this
     *               parameter is providing a mechanism to filter out directories
     *               that may not be used in this copy.  This is an optional parameter
     * 
     */
    private void copyTemplateFile(String path, String destinationDir, String subPathToFilter) throws IOException
    {
        path = path.trim();
        int index = path.indexOf("/") + 1;
        int lastIndex = path.lastIndexOf("/") + 1;
        String fullNameBuffer = changeFileExtension(path.substring(lastIndex));

        if (destinationDir == null)
        {
            if (index != lastIndex)
            {
                String dir = null;
                if (subPathToFilter != null)
                {
                    dir = path.substring(0, lastIndex);
                    int pos = dir.indexOf(subPathToFilter);
                    dir = dir.substring(0, pos) + 
                            dir.substring(pos + subPathToFilter.length() + 1);
                }
                else
                    dir = path.substring(index, lastIndex);
                fullNameBuffer = dir + fullNameBuffer;
            }
        }
        else
        {
            if (!destinationDir.equals("."))
            {
                if (index != lastIndex)
                {
                    String dir = null;
                    if (subPathToFilter != null)
                    {
                        dir = path.substring(0, lastIndex);
                        int pos = dir.indexOf(subPathToFilter);
                        dir = dir.substring(0, pos) + 
                                dir.substring(pos + subPathToFilter.length() + 1);
                    }
                    else
                        dir = path.substring(index, lastIndex);
                    fullNameBuffer = destinationDir + "/" + dir + fullNameBuffer;
                }
                else
                {
                    fullNameBuffer = destinationDir + "/" + fullNameBuffer;
                }
            }
        }            

        String resourceFilePath = getResourceFilePath(getGeneratorTemplatePath(), path);
        String[] templatePathList = new String[templatePaths.size()];
        templatePaths.copyInto(templatePathList);
        resourceFilePath = NdIOUtil.getResourceFileName(resourceFilePath, templatePathList);
        copyResourceFile(resourceFilePath, fullNameBuffer);
    }

    /**
     * This command copies a generated template directory to the disk.
     * 
     * @params attributes Tags attributes.
     */
    public void copyDirectory(GeneratorSource nonGeneratorText, CommandAttributes attributes) throws IOException
    {
        this.copyDirectoryContents(nonGeneratorText, attributes, false);
    }

    /**
     * This command copies a generator template directory to the disk.
     * 
     * @params attributes Tags attributes.
     */
    public void copyGeneratorDirectory(GeneratorSource nonGeneratorText, CommandAttributes attributes) throws IOException
    {
        this.copyDirectoryContents(nonGeneratorText, attributes, true);
    }
    
    private void copyDirectoryContents(GeneratorSource nonGeneratorText, CommandAttributes attributes, boolean ignoreIncludeFolder) throws IOException
    {
        String directoryName = attributes.getProperty("directoryName");
        if (directoryName == null)
            return;
        if (this.templateOverrides.containsKey(directoryName) == false)
            return;
        
        String destinationDir = attributes.getProperty("destinationDir");
        boolean recurse = false;
        if (NdGenericRMASupport.isValueTrue(attributes.getProperty("recurse")))
            recurse = true;

        this.resetExcludedFiles();
        this.resetExcludedDirectories();
        if (ignoreIncludeFolder && this.excludedDirectories.contains(includeDirName))
            this.excludedDirectories.removeElement(includeDirName);
        
        if (nonGeneratorText != null)
            generate(nonGeneratorText);

        Object pathValue = this.templateOverrides.get(directoryName);
        if (pathValue instanceof String)
            copyDirectoryFiles((String)pathValue, destinationDir, recurse, null);
        else
        {
            Vector pathValues = (Vector)pathValue;
            for (int i=0; i < pathValues.size(); i++)
                copyDirectoryFiles((String)pathValues.elementAt(i), destinationDir, recurse, null);
        }
    }

    /**
     * This procedure gathers a generator template folder information and then 
     * it copies the content to the file system.
     * 
     * @param String containing a seed or start full name for the folder to be copied.
     * @param String containing the destination directory.  All the files are copied
     *               to this destination directory.
     * @param String indicating if the sub-directories will be copied as well.
     * @param String sub-directory path to filter; because the template files are not
     *               versioned then to be able to generate several versions of the same
     *               project to the file system this parameter provides a mechanism
     *               to filter out a sub-directory.
     */
    private void copyDirectoryFiles(String fullName, String destinationDir, boolean recurse, String subPathToFilter) throws IOException
    {
        if (fullName == null)
            return;

        for (int i=0; i<templatePaths.size(); i++)
        {
            String fullPath = (String)templatePaths.elementAt(i) + "/" + fullName;
            copyDirectoryRecursive(fullName, destinationDir, recurse, subPathToFilter, fullPath);
        }
    }
    
    private void copyDirectoryRecursive(String fullName, String destinationDir, boolean recurse, String subPathToFilter, String fullPath) throws IOException
    {
        File directory = new File(fullPath);

        if (directory.exists() && directory.isDirectory())
        {
            File[] files = listFiles(directory);
            for (int i=0; i < files.length; i++)
            {
                String shortName    = files[i].getName();
                String fullPath1    = fullPath + "/" + shortName;
                int index           = fullPath1.indexOf("/");
                String fullName1    = fullName + "/" + shortName;
                index               = fullName1.indexOf("/") + 1;
                String fullFileName = changeFileExtension(fullName1.substring(index));
                
                if (files[i].isDirectory())
                {
                    if (recurse)
                    {
                        if (!this.excludedDirectories.contains(shortName))
                            copyDirectoryRecursive(fullName1, destinationDir, recurse, subPathToFilter, fullPath1);
                    }
                }
                else
                {
                    fullFileName = changeFileExtension(fullFileName);
                    if (!this.excludedFiles.contains(fullFileName))
                        copyTemplateFile(fullName1, destinationDir, subPathToFilter);
                }
            }
        }
    }    
    
    private String normalizePath(String path)
    {
        path = path.replace('/', File.separatorChar);
        path = path.replace('\\', File.separatorChar);
        while (path.endsWith(File.separator))
            path = path.substring(0, path.length()-1);
        return path;            
    }

    /**
     * This procedure imports the content of a folder somewhere in the computer
     * to the file system.
     * 
     * @param String containing a seed or start full name for the folder to be copied.
     * @param CommandAttributes containing all the attributes
     */
    public void importExternalDirectory(GeneratorSource nonGeneratorText, CommandAttributes attributes) throws IOException
    {
        String directoryPath = attributes.getProperty("directoryName");
        if (directoryPath == null)
            return;

        String destinationDirectory = attributes.getProperty("destinationDir");
        
        boolean recurse = NdGenericRMASupport.isValueTrue(attributes.getProperty("recurse"));
        boolean stripBaseSourcePath = NdGenericRMASupport.isValueTrue(attributes.getProperty("stripSourceBasePath"));

        this.resetExcludedFiles();
        this.resetExcludedDirectories();
        
        if (nonGeneratorText != null)
            generate(nonGeneratorText);
        
        String stripPath = null;
        if (stripBaseSourcePath)
            stripPath = directoryPath;
        copyDirectoryFiles(directoryPath, destinationDirectory, recurse, stripPath);
    }
    
    /**
     * Generates the named include segment.
     */
    public String includeFileSegment(CommandAttributes attributes) throws IOException
    {
        return generateSegment(attributes.getProperty("name"));
    }

    private String generateSegment(String file) throws IOException
    {
        String src = null;
        
        if (file != null)
        {
            String fullName = file + segmentExtension;
            String fullPath = includeDirName + "/" + changeFileExtension(fullName);
            if (this.includeSegments.containsKey(fullPath))
                src = generateTemplate((String)this.includeSegments.get(fullPath));    
        }        
        return src;
    }

    /**
     * This command excludes a file from the generation.
     * 
     * @params attributes Tags attributes.
     */
    public void excludeFile(CommandAttributes attributes) throws IOException
    {
        String fullName = changeFileExtension(attributes.getProperty("fileName"));
        if (fullName != null && !this.excludedFiles.contains(fullName))
            this.excludedFiles.addElement(fullName);
    }
    
    private void resetExcludedFiles()
    {
        this.excludedFiles.removeAllElements();
        this.excludedFiles.addElement(this.initialTemplateName);
    }

    /**
     * This commands excludes a directory from been traversed during the file
     * generation.
     * 
     * @param CommandAttributes containing all the attributes.
     */
    public void excludeDirectory(CommandAttributes attributes) throws IOException
    {
        String directoryName = attributes.getProperty("directoryName");
        if (directoryName != null && !this.excludedDirectories.contains(directoryName))
            this.excludedDirectories.addElement(directoryName);
    }

    private void resetExcludedDirectories()
    {
        this.excludedDirectories.removeAllElements();
        this.excludedDirectories.addElement(NdInnovatorGenerator.includeDirName);
        this.excludedDirectories.addElement("CVS");
        this.excludedDirectories.addElement(".svn");    
    }

    /**
     * This command changes the extension of an output file.  When a template
     * is generated it has a .gsp extension; this maps a source extension to
     * the extension of the output.
     * 
     * @param CommandAttributes containing all the attributes.
     */
    public void changeExtension(CommandAttributes attributes) throws IOException
    {
        String sourceExt = attributes.getProperty("sourceExtension");
        String destExt  = attributes.getProperty("outputExtension");
        if (sourceExt != null && destExt != null)
        {
            if (extensionMap.containsKey(sourceExt))    
                extensionMap.remove(sourceExt);
            
            extensionMap.put(sourceExt, destExt);

            if (("." + sourceExt).equals(gspExtension))
                pageExtension = "." + destExt;
        }
    }

    private String changeFileExtension(String fileName)
    {
        String outputFileName = null;
        if (fileName != null)
        {
            fileName = fileName.trim();
            
            int newExt = fileName.lastIndexOf(".") + 1;
            String ext = fileName.substring(newExt);
            if (ext != null && newExt > fileName.lastIndexOf("/") + 1)
            {
                String newExtension = (String)extensionMap.get(ext);
                if (newExtension != null)
                {
                    String str = fileName.substring(0, newExt);
                    outputFileName = str + newExtension;                    
                }
                else
                    outputFileName = fileName;
            }
            else
                outputFileName = fileName;
        }
        return outputFileName;
    }
    
	/**
	 * Generating filename.extension
	 *
	 * @param nonGeneratorText text to be generated.
	 */
	public String includeFile(GeneratorSource nonGeneratorText) throws IOException
	{
            return generateTemplate(appendPageExtension(generate(nonGeneratorText)));
	}
        
	/**
	 * Get the instance files root directory
	 */
	public String instanceFilesRoot()
	{
            return preferences.getInstanceFilesRoot();
        }

	/**
	 * Sets the applet property name and value.  This is called for each property that should be generated
	 * for one particular rma.  The property name and value are then gathered by appletPropertyName and
	 * appletPropertyValue
	 *
	 * @param nonGeneratorText text to be generated.
	 */
	public String foreachAppletProperty(GeneratorSource nonGeneratorText) throws NdTemplateException
	{
            StringBuffer buffer = new StringBuffer();
            Vector properties = new Vector();

            String[] arr = DecTableCellSource.VIEW_OPTIONS;
            for (int i=0; i<arr.length; i++)
                properties.addElement(arr[i]);

            arr = DecTreeRenderingSource.VIEW_OPTIONS;
            for (int i=0; i<arr.length; i++)
                properties.addElement(arr[i]);

            arr = ScoreGridSupport.VIEW_OPTIONS;
            for (int i=0; i<arr.length; i++)
                properties.addElement(arr[i]);

            arr = NdCodeEditorOptionNames.CODE_EDITOR_VIEW_OPTIONS;
            for (int i=0; i<arr.length; i++)
                properties.addElement(arr[i]);

            arr = NdFlowEditorOptionNames.VIEW_OPTIONS;
            for (int i=0; i<arr.length; i++)
                properties.addElement(arr[i]);

            arr = NdDiffQueryOptionNames.VIEW_OPTIONS;
            for (int i=0; i<arr.length; i++)
                properties.addElement(arr[i]);

            arr = new String[properties.size()];
            properties.copyInto(arr);

            for (int i = 0; i < arr.length; i++)
            {
                String propName = arr[i];
                String propVal = this.preferences.getPreference(propName);
                if (propVal != null)
                {
                    this.appletPropName = propName;
                    this.appletPropValue = propVal;
                    buffer.append(generate(nonGeneratorText));
                }
            }
		return(buffer.toString());
	}

	/**
	 * Gets the applet property name.  This method returs the name set by foreachAppletProperty for the
	 * specific rma the user of the generator wants to construct
	 */
	public String appletPropertyName()
	{
            return(this.appletPropName);
	}

	/**
	 * Gets the applet property value.  This method returs the value set by foreachAppletProperty for the
	 * specific rma the user of the generator wants to construct
	 */
	public String appletPropertyValue()
	{
            return(this.appletPropValue);
	}
	
	/**
	 * Returns the given property of the selected Java plugin
	 */
	private String getJavaPluginProperty(String key)
	{
            String selectedPlugin = null;
            String retVal = null;
            
            NdDevProperties propertyMarkerFile = this.repositoryManager.getBuilderContext().getDevProperties();

            selectedPlugin = propertyMarkerFile.getProperty("iwag.metaphor.java-plugin.selectedPlugin");
            retVal = propertyMarkerFile.getProperty("iwag.metaphor.java-plugin." + selectedPlugin + "." + key);
            
            return retVal;
	}

	/**
	 * Returns the url for the activex plugin version of the Java plugin in an IE runtime environment
	 */
	public String appletIEPlugInURL()
	{
            return(getJavaPluginProperty("IEUrl"));
	}

	/**
	 * Returns the url for the netscape plugin version of the Java plugin in a Netscape runtime environment
	 */
	public String appletNetscapePlugInURL()
	{
            return(getJavaPluginProperty("NetscapeUrl"));
	}

	/**
	 * Returns the url for the chrome plugin version of the Java plugin in a chrome runtime environment
	 */
	public String appletChromePlugInURL()
	{
            return(getJavaPluginProperty("ChromeUrl"));
	}
	
	/**
	 * Returns the class id of the activex plugin when running in a IE environment
	 */
	public String appletIEPlugInClassID()
	{
            return(getJavaPluginProperty("IEClassID"));
	}

	/**
	 * Returns the value of the javaPlugin runtime type attribute
	 */
	public String appletPlugInTypeAttribute()
	{
            return(getJavaPluginProperty("typeAttribute"));
	}

	/**
	 * Returns the servlet url
	 */
	public String servletURL(CommandAttributes attributes) throws IOException
	{            
            this.commandAttributes = attributes;
            return(generateSegment("servletURL"));
	}

	/**
	 * Returns a system property value
	 */
	public String systemProperty(CommandAttributes attributes)
	{
            String propertyValue;

            String key = (String)attributes.get("name");
            propertyValue = NdSystemProperties.getSystemProperty(key);
            if (propertyValue == null)
                propertyValue = "";

            return propertyValue;        
	}
	
	/**
	 * Returns an option
	 */
	public String option(CommandAttributes attributes)
	{            
            String key   = (String)attributes.get("name");
            return this.preferences.getPreference(key);
	}

	/**
	 * Returns a html color string
	 */
	public String colorOption(CommandAttributes attributes)
	{            
            boolean rgbFormat = true;
            String key = (String)attributes.get("name");
            String value = this.preferences.getPreference(key);
            
            if (value.indexOf(",") > -1)
                return value; //already in rgb format
            else if (value.indexOf("#") > -1)
                return value;
            else
            {
                value = value.toLowerCase();
                
                for (int i=0; i < value.length(); i++)
                {
                    char c = value.charAt(i);
                    if (Character.isDigit(c))
                    {
                        rgbFormat = false;
                        break;
                    }
                }

                if (rgbFormat)
                    return value;
                else
                {
                    int param = Integer.parseInt(value);
                    Color color = new Color(param);
                    value = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
                }
            }
            return value;
	}        
        
	/**
	 * Returns the descriptor of a font
	 */
	public String cssFont(CommandAttributes attributes)
	{
            String fontDescriptor;
            String fontName;
            String fontStyle;
            String fontSize;
            
            String key = (String)attributes.get("name");
            fontDescriptor = this.preferences.getPreference(key);

            String[] parts = splitString(fontDescriptor, "-");
            if (parts.length >= 1 && parts[0].length() > 0)
                fontName = parts[0];
            else
                fontName = "";

            if (parts.length >= 2 && parts[1].length() > 0)
                fontStyle = parts[1];
            else
                fontStyle = "";

            if (parts.length >= 3 && parts[2].length() > 0)
                fontSize = parts[2];
            else
                fontSize = "";
                
            if (fontStyle.indexOf("plain") != -1)
                fontStyle = "";
            else
                if (fontStyle.indexOf("bolditalic") != -1 || fontStyle.indexOf("italicbold") != -1)
                    fontStyle = "bold italic";

            fontDescriptor = fontStyle + " " + fontSize + "px " + fontName;
            
            return fontDescriptor;
	}        

	/**
	 * Returns an unix os option
	 */
	public String unixOption(CommandAttributes attributes)
	{
            String value =  option(attributes);
            if (value != null)
                value = value.replace('\\', '/');
            return(value);
	}
	
	public String convertToEscapedUnicode(GeneratorSource nonGeneratorText) 
	{
		String value = generate(nonGeneratorText);
		return NdIOUtil.convertToEscapedUnicode(value);
	}
	
	/**
	 * Verifies the existence of an option
	 *
	 * @param nonGeneratorText text to generate if the command succeeds.
	 * @param attributes contains all the attributes for the command
	 */
	public String ifOption(GeneratorSource nonGeneratorText, CommandAttributes attributes)
	{
            String key  = (String)attributes.get("name");
            String outputString = null;

            String value = this.preferences.getPreference(key);
            if(value != null && value.length() > 0)
            {
                outputString = generate(nonGeneratorText);
            }

            return (outputString);
	}
	
	/**
	 * Verifies if the value of the option denoted by "name" is <code>"true"</code>.
	 *
	 * @param nonGeneratorText text to generate if the command succeeds.
	 * @param attributes contains all the attributes for the command
	 */
	public String ifOptionTrue(GeneratorSource nonGeneratorText, CommandAttributes attributes)
	{
		String key  = (String)attributes.get("name");
		String outputString = null;

		if(this.preferences.getBooleanPreference(key))
		    outputString = generate(nonGeneratorText);

		return (outputString);
	}

	/**
	 * Appends the name of this page with the correct file extension 
	 */
	public String page(CommandAttributes attributes)
	{
            String pageName = attributes.getProperty("name");
            return appendPageExtension(pageName);
	}
	
        private String appendPageExtension(String pageName)
        {
            return pageName + NdInnovatorGenerator.pageExtension;
        }

	/**
	 * Starts the generation of a page
	 */
	public String pageHeader(CommandAttributes attributes) throws IOException
	{
            this.paramNames = attributes.getAsVector("paramName");
            this.paramValues = attributes.getAsVector("paramValue");
            this.errorPageName = attributes.getProperty("errorPage");
            this.isErrorPageValue = attributes.getProperty("isErrorPage");
            this.validateRequestValue = attributes.getProperty("validateRequest");

            return(generateSegment("pageHeader"));
	}
        
	public String declareErrorPage(CommandAttributes attributes) throws IOException
	{
            if (this.errorPageName == null)
                return null;
                
            return generateSegment("declareErrorPage");
	}
        
        public String errorPage()
 	{
            return this.errorPageName;      
	}

	public String declareIsErrorPage(CommandAttributes attributes) throws IOException
	{
            if (this.isErrorPageValue == null)
                return null;
                
            return generateSegment("declareIsErrorPage");
	}
        
        public String isErrorPage()
 	{
            return this.isErrorPageValue;      
	}

	public String declareValidateRequest(CommandAttributes attributes) throws IOException
	{
            if (this.validateRequestValue == null)
                return null;
                
            return generateSegment("declareValidateRequest");
	}
        
        public String validateRequest()
 	{
            return this.validateRequestValue;      
	}
                                
	/**
	 * Gathers the imports defined for this page
	 */
	public String pageImport(CommandAttributes attributes) throws IOException
	{
            this.paramValues = attributes.getAsVector("paramValue");

            return(generateSegment("pageImport"));
	}

	/**
	 * Gathers the registrations defined for this page
	 */
	public String pageRegister(CommandAttributes attributes) throws IOException
	{
            this.paramValues = attributes.getAsVector("paramValue");

            return(generateSegment("pageRegister"));
	}
        
	/**
	 * Gathers the values for the last exception declaration of this page
	 */
	public String declareLastException(CommandAttributes attributes) throws IOException
	{
            this.paramValues = attributes.getAsVector("paramValue");

            return(generateSegment("declareLastException"));
	}

	/**
	 * Generating the template content for each one of the assembly names defined
         * for this application.
         *
	 * This is only applicable in .Net
	 */
	public String foreachAssemblyName(GeneratorSource nonGeneratorText)
	{
            StringBuffer buffer = new StringBuffer();
            Enumeration keys = this.assemblyFullNames.keys();
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                String assemblyFullName = (String)this.assemblyFullNames.get(key);
                setCurrentAssemblyName(assemblyFullName);
                buffer.append(generate(nonGeneratorText));
            }

            return(buffer.toString());
	}
        
        private void setCurrentAssemblyName(String assemblyName)
        {
            this.currentAssemblyName = assemblyName;
        }
        
	/**
	 * Returns the current assembly name
	 */
	public String currentAssemblyFullName()
	{
            return(this.currentAssemblyName);
	}

	/**
	 * Returns the required assembly name for this project
	 */
	public String compilerProviderAssemblyFullName()
	{
            String assemblyName;
            
            try
            {
                assemblyName = NdDotNETLib.getDotNETProductInfo().getAssemblyNames(false)[0];
            }
            catch (NdDotNETSupportException e)
            {
                throw new NdWrappedRuntimeException(e);
            }
            
            return(assemblyName);
	}

	/**
	 * Generating the template content for each one of the imported assemblies
         * of this application.
         *
	 * This is only applicable in .Net
	 */
	public String foreachImportedAssembly(GeneratorSource nonGeneratorText)
	{
            StringBuffer buffer = new StringBuffer();
            Enumeration keys = this.externalDependencies.keys();
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                setCurrentImportedAssembly(key);
                buffer.append(generate(nonGeneratorText));
            }

            return(buffer.toString());
	}
        
        private void setCurrentImportedAssembly(String assemblyName)
        {
            this.currentImportedAssembly = assemblyName;
        }
        
	/**
	 * Returns the current path to the external dependency
	 */
	public String currentImportedAssemblyPath()
	{
            return(this.currentImportedAssembly);
	}

	/**
	 * Returns the full assembly name for the input assembly name.
	 *
	 * This is only applicable in .Net
	 */
	public String assemblyFullName(CommandAttributes attributes) throws IOException
	{
            String fullName = null;
		
            String name = attributes.getProperty("name");
            if (this.assemblyFullNames != null && this.assemblyFullNames.containsKey(name))
            {
                fullName = (String)this.assemblyFullNames.get(name);
            }

            return(fullName);
	}
        
	/**
	 * Returns the guid for this project
	 */
	public String projectGUID(CommandAttributes attributes) throws IOException
	{
            return(this.projectGuid);
	}

	/**
	 * Generating the template content for each one of the parms defined
         * for this page.
	 *
	 * This operation is only used in .Net pages
	 */
	public String foreachParamValue(GeneratorSource nonGeneratorText)
	{
            String ret = null;
            if (this.paramValues != null)
            {
                StringBuffer buffer = new StringBuffer();
                for (int i=0; i<this.paramValues.size(); i++)
                {
                    String value = (String)this.paramValues.elementAt(i);
                    setCurrentParamValue(value);
                    buffer.append(generate(nonGeneratorText));
                }
                ret = buffer.toString();
            }            
            return ret;
	}

	/**
         * Generates the given generator text if there are parameters names
         * and parameter values serial lists.
         *
	 * This operation is only used in .Net pages
         *
	 * @param nonGeneratorText generator template text
	 */
	public String ifHasParamPairs(GeneratorSource nonGeneratorText)
	{
            String ret = null;
            if (this.paramNames != null && this.paramValues != null && 
                this.paramNames.size() > 0 && this.paramNames.size() == this.paramValues.size())
            {
                ret = generate(nonGeneratorText);
            }
            return ret;
	}

	/**
         * Generates the given generator text if there are no parameters names
         * and parameter values serial lists.
         *
	 * This operation is only used in .Net pages
         *
	 * @param nonGeneratorText generator template text.
	 */
	public String ifHasNoParamPairs(GeneratorSource nonGeneratorText)
	{
            String ret = null;
            if (this.paramNames == null || this.paramValues == null || 
                this.paramNames.size() == 0 || this.paramValues.size() == 0)
            {
                ret = generate(nonGeneratorText);
            }
            return ret;
	}

	/**
         * Generating the template content for each one of the name & value pairs
         * linked to the parms defined for this page.
	 *
	 * This operation is only used in .Net pages
	 */
	public String foreachParamPair(GeneratorSource nonGeneratorText)
	{
            String ret = null;
            if (this.paramNames != null && this.paramValues != null && this.paramNames.size() == this.paramValues.size())
            {
                StringBuffer buffer = new StringBuffer();
                for (int i=0; i<this.paramNames.size(); i++)
                {
                    applyParamPair(i);
                    buffer.append(generate(nonGeneratorText));
                }
                ret = buffer.toString();
            }
            
            return ret;
	}
        
        private void applyParamPair(int index)
        {
            String paramName = (String)this.paramNames.elementAt(index);
            setCurrentParamName(paramName);
            String paramValue = (String)this.paramValues.elementAt(index);
            setCurrentParamValue(paramValue);
        }
        
        private void setCurrentParamName(String paramName)
        {
            this.currentParamName = paramName;
        }
        
        private void setCurrentParamValue(String paramValue)
        {
            this.currentParamValue = paramValue;
        }
        
	/**
	 * Gets the parameter name for the current parameter.
	 *
	 * This operation is only used in .Net pages
	 */
	public String paramName()
	{
            return this.currentParamName;
	}

	/**
	 * Gets the parameter value for the current parameter.
	 *
	 * This operation is only used in .Net pages
	 */
	public String paramValue()
	{
            return this.currentParamValue;
	}
        
	/**
	 * Gets the value assigned to a command attribute.
         * 
         * @param attributes contains the name of the attribute
	 */
	public String attbValue(CommandAttributes attributes)
	{
            String attbVal = null;
            
            String attbName = attributes.getProperty("attbName");
            attbVal = this.commandAttributes.getProperty(attbName);
            return attbVal;
	}
	        
        public String foreachStaticInclude(GeneratorSource nonGeneratorText)
        {
            String ret = null;
            if (this.staticIncludes.size() > 0)
            {
                StringBuffer buffer = new StringBuffer();
                Enumeration elements = this.staticIncludes.keys();
                while (elements.hasMoreElements())
                {
                    this.includePage = (String)elements.nextElement();
                    buffer.append(generate(nonGeneratorText));
                }
                ret = buffer.toString();
            }
            return ret;
        }

	public String includePageName()
	{
            return this.includePage;
	}

	public String staticInclude(CommandAttributes attributes) throws IOException
	{
            String includePage = attributes.getProperty("value");
            if (includePage == null)
                return null;

            this.staticIncludes.put(includePage, includePage);
            setCurrentParamValue(includePage);
                
            return generateSegment("staticInclude");
	}
        
	public String dynamicInclude(CommandAttributes attributes) throws IOException
	{
            String paramValue = attributes.getProperty("value");
            if (paramValue == null)
                return null;

            this.commandAttributes = attributes;
            this.paramNames = attributes.getAsVector("paramName");
            this.paramValues = attributes.getAsVector("paramValue");

            return generateSegment("dynamicInclude");
	}


	public String clientRedirect(CommandAttributes attributes) throws IOException
	{
            String pageVarName = attributes.getProperty("pageVarName");
            String responseVarName = attributes.getProperty("responseVarName");

            if (pageVarName == null)
                return null;

            if (responseVarName == null)
                return null;

            this.commandAttributes = attributes;
            this.paramNames = attributes.getAsVector("paramName");
            this.paramValues = attributes.getAsVector("paramValue");

            return generateSegment("clientRedirect");
	}
	public String serverRedirectDeprecated(CommandAttributes attributes) throws IOException
	{
            String pageVarName = attributes.getProperty("pageVarName");
            if (pageVarName == null)
                return null;
            
            this.commandAttributes = attributes;
            this.paramNames = attributes.getAsVector("paramName");
            this.paramValues = attributes.getAsVector("paramValue");

            if (serverPageType.equals("ASP") && this.paramValues != null)
            {
                stripServerSideTags2(pageVarName);
                for (int i=0; i < this.paramValues.size(); i++)
                {
                    String paramValue = (String)this.paramValues.elementAt(i);
                    paramValue = stripServerSideTags2(paramValue);
                    this.paramValues.setElementAt(paramValue, i);
                }
            }

            return generateSegment("serverRedirectDeprecated");
	}

	public String serverRedirect(CommandAttributes attributes) throws IOException
	{
            String pageVarName = attributes.getProperty("pageVarName");
            if (pageVarName == null)
                return null;

            this.commandAttributes = attributes;
            this.paramNames = attributes.getAsVector("paramName");
            this.paramValues = attributes.getAsVector("paramValue");

            if (serverPageType.equals("ASP"))
            {
                stripServerSideTags2(pageVarName);
            }
            
            return generateSegment("serverRedirect");
	}

        /**
         * Strips the first ASP expression tag.
         *
         * @param value
         *              Value containing the ASP tag labels.
         *
         * @return
         *      The text between the first "&lt;%=" and "%&gt;", or the value itself if there is none.
         */
        private String stripServerSideTags2(final String value)
        {
            String retVal;

            retVal = value;

            int startIndex;
            int endIndex;

            startIndex = value.indexOf("<%=");
            endIndex   = value.indexOf("%>");

            if (startIndex > -1 && endIndex > -1 && endIndex > startIndex + 3)
                retVal = value.substring(startIndex + 3, endIndex);

            return retVal;
        }
        
	public String stripServerSideTags(CommandAttributes attributes)
	{
            String value = attributes.getProperty("value");
            return stripServerSideTags2(value);
	}

	public String getValueOfBoolean(CommandAttributes attributes)
	{
            String boolVal = Boolean.FALSE.toString();
            
            String attbName = attributes.getProperty("name");
            boolean optionVal = this.preferences.getBooleanPreference(attbName);
            if (optionVal)
                boolVal = Boolean.TRUE.toString();
            return boolVal;
	}
	
	/**
	 * Verifies if the value of the option denoted by "name" is <code>"false"</code>.
	 *
	 * @param nonGeneratorText text to generate if the command succeeds.
	 * @param attributes contains all the attributes for the command
	 */
	public String ifOptionFalse(GeneratorSource nonGeneratorText, CommandAttributes attributes)
	{
		String key  = (String)attributes.get("name");
		String outputString = null;

		if(!this.preferences.getBooleanPreference(key))
		    outputString = generate(nonGeneratorText);

		return (outputString);
	}

	/**
	 * Verifies the if the value of an option equals another value.
	 *
	 * @param nonGeneratorText text to generate if the command succeeds.
	 * @param attributes contains all the attributes for the command
	 */
	public String ifOptionEquals(GeneratorSource nonGeneratorText, CommandAttributes attributes)
	{
            String key  = (String)attributes.get("name");
            String outputString = null;

            String value = this.preferences.getPreference(key);
            String testval = (String)attributes.get("value");		
            if(value != null  && testval != null && value.equals(testval))
            {
                outputString = generate(nonGeneratorText);
            }
            return (outputString);
	}
	
	/**
	 * Gets the web server port number
	 */
	public String webServerPortNumber()
	{
            return this.preferences.getPreference("webServerPortNumber");
	}

	public String localizedText(CommandAttributes attributes)
	{
            String key  = attributes.getProperty("name");
            String value = NdGenericRMASupport.localizedText(key);
            String arg = attributes.getProperty("escape");
            if (NdGenericRMASupport.isValueTrue(arg))
                value = NdIOUtil.convertToEscapedUnicode(value);
            return value;
	}

	public String localizedTextFormatted(CommandAttributes attributes)
	{
            String key  = attributes.getProperty("name");
            String messageText = attributes.getProperty("textToInsert");
            String value = NdGenericRMASupport.localizedTextFormatted(key, messageText);
            String arg = attributes.getProperty("escape");
            if (NdGenericRMASupport.isValueTrue(arg))
                value = NdIOUtil.convertToEscapedUnicode(value);
            return value;
	}
	
    /**
     * This is to enclose a block of comments block
     * 
     * @param nonGeneratorText text of the comment, not generated.
     */
    public void comment(GeneratorSource nonGeneratorText)
    {
        //do nothing in comment
    }

    /**
     * This starts the declaration section of a code segment
     * 
     * @param CommandAttributes attributes
     */
    public String startDeclaration(CommandAttributes attributes) throws IOException
    {
        return generateSegment("startDeclaration");
    }

    /**
     * This returns the last line of the declaration of a code segment
     * 
     * @param CommandAttributes attributes
     */
    public String endDeclaration(CommandAttributes attributes) throws IOException
    {
        return generateSegment("endDeclaration");
    }

    private NdRomConnectionContext resolveConnectionContext() {
        if ((repositoryManager.getDevWorkspace() != null) && (repositoryManager.getDevWorkspace().getConnectionContext() != null)) {
            return repositoryManager.getRomConnectionContext();
        } else {
            return project.getRomConnectionContext();
        }
    }

    private Hashtable getConnectionArgs2()
    {
        if (this.connectionArgs == null)
        {
            this.connectionArgs = new Hashtable();
            NdRomConnectionContext connectionContext = resolveConnectionContext();
            NdWorkspaceConnection rc = (NdWorkspaceConnection)connectionContext.getRepositoryConnection();

            // get the storage workspace connection of the repository connection
            //
	    NdWorkspaceConnection storageWSConnection = connectionContext.getConnectionManager().getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection(rc);
            
            // transform their encryption domains in case there is an encryption
            // manager associated with the project
            //
            NdEncryptionManager encryptionManager = this.project.getWorkspace().getEncryptionManager();
            try 
            {
                NdRepositorySupport.transformEncryption(storageWSConnection, encryptionManager);
            } catch (NdRepositoryException e) {
                throw new NdWrappedRuntimeException(e);
            }

            Hashtable tmpConnectionArgs = storageWSConnection.getConnectionArgs();
            
            String persistCredentialsStr = (String)tmpConnectionArgs.get("com_quarilix_repository_persist_credentials");
            boolean persistPassword = false;
            if (persistCredentialsStr != null)
                persistPassword = Boolean.valueOf(persistCredentialsStr).booleanValue();
            
            String persistWSCredentialsStr = (String)tmpConnectionArgs.get("com_quarilix_repository_persist_workspacecredentials");
            boolean persistWSPassword = false;
            if (persistWSCredentialsStr != null)
                persistWSPassword = Boolean.valueOf(persistWSCredentialsStr).booleanValue();
            
            for (Enumeration keys = tmpConnectionArgs.keys(); keys.hasMoreElements();)
            {
                String key = (String)keys.nextElement();
                Object value = tmpConnectionArgs.get(key);
                if ((persistPassword || !key.equals("com_quarilix_repository_password")) && (persistWSPassword || !key.equals("com_quarilix_repository_workspacepassword")))
                    this.connectionArgs.put(key,value);
            }
            
            if ( this.connectionArgs.get("com_quarilix_repository_repositoryfolder") != null  && !isDmpEnabled())
            {
                String repositoryfolder = (String) this.connectionArgs.get("com_quarilix_repository_repositoryfolder");
                String outputDirectory = this.preferences.getOutputDirectory();
                this.connectionArgs.put("com_quarilix_repository_repositoryfolder", resolveRepositoryFolder(outputDirectory, repositoryfolder));
                this.connectionArgs.put("com_quarilix_repository_repositoryfolder_absolute", resolveEnvironmentPath(repositoryfolder));
            }
            
            if(this.project.getWorkspace().getEncryptionManager() != null)
            {
                NdRepositoryEncryptionManagerConfig mgmtCfg = this.project.getWorkspace().getRepositoryConfig().getRepositoryEncryptionManagerConfig();
                if(mgmtCfg !=null)
                {
                    this.connectionArgs.put("com.quarilix.repository.encryption.manager.class", mgmtCfg.getRepositoryEncryptionManagerFactory().getJavaName());
                    NdEncryptionCipherFactory factory = mgmtCfg.getEncryptionCipherFactory();
                    this.connectionArgs.put("com.quarilix.repository.encryption.cipher", factory.getJavaCipher());
                    
                    String cipherParameterFactory = factory.getJavaCipherParameterFactory();
                    if(cipherParameterFactory != null)
                        this.connectionArgs.put("com.quarilix.repository.encryption.cipher.parameter.factory", cipherParameterFactory);
                    
                    String provider = NdDotNETLib.isDotNETSupportEnabled() ? null : factory.getJavaProvider();
                    if(provider != null)
                    {
                        this.connectionArgs.put("com.quarilix.repository.encryption.cipher.provider", provider);
                    }
                }
            }
            
            Hashtable tmpWorkspaceConnectionArgs = null;
            boolean persistWorkspaceCreds = true;
            boolean impersonation = false;
            if(connectionContext.isPrivateWorkspaceSupported())
            {
                impersonation = connectionContext.getConfiguration().getRepositoryConfig().getRepositoryVersionManagerConfig().isImpersonate();
                NdVersioningRepositoryConnection wrc = connectionContext.getConfiguration().getRepositoryConfig().getRepositoryVersionManagerConfig().getVersioningRepositoryConnection();

            // transform their encryption domains in case there is an encryption
            // manager associated with the project
            //
            try 
            {
                NdRepositorySupport.transformEncryption(wrc, encryptionManager);
            } 
            catch (NdRepositoryException e)
            {
                throw new NdWrappedRuntimeException(e);
            }
   
                if(wrc instanceof NdNativeVersioningRepositoryConnection)
                    tmpWorkspaceConnectionArgs = ((NdNativeVersioningRepositoryConnection)wrc).getConnectionArgs();
                else
                    tmpWorkspaceConnectionArgs =  wrc.getConnectionArgs();
                persistWorkspaceCreds = wrc.isPersistCredentials();
            }
            
            if (tmpWorkspaceConnectionArgs != null)
            {
                for (Enumeration keys=tmpWorkspaceConnectionArgs.keys(); keys.hasMoreElements(); )
                {
                   String key = (String)keys.nextElement();
                   if (persistWorkspaceCreds || (!(key.equals("_@cm_com_quarilix_repository_password") ||
                             key.equals("com_quarilix_repository_password") ||
                             key.equals("_@cm_com_quarilix_repository_workspacepassword") ||
                             key.equals("com_quarilix_repository_workspacepassword"))))
                   {
                        String newKey = "_@cm_" + key;
                        Object value = tmpWorkspaceConnectionArgs.get(key);
                        this.connectionArgs.put(newKey, value);
                   }
                }

                if (impersonation)
                {
                    this.connectionArgs.put("_@cm_com.quarilix.repository.version.impersonate", NdRMAConstants.STRING_TRUE);
                }
            }
            
            String workspacefolder = "_@cm_com_quarilix_repository_workspacefolder";
            if (this.connectionArgs.get(workspacefolder)  != null)
            {
                if (isDmpEnabled())
                {
                    this.connectionArgs.put(workspacefolder, getDMPWorkspacePath(isBkmHostEnabled()));
                }
                else
                {
                    String workspaceFolderValue = (String) this.connectionArgs.get(workspacefolder);
                                
                String outputDirectory = this.preferences.getOutputDirectory();
                    this.connectionArgs.put(workspacefolder, resolveRepositoryFolder(outputDirectory, workspaceFolderValue));
            }
            }
            
            String repositoryfolder = "_@cm_com_quarilix_repository_repositoryfolder";
            if (this.connectionArgs.get(repositoryfolder)  != null && isDmpEnabled())
            {
                this.connectionArgs.put(repositoryfolder, dmpRepositoryPath);
            }

        }
        
        return this.connectionArgs;
    }
    
    private String resolveRepositoryFolder(String outputDirectory, String path)
    {
        String result;

        if(this.preferences.getBooleanPreference ("useAbsolutePath"))
        {
            result = canonicalizePath(path);
        }
        else
        {
            result = NdIOUtil.getRelativePath(outputDirectory, path);
        }

        return result;
    }
    
    private String canonicalizePath(String path)
    {       
        if (path == null)
            return null;

        String result;
        File file = new File(path);

        try 
        {
            if (!file.isAbsolute())
            {
                result = file.getCanonicalPath();
            }
            else
            {
                result = path;
            }
        } 
        catch (IOException e)
        {
            throw new NdWrappedRuntimeException(e);
        }

        return result;
    }

    private String resolveEnvironmentPath(String absolutePath) 
    {
        try 
        {
            absolutePath = NdSystemProperties.replaceAllEnv(absolutePath);        
        }
        catch (IOException iox)
        {
            if (NdSystemProperties.isDebugModeEnabled())
            {
                iox.printStackTrace();
            }
        }
        
        return canonicalizePath(absolutePath);
    }
    
    public static String replaceString(String source, String pattern, String replace)
    {
        StringBuffer result = new StringBuffer();
        int startIdx = 0;
        int idxOld = 0;
        while ((idxOld = source.indexOf(pattern, startIdx)) >= 0)
        {
            result.append(source.substring(startIdx, idxOld));
            result.append(replace);
            startIdx = idxOld + pattern.length();
        }
        result.append(source.substring(startIdx));

        return result.toString();
    }

	/**
	 * Returns the output directory with its backslashes escaped.
	 */
	public String applicationBaseDirectory()
	{
            String outputDir = this.preferences.getOutputDirectory();
            outputDir = generationSupport.escapeBackslashes(outputDir);            
            return(outputDir);
	}
	
	/**
	 * Returns the install directory for the advisor builder
	 */
	public String builderInstallDirectory()
	{
            return this.builderInstallDir;
	}
	
	/**
	 * Returns the builder installation directory as a url
	 */
	public String builderInstallDirectoryURL()
	{            
            return ("file:///" + this.builderInstallDir).replace('\\', '/');
	}

        private String[] getAppletClassUrls()
        {
            String[] devPaths = NdProductInfo.getRMAAppletDevelopmentClassesCodeBases();
            String[] urls = new String[devPaths.length];
            for (int i=0; i < devPaths.length; i++)
            {
                urls[i] = fileUrlPrefix+devPaths[i].replace('\\', '/');
                File file = new File(NdIOUtil.getNormalizedPath(devPaths[i]));
                if (file.isDirectory())
                    urls[i] += "/";
            }
            return urls;
        }
	/**
	 * Generating the content for each development classes url
	 *
	 * @param nonGeneratorText text to be generated
	 */
	public String forEachAppletDevelopmentClassesURL(GeneratorSource nonGeneratorText) 
	{
		String[] devClassesPaths = getAppletClassUrls();
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i< devClassesPaths.length; i++)
		{
			this.appletDevClassesUrl = devClassesPaths[i];
			buffer.append(generate(nonGeneratorText));
		}
		
		return buffer.toString();
	}
	
	/**
	 * Returns the applet development classes url
	 */
	public String appletDevelopmentClassesURL()
	{
		return this.appletDevClassesUrl;
	}

        /**
         * Returns the application location
         */
	public String currentProjectLocationAsString()
        {            
            return project.getLocation().toString();
        }

    public String foreachExcludedPath(GeneratorSource nonGeneratorText) 
    {
        StringBuffer buffer = new StringBuffer();
        Vector paths = this.preferences.getExcludedPaths();
        
        int size = paths.size();
        for (int i=0; i<size; i++)
        {
            this.excludedPathStack.push(paths.elementAt(i));
            buffer.append(generate(nonGeneratorText));
            this.excludedPathStack.pop();
        }
        return buffer.toString();
    }

    public String excludedPath() 
    {
        return (String)this.excludedPathStack.peek();
    }

    public String foreachConnectionArgument(GeneratorSource nonGeneratorText)
    {
        StringBuffer buffer = new StringBuffer();
        //Get connection parameters and make the content
        for (Enumeration elems = getConnectionArgs2().keys(); elems.hasMoreElements(); )
        {
            this.connectionArgName = (String)elems.nextElement();
            buffer.append(generate(nonGeneratorText));
        }
        return(buffer.toString());
    }


    private boolean isWorkspaceUserDefined()
    {
        String name = (String)this.getConnectionArgs2().get("com_quarilix_repository_workspaceuser");

        boolean result = false;

        if (name != null)
            result = true;

        return result;
    }

    
    public String usernameArgumentName()
    {
        String name;

        if (isWorkspaceUserDefined())
            name = "com_quarilix_repository_workspaceuser";
        else
            name = "com_quarilix_repository_username";

        return name;
    }

    public String passwordArgumentName()
    {
        String name;

        if (isWorkspaceUserDefined())
            name = "com_quarilix_repository_workspacepassword";
        else
            name = "com_quarilix_repository_password";

        return name;
    }

    public String usernameArgumentValue()
    {
        Hashtable connectionArgs;

        connectionArgs = this.getConnectionArgs2();

        String userArgName;
        userArgName = this.usernameArgumentName();
        if (userArgName == null || userArgName.length() == 0)
            return "";
        else
        {
            Object username;
            username = connectionArgs.get(userArgName);
            return (String)username;
        }
    }

    /**
     * Returns the connection argument name
     */
    public String connectionArgumentName()
    {
        return this.connectionArgName;
    }

    /**
     * Returns the connection argument display name
     */
    public String connectionArgumentDisplayName()
    {
        Hashtable hashtable = this.getConnectionArgs2();
        String displayName = this.connectionArgName;
        try
        {
            PropertyDescriptor[] props = NdBeanInfo.getBeanInfo(NdRepositoryFactory.getRepositoryBeanFromArgsHashtable(hashtable).getClass()).getPropertyDescriptors();
            for (int i=0; i<props.length; i++)
            {
                if (props[i].getName().equals(this.connectionArgName))
                {
                    displayName = props[i].getDisplayName();
                    break;
                }
            }
        }
	catch (RuntimeException re)
        {
	    throw re;
        }
        catch (Exception e)
        {
            throw new NdWrappedRuntimeException(e);
        }

        return displayName;
    }

    /**
     * Returns the value of the connection argument
     * @param attributes
     */
    public String connectionArgumentValue(CommandAttributes attributes)
    {
        Hashtable hashtable = this.getConnectionArgs2();
        String name = attributes.getProperty("name");
        if (name == null)
            name = this.connectionArgName;
        Object value = hashtable.get(name);
        String valueString = value == null ? null : String.valueOf(value);
        return generationSupport.escapeBackslashes(valueString);
    }

    public String globalClasspathEntries()
    {
        String[] classpathEntries = null;

        if (this.preferences instanceof RmaGenerationPreferences)
            classpathEntries = ((RmaGenerationPreferences)this.preferences).
                getGenerationSettings().getSelectedGlobalClasspathEntries();

        String xmlTags = "";
        
        if (classpathEntries != null && classpathEntries.length > 0)
        {            
            xmlTags = "<"+classpathConfigTag+">\n";

            for (int i = 0; i < classpathEntries.length; i++)            
                xmlTags = xmlTags + "\t\t<"+classpathEntryTag+">"+ classpathEntries[i] +"</"+classpathEntryTag+">\n";
            
            xmlTags = xmlTags + "\t</"+classpathConfigTag+">\n";
        }
        
        return xmlTags;
    }
    
	/**
	 * Generates the given text only if the repository is version controlled
	 */
	public String ifVersioningRepository(GeneratorSource nonGeneratorText)
	{
            NdRomConnectionContext connectionContext = resolveConnectionContext();

            try
            {
                if (!connectionContext.isVersionControlledRepository())
                {
                    return null;
                }
            }
            catch (NdRomException re)
            {
                throw new NdWrappedRuntimeException(re);
            }
                                
            return generate(nonGeneratorText);
        }
        
        public String isPrivateWorkspaceSupported(GeneratorSource nonGeneratorText)
        {
            NdRomConnectionContext connectionContext = resolveConnectionContext();

            try 
            {
                if (!connectionContext.isVersionControlledRepository() || 
                    !connectionContext.isPrivateWorkspaceSupported())
                {
                    return null;
                }
            }
            catch (NdRomException re)
            {
                throw new NdWrappedRuntimeException(re);
            }
                                
            return generate(nonGeneratorText);
	}
    

        /**
         * Creates and save the default connection of the project.
         * 
         */
        public void serializaRepositoryConnection(CommandAttributes attributes)
        {
            try 
            {
                String location = attributes.getProperty("location");
                if (location == null || "".equals(location))
                    location = "rma/connections";

                String outputDir = this.preferences.getOutputDirectory() + 
                    File.separator + 
                    location;

                File destDir = new File(outputDir);

                if (destDir.exists() || destDir.mkdirs())
                {   
                    // The connection context corresponds with the dev if there is one, otherwise we use
                    // the project's connection context.
                    NdRomConnectionContext connectionContext = resolveConnectionContext();
                    NdWorkspaceConnection wc = (NdWorkspaceConnection)connectionContext.getRepositoryConnection();

                    // we clone the connection arguments so we don't alter the
                    // repository connection arguments in subsequent processing
                    //
                    Hashtable connectionArgs = (Hashtable)this.getConnectionArgs2().clone();

                    NdBaseCredentials credentials = wc.getCredentials();
                    if (credentials != null)
                        wc.setCredentials(null);          // for security, don't persist the credentials

                    String connectionPath = outputDir + "/default_connection.xml";
                    NdWorkspaceConnection storageWSConnection = null;
                    NdBaseCredentials storageCredentials = null;

                    try
                    {

                    RepositoryIdentityUtil identityUtil = RepositoryIdentityUtil.getInstance();
                    
                    // get the storage workspace connection of the repository connection
                    //
		    storageWSConnection = connectionContext.getConnectionManager().getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection(wc);

                    // transform their encryption domains in case there is an encryption
                    // manager associated with the project
                    //
                    NdEncryptionManager encryptionManager = connectionContext.getConnectionManager().getWorkspace().getEncryptionManager();
                    try 
                    {
                        NdRepositorySupport.transformEncryption(storageWSConnection, encryptionManager);
                    }
                    catch (NdRepositoryException e) 
                    {
                        throw new NdWrappedRuntimeException(e);
                    }

                    if (storageWSConnection != null)
                    {
                        // for security, don't persist credentials stored in the storage connection
                        storageCredentials = storageWSConnection.getCredentials();
                        storageWSConnection.setCredentials(null);                        
                        
                        // Repository Folder handling
                        if (isDmpEnabled() && storageWSConnection instanceof NdFileRepositoryConnection) {
                            String workspaceFolder = (String)connectionArgs.get("com_quarilix_repository_repositoryfolder");
                            if (workspaceFolder != null) {
                                connectionArgs.put("com_quarilix_repository_repositoryfolder", getDMPWorkspacePath(isBkmHostEnabled()));
                                if (connectionArgs.get("com_quarilix_repository_username") != null)
                                    connectionArgs.remove("com_quarilix_repository_username");
                                if (connectionArgs.get("com_quarilix_repository_password") != null)
                                    connectionArgs.remove("com_quarilix_repository_password");
                     
                                NdWorkspaceConnection wRepositoryConnection = new NdFileRepositoryConnection(connectionArgs);  
                                wRepositoryConnection.setName(storageWSConnection.getName());
                                identityUtil.saveConnection(connectionPath, wRepositoryConnection);
                            }
                        }
                        else
                            identityUtil.saveConnection(connectionPath, storageWSConnection);
                    }
                    else
                        identityUtil.saveConnection(connectionPath, wc);

                    }
                    finally
                    {
                        if (credentials != null)
                            wc.setCredentials(credentials);
                        if (storageCredentials != null)
                            storageWSConnection.setCredentials(storageCredentials);
                    }
                    
                    if (!this.generatedFiles.contains(connectionPath))
                        this.generatedFiles.addElement(connectionPath);
                }
            } 
            catch (NdRepositoryException e) 
            {
                throw new NdWrappedRuntimeException(e);
            }
        }

    private boolean isDevelopmentBuild()
    {
        if (this.preferences.getPreference("kit.generation.required") != null)
            return false;
        else
            return NdProductInfo.isInDevelopmentTree();
    }

    private boolean isKitBuild()
    {
        if (this.preferences.getPreference("kit.generation.required") != null)
            return true;
        else
            return (NdProductInfo.isInDevelopmentTree() == false);
    }

    public String isInDevelopmentTree(GeneratorSource nonGeneratorText)
    {
        if (isDevelopmentBuild())
            return generate(nonGeneratorText);
        else
            return "";
    }

    public String includeAppletJars(GeneratorSource nonGeneratorText)
    {
        // If it's a Kit generation or it's a development build with applet jar creation enabled
        if (isKitBuild() || NdSystemProperties.includeAppletJars())
            return generate(nonGeneratorText);
        else
            return "";
    }

    public String isInKit(GeneratorSource nonGeneratorText)
    {
        if (isKitBuild())
            return generate(nonGeneratorText);
        else
            return "";
    }

    public String isNewRmaModeOn(GeneratorSource nonGeneratorText)
    {
        boolean useClassicRMA;

        useClassicRMA = this.repositoryManager.getProperties2().getBooleanProperty("useClassicRma",false);
        
        if (useClassicRMA != true)
            return generate(nonGeneratorText);
        else
            return "";
    }
    
    public String isDMPEnabled(GeneratorSource nonGeneratorText)
    {
        if (isDmpEnabled())
            return generate(nonGeneratorText);
        else
            return "";
    }
    
    public String isBKMHostEnabled(GeneratorSource nonGeneratorText) 
    {
        if (isBkmHostEnabled())
            return generate(nonGeneratorText);
        else
            return "";
    }
    
    private boolean isDmpEnabled()
    {
        return this.preferences.getBooleanPreference("isDMPEnabled");
    }

    private boolean isBkmHostEnabled()
    {
        return isBkmHostEnabledIn(preferences);
    }
    
    private static boolean isBkmHostEnabledIn(NdGenerationPreferences preferences) 
    {
        return preferences.getBooleanPreference("isBKMHostEnabled");
    }
    
	/**
	 * Returns the applet assembly name when it is in the context of a development classes tree
	 */
	public String appletAssembly()
	{
            String appletAssemblyName = "";
            if (isDevelopmentBuild())
                appletAssemblyName = "com.quarilix.AdvisorDevMetaphorApplets.dll";
            return appletAssemblyName;
	}

    /**
     * Returns the ADVISOR_HOME directory.
	 *
     * @return
     *      The ADVISOR_HOME directory
     */
    public String advisorHome()
    {
        String advisorHome;

        advisorHome = NdSystemProperties.getAdvisorHome();
        if (advisorHome == null)
            advisorHome = "c:";

        return advisorHome;
    }

    public void generateWarFile(CommandAttributes attributes) throws IOException
    {
        String name = attributes.getProperty("name");
        if (name == null)
            name = "rma.war";
        
        String applicationBaseDir = this.preferences.getOutputDirectory();
        File warFile = new File(applicationBaseDir, name);
        ZipOutputStream outputStream = null;
        try
        {
            outputStream = new ZipOutputStream(new FileOutputStream(warFile));                
            int size = this.generatedFiles.size();
		
            boolean useClassic = repositoryManager.getBuilderContext().getDevProperties().getBooleanProperty("useClassicRma",false);
            if (this.getClass().getName().indexOf("NdDsaGenerator") > -1)
                useClassic = true;
            
            String webAppSubDir;
            if (!useClassic && NdInnovatorGenerator.WEB_APP_SUB_DIRECTORY.length() > 0 && 
                !NdInnovatorGenerator.WEB_APP_SUB_DIRECTORY.equals("."))
            {
                webAppSubDir = applicationBaseDir + File.separator + NdInnovatorGenerator.WEB_APP_SUB_DIRECTORY;
            }
            else webAppSubDir = applicationBaseDir;
            
            File webAppParent = new File(webAppSubDir);            
            String canonicalPathOfParentWebAppDir = webAppParent.getCanonicalPath();
            int length = webAppSubDir.length();
            for (int i=0; i<size; i++)
            {
                String filePath = (String)this.generatedFiles.elementAt(i);
                File file = new File(filePath);
                String fullPath = file.getCanonicalPath();
                boolean validPath = false;
                if (fullPath.startsWith(canonicalPathOfParentWebAppDir))
                {
                    validPath = true;
                }
                if (validPath)
                {
                    if (filePath != null && filePath.length() > length)
                        filePath = filePath.substring(length);
                    ZipEntry zipEntry = new ZipEntry(filePath);
                    outputStream.putNextEntry(zipEntry);
                    byte[] content = NdIOUtil.readAllBytes(new File(webAppSubDir, filePath));
                    outputStream.write(content, 0, content.length);
                    outputStream.closeEntry();
                }
            }
        }
        finally
        {
            NdIOUtil.closeSafely(outputStream);
        }
    }

    private static void copyPdbFile(String assemblyName, String sourceDirName, String destDirName) throws IOException
    {
        int index = assemblyName.lastIndexOf('.');
        String pdbFileName = assemblyName.substring(0,index) + ".pdb";
        File pdbFile = new File(sourceDirName + File.separator + pdbFileName);
        if (pdbFile.exists())
            copyAssemblyFile(destDirName + File.separator + pdbFileName, pdbFile);
    }
    
    /**
     * Copies applet dependencies.
     * 
     * @param attributes
     * @throws IOException
     */
    public void copyAppletDependancies(CommandAttributes attributes) throws IOException
    {
        String destinationDir = this.preferences.getOutputDirectory();
        
        String destFileName;
        String destinationDirBin = destinationDir + File.separator + "bin";
        
        String sourceDirectory;
        String sourceFileName;

        String rmsServerDir = NdProductInfo.getInstallDirectory("NdAdvisorServer");
        String rmsServerDirBin = rmsServerDir + File.separator + "bin";
        
        String builderDir = NdProductInfo.getInstallDirectory("NdAdvisorBuilder");
        String builderDirBin = builderDir + File.separator + "bin";

        boolean isNativeDebugEnabled = this.preferences.getBooleanPreference("nativeDebugEnabled");
        
        String assemblyFile = attributes.getProperty("servletAssemby");
        if (assemblyFile != null)
        {
            File actualDirectory = new File(destinationDirBin);
            if (!actualDirectory.exists())
                actualDirectory.mkdir();
            
            sourceDirectory = rmsServerDirBin;
            sourceFileName = sourceDirectory + File.separator + assemblyFile;
            destFileName = destinationDirBin + File.separator + assemblyFile;
            copyAssemblyFile(destFileName, new File(sourceFileName));
            if (isNativeDebugEnabled) {
                copyPdbFile(assemblyFile, sourceDirectory, destinationDirBin);
            }
        }

        // copy rma servlet assembly file
        assemblyFile = attributes.getProperty("rmaServerServletAssemby");
        if (assemblyFile != null) 
        {
            File actualDirectory = new File(destinationDirBin);
            if (!actualDirectory.exists())
                actualDirectory.mkdir();
                
            String rmaInstallDir = NdProductInfo.getInstallDirectory("NdAdvisorRma");
            String rmaInstallDirBin = rmaInstallDir + File.separator + "bin";
                
            sourceFileName = rmaInstallDirBin + File.separator + assemblyFile;
            destFileName = destinationDirBin + File.separator + assemblyFile;
            copyAssemblyFile(destFileName, new File(sourceFileName));
            if (isNativeDebugEnabled) {
                copyPdbFile(assemblyFile, rmaInstallDirBin, destinationDirBin);
            }
        }

        // If it's a Kit generation
        //
        if (isKitBuild())
        {
            assemblyFile = attributes.getProperty("appletAssemby");
            if (assemblyFile != null)
            {
                sourceDirectory = builderDirBin;
                sourceFileName = sourceDirectory + File.separator + assemblyFile;
                destFileName = destinationDir + File.separator + assemblyFile;
                File file = new File(sourceFileName);
                if (file.exists())
                    copyAssemblyFile(destFileName, file);
                if (isNativeDebugEnabled) {
                    copyPdbFile(assemblyFile, sourceDirectory, destinationDir);
                }
            }

            Vector appletRefAssemblies = attributes.getAsVector("appletRefAssemby");
            for (int i=0; appletRefAssemblies != null && i < appletRefAssemblies.size(); i++)
            {
                assemblyFile = (String)appletRefAssemblies.elementAt(i);
                sourceDirectory = builderDirBin;
                sourceFileName = sourceDirectory + File.separator + assemblyFile;
                destFileName = destinationDir + File.separator + assemblyFile;
                File file = new File(sourceFileName);
                if (file.exists()) {
                    copyAssemblyFile(destFileName, file);
                    if (isNativeDebugEnabled) {
                        copyPdbFile(assemblyFile, sourceDirectory, destinationDir);
                    }
                }
            }
        }

        // If it's a development build
        //
        if (isDevelopmentBuild())
        {
            assemblyFile = attributes.getProperty("devappletAssemby");
            if (assemblyFile != null)
            {
                sourceDirectory = builderDirBin;
                sourceFileName = sourceDirectory + File.separator + assemblyFile;
                destFileName = destinationDir + File.separator + assemblyFile;
                File file = new File(sourceFileName);
                if (file.exists()) {
                    copyAssemblyFile(destFileName, file);
                    if (isNativeDebugEnabled) {
                        copyPdbFile(assemblyFile, sourceDirectory, destinationDir);
                    }
                }
            }
        }
    }

    public String ifExternalDependaciesMissing(GeneratorSource nonGeneratorText)
    {
        String retVal = null;
        
        if (this.externalDependencies.size() == 0)
            retVal = generate(nonGeneratorText);
        
        return retVal;
    }

    public void copyExternalDependancies(CommandAttributes attributes) throws IOException
    {
        String destinationDirectory = this.preferences.getOutputDirectory() + File.separator + "bin";
        File destinationDir = new File(destinationDirectory);
        if (!destinationDir.exists())
            destinationDir.mkdir();
        boolean isNativeDebugEnabled = this.preferences.getBooleanPreference("nativeDebugEnabled");
        Enumeration<String> paths = this.externalDependencies.keys();
        while (paths.hasMoreElements())
        {
            String sourceFilePath = paths.nextElement();
            if (sourceFilePath != null)
            {
                File sourceFile = new File(sourceFilePath);
                String destFilePath = destinationDirectory + File.separator + sourceFile.getName();
                copyAssemblyFile(destFilePath, sourceFile);
                if (isNativeDebugEnabled) {
                    copyPdbFile(sourceFile.getName(), sourceFile.getParent(), destinationDirectory);
                }
            }
        }
    }
    
	/**
	 * Generates the given text only if the repository location is missing
	 */
	public String ifMissingRepositoryLocation(GeneratorSource nonGeneratorText)
    {
        String retVal;

        retVal = null;

        Hashtable connectionArgs;
        connectionArgs = this.getConnectionArgs2();
        
        String location;
        location = (String)connectionArgs.get("com_quarilix_repository_repositoryfolder");

        if (location == null || "".equals(location))
            retVal = this.generate(nonGeneratorText);

        return retVal;        
    }

    public String repositoryLocation()
    {
        String retVal;
        
        Hashtable connectionArgs;
        connectionArgs = this.getConnectionArgs2();

        retVal = (String)connectionArgs.get("com_quarilix_repository_repositoryfolder");

        return retVal;        
    }
    
    public String repositoryAbsoluteLocation()
    {
        String retVal;
        
        Hashtable connectionArgs;
        connectionArgs = this.getConnectionArgs2();

        retVal = (String)connectionArgs.get("com_quarilix_repository_repositoryfolder_absolute");

        return retVal;        
    }
    
    
    /**
     * Returns the fileStorageLocation.
     */
    public String fileStorageAbsoluteLocation()
    {
        String fileStorageLocation = this.preferences.getPreference("fileStorageLocation");
        String retVal = null;

        File fStorage = new File(fileStorageLocation);
        
        if(fStorage.isAbsolute())
        {
            retVal = fStorage.getAbsolutePath();
        }
        else
        {
            retVal = new File(this.preferences.getOutputDirectory() + File.separator + fileStorageLocation).getAbsolutePath();
            if (retVal.endsWith("\\./") || retVal.endsWith("\\."))
                retVal = retVal.substring(0, retVal.lastIndexOf("\\."));
        }

        return retVal;        
    }    
    
    /**
     * Returns the currently published production repository folder.
     *
     * @return
     *      The production repository folder.
     *      Returns empty string when no connection file is found.
     */
    public String publishProductionRepositoryFolder()
    {
        return this.readPublishedRepositoryFolder("prod_publish.connection");
    }

    /**
     * Returns the currently published UAT repository folder.
     *
     * @return
     *      The UAT repository folder.
     *      Returns empty string when no connection file is found.
     */
    public String publishUATRepositoryFolder()
    {
        return this.readPublishedRepositoryFolder("test_publish.connection");
    }

    private String readPublishedRepositoryFolder(String fileName)
    {
        NdProperties publishedProperties = null;
        String folder;

        publishedProperties = new NdProperties();
        folder = "";

        String outputDirectory;
        String separator;
        String connectionsFilePath;
        InputStream streamOnConnectionsFile;

        streamOnConnectionsFile = null;

        try
        {
            outputDirectory = preferences.getOutputDirectory();
            separator = File.separator;

            connectionsFilePath = outputDirectory + separator + "connections" + separator+fileName;
            streamOnConnectionsFile = NdRmaServiceSupport.getResourceAsStream(connectionsFilePath);
            if (streamOnConnectionsFile == null)
                publishedProperties = null;
            else
                publishedProperties.load(streamOnConnectionsFile);
        }
        catch (IOException e)
        {
            publishedProperties = null;
        }
        finally
        {
            if (streamOnConnectionsFile != null)
            try
            {
                streamOnConnectionsFile.close();
            }
            catch (IOException f)
            {
            }
        }

        if (publishedProperties != null)
        {
            folder = publishedProperties.getProperty("com_quarilix_repository_repositoryfolder");
            if (folder != null && folder.length() > 0)
                folder = resolveEnvironmentPath(folder);
        }

        return folder;
    }

    /**
     * Returns the Workspaces Folder.
     *
     * @return
     *      The Workspaces Folder.
     */
    public String workspacesDirectory()
    {
        return this.preferences.getWorkspacesDirectory();
    }

    /**
     * Returns the Workspaces Base Name.
     *
     * @return
     *      The Workspaces Base Name.
     */
    public String workspaceBaseName()
    {
        return this.preferences.getWorkspaceBaseName();
    }

    /**
     * Returns the Web Project Name.
     *
     * @return
     *      The Web Project Name.
     */
    public String webProjectName()
    {
        return this.preferences.getWebProjectName();
    }

    public String decisionComponentSecurity()
    {
        if (this.preferences.getPreference("componentSecurityPolicyTemplatePath") != null)
            return securityPolicyOptions;
        else
            return "";
    }

    public String ifHasSharedJars(GeneratorSource nonGeneratorText)
    {
        String retVal = null;
        String[] sharedJarNames = this.preferences.getSharedJarNames();

        if (sharedJarNames != null && sharedJarNames.length > 0)
            retVal = this.generate(nonGeneratorText);

        return retVal;        
    }

    public String sharedJarName()
    {
        return this.sharedJarName;
    }
    
    public String foreachSharedJar(GeneratorSource nonGeneratorText)
    {
        String retVal = null;
        String[] sharedJarNames = this.preferences.getSharedJarNames();

        if (sharedJarNames != null && sharedJarNames.length > 0)
        {
            StringBuffer output = new StringBuffer();
            for (int i=0; i < sharedJarNames.length; i++)
            {
                this.sharedJarName = sharedJarNames[i];
                output.append(this.generate(nonGeneratorText));
            }
            retVal = output.toString();
        }

        return retVal;        
    }

        private static void copyAssemblyFile(String destFileName, File sourceFile) throws IOException
        {
            File destFile;
            byte[] content;
            destFile = new File(destFileName);
            try
            {
                content = NdIOUtil.readAllBytes(sourceFile);
            }
            catch (IOException e)
            {
                throw new NdWrappedIOException(NdStrings.formatWithOne("ErrorReadingAssemblyFile", sourceFile.getPath()), e);
            }
            if (destFile.exists())
            {
                try
                {
                    NdIOUtil.saveFile(destFileName, content);
                }
                catch (FileNotFoundException fnfx)
                {
                    byte[] existingContent = NdIOUtil.readAllBytes(destFile);
                    boolean contentIsTheSame = false;
                    if (existingContent.length == content.length)
                    {
                        contentIsTheSame = true;
                        for (int i=0; i<existingContent.length; i++)
                        {
                            if (existingContent[i] != content[i])
                            {
                                contentIsTheSame = false;
                                break;
                            }
                        }
                    }
                    if (contentIsTheSame == false)
                        throw new IOException(NdStrings.formatWithTwo("ErrorCannotCopyNewVersionOfAssembly",sourceFile.getPath(), destFileName));
                }
                catch (IOException iox)
                {
                    throw new NdWrappedIOException(NdStrings.formatWithOne("ErrorWritingAssemblyFile", destFileName), iox);
                }
            }
            else
            {
               try
                {
                    NdIOUtil.saveFile(destFileName, content);
                }
                catch (IOException iox)
                {
                    throw new NdWrappedIOException(NdStrings.formatWithOne("ErrorWritingAssemblyFile", destFileName), iox);
                }
            }
        }


        /**
         * Generates the start of the page parameters if the template is an ASP.NET page
         * with parameter values.
         *
         * @return " + \"?\"" if ASP.NET with parameter values, otherwise ""
         */
        public String startPageParameters()
        {
            String parms = "";
            
            if (serverPageType.equals("ASP") && this.paramValues != null)
            {
                parms = " + \"?\"";
            }
                
            return parms;
        }

    /**
     * Generates the given generator input only if the visual studio version matches the value of the 'version'
     * attribute.
     */
    public String isVisualStudioVersion(GeneratorSource nonGeneratorText, CommandAttributes attributes) 
    {
        String ret = "";

        String defaultVersion = "2008";
        if (NdDotNETLib.getEnvironmentSupport().isVs2010Environment()) {
            defaultVersion = "2010";
        }
        
        String verToCheck = attributes.getProperty("version");

        if (verToCheck == null)
            verToCheck = defaultVersion;

        if (verToCheck != null)
        {
            boolean inAfter = false;

            if (!inAfter)
            {
                inAfter = verToCheck.equalsIgnoreCase(defaultVersion);
            }

            if (inAfter)
                ret = generate(nonGeneratorText);
        }
        
        return ret;
    }

  /**
     * Generates the given generator input only if the .NET framework version matches the value of the 'version'
     * attribute.
     */
    public String isFrameworkVersion(GeneratorSource nonGeneratorText, CommandAttributes attributes) 
    {
        String ret = "";

        String defaultVersion = "2.0";
		if (NdDotNETLib.getEnvironmentSupport().isVs2010Environment() && NdDotNETLib.getEnvironmentSupport().isFramework4Environment())
		{
			defaultVersion = "4.0";
		}

        String verToCheck = attributes.getProperty("version");

        if (verToCheck == null)
            verToCheck = defaultVersion;


        if (verToCheck != null)
        {
            boolean inAfter = false;

            if (!inAfter)
            {
                inAfter = verToCheck.equalsIgnoreCase(defaultVersion);
            }

            if (inAfter)
                ret = generate(nonGeneratorText);
        }
        return ret;
    }


    /**
     * Generates the overlaid image files.
     * 
     * @param attributes        command attributes
     * @throws IOException      propagates underlying signaled exceptions.
     */
    public void generateOverlaidImages(CommandAttributes attributes) throws IOException
    {
        String destinationDirectory = this.preferences.getOutputDirectory() + File.separator + attributes.getProperty("destinationDir");

        NdRomSchemaElement[] items = project.getRomConnectionContext().getSchemaManager().getSchemaElements();

        Vector files = NdRomSchemaImageSerializerLib.getSchemaImageSerializer().readSchemaElements(destinationDirectory, items);
        int size = files.size();
        for (int i=0; i<size; i++)
        {
            String filePath = (String)files.elementAt(i);
            if (!this.generatedFiles.contains(filePath))
                this.generatedFiles.addElement(filePath);
        }
    }

    public String foreachResource(GeneratorSource nonGeneratorText)
    {
        StringBuffer buffer = new StringBuffer();
        
        Vector resources = this.preferences.getResources();        
        if (resources != null)
        {
            this.resourceIndex = 0;
            Vector resource = null;
            int size = resources.size();
            for (int i=0; i<size; i++)
            {
                resource = (Vector)resources.elementAt(i);
                this.resourceName = (String)resource.elementAt(0);
                this.resourceUrl = (String)resource.elementAt(1);
                this.resourceOpeningMode = (String)resource.elementAt(2);
                buffer.append(generate(nonGeneratorText));
                this.resourceIndex++;
            }
        }

        return buffer.toString();
    }
    
	/**
	 * Gets the current resource name
	 */
	public String currentResourceName()
	{
		return this.resourceName;
	}
	
	/**
	 * Gets the current resource URL
	 */
	public String currentResourceUrl()
	{
		return this.resourceUrl;
	}

	/**
	 * Gets the current resource opening mode
	 */
	public String currentResourceOpeningMode()
	{
		return this.resourceOpeningMode;
	}
        
	/**
	 * Gets the current resource id
	 */
	public String currentResourceId()
	{
		return String.valueOf(this.resourceIndex);
	}

        public String foreachProject(GeneratorSource nonGeneratorText)
        {
            StringBuffer buffer = new StringBuffer();
            
            Vector projects = this.preferences.getProjectList();
            if (projects != null)
            {
                String[] project = null;
                int size = projects.size();
                for (int i=0; i<size; i++)
                {
                    project = (String[]) projects.elementAt(i);
                    if (project != null && project.length > 1)
                    {
                        this.projectDisplayName = project[0];
                        this.projectLocation = project[1];
                        buffer.append(generate(nonGeneratorText));
                    }
                }
            }
            
            return buffer.toString();
        }

        public String currentProjectLocation()
        {
            return this.projectLocation;
        }

        public String currentProjectDisplayName()
        {
            return this.projectDisplayName;
        }
        
        public String noScriptMessage()
	{
            return NdStrings.getString("noScriptMessage");
        }

    public void generate(NdGenerationSettings settings) throws NdTemplateException, IOException
    {
        generate((NdGenerationPreferences)settings);
    }

        public String buildNumber()
        {
            NdProductInfo prodInfo = new NdProductInfo("NdDevelopment");
            return prodInfo.getBuildNumber();
        }
}
