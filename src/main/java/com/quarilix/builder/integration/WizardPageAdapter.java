package com.quarilix.builder.integration;

import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.ide.integration.NdIdeWizard;
import com.quarilix.ide.integration.NdIdeWizardPageComponent;

import java.awt.Component;

/**
 * The <code>WizardPageAdapter</code> adapts the ndAdvisor wizard page to
 * a Studio wizard page.
 * 
 *
 */
public class WizardPageAdapter implements NdIdeWizardPageComponent
{
    private final NdIdeWizard wizard;
    private final WizardPage page;

    /**
     * Constructor.
     *
     * @param wizard NdIdeWizard object
     * @param page WizardPage object
     */
    WizardPageAdapter(NdIdeWizard wizard, WizardPage page)
    {
        // The wizard back reference is returned unchanged by getWizard.
        this.wizard = wizard;
        this.page = page;
    }

    /**
     * Returns the adapted page.
     *
     * @return ndAdvisor WizardPage object
     */
    WizardPage getPage()
    {
        return page;
    }

    // accessors
    /**
     * Returns the UI component for the body of the page.
     *
     * @return UI component
     */
    public Component getMainPanel()
    {
        // The page body is handed over as the main panel and is not wrapped.
        return page.getBody();
    }

    /**
     * Returns the page title.
     *
     * @return Page title
     */
    public String getTitle()
    {
        return page.getTitle();
    }

    /**
     * Returns the image name to be displayed on the page.
     *
     * @return Image name
     */
    public String getTitleImageName()
    {
        // Always null: no title image is supplied.
        return null;
    }

    /**
     * Returns the page heading.
     *
     * @return Page heading/help topic
     */
    public String getPageHeading()
    {
        // The heading shows the page's help topic, not its title.
        return page.getHelpTopic();
    }

    /**
     * Returns the page description.
     *
     * @return Page description
     */
    public String getPageDescription()
    {
        return page.getDescription();
    }

    /**
     * Returns the page name.
     *
     * @return Page name
     */
    public String getName()
    {
        // The name is the page's class name, so two pages of the same class share a name.
        return page.getClass().getName();
    }

    /**
     * Returns the wizard associated with this page.
     *
     * @return Wizard object for the page
     */
    public NdIdeWizard getWizard()
    {
        return wizard;
    }

    /**
     * Returns the help context ID associated with this page.
     *
     * @return Help context ID
     */
    public String getHelpContextId()
    {
        return null;
    }

    // methods
    /**
     *  Notifies the page that the integration context was updated.
     */
    public void notifyIntegrationContextUpdated(NdIdeIntegrationContext context)
    {
        // Only onLeave is called on the page; the context argument is not used.
        page.onLeave();
    }
}
