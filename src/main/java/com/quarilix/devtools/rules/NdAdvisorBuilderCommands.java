package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderCommandsBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.decgraph.NdDevDecGraphAppletOptions;
import com.quarilix.devtools.decgraph.NdDevDecGraphOptions;
import com.quarilix.devtools.dectable.NdDevDecTableAppletOptions;
import com.quarilix.devtools.dectable.NdDevDecTableOptions;
import com.quarilix.devtools.dectree.NdDevDecTreeAppletOptions;
import com.quarilix.devtools.dectree.NdDevDecTreeOptions;
import com.quarilix.devtools.explorer.NdDevRulesExplorerGeneralGraphicOptions;
import com.quarilix.devtools.explorer.NdDevRulesExplorerNodesGraphicOptions;
import com.quarilix.devtools.flow.NdFlowEditorGeneralGraphicOptions;
import com.quarilix.devtools.flow.NdFlowEditorNodesGraphicOptions;
import com.quarilix.devtools.iwag.NdGenerationOptions;
import com.quarilix.devtools.scoremodel.NdDevScoreModelAppletOptions;
import com.quarilix.devtools.scoremodel.NdDevScoreModelOptions;
import com.quarilix.devtools.srltemplates.NdDevSrlTemplateManagerOptions;
import com.quarilix.devtools.text.NdDevTextEditorOptions;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdSystemProperties;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

/**
 * A collection of commands for Blaze Advisor Builder.
 * In addition to defining a collection of {@code Command}s, this class also
 * defines an individual {@code Command} type for each builder command.
 */
public class NdAdvisorBuilderCommands extends NdAdvisorBuilderCommandsBase {
  /**
   * Both flags are read once, when this class is loaded. Reading appletsLicensed also runs the
   * static initializer of NdAdvisorBuilderEnv, if it has not already run.
   */
  private static final boolean dotNetSupportEnabled = NdDotNETLib.isDotNETSupportEnabledForceInitialization();
  private static final boolean appletsLicensed = NdAdvisorBuilderEnv.isAppletsLicensed();

  /**
   * Class constructor.
   * @param context the builder context.
   */
  public NdAdvisorBuilderCommands(NdAdvisorBuilderContext context) {
    // The command objects are not created here. Each menu getter creates its command on first
    // call.
    super(context);
  }

// Start of FILE menu commands ---------------------------------

  private NewBuilderWindowCommand newBuilderWindowCommand;

  /**
   * Overrides method in NdAdvisorBuilderCommandsBase
   * @return the 'new rulebase window' command.
   */
  @Override
  public AbstractCommandAction getFileMenuCommands() {
    // Create the command and register it only once, so repeated menu builds return the same
    // registered instance.
    if (newBuilderWindowCommand == null) {
      newBuilderWindowCommand = new NewBuilderWindowCommand();
      addCommand(newBuilderWindowCommand);
    }
    return newBuilderWindowCommand;
  }
  
  /**
   * This command pops up a standalone instance of the advisor builder.
   */
  public class NewBuilderWindowCommand extends AbstractCommandAction {

    /**
     * Class constructor.
     */
    NewBuilderWindowCommand() {
      super("NewBuilderWindow");
      setLabel(NdStrings.get("NewBuilderWindow"));
    }

    @Override
    public void updateState() {
    }
	  
    /**
     * Creates a new Blaze Advisor Builder window and closes the existing window.
     */    
    @Override
    public void executeCommand() {
		getContext().pauseBuild();
    }
  }

