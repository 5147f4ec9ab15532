package com.quarilix.devtools.srltemplates;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.base.NdSrlTemplateManagerBase;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.base.NdRepositoryDirectory;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryItem;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.file.NdFileRepositoryProperties;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateResolveException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.util.NdNotImplementedYetException;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An SRL template manager is available only when it is enabled at both system and user level and a
 * template manager has been set.
 */
public class NdSrlTemplateManager extends NdSrlTemplateManagerBase {

	private NdAdvisorBuilderContext builderContext14;
	private NdTemplateManager templateManager;

	public NdSrlTemplateManager(NdAdvisorBuilderContext builderContext123) {
		super(builderContext123);
		builderContext14 = builderContext123;
	}

	/** Connects to the templates repository when the template manager is enabled. */
	@Override
	public void initialize() {
		if (isEnabled()) {
			loadRepository();
		}
	}

	/** Same as isAvailable: enabled, and connected to a templates repository. */
	@Override
	public boolean isActive() {
		return isAvailable();
	}

	/** Drops the templates repository and connects to it again from the settings. */
	@Override
	public synchronized void reset() throws NdDevInnovatorException {
		templateManager = null;
		initialize();
	}

	/**
	 * @return The builder context of this template manager.
	 */
	@Override
	public NdAdvisorBuilderContext getTemplateBuilderContext() {
		return builderContext14;
	}

	/**
	 * @return The repository manager for this parent object.
	 */
	@Override
	public NdDevRepositoryManagerBase getRepositoryManager2() {
		// Returns null, without calling into the context, when there is no builder context.
		return ((builderContext14 != null) ? getTemplateBuilderContext().getRepositories() : null);
	}

	/**
	 * Connect to the templates repository.
	 */
	@Override
	public void loadRepository() {
		// Without a stored location, no repository is connected and the template manager is left
		// as it was.
		String repositoryLocation = getProperties2().getProperty("srlTemplatesLocation");
		if (repositoryLocation == null) {
			return;
		}
		try {
			NdFileRepositoryProperties properties = new NdFileRepositoryProperties();
			// The path is split at the last platform separator. With "/" as separator,
			// "/data/tpl/repo" gives location "/data/tpl" and name "repo". With no separator at
			// all, the location is "/" and the name is the whole path. "/repo" gives an empty
			// location.
			int lastIndex = repositoryLocation.lastIndexOf(File.separator);
			String location = "/";
			if (lastIndex > -1) {
				location = repositoryLocation.substring(0, lastIndex);
			}
			String name = repositoryLocation.substring(lastIndex + 1);
			properties.setRepositoryLocation(location);
			properties.setRepositoryName(name);
			Hashtable originalProperties = new Hashtable();
			throw new NdNotImplementedYetException();
		} catch (Exception ex) {
			// Every failure is rethrown unchecked, with a message that names the configured
			// location.
			throw new NdWrappedRuntimeException(NdStrings.formatOne("ExceptionConnectingToSrlTemplatesRepository", repositoryLocation), ex);
		}
	}

	/**
	 * Load all SRL templates using the given configuration information.
	 * @param configInfo configuration information of the templates
	 * @throws NdDevInnovatorException for connectivity problems.
	 */
	@Override
	public synchronized void loadTemplates(Hashtable configInfo) throws NdDevInnovatorException {
		throw new NdNotImplementedYetException();
	}

	/**
	 * @return true if this template manager is enabled.
	 */
	@Override
	public boolean isEnabled() {
		// The system-wide switch takes precedence: when it is off, the user preference is ignored.
		if (NdSystemProperties.isSrlTemplateManagerEnabled()) {
			return getProperties2().getBooleanProperty("srlTemplatesEnabled", false);
		} else {
			return false;
		}
	}

	/**
	 * Is this template manager operational ?.
	 * @return true if this template manager is non null, meaning that it is succesfully used.
	 */
	@Override
	public synchronized boolean isAvailable() {
		// Synchronized with the template loading methods, so the check sees a consistent template
		// manager.
		if (isEnabled()) { 
			return (templateManager != null);
		} else {
			return false;
		}
	}

	/**
	 * Reload all SRL templates.
	 * @throws NdDevInnovatorException for connectivity problems.
	 */
	@Override
	public synchronized void reloadTemplates() throws NdDevInnovatorException {
		throw new NdNotImplementedYetException();
	}

