/*
 * Holds the state of one PMML import: the loaded models, the variables they use and the wizard's
 * choices about them. `loadModels` parses a document and appends its DataField elements to
 * `allVariables`. It then walks the model elements through `addModels` and `newModel`, which build
 * an `NdPmmlInternalModel` per model under a name that is legal and, by default, unique. The
 * `entities` list and the alias and type tables are shared by the naming, lookup and generation
 * methods below. Call `updateUsedNames` before loading so that the project's names count when new
 * names are picked. Warnings pile up across loads until `resetWarningMessages`.
 */
package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.java.NdDate;
import com.quarilix.objects.java.NdExternalJavaClass;
import com.quarilix.objects.java.NdTime;
import com.quarilix.objects.java.NdTimestamp;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The models and variables of a loaded PMML document and the choices the import wizard makes about
 * them: which models are imported under which names, the aliases and types of the variables, the
 * replacement values of missing values, and how the generated entities are placed.
 */
public class NdPmmlFunctionalSource {
   /**
    * Internal models in load order until `reorder` rearranges them; naming, lookups and every
    * selection method read this one list.
    */
   private final List entities = new ArrayList();
   /**
    * DataField elements of every loaded document plus those given to `addToAllVariables`;
    * `getVariableFromName` searches it in this order, so the first match wins.
    */
   private final List allVariables = new ArrayList();
   /**
    * Keyed by variable element; an entry overrides the alias derived from the PMML name.
    */
   private final Hashtable variableAliases = new Hashtable();
   /**
    * Keyed by variable element; an entry overrides the type derived from the PMML dataType.
    */
   private final Hashtable variableTypes = new Hashtable();
   /**
    * Names the project already holds, as last given to `updateUsedNames`; `isNameFree` rejects
    * them.
    */
   private final Set usedNames = new HashSet();
   private final Vector warningMessages = new Vector();
   /**
    * Never null, since `setMissingValues` swaps a null for an empty table.
    */
   private Hashtable missingValues = new Hashtable();
   /**
    * The document loaded last; `newModel` reads its Header, so this must be set before any model
    * is built.
    */
   private NdDynObjObject document;
   private String outputName = "output";
   private boolean overwriteEntities;
   private boolean addToSubFolder;
   /**
    * When true, `uniqueName` appends a number to a taken name; when false, names are kept even if
    * taken.
    */
   private boolean generateUniqueProjectEntityNames = true;
   private boolean includeLimitTests;
   private boolean importObjectModelOnly;
   private boolean modelInputOutputDisabled;
   private boolean generateCustomCodeProperty;
   private NdPromProject promProject;
   private NdPromDirectory importDirectory;

   public NdPmmlFunctionalSource() {
   }

   // ---- loading ---------------------------------------------------------------------------------

   /**
    * Reads a PMML document (from the stream, or from the file when there is no stream) and makes
    * an entity of each model in it, after those of the documents loaded before; models of a mining
    * model become entities too. Returns the document object.
    */
   public NdDynObjObject loadModels(String fileName, InputStream fileDataStream) {
      NdPmmlXMLFactory xml = new NdPmmlXMLFactory();
      // The stream wins when both are given; the file name is still used in warnings and in each
      // model's source file record.
      document = fileDataStream != null ? xml.loadXml(fileDataStream) : xml.loadXml(fileName);
      // Entity count before this document, so the test below sees only the models it adds.
      int loaded = entities.size();
      NdDynObjObject[] fields = new NdPmmlExternalModel().elements(document, "DataDictionary/DataField");
      // Appended without the duplicate check that `addToAllVariables` makes.
      allVariables.addAll(Arrays.asList(fields));
      addModels(document, fileName);
      // A MiningModel counts as a model, so a document holding only one gives no warning.
      if (entities.size() == loaded) {
         warningMessages.addElement("No supported model in " + fileName);
      }
      return document;
   }

