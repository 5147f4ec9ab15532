/*
 * Exports one decision graph from a repository project to an FSML file. Callers go through a fixed
 * order: set or create a builder context, connect it to a repository, open a project with
 * setProject, optionally pick a project folder and a graph name, then call exportGraphs. The
 * export scans the project's innovator instance file resources and picks the first decision graph,
 * or the first one whose name matches the filter. It loads that graph into a model, builds a
 * workspace with an FSML header, and writes the file unless it exists and overwriting is off.
 */
package com.quarilix.devtools.extensions.exchange;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.DecGraphWorkspaceBuilder;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdProductInfo;
import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.impl.loader.fsml.FSMLHead;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The class <code>NdAdvisorFSMLDecGraphExportAPI</code> exports an Advisor
 * decision graph of the current project to an FSML file.
 */
public class NdAdvisorFSMLDecGraphExportAPI	
{
	/**
	 * Must be set by setBuilderContext or createBuilderContext before any other call, since the
	 * other methods use it without a null check.
	 */
	private NdAdvisorBuilderContext builderContext;
	private boolean overwriteFile ;
	/**
	 * Recorded by setProject and used by setProjectFolder to build the folder path it matches, so
	 * setProject must be called first.
	 */
	private String projectName;
	/**
	 * Only the first entry is used as a filter; null means no filter.
	 */
	private String[] graphNames;
	private String[] messages;
	/**
	 * Passed to saveIntoFSML as the indent and wrap values; there are no setters, so these stay
	 * fixed.
	 */
	private int fsmlIndent = 2;
	private int fsmlWrap = 0;
	
	public NdAdvisorFSMLDecGraphExportAPI()
	{
		super();
		overwriteFile = false; // By default don't overwrite existing FSML file.
		messages = new String[0];
	}
	
	public void setBuilderContext(NdAdvisorBuilderContext context)
	{
		builderContext = context;
	}
	
	
	public NdAdvisorBuilderContext createBuilderContext()
	{
		// Replaces any context passed earlier to setBuilderContext.
		builderContext = createDefaultBuilderContext();
		return builderContext;
	}
	
	public void closeBuilderContext()
	{
		builderContext.isCancelled();
	}
	
	public void exportGraphs(String filename) throws NdRuleExchangerException, IOException
	{
		//Export the specified graph to the file specified
		exportGraphToFile(filename);
	}

	private NdAdvisorBuilderContext createDefaultBuilderContext()
	{
		// The context comes from the factory that the argument object supplies, built from an
		// argument list holding only the "-component" flag.
		String[] paramNames = { "-component" };
		NdAdvisorBuilderArgs builderArgs = new NdAdvisorBuilderArgs(paramNames);
		return builderArgs.getAdvisorBuilderFactory().createContext(builderArgs);
	}
	
	public void connect(Hashtable connectionInfo) throws NdRomException
	{
		NdRomConnectionManager connectionManager = NdRomFactory.newRepositoryConnectionManager(connectionInfo);
		builderContext.getRepositories().connect(connectionManager);
	}

	public void connect(NdRomConnectionContext connectionContext) throws NdRomException
	{
		NdRomConnectionManager connectionManager = connectionContext.getConnectionManager();
		builderContext.getRepositories().connect(connectionManager);
	}
	
