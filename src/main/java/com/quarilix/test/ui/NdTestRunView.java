/*
 * Interface that each view in the test runner implements so it can be placed in a tab, asked for
 * its selection and notified at the start and end of each run.
 */
package com.quarilix.test.ui;

import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestExecutionContext;

import javax.swing.JTabbedPane;

interface NdTestRunView
{
    public NdTest getSelectedTest();
    public void activate();
    public void revealFailure(NdTest test);
    public void addTab(JTabbedPane tabs);
    public void aboutToStart(NdTest suite, NdTestExecutionContext executionContext);
    public void runFinished(NdTest suite, NdTestExecutionContext results);
}
