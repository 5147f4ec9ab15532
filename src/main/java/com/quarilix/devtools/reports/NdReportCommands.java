package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dectable.NdDevDecTableOptions;
import com.quarilix.devtools.reports.stat.NdStaticReportGenerationDialog;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.SourceError;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.devtools.scoremodel.NdDevScoreModelOptions;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdRuleServiceReportDefinition;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.reports.NdReportException;
import com.quarilix.template.repository.reports.NdReportSession;
import com.quarilix.template.repository.reports.NdReportSessionEvent;
import com.quarilix.template.repository.reports.NdReportSessionListener;
import com.quarilix.template.repository.reports.stat.NdStaticReportDetails;
import com.quarilix.util.progress.NdProgressService;

import java.awt.Color;
import java.util.Vector;

/**
 * Reporting Commands
 */
public class NdReportCommands extends NdDevCommands
{
	/**
	 * Created on first call to getGenerateSRLReportCommand and registered once; later calls return
	 * this same instance.
	 */
	private GenerateSRLReportCommand srlReportCommand;
	private NewRuleServiceReportDefinition ruleServiceReportDefinitionCommand;
	public Object rsrdName;
	/**
	 * Constructor - Create Reporting Command helper.
	 */
	public NdReportCommands(NdAdvisorBuilderContext advisorBuilderContext)
	{
		// The nested commands are created lazily through the accessors below, not here.
		super(advisorBuilderContext);
	}
	
	/**
	 * Command that generates a static version of the SRL documentation
	 */
	public class GenerateSRLReportCommand extends AbstractCommandAction
	{
		/**
		 * Starts null, so the first dialog opens at its own default location. Only a successful
		 * completion updates it; after a cancelled run the next dialog reopens at the previous
		 * location.
		 */
		private String								reportLocation;
		/**
		 * Replaced on every run; each completion listener keeps the details of the run that
		 * registered it.
		 */
		private NdStaticReportDetails				reportDetails;
		/**
		 * Also read by the completion listener, for the chosen location and the display-report
		 * choice.
		 */
		private NdStaticReportGenerationDialog		reportDialog;
		
		/**
		 * Constructor for the GenerateSRLReportCommand class.
		 */
		GenerateSRLReportCommand()
		{
			// The same string is used as the command name and as the label key; the label adds
			// "..." because a dialog follows.
			super("GenerateSRLReport");
			setLabel(NdStrings.getString("GenerateSRLReport") + "...");
		}
		
		/**
		 * Accept an array of NdRuleSets and an array of NdDevResources
		 * Return an array which contains ONLY the NdRuleSet elements that
		 * represent the NdExecutionEntity to a NdDevResource 
		 */
		private NdRuleSet[] selectRuleSetsForResources(NdRuleSet[] ruleSets, NdDevResource[] selectedResources)
		{
			int i, ruleSetCount;
			NdRuleSet[] ruleSetArray = new NdRuleSet[0];
			
			Vector ruleSetVector = new Vector();
			for (i = 0; i < selectedResources.length; i++) {
				for (ruleSetCount = 0; ruleSetCount < ruleSets.length; ruleSetCount++) {
					if (ruleSets[ruleSetCount].equals(selectedResources[i].lookupExecutionEntity())) {
						ruleSetVector.addElement(ruleSets[ruleSetCount]);
					}
				}
			}
			if (ruleSetVector.size() > 0) {
				ruleSetArray = new NdRuleSet[ruleSetVector.size()];
				ruleSetVector.copyInto(ruleSetArray);
			}
			return ruleSetArray;
		}

		/* (non-Javadoc)
		 * @see com.quarilix.devtools.rules.AbstractCommandAction#updateState()
		 */
		@Override
		public void updateState() 
		{
			// Enabled only with an open project, in single-user mode, and while no advisor
			// workflow is active.
			setEnabled(hasProjectResource() && isSingleUserMode()
						&& !isAdvisorWorkflowActive());
		}
		
