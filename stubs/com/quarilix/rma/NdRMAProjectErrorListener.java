// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import java.util.ArrayList;
import java.util.List;

/** Collects the errors the hosted RMA pages meet in the project. */
public class NdRMAProjectErrorListener {

    private final List<Throwable> errors = new ArrayList<Throwable>();

    public synchronized void projectError(Throwable error) {
        errors.add(error);
    }

    public synchronized Throwable[] getErrors() {
        return errors.toArray(new Throwable[errors.size()]);
    }
}
