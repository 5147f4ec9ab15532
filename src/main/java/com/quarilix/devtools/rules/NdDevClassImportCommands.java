/*
 * Builds the builder's menu commands for importing and editing external business object models,
 * and offers entry points that add Java classes or packages to the project's Java model. Each
 * command is an inner action created by its getter on first call, registered once with addCommand
 * and cached in a field, so later calls return the same instance. The actions' updateState methods
 * decide enablement mostly through canImportClasses, and their executeCommand methods go through
 * createExternalBom or editExternalBom. Both of those run showImportWizard and, when it succeeds,
 * wrap the model change in beginChange/endChange. Extension commands are built once from the
 * initialized extensions, and each feeds an object model source into a sink from a shared sink
 * factory.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSinkFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerObjectModelSourceFactory;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.engines.rules.java.NdJavaClassProviderResource;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Class import commands for basic builder actions.
 */
public class NdDevClassImportCommands extends NdDevCommands
{
	/**
	 * Each command field stays null until its getter first runs; only then is the command created
	 * and passed to addCommand.
	 */
	private ImportObjectModelsCommand objectModelsCommand;
	private EditObjectModelsCommand editObjectModelsCommand;
	private ImportJavaClassesCommand javaClassesCommand;
	private ImportJDBCClassesCommand jdbcClassesCommand;
	private ImportComClassesCommand comClassesCommand;
	private ImportXmlClassesCommand xmlClassesCommand;
	private ImportCobolClassesCommand cobolClassesCommand;
	private ImportDotNETClassesCommand dotNetClassesCommand;
	private ImportCPCClassesCommand cpcClassesCommand;
	/**
	 * Filled once by getExtensionImportCommands and reused afterwards; it may be empty but is not
	 * null after that call.
	 */
	private ExtensionImportClassesCommand[] extensionImportCommands;
	/**
	 * Created on the first getExtensionImportCommands call and shared by the executeCommand of
	 * every extension command.
	 */
	private NdRuleExchangerObjectModelSinkFactory sinkFactory;

	public NdDevClassImportCommands(NdAdvisorBuilderContext aBuilderContext)
	{
		super(aBuilderContext);
	}

	/**
	 * @return the executable class import action list
	 */
	public PluginCommandItem[] getImportCommands()
	{
		// Order here is menu order. With .NET support enabled, .NET import leads and Java and JDBC
		// follow XML. Otherwise Java and JDBC lead and no .NET entry is added.
		Vector v = new Vector();
		if (NdDotNETLib.isDotNETSupportEnabled())
		{
			v.addElement(getDotNetClassesCommand());
		}
		else
		{
			v.addElement(getJavaClassesCommand());
			if (NdAdvisorBuilderEnv.isJdbcAvailable())
				v.addElement(getJdbcClassesCommand());
		}
		if (NdAdvisorBuilderEnv.isComAvailable())
			v.addElement(getComClassesCommand());
		v.addElement(getXmlClassesCommand());
		if (NdDotNETLib.isDotNETSupportEnabled())
		{
			v.addElement(getJavaClassesCommand());
			if (NdAdvisorBuilderEnv.isJdbcAvailable())
				v.addElement(getJdbcClassesCommand());
		}
		// The COBOL and custom model entries appear only when applets are not licensed, and COBOL
		// also needs isCobolAvailable.
		if (!NdAdvisorBuilderEnv.isAppletsLicensed())
		{
			if (NdAdvisorBuilderEnv.isCobolAvailable())
				v.addElement(getCobolClassesCommand());
			v.addElement(getCpcClassesCommand());
		}

		// Extension commands come last; this call also builds and registers them on first use.
		AbstractCommandAction aca[] = getExtensionImportCommands();
		if (aca.length > 0)
		{
			for (int i = 0; i < aca.length; ++i)
				v.addElement(aca[i]);
		}

		PluginCommandItem[] items = new PluginCommandItem [v.size()];
		// copyInto fills the typed array in the order the entries were added.
		v.copyInto(items);
		return items;
	}

