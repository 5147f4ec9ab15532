package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTextContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromSrlClassContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlBodyTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent;
import com.quarilix.template.repository.util.NdPromProjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The steps of importing PMML models: ordering the models, working out what each one generates,
 * and saving it into the project.
 */
public final class NdPmmlProcessor {

   private NdPmmlProcessor() {
   }

   /** Puts the models of the source in generation order: each after the models it depends on. */
   public static void reorderModels(NdPmmlFunctionalSource source) {
      source.reorder();
   }

   /**
    * Works out what the model generates: a variable per derived field, a function per defined
    * function, its input and output classes, and a static object for its reason code list.
    *
    * @param index the position of the model in the selection
    */
   public static void processModel(NdPmmlFunctionalSource source, NdPmmlInternalModel model, int index) {
      NdPmmlExternalModel external = model.getExternalModel();
      if (external == null) {
         return;
      }
      external.clearGenerated();
      if (external._transformDictionary != null) {
         NdPmmlExternalModel._DerivedField[] fields = external._transformDictionary.getDerivedFields();
         for (int i = 0; i < fields.length; i++) {
            external.addVariable(new NdPmmlInternalObject(external.getLegalSRLName(fields[i].getName()),
                  external.getSRLType(fields[i].getType())));
         }
         NdPmmlExternalModel._DefineFunction[] functions = external._transformDictionary.getDefineFunctions();
         for (int i = 0; i < functions.length; i++) {
            String name = functions[i].getName();
            NdPmmlInternalObject[] params = new NdPmmlInternalObject[external.getFunctionParmCount(name)];
            for (int p = 0; p < params.length; p++) {
               params[p] = new NdPmmlInternalObject(external.getFunctionParmName(name, p), external.getFunctionParmType(name, p));
            }
            external.addFunction(new NdPmmlInternalFunction(external.getLegalSRLName(name), external.getFunctionReturnType(name),
                  params));
         }
      }
      if (!model.isMiningModelParent() && source.isClassOutGenerationAllowed(model.getModelType())) {
         addClass(source, external, model.getInputClassName(), model.getInputVariables());
         addClass(source, external, model.getOutputClassName(), model.getOutputVariables());
      }
      if (!model.getReasonCodes().isEmpty()) {
         external.addStaticObject(new NdPmmlInternalObject(model.getModelAlias() + "ReasonCodes", "string[]"));
      }
      if (model.getVariableOutputCount() == 0 && !model.isMiningModelParent()) {
         external.addWarning("Model " + model.getModelAlias() + " predicts no field");
      }
   }

   private static void addClass(NdPmmlFunctionalSource source, NdPmmlExternalModel external, String name,
         NdDynObjObject[] variables) {
      if (variables.length == 0) {
         return;
      }
      NdPmmlInternalObject[] props = new NdPmmlInternalObject[variables.length];
      for (int i = 0; i < variables.length; i++) {
         props[i] = new NdPmmlInternalObject(source.getVariableAlias(variables[i]), source.getVariableType(variables[i]));
      }
      external.addClass(new NdPmmlInternalClass(name, props));
   }

