package com.quarilix.builder.integration;

import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.wizards.WizardStep;
import com.quarilix.ide.NdIdeWizardStateChangedEventListener;
import com.quarilix.ide.integration.NdIdeWizard;
import com.quarilix.ide.integration.NdIdeWizardPageComponent;
import com.quarilix.ui.util.NdUtil;

/**
 * The <code>WizardAdapter</code> adapts the ndAdvisor wizard to
 * a Studio wizard.
 * 
 *
 */
public class WizardAdapter implements NdIdeWizard
{
    private final ReplaceableWizard wizard;
    /**
     * Adapters are kept in the same order as the pages given to the constructor.
     */
    private final WizardPageAdapter[] pages;
    private final String title;

    /**
     * Constructor.
     *
     * @param wizard ReplaceableWizard object to wrap
     * @param wizardpages Array of WizardPage objects
     * @param title Title of the wizard
     */
    WizardAdapter(ReplaceableWizard wizard, WizardPage[] wizardpages, String title)
    {
        this.wizard = wizard;
        pages = new WizardPageAdapter[wizardpages.length];
        this.title = title;

        for ( int i = 0; i < wizardpages.length; ++i )
        {
            // Each adapter holds a back reference to this wizard for getWizard.
            pages[i] = new WizardPageAdapter(this, wizardpages[i]);
        }

        // need to display first page when wizard is created
        this.wizard.getModel().setCurrentIndex(0, false);
    }

    // accessors
    /**
     * Returns the adapted wizard.
     *
     * @return Adapted ndAdvisor wizard object
     */
    public ReplaceableWizard getWizard()
    {
        return wizard;
    }

    /**
     * Returns title of the wizard.
     *
     * @return Title of the wizard
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Returns an array of all wizard page adapters.
     *
     * @return Array of <code>NdIdeWizardPageComponent</code>
     */
    public NdIdeWizardPageComponent[] getAllPages()
    {
        return pages;
    }

    /**
     * Steps are matched by reference, not equals; returns null when no adapter wraps the step.
     */
    private WizardPageAdapter findPage(WizardStep step)
    {
        WizardPageAdapter page = null;

        for ( int i = 0; i < pages.length; ++i )
        {
            if ( pages[i].getPage() == step )
            {
                page = pages[i];
                break;
            }
        }

        return page;
    }

    /**
     * Returns the next page for the wizard.
     *
     * @return Next wizard page
     */
    public NdIdeWizardPageComponent getNextPage()
    {
        WizardPageAdapter page = null;

        // A disabled Next button means no next page, even when a later step exists in the model.
        if ( wizard.getNextButton().isEnabled() )
        {
            int index = wizard.getModel().getCurrentIndex() + 1;
            // One past the current index; a null step or one without an adapter gives null.
            WizardStep step = wizard.getModel().getStep(index);

            if ( step != null )
            {
                page = findPage(step);
            }
        }

        return page;
    }

    /**
     * Returns the previous page for the wizard.
     *
     * @return Previous wizard page
     */
    public NdIdeWizardPageComponent getPreviousPage()
    {
        WizardPageAdapter page = null;

        // Mirrors getNextPage: a disabled Back button gives null without reading the model.
        if ( wizard.getBackButton().isEnabled() )
        {
            int index = wizard.getModel().getCurrentIndex() - 1;
            WizardStep step = wizard.getModel().getStep(index);

            if ( step != null )
            {
                page = findPage(step);
            }
        }

        return page;
    }

    /**
     * Returns the first wizard page.
     *
     * @return First wizard page
     */
    public NdIdeWizardPageComponent getFirstPage()
    {
        // Null when the model has no step 0 or when step 0 has no adapter.
        WizardStep step = wizard.getModel().getStep(0);

        if ( step != null )
        {
            return findPage(step);
        }

        return null;
    }

    /**
     * Returns the last wizard page.
     *
     * @return Last wizard page
     */
    public NdIdeWizardPageComponent getLastPage()
    {
        WizardPageAdapter page = null;

        int count = wizard.getModel().getStepCount();

        // With an empty model there is no last index, so the result stays null.
        if ( count > 0 )
        {
            WizardStep step = wizard.getModel().getStep(count - 1);

            if ( step != null )
            {
                page = findPage(step);
            }
        }

        return page;
    }

    /**
     * Advances to the next page of the wizard.
     */
    public void nextPage()
    {
        wizard.nextPage();
    }

    /**
     * Returns to the previous page of the wizard.
     */
    public void previousPage()
    {
        wizard.previousPage();
    }

    /**
     * Jumps to the first page of the wizard.
     */
    public void firstPage()
    {
        wizard.resetPages();
    }

    /**
     * Jumps to the last page of the wizard.
     */
    public void lastPage()
    {
        wizard.refreshPage();
    }

    /**
     * Returns true if the Next button is enabled.
     *
     * @return True if the Next button is enabled
     */
    public boolean isNextPageEnabled()
    {
        return wizard.getNextButton().isEnabled();
    }

    /**
     * Returns true if the Back button is enabled.
     *
     * @return True if the Back button is enabled
     */
    public boolean isPreviousPageEnabled()
    {
        return wizard.getBackButton().isEnabled();
    }

    /**
     * Returns true if the Finish button is enabled.
     *
     * @return True if the Finish button is enabled
     */
    public boolean isFinishEnabled()
    {
        return wizard.getFinishButton().isEnabled();
    }

    /**
     * Returns the help context ID associated with this wizard.
     *
     * @return Help context ID
     */
    public String getHelpContextId()
    {
        // Always null: this wizard supplies no help context.
        return null;
    }

    // methods
    /**
     *  Performs the finish action.
     */
    public void doFinish()
    {
        // Finish runs before the components are released; the wizard should not be used
        // afterwards.
        wizard.doFinish();

        // release the UI components held by the wizard
        NdUtil.releaseComponents(wizard);
    }

    /**
     * Performs the cancel action.
     */
    public void doCancel()
    {
        // Cancel closes the wizard the same way; components are released only after the close.
        wizard.doClose();

        // release the UI components held by the wizard
        NdUtil.releaseComponents(wizard);
    }

    //Other methods

    /**
     *  Listens to wizard state changes.
     *
     * @param listener NdIdeWizardStateChangedEventListener object.
     */
    public void addNdIdeWizardStateChangedEventListener(NdIdeWizardStateChangedEventListener listener)
    {
        // Listeners go straight to the wrapped wizard; this adapter keeps no list of its own.
        wizard.addStateListener(listener);
    }


       /**
        * Removes wizard state change listener.
        *
        * @param listener NdIdeWizardStateChangedEventListener object.
        */
    public void removeNdIdeWizardStateChangedEventListener(NdIdeWizardStateChangedEventListener listener)
    {
        wizard.removeStateListener(listener);
    }
}