  /**
   * Every call creates a new context, and it may dispose the current builder frame. Callers must
   * not treat this as a plain getter.
   */
  @Override
  public NdAdvisorBuilderContext getContext() {
    //close the existing builder frame if workspace.saveonExit is on
  	if (getProperties2().getBooleanProperty("workspace.saveonExit", true))
      getBuilderFrame().disposeFrame();
    NdAdvisorBuilderContext ctx = getAdvisorBuilderManager().createContext(getBuilderArgs());
    NdAdvisorBuilderFrameBase bf = ctx.getMainFrame();
	// The new frame is offset 20 pixels right and down from the current one. For example, bounds
	// at (100, 50) become (120, 70).
	java.awt.Rectangle curPosition = getBuilderFrame().getBounds();
	curPosition.translate(20, 20);
	bf.setBounds(curPosition);
    // The offset bounds are stored under "workspace.mainwin".
    getProperties2().setWindowBounds(bf, "workspace.mainwin");
    return ctx;
  }
// End of FILE menu commands ---------------------------------

// Start of EDIT menu commands ---------------------------------
  private CloseBuilderWindowCommand closeBuilderWindowCommand;

  /**
  * Overrides method in NdAdvisorBuilderCommandsBase
  * @return the 'close rulebase window' command.
  */
  @Override
  public AbstractCommandAction getEditMenuCommands() {
	// Create and register the command only on first use.
	if (closeBuilderWindowCommand == null) {
	  closeBuilderWindowCommand = new CloseBuilderWindowCommand();
	  addCommand(closeBuilderWindowCommand);
	}
	return closeBuilderWindowCommand;
  }

  /**
  * This command closes a standalone instance of the active builder window.
  */
  public class CloseBuilderWindowCommand extends AbstractCommandAction {

	/**
	* Class constructor.
	*/
	CloseBuilderWindowCommand() {
	  super("CloseBuilderWindow");
	  setLabel(NdStrings.get("CloseBuilderWindow"));
	}

	@Override
	public void updateState() {
	  setLabel(NdStrings.get("CloseBuilderWindow"));
	}

	/**
	* Closes the active builder window.
	*/
	@Override
	public void executeCommand() {
	  getBuilderContext().isCancelled();
	}
  }
// End of EDIT menu commands ---------------------------------

// Start of VIEW menu commands ---------------------------------
  private ExitBuilderCommand exitBuilderCommand;

  /**
  * Overrides method in NdAdvisorBuilderCommandsBase
  * @return the 'exit the app' command.
  */
  @Override
  public AbstractCommandAction getViewMenuCommands() {
	// Create and register the command only on first use.
	if (exitBuilderCommand == null) {
	  exitBuilderCommand = new ExitBuilderCommand();
	  addCommand(exitBuilderCommand);
	}
	return exitBuilderCommand;
  }

  public class ExitBuilderCommand extends AbstractCommandAction {
  	
    /**
     * Class constructor.
     */
    ExitBuilderCommand() {
      super("ExitBuilder");
      setLabel(NdStrings.get("ExitCommand"));
	    // Bound to the Q key as its shortcut.
	    setShortcut(KeyEvent.VK_Q);
    }

    @Override
    public void updateState() {
    }
    
  	/**
  	* Exits the app. 
  	*/
  	@Override
  	public void executeCommand() {
		getAdvisorBuilderManager().exit();
  	}
  }
// End of VIEW menu commands ---------------------------------

// Start of TOOLS menu commands ---------------------------------
  private BuilderOptionsCommand builderOptionsCommand;

  /**
   * Overrides method in NdAdvisorBuilderCommandsBase
   * @return the 'invoke builder options dialog' command.
   */
  @Override
  public AbstractCommandAction getToolsMenuCommands() {
    // Create and register the command only on first use. updateCommands and getAllCommands rely on
    // this to make builderOptionsCommand non-null.
    if (builderOptionsCommand == null) {
      builderOptionsCommand = new BuilderOptionsCommand();
      addCommand(builderOptionsCommand);
    }
    return builderOptionsCommand;
  }

  @Override
  public void updateCommands() {
    // Called first so builderOptionsCommand is never null on the next line.
    getToolsMenuCommands();
    // Drops the cached dialog, so the next use rebuilds every options page.
    builderOptionsCommand.resetOptionsDialog();
  }

  @Override
  public RuleOptionsPage[] getAllCommands() {
    // retrieve tools menu commands to make sure 'builderOptionsCommand' is initialized
    getToolsMenuCommands();
    // This builds and caches the options dialog if it is not cached yet.
    return builderOptionsCommand.getOptionsArray();
  }

