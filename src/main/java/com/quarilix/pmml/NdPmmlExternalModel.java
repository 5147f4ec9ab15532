/*
 * Wraps one model element of a parsed PMML document, held as tree objects, and answers the
 * questions an import asks of it. The constructor indexes the document's DataDictionary fields and
 * reads its first TransformationDictionary into derived fields and defined functions; path walks
 * over element properties (elements, attribute) serve every lookup. Expressions become rule
 * language text through translate, translateExpression and apply, with field names made legal by
 * fieldName and getLegalSRLName. The import records generated functions, classes, variables,
 * static objects, errors and warnings in lists that clearGenerated empties before a rerun, next to
 * a table of items switched off from generation.
 */
package com.quarilix.pmml;

import com.quarilix.dynobj.NdDynObjObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * A model of a PMML document as the import sees it: the model element, the data and
 * transformation dictionaries it uses, and what its import generates (functions, classes,
 * variables, static objects), with the errors and warnings found on the way. Transformations are
 * translated to rule language expressions.
 */
public class NdPmmlExternalModel {
   /** The data fields of the document, by name. */
   protected Hashtable _dataDictionary = new Hashtable();
   /** The global transformations of the document. */
   protected _TransformDictionary _transformDictionary;
   /** The rule language names given to derived fields, by PMML name. */
   protected Hashtable _derivedNames = new Hashtable();

   private NdPmmlFunctionalSource source;
   private NdPmmlInternalModel internalModel;
   private NdDynObjObject modelElement;
   /**
    * Stays -1 only for an instance made by the no-argument constructor, which also leaves source,
    * model element and transformation dictionary null.
    */
   private int modelType = -1;
   private String mainFunctionName;
   private boolean reasonCodeGenerationAllowed = true;
   private final List functions = new ArrayList();
   private final List classes = new ArrayList();
   private final List variables = new ArrayList();
   private final List staticObjects = new ArrayList();
   /**
    * One table holds both PMML function names and other items switched off from generation; a key
    * is present only while its generation is off, so an absent key means allowed.
    */
   private final Hashtable disallowed = new Hashtable();
   /**
    * Messages keep the order they were added in; getErrors and getWarnings copy them into new
    * arrays on each call.
    */
   private final Vector errors = new Vector();
   private final Vector warnings = new Vector();

   public NdPmmlExternalModel() {
   }

   /**
    * Both dictionaries are read from the whole document, not from the model element; because these
    * protected methods are called from this constructor, an override in a subclass runs before
    * that subclass's own fields are initialised.
    */
   public NdPmmlExternalModel(NdPmmlFunctionalSource source, NdDynObjObject pmmlDocument, NdDynObjObject modelElement,
         int modelType) {
      this.source = source;
      this.modelElement = modelElement;
      this.modelType = modelType;
      this._dataDictionary = processDataDictionary(pmmlDocument);
      this._transformDictionary = processTransformDictionary(pmmlDocument);
   }

   void setInternalModel(NdPmmlInternalModel internalModel) {
      this.internalModel = internalModel;
   }

   public NdPmmlInternalModel getInternalModel() {
      return internalModel;
   }

   public NdPmmlFunctionalSource getSource() {
      return source;
   }

   public NdDynObjObject getModelElement() {
      return modelElement;
   }

   public int getModelType() {
      return modelType;
   }

   /** The modelName of the model element, else its tag. */
   public String getName() {
      if (modelElement == null) {
         return null;
      }
      String n = attribute(modelElement, "modelName");
      return n != null ? n : modelElement.getDynObjClass().getName();
   }

   /** The name given to the model's main function; null when it takes the model's alias. */
   public String getMainFunctionName() {
      return mainFunctionName;
   }

   public void setMainFunctionName(String mainFunctionName) {
      this.mainFunctionName = mainFunctionName;
   }

