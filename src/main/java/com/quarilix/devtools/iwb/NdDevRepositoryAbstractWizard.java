package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.wizards.ItemFilter;
import com.quarilix.devtools.wizards.WizardItem;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomException;

/**
 * Base for repository wizards that filter their own items through accept. setFinishOnlyAtEnd(true)
 * restricts finishing to the end of the wizard.
 */
public abstract class NdDevRepositoryAbstractWizard extends ReplaceableWizard implements ItemFilter
{
	
	protected static final String CONNECTIONS = "Connections";
	protected static final String CONNECTION_TEMPLATES = "Connection Templates";
	protected static final String CONFIGURATIONS = "Configurations";
	protected static final String CONFIGURATION_TEMPLATES = "Configuration Templates";
	
	private NdAdvisorBuilderContext builderContext;

	public NdDevRepositoryAbstractWizard( NdAdvisorBuilderContext builderContext )
	{
		this.builderContext = builderContext;

		setFinishOnlyAtEnd( true );
	}

	@Override
	public abstract boolean accept(WizardItem item);
	/**
	 * The items a selection page lists besides the instances; none unless a wizard adds some.
	 */
	protected Object[] getSelectedItems(WizardItem item) {
		return null;
	}
	
	/**
	 * The templates an instance creation page offers, as Strings; none unless a wizard lists some.
	 */
	protected Object[] listTemplates(NdDevInstanceCreationWizardPage page) {
		return new Object[0];
	}

	protected abstract String[] getInstanceNames( NdDevInstanceSelectionWizardPage page );
	/** The folder of the templates the page offers. */
	protected abstract String getLocationName( NdDevInstanceSelectionWizardPage page);
	/** The folder of the instances the page lists. */
	protected abstract String getRootResourceId( NdDevInstanceSelectionWizardPage page);

	@Override
	public NdAdvisorBuilderContext getBuilderContext() {
		return builderContext;
	}

    /**
     * Resolves a resource either by its name within the given type folder or by its full location.
     * @throws NdRomException
     */
	static public NdDevResource resolveResource( final NdAdvisorBuilderContext builderContext, final String nameOrLocation, final String typeName )
		throws NdRomException
    {
		// The project comes from the parent context's project manager, not from this wizard's
		// context.
		final NdDevProjectResource projectResource = builderContext.getParentContext().getProjectManager().getProjectResource();
		// Any "/" marks a full location. A bare name is looked up as a child of the project
		// resource whose id is typeName.
		if (nameOrLocation.indexOf( "/") == -1) {
			// Instance is specified by a name only
			return projectResource.getResourceById( typeName ).getResourceById( nameOrLocation );
		} else {
			// Instance is specified by full location, e.g., '/projects/sample/processes/Process1'
			return projectResource.findResourceByLocation( NdLocationFactory.createLocation( nameOrLocation ) );
		}
    }
}
