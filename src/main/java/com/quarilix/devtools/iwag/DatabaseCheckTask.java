/*
 * Timer task that asks the launcher whether the database runs and, if it does not, runs the
 * start-database command through the wizard's command manager. The wizard schedules it once, 30
 * seconds after a successful deploy.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.rmaserver.security.admin.NdDBLauncherFactory;

import java.util.TimerTask;

/** Starts the database if it is not running. */
class DatabaseCheckTask extends TimerTask {
    final NdWebAppGeneratorWizard wizard;

    DatabaseCheckTask(NdWebAppGeneratorWizard wizard) {
      this.wizard = wizard;
    }

    @Override
    public void run() {

      if (!NdDBLauncherFactory.launchDB().isDBRunning()) {
          ((DevToolsAdvisorBuilder)wizard.getBuilderContext().getCommandManager()).
              getWebAppGeneratorCommands().startDbCommand(false).executeCommand();
      }
    }


  }
