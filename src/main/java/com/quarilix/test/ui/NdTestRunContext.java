/*
 * Interface through which the views report the selected test and read failures, results and test
 * paths.
 */
package com.quarilix.test.ui;

import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestResult;

import javax.swing.table.DefaultTableModel;

public interface NdTestRunContext
{
    public void handleTestSelected(NdTest selectedTest);
    public DefaultTableModel getFailures();
    public NdTestResult[] getTestResults();
    public NdTest[] getTestPathElements(NdTest test);
}