	/**
	 * @return whether import is enabled
	 */
	public boolean canImportClasses()
	{
		// Example: in development mode with a selection mode active, two selected resources enable
		// import and one does not. Outside selection mode, import needs single-user mode and
		// canCreateEntry.
		return isDevelopmentMode() &&
			(isSelectionMode() ?
				isMultiSelection() :
				(isSingleUserMode() && canCreateEntry()));
	}

	/** Imports change the model, so they need an editable project. */
	private boolean isDevelopmentMode()
	{
		return isEditable();
	}

	private boolean isMultiSelection()
	{
		// True only for more than one selected resource, so a single selection does not count.
		return getSelectionManager().getSelectedResources().length > 1;
	}

	private EditorManager getWizardService()
	{
		// The tree model serves as the wizard service; showImportWizard hands it any resource that
		// cannot load resources.
		return getBuilderContext().getTreeModel();
	}

	private NdClassProviderResource getClassProvider(NdDevExternalBomResource aBomResource)
	{
		return aBomResource.getClassProviderResource2();
	}

	private boolean showImportWizard(NdDevExternalBomResource aBomResource)
	{
		// The tree refresh and session start come before the wizard or useResource, the same order
		// addJavaClasses and addPackage follow.
		getBuilderContext().getTreeModel().refresh();
		getBuilderContext().getSessions().startSession();
		// Returns true only when the wizard was not cancelled. A resource that cannot load
		// resources skips the wizard and counts as accepted.
		if (aBomResource.canLoadResources())
		{
			String wizTitle = NdStrings.format("ImportWizardTitle", aBomResource.getLocalizedEntityType());
			getBuilderContext().getDocumentManager().showWizard(
				getBuilderContext(),
				wizTitle,
				getClassProvider(aBomResource),
				null,
				getBuilderContext().getBuilderArgs().getWizardWidth(),
				getBuilderContext().getBuilderArgs().getWizardHeight());
			return !getBuilderContext().getDocumentManager().wasCancelled();
		}
		else
		{
			getWizardService().useResource(aBomResource);
			return true;
		}
	}

	/**
	 * Edits an existing model. After an accepted wizard it marks the model modified and fires a
	 * field event inside a beginChange/endChange pair; a cancelled wizard changes nothing. The
	 * cursor is reset in finally even if the wizard throws.
	 */
	public void editExternalBom(final NdDevExternalBomResource aBomResource)
	{
		try
		{
			showBusyCursor2();
			if (showImportWizard(aBomResource))
			{
				getBuilderContext().getProjectSupport().beginChange(aBomResource);
				aBomResource.setModified(true);

				getResourceChannel().fireFieldEvent(this, aBomResource, null, null, null);
				getBuilderContext().getProjectSupport().endChange();
			}
		}
		finally
		{
			showDefaultCursor2();
		}
	}

	/**
	 * Creates a model of the given type, names it and adds it to the target resource only if the
	 * wizard is accepted, so a cancelled wizard leaves the tree unchanged. An NdRomException from
	 * content creation is rethrown unchecked.
	 */
	private void createExternalBom(int aBomType)
	{
		try
		{
			showBusyCursor2();
			NdDevProjectResource projectResource = this.getProjectResource();
			NdPromExternalBomContent bomContent = NdPromBomConstructContentFactory.newExternalBomContent(
				(NdPromRulesProject)projectResource.getPromProject(),
				aBomType);
			NdDevExternalBomResource bomResource;
			switch (aBomType)
			{
				case 26: // custom business object model
					bomResource = new NdDevClassProviderContainerBomResource(
						getBuilderContext().getResources(), bomContent, projectResource);
					// Only the custom model is marked modified before the wizard runs.
					bomResource.setModified(true);
					break;
				default:
					bomResource = new NdDevExternalBomResource(getBuilderContext().getResources(), bomContent, projectResource);
			}

			NdDevResource parentResource = getTargetResource();
			// The name is set before showImportWizard, so the wizard already sees the named
			// resource.
			bomResource.setName(getNameManager().generateNewUniqueName(bomResource, parentResource));
			if (showImportWizard(bomResource))
			{
				parentResource.addResource(bomResource);
				getProjectSupport().beginChange(bomResource);
				getResourceChannel().showEditor(this, bomResource, false);
				getBuilderContext().getProjectSupport().endChange();
				// Inline renaming starts only inside a project folder and only when the model
				// needs no modal editor.
				if ((parentResource instanceof NdDevProjectFolderResource) &&
					!bomResource.isModalEditorRequired())
				{
					getEditChannel().startInlineEdit(this, bomResource, NdDevResource.FIELD_NAME, null, true);
				}
			}
		}
		catch (NdRomException ex)
		{
			throw new NdRomRuntimeException(ex);
		}
		finally
		{
			showDefaultCursor2();
		}
	}

