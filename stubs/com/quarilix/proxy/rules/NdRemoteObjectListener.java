// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

/** Hears of the ObjectEvent events an agent's session sends. */
public interface NdRemoteObjectListener extends java.util.EventListener {

    void objectEvent(NdRemoteObjectEvent event);
}
