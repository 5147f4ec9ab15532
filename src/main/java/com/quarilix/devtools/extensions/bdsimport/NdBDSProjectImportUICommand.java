/*
 * UI command that runs a BDS import against the active project: executeCommand calls execute,
 * which delegates to a private ImportSupportImpl. That helper wraps the work in a log-manager
 * operation, creates the migration class by reflection and passes itself to it as the support
 * callback. When the migration asks for PMML models, the helper reads them through a PMML
 * functional source and feeds a valid source into an SRL sink.
 */
package com.quarilix.devtools.extensions.bdsimport;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.commands.NdExtensionsCommand;
import com.quarilix.devtools.extensions.commands.NdExtensionsUICommand;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSinkFactory;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLFunctionalSource;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLFunctionalSourceFactory;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdBDSProjectImportUICommand extends NdExtensionsUICommand {
	private static class ImportSupportImpl implements NdBDSProjectImportSupport {
		ImportSupportImpl(NdAdvisorBuilderContext context) {
			this.context = context;
		}

		/**
		 * Steps run as import, validity check, then sink processing; terminate is called only when
		 * the source is valid, and any exception is rethrown wrapped in NdWrappedRuntimeException.
		 */
		public void importPMMLModels(String[] models) {
			try {
				NdRuleExchangerFunctionalSinkFactory sinkFact = new NdAdvisorBuilderSrlSinkFactory(context);
				NdMB4PAPMMLFunctionalSource source = (NdMB4PAPMMLFunctionalSource) new NdMB4PAPMMLFunctionalSourceFactory(context, null).newRuleExchangerFunctionalSource(context);
				Object frameParent = null;
				source.importFilesWithoutWizard(context, models);
				if (source.isValid(context)) {
					sinkFact.newRuleExchangerFunctionalSink(context).processFunctionalSource(source);
					source.terminate(context);
				}
			} catch (Exception ex) {
				throw new NdWrappedRuntimeException(ex);
			}
		}

		/**
		 * Loads the BDS migration class by name and imports into the current project.
		 */
		public void importBdsProject() {
			try {
				// Paired with endOperation in the finally block, so the operation is closed even
				// when loading the class or the import fails.
				context.getLogManager().beginOperation();
				NdDevProjectResource devRsrcProject = context.getProjectManager().getActiveProject();
				// With no active project, nothing is imported and the method returns without
				// error.
				if (devRsrcProject != null) {
					// The class is looked up by name at run time, so it must be on the classpath
					// with an accessible no-arg constructor; the reflective failures are wrapped
					// below, while a failed cast or an unchecked exception from the importer
					// propagates as is.
					NdBDSProjectImport importer = (NdBDSProjectImport) Class.forName("com.quarilix.devtools.extensions.bdsimport.NdBDSMigration").newInstance();
					importer.importBDSProjectIntoBlazeProject(devRsrcProject.getPromProject(), this);
				}
			} catch (ClassNotFoundException ex) {
				throw new NdWrappedRuntimeException(ex);
			} catch (IllegalAccessException ex) {
				throw new NdWrappedRuntimeException(ex);
			} catch (InstantiationException ex) {
				throw new NdWrappedRuntimeException(ex);
			} finally {
				context.getLogManager().endOperation();
			}
		}

		private NdAdvisorBuilderContext context;
	}

	public NdBDSProjectImportUICommand(NdExtensionsCommand extensionsCommand, NdAdvisorBuilderContext context) {
		super(extensionsCommand, context);
		// Each command owns one helper, bound to the context given at construction.
		importSupport = new ImportSupportImpl(context);
	}

	public void executeCommand() {
		execute();
	}

	public void execute() {
		importSupport.importBdsProject();
	}

	private ImportSupportImpl importSupport;
}
