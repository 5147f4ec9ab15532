package com.quarilix.objects.base;

/**
 * A context (such as a session thread) that external objects must be used in; work from other
 * threads is handed to it.
 */
public abstract class ExternalContext {

   /** Whether the calling thread is the context's own. */
   public abstract boolean isCallerInContext();

   /** Runs the work in the context and waits for it; its failure is rethrown here. */
   public abstract void executeInContext(Runnable runnable) throws NdExternalContextRuntimeException;
}