	/**
	 * Returns the first external model, in getExternalBoms order, whose class provider is a Java
	 * class provider, or null when there is none.
	 */
	private NdDevExternalBomResource findJavaClassProviderResource()
	{
		NdDevProjectResource projectResource = this.getProjectResource();
		NdDevExternalBomResource[] extBomResources = projectResource.getExternalBoms();
		for (int i = 0; i < extBomResources.length; ++i)
		{
			NdDevExternalBomResource extBomResource = extBomResources[i];
			NdClassProviderResource classProvider = getClassProvider(extBomResource);
			if (classProvider instanceof NdJavaClassProviderResource)
				return extBomResource;
		}
		return null;
	}
	
	/**
	 * Imports a set of Java classes into the project's Java business object model.
	 *
	 * @param aClassNames the fully-qualified java class names
	 * @param aMappingConventions the mapping for each java class name. May be <code>null</code>.
	 */
	public void addJavaClasses(String[] aClassNames, String[] aMappingConventions)
	{
		try
		{
			showBusyCursor2();
			getBuilderContext().getTreeModel().refresh();
			getBuilderContext().getSessions().startSession();

			// Reuses the first Java model. Only when none exists is one created with type 21,
			// added to the project folder and opened in an editor, without any wizard.
			NdDevExternalBomResource extBomResource = findJavaClassProviderResource();
			if (extBomResource == null)
			{
				NdPromExternalBomContent bomContent = NdPromBomConstructContentFactory.newExternalBomContent(
					(NdPromRulesProject)getProjectResource().getPromProject(),
					21);
				extBomResource = new NdDevExternalBomResource(
					getResourceManager2(), bomContent);

				extBomResource.setName(getNameManager().generateNewUniqueName(
					extBomResource,
					getProjectResource().getProjectFolderResource()));
				getProjectResource().getProjectFolderResource().addResource(extBomResource);
				getResourceChannel().showEditor(this, extBomResource, false);
			}

			NdDefJavaClassProviderResource javaProvider = (NdDefJavaClassProviderResource)getClassProvider(extBomResource);

			if (aMappingConventions != null)
			{
				// Conventions match class names by index, so both arrays must have the same
				// length. A null entry leaves that class without a customization.
				NdBaseObject.advAssert(aMappingConventions.length == aClassNames.length);
				for (int i = 0; i < aClassNames.length; ++i)
				{
					if (aMappingConventions[i] != null)
						javaProvider.addJavaClassNameCustomization(aClassNames[i], aMappingConventions[i]);
				}
			}
			// Customizations are set before this check, so a class that is already imported still
			// gets its new mapping. Only classes for which isExplicitlyImported is false are
			// added.
			for (int i = 0; i < aClassNames.length; ++i)
			{
				if (!javaProvider.isExplicitlyImported(aClassNames[i]))
				{
					javaProvider.addJavaClass(aClassNames[i]);
				}
			}

			// The model is marked modified even when no class was added, for example with an empty
			// name array, and announced so, as editExternalBom does, so that Save All stores it.
			getProjectSupport().beginChange(extBomResource);
			extBomResource.setModified(true);
			getResourceChannel().fireFieldEvent(this, extBomResource, null, null, null);
			getProjectSupport().endChange();
		}
		catch (Exception ex)
		{
			// Any exception, checked or unchecked, is wrapped in NdWrappedRuntimeException, and
			// the cursor is reset in finally either way.
			throw new NdWrappedRuntimeException(ex);
		}
		finally
		{
			showDefaultCursor2();
		}
	}

