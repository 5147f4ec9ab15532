package com.quarilix.devtools.decgraph;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdWrappedRuntimeException;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.impl.loader.fsml.TRIADDecGraphObj;

/**
 * TRIAD Decision Graph Import API<p>
 *
 * This class supports a programmatic API for importing TRIAD Decision Graphs
 * into a project, creating a Decision Graph template and instance from
 * each imported graph.
 */

public class NdDecGraphTRIADImportAPI extends NdDecGraphImportExport {

	/**
	 * Empty until setFolder is called; saving looks the path up as an absolute location, so it
	 * must name an existing folder.
	 */
	private String folderPath = ""; // path of the folder to import into
	private String instanceName = NdStrings.lookup("DefaultInstanceName"); // name for the instance

	/**
	 * Kept as strings because addAppletDisplaySection takes the size as strings, e.g. "400" by
	 * "750".
	 */
	private String templateWidth = "400"; // integer string default for template width
	private String templateHeight = "750";  // integer string default for template height
	/**
	 * Both flags go straight into the template's applet display section on import.
	 */
	private boolean autoLayout = true; // flag for setting the layout style property of the new template
	private boolean showLabels = false; // flag for setting the labels visible property of the new template

    /**
	 * This method converts the source TRIAD Graph to a new TRIAD Decision Graph
	 * template in the current project. The default template name will be
	 * <i>InstanceName</i>Template. A Decision Graph instance with the supplied
	 * instance name is also created.
	 *
	 * @param fsmlObj An instance of TRIADDecGraphObj containing the FSML to import
	 * @throws NdWrappedRuntimeException if no project is set or the import fails
	 */
	public void importGraph(TRIADDecGraphObj fsmlObj)
	{
		// was the Project set?
		if (project == null)
		{
			// The message is added before throwing so callers can still read the reason through
			// getMessages.
			addMessage(NdStrings.lookup("FSMLImportMustSetProject"));
			throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("TRIADImportError")));
		}

		createTemplateAndInstance(fsmlObj);
	}

	/**
	 * Set the folder for importing the Template and Instance to.
	 *
	 * @param folderPath The path to the folder containing this graph
	 */
	public void setFolder(String folderPath)
	{
		setFolderPath(folderPath);
	}

	/**
	 * Set the name of the instance.
	 *
	 * @param instanceName
	 */
	public void setInstanceName(String instanceName)
	{
		storeInstanceName(instanceName);
	}

	/**
	 * Order matters: the template is created and saved first, because the instance is then built
	 * from that template and saved beside it.
	 */
	private void createTemplateAndInstance(TRIADDecGraphObj fsmlObj)
	{
		// get the decision graph
		DecisionGraphLoader decGrphLoader = new DecisionGraphLoader(fsmlObj.getFsml());
		// Only graph 0 of the loaded FSML is imported; any further graphs in the same FSML are
		// ignored.
		DecisionGraph graph = decGrphLoader.getGraph(0);

		// create the template
		DecGraphTemplateBuilder templateBuilder = new DecGraphTemplateBuilder();
		NdPromTemplate template = templateBuilder.createTemplate(graph, project);
		// The template name is the instance name plus the localized "Template" suffix, e.g. "Loan"
		// becomes "Loan" followed by that suffix.
		template.setIdeName(getInstanceName() + NdStrings.lookup("Template"));
		templateBuilder.addAppletDisplaySection(template, getTemplateWidth(), getTemplateHeight(), isAutoLayout(), isShowLabels());

		// save the template to the folder
		saveTemplateToFolder(template, getFolderPath());

		// create the instance
		NdPromInstance instance = templateBuilder.createInstance(graph, template);
		instance.setName(getInstanceName());

		// save the instance to the folder
		saveInstanceToFolder(instance, getFolderPath());
	}

	private void saveTemplateToFolder(NdPromTemplate template, String folderPath)
	{
		// Repeats the project check so this method still fails with the import message when called
		// on its own.
		if (project == null)
		{
			addMessage(NdStrings.lookup("FSMLImportMustSetProject"));
			throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("TRIADImportError")));
		}

		try
		{
			NdPromDirectory folder = null;
			NdLocation folderLocation = createLocation(folderPath);
	        // If the entry exists but is not a folder, the cast throws a ClassCastException, which
	        // the catch below reports as a save error.
	        folder = (NdPromDirectory)project.lookupEntryByAbsoluteLocation(folderLocation);
	        if (folder == null)
	        {
	           addMessage(NdStrings.formatOne("FSMLImportInvalidFolder", folderPath));
	           // This exception is also caught below, so an invalid folder adds two messages: the
	           // invalid-folder one and the save-template error.
	           throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("TRIADImportError")));
	        }
	        else
	        {
	           // The template is wrapped in a new project item first; the instance, by contrast,
	           // is added through the item it already has.
	           folder.addItem(NdPromProjectUtil.newItem(template, project));
	           template.getItem().save();
	        }
		}
		catch (Exception ex)
		{
			// Every failure, including the ones thrown above, is re-wrapped after the template
			// name and cause are recorded.
			addMessage(NdStrings.formatTwo("TRIADImportSaveTemplateError", template.getDisplayName(), ex.getMessage()));
			throw new NdWrappedRuntimeException(ex);
		}
	}

	private void saveInstanceToFolder(NdPromInstance instance, String folderPath)
	{
		if (project == null)
		{
			addMessage(NdStrings.lookup("FSMLImportMustSetProject"));
			throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("TRIADImportError")));
		}

		try
		{
			NdPromDirectory folder = null;
			NdLocation folderLocation = createLocation(folderPath);
	        folder = (NdPromDirectory)project.lookupEntryByAbsoluteLocation(folderLocation);
	        if (folder == null)
	        {
	           addMessage(NdStrings.formatOne("FSMLImportInvalidFolder", folderPath));
	           throw new NdWrappedRuntimeException(new Exception(NdStrings.lookup("TRIADImportError")));
	        }
	        else
	        {
	           // The template is already saved, so a failure here leaves that template in the
	           // folder without its instance.
	           folder.addItem(instance.getItem());
	           instance.getItem().save();
	        }
		}
		catch (Exception ex)
		{
			addMessage(NdStrings.formatTwo("TRIADImportSaveInstanceError", instance.getName(), ex.getMessage()));
			throw new NdWrappedRuntimeException(ex);
		}
	}

	private void setFolderPath(String folderPath)
	{
		this.folderPath = folderPath;
	}

	private String getFolderPath()
	{
		return folderPath;
	}

	private void storeInstanceName(String instanceName)
	{
		this.instanceName = instanceName;
	}

	private String getInstanceName()
	{
		return instanceName;
	}

	private String getTemplateWidth() {
		return templateWidth;
	}

	private void setTemplateWidth(String templateWidth) {
		this.templateWidth = templateWidth;
	}

	private String getTemplateHeight() {
		return templateHeight;
	}

	private void setTemplateHeight(String templateHeight) {
		this.templateHeight = templateHeight;
	}

	private boolean isAutoLayout() {
		return autoLayout;
	}

	private void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	private boolean isShowLabels() {
		return showLabels;
	}

	private void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}
}