   /** The name of the class generated for the model's input. */
   public String getInputClassName() {
      // Before an internal model is set the name is derived, so a model named Risk gives RiskIn;
      // once one is set, it decides.
      return internalModel == null ? getName() + "In" : internalModel.getInputClassName();
   }

   /** The replacement value of a missing value of an input field, or null. */
   public String getMissingValue(String fieldName) {
      // The source's table of missing values takes precedence; only when it has no entry is the
      // MiningField of the same name consulted, so age with missingValueReplacement 30 gives "30"
      // unless the source maps age itself.
      Object v = source == null ? null : source.getMissingValues().get(fieldName);
      if (v != null) {
         return v.toString();
      }
      NdDynObjObject[] fields = elements(modelElement, "MiningSchema/MiningField");
      for (int i = 0; i < fields.length; i++) {
         if (fieldName.equals(attribute(fields[i], "name"))) {
            // The first MiningField with that name decides, even when it has no replacement
            // attribute, in which case the result is null.
            return attribute(fields[i], "missingValueReplacement");
         }
      }
      return null;
   }

   public String[] getErrors() {
      return (String[]) errors.toArray(new String[errors.size()]);
   }

   public String[] getWarnings() {
      return (String[]) warnings.toArray(new String[warnings.size()]);
   }

   public void addError(String message) {
      errors.addElement(message);
   }

   public void addWarning(String message) {
      warnings.addElement(message);
   }

   // ---- what the import generates -------------------------------------------------------------

   public void addFunction(NdPmmlInternalFunction f) {
      functions.add(f);
   }

   public void addClass(NdPmmlInternalClass c) {
      classes.add(c);
   }

   public void addVariable(NdPmmlInternalObject v) {
      variables.add(v);
   }

   public void addStaticObject(NdPmmlInternalObject o) {
      staticObjects.add(o);
   }

   /** Forgets what an earlier processing of the model generated. */
   public void clearGenerated() {
      // Only the generated lists and messages are emptied; the disallowed table, the reason code
      // flag, the main function name and the internal model survive, so choices made before carry
      // over to the next run.
      functions.clear();
      classes.clear();
      variables.clear();
      staticObjects.clear();
      errors.removeAllElements();
      warnings.removeAllElements();
   }

   public NdPmmlInternalFunction[] getFunctionList() {
      return (NdPmmlInternalFunction[]) functions.toArray(new NdPmmlInternalFunction[functions.size()]);
   }

   public int getFunctionListCount() {
      return functions.size();
   }

   public int getFunctionListItemParmCount(int i) {
      // Indexes follow the order of addFunction calls; an index outside the list makes the list
      // throw IndexOutOfBoundsException, as do the other indexed getters below.
      return ((NdPmmlInternalFunction) functions.get(i)).getProperties().length;
   }

   public String getFunctionListItemParmName(int i, int j) {
      return ((NdPmmlInternalFunction) functions.get(i)).getProperties()[j].getObjectName();
   }

   public String getFunctionListItemParmType(int i, int j) {
      return ((NdPmmlInternalFunction) functions.get(i)).getProperties()[j].getObjectType();
   }

   public NdPmmlInternalClass[] getClassList() {
      return (NdPmmlInternalClass[]) classes.toArray(new NdPmmlInternalClass[classes.size()]);
   }

   public int getClassListCount() {
      return classes.size();
   }

   public int getClassListItemPropCount(int i) {
      return ((NdPmmlInternalClass) classes.get(i)).getProperties().length;
   }

   public NdPmmlInternalObject[] getVariableList() {
      return (NdPmmlInternalObject[]) variables.toArray(new NdPmmlInternalObject[variables.size()]);
   }

   public int getVariableListCount() {
      return variables.size();
   }

   public String getVariableListItemName(int i) {
      return ((NdPmmlInternalObject) variables.get(i)).getObjectName();
   }

   public String getVariableListItemType(int i) {
      return ((NdPmmlInternalObject) variables.get(i)).getObjectType();
   }

