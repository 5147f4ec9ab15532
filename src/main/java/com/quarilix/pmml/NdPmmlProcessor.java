package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromNamed;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
    * function per defined function whose generation is allowed and the main function, named by
    * the model's alias unless named apart: the scoring function of a regression model, the
    * function of the decision tree of a tree model, or the score of a score card. The model is
    * processed first when that has not been done. An entity of the project named as one of these
    * is replaced when the source overwrites entities; otherwise the model is not saved and an error
    * says why.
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
      List contents = new ArrayList();
      if (!model.isMiningModelParent() && source.isClassOutGenerationAllowed(model.getModelType())) {
         contents.add(classContent(source, model.isInputClassGenerationAllowed() ? model.getInputClass() : null, model.getInputVariables()));
         contents.add(classContent(source, model.isOutputClassGenerationAllowed() ? model.getOutputClass() : null,
               model.getOutputVariables()));
      }
      if (!source.isImportObjectModelOnly()) {
         NdPmmlInternalFunction[] functions = external.getFunctionList();
         for (int i = 0; i < functions.length; i++) {
            if (external.isFunctionGenerationAllowed(functions[i].getOrigFunctionName())) {
               contents.add(functionContent(functions[i].getFunctionName(), functions[i].getFunctionType(), functions[i].getProperties(),
                     external.getSRL(functions[i].getOrigFunctionName()), "PMML function " + functions[i].getOrigFunctionName()));
            }
         }
         NdExternalClass in = model.getInputClass();
         NdPmmlInternalObject[] params = in == null ? new NdPmmlInternalObject[0]
               : new NdPmmlInternalObject[] { new NdPmmlInternalObject(source.getInputArgumentName(), in.getName()) };
         boolean tree = external instanceof NdPmmlExternalTreeModel;
         boolean card = external instanceof NdPmmlExternalScorecardModel;
         boolean classification = "classification".equals(NdPmmlExternalModel.attribute(model.getModel(), "functionName"));
         NdDynObjObject[] out = model.getOutputVariables();
         String type = (tree || card || classification) && out.length > 0 ? source.getVariableType(out[0]) : tree ? "string" : "real";
         String body = model.isMiningModelParent() || !model.isGenerationAllowed() ? null
               : tree ? "return " + treeValue(source, external, ((NdPmmlExternalTreeModel) external).getRootDecisionNode(), type) + ";"
                     : card ? "return " + scoreValue(source, (NdPmmlExternalScorecardModel) external) + ";"
                           : regressionBody(source, model);
         String name = tree ? ((NdPmmlExternalTreeModel) external).getTreeFunctionName() : external.getMainFunctionName();
         if (body != null) {
            contents.add(functionContent(name == null ? model.getModelAlias() : name, type, params, body, "Model Name: " + model.getModelName()));
         } else if (model.getModelType() == 0) {
            external.addWarning("The neural network " + model.getModelAlias() + " is imported without a scoring function");
         }
      }
      contents.removeAll(Collections.singleton(null));
      if (makeRoom(source, project, model, contents)) {
         for (int i = 0; i < contents.size(); i++) {
            directory.addItem(NdPromProjectUtil.newItem((NdPromItemContent) contents.get(i), project));
         }
      }
   }

   /**
    * Whether the contents can be saved: the items of the project's own folders named as one of
    * them are removed when the source overwrites entities; otherwise, when there are any, an error
    * of the model names the first and nothing is removed.
    */
   private static boolean makeRoom(NdPmmlFunctionalSource source, NdPromProject project, NdPmmlInternalModel model, List contents)
         throws NdRomException {
      Set names = new HashSet();
      for (int i = 0; i < contents.size(); i++) {
         names.add(((NdPromNamed) contents.get(i)).getName());
      }
      NdPromDirectory[] directories = NdPromProjectUtil.getAllDirectories(project, false, false);
      for (int d = 0; d < directories.length; d++) {
         NdPromEntry[] entries = directories[d].getEntries();
         for (int e = 0; e < entries.length; e++) {
            NdPromItemContent content = entries[e] instanceof NdPromItem ? ((NdPromItem) entries[e]).getItemContent() : null;
            if (content instanceof NdPromNamed && names.contains(((NdPromNamed) content).getName())) {
               if (!source.isOverwriteEntities()) {
                  model.getExternalModel().addError("The project already holds " + ((NdPromNamed) content).getName() + ": the model "
                        + model.getModelAlias() + " is not imported");
                  return false;
               }
               directories[d].removeItem((NdPromItem) entries[e]);
            }
         }
      }
      return true;
   }

   private static NdPromSrlFunctionContent functionContent(String name, String returnType, NdPmmlInternalObject[] params, String body,
         String comment) {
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
      return f;
   }

   private static NdPromSrlClassContent classContent(NdPmmlFunctionalSource source, NdExternalClass c, NdDynObjObject[] variables) {
      if (c == null) {
         return null;
      }
      NdPromSrlClassContent content = NdPromBomConstructContentFactory.newSrlClassContent(null);
      content.setNameContent(NdPromTextContentFactory.newTextContent(c.getName()));
      for (int i = 0; i < variables.length; i++) {
         NdPromSrlPropertyContent p = NdPromBomConstructContentFactory.newSrlPropertyContent();
         p.setNameContent(NdPromTextContentFactory.newTextContent(source.getVariableAlias(variables[i])));
         p.setSrlGenericTypeContent(new NdPromSrlGenericTypeContent(source.getVariableType(variables[i])));
         content.insertSrlPropertyContentAt(p, i);
      }
      return content;
   }

   /**
    * The score of a score card: its initial score plus, for each characteristic, the partial score
    * of its first attribute whose predicate holds (read from the input argument), else 0.
    */
   private static String scoreValue(NdPmmlFunctionalSource source, NdPmmlExternalScorecardModel external) {
      String initial = NdPmmlExternalModel.attribute(external.getModelElement(), "initialScore");
      StringBuffer sum = new StringBuffer(initial == null ? "0" : initial);
      NdPmmlExternalDecisionNode[] characteristics = external.getRootDecisionNode().getSubDecisionNodes();
      for (int c = 0; c < characteristics.length; c++) {
         NdPmmlExternalDecisionNode[] attributes = characteristics[c].getSubDecisionNodes();
         String value = "0";
         for (int a = attributes.length - 1; a >= 0; a--) {
            value = external.apply("if", Arrays.asList(new String[] { nodePredicate(source, external, attributes[a]),
                  NdPmmlExternalModel.attribute(attributes[a].getNode(), "partialScore"), value }));
         }
         sum.append(" + ").append(value);
      }
      return sum.toString();
   }

   /**
    * The value a decision tree gives from the node on: the score of the first child node whose
    * predicate holds (read from the input argument), else the node's own score.
    */
   private static String treeValue(NdPmmlFunctionalSource source, NdPmmlExternalModel external, NdPmmlExternalDecisionNode node, String type) {
      String score = NdPmmlExternalModel.attribute(node.getNode(), "score");
      String value = type.equals("string") ? NdPmmlExternalModel.quote(score) : String.valueOf(score);
      NdPmmlExternalDecisionNode[] children = node.getSubDecisionNodes();
      for (int i = children.length - 1; i >= 0; i--) {
         value = external.apply("if", Arrays.asList(new String[] { nodePredicate(source, external, children[i]),
               treeValue(source, external, children[i], type), value }));
      }
      return value;
   }

   /** The first predicate of the node's element as a condition on the input argument; false when it has none that imports. */
   private static String nodePredicate(NdPmmlFunctionalSource source, NdPmmlExternalModel external, NdPmmlExternalDecisionNode node) {
      NdDynObjObject[] kids = node.getNode().getPropertyValues();
      String predicate = null;
      for (int k = 0; predicate == null && k < kids.length; k++) {
         predicate = predicate(source, external, kids[k]);
      }
      if (predicate == null) {
         external.addWarning("A node of the model " + external.getName() + " has no predicate it can import and is never taken");
         predicate = "false";
      }
      return predicate;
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
            args.add(source.areVariableValuesStrings(field) ? NdPmmlExternalModel.quote(value) : value);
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
    * The body of the scoring function of a regression model, as its normalizationMethod defines
    * the value of each regression table's sum y of the intercept and the terms of its predictors
    * (read from the input argument): logit (also a logistic regression that names no method) as
    * 1 / (1 + exp(-y)), other methods as y. A regression returns its first table's value (softmax
    * as logit). A classification returns the targetCategory, in the type of its predicted field,
    * of the first table whose probability no later one's exceeds: a table's value, the last's the
    * rest of 1 (logit cumulates: a table's value less the one's before it); softmax compares the
    * sums, which order as the probabilities do. Null for any other model.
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
      String method = NdPmmlExternalModel.attribute(model.getModel(), "normalizationMethod");
      boolean logit = "logit".equals(method) || method == null && type == 3;
      boolean softmax = "softmax".equals(method);
      NdDynObjObject[] out = model.getOutputVariables();
      if (!"classification".equals(NdPmmlExternalModel.attribute(model.getModel(), "functionName")) || out.length == 0) {
         String sum = sum(source, external, tables[0]);
         return "return " + (logit || softmax ? logistic(sum) : sum) + ";";
      }
      String[] p = new String[tables.length];
      String previous = null;
      String rest = "1";
      for (int j = 0; j < tables.length; j++) {
         String y = logit ? logistic(sum(source, external, tables[j])) : "(" + sum(source, external, tables[j]) + ")";
         if (softmax || j == 0) {
            p[j] = y;
         } else if (j == tables.length - 1) {
            p[j] = logit ? "1 - " + previous : rest;
         } else {
            p[j] = logit ? y + " - " + previous : y;
         }
         previous = y;
         rest = rest + " - " + y;
      }
      String value = null;
      for (int j = tables.length - 1; j >= 0; j--) {
         String target = NdPmmlExternalModel.attribute(tables[j], "targetCategory");
         target = source.getVariableType(out[0]).equals("string") ? NdPmmlExternalModel.quote(target) : target;
         List higher = new ArrayList();
         for (int k = j + 1; k < tables.length; k++) {
            higher.add(external.apply("greaterOrEqual", Arrays.asList(new String[] { p[j], p[k] })));
         }
         value = value == null ? target : external.apply("if", Arrays.asList(new String[] {
               higher.size() == 1 ? (String) higher.get(0) : external.apply("and", higher), target, value }));
      }
      return "return " + value + ";";
   }

   /** The table's sum of the intercept and the terms of its predictors, read from the input argument. */
   private static String sum(NdPmmlFunctionalSource source, NdPmmlExternalModel external, NdDynObjObject table) {
      String in = source.getInputArgumentName() + ".";
      StringBuffer sum = new StringBuffer(String.valueOf(NdPmmlExternalModel.attribute(table, "intercept")));
      NdDynObjObject[] numeric = external.elements(table, "NumericPredictor");
      for (int i = 0; i < numeric.length; i++) {
         String field = in + alias(source, NdPmmlExternalModel.attribute(numeric[i], "name"));
         String exponent = NdPmmlExternalModel.attribute(numeric[i], "exponent");
         String term = exponent == null || exponent.equals("1") ? field : "(" + field + " ** " + exponent + ")";
         sum.append(" + ").append(NdPmmlExternalModel.attribute(numeric[i], "coefficient")).append(" * ").append(term);
      }
      NdDynObjObject[] categorical = external.elements(table, "CategoricalPredictor");
      for (int i = 0; i < categorical.length; i++) {
         String field = in + alias(source, NdPmmlExternalModel.attribute(categorical[i], "name"));
         sum.append(" + (if ").append(field).append(" = ").append(NdPmmlExternalModel.quote(NdPmmlExternalModel.attribute(categorical[i], "value")))
               .append(" then ").append(NdPmmlExternalModel.attribute(categorical[i], "coefficient")).append(" else 0)");
      }
      return sum.toString();
   }

   private static String logistic(String y) {
      return "1 / (1 + exp(-(" + y + ")))";
   }

   private static String alias(NdPmmlFunctionalSource source, String fieldName) {
      NdDynObjObject v = source.getVariableFromName(fieldName);
      return v == null ? fieldName : source.getVariableAlias(v);
   }
}
