package com.quarilix.objects.base;

import java.util.EventObject;

/**
 * A request to run work in an external context; the context records here what the work threw.
 */
public class NdExternalContextRunEvent extends EventObject {
   private final Runnable runnable;
   private Throwable externalThrowable;

   public NdExternalContextRunEvent(Object source, Runnable runnable) {
      super(source);
      this.runnable = runnable;
   }

   public Runnable getRunnable() {
      return runnable;
   }

   public synchronized Throwable getExternalThrowable() {
      return externalThrowable;
   }

   public synchronized void setExternalThrowable(Throwable externalThrowable) {
      this.externalThrowable = externalThrowable;
   }
}
