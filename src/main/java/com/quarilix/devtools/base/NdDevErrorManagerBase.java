/*
 * An abstract error manager that holds resource problems per resource and shows them in a
 * component. Subclasses store the problems keyed by resource and, within a resource, by a key such
 * as a field. They implement the basic operations: add, look up, remove by key, clear one
 * resource, clear all, and list the resources. Every other method here is another name over those
 * operations, so changing one of them changes every name that routes to it.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.ResourceProblem;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

public abstract class NdDevErrorManagerBase extends DefaultRuleOptions
{
   public NdDevErrorManagerBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   public void clearErrors() {
       clearAll();
   }

   public Component getErrorPanel() {
       return getComponent();
   }

   /**
    * True as soon as the enumeration of resources with errors yields one element. A new
    * enumeration is requested on each call.
    */
   public boolean hasErrors() {
       return getResources().hasMoreElements();
   }

   /**
    * Nothing is cleared before addProblems, so the given problems are added to whatever is already
    * held.
    */
   public void setResourceProblems(ResourceProblem[] resourceProblems) {
       addProblems(resourceProblems);
   }

   public abstract void removeResourceError(ResourceProblem resourceProblem);

   public abstract void addResourceError(NdDevResource resource, ResourceProblem resourceProblem);

   public boolean hasResourceErrors(NdDevResource resource) {
       return hasErrors(resource);
   }

   public Enumeration getResourceErrorKeys() {
       return getResources();
   }

   public Vector getResourceErrors(NdDevResource resource) {
       return getErrors(resource);
   }

   public void putResourceData(NdDevResource resource, Object data) {
       removeErrorsByKey(resource, data);
   }

   public void removeResourceErrors(NdDevResource resource) {
       clearResource(resource);
   }

   public void removeAllErrors() {
       clearAll();
   }

   public NdDevResource[] getErrorResources() {
       return getSortedResources();
   }

    /**
     * The getter behind getErrorPanel, getErrorComponent and isShown. It may return null, and
     * isShown counts that as not shown.
     */
    public abstract Component getComponent();

    public abstract boolean hasErrors(NdDevResource resource);

    public abstract Vector getErrors(NdDevResource resource);

    /**
     * The key picks which problems of the resource are removed. The field overloads below pass the
     * field as this key, so one field's problems can be dropped while the resource's other
     * problems stay.
     */
    public abstract void removeErrorsByKey(NdDevResource resource, Object key);

    public abstract void clearResource(NdDevResource resource);

    /**
     * Reached from clearErrors, removeAllErrors, clearAllErrors, reset, flush and
     * refreshProjectView, so each of those empties the problems of every resource.
     */
    public abstract void clearAll();

    public abstract NdDevResource[] getSortedResources();

    public abstract void addProblem(ResourceProblem problem);

    public abstract void addProblems(ResourceProblem[] problems);

    /**
     * The resources that have errors.
     */
    public abstract Enumeration getResources();

    /*
     * The names below are the ones callers use for members held above under another name; each
     * hands on to that member.
     */
    public void addError(ResourceProblem problem) {
        addProblem(problem);
    }

    public void addErrorMessage(ResourceProblem problem) {
        addProblem(problem);
    }

    public void clearAllErrors() {
        clearAll();
    }

    public Vector getErrorsFor(NdDevResource resource) {
        return getErrors(resource);
    }

    public Vector getErrorMessages(NdDevResource resource) {
        return getErrors(resource);
    }

    public Vector getProblems(NdDevResource resource) {
        return getErrors(resource);
    }

    public Component getErrorComponent() {
        return getComponent();
    }

    /** Under the names some callers use: drop all accumulated errors. */
    public void reset() {
        clearAll();
    }

    public void flush() {
        clearAll();
    }

    public void removeErrorMessages(NdDevResource resource, Object key) {
        removeErrorsByKey(resource, key);
    }

    public void removeError(NdDevResource resource, Object key) {
        removeErrorsByKey(resource, key);
    }

    public void removeAllErrorMessages(NdDevResource resource) {
        clearResource(resource);
    }

    public void clearErrors(NdDevResource resource) {
        clearResource(resource);
    }

    /** Field problems are keyed by their field: they go before the field is checked again. */
    public void clearErrors(NdDevResource resource, NdDevResourceField field) {
        removeErrorsByKey(resource, field);
    }

    public void validateField(NdDevResource resource, NdDevResourceField field) {
        removeErrorsByKey(resource, field);
    }

    public void prepareField(NdDevResource resource, NdDevResourceField field) {
        removeErrorsByKey(resource, field);
    }

    public void removeProblems(NdDevResource resource, NdDevResourceField field) {
        removeErrorsByKey(resource, field);
    }

    /** A new status under key replaces the problems recorded under it. */
    public void showStatus(NdDevResource resource, Object key) {
        removeErrorsByKey(resource, key);
    }

    public void refreshResource(NdDevResource resource) {
        clearResource(resource);
    }

    public void refreshProjectView() {
        clearAll();
    }

    public boolean isShown() {
        Component component = getComponent();
        // Shown means the component exists and has been added to a container. A panel that was
        // built but never attached, or was removed from its parent, counts as hidden.
        return component != null && component.getParent() != null;
    }

    public NdDialogFactory getDialogs() {
        // getDialogFactory comes from the rule options base.
        return getDialogFactory();
    }
}
