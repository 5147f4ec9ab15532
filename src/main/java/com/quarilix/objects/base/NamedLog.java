package com.quarilix.objects.base;

/**
 * A log named by its component, e.g. "nd.advisor.builder".
 */
public class NamedLog extends Log {

   public NamedLog(String name) {
      super(name);
   }
}