	/**
	 * Depth-first search. Matching items in a directory are added before those of its
	 * subdirectories. Entries that are neither items nor directories are skipped.
	 * innovatorItemType must not be null, since equals is called on it.
	 */
	private void collectTemplates(NdRepositoryDirectory dir, NdLocation dirLocation, String innovatorItemType, Vector templates) throws NdRepositoryException, NdTemplateException, NdInvalidTemplateException {
		NdRepositoryEntry[] entries = dir.getRepositoryEntries();
		// getting templates of the given type
		String[] importantAttbNames = new String[]{"innovatorItemType"};
		for (int i = 0; i < entries.length; i++) {
			if (!(entries[i] instanceof NdRepositoryItem)) {
				continue;
			}
			// Only one attribute name is requested, so index 0 holds its value. The comparison is
			// exact, and a null value never matches.
			NdRepositoryEntryAttribute[] attbs = NdRepositorySupport.getRepositoryEntryAttributes(entries[i], importantAttbNames);
			String entryName = entries[i].getName();
			if (innovatorItemType.equals(attbs[0].getAttbValue())) {
				// Locations are built by appending each directory name below the root, so they
				// stay relative to the repository root.
				NdLocation location = dirLocation.appendExternalComponent(entryName);
				templates.addElement(templateManager.loadTemplate(location));
			}
		}
		// recurring on subdirectories
		for (int i = 0; i < entries.length; i++) {
			if (!(entries[i] instanceof NdRepositoryDirectory)) {
				continue;
			}
			NdLocation location = dirLocation.appendExternalComponent(entries[i].getName());
			collectTemplates((NdRepositoryDirectory) entries[i], location, innovatorItemType, templates);
		}
	}

	/**
	 * Gather all templates for a particular innovatorItemType.
	 * @param innovatorItemType the innovator item type to lookup.
	 * @return the list of all templates available for this item type.
	 * @throws NdRepositoryException for repository problems.
	 * @throws NdTemplateException for template engine problems.
	 * @throws NdInvalidTemplateException for invalid templates.
	 */
	@Override
	public NdTemplate[] findTemplates(String innovatorItemType) throws NdRepositoryException, NdTemplateException, NdInvalidTemplateException {
		// An empty array is returned when nothing matches.
		Vector templates = new Vector(); // the list of templates found

		// An empty component list denotes the repository root.
		NdLocation rootLocation = NdLocationFactory.createLocation(new String[0], true);
		// The template manager must be set before this is called.
		collectTemplates(templateManager.getRepository(), rootLocation, innovatorItemType, templates);
		NdTemplate[] foundTemplates = new NdTemplate[templates.size()];
		templates.copyInto(foundTemplates);
		return foundTemplates;
	}

	/** The base's name for findTemplates: the templates of an innovator item type. */
	@Override
	public NdTemplate[] getTemplates(String innovatorItemType) throws NdRepositoryException, NdTemplateException, NdInvalidTemplateException {
		return findTemplates(innovatorItemType);
	}

	/**
	 * This is the same traversal as collectTemplates, but results are reported to the gatherer.
	 * Every enterDirectory, including the root's, is paired with exitDirectory in the finally
	 * block, even when loading a template throws. Subdirectory calls are nested inside their
	 * parent's enter and exit.
	 */
	private void gatherTemplatesRecursive(NdRepositoryDirectory dir, NdLocation dirLocation, String innovatorItemType, NdSrlTemplateManagerTemplatesGatherer templatesGatherer) throws NdRepositoryException, NdTemplateException, NdInvalidTemplateException {
		NdRepositoryEntry[] entries = dir.getRepositoryEntries();
		// getting templates of the given type
		String[] importantAttbNames = new String[]{"innovatorItemType"};
		// This call is outside the try, so if it throws, exitDirectory is not called for this
		// directory.
		templatesGatherer.enterDirectory(dir.getName(), dir);
		try {
			for (int i = 0; i < entries.length; i++) {
				if (!(entries[i] instanceof NdRepositoryItem)) {
					continue;
				}
				NdRepositoryEntryAttribute[] attbs = NdRepositorySupport.getRepositoryEntryAttributes(entries[i], importantAttbNames);
				String entryName = entries[i].getName();
				if (innovatorItemType.equals(attbs[0].getAttbValue())) {
					NdLocation location = dirLocation.appendExternalComponent(entryName);
					templatesGatherer.addTemplate(entryName, templateManager.loadTemplate(location));
				}
			}
			// recurring on subdirectories
			for (int i = 0; i < entries.length; i++) {
				if (!(entries[i] instanceof NdRepositoryDirectory)) {
					continue;
				}
				NdLocation location = dirLocation.appendExternalComponent(entries[i].getName());
				gatherTemplatesRecursive((NdRepositoryDirectory)entries[i], location, innovatorItemType, templatesGatherer);
			}
		} finally {
			templatesGatherer.exitDirectory();
		}
	}

