/*
 * Keeps the wizard's state for one imported model: alias, class names, flags, reason codes and
 * dependencies. Input and output variables are not stored; each call rebuilds them from the
 * model's MiningSchema through the external model, so they stay empty until `setExternalModel` is
 * called. The input and output classes are built from these variables on first request and then
 * cached. Renaming a class through its setter also renames the cached class.
 */
package com.quarilix.pmml;

import com.quarilix.devtools.extensions.exchange.mbpa.pmml.NdMB4PAPMMLModelSourceFile;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalParameterBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One model of an imported PMML document as the import wizard edits it: its alias, the names of
 * its input and output classes and whether they are generated, whether it is selected, its
 * reason codes and the models that depend on it.
 */
public class NdPmmlInternalModel {
   /**
    * Supplies variable aliases and types to the generated classes, and the argument name to the
    * signature.
    */
   private final NdPmmlFunctionalSource source;
   /**
    * Null for a model the import makes up, in which case both variable lists are empty.
    */
   private final NdDynObjObject model;
   private final String modelName;
   private final int modelType;
   /**
    * Starts as the model name; `toString` and the generated signature report it.
    */
   private String modelAlias;
   /**
    * Defaults are derived from the model name: "Risk" gives "RiskIn" and "RiskOut".
    */
   private String inputClassName;
   private String outputClassName;
   private boolean inputClassGenerationAllowed = true;
   private boolean outputClassGenerationAllowed = true;
   private boolean generationAllowed = true;
   private boolean selected = true;
   /**
    * Only ever set to true here; nothing in this class clears it.
    */
   private boolean modelNameChanged;
   private boolean miningModelParent;
   private NdPmmlExternalModel externalModel;
   /**
    * Built lazily and cached by `getInputClass`.
    */
   private NdPmmlExternalClass inputClass;
   private NdPmmlExternalClass outputClass;
   private final Vector reasonCodes = new Vector();
   /**
    * Returned as the live vector; the source's `reorder` and `getDependentModel` read what callers
    * put in it.
    */
   private final Vector dependentModels = new Vector();
   private final NdMB4PAPMMLModelSourceFile modelSourceFile = new NdMB4PAPMMLModelSourceFile();

   /**
    * @param model the model element of the PMML document; null for a model that the import makes
    *           up, such as a reason code list
    */
   public NdPmmlInternalModel(NdPmmlFunctionalSource source, NdDynObjObject model, String modelName, int modelType) {
      this.source = source;
      this.model = model;
      this.modelName = modelName;
      this.modelType = modelType;
      this.modelAlias = modelName;
      this.inputClassName = modelName + "In";
      this.outputClassName = modelName + "Out";
   }

   public NdPmmlFunctionalSource getSource() {
      return source;
   }

   public NdDynObjObject getModel() {
      return model;
   }

   public String getModelName() {
      return modelName;
   }

   public int getModelType() {
      return modelType;
   }

   public String getModelAlias() {
      return modelAlias;
   }

   public void setModelAlias(String modelAlias) {
      this.modelAlias = modelAlias;
   }

   public void setModelNameChanged() {
      modelNameChanged = true;
   }

   public boolean isModelNameChanged() {
      return modelNameChanged;
   }

   public NdPmmlExternalModel getExternalModel() {
      return externalModel;
   }

   public void setExternalModel(NdPmmlExternalModel externalModel) {
      this.externalModel = externalModel;
      // Links back so the external model can reach this one; passing null clears only this side.
      if (externalModel != null) {
         externalModel.setInternalModel(this);
      }
   }

   public NdMB4PAPMMLModelSourceFile getModelSourceFile() {
      return modelSourceFile;
   }

   public boolean isMiningModelParent() {
      return miningModelParent;
   }

