/*
 * An abstract manager that ties flow model objects to the dev resources that stand for them in the
 * editor: blocks, flows, metaphor flows and their elements, flow variables and functional
 * resources. Subclasses do the lookups in both directions, from model object to resource and from
 * resource back to model object. They also create named and functional resources inside a
 * container, and pass metaphor events to the registered listeners. The concrete methods below are
 * other names, and several of them choose between the get and find variant of a lookup, so the
 * name a caller picks decides which variant runs.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.flow.FlowEditEvent;
import com.quarilix.devtools.flow.FlowElementDrawing;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.metaphor.NdMetaphorEventListener;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevCustomResourceChangeHandler;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevFunctionalResourceSignature;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;

public abstract class NdDevFlowResourceManagerBase extends DefaultRuleOptions
{
   public NdDevFlowResourceManagerBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   @Override
   public abstract void dispose();

   public abstract NdDevResource createResourceNamed(NdDevResource resource, String elementName);

   public abstract NdDevResource getBlockResource(NdBlock block);

   /**
    * getFlowResource and findFlowResource are separate abstract lookups for the same flow, and how
    * they differ is left to the subclass. The same holds for the metaphor-flow pair below.
    */
   public abstract NdDevResource getFlowResource(NdFlow flow);

   public abstract NdDevResource findFlowResource(NdFlow flow);

   public abstract NdDevResource getFlowElementResource(NdMetaphorFlowElement flowElement);

   public abstract NdDevResource getMetaphorFlowResource(NdMetaphorFlow flow);

   public abstract NdDevResource findMetaphorFlowResource(NdMetaphorFlow flow);

   public abstract NdMetaphorFlowElement getFlowElement(NdDevResource flowElementResource);

   public abstract NdMetaphorFlow getMetaphorFlow(NdDevResource flowResource);

   public abstract Object getResourceValue(NdDevResource resource);

   public abstract NdDevResource resolveReference(FlowEditable flowEditable);

   public abstract boolean hasReference(FlowEditable flowEditable);

   public abstract NdDevBlockResource getBlockResourceByName(String blockName);
   
   public abstract NdDevFlowVariableResourceBase[] getBlockVariables(NdDevBlockResource blockResource);
   
   public abstract NdDevVariableResource[] getAllVariables();
   
   /**
    * overwrite is passed through unchanged. The findFunctionalResource overload at the end of this
    * class also lands here and passes its localOnly argument in this position.
    */
   public abstract NdDevResource createFunctionalResource(NdDevResource flowResource, String rootResourceName,
      NdDevFunctionalResourceSignature functionalSignature, boolean overwrite);

   public abstract NdDevFunctionalResource findFunctionalResource(NdDevResource container, NdDevFunctionalResourceSignature functionalSignature);

   public abstract NdDevResource getContainerResource(NdDevResource resource);

   public abstract boolean containsResourceNamed(NdDevResource container, String elementName);

   public abstract NdDevCustomResourceChangeHandler getChangeHandler();

   public abstract void setFlowVisitor(FlowEditEvent flowVisitor);

   public abstract void addEventListener(NdMetaphorEventListener listener);

   public abstract void removeEventListener(NdMetaphorEventListener listener);

   public abstract NdDevCustomResourceChangeHandler getDefaultChangeHandler();

    /*
     * The names below are the ones callers use for members held above under another name; each
     * hands on to that member.
     */
   public NdDevResource lookupResource(NdMetaphorFlowElement flowElement) {
      return getFlowElementResource(flowElement);
   }

   public NdDevResource getResourceForElement(NdMetaphorFlowElement flowElement) {
      return getFlowElementResource(flowElement);
   }

   public NdDevResource findResource(NdMetaphorFlowElement flowElement) {
      return getFlowElementResource(flowElement);
   }

   /**
    * Routes a metaphor flow to the find variant, not to getMetaphorFlowResource.
    */
   public NdDevResource getResourceForFlow(NdMetaphorFlow flow) {
      return findMetaphorFlowResource(flow);
   }

   /**
    * findBlock and lookupResourceByName both resolve a block by its name through
    * getBlockResourceByName.
    */
   public NdDevBlockResource findBlock(String blockName) {
      return getBlockResourceByName(blockName);
   }

   public NdDevVariableResource[] getVariableResources() {
      return getAllVariables();
   }

   /**
    * Both names here return one block's own variables. getVariableResources instead returns
    * getAllVariables.
    */
   public NdDevFlowVariableResourceBase[] getVariablesFor(NdDevBlockResource blockResource) {
      return getBlockVariables(blockResource);
   }

   public NdDevFlowVariableResourceBase[] getFlowVariableBases(NdDevBlockResource blockResource) {
      return getBlockVariables(blockResource);
   }

   /**
    * findBlockEntity, findBranchEntity and findEntityForResource all return getResourceValue of
    * the given resource. The kind of resource is not checked here.
    */
   public Object findBlockEntity(NdDevResource blockResource) {
      return getResourceValue(blockResource);
   }

   public Object findBranchEntity(NdDevResource branchResource) {
      return getResourceValue(branchResource);
   }

   public Object findEntityForResource(NdDevResource resource) {
      return getResourceValue(resource);
   }

   public NdMetaphorFlowElement findMetaphorElement(NdDevResource flowElementResource) {
      return getFlowElement(flowElementResource);
   }

   public NdDevResource findBlockResource(NdBlock block) {
      return getBlockResource(block);
   }

   public NdDevBlockResource lookupResourceByName(String blockName) {
      return getBlockResourceByName(blockName);
   }

   /** True when the flow holding resource is reached again through the ruleflow named name. */
   public boolean isRecursive(NdDevResource resource, String name) {
      return containsResourceNamed(resource, name);
   }

   public NdDevResource getFlowOwner(NdDevResource resource) {
      return getContainerResource(resource);
   }

   /**
    * A FlowElementDrawing is passed straight to addEventListener, so it must be an
    * NdMetaphorEventListener for this to compile. The drawing then receives the same metaphor
    * events as any other listener until unregisterDrawing removes it.
    */
   public void registerDrawing(FlowElementDrawing drawing) {
      addEventListener(drawing);
   }

   public void unregisterDrawing(FlowElementDrawing drawing) {
      removeEventListener(drawing);
   }

   /**
    * Returns getChangeHandler, while getTemplateHandler returns getDefaultChangeHandler. The two
    * are separate handlers as far as this class goes.
    */
   public NdDevCustomResourceChangeHandler getEntityPlaceholderHandler() {
      return getChangeHandler();
   }

   public NdDevCustomResourceChangeHandler getTemplateHandler() {
      return getDefaultChangeHandler();
   }

   /** The implementation looks the functional resource up under createFunctionalResource. */
   public NdDevResource findFunctionalResource(NdDevResource flowResource, String rootResourceName,
      NdDevFunctionalResourceSignature functionalSignature, boolean localOnly) {
      return createFunctionalResource(flowResource, rootResourceName, functionalSignature, localOnly);
   }
}
