package com.quarilix.objects.base;

/**
 * The context id of the engine that runs set operations for a project.
 */
public class EngineInfo extends NdContextId {

   public EngineInfo(String name) {
      super(name);
   }
}
