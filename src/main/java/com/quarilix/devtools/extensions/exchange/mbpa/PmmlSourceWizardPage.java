/*
 * Wizard page holding a PMML source, which can be replaced after construction through setSource;
 * the page always reports the same preferred size, whatever its contents.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseWizardPage;
import com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLBaseSource;

import java.awt.Dimension;

public class PmmlSourceWizardPage extends NdRuleExchangerBaseWizardPage
{
    /**
     * Read here only by getPreferredSize; being protected, they are also visible to subclasses.
     */
    protected static final int pageWidth = 490;
    protected static final int pageHeight = 500;

    private NdMB4PAPMMLBaseSource source;

    public PmmlSourceWizardPage(NdMB4PAPMMLBaseSource source, String pageTitle)
    {
        super(pageTitle);
        this.source = source;
    }

    protected NdMB4PAPMMLBaseSource getSource()
    {
        return source;
    }

    protected void setSource(NdMB4PAPMMLBaseSource source)
    {
        this.source = source;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(pageWidth, pageHeight);
    }
}
