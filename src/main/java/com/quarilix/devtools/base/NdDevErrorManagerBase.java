package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceProblem;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps problems per resource. getResourceErrorKeys and getResourceErrors return the raw
 * Enumeration and Vector types, so callers must cast the elements themselves.
 */
public abstract class NdDevErrorManagerBase extends DefaultRuleOptions
{
   public NdDevErrorManagerBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   public abstract void clearErrors();

   public abstract Component getErrorPanel();

   public abstract boolean hasErrors();

   /**
    * Takes the whole problem array in one call. addResourceError, by contrast, attaches a single
    * problem to a single resource.
    */
   public abstract void setResourceProblems(ResourceProblem[] resourceProblems);

   public abstract void removeResourceError(ResourceProblem resourceProblem);

   public abstract void addResourceError(NdDevResource resource, ResourceProblem resourceProblem);

   public abstract boolean hasResourceErrors(NdDevResource resource);

   public abstract Enumeration getResourceErrorKeys();

   public abstract Vector getResourceErrors(NdDevResource resource);

   public abstract void putResourceData(NdDevResource resource, Object data);

   /**
    * Clears one resource only. clearErrors and removeAllErrors are separate hooks for wider
    * clearing.
    */
   public abstract void removeResourceErrors(NdDevResource resource);

   public abstract void removeAllErrors();

   public abstract NdDevResource[] getErrorResources();

    public abstract void addProblem(ResourceProblem problem);

    public abstract void addProblems(ResourceProblem[] problems);

    /**
     * The resources that have errors.
     */
    public abstract Enumeration getResources();
}