	/**
	 * Gather all templates for a particular innovatorItemType.
	 * @param innovatorItemType the innovator item type to lookup.
	 * @param templatesGatherer an object that collects templates during the search.
	 * @throws NdRepositoryException for repository problems.
	 * @throws NdTemplateException for template engine problems.
	 * @throws NdInvalidTemplateException for invalid templates.
	 */
	@Override
	public void gatherTemplates(String innovatorItemType, NdSrlTemplateManagerTemplatesGatherer templatesGatherer) throws NdRepositoryException, NdTemplateException, NdInvalidTemplateException {

		NdLocation rootLocation = NdLocationFactory.createLocation(new String[0], true);
		gatherTemplatesRecursive(templateManager.getRepository(), rootLocation, innovatorItemType, templatesGatherer);
	}

	/**
	 * Create a template instance according to the specified context.
	 * @param context the context from which an instance will be created.
	 * @return the created templates instance.
	 * @throws NdDevInnovatorException for connectivity problems.
	 * @throws NdResourceException for initialization problems
	 * @throws NdTemplateException for template engine problems
	 * @throws NdTemplateResolveException
	 *     when a template cannot be resolved due to a missing binding
	 *     or an invalid binding type, or recursive usage.
	 */
	@Override
	public NdPromInstance createInstance(NdSrlTemplateManagerContext context) throws
		NdTemplateException, NdTemplateResolveException, NdDevInnovatorException, NdResourceException, NdRepositoryException, NdInvalidTemplateException {
		// The instance is read from the wizard after showModal returns.
		NdSrlTemplateManagerWizard wizard = new NdSrlTemplateManagerWizard(getBuilderContext(), this, context);
		wizard.showModal(getBuilderFrame(), NdStrings.formatOne("SrlTemplateWizard", context.getShortInfo()));
		return wizard.getPromInstance();
	}

	/**
	 * Create a default template instance.
	 * @return the created template instance.
	 * @throws NdDevInnovatorException for connectivity problems.
	 * @throws NdResourceException for initialization problems
	 * @throws NdTemplateException for template engine problems
	 * @throws NdTemplateResolveException for template resolution problems
	 */
	@Override
	public NdPromInstance createDefaultInstance() throws
		NdTemplateException, NdTemplateResolveException, NdDevInnovatorException, NdResourceException, NdRepositoryException, NdInvalidTemplateException {
		// The default context has no project and offers the full type list.
		return createInstance(new ProjectTemplateContext());
	}

	/**
	 * Create a template instance relative to the creation of items within a project.
	 * @param project the project acting as the context of the wizard.
	 * @return the created template instance.
	 * @throws NdDevInnovatorException for connectivity problems.
	 * @throws NdResourceException for initialization problems
	 * @throws NdTemplateException for template engine problems
	 * @throws NdTemplateResolveException
	 *     when a template cannot be resolved due to a missing binding
	 *     or an invalid binding type, or recursive usage.
	 */
	@Override
	public NdPromInstance createProjectInstance(NdDevProjectResource project) throws
		NdTemplateException, NdTemplateResolveException, NdDevInnovatorException, NdResourceException, NdRepositoryException, NdInvalidTemplateException {
		return createInstance(new ProjectItemsTemplateContext(project));
	}

	/** The base's name for createProjectInstance: a template instance for items of the project. */
	@Override
	public NdPromInstance createProjectItemsInstance(NdDevProjectResource project) throws
		NdTemplateException, NdTemplateResolveException, NdDevInnovatorException, NdResourceException, NdRepositoryException, NdInvalidTemplateException {
		return createProjectInstance(project);
	}

	/**
	 * Create a template instance relative to a resource
	 * @param project the project.
	 * @param resource the resource to update.
	 * @param prefix text prefix.
	 * @param suffix text suffix.
	 * @return the created template instance.
	 * @throws NdDevInnovatorException for connectivity problems.
	 * @throws NdResourceException for initialization problems
	 * @throws NdTemplateException for template engine problems
	 * @throws NdTemplateResolveException
	 *     when a template cannot be resolved due to a missing binding
	 *     or an invalid binding type, or recursive usage.
	 */
	@Override
	public NdPromInstance createResourceInstance(NdDevProjectResource project, NdDevResource resource, String prefix, String suffix) throws
		NdTemplateException, NdTemplateResolveException, NdDevInnovatorException, NdResourceException, NdRepositoryException, NdInvalidTemplateException {
		return createInstance(new CodeTemplateContext(project, resource, prefix, suffix));
	}

	/**
	 * The skeleton of a context.
	 */
	private static abstract class SrlContextBase implements NdSrlTemplateManagerContext {

		private NdDevProjectResource resource;
		private String name;
		private String[] itemTypes;
		private String shortInfo;
		private String generalInfo;
		private String selectionInfo;
		private String configurationInfo;