   /**
    * Saves what the model generates into the project and folder set on the source: its input and
    * output classes as its functions name them and, unless only the object model is imported, a
    * function per defined function whose generation is allowed and the scoring function of a
    * regression model, or the function of the decision tree of a tree model. The model is processed
    * first when that has not been done.
    *
    * @throws NdRomException when the source has no project or folder to save into, or saving fails
    */
   public static void saveModel(NdPmmlFunctionalSource source, NdPmmlInternalModel model, int index) throws NdRomException {
      NdPromProject project = source.getPromProject();
      NdPromDirectory directory = source.getImportDirectory();
      if (project == null || directory == null) {
         throw new NdRomException("No project to import " + model.getModelAlias() + " into");
      }
      NdPmmlExternalModel external = model.getExternalModel();
      if (external == null) {
         return;
      }
      if (external.getClassListCount() == 0 && external.getFunctionListCount() == 0) {
         processModel(source, model, index);
      }
      if (!source.isModelNameAllowed(model, model.getModelAlias())) {
         external.addError("The name " + model.getModelAlias() + " is not allowed");
         return;
      }
      if (!model.isMiningModelParent() && source.isClassOutGenerationAllowed(model.getModelType())) {
         saveClass(source, project, directory, model.isInputClassGenerationAllowed() ? model.getInputClass() : null,
               model.getInputVariables());
         saveClass(source, project, directory, model.isOutputClassGenerationAllowed() ? model.getOutputClass() : null,
               model.getOutputVariables());
      }
      if (source.isImportObjectModelOnly()) {
         return;
      }
      NdPmmlInternalFunction[] functions = external.getFunctionList();
      for (int i = 0; i < functions.length; i++) {
         if (external.isFunctionGenerationAllowed(functions[i].getOrigFunctionName())) {
            save(project, directory, functions[i].getFunctionName(), functions[i].getFunctionType(), functions[i].getProperties(),
                  external.getSRL(functions[i].getOrigFunctionName()), "PMML function " + functions[i].getOrigFunctionName());
         }
      }
      NdExternalClass in = model.getInputClass();
      NdPmmlInternalObject[] params = in == null ? new NdPmmlInternalObject[0]
            : new NdPmmlInternalObject[] { new NdPmmlInternalObject(source.getInputArgumentName(), in.getName()) };
      String body = regressionBody(source, model);
      if (external instanceof NdPmmlExternalTreeModel && !model.isMiningModelParent() && model.isGenerationAllowed()) {
         NdDynObjObject[] out = model.getOutputVariables();
         String type = out.length == 0 ? "string" : source.getVariableType(out[0]);
         save(project, directory, ((NdPmmlExternalTreeModel) external).getTreeFunctionName(), type, params,
               "return " + treeValue(source, external, ((NdPmmlExternalTreeModel) external).getRootDecisionNode(), type) + ";",
               "Model Name: " + model.getModelName());
      } else if (body != null && model.isGenerationAllowed()) {
         save(project, directory, external.getMainFunctionName() == null ? model.getModelAlias() : external.getMainFunctionName(),
               "real", params, body, "Model Name: " + model.getModelName());
      } else if (body == null && model.getModelType() == 0) {
         external.addWarning("The neural network " + model.getModelAlias() + " is imported without a scoring function");
      }
   }

   private static void save(NdPromProject project, NdPromDirectory directory, String name, String returnType,
         NdPmmlInternalObject[] params, String body, String comment) throws NdRomException {
      NdPromSrlFunctionContent f = NdPromSrlConstructContentFactory.newSrlFunctionContent(null);
      f.setNameContent(NdPromTextContentFactory.newTextContent(name));
      f.setCommentContent(NdPromTextContentFactory.newTextContent(comment));
      f.setSrlGenericTypeContent(new NdPromSrlGenericTypeContent(returnType));
      for (int i = 0; i < params.length; i++) {
         NdPromSrlParameterContent p = NdPromSrlConstructContentFactory.newSrlParameterContent();
         p.setNameContent(NdPromTextContentFactory.newTextContent(params[i].getObjectName()));
         p.setSrlGenericTypeContent(new NdPromSrlGenericTypeContent(params[i].getObjectType()));
         f.insertSrlGenericParameterContentAt(p, i);
      }
      f.setSrlBodyContent(new NdPromSrlBodyTextContent(body));
      directory.addItem(NdPromProjectUtil.newItem(f, project));
   }

   private static void saveClass(NdPmmlFunctionalSource source, NdPromProject project, NdPromDirectory directory, NdExternalClass c,
         NdDynObjObject[] variables) throws NdRomException {
      if (c == null) {
         return;
      }
      NdPromSrlClassContent content = NdPromBomConstructContentFactory.newSrlClassContent(null);
      content.setNameContent(NdPromTextContentFactory.newTextContent(c.getName()));
      for (int i = 0; i < variables.length; i++) {
         NdPromSrlPropertyContent p = NdPromBomConstructContentFactory.newSrlPropertyContent();
         p.setNameContent(NdPromTextContentFactory.newTextContent(source.getVariableAlias(variables[i])));
         p.setSrlGenericTypeContent(new NdPromSrlGenericTypeContent(source.getVariableType(variables[i])));
         content.insertSrlPropertyContentAt(p, i);
      }
      directory.addItem(NdPromProjectUtil.newItem(content, project));
   }