  /**
   * This command pops up the builder options dialog.
   */
  public class BuilderOptionsCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand {
    /**
     * The cached dialog. It is null until first built, and null again after resetOptionsDialog.
     */
    private OptionsDialog options;
    
    /**
     * Class constructor.
     */
    BuilderOptionsCommand() {
      super("BuilderOptions");
      setLabel(NdStrings.get("Options") + "...");
    }
    
    RuleOptionsPage[] getOptionsArray() {
      return buildOptions().getOptions();
    }


    @Override
    public void updateState() {
    }
    
    public void resetOptionsDialog(){
      options = null;
    }

    /**
     * Returns the cached dialog. If none is cached, it builds one in the order shown below and
     * caches it.
     */
    private OptionsDialog buildOptions() {
      // Create the dialog lazily and cache it.

      OptionsDialog options = this.options;
      if (options == null) {
      NdAdvisorBuilderContext ctx = getBuilderContext();
      options = new OptionsDialog(ctx);
      options.addOptions(new NdDevGeneralOptions(ctx));
      options.addOptions(new NdDevProjectViewOptions(ctx));
      options.addOptions(new NdDevTextEditorOptions(ctx));
      options.addOptions(new NdDevEditorFontOptions(ctx));
      // When applets are licensed, the generation page and all applet, diff, remote debug,
      // performance, compiled mode, template, extension and plugin pages are left out.
      if (!appletsLicensed) options.addOptions(new NdGenerationOptions(ctx));
      options.addOptions(new NdFlowEditorGeneralGraphicOptions(ctx));
      options.addOptions(new NdFlowEditorNodesGraphicOptions(ctx));
      options.addOptions(new NdDevRulesExplorerGeneralGraphicOptions(ctx));
      options.addOptions(new NdDevRulesExplorerNodesGraphicOptions(ctx));
      options.addOptions(new NdDevMappingOptions(ctx));
      options.addOptions(new NdDevDecTableOptions(ctx));
      if (!appletsLicensed) options.addOptions(new NdDevDecTableAppletOptions(ctx));
      options.addOptions(new NdDevDecTreeOptions(ctx));
      if (!appletsLicensed) options.addOptions(new NdDevDecTreeAppletOptions(ctx));
      // Decision graph pages need both the unlicensed-applets case and the system property.
      if ((!appletsLicensed) && NdSystemProperties.isDecisionGraphsEnabled()) {
        options.addOptions(new NdDevDecGraphOptions(ctx));
        options.addOptions(new NdDevDecGraphAppletOptions(ctx));
      }
      options.addOptions(new NdDevScoreModelOptions(ctx));
      if (!appletsLicensed) {
        options.addOptions(new NdDevScoreModelAppletOptions(ctx));
        options.addOptions(new NdDevDiffQueryOptions(ctx));
      }
      // The default project build page is added only when running as a component server.
      if (getBuilderArgs().isComponentServer())
        options.addOptions(new NdDevDefaultProjectIdeBuildOptions(ctx));
      options.addOptions(new NdDevDebugOptions(ctx));
      if (!appletsLicensed) {
        options.addOptions(new NdDevRemoteDebugOptions(ctx));
        options.addOptions(new NdDevPerformancePanelOptions(ctx));
        options.addOptions(new NdDevCompiledModeOptions(ctx));
      }
      if ((!appletsLicensed) && NdSystemProperties.isSrlTemplateManagerEnabled()) {
        options.addOptions(new NdDevSrlTemplateManagerOptions(ctx));
      }
      if( (!appletsLicensed) && ctx.getBuilderArgs().isExtensionsEnabled() ) {
        options.addOptions(new NdDevExtensionsOptions(ctx));
      }
      if (!appletsLicensed)  
        getPluginSupport().addPluginOptions(options);
        
    // Cached only after every page has been added.
    this.options = options;
      }
      return options;
    }
  
    @Override
    public void executeCommand() {
      // Opens the dialog, building it first on the first run or after a reset.
      buildOptions().process();
    }
  }
// End of TOOLS menu commands ---------------------------------
}