   public void setMiningModelParent(boolean miningModelParent) {
      this.miningModelParent = miningModelParent;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public boolean isGenerationAllowed() {
      return generationAllowed;
   }

   public void setGenerationAllowed(boolean generationAllowed) {
      this.generationAllowed = generationAllowed;
   }

   public String getInputClassName() {
      return inputClassName;
   }

   public void setInputClassName(String inputClassName) {
      this.inputClassName = inputClassName;
      // Before the class is built, the new name is simply used when it is created.
      if (inputClass != null) {
         inputClass.setName(inputClassName);
      }
   }

   public String getOutputClassName() {
      return outputClassName;
   }

   public void setOutputClassName(String outputClassName) {
      this.outputClassName = outputClassName;
      if (outputClass != null) {
         outputClass.setName(outputClassName);
      }
   }

   public boolean isInputClassGenerationAllowed() {
      return inputClassGenerationAllowed;
   }

   public void setInputClassGenerationAllowed(boolean allowed) {
      this.inputClassGenerationAllowed = allowed;
   }

   public boolean isOutputClassGenerationAllowed() {
      return outputClassGenerationAllowed;
   }

   public void setOutputClassGenerationAllowed(boolean allowed) {
      this.outputClassGenerationAllowed = allowed;
   }

   /** The mining fields of the model with the usage type, as data fields of the document. */
   private NdDynObjObject[] variables(boolean predicted) {
      // A MiningField with usageType "predicted" or "target" is an output. One with no usageType
      // or "active" is an input. Other usages are in neither list. Each field is looked up by name
      // among the DataFields, and fields that do not resolve are dropped.
      List result = new ArrayList();
      if (model != null && externalModel != null) {
         NdDynObjObject[] fields = externalModel.elements(model, "MiningSchema/MiningField");
         for (int i = 0; i < fields.length; i++) {
            String usage = NdPmmlExternalModel.attribute(fields[i], "usageType");
            boolean isPredicted = "predicted".equals(usage) || "target".equals(usage);
            boolean isActive = usage == null || "active".equals(usage);
            NdDynObjObject field = externalModel.getDataField(NdPmmlExternalModel.attribute(fields[i], "name"));
            if (field != null && (predicted ? isPredicted : isActive)) {
               result.add(field);
            }
         }
      }
      return (NdDynObjObject[]) result.toArray(new NdDynObjObject[result.size()]);
   }

   public NdDynObjObject[] getInputVariables() {
      return variables(false);
   }

   public NdDynObjObject[] getOutputVariables() {
      return variables(true);
   }

   /**
    * Rebuilds the list on every call.
    */
   public int getVariableInputCount() {
      return getInputVariables().length;
   }

   public int getVariableOutputCount() {
      return getOutputVariables().length;
   }

   /** The generated input class; null when the model has no input variable. */
   public synchronized NdExternalClass getInputClass() {
      // Retried on each call while the model has no input variable. Once built, the same object is
      // returned and the variables are not read again. The synchronized methods keep two callers
      // from building two classes.
      if (inputClass == null && getVariableInputCount() > 0) {
         inputClass = new NdPmmlExternalClass(inputClassName, source, getInputVariables());
      }
      return inputClass;
   }

   /** The generated output class; null when the model has no output variable. */
   public synchronized NdExternalClass getOutputClass() {
      if (outputClass == null && getVariableOutputCount() > 0) {
         outputClass = new NdPmmlExternalClass(outputClassName, source, getOutputVariables());
      }
      return outputClass;
   }

   public Vector getReasonCodes() {
      return reasonCodes;
   }

   public void addReasonCode(String code) {
      // Duplicate codes are kept once, in first-seen order.
      if (!reasonCodes.contains(code)) {
         reasonCodes.addElement(code);
      }
   }

   public Vector getDependentModels() {
      return dependentModels;
   }

   /**
    * The signature of the function generated for the model: named by its alias, taking its input
    * class.
    */
   public NdExtendedExternalMethodSignature getEntitySignature() {
      // The parameters are fixed when the signature is made, while `getName` reads `modelAlias` on
      // each call, so a later alias change shows in the name.
      final NdExternalClass in = getInputClass();
      final NdExternalParameter[] params = in == null ? new NdExternalParameter[0]
            : new NdExternalParameter[] { new NdExternalParameterBase(source.getInputArgumentName(), in.getImplementationClass()) };
      return new NdExtendedExternalMethodSignature() {
         public String getName() {
            return modelAlias;
         }

         public NdExternalParameter[] getParameters() {
            return params;
         }

         public String[] getParameterNames() {
            String[] names = new String[params.length];
            for (int i = 0; i < names.length; i++) {
               names[i] = params[i].getName();
            }
            return names;
         }

         public String[] getParameterComments() {
            // No parameter comments are given, so every entry is null.
            return new String[params.length];
         }
      };
   }

   public String toString() {
      return modelAlias;
   }
}