   /**
    * The value a decision tree gives from the node on: the score of the first child node whose
    * predicate holds (read from the input argument), else the node's own score.
    */
   private static String treeValue(NdPmmlFunctionalSource source, NdPmmlExternalModel external, NdPmmlExternalDecisionNode node, String type) {
      String score = NdPmmlExternalModel.attribute(node.getNode(), "score");
      String value = type.equals("string") ? "\"" + score + "\"" : String.valueOf(score);
      NdPmmlExternalDecisionNode[] children = node.getSubDecisionNodes();
      for (int i = children.length - 1; i >= 0; i--) {
         NdDynObjObject[] kids = children[i].getNode().getPropertyValues();
         String predicate = null;
         for (int k = 0; predicate == null && k < kids.length; k++) {
            predicate = predicate(source, external, kids[k]);
         }
         if (predicate == null) {
            external.addWarning("A node of the tree " + external.getName() + " has no predicate it can import and is never taken");
            predicate = "false";
         }
         value = external.apply("if", Arrays.asList(new String[] { predicate, treeValue(source, external, children[i], type), value }));
      }
      return value;
   }

   /** A PMML predicate as a condition on the input argument; null for an element of another kind. */
   private static String predicate(NdPmmlFunctionalSource source, NdPmmlExternalModel external, NdDynObjObject e) {
      String tag = e.getDynObjClass().getName();
      List args = new ArrayList();
      if (tag.equals("True") || tag.equals("False")) {
         return tag.toLowerCase();
      } else if (tag.equals("SimplePredicate")) {
         String field = NdPmmlExternalModel.attribute(e, "field");
         String value = NdPmmlExternalModel.attribute(e, "value");
         args.add(source.getInputArgumentName() + "." + alias(source, field));
         if (value != null) {
            args.add(source.areVariableValuesStrings(field) ? "\"" + value + "\"" : value);
         }
         return external.apply(NdPmmlExternalModel.attribute(e, "operator"), args);
      } else if (tag.equals("CompoundPredicate")) {
         NdDynObjObject[] kids = e.getPropertyValues();
         for (int k = 0; k < kids.length; k++) {
            String p = predicate(source, external, kids[k]);
            if (p != null) {
               args.add(p);
            }
         }
         return external.apply(NdPmmlExternalModel.attribute(e, "booleanOperator"), args);
      }
      return null;
   }

   /**
    * The body of the scoring function of a regression model: the first regression table as a sum
    * of the intercept and the terms of its predictors (read from the input argument), through the
    * logistic function for a logistic regression; null for any other model.
    */
   static String regressionBody(NdPmmlFunctionalSource source, NdPmmlInternalModel model) {
      int type = model.getModelType();
      if (type != 2 && type != 3 && type != 7) {
         return null;
      }
      NdPmmlExternalModel external = model.getExternalModel();
      NdDynObjObject[] tables = external.elements(model.getModel(), "RegressionTable");
      if (tables.length == 0) {
         return null;
      }
      String in = source.getInputArgumentName() + ".";
      StringBuffer sum = new StringBuffer(String.valueOf(NdPmmlExternalModel.attribute(tables[0], "intercept")));
      NdDynObjObject[] numeric = external.elements(tables[0], "NumericPredictor");
      for (int i = 0; i < numeric.length; i++) {
         String field = in + alias(source, NdPmmlExternalModel.attribute(numeric[i], "name"));
         String exponent = NdPmmlExternalModel.attribute(numeric[i], "exponent");
         String term = exponent == null || exponent.equals("1") ? field : "(" + field + " ** " + exponent + ")";
         sum.append(" + ").append(NdPmmlExternalModel.attribute(numeric[i], "coefficient")).append(" * ").append(term);
      }
      NdDynObjObject[] categorical = external.elements(tables[0], "CategoricalPredictor");
      for (int i = 0; i < categorical.length; i++) {
         String field = in + alias(source, NdPmmlExternalModel.attribute(categorical[i], "name"));
         sum.append(" + (if ").append(field).append(" = \"").append(NdPmmlExternalModel.attribute(categorical[i], "value"))
               .append("\" then ").append(NdPmmlExternalModel.attribute(categorical[i], "coefficient")).append(" else 0)");
      }
      String value = type == 3 ? "1 / (1 + exp(-(" + sum + ")))" : sum.toString();
      return "return " + value + ";";
   }

   private static String alias(NdPmmlFunctionalSource source, String fieldName) {
      NdDynObjObject v = source.getVariableFromName(fieldName);
      return v == null ? fieldName : source.getVariableAlias(v);
   }
}
