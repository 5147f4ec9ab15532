/*
 * Acts as the builder's command target: it creates each command set on first request and caches
 * it, keeps a locked registry of command-state listeners, and runs commands. A command passes
 * enablement, busy-session and deleted-folder checks in executeCommand. runCommand2 then pushes a
 * status message, runs the command through the .NET exception converter and reports failures. Its
 * finally block always pops the status later, schedules a refresh and clears the executing flag.
 * Refreshes are merged by refreshScheduled and run on the Swing event thread. The focus owner and
 * selection, mapped through resolveResource, decide which entries the popup-menu builders add.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAICommands;
import com.quarilix.devtools.base.NdAdvisorBuilderCommandsBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorEntitiesCommandsBase;
import com.quarilix.devtools.base.NdDevVersioningCommandsBase;
import com.quarilix.devtools.base.NdIDevProjectExplorer;
import com.quarilix.devtools.base.BuilderCommands;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.ContextMenuCommandsBase;
import com.quarilix.devtools.base.ResourceCommandsBase;
import com.quarilix.devtools.base.InnovatorCommandsBase;
import com.quarilix.devtools.base.ResourceListCommandsBase;
import com.quarilix.devtools.base.DevCommandSetBase;
import com.quarilix.devtools.base.NamedCommandSetBase;
import com.quarilix.devtools.base.RuleNavigationCommandsBase;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.AlternateCommand;
import com.quarilix.devtools.commands.CommandMenuItem;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.QueryCommand2;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.CommandStateListener;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.commands.AbstractCommand;
import com.quarilix.devtools.decgraph.NdDevDecGraphCommands;
import com.quarilix.devtools.dectable.NdDecTableHeaderTable;
import com.quarilix.devtools.dectable.NdDevDecTableCommands;
import com.quarilix.devtools.dectree.DecTreeBuilderCommands;
import com.quarilix.devtools.deploygen.NdDevDeployCommands;
import com.quarilix.devtools.flow.FlowSelectionPattern;
import com.quarilix.devtools.iwag.NdWebAppGeneratorCommands;
import com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands;
import com.quarilix.devtools.iwb.NdDevProjectCommands;
import com.quarilix.devtools.iwb.NdDevProjectExplorer;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryAdministrationCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryFileCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.iwb.NdDevVersioningCommands;
import com.quarilix.devtools.mp.NdDevManagementPropertyCommands;
import com.quarilix.devtools.qdeployer.NdQDeployerCommands;
import com.quarilix.devtools.reports.NdReportCommands;
import com.quarilix.devtools.scoremodel.NdDevScoreModelCommands;
import com.quarilix.devtools.srltemplates.NdSrlTemplateCommands;
import com.quarilix.devtools.text.ContextMenuCommands;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.devtools.rules.EngineException;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.ui.containers.NdTab;
import com.quarilix.ui.containers.NdTabSet;
import com.quarilix.ui.util.NdMnemonicsUtil;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.logging.Logging;
import com.quarilix.util.logging.NdLogLevel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuComponent;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DevToolsAdvisorBuilder extends CommandTargetBase {
   /**
    * Shared zero-length result that getResources3 returns when nothing usable is selected, so
    * callers get an empty array rather than null.
    */
   public static final NdDevResource[] EMPTY_RESOURCES = new NdDevResource[0];
   /**
    * Another name for the same empty array instance, not a separate array.
    */
   public static final NdDevResource[] NO_RESOURCES = EMPTY_RESOURCES;
   /**
    * Read once, when the class loads, from a boolean system property; collapsePopupTarget checks
    * it before adding the open-file and save-file entries for the project explorer.
    */
   private static final boolean showProjectAnalyzerCommands = NdSystemProperties.getBooleanSystemProperty("nd.showProjectAnalyzerCommands");
   /**
    * True while runCommand2 is running a command, and also set directly by setReadOnly; while it
    * is true, executeCommand drops new commands instead of queueing them.
    */
   private boolean executing;
   /**
    * Listener registry; every access synchronizes on the vector itself, and getCommandItems hands
    * out copies so callers never iterate the live vector.
    */
   private final Vector commands = new Vector();
   /**
    * True from the moment refreshCommands queues a refresh until that queued task finishes, so any
    * further refresh requests in between are merged into the one already pending.
    */
   boolean refreshScheduled;
   /**
    * Each command-set field below stays null until its getter first runs; the getter then builds
    * it from the builder context and keeps it for the life of this target.
    */
   private NdAdvisorBuilderCommandsBase builderCommands;
   private NdDevAAICommands aaiCommands;
   /**
    * Kept apart from aaiCommands so the read-only copy made by getAAIModelCommands never shares
    * state with the editable one.
    */
   private NdDevAAICommands readOnlyAaiCommands;
   private NdDevAdvisorProjectCommands advisorProjectCommands;
   private NdDevClassImportCommands classImportCommands;
   /**
    * Read-only copy built by getClassImportSettings, separate from classImportCommands.
    */
   private NdDevClassImportCommands readOnlyClassImportCommands;
   private NdDevDebugSessionCommands debugSessionCommands;
   /**
    * Filled by getResourceCommands with a debug-tools command set, despite the field's name.
    */
   private ResourceCommandsBase debugToolsCommands;
   private NdDevDecTableCommands decTableCommands;
   /**
    * Filled by getSearchCommands with the decision-tree builder commands.
    */
   private BuilderCommands decisionTreeCommands;
   /**
    * Filled by getStatusCommands with the decision-graph commands.
    */
   private RuleNavigationCommandsBase decGraphCommands;
   private NdDevScoreModelCommands scoreModelCommands;
   private NdDevDeployCommands deployCommands;
   /**
    * Filled by getRuleDesignCommands; the toolbar and popup edit entries all come from this one
    * instance.
    */
   private DevCommandSetBase editCommands;
   private NdDevReleaseTrackingCommands releaseTrackingCommands;
   private NdDevFindCommands findCommands;
   private NdDevHelpCommands helpCommands;
   private NdDevInnovatorEntitiesCommandsBase innovatorEntitiesCommands;
   /**
    * Read-only copy built by getInnovatorEntitiesViewCommands.
    */
   private NdDevInnovatorEntitiesCommandsBase readOnlyInnovatorEntitiesCommands;
   private NdDevManagementPropertyCommands managementPropertyCommands;
   private NdDevCheckSRLForCodeGenCommands checkSrlForCodeGenCommands;
   private NdDevPrintCommands printCommands;
   private NdDevProjectOptionsCommands projectOptionsCommands;
   private NdDevRecentProjectsCommands recentProjectsCommands;
   private NdDevRepositoryAdministrationCommands repositoryAdministrationCommands;
   private NdDevRepositoryConnectionCommands repositoryConnectionCommands;
   private NdDevRepositoryFileCommands repositoryFileCommands;
   private NdDevVersioningCommandsBase versioningCommands;
   private ResourceListCommandsBase srlEntitiesCommands;
   /**
    * Filled by getInnovatorCommands with the project command set.
    */
   private InnovatorCommandsBase projectCommands;
   private NdDevViewCommands viewCommands;
   private NdDevWindowCommands windowCommands;
   private NdQDeployerCommands qDeployerCommands;
   private NdReportCommands reportCommands;
   private NdSrlTemplateCommands srlTemplateCommands;
   /**
    * Filled by getContextMenuCommands; showPopupAt asks it for component-specific entries.
    */
   private ContextMenuCommandsBase contextMenuProvider;
   private NdWebAppGeneratorCommands webAppGeneratorCommands;
   private NdDevRomQueryCommands romQueryCommands;
   private NdDevFilterCommands filterCommands;
   private NdExtensionsToolsUICommands extensionsToolsUICommands;
   private NdDevLocalizationCommands localizationCommands;
   /**
    * Set by the constructor in embedded mode; getCommandItems clears it on its first call and uses
    * that call to create a fixed group of commands up front.
    */
   private boolean initialRefreshPending;

   /**
    * The superclass keeps the context; only embedded mode arms the one-time command setup done in
    * getCommandItems.
    */
   public DevToolsAdvisorBuilder(NdAdvisorBuilderContext context) {
      super(context);
      if (context.getBuilderArgs().isEmbedded()) {
         this.initialRefreshPending = true;
      }

   }

   @Override
   public NdAdvisorBuilderCommandsBase getBuilderCommands() {
      // Lazy creation: the first call builds the set and stores it, so every later call returns
      // the same instance; the remaining getters follow this pattern.
      if (this.builderCommands == null) {
         this.builderCommands = new NdAdvisorBuilderCommands(this.getBuilderContext());
      }

      return this.builderCommands;
   }

   @Override
   public NdDevAdvisorProjectCommands getAdvisorProjectCommands() {
      if (this.advisorProjectCommands == null) {
         this.advisorProjectCommands = new NdDevAdvisorProjectCommands(this.getBuilderContext());
      }

      return this.advisorProjectCommands;
   }

   @Override
   public NdDevRecentProjectsCommands getRecentProjectsCommands() {
      if (this.recentProjectsCommands == null) {
         this.recentProjectsCommands = new NdDevRecentProjectsCommands(this.getBuilderContext());
      }

      return this.recentProjectsCommands;
   }

   @Override
   public NdDevDebugSessionCommands getDebugSessionCommands() {
      if (this.debugSessionCommands == null) {
         this.debugSessionCommands = new NdDevDebugSessionCommands(this.getBuilderContext());
      }

      return this.debugSessionCommands;
   }

   @Override
   public ResourceCommandsBase getResourceCommands() {
      // The resource-command role is served by the debug-tools command set; popup builders call
      // canEdit and canDelete and fetch entries through this instance.
      if (this.debugToolsCommands == null) {
         this.debugToolsCommands = new NdDevDebugToolsCommands(this.getBuilderContext());
      }

      return this.debugToolsCommands;
   }

   @Override
   public NdDevDecTableCommands getDecTableCommands() {
      if (this.decTableCommands == null) {
         this.decTableCommands = new NdDevDecTableCommands(this.getBuilderContext());
      }

      return this.decTableCommands;
   }

   @Override
   public BuilderCommands getSearchCommands() {
      // Search commands here are the decision-tree builder commands; buildPopupMenu takes the
      // jump-to-node entry from them.
      if (this.decisionTreeCommands == null) {
         this.decisionTreeCommands = new DecTreeBuilderCommands(this.getBuilderContext());
      }

      return this.decisionTreeCommands;
   }

   @Override
   public RuleNavigationCommandsBase getStatusCommands() {
      // Status commands here are the decision-graph commands; buildPopupMenu takes the close entry
      // from them.
      if (this.decGraphCommands == null) {
         this.decGraphCommands = new NdDevDecGraphCommands(this.getBuilderContext());
      }

      return this.decGraphCommands;
   }

   @Override
   public NdDevScoreModelCommands getScoreModelCommands() {
      if (this.scoreModelCommands == null) {
         this.scoreModelCommands = new NdDevScoreModelCommands(this.getBuilderContext());
      }

      return this.scoreModelCommands;
   }

   @Override
   public NdDevClassImportCommands getClassImportCommands() {
      if (this.classImportCommands == null) {
         this.classImportCommands = new NdDevClassImportCommands(this.getBuilderContext());
      }

      return this.classImportCommands;
   }

   @Override
   public NdDevClassImportCommands getClassImportSettings() {
      if (this.readOnlyClassImportCommands == null) {
         // A second class-import instance, not the one getClassImportCommands returns.
         this.readOnlyClassImportCommands = new NdDevClassImportCommands(this.getBuilderContext());
         // Read-only mode is applied once, before the instance is cached, so every caller receives
         // it already read-only.
         this.readOnlyClassImportCommands.setReadOnly(true);
      }

      return this.readOnlyClassImportCommands;
   }

   @Override
   public ResourceListCommandsBase getResourceListCommands() {
      if (this.srlEntitiesCommands == null) {
         this.srlEntitiesCommands = new NdDevSrlEntitiesCommands(this.getBuilderContext());
      }

      return this.srlEntitiesCommands;
   }

   @Override
   public InnovatorCommandsBase getInnovatorCommands() {
      if (this.projectCommands == null) {
         this.projectCommands = new NdDevProjectCommands(this.getBuilderContext());
      }

      return this.projectCommands;
   }

   @Override
   public DevCommandSetBase getRuleDesignCommands() {
      // Rule-design commands are the edit commands: rename, delete, copy, paste, cut, undo and the
      // rest used by the toolbars and menus.
      if (this.editCommands == null) {
         this.editCommands = new NdDevEditCommands(this.getBuilderContext());
      }

      return this.editCommands;
   }

   @Override
   public NdDevReleaseTrackingCommands getReleaseTrackingCommands() {
      if (this.releaseTrackingCommands == null) {
         this.releaseTrackingCommands = new NdDevReleaseTrackingCommands(this.getBuilderContext());
      }

      return this.releaseTrackingCommands;
   }

   @Override
   public NdDevAAICommands getAAICommands() {
      if (this.aaiCommands == null) {
         this.aaiCommands = new NdDevAAICommands(this.getBuilderContext());
      }

      return this.aaiCommands;
   }

   @Override
   public NdDevAAICommands getAAIModelCommands() {
      if (this.readOnlyAaiCommands == null) {
         // Built apart from aaiCommands and switched to read-only before being cached.
         this.readOnlyAaiCommands = new NdDevAAICommands(this.getBuilderContext());
         this.readOnlyAaiCommands.setReadOnly(true);
      }

      return this.readOnlyAaiCommands;
   }

   public NdDevFindCommands getFindCommands() {
      if (this.findCommands == null) {
         this.findCommands = new NdDevFindCommands(this.getBuilderContext());
      }

      return this.findCommands;
   }

   @Override
   public NdDevCheckSRLForCodeGenCommands getSRLCodeGenCommands() {
      if (this.checkSrlForCodeGenCommands == null) {
         this.checkSrlForCodeGenCommands = new NdDevCheckSRLForCodeGenCommands(this.getBuilderContext());
      }

      return this.checkSrlForCodeGenCommands;
   }

   @Override
   public NdDevHelpCommands getHelpCommands() {
      if (this.helpCommands == null) {
         this.helpCommands = new NdDevHelpCommands(this.getBuilderContext());
      }

      return this.helpCommands;
   }

   @Override
   public NdDevInnovatorEntitiesCommandsBase getInnovatorEntitiesCommands() {
      if (this.innovatorEntitiesCommands == null) {
         this.innovatorEntitiesCommands = new NdDevInnovatorEntitiesCommands(this.getBuilderContext());
      }

      return this.innovatorEntitiesCommands;
   }

   @Override
   public NdDevInnovatorEntitiesCommandsBase getInnovatorEntitiesViewCommands() {
      if (this.readOnlyInnovatorEntitiesCommands == null) {
         // Same pattern as the other read-only sets: a separate instance, marked read-only once at
         // creation.
         this.readOnlyInnovatorEntitiesCommands = new NdDevInnovatorEntitiesCommands(this.getBuilderContext());
         this.readOnlyInnovatorEntitiesCommands.setReadOnly(true);
      }

      return this.readOnlyInnovatorEntitiesCommands;
   }

   @Override
   public NdDevManagementPropertyCommands getManagementPropertyCommands() {
      if (this.managementPropertyCommands == null) {
         this.managementPropertyCommands = new NdDevManagementPropertyCommands(this.getBuilderContext());
      }

      return this.managementPropertyCommands;
   }

   @Override
   public NdDevRepositoryAdministrationCommands getRepositoryAdministrationCommands() {
      if (this.repositoryAdministrationCommands == null) {
         this.repositoryAdministrationCommands = new NdDevRepositoryAdministrationCommands(this.getBuilderContext());
      }

      return this.repositoryAdministrationCommands;
   }

   @Override
   public NdDevRepositoryFileCommands getRepositoryFileCommands() {
      if (this.repositoryFileCommands == null) {
         this.repositoryFileCommands = new NdDevRepositoryFileCommands(this.getBuilderContext());
      }

      return this.repositoryFileCommands;
   }

   @Override
   public NdDevRepositoryConnectionCommands getRepositoryConnectionCommands() {
      if (this.repositoryConnectionCommands == null) {
         this.repositoryConnectionCommands = new NdDevRepositoryConnectionCommands(this.getBuilderContext());
      }

      return this.repositoryConnectionCommands;
   }

   @Override
   public NdDevVersioningCommandsBase getVersioningCommands() {
      if (this.versioningCommands == null) {
         this.versioningCommands = new NdDevVersioningCommands(this.getBuilderContext());
      }

      return this.versioningCommands;
   }

   @Override
   public NdDevPrintCommands getPrintCommands() {
      if (this.printCommands == null) {
         this.printCommands = new NdDevPrintCommands(this.getBuilderContext());
      }

      return this.printCommands;
   }

   @Override
   public NdDevProjectOptionsCommands getProjectOptionsCommands() {
      if (this.projectOptionsCommands == null) {
         this.projectOptionsCommands = new NdDevProjectOptionsCommands(this.getBuilderContext());
      }

      return this.projectOptionsCommands;
   }

   /**
    * Package-private getters from here on serve getCommandItems and buildPopupMenu rather than the
    * overridden interface.
    */
   NdQDeployerCommands getQDeployerCommands() {
      if (this.qDeployerCommands == null) {
         this.qDeployerCommands = new NdQDeployerCommands(this.getBuilderContext());
      }

      return this.qDeployerCommands;
   }

   NdDevDeployCommands getDeployCommands() {
      if (this.deployCommands == null) {
         this.deployCommands = new NdDevDeployCommands(this.getBuilderContext());
      }

      return this.deployCommands;
   }

   NdReportCommands getReportCommands() {
      if (this.reportCommands == null) {
         this.reportCommands = new NdReportCommands(this.getBuilderContext());
      }

      return this.reportCommands;
   }

   NdSrlTemplateCommands getSrlTemplateCommands() {
      if (this.srlTemplateCommands == null) {
         this.srlTemplateCommands = new NdSrlTemplateCommands(this.getBuilderContext());
      }

      return this.srlTemplateCommands;
   }

   @Override
   public ContextMenuCommandsBase getContextMenuCommands() {
      if (this.contextMenuProvider == null) {
         this.contextMenuProvider = new ContextMenuCommands(this.getBuilderContext());
      }

      return this.contextMenuProvider;
   }

   @Override
   public NamedCommandSetBase getImportCommands() {
      // No separate import command set exists; callers get the same cached instance as
      // getViewCommands.
      return this.getViewCommands();
   }

   public NdWebAppGeneratorCommands getWebAppGeneratorCommands() {
      if (this.webAppGeneratorCommands == null) {
         this.webAppGeneratorCommands = new NdWebAppGeneratorCommands(this.getBuilderContext());
      }

      return this.webAppGeneratorCommands;
   }

   @Override
   public NdDevViewCommands getViewCommands() {
      if (this.viewCommands == null) {
         this.viewCommands = new NdDevViewCommands(this.getBuilderContext());
      }

      return this.viewCommands;
   }

   @Override
   public NdDevWindowCommands getWindowCommands() {
      if (this.windowCommands == null) {
         this.windowCommands = new NdDevWindowCommands(this.getBuilderContext());
      }

      return this.windowCommands;
   }

   public NdExtensionsToolsUICommands getExtensionsToolsUICommands() {
      if (this.extensionsToolsUICommands == null) {
         this.extensionsToolsUICommands = new NdExtensionsToolsUICommands(this.getBuilderContext());
      }

      return this.extensionsToolsUICommands;
   }

   @Override
   public NdDevRomQueryCommands getRomQueryCommands() {
      if (this.romQueryCommands == null) {
         this.romQueryCommands = new NdDevRomQueryCommands(this.getBuilderContext());
      }

      return this.romQueryCommands;
   }

   @Override
   public NdDevFilterCommands getFilterCommands() {
      if (this.filterCommands == null) {
         this.filterCommands = new NdDevFilterCommands(this.getBuilderContext());
      }

      return this.filterCommands;
   }

   @Override
   public NdDevLocalizationCommands getLocalizationCommands() {
      if (this.localizationCommands == null) {
         this.localizationCommands = new NdDevLocalizationCommands(this.getBuilderContext());
      }

      return this.localizationCommands;
   }

   @Override
   public void addCommandItem(CommandStateListener command) {
      // Adds under the registry lock; Vector allows duplicates, so adding the same listener twice
      // lists it twice and its state is updated twice per refresh.
      synchronized(this.commands) {
         this.commands.addElement(command);
         // Query-style listeners are pointed back at this target when they register, so their
         // later execution runs against it.
         if (command instanceof QueryCommand2) {
            ((QueryCommand2)command).setTarget(this);
         }

      }
   }

   @Override
   public void removeCommandItem(CommandStateListener command) {
      // Vector.removeElement removes only the first matching entry and does nothing if the
      // listener is absent.
      synchronized(this.commands) {
         this.commands.removeElement(command);
      }
   }

   @Override
   public CommandStateListener[] getCommandItems() {
      // Not guarded by a lock; the flag is cleared before the setup so the setup runs at most once
      // per flag setting.
      if (this.initialRefreshPending) {
         this.initialRefreshPending = false;
         // Create these commands once, on the first call.
         ResourceCommandsBase resourceCmds = this.getResourceCommands();
         // The return values are discarded; these calls matter only for creating the commands
         // behind the getters.
         resourceCmds.getHelpCommand();
         resourceCmds.getTooltipCommand();
         resourceCmds.getVisibleCommand();
         this.getInnovatorCommands().getStateCommand();
         this.getReportCommands().getNewRuleServiceReportDefinitionCommand();
         // Plugin commands are fetched as part of the same one-time setup.
         this.getPluginSupport().getAllPluginCommands();
      }

      // The snapshot is taken under the lock, so callers can loop over it while other threads add
      // or remove listeners.
      synchronized(this.commands) {
         CommandStateListener[] temp = new CommandStateListener[this.commands.size()];
         this.commands.copyInto(temp);
         return temp;
      }
   }

   @Override
   public synchronized void clearCommands() {
      // Synchronized on this target, a different lock from the registry; the state pass runs only
      // when the builder manager is inactive and the context is not idle.
      if (!this.getAdvisorBuilderManager().isActive() && !this.getBuilderContext().isIdle()) {
         // An embedded host that is closing gets no update pass.
         if (this.getBuilderArgs().isEmbedded() && this.getBuilderArgs().getHost().getHostCallback().isClosing()) {
            return;
         }

         CommandStateListener[] items = this.getCommandItems();
         // With no listeners there is nothing to update, and the access-control manager is not
         // even fetched.
         if (items.length == 0) {
            return;
         }

         NdAdvisorBuilderACManager acm = this.getAdvisorBuilderACManager2();

         CommandStateListener cmd;
         // Walks the snapshot from the last listener back to the first.
         for(int i = items.length - 1; i >= 0; --i) {
            cmd = items[i];

            // One listener that throws is logged and skipped; the remaining listeners are still
            // updated.
            try {
               cmd.updateState();
            } catch (Exception e) {
               this.getErrorManager().logError(e);
            }

            // The authorization check comes after updateState, so its disable is the final state
            // each unauthorized command ends this pass with.
            if (cmd instanceof NdCommand) {
               NdCommand ndCmd = (NdCommand)cmd;
               if (!acm.checkCommandAuthorized(this.getBuilderContext(), ndCmd)) {
                  ndCmd.setEnabled(false);
               }
            }
         }

      }
   }

   @Override
   public void refreshCommands() {
      // Merges requests: while one refresh is queued, further calls return at once. For example,
      // three calls in one event cycle queue a single task.
      if (!this.refreshScheduled) {
         this.refreshScheduled = true;
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               try {
                  // The update pass runs only while the context reports it is building; otherwise
                  // the queued task just clears the flag.
                  if (DevToolsAdvisorBuilder.this.getBuilderContext().isBuilding()) {
                     DevToolsAdvisorBuilder.this.clearCommands();
                  }
               } finally {
                  // Cleared in finally so a throwing update cannot leave the flag set and block
                  // every later refresh.
                  DevToolsAdvisorBuilder.this.refreshScheduled = false;
               }

            }
         });
      }
   }

   @Override
   public void executeCommand(final NdCommand command) {
      // Disabled commands are ignored without any message.
      if (command.isEnabled()) {
         // While a session is busy, only commands marked as session interrupts get through; all
         // others are dropped.
         if (command instanceof SessionInterruptCommand || !this.getSessionManager2().isBusy()) {
            // Commands that create a new object are checked against their parent first.
            if (command instanceof NewBuilderObjectCommand) {
               NdDevResource parent = this.getResource5();
               // With versioning on, a selected repository folder that isRepositoryFolderDeleted
               // reports as deleted cannot receive new objects; the user sees an error and the
               // command does not run.
               if (parent instanceof NdDevRepositoryFolderResource && this.getVersioningManager().isVersioningEnabled() && this.isRepositoryFolderDeleted((NdDevRepositoryFolderResource)parent)) {
                  // A fresh text field stands in as the dialog's parent component; the message is
                  // a localized string looked up by key.
                  this.getDialogFactory().showErrorDialog(new JTextField(), NdStrings.get("VersioningDirectoryUpdate"));
                  return;
               }
            }

            // A command arriving while another runs, or while setReadOnly(true) is in effect, is
            // dropped rather than queued.
            if (!this.executing) {
               // Validating commands start validation in the window manager first; the command
               // itself then runs on a later event-queue turn.
               if (command instanceof ValidatingCommand) {
                  this.getWindowManager().beginValidation();
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        DevToolsAdvisorBuilder.this.runCommand2(command);
                     }
                  });
               } else {
                  // Other commands run at once, on the calling thread.
                  this.runCommand2(command);
               }

            }
         }
      }
   }

   private void runCommand2(NdCommand command) {
      // Set before anything else so that re-entrant calls to executeCommand during the run are
      // dropped.
      this.executing = true;
      this.setRunningCommand(command);

      try {
         // Pushes the command's status message; the resetView queued in the finally block pops it
         // again.
         this.showCommandEntry((CommandItem)command);
         // The command runs inside the .NET exception converter, so exceptions it raises reach the
         // catch blocks below in converted form.
         NdDotNETLib.getExceptionConverter().runWithConversion(new Runnable() {
            public void run() {
               // The log id falls back to the class name; commands extending AbstractCommand log
               // their own id instead.
               String id = command.getClass().getName();
               if (command instanceof AbstractCommand) {
                  id = ((AbstractCommand)command).getId();
               }

               Logging.getInstance().log("Execute Command: " + id, NdLogLevel.FINEST, DevToolsAdvisorBuilder.this.getClass().getName());
               ((QueryCommand2)command).executeCommand();
            }
         });
      } catch (RuntimeException e) {
         this.showException(e);
         return;
      } catch (EngineException e) {
         this.getDialogFactory().showWarningDialog(new JTextField(), NdStrings.get("InnovatorWarning"));
         return;
      } catch (OutOfMemoryError e) {
         this.getDialogFactory().showErrorDialog(new JTextField(), NdStrings.get("OutOfMemoryError"));
         this.getErrorManager().logError(e);
         return;
      } catch (Error e) {
         this.getErrorManager().logFatal(e);
         throw e;
      } finally {
         // The status pop is deferred to the event queue, so the command's status message stays
         // visible until pending events are handled.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               DevToolsAdvisorBuilder.this.resetView();
            }
         });
         // Command states are refreshed after every run, since the command may have changed
         // selection or resources.
         this.refreshCommands();
         this.getSelectionManager().endSelectionUpdate();
         this.setRunningCommand(null);
         // Cleared last, after the cleanup above, so no new command starts while it is still under
         // way.
         this.executing = false;
      }

   }

   /**
    * Sets the same flag runCommand2 uses, so true makes executeCommand drop commands;
    * runCommand2's finally block also sets it back to false.
    */
   @Override
   public void setReadOnly(boolean readOnly) {
      this.executing = readOnly;
   }

   @Override
   public void setStatusText(String text) {
      this.getStatusBar().pushMessage(text);
   }

   @Override
   public void showCommandEntry(CommandItem command) {
      // Alternate commands show their display label instead of the plain label.
      String label = command.getLabel();
      if (command instanceof AlternateCommand) {
         label = ((AlternateCommand)command).getDisplayLabel();
      }

      // A null label is passed to the formatter unchanged; otherwise the mnemonic ampersand is
      // removed first.
      if (label != null) {
         label = NdMnemonicsUtil.removeMnemonicAmpersand(label);
      }

      // Each push here is meant to be matched by one popMessage in resetView.
      this.getStatusBar().pushMessage(NdStrings.format("CommandExecutionStatusMessage", label));
   }

   @Override
   public void resetView() {
      this.getStatusBar().popMessage();
   }

   /** The editors' windows are kept by the editor manager. */
   private EditorManager getWindowManager() {
      return this.getEditorManager();
   }

   /**
    * The status bar is the builder frame's navigator.
    */
   private StatusBarPanel getStatusBar() {
      return this.getBuilderFrame().getNavigator();
   }

   /**
    * Maps a selected object to a resource; objects of any type not listed here resolve to null.
    */
   @Override
   public NdDevResource resolveResource(Object object) {
      NdDevResource resource = null;
      if (object instanceof NdDevResource) {
         resource = (NdDevResource)object;
      } else if (object instanceof BreakpointBase) {
         // Breakpoints, locators and tree nodes each supply the resource they point at.
         resource = ((BreakpointBase)object).getResource();
      } else if (object instanceof NdDevResourceLocator) {
         resource = ((NdDevResourceLocator)object).getResource();
      } else if (object instanceof ResourceNode) {
         resource = ((ResourceNode)object).getResource();
      } else if (object instanceof SourceError) {
         // Source errors are matched explicitly so that they resolve to null.
         resource = null;
      } else if (object instanceof FlowSelectionPattern) {
         // A flow selection stands for the first element it holds.
         FlowSelectionPattern pattern = (FlowSelectionPattern)object;
         // An empty pattern gives null; a non-empty one may still give null if the flow resource
         // manager finds nothing.
         resource = pattern.getCount() > 0 ? this.getFlowResourceManagerBase().findResource(pattern.getElementAt(0)) : null;
      }

      return resource;
   }

   @Override
   public NdDevResource getResource5() {
      // Resolves the selection manager's selected object, so breakpoints, nodes and flow patterns
      // also yield resources here.
      return this.resolveResource(this.getSelectionManager().getSelectedObject());
   }

   @Override
   public NdDevResource[] getResources3(int start, int end) {
      // Selected objects in the given range are resolved one by one; unresolvable ones are skipped
      // and the rest packed to the front.
      Object[] objects = this.getSelectionManager().getSelectedObjects(start, end);
      if (objects.length < 1) {
         return EMPTY_RESOURCES;
      } else {
         NdDevResource[] resources = new NdDevResource[objects.length];
         int count = 0;

         for(int i = 0; i < objects.length; ++i) {
            NdDevResource resource = this.resolveResource(objects[i]);
            if (resource != null) {
               resources[count] = resource;
               ++count;
            }
         }

         // Example: three selected objects, two resolve. With start 0 the result is a new
         // two-element array; with start 3, count 2 is below start and the result is empty. If all
         // three resolve, the filled array is returned as is, whatever start is.
         if (count == objects.length) {
            return resources;
         } else if (start > 0 && count < start) {
            return EMPTY_RESOURCES;
         } else if (count > 0) {
            NdDevResource[] result = new NdDevResource[count];
            System.arraycopy(resources, 0, result, 0, count);
            return result;
         } else {
            return EMPTY_RESOURCES;
         }
      }
   }

   @Override
   public NdDevResource getSelectedResource5() {
      // Unlike getResource5, this uses the selected value and does no resolving: anything that is
      // not already a resource gives null.
      Object selected = this.getSelectionManager().getSelectedValue();
      return selected instanceof NdDevResource ? (NdDevResource)selected : null;
   }

   @Override
   public Component getComponent() {
      // The focus owner is widened to its nearest enclosing command marker; with no focus, or no
      // marker above it, the result is null.
      Component component = this.getSelectionManager().getFocusOwner();
      return this.findEnclosingPanel(component);
   }

   private Component findEnclosingPanel(Component component) {
      // Walks up the parent chain, the component itself included, stopping at the first
      // CommandMarker or at null past the root.
      while(true) {
         if (component != null) {
            if (!(component instanceof CommandMarker)) {
               component = component.getParent();
               continue;
            }
         }

         return component;
      }
   }

   @Override
   public Dockable runCommand(NdCommand command) {
      Frame frame = null;
      // The frame comes from the command's execution context when it is a menu component or a
      // component; otherwise it stays null.
      Object context = command.getExecutionContext();
      if (context instanceof MenuComponent) {
         frame = NdUtil.getFrame((MenuComponent)context);
      } else if (context instanceof Component) {
         frame = NdUtil.getFrame((Component)context);
      }

      // A null frame is not a dock frame, so it falls through to the docking root's root dockable.
      return this.showFrameResult(frame);
   }

   @Override
   public Dockable getCommandResult() {
      Component component = this.getSelectionManager().getFocusOwner();
      // Without a focus owner, the builder frame is used.
      Frame frame = component != null ? NdUtil.getFrame(component) : this.getBuilderFrame();
      return this.showFrameResult(frame);
   }

   @Override
   public Dockable showFrameResult(Frame frame) {
      // A dock frame yields its own contents; any other frame, or null, yields the docking root's
      // root dockable.
      return frame instanceof DockManager.DockFrame ? ((DockManager.DockFrame)frame).getContents() : this.getWindowManager().getDockingContext().getDockingRoot().getRootDockable();
   }

   @Override
   public void addToolbarTarget(CommandToolBar toolBar) {
      // Adds rename, delete, copy and paste, all taken from the one cached edit command set.
      DevCommandSetBase editCommands = this.getRuleDesignCommands();
      toolBar.addCommand(editCommands.getRenameCommand());
      toolBar.addCommand(editCommands.getDeleteCommand());
      toolBar.addCommand(editCommands.getCopyCommand());
      toolBar.addCommand(editCommands.getPasteCommand());
   }

   @Override
   public void updateToolbarTarget(CommandToolBar toolBar) {
      // Adds the undo command to the given toolbar.
      toolBar.addCommand(this.getRuleDesignCommands().getUndoCommand());
   }

   @Override
   public void removeToolbarTarget(CommandToolBar toolBar) {
      // Adds the select-all and copy-to-local commands to the given toolbar.
      DevCommandSetBase editCommands = this.getRuleDesignCommands();
      toolBar.addCommand(editCommands.getSelectAllCommand());
      toolBar.addCommand(editCommands.getCopyToLocalCommand());
   }

   private boolean isRuleOfTemplate(NdDevRuleResource ruleResource, String templateName) {
      // A rule belongs to a template only if its parent is a ruleset; any other parent gives
      // false.
      NdDevResource rulesetResource = ruleResource.getParentResource();
      if (!(rulesetResource instanceof NdDevRulesetResource)) {
         return false;
      } else {
         NdDevRulesetResource rulesetResource2 = (NdDevRulesetResource)rulesetResource;
         NdDevResource parentResource = rulesetResource2.getParentResource();
         // The instance name comes from the ruleset's parent when that is an instantiation
         // element, otherwise from its storage container when that is an instance file; anything
         // else gives false.
         if (parentResource instanceof NdDevInstantiationElementResource) {
            String instanceName = ((NdDevInstantiationElementResource)parentResource).getInstanceName();
            // templateName must be non-null because equals is called on it; a null instance name
            // simply gives false.
            return templateName.equals(instanceName);
         } else {
            NdDevResource parentResource2 = rulesetResource2.getStorageContainer();
            if (parentResource2 instanceof NdDevInnovatorInstanceFileResource) {
               String instanceName2 = ((NdDevInnovatorInstanceFileResource)parentResource2).getInstanceName();
               return templateName.equals(instanceName2);
            } else {
               return false;
            }
         }
      }
   }

   CommandPopupMenu buildPopupMenu(Point point) {
      // When applets are licensed, most sections below are skipped, among them localization,
      // template, filter, editor-field, context, versioning, sync and plugin entries.
      boolean licensed = NdAdvisorBuilderEnv.isAppletsLicensed();
      CommandPopupMenu menu = new CommandPopupMenu();
      Component comp = this.getComponent();
      boolean topProjectOnly = false;
      // topProjectOnly means the explorer shows exactly one row, the project itself; edit entries
      // that would act on it are then left out.
      if (comp instanceof NdIDevProjectExplorer) {
         topProjectOnly = ((NdIDevProjectExplorer)comp).getRowCount() == 1;
      }

      // The resource falls back in order: selection, then the window manager's lookup for the
      // component, then the focused editor's edited resource.
      NdDevResource resource = this.getResource5();
      boolean isEditor = false;
      if (resource == null && comp != null) {
         resource = this.getWindowManager().findResourceFor(comp);
      }

      Dockable selFrame = this.getCommandResult();
      if (resource == null && selFrame instanceof NdDevResourceEditor) {
         resource = ((NdDevResourceEditor)selFrame).getEditedResource();
         // isEditor records that the resource came from an open editor; the rule-template jumps
         // further down are skipped in that case.
         isEditor = true;
      }

      // Window dock and close entries are offered only outside embedded mode.
      if (!this.getBuilderContext().getBuilderArgs().isEmbedded()) {
         this.refreshPopupTarget(menu);
      }

      this.addTabSetCommands(menu, resource);
      this.addEditableContainerCommands(menu, topProjectOnly);
      if (!licensed) {
         this.lockPopupTarget(menu);
      }

      // A new-template entry appears for a template storage container selected in the explorer or
      // a resource table.
      if (!licensed && resource instanceof NdDevTemplateResource && resource.isStorageContainer() && (comp instanceof NdIDevProjectExplorer || comp instanceof NdDevEditorResourceTable)) {
         menu.addSeparator();
         menu.addCommand(this.getInnovatorEntitiesCommands().getNewTemplateCommand());
      }

      if (!licensed && this.getFilterManager().isFilterableResource(resource) && (comp instanceof NdIDevProjectExplorer || comp instanceof NdDevEditorResourceTable)) {
         menu.addSeparator();
         menu.addCommand(this.getFilterCommands().getApplyFilterCommand());
      }

      if (!licensed && comp instanceof NdDevEditorField) {
         NdDevResourceField field = ((NdDevEditorField)comp).getResourceField2();
         // SRL template code insertion is offered only in multi-line text fields, and only when
         // the SRL template manager is available.
         if (field != null && field instanceof NdDevTextResourceField && ((NdDevTextResourceField)field).isMultiline() && this.getSrlTemplateManager().isAvailable()) {
            menu.addSeparator();
            NdSrlTemplateCommands srlTemplateCommands = this.getSrlTemplateCommands();
            menu.addCommand(srlTemplateCommands.getCodeCommand());
         }
      }

      // The nearest popup provider adds its own entries before the context-menu provider's
      // entries.
      this.openPopupAt(menu, point);
      if (!licensed) {
         this.showPopupAt(menu, point);
      }

      if (comp instanceof NdPrintable) {
         menu.addSeparator();
         menu.addCommand(this.getPrintCommands().getPrintCommand());
      }

      ResourceCommandsBase resourceCmds = this.getResourceCommands();
      // Resource list panes get target, max and step entries; target requires a styled-text
      // selection with a hint, max requires the pane to be the session's active component.
      if (comp instanceof ResourceListPane) {
         Object selection = this.getSelectionManager().getSelectedObject();
         if (selection instanceof StyledText && ((StyledText)selection).getHint() != null) {
            menu.addSeparator();
            menu.addCommand(resourceCmds.getTargetCommand());
         }

         if (comp == this.getSessionManager2().getActiveComponent()) {
            menu.addSeparator();
            menu.addCommand(resourceCmds.getMaxCommand());
         }

         menu.addSeparator();
         menu.addCommand(resourceCmds.getStepCommand());
      }

      this.expandPopupTarget(menu);
      this.collapsePopupTarget(menu);
      // Versioning entries need versioning on and a versioned resource; label and history
      // additionally need history support.
      if (!licensed && comp instanceof ExplorerTree && this.getVersioningManager().isVersioningEnabled() && resource != null && this.getVersioningManager().isVersioned(resource)) {
         boolean isVersionHistoryEnabled = this.getCommandManager2().getVersioningManager().isHistoryEnabled();
         NdDevVersioningCommandsBase versioningCmds = this.getCommandManager2().getVersioningCommands();
         menu.addSeparator();
         if (isVersionHistoryEnabled) {
            menu.addCommand(versioningCmds.getLabelCommand());
         }

         menu.addCommand(versioningCmds.getLockCommand());
         menu.addCommand(versioningCmds.getUndoCheckoutCommand());
         menu.addCommand(versioningCmds.getCheckinCommand());
         if (isVersionHistoryEnabled) {
            menu.addCommand(versioningCmds.getHistoryCommand());
         }

         menu.addCommand(versioningCmds.getCompareCommand());
      }

      // Template names are compared in order and the first match wins, picking which jump or close
      // command is added.
      if (resource instanceof NdDevRuleResource) {
         if (!isEditor) {
            NdDevRuleResource ruleResource = (NdDevRuleResource)resource;
            if (this.isRuleOfTemplate(ruleResource, "Decision Tree Template")) {
               menu.addSeparator();
               menu.addCommand(this.getSearchCommands().getJumpToNodeCommand());
            } else if (this.isRuleOfTemplate(ruleResource, "Decision Graph Template")) {
               menu.addSeparator();
               menu.addCommand(this.getStatusCommands().getCloseCommand());
            } else if (this.isRuleOfTemplate(ruleResource, "Decision Graph Template")) {
               menu.addSeparator();
               menu.addCommand(this.getDecTableCommands().getJumpToCellCommand());
            } else if (this.isRuleOfTemplate(ruleResource, "Decision Table Template")) {
               menu.addSeparator();
               menu.addCommand(this.getDecTableCommands().getJumpToCellCommand());
            }
         }
      }

      // The repository root gets no sync entry.
      if (!licensed && comp instanceof ExplorerTree && this.getRepositoryManager().isRepositoryAvailable()) {
         if (!(resource instanceof NdDevRepositoryRootResource)) {
            menu.addSeparator();
            // The sync command's state is updated before it is added, so the entry shows current
            // enablement.
            this.getRepositoryFileCommands().getSyncCommand().updateState();
            menu.addCommand(this.getRepositoryFileCommands().getSyncCommand());
         }
      }

      if (!licensed) {
         this.addPluginCommands(menu);
      }

      return menu;
   }

   @Override
   public void showPopupAt(CommandPopupMenu menu, Point point) {
      // Context entries come only for an enabled component; a disabled or missing one adds
      // nothing.
      Component comp = this.getComponent();
      if (comp != null && comp.isEnabled()) {
         menu.addCommands(this.getContextMenuCommands().getContextCommands(comp, point));
      }
   }

   @Override
   public void selectPopupTarget(CommandPopupMenu menu) {
      // The full edit entries are added here, since topProjectOnly is false.
      this.addEditableContainerCommands(menu, false);
   }

   private void addEditableContainerCommands(CommandPopupMenu menu, boolean topProjectOnly) {
      DevCommandSetBase editCommands = this.getRuleDesignCommands();
      Component comp = this.getComponent();
      Object object = this.getSelectionManager().getSelectedObject();
      // Nothing is added unless the target component is an enabled editable container.
      if (comp instanceof NdEditableContainer && comp.isEnabled()) {
         if (object instanceof NdDevResource) {
            boolean canCreate = true;
            // Inside a resource table, new objects are allowed only when the active editor edits
            // exactly NdDevProjectItemsTemplateResource (its class is compared, so subclasses do
            // not match) or an Innovator instance resource; with no active editor, creation stays
            // allowed.
            if (comp instanceof NdDevEditorResourceTable) {
               NdDevResourceEditor editor = this.getWindowManager().getActiveEditor();
               if (editor != null) {
                  NdDevResource res = editor.getEditedResource();
                  Class resClass = res.getClass();
                  if (resClass != NdDevProjectItemsTemplateResource.class && !(res instanceof NdDevInnovatorInstanceResource)) {
                     canCreate = false;
                  }
               }
            }

            // Project BOM resources never get the new command.
            if (object instanceof NdDevProjectResource.ProjectBomResource) {
               canCreate = false;
            }

            if (canCreate) {
               menu.addCommand(editCommands.getNewCommand());
            }
         }

         // External BOMs other than the project BOM get an edit-object-models entry, except in
         // embedded mode.
         if (object instanceof NdDevExternalBomResource && !(object instanceof NdDevProjectResource.ProjectBomResource) && !this.getBuilderContext().getBuilderArgs().isEmbedded()) {
            menu.addCommand(this.getClassImportCommands().getEditObjectModelsCommand());
         }

         // Rename, delete, copy and paste are skipped for a lone project row and for components
         // that supply their own edit commands.
         if (!topProjectOnly && (!(comp instanceof PopupCommandProvider) || !((PopupCommandProvider)comp).usingCustomEditCommands())) {
            menu.addCommand(editCommands.getRenameCommand());
            menu.addCommand(editCommands.getDeleteCommand());
            menu.addCommand(editCommands.getCopyCommand());
            menu.addCommand(editCommands.getPasteCommand());
         }

         if (object instanceof NdDevResource) {
            if (!topProjectOnly) {
               menu.addCommand(editCommands.getCutCommand());
            }

            if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
               if (comp instanceof NdDevProjectExplorer) {
                  menu.addCommand(this.getRomQueryCommands().getCompareWithCommand());
               }

               NdDevResource resource = (NdDevResource)object;
               NdRomEntry entry = resource.getRomEntry();
               // The open-release-source entry needs a released project and a ROM entry that is a
               // PROM entry but not a PROM directory.
               if (resource.getProject() != null && resource.getProject().isReleased() && entry instanceof NdPromEntry && !(entry instanceof NdPromDirectory)) {
                  menu.addSeparator();
                  menu.addCommand(this.getReleaseTrackingCommands().getOpenReleaseSourceCommand());
               }
            }
         }
      }

   }

   @Override
   public void lockPopupTarget(CommandPopupMenu menu) {
      // Localization settings appear only with the localization property on and an enabled editor
      // text field whose field is compile-only for the edited resource.
      if (NdSystemProperties.isLocalizationCommandsEnabled()) {
         Component comp = this.getComponent();
         if (comp != null && comp.isEnabled()) {
            if (comp instanceof NdDevEditorTextField) {
               boolean isCompileOnly = false;
               NdDevEditorTextField textField = (NdDevEditorTextField)comp;
               NdDevResourceField resField = textField.getResourceField2();
               if (resField instanceof NdDevTextResourceField) {
                  isCompileOnly = ((NdDevTextResourceField)resField).isCompileOnly(textField.getEditedResource2());
               }

               if (isCompileOnly) {
                  menu.addCommand(this.getLocalizationCommands().getLocalizationSettingsCommand());
               }
            }

         }
      }
   }

   @Override
   public void expandPopupTarget(CommandPopupMenu menu) {
      Component comp = this.getComponent();
      NdDevResource resource = this.getResource5();
      // Same fallback as buildPopupMenu: without a selected resource, the window manager's lookup
      // for the component is used.
      if (resource == null && comp != null) {
         resource = this.getWindowManager().findResourceFor(comp);
      }

      if (comp instanceof NdIDevProjectExplorer || comp instanceof BreakpointTreePanel || comp instanceof NdDevEditorResourceTable) {
         ResourceCommandsBase resourceCmds = this.getResourceCommands();
         if (resource != null && resourceCmds.canEdit(resource)) {
            menu.addSeparator();
            // In embedded mode, the explorer gives the tooltip entry for a single row and the
            // visible entry otherwise; outside embedded mode, the visible entry is always used.
            if (this.getBuilderContext().getBuilderArgs().isEmbedded()) {
               if (comp instanceof NdIDevProjectExplorer) {
                  if (((NdIDevProjectExplorer)comp).getRowCount() == 1) {
                     menu.addCommand(resourceCmds.getTooltipCommand());
                  } else {
                     menu.addCommand(resourceCmds.getVisibleCommand());
                  }
               }
            } else {
               menu.addCommand(resourceCmds.getVisibleCommand());
            }
         }

         // The help entry needs a resource that is unmodified and that the resource commands allow
         // to be deleted.
         if (resource != null && !resource.isModified() && resourceCmds.canDelete(resource)) {
            menu.addSeparator();
            menu.addCommand(resourceCmds.getHelpCommand());
         }
      }

   }

   @Override
   public void collapsePopupTarget(CommandPopupMenu menu) {
      Component comp = this.getComponent();
      NdDevResource resource = this.getResource5();
      // Size and order entries need one of these four components and a resolved resource; grouping
      // is left out in embedded mode.
      if ((comp instanceof NdIDevProjectExplorer || comp instanceof NdDevEditorResourceTable || comp instanceof BreakpointTreePanel || comp instanceof RuleSourceTextArea) && resource != null) {
         ResourceCommandsBase resourceCmds = this.getResourceCommands();
         menu.addSeparator();
         menu.addCommand(resourceCmds.getSizeCommand());
         menu.addCommand(resourceCmds.getOrderCommand());
         if (!this.getBuilderArgs().isEmbedded()) {
            menu.addCommand(resourceCmds.getGroupCommand());
         }

         // The color entry is limited to project resources in the full edition when applets are
         // not licensed.
         if (!NdAdvisorBuilderEnv.isAppletsLicensed() && this.getBuilderArgs().isFullEdition() && resource instanceof NdDevProjectResource) {
            menu.addSeparator();
            menu.addCommand(resourceCmds.getColorCommand());
         }
      }

      // An indexed property under an object resource gets a new collection-range command, built
      // afresh each time the menu is built.
      if (resource instanceof NdDevPropertyResource && ((NdDevPropertyResource)resource).isIndexed() && resource.getParentResource() instanceof NdDevObjectResource) {
         menu.addSeparator();
         menu.addCommand(new DebugStackTree.CollectionRangeCommand(this.getBuilderContext(), (NdDevPropertyResource)resource));
      }

      if (showProjectAnalyzerCommands && comp instanceof NdIDevProjectExplorer && resource != null) {
         NdDevRepositoryFileCommands fileCmds = this.getRepositoryFileCommands();
         menu.addSeparator();
         menu.addCommand(fileCmds.getOpenFileCommand());
         menu.addCommand(fileCmds.getSaveFileCommand());
      }

   }

   @Override
   public void refreshPopupTarget(CommandPopupMenu menu) {
      boolean isActiveComponent = false;
      Component activeComp = this.getSelectionManager().getFocusOwner();
      if (activeComp != null) {
         // Dock and close are skipped when the target component is an editable container.
         if (!(this.getComponent() instanceof NdEditableContainer)) {
            Dockable dockable = this.getCommandResult();
            // The focus counts as active when it lies inside the current dockable container, or
            // when it is a tab set that has an action tab.
            if (dockable != null && dockable instanceof Container && ((Container)dockable).isAncestorOf(activeComp)) {
               isActiveComponent = true;
            } else if (activeComp instanceof NdTabSet && ((NdTabSet)activeComp).getActionTab() != null) {
               isActiveComponent = true;
            }

            if (isActiveComponent) {
               NdDevWindowCommands windowCmds = this.getWindowCommands();
               menu.addCommand(windowCmds.getDockCommand());
               menu.addCommand(windowCmds.getCloseCommand());
            }

         }
      }
   }

   public void addTabSetCommands(CommandPopupMenu menu, NdDevResource resource) {
      Component activeComp = this.getSelectionManager().getFocusOwner();
      NdDevResourceEditor editor;
      // Only a focused tab set adds anything here; the editor behind the action tab's component
      // replaces the passed resource when one is found.
      if (activeComp instanceof NdTabSet) {
         NdTab tab = ((NdTabSet)activeComp).getActionTab();
         Component tabComponent = ((NdTabSet)activeComp).getTabComponent(tab);
         editor = this.getWindowManager().getDockingContext().getDockingRoot().getEditorFor(tabComponent);
         if (editor != null) {
            resource = editor.getEditedResource();
         }

         NdDevResource parent = null;
         if (resource != null) {
            parent = resource.getStorageContainer();
         }

         boolean isRootResource = false;
         // A resource that is its own storage container is a root, so it gets no edit-parent
         // entry.
         if (parent != null && parent.equals(resource)) {
            isRootResource = true;
         }

         // Both an action tab and a resource are needed before any tab entries are added.
         if (tab != null && resource != null) {
            if (!isRootResource) {
               menu.addCommand(this.getRuleDesignCommands().getEditParentCommand());
            }

            this.addFileCommands(menu);
            if (!NdAdvisorBuilderEnv.isAppletsLicensed() && this.getVersioningManager().isVersioningEnabled()) {
               NdDevVersioningCommandsBase versioningCmds = this.getCommandManager2().getVersioningCommands();
               menu.addSeparator();
               menu.addCommand(versioningCmds.getLockCommand());
               menu.addCommand(versioningCmds.getUndoCheckoutCommand());
               menu.addCommand(versioningCmds.getCheckinCommand());
            }
         }

      }
   }

   public void addFileCommands(CommandPopupMenu menu) {
      // Adds a separator, then the create-file and rename-file entries.
      NdDevRepositoryFileCommands fileCmds = this.getRepositoryFileCommands();
      menu.addSeparator();
      menu.addCommand(fileCmds.getCreateFileCommand());
      menu.addCommand(fileCmds.getRenameFileCommand());
   }

   @Override
   public void openPopupAt(CommandPopupMenu menu, Point point) {
      PopupCommandProvider provider = null;
      // Starts from the focus owner itself, not from getComponent, and uses the first
      // PopupCommandProvider found walking up.
      Component comp = this.getSelectionManager().getFocusOwner();

      while(comp != null) {
         if (comp instanceof PopupCommandProvider) {
            provider = (PopupCommandProvider)comp;
            break;
         }

         comp = comp.getParent();
      }

      if (provider != null) {
         provider.addPopupCommands(menu, point);
      }

   }

   public void addPluginCommands(CommandPopupMenu menu) {
      Component component = this.getComponent();
      NdDevResource resource = this.getResource5();
      // Plugins receive the same component and resolved resource the rest of the menu was built
      // for.
      this.getPluginSupport().addPluginPopupCommands(menu, component, resource);
   }

   @Override
   public void drawComponentAt(Component component, int x, int y) {
      // No popup is shown while a session is busy.
      if (!this.getSessionManager2().isBusy()) {
         Point point = new Point(x, y);
         boolean focusChanged = component != this.getSelectionManager().getFocusOwner();
         // Clicking a component other than the focus owner selects it first; decision-table header
         // tables are not selected, and only in that case does focusChanged stay true.
         if (focusChanged && !(component instanceof NdDecTableHeaderTable)) {
            this.getSelectionManager().selectComponent(component);
            focusChanged = false;
         }

         // A component that is not showing gets no menu at all.
         if (component.isShowing()) {
            CommandPopupMenu menu = this.buildPopupMenu(point);
            // Refreshes the command states after the menu is built, for the header-table case
            // where the focus did not move.
            if (focusChanged) {
               this.refreshCommands();
            }

            Component[] components = menu.getComponents();

            // Every command menu item has its command state updated and its display refreshed, so
            // the menu shows current enablement when it opens.
            for(int i = 0; i < components.length; ++i) {
               Component child = components[i];
               if (child instanceof CommandMenuItem) {
                  CommandMenuItem menuItem = (CommandMenuItem)child;
                  CommandItem command = menuItem.getCommand();
                  if (command instanceof CommandStateListener) {
                     CommandStateListener listener = (CommandStateListener)command;
                     listener.updateState();
                  }

                  menuItem.refreshState();
               }
            }

            this.getResourceChangeManager().showPopupMenu(menu, component, point);
         }

      }
   }

   @Override
   public void dispose() {
      // Empties only the listener registry; cached command sets are kept.
      this.commands.removeAllElements();
   }

   private boolean isRepositoryFolderDeleted(NdDevRepositoryFolderResource resource) {
      // The repository root is never reported deleted.
      if (resource instanceof NdDevRepositoryRootResource) {
         return false;
      } else {
         NdRomEntry entry = null;

         try {
            // A folder with no repository entry counts as deleted, as does one with no version
            // results or one marked globally deleted.
            if (NdRepositorySupport.lookupEntry(resource.getDirectory().getWorkspace(), resource.getAbsoluteLocation()) == null) {
               return true;
            } else {
               NdRepositoryVersionResultSet revisions = this.getBuilderContext().getVersioning().getEntryVersions(resource.getRomEntry());
               if (revisions == null) {
                  return true;
               } else if (!revisions.isGloballyDeleted()) {
                  return false;
               }

               return true;
            }
         } catch (NdRepositoryException e) {
            this.showException(e);
            return false;
         }
      }
   }

   /**
    * Marker interface: executeCommand checks the parent folder before running commands of this
    * type.
    */
   public interface NewBuilderObjectCommand extends NdCommand {
   }

   /**
    * Marker interface: executeCommand starts validation first and runs commands of this type on a
    * later event-queue turn.
    */
   public interface ValidatingCommand extends NdCommand {
   }

   /**
    * Marker interface: commands of this type may run while a session is busy.
    */
   public interface SessionInterruptCommand extends NdCommand {
   }
}