		SrlContextBase(NdDevProjectResource project, String contextName, String[] itemType, String shortDesc, String generalDesc, String templateSelectionInfo, String templateConfigurationInfo) {
			resource = project;
			name = contextName;
			itemTypes = itemType;
			shortInfo = shortDesc;
			generalInfo = generalDesc;
			selectionInfo = templateSelectionInfo;
			configurationInfo = templateConfigurationInfo;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String[] getItemTypes() {
			// Returns the stored array itself, so a caller that modifies it also modifies the
			// context.
			return itemTypes;
		}

		@Override
		public String getShortInfo() {
			return shortInfo;
		}

		@Override
		public String getGeneralInfo() {
			return generalInfo;
		}

		@Override
		public String getSelectionInfo() {
			return selectionInfo;
		}

		@Override
		public String getConfigurationInfo() {
			return configurationInfo;
		}

	}

	/**
	 * Both lists have 12 types. With .NET support, "ncp" is offered and "bcp" is not. A new array
	 * is built on every call.
	 */
	private static String[] getSrlTemplateTypes() {
		String[] TEMPLATE_TYPES = null;
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			TEMPLATE_TYPES = new String[] {
				"srl", "flow", "adv", "jcp", "dbcp", "ccp", "cpc", "xcp", "bcp", "display", "aai", "dectable"
			};
		} else {
			// dotNET enabled - srl types
			TEMPLATE_TYPES = new String[] {
				"srl", "flow", "adv", "jcp", "ncp", "dbcp", "ccp", "cpc", "xcp", "display", "aai", "dectable"
			};
		}
		return TEMPLATE_TYPES;
	}

	/**
	 * Project template context.
	 */
	private static class ProjectTemplateContext extends SrlContextBase {

		ProjectTemplateContext() {
			super(null, "Project Items Template", getSrlTemplateTypes(), NdStrings.getString("ProjectSrlTemplateManagerContextShortInfo"), NdStrings.getString("ProjectSrlTemplateManagerContextGeneralInfo"), NdStrings.getString("ProjectSrlTemplateManagerContextTemplateSelectionInfo"), NdStrings.getString("ProjectSrlTemplateManagerContextTemplateConfigurationInfo"));
		}

		@Override
		public String formatText(String alignment, String text) {
			// Alignment is ignored and the text is returned unchanged.
			return text;
		}

	}

	/**
	 * Project items template context.
	 */
	private static class ProjectItemsTemplateContext extends SrlContextBase {

		ProjectItemsTemplateContext(NdDevProjectResource project) {
			// project must not be null, because its name is read here. Only five item types are
			// offered.
			super(project, "Project Items Template", new String[] {"srl", "flow", "display", "aai", "dectable"}, NdStrings.formatOne("ProjectItemsSrlTemplateManagerContextShortInfo", project.getName()), NdStrings.formatOne("ProjectItemsSrlTemplateManagerContextGeneralInfo", project.getName()), NdStrings.formatOne("ProjectItemsSrlTemplateManagerContextTemplateSelectionInfo", project.getName()), NdStrings.formatOne("ProjectItemsSrlTemplateManagerContextTemplateConfigurationInfo", project.getName()));
		}

		@Override
		public String formatText(String alignment, String text) {
			return text;
		}

	}

	/**
	 * Resource code template context.
	 */
	private static class CodeTemplateContext extends SrlContextBase {

		private String prefix;
		private String suffix;

		CodeTemplateContext(NdDevProjectResource project, NdDevResource resource, String text, String restOfText) {
			// project and resource must not be null. Only "srl" and "display" templates are
			// offered for code insertion.
			super(project, "Code Template", new String[] {"srl", "display"}, NdStrings.formatTwo("CodeSrlTemplateManagerContextShortInfo", project.getName(), resource.getName()), NdStrings.formatTwo("CodeSrlTemplateManagerContextGeneralInfo", project.getName(), resource.getName()), NdStrings.formatTwo("CodeSrlTemplateManagerContextTemplateSelectionInfo", project.getName(), resource.getName()), NdStrings.formatFour("CodeSrlTemplateManagerContextTemplateConfigurationInfo", project.getName(), resource.getName(), text, restOfText));
			prefix = text;
			suffix = restOfText;
		}

		/**
		 * Alignment is ignored. For example, prefix "if x", text "y" and suffix ";" give "if x
		 * <inserted> y </inserted> ;".
		 */
		@Override
		public String formatText(String alignment, String text) {
			// format is:
			// prefix <inserted> text </inserted> suffix
			return prefix + " <inserted> " + text + " </inserted> " + suffix;
		}

	}

}