   public NdPmmlInternalObject[] getStaticObjectList() {
      return (NdPmmlInternalObject[]) staticObjects.toArray(new NdPmmlInternalObject[staticObjects.size()]);
   }

   public int getStaticObjectListCount() {
      return staticObjects.size();
   }

   public String getStaticObjectListItemName(int i) {
      return ((NdPmmlInternalObject) staticObjects.get(i)).getObjectName();
   }

   public String getStaticObjectListItemType(int i) {
      return ((NdPmmlInternalObject) staticObjects.get(i)).getObjectType();
   }

   /** Whether the generated function of that PMML name is generated; all are unless turned off. */
   public boolean isFunctionGenerationAllowed(String origFunctionName) {
      return !disallowed.containsKey(origFunctionName);
   }

   public void setFunctionGenerationAllowed(String origFunctionName, boolean allowed) {
      // Uses the same table as isGenerationAllowed, so a function name and an equal item share one
      // switch.
      setGenerationAllowed((Object) origFunctionName, allowed);
   }

   /** Whether the reason codes of the model are generated. */
   public boolean isReasonCodeGenerationAllowed() {
      return reasonCodeGenerationAllowed;
   }

   public void setReasonCodeGenerationAllowed(boolean allowed) {
      this.reasonCodeGenerationAllowed = allowed;
   }

   /** Whether the item (a static object or class, say) is generated; all are unless turned off. */
   public boolean isGenerationAllowed(Object item) {
      return !disallowed.containsKey(item);
   }

   public void setGenerationAllowed(Object item, boolean allowed) {
      if (allowed) {
         disallowed.remove(item);
      } else {
         disallowed.put(item, Boolean.TRUE);
      }
   }

   // ---- reading the document ------------------------------------------------------------------

