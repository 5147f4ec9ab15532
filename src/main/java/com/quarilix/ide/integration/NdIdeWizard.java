/*
 * The page getters return pages, whereas nextPage, previousPage, firstPage and lastPage return
 * nothing; three boolean checks report whether next, previous and finish are enabled, and
 * listeners can subscribe to state-change events.
 */
package com.quarilix.ide.integration;

import com.quarilix.ide.NdIdeWizardStateChangedEventListener;

/**
 * A wizard that the host shows: its pages, the moves between them, and finishing.
 */
public interface NdIdeWizard {
    public String getTitle();

    public NdIdeWizardPageComponent[] getAllPages();

    public NdIdeWizardPageComponent getNextPage();

    public NdIdeWizardPageComponent getPreviousPage();

    public NdIdeWizardPageComponent getFirstPage();

    public NdIdeWizardPageComponent getLastPage();

    public void nextPage();

    public void previousPage();

    public void firstPage();

    public void lastPage();

    public boolean isNextPageEnabled();

    public boolean isPreviousPageEnabled();

    public boolean isFinishEnabled();

    public String getHelpContextId();

    /**
     * Returns nothing, so the caller gets no result from finishing through this method.
     */
    public void doFinish();

    public void doCancel();

    /**
     * A listener added here is unregistered with the remove method below.
     */
    public void addNdIdeWizardStateChangedEventListener(NdIdeWizardStateChangedEventListener listener);

    public void removeNdIdeWizardStateChangedEventListener(NdIdeWizardStateChangedEventListener listener);
}
