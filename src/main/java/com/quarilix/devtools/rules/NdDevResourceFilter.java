package com.quarilix.devtools.rules;

/**
 * NdDevResourceFilter 
 * 
 * Filter deciding which resources are allowed.
 */
public interface NdDevResourceFilter {

    /**
     * A shared stateless instance that ignores its argument and allows every resource.
     */
    NdDevResourceFilter ALLOW_ALL = new NdDevResourceFilter() {
        @Override
        public boolean isResourceAllowed(NdDevResource res) {
            return true;
        }
    };

    /**
     * Returns a flag indicating wether specified resource is allowed to be browsed.
     * @param res the Nd Dev Resource
     * @return boolean flag
     */
    public boolean isResourceAllowed(NdDevResource res);
}