	/**
	 * The classes of the project's Java business object models, of every Java BOM item: each Java
	 * class name with the name the class goes by in rules. Empty without such a model.
	 */
	public Map<String, String> getJavaClassMapNames()
	{
		Map<String, String> names = new HashMap<String, String>();
		// All class providers of the project's BOM support are scanned, and only default Java
		// providers add entries.
		for (NdClassProviderResource provider : ((NdPromRulesProject)getProjectResource().getPromProject()).getBomSupport().getClassProviderResources())
		{
			if (provider instanceof NdDefJavaClassProviderResource)
				for (Object c : Collections.list(((NdAdvisorExternalJavaClassProvider)((NdDefJavaClassProviderResource)provider).getClassProvider()).getExternalClasses()))
					names.put(((NdAdvisorExternalJavaClass)c).getJavaClass().getName(), ((NdAdvisorExternalJavaClass)c).getName());
		}
		return names;
	}

	/** The import and settings entry points under the names other callers use. */
	public PluginCommandItem[] getCommands()
	{
		return getImportCommands();
	}

	/**
	 * Same as addJavaClasses, including creating a Java model when the project has none.
	 */
	public void importClasses(String[] aClassNames, String[] aMappingConventions)
	{
		addJavaClasses(aClassNames, aMappingConventions);
	}

	public void importPackage(String aPackageOrClassName, int aClassMappingConvention)
	{
		addPackage(aPackageOrClassName, aClassMappingConvention);
	}

	/**
	 * Same as editExternalBom, so the model is marked modified only if the wizard is accepted.
	 */
	public void openSettings(NdDevExternalBomResource aBomResource)
	{
		editExternalBom(aBomResource);
	}

	/**
	 * Imports a package into the project's Java business object model
	 * and sets its default mapping convention.
	 */
	public void addPackage(String aPackageOrClassName, int aClassMappingConvention)
	{
		try
		{
			showBusyCursor2();
			getBuilderContext().getTreeModel().refresh();
			getBuilderContext().getSessions().startSession();

			// Finds or creates the Java model exactly as addJavaClasses does.
			NdDevExternalBomResource extBomResource = findJavaClassProviderResource();
			if (extBomResource == null)
			{
				NdPromExternalBomContent bomContent = NdPromBomConstructContentFactory.newExternalBomContent(
					(NdPromRulesProject)getProjectResource().getPromProject(),
					21);
				extBomResource = new NdDevExternalBomResource(
					getResourceManager2(), bomContent);

				extBomResource.setName(getNameManager().generateNewUniqueName(
					extBomResource,
					getProjectResource().getProjectFolderResource()));
				getProjectResource().getProjectFolderResource().addResource(extBomResource);
				getResourceChannel().showEditor(this, extBomResource, false);
			}

			NdDefJavaClassProviderResource javaProvider = (NdDefJavaClassProviderResource)getClassProvider(extBomResource);

			// The name goes straight to the provider with no prior-import check, and its default
			// mapping convention is set right after, under the same name.
			javaProvider.addPackage(aPackageOrClassName);
			javaProvider.setPackageDefaultMappingConvention(aPackageOrClassName, aClassMappingConvention);

			// The model is marked modified and announced inside beginChange/endChange, the same as
			// after adding classes.
			getProjectSupport().beginChange(extBomResource);
			extBomResource.setModified(true);
			getResourceChannel().fireFieldEvent(this, extBomResource, null, null, null);
			getProjectSupport().endChange();
		}
		catch (Exception ex)
		{
			throw new NdWrappedRuntimeException(ex);
		}
		finally
		{
			showDefaultCursor2();
		}
	}

	public class ImportObjectModelsCommand extends AbstractCommandAction
	{
		ImportObjectModelsCommand()
		{
			super("ImportObjectModels");
			setLabel(NdStrings.get("BusinessObjectModelsSubMenu"));
		}

