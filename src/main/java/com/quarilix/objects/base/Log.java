package com.quarilix.objects.base;

/**
 * The context id of a component that logs under its own name; the builder hands it on as the
 * identity of its class loading context.
 */
public class Log extends NdContextId {

   public Log(String name) {
      super(name);
   }
}
