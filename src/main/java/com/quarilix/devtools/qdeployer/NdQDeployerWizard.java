/*
 * Builds a deployment wizard: it creates the pages, chooses the object to edit, and routes between
 * pages based on settings in the deployer details. Subclasses must supply the intro page, the
 * service config page and the details conversion. The other pages have default factories, and the
 * deployment environment factory returns null. setIdeContext creates and registers the pages, so
 * it must run before any navigation. nextPage and previousPage override the base order around the
 * deployment code page, the environment page, the deployment manager pages, the remote debug page
 * and the summary. They choose by page identity, by whether the environment page exists, and by
 * the details' usesDManagerConfig, canEditDManagerConfig and usesRDebugConfig. The
 * get...FromObject helpers each return the first intermediate argument of the requested type.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

public abstract class NdQDeployerWizard extends NdQDeployerBaseWizard implements NdQDeployerConstants {
	/**
	 * Navigation compares getCurrentPage() against these fields by reference, so a page's factory
	 * result must be the object passed to addPage.
	 */
	private NdQDeployerWizardPage introPage;

	private NdQDeployerWizardPage serviceConfigPage;

	private NdQDeployerWizardPage advancedConfigPage;
	
	private NdQDeployerWizardPage deploymentEnvironmentPage;

	private NdQDeployerWizardPage deploymentCodePage;
	
	private NdQDeployerWizardPage dManagerAddPage;

	private NdQDeployerWizardPage dManagerConfigPage;
	
	private NdQDeployerWizardPage rDebugPage;
	
	private NdQDeployerWizardPage summaryPage;

	private NdQDeployerWizardPage completionPage;
	
	private Frame fakeFrame;
	
	protected NdQDeployerWizard() {
		super();
	}

	protected abstract NdQDeployerWizardPage createIntroPage();

	protected abstract NdQDeployerWizardPage createServiceConfigPage();
	
	protected NdQDeployerWizardPage createAdvancedConfigPage() {
		return new NdQDeployerAdvancedConfigPage(this);
	}

	/**
	 * Returns null by default, so the environment page is left out and navigation goes straight to
	 * the deployment manager, debug or summary pages.
	 */
	protected NdQDeployerWizardPage createDeploymentEnvironmentPage() {
		return null;
	}

	protected NdQDeployerWizardPage createDeploymentCodePage() {
		return new NdQDeployerDeploymentCodePage(this);
	}
	
	protected NdQDeployerWizardPage createDManagerAddPage() {
		return new NdQDeployerDManagerAddPage(this);
	}
	
	protected NdQDeployerWizardPage createDManagerConfigPage() {
		return new NdQDeployerDManagerConfigPage(this);
	}
	
	protected NdQDeployerWizardPage createSummaryPage() {
		return new NdQDeployerSummaryPage(this);
	}

	protected NdQDeployerWizardPage createCompletionPage() {
		return new NdQDeployerCompletionPage(this);
	}
	
	protected NdQDeployerWizardPage createRDebugPage() {
		return new NdQDeployerRDebugConfigPage(this);
	}
	
	
	/**
	 * Created on first use and then reused: a frame at 0,0 sized to the full screen, used by
	 * finish as the error dialog's parent.
	 */
	protected Frame getFakeFrame() {
		if (fakeFrame == null) {
			fakeFrame = new Frame();
			fakeFrame.setLocation(0, 0);		// top left corner of physical screen
			Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
			fakeFrame.setSize(s.width, s.height);
		}
		return fakeFrame;
	}
	
	/**
	 * Returns the first NdTemplateManager among the intermediate arguments, or null when there is
	 * none or the object is not an NdQDeployerEditedObject. The helpers below work the same way
	 * for their own types.
	 */
	protected NdTemplateManager getTempateManagerFromObject(Object editedObject) {
		NdTemplateManager templateManager = null;
		if (editedObject instanceof NdQDeployerEditedObject) {
			Object[] args = ((NdQDeployerEditedObject) editedObject).getIntermediateArgs();
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof NdTemplateManager) {
					templateManager = (NdTemplateManager) args[i];
					break;
				}
			}
		}
		
		return templateManager;
	}

	protected NdPromRulesProject getProjectFromObject(Object editedObject) {
		NdPromRulesProject project = null;
		if (editedObject instanceof NdQDeployerEditedObject) {
			Object[] args = ((NdQDeployerEditedObject) editedObject).getIntermediateArgs();
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof NdPromRulesProject) {
					project = (NdPromRulesProject) args[i];
					break;
				}
			}
		}
		
		return project;
	}

	protected NdRepositoryConnection getRepositoryConnectionFromObject(Object editedObject) {
		NdRepositoryConnection repCxn = null;
		if (editedObject instanceof NdQDeployerEditedObject) {
			Object[] args = ((NdQDeployerEditedObject) editedObject).getIntermediateArgs();
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof NdRepositoryConnection) {
					repCxn = (NdRepositoryConnection) args[i];
					break;
				}
			}
		}
		
		return repCxn;
	}

	protected NdRomSchemaSupport getSchemaSupportFromObject(Object editedObject) {
		NdRomSchemaSupport specifiedSchemaSupport = null;
		if (editedObject instanceof NdQDeployerEditedObject) {
			Object[] args = ((NdQDeployerEditedObject) editedObject).getIntermediateArgs();
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof NdRomSchemaSupport) {
					specifiedSchemaSupport = (NdRomSchemaSupport) args[i];
					break;
				}
			}
		}
		return specifiedSchemaSupport;
	}
	
	/**
	 * Later String arguments are ignored; only the first String found is returned.
	 */
	protected String getStringFromObject(Object editedObject) {
		String str = null;
		if (editedObject instanceof NdQDeployerEditedObject) {
			Object[] args = ((NdQDeployerEditedObject) editedObject).getIntermediateArgs();
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof String) {
					str = (String) args[i];
					break;
				}
			}
		}
		
		return str;
	}
	
	protected abstract NdQDeployerDetails
		getDeployerDetailsFromIntermediateObject(Object obj) throws NdRomException;

	@Override
	public void setIdeContext(NdAdvisorIdeContext ideContext) {
		super.setIdeContext(ideContext);

		// Pages are handed to addPage in wizard order, intro first and completion last.
		// Null pages are skipped, but the intro page is not checked for null.
		setAllowCancel(false);

		introPage = createIntroPage();
		serviceConfigPage = createServiceConfigPage();
		advancedConfigPage = createAdvancedConfigPage();
		deploymentCodePage = createDeploymentCodePage();
		deploymentEnvironmentPage = createDeploymentEnvironmentPage();
		dManagerAddPage = createDManagerAddPage();
		dManagerConfigPage = createDManagerConfigPage();
		rDebugPage = createRDebugPage();
		summaryPage = createSummaryPage();
		completionPage = createCompletionPage();
		addPage(introPage);
		if (serviceConfigPage != null) {
			addPage(serviceConfigPage);
		}
		if (advancedConfigPage != null) {
			addPage(advancedConfigPage);
		}
		
		if (deploymentCodePage != null) {
			addPage(deploymentCodePage);
		}
		if (deploymentEnvironmentPage != null) {
			addPage(deploymentEnvironmentPage);
		}
		
		if (dManagerAddPage != null) {
			addPage(dManagerAddPage);
		}
		if (dManagerConfigPage != null) {
			addPage(dManagerConfigPage);
		}
		if (rDebugPage != null) {
			addPage(rDebugPage);
		}
		if (summaryPage != null) {
			addPage(summaryPage);
		}
		if (completionPage != null) {
			addPage(completionPage);
		}
	}

	@Override
	public void setObject(Object object) {
		try {
			// If the subclass returns null details, the original object is edited as is. A
			// repository error is rethrown unchecked.
			Object deployer = getDeployerDetailsFromIntermediateObject(object);
			if (deployer == null) {
				deployer = object;
			}
			super.setObject(deployer);
		} catch (NdRomException e) {
			throw new NdWrappedRuntimeException(e);
		}
	}

	@Override
	public void nextPage() {
		NdQDeployerDetails details = (NdQDeployerDetails) getEditedObject();

		// Handle forks manually.
		if (getCurrentPage() == advancedConfigPage) {
			showPage(deploymentCodePage);
		} else if (getCurrentPage() == deploymentCodePage) {
			if (deploymentEnvironmentPage != null) {
				showPage(deploymentEnvironmentPage);
			} else if (details != null && details.usesDManagerConfig()) {
				if (details.canEditDManagerConfig()) {
					showPage(dManagerAddPage);
				} else {
					showPage(dManagerConfigPage);
				}
			} else if (details != null && details.usesRDebugConfig()) {
				showPage(rDebugPage);
			} else {
				showPage(summaryPage);
			}
		} else if (getCurrentPage() == deploymentEnvironmentPage && deploymentEnvironmentPage != null) {
			if (details != null && details.usesDManagerConfig()) {
				if (details.canEditDManagerConfig()) {
					showPage(dManagerAddPage);
				} else {
					showPage(dManagerConfigPage);
				}
			} else if (details != null && details.usesRDebugConfig()) {
				showPage(rDebugPage);
			} else {
				showPage(summaryPage);
			}
		} else if (getCurrentPage() == dManagerAddPage) {
			String fileName = ((NdQDeployerDManagerAddPage) dManagerAddPage).getDManagerFileName();
			// The config page is shown only after a deployment manager file name has been entered.
			// With an empty or null name, that page is skipped.
			if (fileName != null && fileName.length() > 0) {
				showPage(dManagerConfigPage);
			} else {
				if (details != null && details.usesRDebugConfig()) {
					showPage(rDebugPage);
				} else {
					showPage(summaryPage);
				}
			}
		} else if (getCurrentPage() == dManagerConfigPage) {
			if (details != null && details.usesRDebugConfig()) {
				showPage(rDebugPage);
			} else {
				showPage(summaryPage);
			}
		} else if (getCurrentPage() == rDebugPage) {
			showPage(summaryPage);
		} else {
			// Any other page, such as the intro or service config page, moves to the next page in
			// addPage order.
			super.nextPage();
		}
	}
	
	@Override
	public void previousPage() {
		NdQDeployerDetails details = (NdQDeployerDetails) getEditedObject();

		// Handle forks.
		if (getCurrentPage() == deploymentCodePage) {
			showPage(advancedConfigPage);
		} else if (getCurrentPage() == deploymentEnvironmentPage && deploymentEnvironmentPage != null) {
			showPage(deploymentCodePage);
		} else if (getCurrentPage() == dManagerAddPage) {
			if (deploymentEnvironmentPage != null) {
				showPage(deploymentEnvironmentPage);
			} else {
				showPage(deploymentCodePage);
			}
		} else if (getCurrentPage() == rDebugPage) {
			// Going back from the debug page prefers the config page when a deployment manager
			// config exists, then the add page when the config can be edited, then the environment
			// or code page.
			if (details.usesDManagerConfig() && details.getDeploymentManagerConfig() != null) {
				showPage(dManagerConfigPage);
			} else if (details.usesDManagerConfig() && details.canEditDManagerConfig()) {
				showPage(dManagerAddPage);
			} else {
				if (deploymentEnvironmentPage != null) {
					showPage(deploymentEnvironmentPage);
				} else {
					showPage(deploymentCodePage);
				}
			}
		} else if (getCurrentPage() == dManagerConfigPage) {
			if (details != null && details.canEditDManagerConfig()) {
				showPage(dManagerAddPage);
			} else {
				if (deploymentEnvironmentPage != null) {
					showPage(deploymentEnvironmentPage);
				} else {
					showPage(deploymentCodePage);
				}
			}
		} else if (getCurrentPage() == summaryPage) {
			// On the summary page with null details, no page is shown.
			if (details != null) {
				if (details.usesRDebugConfig()) {
					showPage(rDebugPage);
				} else if (details.usesDManagerConfig()) {
					if (details.getDeploymentManagerConfig() != null) {
						showPage(dManagerConfigPage);
					} else if (details.canEditDManagerConfig()) {
						showPage(dManagerAddPage);
					} else {
						if (deploymentEnvironmentPage != null) {
							showPage(deploymentEnvironmentPage);
						} else {
							showPage(deploymentCodePage);
						}
					}
				} else {
					if (deploymentEnvironmentPage != null) {
						showPage(deploymentEnvironmentPage);
					} else {
						showPage(deploymentCodePage);
					}
				}
			}
		} else {
			super.previousPage();
		}
	}

	@Override
	public void finish() {
		// Details finish runs only when the wizard is not on the completion page. Errors are
		// reported over the full-screen frame and are not passed on.
		if (getCurrentPage() != completionPage) {
			try {
				((NdQDeployerDetails) getEditedObject()).finish();
			} catch (NdServerException e) {
				getBuilderContext().getErrorReporter().showErrorInFrame(e, getFakeFrame());
			}
		}
	}
}
