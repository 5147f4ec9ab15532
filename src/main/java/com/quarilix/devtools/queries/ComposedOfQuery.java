/*
 * Lists the direct components of a selected flow or rule-agent object and hands them to the query
 * registry as a result. execute clears the collected vector, then picks one collect method by the
 * item's runtime class. Each collect method reads the object's component lists and feeds every
 * element through addUnique, which keeps first-seen order and drops nulls and repeats. The vector
 * then goes to createExecution with the composedOf category and the label loaded once at class
 * initialization. collected and isFull are instance fields rewritten by each execute call, so
 * concurrent calls on one instance would share them.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.objects.flow.NdBooleanDecisionBlock;
import com.quarilix.objects.flow.NdEventBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.objects.flow.NdFlowEvent;
import com.quarilix.objects.flow.NdLoopBlock;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

import java.util.Vector;

public class ComposedOfQuery extends AbstractQueryStep
{
   private static final String composedOfLabel;
   private Vector collected;
   private boolean isFull;

   public ComposedOfQuery(RuleQueryRegistry services)
   {
      super(services);
   }

   public QueryExecution execute(QueryRequest request) throws QueryException
   {
      try
      {
         Object item = request.getItem();
         isFull = request.getContext().getName().equals(QueryCategories.detailedCategoryName);
         // A fresh vector per call keeps components of the previous item out of this result.
         collected = new Vector();

         if (item instanceof NdRuleAgentDevProxy)
         {
            collectRuleflows((NdRuleAgentDevProxy)item);
         }
         else if (item instanceof NdFlow)
         {
            collectFlow((NdFlow)item);
         }
         else if (item instanceof NdBooleanDecisionBlock)
         {
            collectDecisionBlock((NdBooleanDecisionBlock)item);
         }
         else if (item instanceof NdLoopBlock)
         {
            collectLoopBlock((NdLoopBlock)item);
         }
         else if (item instanceof NdRuleflowBlock)
         {
            collectRuleflowBlock((NdRuleflowBlock)item);
         }
         else if (item instanceof NdEventBlock)
         {
            collectEventBlock((NdEventBlock)item);
         }
         else if (item instanceof NdFlowEvent)
         {
            collectFlowEvent((NdFlowEvent)item);
         }

         // An item of none of the listed classes still yields a result, with an empty component
         // list.
         return getServices().createExecution(request.getContext(), QueryCategories.composedOfCategory, collected, true, composedOfLabel, item);
      }
      catch (RuntimeException e)
      {
         // Any runtime failure while reading components, such as a failed cast, reaches the caller
         // as a QueryException.
         throw new QueryException(e);
      }
   }

   private void addUnique(Object item)
   {
      // contains uses equals and scans the whole vector, so adding a, null, a, b leaves a, b, and
      // each add costs time linear in the list so far.
      if (item == null || collected.contains(item))
      {
         return;
      }

      collected.addElement(item);
   }

   private void addEach(Object[] items)
   {
      for (int i = 0; i < items.length; ++i)
      {
         addUnique(items[i]);
      }
   }

   private void addVector(Vector items)
   {
      int size = items.size();

      for (int i = 0; i < size; ++i)
      {
         addUnique(items.elementAt(i));
      }
   }

   private void addFlowItems(NdFlow flow)
   {
      addVector(flow.getFlowItems());
   }

   private void addFlows(Vector flows)
   {
      int size = flows.size();

      for (int i = 0; i < size; ++i)
      {
         addFlowItems((NdFlow)flows.elementAt(i));
      }
   }

   private void collectRuleflows(NdRuleAgentDevProxy proxy)
   {
      Ruleflow[] ruleflows = proxy.getRuleflows();

      for (int i = 0; i < ruleflows.length; ++i)
      {
         // A rule agent contributes the ruleflow item of each of its ruleflows, not the ruleflow
         // objects themselves.
         addUnique(ruleflows[i].getRuleflowItem());
      }
   }

   private void collectFlow(NdFlow flow)
   {
      addFlowItems(flow);
   }

   private void collectDecisionBlock(NdBooleanDecisionBlock block)
   {
      addVector(block.getDecisionItems());
   }

   private void collectLoopBlock(NdLoopBlock block)
   {
      // Flow items come before loop items, and an item present in both lists appears once, at its
      // flow position.
      addFlowItems(block.getFlow());
      addVector(block.getLoopItems());
   }

   private void collectRuleflowBlock(NdRuleflowBlock block)
   {
      addFlowItems(block.getFlow());
      addVector(block.getContainedItems());
      addVector(block.getReferencedItems());
   }

   private void collectEventBlock(NdEventBlock block)
   {
      addVector(block.getEventItems());
   }

   private void collectFlowEvent(NdFlowEvent event)
   {
   }

   static
   {
      composedOfLabel = NdStrings.getString("R_ComposedOf");
   }
}
