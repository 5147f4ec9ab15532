package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;

/**
 * A PMML neural network; its weights are kept in a generated variable of the project.
 */
public class NdPmmlExternalNeuralNetModel extends NdPmmlExternalModel {
   private String nnModelVarName;

   public NdPmmlExternalNeuralNetModel(NdPmmlFunctionalSource source, NdDynObjObject pmmlDocument,
         NdDynObjObject modelElement, int modelType) {
      super(source, pmmlDocument, modelElement, modelType);
      nnModelVarName = getLegalSRLName(getName());
   }

   public String getNnModelVarName() {
      return nnModelVarName;
   }

   public void setNnModelVarName(String nnModelVarName) {
      this.nnModelVarName = nnModelVarName;
   }
}
