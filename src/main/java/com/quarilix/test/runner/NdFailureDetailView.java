package com.quarilix.test.runner;

import com.quarilix.test.framework.NdTestFailure;

import java.awt.Component;

/**
 * Shows the details of a failure.
 */
public interface NdFailureDetailView {
    public Component getComponent();

    public void showFailure(NdTestFailure failure);

    public void clear();
}