		public void updateState()
		{
			boolean subCommandEnabled = false;

			// The submenu is enabled when any sub command is; the COM and COBOL commands count
			// only when their environment is available.
			AbstractCommandAction aca[] = getExtensionImportCommands();
			for (int i = 0; i < aca.length; ++i)
			{
				if (aca[i].isEnabled())
				{
					subCommandEnabled = true;
					break;
				}
			}

			// The getters called here create and register the sub commands on first use, even ones
			// that getImportCommands leaves out of the menu.
			setEnabled(
				getJavaClassesCommand().isEnabled() ||
				getJdbcClassesCommand().isEnabled() ||
				(NdAdvisorBuilderEnv.isComAvailable() && getComClassesCommand().isEnabled()) ||
				getXmlClassesCommand().isEnabled() ||
				subCommandEnabled ||
				(NdAdvisorBuilderEnv.isCobolAvailable() && getCobolClassesCommand().isEnabled()) ||
				getCpcClassesCommand().isEnabled());
		}

		public void executeCommand()
		{
			// sub menu only; the import itself is done by the sub commands
		}
	}

	public AbstractCommandAction getObjectModelsCommand()
	{
		// Created and registered on the first call only; later calls return the cached instance.
		// The other command getters follow the same pattern.
		if (objectModelsCommand == null)
		{
			objectModelsCommand = new ImportObjectModelsCommand();
			addCommand(objectModelsCommand);
		}
		return objectModelsCommand;
	}

	public class EditObjectModelsCommand extends AbstractCommandAction
	{
		EditObjectModelsCommand()
		{
			super("EditObjectModels");
			setLabel(NdStrings.get("EditBusinessObjectModel"));
		}

		public void updateState()
		{
			NdDevResource selectedResource = getResource5();
			// Enabled only when the selected resource is a writable external model.
			setEnabled(
				(selectedResource instanceof NdDevExternalBomResource) &&
				!selectedResource.isReadOnly());
		}

		public void executeCommand()
		{
			NdDevResource selectedResource = getResource5();
			// The type check is repeated, so a run with any other selection does nothing.
			if (selectedResource instanceof NdDevExternalBomResource)
				editExternalBom((NdDevExternalBomResource)selectedResource);
		}
	}

	public AbstractCommandAction getEditObjectModelsCommand()
	{
		if (editObjectModelsCommand == null)
		{
			editObjectModelsCommand = new EditObjectModelsCommand();
			addCommand(editObjectModelsCommand);
		}
		return editObjectModelsCommand;
	}

	public class ImportJavaClassesCommand extends AbstractCommandAction
	{
		ImportJavaClassesCommand()
		{
			super("ImportJavaClasses");
			String importJavaLabel = null;
			// The label depends on .NET support; with it enabled, Java import takes the legacy
			// label.
			if (!NdDotNETLib.isDotNETSupportEnabled())
				importJavaLabel = NdStrings.get("ImportJava");
			else
				importJavaLabel = NdStrings.get("ImportLegacyJava");
			setLabel(importJavaLabel + "...");
			setImage(NdDevImage.getImage("JavaBom"));
		}

		public void updateState()
		{
			// Enabled when import is possible and the project is not busy.
			setEnabled(canImportClasses() && !getProjectSupport().isBusy());
		}

		public void executeCommand()
		{
			// Type 21 is also the type addJavaClasses and addPackage use for a new Java model.
			createExternalBom(21);
		}
	}

	public AbstractCommandAction getJavaClassesCommand()
	{
		if (javaClassesCommand == null)
		{
			javaClassesCommand = new ImportJavaClassesCommand();
			addCommand(javaClassesCommand);
		}
		return javaClassesCommand;
	}

	public class ImportJDBCClassesCommand extends AbstractCommandAction
	{
		ImportJDBCClassesCommand()
		{
			super("ImportJDBCClasses");
			setLabel(NdStrings.get("ImportDatabase") + "...");
			setImage(NdDevImage.getImage("JdbcBom"));
		}

		public void updateState()
		{
			setEnabled(canImportClasses() && !getProjectSupport().isBusy());
		}

		public void executeCommand()
		{
			createExternalBom(22);
		}
	}

	public AbstractCommandAction getJdbcClassesCommand()
	{
		if (jdbcClassesCommand == null)
		{
			jdbcClassesCommand = new ImportJDBCClassesCommand();
			addCommand(jdbcClassesCommand);
		}
		return jdbcClassesCommand;
	}