   /**
    * Each child that is a recognised model becomes an entity; the Segment elements of a
    * MiningModel are walked the same way. Other elements, such as DataDictionary or Header, are
    * skipped without a warning.
    */
   private void addModels(NdDynObjObject container, String fileName) {
      NdDynObjObject[] kids = container.getPropertyValues();
      for (int i = 0; i < kids.length; i++) {
         String tag = kids[i].getDynObjClass().getName();
         int type = modelType(kids[i]);
         if (tag.equals("MiningModel")) {
            // A MiningModel is built with type 5, so `newModel` gives it a tree model as its
            // external model. Marking it as a parent keeps its classes out of `getClassesOut`.
            NdPmmlInternalModel parent = newModel(kids[i], 5, fileName);
            parent.setMiningModelParent(true);
            NdDynObjObject[] segments = parent.getExternalModel().elements(kids[i], "Segmentation/Segment");
            // The parent was appended before this loop, so it precedes its segment models in
            // `entities`; nested mining models recurse in turn.
            for (int s = 0; s < segments.length; s++) {
               addModels(segments[s], fileName);
            }
         } else if (type >= 0) {
            newModel(kids[i], type, fileName);
         } else if (tag.endsWith("Model") || tag.equals("NeuralNetwork") || tag.equals("Scorecard")) {
            warningMessages.addElement("Model " + tag + " is not supported and is not imported");
         }
      }
   }

   /** The type code of a model element (see the wizard's model type names), or -1. */
   static int modelType(NdDynObjObject element) {
      String tag = element.getDynObjClass().getName();
      if (tag.indexOf("NeuralNetwork") >= 0) {
         return 0;
      }
      if (tag.indexOf("RegressionModel") >= 0) {
         String t = NdPmmlExternalModel.attribute(element, "modelType");
         return "linearRegression".equalsIgnoreCase(t) ? 2 : "logisticRegression".equalsIgnoreCase(t)
               || "logit".equals(NdPmmlExternalModel.attribute(element, "normalizationMethod")) ? 3 : 7;
      }
      if (tag.indexOf("additive_model") >= 0) {
         return 1;
      }
      if (tag.indexOf("Scorecard") >= 0) {
         return 11;
      }
      if (tag.indexOf("ReasonCodeList") >= 0) {
         return 4;
      }
      if (tag.indexOf("TreeModel") >= 0) {
         return 5;
      }
      return -1;
   }

   /**
    * Picks the external model class by type code; types 2, 3, 4 and 7 use the base class. The new
    * entity is appended and returned.
    */
   private NdPmmlInternalModel newModel(NdDynObjObject element, int type, String fileName) {
      NdPmmlExternalModel external;
      switch (type) {
      case 0:
         external = new NdPmmlExternalNeuralNetModel(this, document, element, type);
         break;
      case 1:
         external = new NdPmmlExternalAdditiveModel(this, document, element, type);
         break;
      case 11:
         external = new NdPmmlExternalScorecardModel(this, document, element, type);
         break;
      case 5:
         external = new NdPmmlExternalTreeModel(this, document, element, type);
         break;
      default:
         external = new NdPmmlExternalModel(this, document, element, type);
      }
      // The unique name is made from the legal rule-language form of the external model's name, so
      // a later `isModelNameAllowed` check on the alias passes as long as nothing else takes the
      // name.
      NdPmmlInternalModel model = new NdPmmlInternalModel(this, element, uniqueName(external.getLegalSRLName(external.getName())), type);
      // Links both ways: the external model learns its internal model too.
      model.setExternalModel(external);
      model.getModelSourceFile().setModelFilePath(fileName);
      // Only the last path component is kept; a null file name leaves both path and name null.
      model.getModelSourceFile().setModelFileName(fileName == null ? null : new File(fileName).getName());
      NdDynObjObject[] app = external.elements(document, "Header/Application");
      // Read from the whole document rather than the model element, so every model of one document
      // records the same application.
      if (app.length > 0) {
         model.getModelSourceFile().setSourceApplication(NdPmmlExternalModel.attribute(app[0], "name"));
         model.getModelSourceFile().setSourceApplicationVersion(NdPmmlExternalModel.attribute(app[0], "version"));
      }
      // Attributes without a reasonCode are skipped, and `addReasonCode` drops repeats.
      NdDynObjObject[] attrs = external.elements(element, "Characteristics/Characteristic/Attribute");
      for (int i = 0; i < attrs.length; i++) {
         String code = NdPmmlExternalModel.attribute(attrs[i], "reasonCode");
         if (code != null) {
            model.addReasonCode(code);
         }
      }
      entities.add(model);
      return model;
   }

   /**
    * The suffix starts at 2, for example: "Risk" taken and "Risk2" taken gives "Risk3".
    */
   private String uniqueName(String name) {
      if (!generateUniqueProjectEntityNames) {
         return name;
      }
      String n = name;
      for (int i = 2; !isNameFree(n, null); i++) {
         n = name + i;
      }
      return n;
   }

