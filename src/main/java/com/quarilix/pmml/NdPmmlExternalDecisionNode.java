package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;

/**
 * A node of the decision structure of a PMML model: the PMML element and the nodes below it (the
 * child nodes of a tree node; the characteristics, attributes and ranges of a score card).
 */
public class NdPmmlExternalDecisionNode {
   private final NdDynObjObject node;
   private final NdPmmlExternalDecisionNode[] subDecisionNodes;

   public NdPmmlExternalDecisionNode(NdDynObjObject node, NdPmmlExternalDecisionNode[] subDecisionNodes) {
      this.node = node;
      this.subDecisionNodes = subDecisionNodes == null ? new NdPmmlExternalDecisionNode[0] : subDecisionNodes;
   }

   /**
    * The decision node of an element and, recursively, of its child elements of the given names.
    */
   public static NdPmmlExternalDecisionNode build(NdDynObjObject element, String[] childNames) {
      java.util.List subs = new java.util.ArrayList();
      for (int n = 0; n < childNames.length; n++) {
         int count = element.getPropertyCount(childNames[n]);
         for (int i = 0; i < count; i++) {
            Object child = element.getPropertyValue(childNames[n], i);
            if (child instanceof NdDynObjObject) {
               subs.add(build((NdDynObjObject) child, childNames));
            }
         }
      }
      return new NdPmmlExternalDecisionNode(element,
            (NdPmmlExternalDecisionNode[]) subs.toArray(new NdPmmlExternalDecisionNode[subs.size()]));
   }

   public NdDynObjObject getNode() {
      return node;
   }

   public NdPmmlExternalDecisionNode[] getSubDecisionNodes() {
      return subDecisionNodes;
   }
}