		/* (non-Javadoc)
		 * Generate SRL Report for the Config where the command was
		 * invoked
		 */
		@Override
		public void executeCommand()
		{
			//If the project needs to be saved, save it first
			if (getResourceManager2().isSaveRequired()) {
				// Unsaved changes are written before the compile check and before the dialog
				// opens.
				getProjectManager2().saveAll();
			}
			
			//If the project has been compiled, display dialog until we get
			//valid settings from it
			if (getBuilderContext().getStateStore().isCompiledWithoutErrors()) {
				// The anonymous subclass exists only to override the window title; the message and
				// the remembered location are passed through unchanged.
				reportDialog = new NdStaticReportGenerationDialog(
								getBuilderFrame(), NdStrings.getString("ReportGenerationMessage"),
								getBuilderContext(), reportLocation)
				{
					
					@Override
					public String getTitle()
					{
						return NdStrings.getString("RuleServiceReport");
					}
					
				};
				switch (reportDialog.showDialog2()) 
				{
					// Only a dialog result of 0 goes on to generate; any other result ends the
					// command without doing anything.
					case 0:
						reportDetails = (NdStaticReportDetails)reportDialog.getReportDetails(true);
						
						//If we got the report details then create a listener and finish the report generation
						if (reportDetails != null) {
							// Everything in this block runs before finish(), which is what starts
							// generation. The options must be on the details by then, and the
							// listener must be registered by then to receive the completion event.
							try {
								// Get the DecTable color options which must be transfered to the NdStaticReportDetails.
								NdDevDecTableOptions decTableOptions = new NdDevDecTableOptions(getBuilderContext());
								// Add the DecTable colour options to the details instance.
								Color decTableOption = decTableOptions.getColorOption("dectable.color.condition.column");
								// Each decision-table colour is stored under the same key it is
								// read with, so renaming a key means changing both strings of the
								// pair.
								reportDetails.addOption("dectable.color.condition.column", decTableOption);
								decTableOption = decTableOptions.getColorOption("dectable.color.condition.row");
								reportDetails.addOption("dectable.color.condition.row", decTableOption);
								decTableOption = decTableOptions.getColorOption("dectable.color.action");
								reportDetails.addOption("dectable.color.action", decTableOption);
								decTableOption = decTableOptions.getColorOption("dectable.color.condition.column.header");
								reportDetails.addOption("dectable.color.condition.column.header", decTableOption);
								decTableOption = decTableOptions.getColorOption("dectable.color.condition.row.header");
								reportDetails.addOption("dectable.color.condition.row.header", decTableOption);
								decTableOption = decTableOptions.getColorOption("dectable.color.action.header");
								reportDetails.addOption("dectable.color.action.header", decTableOption);
								decTableOption = decTableOptions.getColorOption("dectable.color.cell.text");
								reportDetails.addOption("dectable.color.cell.text", decTableOption);
								decTableOption = decTableOptions.getColorOption("dectable.color.header.text");
								reportDetails.addOption("dectable.color.header.text", decTableOption);
								decTableOption = decTableOptions.getColorOption("dectable.color.background");
								reportDetails.addOption("dectable.color.background", decTableOption);
								
								// Get the ScoreModel color options which must be transfered to the NdStaticReportDetails.
								NdDevScoreModelOptions scoreModelOptions = new NdDevScoreModelOptions(getBuilderContext());
								// Add the ScoreModel colour options to the details instance.
								reportDetails.addOption("scoremodel.show.grid", new Boolean(scoreModelOptions.getBooleanOption("scoremodel.show.grid")));
								// The score-model options follow the same rule: the grid flag as a
								// Boolean, the rest as Colors, each under the key it was read
								// with.
								reportDetails.addOption("scoremodel.color.background", scoreModelOptions.getColorOption("scoremodel.color.background"));
								reportDetails.addOption("scoremodel.color.grid", scoreModelOptions.getColorOption("scoremodel.color.grid"));
								reportDetails.addOption("scoremodel.color.cell.text", scoreModelOptions.getColorOption("scoremodel.color.cell.text"));
								reportDetails.addOption("scoremodel.color.column.header", scoreModelOptions.getColorOption("scoremodel.color.column.header"));
								reportDetails.addOption("scoremodel.color.header.text", scoreModelOptions.getColorOption("scoremodel.color.header.text"));
								
								//Add a listener so that we can add our completion information 
								//to the console
								reportDetails.addReportSessionListener(
										new ReportSessionCompletionListener(this, getBuilderContext(), getAdvisorBuilderUI()));
								
								//Get a progress service for the report generation
								NdProgressService progressService = getBuilderContext()
									.getHistoryManager()
									.createProgressService(NdStrings.getString("RuleServiceReport"), 1);
									
								//Finish the report generation.  We'll get completion event through event listener
								reportDetails.finish(progressService);
							}
							catch (NdReportException e) {
								// An NdReportException from adding options or from finish is shown
								// to the user; no completion message reaches the console in that
								// case.
								showException(e);
							}
						}//if (reportDetails != null)
						break;
					default:
						break;
				}
			} else {
				getDialogFactory()
					.showWarningDialog(getBuilderFrame(), NdStrings.getString("UnableToGenerateReportBecauseProjectDidNotCompile"));
			}
		}
	}
	