   /**
    * Free means neither a project name nor the alias of another entity, leaving out `except`; the
    * comparison is case-sensitive.
    */
   private boolean isNameFree(String name, NdPmmlInternalModel except) {
      if (usedNames.contains(name)) {
         return false;
      }
      for (int i = 0; i < entities.size(); i++) {
         NdPmmlInternalModel m = (NdPmmlInternalModel) entities.get(i);
         if (m != except && name.equals(m.getModelAlias())) {
            return false;
         }
      }
      return true;
   }

   /** The names already taken in the project, which imported entities must not reuse. */
   public void updateUsedNames(String[] names) {
      // Replaces the earlier set rather than adding to it; null leaves it empty.
      usedNames.clear();
      if (names != null) {
         usedNames.addAll(Arrays.asList(names));
      }
   }

   public String[] getWarningMessages() {
      return (String[]) warningMessages.toArray(new String[warningMessages.size()]);
   }

   public void resetWarningMessages() {
      warningMessages.removeAllElements();
   }

   public NdDynObjObject getDocument() {
      return document;
   }

   // ---- entities (models) -----------------------------------------------------------------------

   public NdPmmlInternalModel[] getAllEntities() {
      return (NdPmmlInternalModel[]) entities.toArray(new NdPmmlInternalModel[entities.size()]);
   }

   /**
    * Results keep the order of `entities`.
    */
   public NdPmmlInternalModel[] getSelectedEntities() {
      List l = new ArrayList();
      for (int i = 0; i < entities.size(); i++) {
         if (((NdPmmlInternalModel) entities.get(i)).isSelected()) {
            l.add(entities.get(i));
         }
      }
      return (NdPmmlInternalModel[]) l.toArray(new NdPmmlInternalModel[l.size()]);
   }

   /** The selected models whose generation is allowed. */
   public NdPmmlInternalModel[] getSelectedEntitiesForGeneration() {
      NdPmmlInternalModel[] selected = getSelectedEntities();
      List l = new ArrayList();
      for (int i = 0; i < selected.length; i++) {
         if (selected[i].isGenerationAllowed()) {
            l.add(selected[i]);
         }
      }
      return (NdPmmlInternalModel[]) l.toArray(new NdPmmlInternalModel[l.size()]);
   }

   /** Adds an internal model, or the internal model of an external one. */
   public void addEntity(Object model) {
      // An external model with no linked internal model adds nothing. `contains` finds the same
      // object again, so adding it twice keeps one entry.
      NdPmmlInternalModel m = model instanceof NdPmmlExternalModel ? ((NdPmmlExternalModel) model).getInternalModel()
            : (NdPmmlInternalModel) model;
      if (m != null && !entities.contains(m)) {
         entities.add(m);
      }
   }

   public void removeAllInternalModelEntities() {
      entities.clear();
   }

   /** Puts the models in generation order: each after the models it depends on. */
   void reorder() {
      // Depth-first: each model is preceded by those of its dependencies that are in `entities`;
      // otherwise the load order is kept. For example, [A, B] with A depending on B gives [B, A].
      List ordered = new ArrayList();
      for (int i = 0; i < entities.size(); i++) {
         place((NdPmmlInternalModel) entities.get(i), ordered);
      }
      entities.clear();
      entities.addAll(ordered);
   }

   private void place(NdPmmlInternalModel m, List ordered) {
      // Already placed, as a dependency of an earlier model.
      if (ordered.contains(m)) {
         return;
      }
      for (int i = 0; i < entities.size(); i++) {
         NdPmmlInternalModel other = (NdPmmlInternalModel) entities.get(i);
         // Dependencies are visited in `entities` order, not in the order of `getDependentModels`.
         if (other != m && m.getDependentModels().contains(other)) {
            place(other, ordered);
         }
      }
      if (!ordered.contains(m)) {
         ordered.add(m);
      }
   }

   private NdPmmlInternalModel entityFor(NdDynObjObject element) {
      for (int i = 0; i < entities.size(); i++) {
         // Matched by identity; made-up models have a null element, so a null argument finds the
         // first of them.
         if (((NdPmmlInternalModel) entities.get(i)).getModel() == element) {
            return (NdPmmlInternalModel) entities.get(i);
         }
      }
      return null;
   }

   public String getEntityAlias(NdDynObjObject entity) {
      NdPmmlInternalModel m = entityFor(entity);
      return m == null ? null : m.getModelAlias();
   }

   public void setEntityAlias(NdDynObjObject entity, String alias) {
      NdPmmlInternalModel m = entityFor(entity);
      if (m != null) {
         m.setModelAlias(alias);
      }
   }

