package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;

/**
 * A PMML tree model: its decision tree starts at the root Node element.
 */
public class NdPmmlExternalTreeModel extends NdPmmlExternalModel {
   private String decTreeModelName;
   private String treeFunctionName;

   public NdPmmlExternalTreeModel(NdPmmlFunctionalSource source, NdDynObjObject pmmlDocument, NdDynObjObject modelElement,
         int modelType) {
      super(source, pmmlDocument, modelElement, modelType);
      decTreeModelName = getLegalSRLName(getName());
   }

   public NdPmmlExternalDecisionNode getRootDecisionNode() {
      NdDynObjObject[] root = elements(getModelElement(), "Node");
      return root.length == 0 ? null : NdPmmlExternalDecisionNode.build(root[0], new String[] { "Node" });
   }

   /** The comments of the generated tree: the model's name, function and algorithm. */
   public String[] getComments() {
      return new String[] { "Model Name: " + getName(), "Function: " + attribute(getModelElement(), "functionName"),
            "Algorithm: " + attribute(getModelElement(), "algorithmName") };
   }

   public String getDecTreeModelName() {
      return decTreeModelName;
   }

   public void setDecTreeModelName(String decTreeModelName) {
      this.decTreeModelName = decTreeModelName;
   }

   /** The name given to the tree's function; null when it takes the model's alias. */
   public String getTreeFunctionName() {
      return treeFunctionName;
   }

   public void setTreeFunctionName(String treeFunctionName) {
      this.treeFunctionName = treeFunctionName;
   }

   /** The prefix of the names generated for the tree: its name and an underscore. */
   public String getNamePrefix() {
      return decTreeModelName + "_";
   }

   /** The output class of the tree. */
   public String getDecTreeOutputClassName() {
      return getInternalModel() == null ? "Out" : getInternalModel().getOutputClassName();
   }
}