   /** The text in the rule language's double quotes, its backslashes and quotes escaped. */
   static String quote(String v) {
      // Backslashes are doubled before quotes are escaped; in the other order the backslash put
      // before each quote would itself be doubled. Example: a"b\c becomes "a\"b\\c".
      return "\"" + (v == null ? v : v.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
   }

   static String attribute(NdDynObjObject o, String name) {
      // Gives null rather than failing when the object is null, its class declares no such
      // property, or the property has no value set.
      if (o == null || o.getDynObjClass().lookupProperty(name) == null || !o.hasPropertyValue(name)) {
         return null;
      }
      return o.getPropertyValueAsString(name);
   }

   /**
    * The elements reached from parent along a path of tags separated by '/', e.g.
    * "MiningSchema/MiningField", in document order; none when parent is null.
    */
   public Vector getElements(NdDynObjObject parent, String path) {
      return new Vector(java.util.Arrays.asList(elements(parent, path)));
   }

   /** The elements reached from parent along the path, as an array. */
   NdDynObjObject[] elements(NdDynObjObject parent, String path) {
      // Walks the path one tag at a time, replacing the current set with every object value of
      // that tag among its members; a null parent starts from an empty set and so yields none.
      List current = new ArrayList();
      if (parent != null) {
         current.add(parent);
      }
      String[] tags = path.split("/");
      for (int t = 0; t < tags.length; t++) {
         List next = new ArrayList();
         for (int i = 0; i < current.size(); i++) {
            NdDynObjObject o = (NdDynObjObject) current.get(i);
            // An element whose class does not declare the tag contributes nothing instead of
            // failing, so a missing intermediate element just ends that branch.
            if (o.getDynObjClass().lookupProperty(tags[t]) == null) {
               continue;
            }
            int count = o.getPropertyCount(tags[t]);
            for (int j = 0; j < count; j++) {
               Object v = o.getPropertyValue(tags[t], j);
               // Only object values continue the walk; plain values of a tag are dropped.
               if (v instanceof NdDynObjObject) {
                  next.add(v);
               }
            }
         }
         current = next;
      }
      return (NdDynObjObject[]) current.toArray(new NdDynObjObject[current.size()]);
   }

   /** The data fields of a PMML document, by name. */
   protected Hashtable processDataDictionary(NdDynObjObject pmmlDocument) {
      Hashtable fields = new Hashtable();
      NdDynObjObject[] f = elements(pmmlDocument, "DataDictionary/DataField");
      // Data fields without a name are skipped, and a later field with the same name replaces the
      // earlier one in the table.
      for (int i = 0; i < f.length; i++) {
         String name = attribute(f[i], "name");
         if (name != null) {
            fields.put(name, f[i]);
         }
      }
      return fields;
   }

   protected _TransformDictionary processTransformDictionary(NdDynObjObject pmmlDocument) {
      NdDynObjObject[] t = elements(pmmlDocument, "TransformationDictionary");
      // Only the first TransformationDictionary is read; without one the dictionary stays null and
      // derived field and function lookups find nothing.
      if (t.length == 0) {
         return null;
      }
      NdDynObjObject[] defs = elements(t[0], "DefineFunction");
      _DefineFunction[] functions = new _DefineFunction[defs.length];
      for (int i = 0; i < defs.length; i++) {
         // Each function keeps this model so that its expression is later translated with this
         // model's field names.
         functions[i] = new _DefineFunction(this, defs[i]);
      }
      return new _TransformDictionary(_processDerivedFields(t[0]), functions);
   }

   /** The local transformations of a model element, or null when it has none. */
   protected _LocalTransformation processLocalTransformations(NdDynObjObject model) {
      NdDynObjObject[] t = elements(model, "LocalTransformations");
      return t.length == 0 ? null : new _LocalTransformation(_processDerivedFields(t[0]));
   }

   /** The DerivedField children of a container. */
   protected _DerivedField[] _processDerivedFields(NdDynObjObject container) {
      NdDynObjObject[] d = elements(container, "DerivedField");
      _DerivedField[] fields = new _DerivedField[d.length];
      for (int i = 0; i < d.length; i++) {
         fields[i] = new _DerivedField(this, d[i]);
      }
      return fields;
   }

   public NdDynObjObject getDataField(String name) {
      return (NdDynObjObject) _dataDictionary.get(name);
   }

   /**
    * Only the global dictionary is searched, not local transformations; a field matches by its
    * current rule language name or its PMML name, so lookups still succeed after setName renames
    * it.
    */
   private _DerivedField findDerivedField(String name) {
      if (_transformDictionary != null) {
         _DerivedField[] f = _transformDictionary.getDerivedFields();
         for (int i = 0; i < f.length; i++) {
            if (name.equals(f[i].getName()) || name.equals(f[i].getPmmlName())) {
               return f[i];
            }
         }
      }
      return null;
   }

   public boolean isDerivedField(String name) {
      return findDerivedField(name) != null;
   }

   public String getDerivedFieldType(String name) {
      _DerivedField f = findDerivedField(name);
      return f == null ? null : f.getType();
   }

   private _DefineFunction findFunction(String name) {
      if (_transformDictionary != null) {
         _DefineFunction[] f = _transformDictionary.getDefineFunctions();
         for (int i = 0; i < f.length; i++) {
            if (f[i].getName().equals(name)) {
               return f[i];
            }
         }
      }
      // An unknown name throws IllegalArgumentException instead of giving null, so every function
      // getter below throws for a function the document does not define.
      throw new IllegalArgumentException("No DefineFunction " + name);
   }

   public String getFunctionReturnType(String functionName) {
      return getSRLType(findFunction(functionName).getType());
   }

   public int getFunctionParmCount(String functionName) {
      return findFunction(functionName).parameters.length;
   }

   public String getFunctionParmName(String functionName, int index) {
      // The index follows the document order of the ParameterField children, and the PMML name is
      // made legal, so a parameter named 1st value comes back as _1st_value.
      return getLegalSRLName(attribute(findFunction(functionName).parameters[index], "name"));
   }

   public String getFunctionParmType(String functionName, int index) {
      return getSRLType(attribute(findFunction(functionName).parameters[index], "dataType"));
   }

   /** The body of a defined function: a return of its translated expression. */
   public String getSRL(String functionName) {
      // For a function whose expression is Apply * over FieldRef x and Constant 2 this gives
      // return (x * 2);.
      return "return " + findFunction(functionName).getSRL() + ";";
   }

   /**
    * A legal rule language name for a PMML name: letters, digits and underscores, not starting
    * with a digit.
    */
   public String getLegalSRLName(String name) {
      // A null or empty name becomes a lone underscore.
      if (name == null || name.length() == 0) {
         return "_";
      }
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         // Any character other than a letter, digit or underscore becomes an underscore, then a
         // leading digit gets an underscore in front: 2nd-score becomes 2nd_score and then
         // _2nd_score. Letters in the Unicode sense pass through.
         b.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
      }
      if (Character.isDigit(b.charAt(0))) {
         b.insert(0, '_');
      }
      return b.toString();
   }