   /** The input and output variables of a model. */
   public Vector getEntityVariables(NdDynObjObject entity) {
      Vector v = new Vector();
      NdPmmlInternalModel m = entityFor(entity);
      if (m != null) {
         v.addAll(Arrays.asList(m.getInputVariables()));
         v.addAll(Arrays.asList(m.getOutputVariables()));
      }
      return v;
   }

   /** Whether the name can be the alias of the model: legal, and used by no other entity. */
   public boolean isModelNameAllowed(NdPmmlInternalModel model, String name) {
      // Legal means `getLegalSRLName` leaves the name unchanged. The model's own current alias is
      // accepted even when the project holds that name.
      if (name == null || name.length() == 0 || !name.equals(new NdPmmlExternalModel().getLegalSRLName(name))) {
         return false;
      }
      return name.equals(model.getModelAlias()) || isNameFree(name, model);
   }

   public NdPmmlInternalModel getDependentModel(NdPmmlInternalModel model) {
      // Only the first dependency is returned.
      return model.getDependentModels().isEmpty() ? null : (NdPmmlInternalModel) model.getDependentModels().elementAt(0);
   }

   /** Whether a model that the given one depends on is selected too. */
   public boolean isDependentModelIncluded(NdPmmlInternalModel model) {
      NdPmmlInternalModel d = getDependentModel(model);
      return d != null && d.isSelected();
   }

   /** Whether models of the type get an output class: all but reason code lists. */
   public boolean isClassOutGenerationAllowed(int modelType) {
      // Type 4 is a reason code list; disabling model input and output turns this off for every
      // type.
      return modelType != 4 && !modelInputOutputDisabled;
   }

   /** The classes generated for the models to generate: input, then output class of each. */
   public Vector getClassesOut() {
      Vector v = new Vector();
      NdPmmlInternalModel[] models = getSelectedEntitiesForGeneration();
      for (int i = 0; i < models.length; i++) {
         // Mining model parents give no classes; a model adds its input class before its output
         // class.
         if (!isClassOutGenerationAllowed(models[i].getModelType()) || models[i].isMiningModelParent()) {
            continue;
         }
         NdExternalClass in = models[i].getInputClass();
         if (in != null && models[i].isInputClassGenerationAllowed()) {
            v.addElement(in);
         }
         NdExternalClass out = models[i].getOutputClass();
         if (out != null && models[i].isOutputClassGenerationAllowed()) {
            v.addElement(out);
         }
      }
      return v;
   }

   /** A line per generated class: the class name and the model it is generated for. */
   public Vector getClassesInfo() {
      // Only the class names are collected, in `getClassesOut` order.
      Vector out = getClassesOut();
      Vector info = new Vector();
      for (int i = 0; i < out.size(); i++) {
         info.addElement(((NdExternalClass) out.elementAt(i)).getName());
      }
      return info;
   }

   /** Whether a model predicts the variable of that name. */
   public boolean isPredictedVariable(String varName) {
      // Checks every entity, selected or not, and compares both the PMML name and the alias of
      // each output variable.
      for (int i = 0; i < entities.size(); i++) {
         NdDynObjObject[] out = ((NdPmmlInternalModel) entities.get(i)).getOutputVariables();
         for (int j = 0; j < out.length; j++) {
            if (varName.equals(NdPmmlExternalModel.attribute(out[j], "name")) || varName.equals(getVariableAlias(out[j]))) {
               return true;
            }
         }
      }
      return false;
   }

   // ---- variables -------------------------------------------------------------------------------

   public NdDynObjObject[] getAllVariables() {
      return (NdDynObjObject[]) allVariables.toArray(new NdDynObjObject[allVariables.size()]);
   }

   /** The input and output variables of one model. */
   public NdDynObjObject[] getAllVariables(NdPmmlInternalModel model) {
      List l = new ArrayList(Arrays.asList(model.getInputVariables()));
      l.addAll(Arrays.asList(model.getOutputVariables()));
      return (NdDynObjObject[]) l.toArray(new NdDynObjObject[l.size()]);
   }

   public void addToAllVariables(NdDynObjObject variable) {
      // Skips a variable already in the list, so the search order keeps its first place.
      if (!allVariables.contains(variable)) {
         allVariables.add(variable);
      }
   }

   /** The alias of a variable: as set, else a legal form of its PMML name. */
   public String getVariableAlias(NdDynObjObject var) {
      String a = (String) variableAliases.get(var);
      // The default is recomputed on each call and never stored in the table.
      return a != null ? a : new NdPmmlExternalModel().getLegalSRLName(NdPmmlExternalModel.attribute(var, "name"));
   }

