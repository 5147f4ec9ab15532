/*
 * Checks loading PMML into NdPmmlFunctionalSource and processing it with NdPmmlProcessor. load
 * marks one name as used, then reads a tree model; the tests check its alias, source application,
 * variables and nodes. Processing translates derived fields into rule text and makes classes. A
 * separate regression model gives a scoring body built from its table.
 */
package com.quarilix.pmml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class NdPmmlFunctionalSourceTest {
   /**
    * The tree model "risk tree" has one input, age, and one predicted field, risk. The derived
    * field age2 is age minus 18. The root node has two child nodes.
    */
   private static final String PMML = "<PMML version=\"3.2\"><Header><Application name=\"Miner\" version=\"1\"/></Header>"
         + "<DataDictionary><DataField name=\"age\" dataType=\"integer\"/><DataField name=\"risk\" dataType=\"string\"/></DataDictionary>"
         + "<TransformationDictionary><DerivedField name=\"age2\" dataType=\"double\">"
         + "<Apply function=\"-\"><FieldRef field=\"age\"/><Constant>18</Constant></Apply></DerivedField></TransformationDictionary>"
         + "<TreeModel modelName=\"risk tree\" functionName=\"classification\"><MiningSchema>"
         + "<MiningField name=\"age\"/><MiningField name=\"risk\" usageType=\"predicted\"/></MiningSchema>"
         + "<Node score=\"low\"><Node score=\"high\"/><Node score=\"low\"/></Node></TreeModel></PMML>";

   private static NdPmmlFunctionalSource load() {
      NdPmmlFunctionalSource source = new NdPmmlFunctionalSource();
      // risk_tree is taken before loading, so the alias made from "risk tree" becomes risk_tree2.
      source.updateUsedNames(new String[] { "risk_tree" });
      source.loadModels("risk.pmml", new ByteArrayInputStream(PMML.getBytes()));
      return source;
   }

   @Test
   public void importsTheTreeModelWithItsVariables() {
      NdPmmlFunctionalSource source = load();
      NdPmmlInternalModel[] models = source.getAllEntities();
      assertEquals(1, models.length);
      NdPmmlInternalModel tree = models[0];
      assertEquals(5, tree.getModelType());
      assertEquals("risk_tree2", tree.getModelAlias());
      assertEquals("Miner", tree.getModelSourceFile().getSourceApplication());
      // Only age counts as an input; risk is predicted and appears as the output variable instead.
      assertEquals(1, tree.getVariableInputCount());
      assertEquals("risk", source.getVariableAlias(tree.getOutputVariables()[0]));
      assertTrue(source.isPredictedVariable("risk"));
      assertEquals(2, ((NdPmmlExternalTreeModel) tree.getExternalModel()).getRootDecisionNode().getSubDecisionNodes().length);
   }

   @Test
   public void modelNamesMustBeFreeAndLegal() {
      NdPmmlFunctionalSource source = load();
      NdPmmlInternalModel tree = source.getAllEntities()[0];
      // A name already in use and a name containing a space are both refused.
      assertFalse(source.isModelNameAllowed(tree, "risk_tree"));
      assertFalse(source.isModelNameAllowed(tree, "risk tree"));
      assertTrue(source.isModelNameAllowed(tree, "scoring"));
   }

   @Test
   public void processingTranslatesTransformationsAndMakesClasses() {
      NdPmmlFunctionalSource source = load();
      NdPmmlInternalModel tree = source.getAllEntities()[0];
      NdPmmlProcessor.processModel(source, tree, 0);
      NdPmmlExternalModel external = tree.getExternalModel();
      // The Apply of "-" on FieldRef age and Constant 18 becomes "(age - 18)".
      assertEquals("(age - 18)", external._transformDictionary.getDerivedFields()[0].getSRL());
      assertEquals("real", external.getVariableListItemType(0));
      assertEquals(2, external.getClassListCount());
      // The first class made is named after the model alias followed by In.
      assertEquals("risk_tree2In", external.getClassList()[0].getClassName());
   }

   @Test
   public void regressionScoreIsInterceptPlusWeightedPredictors() {
      String pmml = "<PMML><DataDictionary><DataField name=\"x\" dataType=\"double\"/><DataField name=\"c\" dataType=\"string\"/>"
            + "<DataField name=\"y\" dataType=\"double\"/></DataDictionary>"
            + "<RegressionModel modelName=\"lin\" modelType=\"linearRegression\"><MiningSchema><MiningField name=\"x\"/>"
            + "<MiningField name=\"c\"/><MiningField name=\"y\" usageType=\"predicted\"/></MiningSchema>"
            + "<RegressionTable intercept=\"1.5\"><NumericPredictor name=\"x\" exponent=\"2\" coefficient=\"3\"/>"
            + "<CategoricalPredictor name=\"c\" value=\"a\" coefficient=\"-1\"/></RegressionTable></RegressionModel></PMML>";
      NdPmmlFunctionalSource source = new NdPmmlFunctionalSource();
      source.loadModels("lin.pmml", new ByteArrayInputStream(pmml.getBytes()));
      NdPmmlInternalModel model = source.getAllEntities()[0];
      assertEquals(2, model.getModelType());
      // Intercept 1.5, plus coefficient 3 times x squared, plus -1 only when c is "a", else 0.
      assertEquals("return 1.5 + 3 * (input.x ** 2) + (if input.c = \"a\" then -1 else 0);",
            NdPmmlProcessor.regressionBody(source, model));
   }
}