   /** The rule language type of a PMML data type. */
   public String getSRLType(String pmmlType) {
      if (pmmlType == null) {
         return "real";
      }
      // Matching ignores case and works by prefix, so order matters: dateTime and timeSeconds must
      // be tested before date and time or they would map there. dateDaysSince[1970] gives date,
      // time gives time, and double, float or any other type, like a missing one, gives real.
      String t = pmmlType.toLowerCase();
      if (t.equals("string")) {
         return "string";
      }
      if (t.equals("integer")) {
         return "integer";
      }
      if (t.equals("boolean")) {
         return "boolean";
      }
      if (t.startsWith("datetime") || t.startsWith("timeseconds")) {
         return "timestamp";
      }
      if (t.startsWith("date")) {
         return "date";
      }
      if (t.startsWith("time")) {
         return "time";
      }
      return "real";
   }

   /** A double as rule language text: without ".0" for whole numbers. */
   public String dtos(Double d) {
      double v = d.doubleValue();
      // Whole values print as integers, so 3.0 gives 3 and 1.0E7 gives 10000000; fractions,
      // infinities, NaN and magnitudes of 1e15 or more keep Double.toString, such as 2.5 or
      // 1.0E15. Below that limit the long cast is exact.
      return v == Math.rint(v) && !Double.isInfinite(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : d.toString();
   }

   /**
    * The rule language expression of the first PMML expression element in the container.
    */
   public String translate(NdDynObjObject container) {
      // Children that are not expressions translate to null and are passed over, so for a
      // DefineFunction its ParameterField elements are skipped and the expression after them is
      // used; null comes back when no child is an expression.
      NdDynObjObject[] kids = container.getPropertyValues();
      for (int i = 0; i < kids.length; i++) {
         String e = translateExpression(kids[i]);
         if (e != null) {
            return e;
         }
      }
      return null;
   }

   private String translateExpression(NdDynObjObject e) {
      String tag = e.getDynObjClass().getName();
      if (tag.equals("Constant")) {
         String v = e.getPropertyValueAsString(NdDynObjObject.VALUE_PROPERTY_NAME);
         String type = attribute(e, "dataType");
         // A Constant is quoted when its dataType is string, or when it has none and its text does
         // not parse as a double: untyped abc gives "abc" while untyped 3.5 stays 3.5.
         if ("string".equals(type) || (type == null && !isNumber(v))) {
            return quote(v);
         }
         return v;
      }
      if (tag.equals("FieldRef")) {
         return fieldName(attribute(e, "field"));
      }
      if (tag.equals("NormContinuous")) {
         NdDynObjObject[] pts = elements(e, "LinearNorm");
         // Only the first two LinearNorm points are used, as a straight line through them; with
         // fewer than two the field comes back unscaled.
         if (pts.length < 2) {
            return fieldName(attribute(e, "field"));
         }
         String o1 = attribute(pts[0], "orig"), n1 = attribute(pts[0], "norm");
         String o2 = attribute(pts[1], "orig"), n2 = attribute(pts[1], "norm");
         // Points (0, 0) and (10, 1) on field age give (0 + (age - 0) * (1 - 0) / (10 - 0)).
         return "(" + n1 + " + (" + fieldName(attribute(e, "field")) + " - " + o1 + ") * (" + n2 + " - " + n1 + ") / (" + o2
               + " - " + o1 + "))";
      }
      if (tag.equals("Apply")) {
         List args = new ArrayList();
         NdDynObjObject[] kids = e.getPropertyValues();
         for (int i = 0; i < kids.length; i++) {
            // Children that are not expressions are dropped, so the argument list holds only
            // translated operands, in document order.
            String a = translateExpression(kids[i]);
            if (a != null) {
               args.add(a);
            }
         }
         return apply(attribute(e, "function"), args);
      }
      if (tag.equals("Discretize") || tag.equals("MapValues") || tag.equals("NormDiscrete") || tag.equals("Aggregate")) {
         // These are not translated: each translation records a warning, and the result is the
         // bare field, or the literal null when there is no field attribute.
         addWarning("Transformation " + tag + " is imported as a reference to its field");
         String field = attribute(e, "field");
         return field == null ? "null" : fieldName(field);
      }
      return null;
   }

   private String fieldName(String pmmlName) {
      // A name registered in _derivedNames wins; otherwise the PMML name is made legal.
      String n = (String) _derivedNames.get(pmmlName);
      return n != null ? n : getLegalSRLName(pmmlName);
   }

   private static boolean isNumber(String s) {
      try {
         // Double.parseDouble also accepts forms such as 1e3 and NaN, and the NullPointerException
         // it throws for null is caught with the rest, giving false.
         Double.parseDouble(s);
         return true;
      } catch (RuntimeException e) {
         return false;
      }
   }

   String apply(String function, List args) {
      String[][] infix = { { "+", "+" }, { "-", "-" }, { "*", "*" }, { "/", "/" }, { "equal", "=" }, { "notEqual", "<>" },
            { "lessThan", "<" }, { "lessOrEqual", "<=" }, { "greaterThan", ">" }, { "greaterOrEqual", ">=" }, { "and", "and" },
            { "or", "or" } };
      // An infix operator needs at least two arguments and joins all of them with the same symbol,
      // so + over a, b, c gives (a + b + c) and equal over a, b gives (a = b).
      for (int i = 0; i < infix.length; i++) {
         if (infix[i][0].equals(function) && args.size() >= 2) {
            StringBuffer b = new StringBuffer("(").append(args.get(0));
            for (int j = 1; j < args.size(); j++) {
               b.append(' ').append(infix[i][1]).append(' ').append(args.get(j));
            }
            return b.append(')').toString();
         }
      }
      if ("not".equals(function) && args.size() == 1) {
         return "(not " + args.get(0) + ")";
      }
      // With only two arguments there is no else branch: if over c, x gives (if c then x).
      if ("if".equals(function) && args.size() >= 2) {
         return "(if " + args.get(0) + " then " + args.get(1) + (args.size() > 2 ? " else " + args.get(2) : "") + ")";
      }
      if ("isMissing".equals(function) && args.size() == 1) {
         // Missing values are tested as comparisons with null.
         return "(" + args.get(0) + " = null)";
      }
      if ("isNotMissing".equals(function) && args.size() == 1) {
         return "(" + args.get(0) + " <> null)";
      }
      // Any other function, or a listed one with another argument count, becomes a call under its
      // legal name, such as log10 over x giving log10(x).
      StringBuffer b = new StringBuffer(getLegalSRLName(function)).append('(');
      for (int j = 0; j < args.size(); j++) {
         b.append(j == 0 ? "" : ", ").append(args.get(j));
      }
      return b.append(')').toString();
   }

   // ---- transformations -----------------------------------------------------------------------

   /** The global transformations: derived fields and defined functions. */
   public static class _TransformDictionary {
      private final _DerivedField[] derivedFields;
      private final _DefineFunction[] defineFunctions;

      public _TransformDictionary(_DerivedField[] derivedFields, _DefineFunction[] defineFunctions) {
         this.derivedFields = derivedFields;
         this.defineFunctions = defineFunctions;
      }

      public _DerivedField[] getDerivedFields() {
         return derivedFields;
      }

      public _DefineFunction[] getDefineFunctions() {
         return defineFunctions;
      }
   }

   /** The derived fields local to one model. */
   public static class _LocalTransformation {
      private final _DerivedField[] derivedFields;

      public _LocalTransformation(_DerivedField[] derivedFields) {
         this.derivedFields = derivedFields;
      }

      public _DerivedField[] getDerivedFields() {
         return derivedFields;
      }
   }

   /** A field computed from others by a PMML expression. */
   public static class _DerivedField {
      private final NdPmmlExternalModel model;
      private final NdDynObjObject element;
      private final String pmmlName;
      private String name;
      /**
       * getExp hands out this one instance, so whatever a caller pushes is seen by every later
       * caller.
       */
      private final Stack exp = new Stack();

      public _DerivedField(NdPmmlExternalModel model, NdDynObjObject element) {
         this.model = model;
         this.element = element;
         this.pmmlName = attribute(element, "name");
         // The rule language name starts equal to the PMML name until setName changes it; pmmlName
         // keeps the original for lookups.
         this.name = pmmlName;
      }

      public String getPmmlName() {
         return pmmlName;
      }

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }

      /** The PMML data type. */
      public String getType() {
         return attribute(element, "dataType");
      }

      /** The fields the expression refers to, in document order, each once. */
      public String[] getReferencedField() {
         List names = new ArrayList();
         collectFields(element, names);
         return (String[]) names.toArray(new String[names.size()]);
      }

      private static void collectFields(NdDynObjObject o, List names) {
         // Field attributes count only on FieldRef, NormContinuous and Discretize elements, but
         // the search covers all descendants, so Apply + over FieldRef a, FieldRef b, FieldRef a
         // gives [a, b].
         String f = "FieldRef".equals(o.getDynObjClass().getName()) || "NormContinuous".equals(o.getDynObjClass().getName())
               || "Discretize".equals(o.getDynObjClass().getName()) ? attribute(o, "field") : null;
         if (f != null && !names.contains(f)) {
            names.add(f);
         }
         NdDynObjObject[] kids = o.getPropertyValues();
         for (int i = 0; i < kids.length; i++) {
            collectFields(kids[i], names);
         }
      }

      /** The field as PMML states it: name, type and operation. */
      public String getDefinition() {
         // A field ratio of type double computing a over b reads ratio (double) = (a / b).
         return pmmlName + " (" + getType() + ") = " + getSRL();
      }

      /** The fields being translated, innermost last. */
      public Stack getExp() {
         return exp;
      }

      /** The rule language expression that computes the field. */
      public String getSRL() {
         String s = model.translate(element);
         // An element without a translatable expression yields the text null, not a Java null.
         return s == null ? "null" : s;
      }
   }

   /** A function defined by the document: parameters and an expression. */
   public static class _DefineFunction {
      private final NdPmmlExternalModel model;
      private final NdDynObjObject element;
      final NdDynObjObject[] parameters;

      public _DefineFunction(NdPmmlExternalModel model, NdDynObjObject element) {
         this.model = model;
         this.element = element;
         // Parameters are fixed at construction as the ParameterField children in document order;
         // getFunctionParmCount and the indexed parameter getters read this array.
         this.parameters = model.elements(element, "ParameterField");
      }

      public String getName() {
         return attribute(element, "name");
      }

      public String getType() {
         return attribute(element, "dataType");
      }

      public String getSRL() {
         String s = model.translate(element);
         return s == null ? "null" : s;
      }
   }
}
