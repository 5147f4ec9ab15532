/*
 * Exposes a PMML score card's characteristic structure as a decision node tree, and its name,
 * initial score and reason code setting as comment lines.
 */
package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;

/**
 * A PMML score card: characteristics, each with attributes whose predicates are the ranges.
 */
public class NdPmmlExternalScorecardModel extends NdPmmlExternalModel {
   /**
    * Tags followed at every depth, so predicates nested in a CompoundPredicate become nodes too.
    */
   static final String[] LEVELS = { "Characteristic", "Attribute", "SimplePredicate", "CompoundPredicate",
         "SimpleSetPredicate" };

   public NdPmmlExternalScorecardModel(NdPmmlFunctionalSource source, NdDynObjObject pmmlDocument,
         NdDynObjObject modelElement, int modelType) {
      super(source, pmmlDocument, modelElement, modelType);
   }

   public NdPmmlExternalDecisionNode getRootDecisionNode() {
      // The tree starts at Characteristics, or at the model element itself when there is none.
      NdDynObjObject[] root = elements(getModelElement(), "Characteristics");
      return NdPmmlExternalDecisionNode.build(root.length == 0 ? getModelElement() : root[0], LEVELS);
   }

   public String[] getModelComments() {
      return new String[] { "Model Name: " + getName(), "Initial Score: " + attribute(getModelElement(), "initialScore"),
            "Reason Codes: " + attribute(getModelElement(), "useReasonCodes") };
   }
}