	/**
	 * Generate a listener which appends the completion messages to the 
	 * builder console when the Rule Service Report generation has completed
	 */
	private static class ReportSessionCompletionListener implements NdReportSessionListener
	{
		//	------------------------------------
		//	Instance Data
		//	------------------------------------

		/**
		 * The command that invoked the generation of the report
		 */
		private GenerateSRLReportCommand		reportCommand;
		
		/**
		 * Display the messages to this context's console
		 */
		private NdAdvisorBuilderContext			advisorBuilderContext;
		
		/**
		 * Shows the generated report page
		 */
		private AdvisorBrowserLauncher			browserLauncher;
		
		/**
		 * The details and dialog of the run that registered this listener
		 */
		private NdStaticReportDetails			reportDetails;
		private NdStaticReportGenerationDialog	reportDialog;


		//	------------------------------------
		//	Constructors
		//	------------------------------------
		
		/**
		 * Constructor for the ReportSessionCompletionListener class.
		 */
		private ReportSessionCompletionListener(GenerateSRLReportCommand reportCommand, 
												NdAdvisorBuilderContext advisorBuilderContext, 
												AdvisorBrowserLauncher browserLauncher)
		{
			// The listener keeps the command and the reportDetails and reportDialog of the run
			// that created it.
			this.reportCommand = reportCommand;
			this.reportDetails = reportCommand.reportDetails;
			this.reportDialog = reportCommand.reportDialog;
			this.advisorBuilderContext = advisorBuilderContext;
			this.browserLauncher = browserLauncher;
		}


		//	------------------------------------
		//	Instance Methods
		//	------------------------------------

		/**
		 * Called when an report session event occurs.
		 * We are particularly interested in the completion of the report generation.
		 */
		public void onReportSessionEvent(NdReportSessionEvent e)
		{
			NdReportSession reportSession = e.getReportSession();
			
			// Only events whose session is in state 2 are handled; events in any other state are
			// ignored and the listener stays registered.
			if (reportSession.getState() == 2) 
			{
				// Both branches remove the listener, so it handles one terminal event and each run
				// must register a new one.
				if (reportSession.isCancelRequested()) {
					//If the report generation was cancelled then simply display a message on the console
					reportDetails.removeReportSessionListener(this);
					String promProjectName = null;
					try {
						// If the display name can't be read, the storage name is used in the
						// cancel message instead.
						promProjectName = reportDetails.getPromProject().getDisplayName();
					}
					catch (NdRomException e1) {
						promProjectName = reportDetails.getPromProject().getStorageName();
					}
					
					advisorBuilderContext
						.getConsoleManager()
						.showMessage(
								new SourceError(
									NdStrings.formatOne("RuleServiceReportCancelled",promProjectName), null, null));
				} else {
					// On success the console receives exceptions, then warnings, then status
					// messages, in the order NdUIReportUtility gathers them.
					reportDetails.removeReportSessionListener(this);
					
					//If the report was completed successfully then output all the completion
					//messages to the console
					StyledText[] styledText =
						NdUIReportUtility.getReportCompletionMessages(
								reportDetails);				
			
					for (int i = 0; i < styledText.length; i++) 
					{
						advisorBuilderContext
							.getConsoleManager()
							.showMessage(styledText[i]);
					}
					
					//Remember the location where the report was generated
					reportCommand.reportLocation = reportDialog.getReportLocation();
					
					//If the user wants to view the report then display the report in the browser
					if (reportDialog.isDisplayingReport()) {
						// The browser opens only if the user asked for it in the dialog; the start
						// URL comes from the finished report details.
						browserLauncher.showPage(reportDetails.getStartURL());
					}
				}
			}
		}
	}
	
		//	------------------------------------
		//	Accessors
		//	------------------------------------
		/**
		 * Return an instance of the Generate SRL Report command helper
		 */
		public AbstractCommandAction getGenerateSRLReportCommand()
		{
			// Lazy creation: the command is built and registered once, on first request.
			if (srlReportCommand == null) {
				srlReportCommand = new GenerateSRLReportCommand();
				registerCommand(srlReportCommand);
			}
			return srlReportCommand;
		}
	
	
	/**
	 * Return an instance of the Rule Service Report Definition command helper
	 * @return A Rule Service Report Definition Command
	 */
	public AbstractCommandAction getNewRuleServiceReportDefinitionCommand()
	{
		// Same lazy, register-once pattern as the SRL report command.
		if (ruleServiceReportDefinitionCommand == null) {
			ruleServiceReportDefinitionCommand = new NewRuleServiceReportDefinition();
			registerCommand(ruleServiceReportDefinitionCommand);
		}
		return ruleServiceReportDefinitionCommand;
	}
	