	public class ImportComClassesCommand extends AbstractCommandAction
	{
		ImportComClassesCommand()
		{
			super("ImportComClasses");
			setLabel(NdStrings.get("ImportCom") + "...");
			setImage(NdDevImage.getImage("ComBom"));
		}

		public void updateState()
		{
			// COM import is always disabled when .NET support is enabled inside a .NET
			// environment; otherwise it also needs COM support from the project.
			if (NdDotNETLib.isDotNETSupportEnabled() && NdDotNETLib.getEnvironmentSupport().isDotNetEnvironment())
				setEnabled(false);
			else
			{
				setEnabled(
					canImportClasses() &&
					getProjectSupport().supportsCom());
			}
		}

		public void executeCommand()
		{
			createExternalBom(23);
		}
	}

	public AbstractCommandAction getComClassesCommand()
	{
		if (comClassesCommand == null)
		{
			comClassesCommand = new ImportComClassesCommand();
			addCommand(comClassesCommand);
		}
		return comClassesCommand;
	}

	public class ImportXmlClassesCommand extends AbstractCommandAction
	{
		ImportXmlClassesCommand()
		{
			super("ImportXmlClasses");
			setLabel(NdStrings.get("ImportXml") + "...");
			setImage(NdDevImage.getImage("XmlBom"));
		}

		public void updateState()
		{
			setEnabled(
				canImportClasses() &&
				getProjectSupport().supportsXml());
		}

		public void executeCommand()
		{
			createExternalBom(24);
		}
	}

	public AbstractCommandAction getXmlClassesCommand()
	{
		if (xmlClassesCommand == null)
		{
			xmlClassesCommand = new ImportXmlClassesCommand();
			addCommand(xmlClassesCommand);
		}
		return xmlClassesCommand;
	}

	public class ImportCobolClassesCommand extends AbstractCommandAction
	{
		ImportCobolClassesCommand()
		{
			super("ImportCobolClasses");
			setLabel(NdStrings.get("ImportCobol") + "...");
			setImage(NdDevImage.getImage("CobolBom"));
		}

		public void updateState()
		{
			// COBOL import is disabled whenever applets are licensed, and getImportCommands leaves
			// it out in that case too.
			if (NdAdvisorBuilderEnv.isAppletsLicensed())
				setEnabled(false);
			else
			{
				setEnabled(
					canImportClasses() &&
					getProjectSupport().isBusy());
			}
		}

		public void executeCommand()
		{
			createExternalBom(25);
		}
	}

	public AbstractCommandAction getCobolClassesCommand()
	{
		if (cobolClassesCommand == null)
		{
			cobolClassesCommand = new ImportCobolClassesCommand();
			addCommand(cobolClassesCommand);
		}
		return cobolClassesCommand;
	}

	public class ImportDotNETClassesCommand extends AbstractCommandAction
	{
		ImportDotNETClassesCommand()
		{
			super("ImportDotNETClasses");
			setLabel(NdStrings.get("ImportDotNET") + "...");
			setImage(NdDevImage.getImage("DotNetBom"));
		}

		public void updateState()
		{
			// Also checks .NET support, even though getImportCommands lists this command only when
			// that support is enabled.
			setEnabled(
				canImportClasses() &&
				NdDotNETLib.isDotNETSupportEnabled() &&
				!getProjectSupport().isBusy());
		}

		public void executeCommand()
		{
			createExternalBom(27);
		}
	}

	public AbstractCommandAction getDotNetClassesCommand()
	{
		if (dotNetClassesCommand == null)
		{
			dotNetClassesCommand = new ImportDotNETClassesCommand();
			addCommand(dotNetClassesCommand);
		}
		return dotNetClassesCommand;
	}

	public class ImportCPCClassesCommand extends AbstractCommandAction
	{
		ImportCPCClassesCommand()
		{
			super("ImportCPCClasses");
			setLabel(NdStrings.get("NewCustomBusinessObjectModel") + "...");
			setImage(NdDevImage.getImage("CustomBom"));
		}

