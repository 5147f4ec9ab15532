/*
 * Runs a wizard that imports PMML models: launchWizard builds the introduction, entity selection,
 * entity editing, missing-value and summary pages, in that order, and shows them modally. Each
 * page gets this handler, so it can call the process methods. processImportFile loads the chosen
 * files or zip entries into the edit context. processEntitySelection processes the selected models
 * and adds or removes the missing-value page, and the other process methods copy page choices into
 * the edit context. The static helpers map a model's class name to an integer type code, and that
 * code to a display name and icon. The process methods use the page fields without null checks,
 * except where shown, so launchWizard must run first.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerWizard;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.devtools.wizards.PageContainer;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.pmml.NdPmmlInternalModel;
import com.quarilix.pmml.NdPmmlProcessor;

import java.awt.Component;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdMB4PAPMMLWizardHandler {

  private NdMB4PAPMMLBaseSource              baseSource;
  private NdMB4PAPMMLEntitySelectionPage     entitySelectionPage;
  private NdMB4PAPMMLEntityEditingPage       entityEditingPage;
  private NdMB4PAPMMLSummaryPage             summaryPage;
  private NdMB4PAPMMLInputFieldMissingValueEditingPage missingValueEditingPage;
  /**
   * Stays null until launchWizard runs; processEntitySelection checks it before adding or removing
   * pages.
   */
  private NdRuleExchangerWizard              wizard;

  public NdMB4PAPMMLWizardHandler(NdMB4PAPMMLBaseSource baseSource)
  {
    this.baseSource = baseSource;
  }

  public void launchWizard()
  {
    wizard = new NdRuleExchangerWizard();
    wizard.setAllowCancel(false);
    entitySelectionPage = new NdMB4PAPMMLEntitySelectionPage(baseSource, this);
    entityEditingPage = new NdMB4PAPMMLEntityEditingPage(baseSource, this);

    wizard.addPage(new NdMB4PAPMMLIntroductionPage(baseSource, this));
    wizard.addPage(entitySelectionPage);
    wizard.addPage(entityEditingPage);

    // Added up front; processEntitySelection may later remove it and null this field, or re-create
    // it when a tree model still needs missing values.
    missingValueEditingPage = new NdMB4PAPMMLInputFieldMissingValueEditingPage(baseSource, this);
    wizard.addPage(missingValueEditingPage);

    summaryPage = new NdMB4PAPMMLSummaryPage(baseSource, this);
    wizard.addPage(summaryPage);
    // Finish starts disabled; nothing in this class enables it.
    wizard.getFinishButton().setEnabled(false);

    // Proceed is set only when showModal returns true; otherwise baseSource is left as it was.
    if (wizard.showModal(baseSource.getBuilderContext().getMainFrame(), baseSource.getEditContext().getWizardTitle()))
    {
      baseSource.setProceed(true);
    }
  }

  public boolean processImportFile(String[] files)
  {
    try
    {
      // Reset once per call, before the loop, so models from every file in the array collect in
      // the same context.
      baseSource.getEditContext().reset();
      for (int i = 0; i < files.length; i++)
      {
        String file = files[i];
        // - If the file is a Zip, expand it and process each file
        if (file.endsWith(".zip"))
        {
          int entryCount = 0;
          // Closed in the finally block, which also runs on the early return false below.
          ZipFile zipFile = new ZipFile(file);
          try
          {
            Enumeration enumeration = zipFile.entries();
            // - Keep track of duplicate model names
            java.util.Hashtable modelNames = new java.util.Hashtable();
            while (enumeration.hasMoreElements())
            {
              ZipEntry entry = (ZipEntry) enumeration.nextElement();
              String miningModelName = entry.getName();
              // Uses the last dot, so "a.b.pmml" gives the stub "a.b"; directory names such as
              // "dir/" have no dot and are skipped.
              int dot = miningModelName.lastIndexOf(".");
              // - Skip entries without an extension
              if (dot == -1)
              {
                continue;
              }
              String miningModelNameStub = miningModelName.substring(0, dot);
              // - We only want .pmml, .fiml and .xml
              //   based on the file extension
              if (miningModelName.endsWith(".pmml") || miningModelName.endsWith(".fiml") || miningModelName.endsWith(".xml"))
              {
                // Detect and warn about duplicate model names
                if (modelNames.contains(miningModelNameStub))
                {
                  // A duplicate goes to both the error and warning reporters, is not loaded and
                  // does not count toward entryCount.
                  String errorMessage = NdStrings.formatOne("DuplicateModel", miningModelName);
                  baseSource.getBuilderContext().getErrorReporter().reportError(new StyledText(errorMessage));
                  baseSource.getBuilderContext().getWarningReporter().reportWarning(new StyledText(errorMessage));
                  continue;
                }
                else if (miningModelName.endsWith(".pmml") || miningModelName.endsWith(".fiml"))
                {
                  // Key and value are the same stub, so Hashtable.contains, which checks values,
                  // acts as a key test. Only .pmml and .fiml stubs are stored, so an .xml entry is
                  // rejected only if a same-stub .pmml or .fiml came earlier: "a.pmml" then
                  // "a.xml" rejects the xml, while "a.xml" then "a.pmml" loads both.
                  modelNames.put(miningModelNameStub, miningModelNameStub);
                }
                InputStream inputStream = zipFile.getInputStream(entry);
                // Example title: "risk.pmml (models.zip)".
                String title = miningModelName + " (" + file + ")";
                baseSource.getEditContext().loadModels(title, inputStream);
                entryCount++;
              }
            }
            // Did the zip file have any models?
            if (entryCount == 0)
            {
              // Returning here skips the remaining files and the page update, but models from
              // earlier files stay loaded.
              baseSource.getBuilderContext().getDialogs().showWarningDialog(
                baseSource.getBuilderContext().getMainFrame(), NdStrings.getString("MB4PAPMMLImportFileWarning"));
              return false;
            }
          }
          finally
          {
            if (zipFile != null)
            {
              zipFile.close();
            }
          }
        }
        else
        // - Else just process the file
        {
          // Files that are not zips are passed by name with a null stream and get no extension
          // check.
          baseSource.getEditContext().loadModels(file, (InputStream) null);
        }
      }
      // Refreshed only after every file has loaded.
      entitySelectionPage.updatePage();
      return true;
    }
    catch (Exception exception)
    {
      // Any failure, including I/O errors from the zip, is shown to the user; models loaded before
      // it stay in the context.
      baseSource.getBuilderContext().getExceptionHandler().showException(exception);
    }
    return false;
  }
  
  
  public boolean processEntitySelection()
  {
    try
    {
      // - First reorder the models of the PMML source
      NdPmmlProcessor.reorderModels(baseSource.getEditContext().getPmmlSource());
      // The cast requires the functional wizard edit context; any other type throws, and the catch
      // below shows the error.
      NdPmmlInternalModel[] models = ((NdMB4PAPMMLFunctionalWizardEditContext)baseSource.getEditContext()).getSelectedEntities();
      if (models.length == 0)
      {
        baseSource.getBuilderContext().getDialogs().showWarningDialog(baseSource.getBuilderContext().getMainFrame(), NdStrings.getString("PMMLEmptySelectionWarning"));
        return false;
      }
      boolean importSingleInputClass = false;
      for (int i = 0; i < models.length; i++)
      {
        NdPmmlInternalModel model = models[i];
        // The loop index is passed as the model's position in the selection.
        NdPmmlProcessor.processModel(baseSource.getEditContext().getPmmlSource(), model, i);
        // 5 is the tree model type
      	if (model.getModelType() == 5)
      	{
      	  importSingleInputClass = true;
      	}
      }
      
      if (entityEditingPage != null)
      {
        entityEditingPage.updatePage();
      }
      
      if (wizard != null)
      {
        // The missing-value page is needed only when a tree model is selected and some of its
        // input properties lack a missing value.
        if (importSingleInputClass && !allInputFieldsHaveMissingValues())
        {
          // If the page already exists, the page order is left unchanged.
          if (missingValueEditingPage == null)
          {
            missingValueEditingPage = new NdMB4PAPMMLInputFieldMissingValueEditingPage(baseSource, this);
            boolean summaryRemoved = false;
            Component[] pageComponents = wizard.getComponents();
            // The summary page is taken out of the first PageContainer, so the new page is added
            // before it and summary stays last; the loop stops at that first container.
            for (int i = 0; pageComponents != null && i < pageComponents.length && !summaryRemoved; i++)
            {
              if (pageComponents[i] instanceof PageContainer)
              {
                ((PageContainer)pageComponents[i]).removePage(summaryPage);
                summaryRemoved = true;
              }
            }
            wizard.addPage(missingValueEditingPage);
            if (summaryRemoved)
            {
              wizard.addPage(summaryPage);
            }
          }
        }
        else
        {
          // Otherwise the page is removed from the first PageContainer and the field is nulled, so
          // later containers are skipped, processMissingValuesEditing does nothing, and a later
          // selection can re-create the page.
          Component[] wizardComponents = wizard.getComponents();
          if (wizardComponents != null)
          {
            for (int i = 0;i < wizardComponents.length; i++)
            {
              if (wizardComponents[i] instanceof PageContainer && missingValueEditingPage != null)
              {
                ((PageContainer)wizardComponents[i]).removePage(missingValueEditingPage);
                missingValueEditingPage = null;
              }              
            }
          }
        }
      }
      return true;
    }
    catch (Exception exception)
    {
      baseSource.getBuilderContext().getExceptionHandler().showException(exception);
    }
    return false;
  }
  
  /**
   * Returns true when no tree model is selected, or when every declared input property of each
   * tree model has a non-null missing value in its external model. The break leaves only the inner
   * loop; the result stays false once set.
   */
  private boolean allInputFieldsHaveMissingValues()
  {
    boolean allInputFieldsHaveMissingValues = true;
    NdPmmlInternalModel[] models = ((NdMB4PAPMMLFunctionalWizardEditContext)baseSource.getEditContext()).getSelectedEntities();
    for (int i = 0; i < models.length; i++)
    {
      NdPmmlInternalModel model = models[i];
      if (model.getModelType() == 5)
      {
        NdPmmlExternalModel externalModel = model.getExternalModel();
        NdExternalProperty property[] = model.getInputClass().getDeclaredProperties();
        for (int propertyIndex = 0; propertyIndex < property.length; propertyIndex++)
        {
          if (externalModel.getMissingValue(property[propertyIndex].getName()) == null)
          {
            allInputFieldsHaveMissingValues = false;
            break;
          }
        }
      }
    }
    return allInputFieldsHaveMissingValues;
  }

  /**
   * Copies the three checkbox states from the editing page into the edit context and always
   * returns true.
   */
  public boolean processEntityEditing()
  {
    ((NdMB4PAPMMLFunctionalWizardEditContext)baseSource.getEditContext()).setOverwriteEntities(entityEditingPage.isOverwriteEntitesChecked());
    ((NdMB4PAPMMLFunctionalWizardEditContext)baseSource.getEditContext()).setAddToSubFolder(entityEditingPage.isAddToSubFolderChecked());
    ((NdMB4PAPMMLFunctionalWizardEditContext)baseSource.getEditContext()).setGenerateUniqueProjectEntityNames(entityEditingPage.isGenerateUniqueEntitesChecked());    
    return true;
  }

  public StringBuffer processSummaryResult()
  {
    StringBuffer summaryResult = new StringBuffer();
    // The summary page fills the buffer.
    summaryPage.printSummaryResult(summaryResult);
    return summaryResult;
  }

  public boolean processMissingValuesEditing()
  {
    // When the page was removed, no missing values are set, and the context keeps whatever it held
    // before.
    if (missingValueEditingPage != null)
    {
      ((NdMB4PAPMMLFunctionalWizardEditContext)baseSource.getEditContext()).setMissingValues(missingValueEditingPage.getMissingValues());
    }
    return true;
  }  
  
  /**
   * Returns "" for a null model, and also for any type code the int overload does not map.
   */
  public static String getModelTypeDisplayName(NdDynObjObject model)
  {
    String displayName = "";
    if (model != null)
    {
      displayName = getModelTypeDisplayName(getModelType(model));
    }
    return displayName;
  }

  /**
   * Codes 0 and 8 share one name, as do 1 and 11; -1 and any code not listed give "".
   */
  public static String getModelTypeDisplayName(int modelType)
  {
    String displayName = "";
    if (modelType == 0
      || modelType == 8)
    {
      displayName = NdStrings.getString("NeuralNetworkModel");

    }
    else if (modelType == 2 )
    {
      displayName = NdStrings.getString("LinearRegressionModel");
    }    
    else if (modelType == 3 )
    {
      displayName = NdStrings.getString("LogisticRegressionModel");
    }    
    else if (modelType == 1 
      || modelType == 11)
    {
      displayName = NdStrings.getString("ScoreCard");
    }
    else if (modelType == 5 )
    {
      displayName = NdStrings.getString("TreeModel");
    }
    else if (modelType == 4)
    {
      displayName = NdStrings.getString("ReasonCodeList");
    }
    else if (modelType == 6)
    {
      displayName = NdStrings.getString("UnknownDependentModelType");
    }
    else if (modelType == 7)
    {
      displayName = NdStrings.getString("RegressionModel");
    }    
    return displayName;
  }

  /**
   * Class-name substrings are checked in order and the first match wins, so a name containing both
   * "NeuralNetwork" and "TreeModel" gives 0. A "RegressionModel" class whose modelType is
   * "LogisticRegression" gives 3 (case is ignored), and one without that property gives 7. This
   * method never returns 6 or 8; -1 means no match or an exception.
   */
  public static int getModelType(NdDynObjObject pmmlModel)
  {
    int type = -1;
    if (pmmlModel != null)
    {
      String className = pmmlModel.getDynObjClass().getName();
      try
      {
        if (className.indexOf("NeuralNetwork") >= 0)
        {
          type = 0;
        }
        else if (className.indexOf("RegressionModel") >= 0)
        {
          if (pmmlModel.hasPropertyValue("modelType"))
          {
            String modelType =  pmmlModel.getPropertyValueAsString("modelType"); 
            if (modelType.equalsIgnoreCase("linearRegression"))
            {
              type = 2;
            }
            else if (modelType.equalsIgnoreCase("logisticRegression"))
            {
              type = 3;
            }
            else
            {
              type = 7;
            }
          }
          else
          {
            type = 7;
          }
        }
        else if (className.indexOf("additive_model") >= 0)
        {
          type = 1;
        }
        else if (className.indexOf("Scorecard") >= 0)
        {
          type = 11;
        }
        else if (className.indexOf("ReasonCodeList") >= 0)
        {
          type = 4;
        }
        else if (className.indexOf("TreeModel") >= 0)
        {
          type = 5;
        }
      }
      catch (Exception e)
      {
        // - Ignore exception; just leave as
        // - unknown
        type = -1;
      }
    }
    return type;
  }

  /**
   * Codes not listed, including 6, 7 and 8, get a null icon.
   */
  public static Icon getModelTypeIcon(int modelType)
  {
    ImageIcon icon = null;
    if (modelType == 1 
      || modelType == 11)
    {
      icon = new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/MBScorecard"));
    }
    else if (modelType == 4 )
    {
      icon = new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/MBReasonCodeList"));
    }
    else if (modelType == 5 )
    {
      icon = new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/MBSegModel"));
    }
    else if (modelType == 0)
    {
      icon = new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/MBNeuNet"));
    }
    else if (modelType == 2)
    {
      icon = new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/MBLinReg"));
    }
    else if (modelType == 3)
    {
      icon = new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/MBLogReg"));
    }
    else
    {
      icon = null;
    }
    return icon;
  }

  public static Icon getReasonCodeIcon()
  {
      // A new icon is built on each call.
      return new ImageIcon(NdDevImage.getImage("com/quarilix/devtools/rules/ReasonCode"));
  }
}
