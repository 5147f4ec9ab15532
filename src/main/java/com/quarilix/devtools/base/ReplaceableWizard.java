package com.quarilix.devtools.base;

import com.quarilix.devtools.plugin.NdDevReplaceWizardPagePluginExtension;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.wizards.PageContainer;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.ide.NdIdeWizardStateChangedEventListener;
import com.quarilix.ui.util.NdUtil;

import java.awt.Frame;
import java.util.Vector;

/**
 * Wizard whose pages can be replaced by pages supplied by plugins.
 */
public class ReplaceableWizard extends WizardPanel
{
    /**
     * The plugin page replacements.
     */
    private Vector pluginPages;

    /**
     * The current advisor builder context.
     */
    private NdAdvisorBuilderContext builderContext;

    /**
     * Construct a replaceable wizard.
     */
    public ReplaceableWizard()
    {
    }

    /**
     * Construct a replaceable wizard.
     *
     * @param pBuilderContext The current builder context.
     */
    public ReplaceableWizard(NdAdvisorBuilderContext pBuilderContext)
    {
         //Save the specified builder context
        builderContext = pBuilderContext;
        // Plugin pages are gathered only when applets are not licensed. Otherwise, as with the
        // no-argument constructor, pluginPages stays null and no page is ever replaced.
        if (!NdAdvisorBuilderEnv.isAppletsLicensed())
        {
            // Needs a non-null context. Every element must be an
            // NdDevReplaceWizardPagePluginExtension, since addPage casts each one.
            pluginPages = builderContext.getPluginSupport().addPluginWizardPages(this);
        }
    }

    /**
     * Adds a page, or the plugin page that replaces it (the wizards call this setCurrentPage).
     *
     * @param page - The page to add.
     */
    @Override
    public void addPage(WizardPage page)
    {
        if (pluginPages != null && pluginPages.size() > 0)
        {
            boolean pageReplaced = false;
            int size = pluginPages.size();
            // There is no break, so every matching entry is applied in list order.
            for (int i = 0; i < size; i++)
            {
                NdDevReplaceWizardPagePluginExtension pluginWizardPage =
                    (NdDevReplaceWizardPagePluginExtension) pluginPages.elementAt(i);
                // Matches the exact runtime class name, so a subclass of the named page does not
                // match.
                if (pluginWizardPage.getOriginalWizardPageName().equals(page.getClass().getName()))
                {
                    pageReplaced = true;
                    // A match whose replacement is null still counts as replaced, so neither that
                    // page nor the original is set.
                    if (pluginWizardPage.getWizardPage(page) != null)
                    {
                        super.addPage(pluginWizardPage.getWizardPage(page));
                    }
                }
            }

            //if not replaced
            if (!pageReplaced)
            {
                super.addPage(page);
            }
        }
        else
        {
            super.addPage(page);
        }
    }

    /**
     * Finish the wizard, reporting any exception through the builder frame.
     */
    @Override
    public void doFinish()
    {
        try
        {
            super.doFinish();
        }
        catch (Exception pException)
        {
            Frame frame = NdUtil.getFrame(this, true);
            // Any other frame, or none, reports through builderContext, or rethrows when there is
            // no context. The frame's context is preferred over builderContext.
            if (frame instanceof NdAdvisorBuilderFrameBase)
            {
                ((NdAdvisorBuilderFrameBase) frame).getBuilderContext().getQueryManager().showException(pException);
            }
            else if (builderContext != null)
            {
                builderContext.getQueryManager().showException(pException);
            }
            else
            {
                throw new RuntimeException(pException);
            }
        }
    }

    /**
     * Close the wizard.
     */
    @Override
    public void doClose()
    {
        super.doClose();
    }

    /**
     * Get the current wizard pages.
     *
     * @return The current wizard pages.
     */
    @Override
    public PageContainer getModel()
    {
        return super.getModel();
    }

    /**
     * Add a wizard listener to handle page events.
     *
     * @param pListener The wizard listener to handle page events.
     */
    @Override
    public void addStateListener(NdIdeWizardStateChangedEventListener pListener)
    {
        super.addStateListener(pListener);
    }

    /**
     * Remove a wizard listener.
     *
     * @param pListener The wizard listener to remove.
     */
    @Override
    public void removeStateListener(NdIdeWizardStateChangedEventListener pListener)
    {
        super.removeStateListener(pListener);
    }

    /**
     * Get the current builder context.
     *
     * @return The current builder context.
     */
    public NdAdvisorBuilderContext getBuilderContext()
    {
        // Null when the wizard was built with the no-argument constructor.
        return builderContext;
    }
}