		public void updateState()
		{
			// Disabled whenever applets are licensed, and getImportCommands leaves it out in that
			// case too.
			if (NdAdvisorBuilderEnv.isAppletsLicensed())
				setEnabled(false);
			else
				setEnabled(canImportClasses());
		}

		public void executeCommand()
		{
			// Type 26 makes createExternalBom build a container resource that is marked modified
			// before the wizard.
			createExternalBom(26);
		}
	}

	public AbstractCommandAction getCpcClassesCommand()
	{
		if (cpcClassesCommand == null)
		{
			cpcClassesCommand = new ImportCPCClassesCommand();
			addCommand(cpcClassesCommand);
		}
		return cpcClassesCommand;
	}

	public AbstractCommandAction[] getExtensionImportCommands()
	{
		// The sink factory is set here, and extension commands are only built below, so it exists
		// before any of them can execute.
		if (sinkFactory == null)
			sinkFactory = new NdAdvisorBuilderSrlSinkFactory(getBuilderContext());

		if (extensionImportCommands == null)
		{
			// Extensions are scanned only on the first call; after that, the cached array is
			// returned without looking at extensions again.
			NdExtension[] initializedExtensions = getBuilderContext().getExtensions().getInitializedExtensions();
			Vector v = new Vector();
			for (int i = 0; i < initializedExtensions.length; ++i)
			{
				// Consider any source factory that targets object model sources.
				boolean supportsXmlBomTargets = (initializedExtensions[i] instanceof NdRuleExchangerBaseSourceFactory) &&
					((NdRuleExchangerBaseSourceFactory)initializedExtensions[i]).isTarget(NdRuleExchangerObjectModelSource.class);
				if (supportsXmlBomTargets)
				{
					// The cast needs each qualifying extension to also be an object model source
					// factory.
					ExtensionImportClassesCommand command = new ExtensionImportClassesCommand((NdRuleExchangerObjectModelSourceFactory)initializedExtensions[i]);
					v.addElement(command);
					addCommand(command);
				}
			}
			extensionImportCommands = new ExtensionImportClassesCommand [v.size()];
			v.copyInto(extensionImportCommands);
		}
		return extensionImportCommands;
	}

	public class ExtensionImportClassesCommand extends AbstractCommandAction
	{
		/**
		 * Fixed at construction; supplies a new source for each execution.
		 */
		private NdRuleExchangerObjectModelSourceFactory sourceFactory;

		ExtensionImportClassesCommand(NdRuleExchangerObjectModelSourceFactory aFactory)
		{
			super("ExtensionImportClasses");
			sourceFactory = aFactory;
			// The label is formatted from the factory's name.
			setLabel(NdStrings.format("ImportExtension", sourceFactory.getName()));
		}

		public void updateState()
		{
			setEnabled(
				canImportClasses() &&
				getProjectSupport().supportsXml());
		}

		public void executeCommand()
		{
			// A new source is created and initialized for each run. Failures here are rethrown
			// before any sink is made, and terminate is not called.
			NdRuleExchangerObjectModelSource source = null;
			NdRuleExchangerObjectModelSourceFactory sourceFactory = null;

			try
			{
				// The qualified this reads the field, because the local of the same name shadows
				// it.
				sourceFactory = NdDevClassImportCommands.ExtensionImportClassesCommand.this.sourceFactory;
				source = sourceFactory.newRuleExchangerObjectModelSource(getBuilderContext());
				source.initialize(getBuilderContext());
			}
			catch (NdExtensionsException ex)
			{
				throw new NdWrappedRuntimeException(ex);
			}

			try
			{
				// A new sink from the shared factory consumes the whole source in one call.
				sinkFactory.newRuleExchangerObjectModelSink(getBuilderContext()).processObjectModelSource(source);
			}
			catch (NdExtensionsException ex)
			{
				throw new NdWrappedRuntimeException(ex);
			}
			finally
			{
				// terminate runs whether processing succeeded or failed.
				try
				{
					source.terminate(getBuilderContext());
				}
				catch (NdExtensionsException ex)
				{
					throw new NdWrappedRuntimeException(ex);
				}
			}
		}
	}
}
