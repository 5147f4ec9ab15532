/*
 * Exchange wizard panel with its help button shown, which treats closing as cancellation, so
 * proceedWithExchange stays true only until close is called.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.wizards.WizardPanel;

public class NdRuleExchangerWizard extends WizardPanel
{
    public NdRuleExchangerWizard()
    {
        setHelpButtonVisible(true);
    }

    public boolean proceedWithExchange()
    {
        return !isWizardCancelled();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void close()
    {
        // Only sets the flag; the superclass close is not called.
        cancelled = true;
    }

    public boolean isWizardCancelled()
    {
        return cancelled;
    }

    private boolean cancelled;
}
