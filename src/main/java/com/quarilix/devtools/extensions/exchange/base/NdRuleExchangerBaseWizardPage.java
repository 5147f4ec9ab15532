package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.wizards.NdWizardPage;

import java.awt.Dimension;

/**
 * Base class for data interchange source/sink wizard pages.
 */
public class NdRuleExchangerBaseWizardPage
        extends NdWizardPage {

    private static final int MIN_WIDTH = 400;
    private static final int MIN_HEIGHT = 500;

    /**
     * Constructs new data interchange base wizard page.
     *
     * @param text Label to be used as page header.
     */
    public NdRuleExchangerBaseWizardPage(String text) {
        super(text);
    }

    /**
     * Initializes this page.
     *
     * @param config Configuration data for this page.
     */
    @Override
    public void initPage(Object config) {
        if (config == null) {
            return;
        }
    }

    /**
     * Validates user selection.  Return false to prevent wizard from going
     * to next page.
     *
     * @param data Data returned by wizard page validator when page is closed.
     * @return Whether it is valid to exit this page.
     */
    @Override
    public boolean validatePage(Object data) {
        // Always accepts, so the wizard can always leave this page unless a subclass overrides
        // this.
        return true;
    }

    /**
     * Override this to support on-line help in this page.
     */
    @Override
    public void showHelp() {
    }

    /**
     * Sizes are only ever raised, never lowered, so the page is at least 400 by 500. For example,
     * a super size of 300 by 600 becomes 400 by 600.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        preferredSize.width = Math.max(preferredSize.width, MIN_WIDTH);
        preferredSize.height = Math.max(preferredSize.height, MIN_HEIGHT);
        return preferredSize;
    }
}