	public void setProject(String projectName, String projectLocation) throws NdRomException
	{
		// The lookup path is projectName + "/" + projectLocation; for example "Sales" and
		// "Pricing" give "Sales/Pricing". The entry found is cast to NdRomProject.
		NdRomProject project = (NdRomProject)builderContext.getRepositories().getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation(projectName + "/" + projectLocation));
		builderContext.getProjectManager().openAndActivate(project, true);
		this.projectName = projectName;
	}
	
	public void setProjectFolder(String folderName) throws NdRomException
	{
		// A null or empty name leaves the current project folder unchanged.
		if(folderName == null || folderName.length() == 0)
			return;
		
		NdDevProjectFolderResource[] folders = builderContext.getProjectManager().getDevProject().getFolderResources();
		boolean found = false;
		for (int i = 0; i < folders.length; i++)
		{
			// Uses an exact, case-sensitive match on the absolute location. For example, project
			// "Sales" with folder "Graphs" matches only "Sales/Graphs". The first match wins.
			if(folders[i].getAbsoluteLocation().toString().equals(projectName + "/" + folderName))
			{
				builderContext.getProjectManager().getDevProject().setProjectFolderResource(folders[i]);
				found = true;
				break;
			}			
		}
		
		if(!found)
		{
			throw new NdRomException(NdStrings.formatWithArg("DecGraphExportFolderNotFound", folderName));
		}
	}
	
	public void setGraphNames(String[] names)
	{
		// A null or empty array is ignored, so any filter set earlier stays in place.
		if(names == null || names.length == 0)
			return;
		
		this.graphNames = names;
	}
	
	public void closeProject()
	{
		builderContext.getProjectManager().closeCurrentProject();
	}
	
	public boolean isOverwriteFile()
	{
		return overwriteFile;
	}

	public void setOverwriteFile(boolean overwriteFile)
	{
		this.overwriteFile = overwriteFile;
	}
	
	public String[] getMessages()
	{
		return this.messages;
	}
	
	private void exportGraphToFile(String filename) throws NdRuleExchangerException, IOException
	{
		// Only innovator instance file resources are candidates, and they are searched in array
		// order.
		NdDevResource[] devResources = builderContext.getProjectManager().getDevProject().getInnovatorInstanceFileResources();
		
		if (devResources.length < 1)
			throw new NdRuleExchangerException(NdStrings.getString("NoDecGraphsFound"));
		
		NdInstantiationElement instElement = null;
		for (int i = 0; i < devResources.length; i++)
		{
			NdDevResource resource = devResources[i];
			// With a filter, only graphNames[0] is compared, ignoring case, so "riskgraph" selects
			// "RiskGraph". Any further names are not used.
			if (isDecGraphResource(resource))
			{
				//The filter is empty so set the graph
				if(!hasGraphNameFilter()) {
					instElement = ((NdDevInnovatorInstanceResource)resource).getInstantiationElement();
					break;
				}
				//Check if the graph is the one specified
				else if (resource.getItemName().equalsIgnoreCase(graphNames[0])) {
					instElement = ((NdDevInnovatorInstanceResource)resource).getInstantiationElement();
					break;
				}
			}
		}
		
		// The same error covers both cases: the project has no decision graph, or the filter
		// matched none.
		if(instElement == null)
			throw new NdRuleExchangerException(NdStrings.getString("SpecifiedDecGraphNotFound"));
		
		//Use the dec graph resource
		NdDecGraphModel dgm = NdDecGraphModelFactory.createDecGraphModel();
		try
		{
			NdDecGraphModelFactory.setDecGraphInstance(dgm, instElement);
		}
		catch (NdMetaphorWarningException mme)
		{
			//Ignored, the export goes on with the model as loaded
		}
		catch (NdMetaphorModelException dme)
		{
			//Ignored, the export goes on with the model as loaded
		}
		
		DecGraphWorkspaceBuilder wsb = new com.quarilix.devtools.decgraph.DecGraphWorkspaceBuilder();
		// The same "Tree" name is passed to saveIntoFSML below.
		DecisionGraphWorkspace ws = wsb.createWorkspace("Tree", dgm);
		
		// Set FSML header with info properties
		FSMLHead header = (FSMLHead) ws.getHeader();
		// Creates and attaches a header when the workspace has none, so the property calls below
		// always have a target.
		if ( header ==  null ) {
			header = new FSMLHead();
			ws.attachHeader(header);
		}
		header.setDefaultHeaderInfo(false); // Won't set default FSML header values
		NdProductInfo pi = new NdProductInfo("NdAdvisorBuilder");
		// The SOURCE info records the product name and version, the repository name and the
		// project name. The strategy label uses the chosen instance's display name.
		header.setInfoProperty("SOURCE", "Application", pi.getName()+ " " + pi.getVersion());
		header.setInfoProperty("SOURCE", "Repository", builderContext.getRepositories().getRepositoryInfo().getName());
		header.setInfoProperty("SOURCE", "Project", builderContext.getProjectManager().getDevProject().getName());
		header.setProperty("STRATEGY_LABEL", instElement.getDisplayName() );
		header.setProperty("ROOTNODE_LABEL", "Start" );
        

        File fsmlOutFile = new File(filename);
        // This check runs only after the model and workspace are built. The file is created or
        // truncated by the FileOutputStream only after the check passes.
        if(fsmlOutFile.exists() && !isOverwriteFile())
        	throw new NdRuleExchangerException(NdStrings.getString("DecGraphFSMLFileExisits"));
        
		FileOutputStream fileOutStream = new FileOutputStream(fsmlOutFile);
		try {
			// Any exception from the save is wrapped in NdRuleExchangerException. The stream is
			// closed in finally either way, but a file created before a failed save is not
			// removed.
			ws.saveIntoFSML("Tree", ws.getInitialGraph().getState(), fileOutStream, fsmlIndent, fsmlWrap);
		} catch (Exception badEx) {
			throw new NdRuleExchangerException(badEx);
		} finally {
			NdIOUtil.closeSafely(fileOutStream);
		}
	}
	
	
	/**
	 * Returns true only when the wrapped instance's template has sub type 14. An
	 * NdTemplateException gives false; other exceptions are not caught here.
	 */
	private boolean isDecGraphResource(NdDevResource devResource)
	{
		boolean decGraphNotFound = true;
		NdPromTemplate template;
		try{
			template = (NdPromTemplate)((NdPromInstance)devResource.getWrappedObject()).getTemplate();
			// sub type 14 marks a decision graph template
			if ( template.getSubType() == 14 )
				decGraphNotFound = false;
		} catch (NdTemplateException exc) {
			//ignore, decGraphNotFound == true
		}
			
		return (!decGraphNotFound);
	}
	
	private boolean hasGraphNameFilter()
	{
		if(graphNames != null && graphNames.length > 0)
			return true;
		return false;
	}
}