   public void setVariableAlias(NdDynObjObject var, String alias) {
      variableAliases.put(var, alias);
   }

   /** The rule language type of a variable: as set, else that of its PMML data type. */
   public String getVariableType(NdDynObjObject var) {
      String t = (String) variableTypes.get(var);
      // The default comes from the PMML dataType on each call and is never stored.
      return t != null ? t : new NdPmmlExternalModel().getSRLType(NdPmmlExternalModel.attribute(var, "dataType"));
   }

   public void setVariableType(NdDynObjObject var, String type) {
      variableTypes.put(var, type);
   }

   /** The variable of that alias or PMML name, or null. */
   public NdDynObjObject getVariableFromName(String name) {
      // For each variable, the alias is compared before the PMML name; the first variable that
      // matches either wins.
      for (int i = 0; i < allVariables.size(); i++) {
         NdDynObjObject v = (NdDynObjObject) allVariables.get(i);
         if (name.equals(getVariableAlias(v)) || name.equals(NdPmmlExternalModel.attribute(v, "name"))) {
            return v;
         }
      }
      return null;
   }

   public boolean areVariableValuesStrings(String name) {
      NdDynObjObject v = getVariableFromName(name);
      return v != null && "string".equals(getVariableType(v));
   }

   /** The type of the values of the variable of that name. */
   public NdExternalTypeDescriptor getVariableTypeDescriptor(String name) {
      NdDynObjObject v = getVariableFromName(name);
      // An unknown name counts as "real". Types with no case here, such as "real", map to
      // `Double`; for example "integer" maps to `Integer`.
      String t = v == null ? "real" : getVariableType(v);
      Class c = t.equals("string") ? String.class : t.equals("integer") ? Integer.class : t.equals("boolean") ? Boolean.class
            : t.equals("date") ? NdDate.class : t.equals("time") ? NdTime.class : t.equals("timestamp") ? NdTimestamp.class
                  : Double.class;
      return NdExternalJavaClass.typeOf(c);
   }

   // ---- settings --------------------------------------------------------------------------------

   public Hashtable getMissingValues() {
      return missingValues;
   }

   public void setMissingValues(Hashtable missingValues) {
      // Null becomes an empty table, so `getMissingValues` never returns null.
      this.missingValues = missingValues == null ? new Hashtable() : missingValues;
   }

   public String getInputArgumentName() {
      return "input";
   }

   public String getOutputName() {
      return outputName;
   }

   public void setOutputName(String outputName) {
      this.outputName = outputName;
   }

   public String getActionsPropertyName() {
      return "actions";
   }

   public String getCustomCodePropertyName() {
      return "customCode";
   }

   public boolean generateCustomCodeProperty() {
      return generateCustomCodeProperty;
   }

   public void setGenerateCustomCodeProperty(boolean value) {
      this.generateCustomCodeProperty = value;
   }

   public boolean isOverwriteEntities() {
      return overwriteEntities;
   }

   public void setIsOverwriteEntities(boolean value) {
      this.overwriteEntities = value;
   }

   public boolean isAddToSubFolder() {
      return addToSubFolder;
   }

   public void setIsAddToSubFolder(boolean value) {
      this.addToSubFolder = value;
   }

   public boolean isGenerateUniqueProjectEntityNames() {
      return generateUniqueProjectEntityNames;
   }

   public void setIsGenerateUniqueProjectEntityNames(boolean value) {
      this.generateUniqueProjectEntityNames = value;
   }

   public boolean doesIncludeLimitTests() {
      return includeLimitTests;
   }

   public void setIncludeLimitTests(boolean value) {
      this.includeLimitTests = value;
   }

   public boolean isImportObjectModelOnly() {
      return importObjectModelOnly;
   }

   public void setImportObjectModelOnly(boolean value) {
      this.importObjectModelOnly = value;
   }

   public boolean isModelInputOutputDisabled() {
      return modelInputOutputDisabled;
   }

   public void setModelInputOutputDisabled(boolean value) {
      this.modelInputOutputDisabled = value;
   }

   /** The project that saved models go into. */
   public NdPromProject getPromProject() {
      return promProject;
   }

   public void setPromProject(NdPromProject promProject) {
      this.promProject = promProject;
   }

   /** The folder of the project that saved models go into. */
   public NdPromDirectory getImportDirectory() {
      return importDirectory;
   }

   public void setImportDirectory(NdPromDirectory importDirectory) {
      this.importDirectory = importDirectory;
   }
}