	/**
	 * New Rule Service Report Definition command 
	 */
	public class NewRuleServiceReportDefinition extends AbstractCommandAction
										implements DevToolsAdvisorBuilder.NewBuilderObjectCommand
	{
		/**
		 * Constructor for the NewRuleServiceReportDefinition class.
		 */
		NewRuleServiceReportDefinition()
		{
			super("NewRuleServiceReportDefinition");
			setLabel(NdStrings.getString("NewRuleServiceReportDefinition"));
			setImage(NdDevImage.getImage("RuleServiceReportDefinition"));
		}


		/**
		 * Update the enabled state of this command
		 */
		@Override
		public void updateState()
		{
			// Shares its enabling rule with canCreateConfigDefinition, so both stay in step.
			setEnabled(canCreateConfigDefinition());
		}


		/**
		 * Execute the command, creating a new rule service report definition resource.
		 */
		@Override
		public void executeCommand()
		{
			// Null parent and definition select the target folder and a default definition; true
			// starts a rename right after creation.
			createRuleServiceReportDefinition(null, null, true);
		}
		
		/**
		 * Perform a check that we have a valid parent where to place this resource
		 * Then perform the actual creation and initialization of the resource.
		 * Finally, notify the resource channel so that it shows in the UI.  We also
		 * invoke a direct edit if instructed.
		 * @param parent Parent folder for this resource
		 * @param nameEditMode Start Rename field of the resource after creating it
		 */
		public NdDevResource createRuleServiceReportDefinition(
					NdDevResource parent,
					NdRuleServiceReportDefinition roleServiceReportDefinition,
					boolean nameEditMode)
		{
			NdDevResource newResource = null;
			try {
				// With no parent given, the target folder from the innovator commands is used.
				if (parent == null) {
					parent = getBuilderContext()
						.getCommandManager()
						.getInnovatorCommands()
						.getTargetFolder();
				}
				// Anything but a project folder is skipped silently, and the method then returns
				// null.
				if (parent instanceof NdDevProjectFolderResource)
				{
					if (roleServiceReportDefinition == null) {
						// The empty title is only a starting value; the resource's report title is
						// set from its name further down.
						roleServiceReportDefinition = createReportDefinition("").createWithDefaults(null);
					}
					
					newResource = getDeployer()
								  .createDefinitionResource(roleServiceReportDefinition);
					String  RuleServiceReportName = roleServiceReportDefinition.getName();
					// A null or empty definition name gets a generated name that is unique within
					// the parent.
					if (RuleServiceReportName != null && RuleServiceReportName.length() > 0) {
						newResource.setName(RuleServiceReportName);
					}
					else {
						newResource.setName(getNameManager()
								.generateNewUniqueName(newResource, parent));
					}
					//Set the reportName to the display name by default
					((NdDevRuleServiceReportConfigResource) newResource).setReportTitle(new NdTextContent(newResource.getName()));
					
					// Order matters: the resource joins the parent, then listeners are told it was
					// created, then the rename editor may start on it.
					parent.addResource(newResource);
				
					getResourceChannel().fireFlagEvent(this,newResource,false);
				
					if (nameEditMode) {
						getEditChannel().startEdit(this,newResource,NdDevResource.FIELD_NAME,null,true);
					}
				}
			}
			catch(Exception e) {
				// Failures are shown to the user, not rethrown. The caller gets null if the
				// failure happens before createResource, otherwise the resource created so far.
				showException(e);
			}
			return newResource;
		}

		/**
		 * Create a new instance of the rule service report and return it
		 */
		public NdRuleServiceReportDefinition createReportDefinition(String reportTitle)
		{
			NdRuleServiceReportDefinition newRuleServiceReportDefinition = new NdRuleServiceReportDefinition(); 
			newRuleServiceReportDefinition.setReportTitle(reportTitle);
			return newRuleServiceReportDefinition;
		}	}
	
	/**
	 * Determine if it is possible to create a Rule Service Report Definition:
	 * a project must be open in single user mode and an entry or folder entry
	 * must be creatable.
	 */
	public boolean canCreateConfigDefinition()
	{
		// Creation needs an open project in single-user mode and permission to create either an
		// entry or a folder entry.
		return hasProjectResource() 
				&& isSingleUserMode()
				&& (canCreateEntry()
					|| canEditTarget());
		
	}
}
