package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;

/**
 * An additive score model: the score is the sum of the points its characteristics give.
 */
public class NdPmmlExternalAdditiveModel extends NdPmmlExternalModel {

   public NdPmmlExternalAdditiveModel(NdPmmlFunctionalSource source, NdDynObjObject pmmlDocument,
         NdDynObjObject modelElement, int modelType) {
      super(source, pmmlDocument, modelElement, modelType);
   }

   public NdPmmlExternalDecisionNode getRootDecisionNode() {
      return NdPmmlExternalDecisionNode.build(getModelElement(), NdPmmlExternalScorecardModel.LEVELS);
   }

   public String[] getModelComments() {
      return new String[] { "Model Name: " + getName() };
   }
}
