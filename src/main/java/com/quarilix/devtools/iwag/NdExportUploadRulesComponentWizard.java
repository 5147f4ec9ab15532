package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.rules.SourceError;
import com.quarilix.rmad.NdExportUploadRulesInputValidator;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidator;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.awt.Dimension;

/**
 * Wizard to export the upload rules of a component, either to a zip file or to the analytic cloud.
 *
 */
public class NdExportUploadRulesComponentWizard extends ReplaceableWizard implements NdGenerationConstants {
	private static final int PREFERRED_WIDTH = 500;
	private static final int PREFERRED_HEIGHT = 350;

	private NdDeploymentPageBase deploymentPage;
	private NdExportToFACConnectionPage connectionPage;
	private NdExportToFACProjectSelectionPage projectSelectionPage;
	
	private NdExportUploadRulesInputValidator inputValidator;

	/**
	 * Constructor for NdExportUploadRulesComponentWizard.
	 * @param builderContext The NdAdvisorBuilderContext the wizard is run under
	 */
	public NdExportUploadRulesComponentWizard( NdAdvisorBuilderContext builderContext ) {
		super( builderContext );

		// Create the wizard's context.
		NdGenerationSettings settings = new NdGenerationSettings( getBuilderContext() );
		// The pages and finish cast the wizard's object to NdExportToFACContext, so it must stay
		// that type.
		setObject( new NdExportToFACContext ( builderContext, settings ) );
		setFinishOnlyAtEnd( true );
		setAllowCancel( false );

		// Create the pages.
		deploymentPage = new NdExportUploadRulesDeploymentPage( getBuilderContext(), this );
		connectionPage = new NdExportToFACConnectionPage( getBuilderContext(), this );
		projectSelectionPage = new NdExportToFACProjectSelectionPage( getBuilderContext(), this );

		addPage( deploymentPage );
		addPage( connectionPage );
		addPage( projectSelectionPage );	
		
		setHelpButtonVisible( true );
	}

	/**
	 * Reports an internal error to the console view.
	 * @param e The exception giving details of the problem
	 */
	private void reportError( Exception e ) {
		String message = NdWrappedExceptionSupport.getMessage( e );
		String stackTrace = NdWrappedExceptionSupport.getStackTrace( e );

		SourceError
				sourceError = new SourceError( message, stackTrace, null );
		getBuilderContext().getConsoleManager().showMessage( sourceError );

		// The console always gets the error. Standard error gets a copy only in debug mode, and
		// the stack trace is printed only when one exists.
		if ( NdSystemProperties.isDebugModeEnabled() ) {
			System.err.println( "\n" + message );
			if ( stackTrace != null ) System.err.println( stackTrace );
		}
	}

	/**
	 * Returns the unique name for this test
	 * @return The test name
	 */
	public String getTestName() {
		return "Export Upload Rules Wizard";
	}

	/**
	 * Returns the wizard's preferred size
	 * @return The preferred size of the wizard
	 */
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Each dimension only grows to the minimum. For example, a base size of 420x300 becomes
		// 500x350, while 600x400 is kept as is.
		size.width = Math.max( size.width, PREFERRED_WIDTH );
		size.height = Math.max( size.height, PREFERRED_HEIGHT );
		return size;
	}

	/**
	 * Finishes the wizard.
	 * 
	 */
	public void finish() {
		NdExportToFACContext context = ( NdExportToFACContext ) getEditedObject();

		try {
			// beginLog is paired with endLog in the finally block, so the log is closed even if
			// super.finish throws.
			getBuilderContext().getLogManager().beginLog();

			try {
				context.execute();
			}
			catch( Exception e ) {
				// A failed export is reported and swallowed, so super.finish still runs and the
				// wizard closes.
				reportError( e );
			}

			super.finish();
		}
		finally {
			getBuilderContext().getLogManager().endLog();
		}
	}

	
	/**
	 * Returns the input validator used by the wizard pages.
	 * @return The input validator
	 * 
	 */
	public NdWebProjectGeneratorInputValidator getWebProjectGeneratorInputValidator() {
		// The validator is created lazily on first request, and every page then shares the one
		// instance.
		if ( inputValidator == null ) {
			inputValidator = new NdExportUploadRulesInputValidator();
		}

		return inputValidator;
	}	
	
    /**
	 * Moves to the next page. 
	 * 
	 */
	public void nextPage() {
		super.nextPage();
	}


}
