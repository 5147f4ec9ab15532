/*
 * Keeps a rules project's support state in step with the IDE and with project settings. Project
 * properties are copied into NdProjectAttributes as plain values, bit masks and execution-mode
 * strings, and external BOMs are refreshed and their Java classpaths rebuilt when a project
 * closes. Feature checks combine the project attributes with NdAdvisorBuilderEnv and, for COM and
 * XML, show a warning dialog or message at most once per instance. Two project-channel listeners
 * run on project events: one keeps the cobolEnabled and cEnabled flags that isProjectOpen and
 * isDirty read, and the other rebuilds score model rulesets when settings change.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevProjectSupportBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource;
import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.engines.rules.NdExecutionModeOptions;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.imperative.ImperativeProvider;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.engines.rules.java.NdJavaClassProviderResource;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.objects.com.ComSupport;
import com.quarilix.objects.dotnet.NdDotNETTypeReference;
import com.quarilix.objects.java.NdCurrencyManager;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.objects.xml.XmlSupport;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntity;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdExtensibleClassLoadingContext;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdStringsLoader;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.IOException;
import java.util.Locale;

public class NdDevProjectSupport extends NdDevProjectSupportBase
{
  /**
   * Each warning flag is set the first time its check throws, so later calls on the same instance
   * skip the warning and only return false.
   */
  private boolean comWarningShown=false;
  private boolean xmlWarningShown=false;
  /**
   * Written only by ProjectStateListener, from the language reported by the project's code
   * generation factory, and read by isProjectOpen and isDirty; at most one of the two is true
   * after detection.
   */
  private boolean cobolEnabled;
  private boolean cEnabled;

  /**
   * Both listeners are registered on the project channel, the state listener first; its
   * constructor already runs language detection, so the flags match the current project before any
   * event arrives.
   */
  public NdDevProjectSupport(NdAdvisorBuilderContext p_builderContext)
  {
    super(p_builderContext);
    ProjectStateListener listener=new ProjectStateListener();
    getProjectChannel().addListener(listener);
    ScoreModelRefresher refresher=new ScoreModelRefresher();
    getProjectChannel().addListener(refresher);

  }

  /**
   * Rebuilds the BOM's resource list only when its resources are already loaded; an unloaded BOM
   * just gets its class provider passed back through the setter.
   */
  @Override
  public void addExternalBom(NdDevExternalBomResource p_resource)
  {
    p_resource.setClassProviderResource2(p_resource.getClassProviderResource2());
    if (p_resource.areResourcesLoaded())
    {
      // The old array is taken before clearResources so that every old resource can still be
      // removed from the change handler after the BOM has dropped it.
      NdDevResource[] oldResources=p_resource.getResources();
      p_resource.clearResources();
      NdDevResource[] newResources=p_resource.getResources();
      try
      {
        // flushDeferred sits in the finally block, so it runs after defer even when a
        // removeResource or addResource call throws partway through either loop.
        getResourceChannel().defer();
        for (int i=0;i<oldResources.length;i++)
        {
          getResourceChangeHandler2().removeResource(this,oldResources[i],false);
        }
        for (int i=0;i<newResources.length;i++)
        {
          getResourceChangeHandler2().addResource(this,newResources[i],false);
        } //of for
      } //of try
      finally
      {
        getResourceChannel().flushDeferred();        
      }
    } //of if
  } //of addExternalBom(NdDevExternalBomResource)
  
  /**
   * Refreshes only the project's own BOM and does nothing when there is no project resource or no
   * project BOM; the refresh goes through the builder context's project support rather than
   * calling this instance's addExternalBom directly.
   */
  @Override
  public void saveProject()
  {
    NdDevProjectResource projectResource=getBuilderContext().getProjectManager().getProjectResource();
    if (projectResource!=null)
    {
      NdDevExternalBomResource bom=projectResource.getProjectBomResource();
      if (bom!=null)
      {
        getBuilderContext().getProjectSupport().addExternalBom(bom);
        getResourceChannel().fireFieldEvent(this,bom,null,null,null);
      }
    }
  }
  
  /**
   * The strings cache is cleared before the null check, so it is cleared even when no project is
   * loaded.
   */
  @Override
  public void closeProject()
  {
    NdStringsLoader.clearStringsLoaderCache();
    NdDevProjectResource projectRes=getProjectResource();
    if (projectRes==null)
    {
      return;
    }
    NdPromProject projectObject=projectRes.getPromProject();
    // Assumes the project object is an NdPromRulesProject; any other project type fails on this
    // cast.
    NdProjectAttributes attributes=((NdPromRulesProject) projectObject).getProjectAttributes();

    // Two classpath lists are kept apart: the full list from NdPromProjectUtil goes into the class
    // loading context, and the entries stored on the attributes go to each Java BOM provider.
    String[] additionalEntries=NdPromProjectUtil.getAllAdditionalClasspathEntries(attributes);
    String[] storedEntries=attributes.getAdditionalClasspathEntries();

    NdClassLoadingContext loadingContext=projectObject.getTemplateManager().getProviderContext().getClassLoadingContext();
    if (loadingContext instanceof NdExtensibleClassLoadingContext)
    {
      NdExtensibleClassLoadingContext extensibleContext=(NdExtensibleClassLoadingContext) loadingContext;

      // Resetting before adding makes the context hold exactly the computed entries instead of
      // adding them on top of earlier ones; an IOException while adding is rethrown unchecked.
      extensibleContext.resetClasspathEntries();
      try
      {
        extensibleContext.addClasspathEntries(additionalEntries);
      }
      catch (IOException ex)
      {
        throw new NdWrappedRuntimeException(ex);
      }
    }
    NdDevExternalBomResource[] boms=projectRes.getExternalBomResources();
    for (int i=0;i<boms.length;i++)
    {
      NdDevExternalBomResource bom=boms[i];
      NdClassProviderResource provider=bom.getClassProviderResource2();
      // BOMs whose provider is not a Java provider are skipped and keep their resources.
      if (provider instanceof NdJavaClassProviderResource)
      {
        NdJavaClassProviderResource javaProvider=(NdJavaClassProviderResource) provider;
        javaProvider.setAdditionalClasspathEntries(storedEntries);
        try
        {
          ((NdDefJavaClassProviderResource) javaProvider).reinitializeImports();
        }
        catch (NdResourceException ex)
        {
          // A failed import reinitialization is passed to the exception manager for this BOM and
          // the loop continues, so that BOM is still refreshed, notified and unloaded.
          getResourceManager2().getInnovatorExceptionManager().handleResourceException(ex,bom);
        }
        // The updated provider is stored back before addExternalBom, so the resource rebuild there
        // runs against the provider that now has the stored classpath entries.
        bom.setClassProviderResource2(javaProvider);
        addExternalBom(bom);
        getResourceChannel().fireFieldEvent(this,bom,null,null,null);
        //update all resources created from this javabom
        getResourceManager2().unloadResource(bom);
      }
    }
  }
  
  /**
   * Each property either sets an attribute directly or falls back to the attribute's current
   * value, so an unset property usually leaves that setting unchanged; the exceptions are the
   * values with fixed defaults, such as the warning and engine masks, the flow options, the IDE
   * build option and the two flags that are always set to false.
   */
  @Override
  public void applyProjectAttributes(NdProjectAttributes p_attributes)
  {
    NdDevProperties properties=getBuilderContext().getBuilderArgs().getProperties();

    String currency=properties.getProperty("projectMappingCurrency");
    //without a language property, the default locale supplies the language and any missing country and variant
    String language=properties.getProperty("projectLanguage");
    String country=properties.getProperty("projectCountry");
    String localeVariant=properties.getProperty("projectLocaleVariant");
    // The fallbacks nest, so a value is filled only when every value before it is also missing;
    // for example, with language and variant unset and country set to "CA", language comes from
    // the default locale, country stays "CA" and variant stays null.
    if (language==null)
    {
      language=Locale.getDefault().getLanguage();
      if (country==null)
      {
        country=Locale.getDefault().getCountry();
        if (localeVariant==null)
        {
          localeVariant=Locale.getDefault().getVariant();
        }
      }
    }
    p_attributes.setLanguageName(language);
    p_attributes.setCountryName(country);
    p_attributes.setLocaleVariantName(localeVariant);
    
    // Without a currency property the currency is derived from the resolved locale; if that also
    // yields null, the attribute keeps whatever currency it already had.
    if (currency==null)
    {
      currency=NdCurrencyManager.getLocaleCurrency(language,country,localeVariant);
    }
    
    if (currency!=null)
    {
      p_attributes.setMappingCurrencyName(currency);
    }
    
    p_attributes.setUsesLocalizedNumbers(properties.getBooleanProperty("projectLocalizedNumbers",false));

    //warning option bit flags, starting from the default set
    long warningOptions=339L;
    // With every warning property at its default the mask stays 339, because bits 1, 2 and 0x10
    // are already set and bits 4, 8 and 0x20 are already clear; for example, "warnUnusedPattern"
    // false gives 339&~2 = 337.
    if (properties.getBooleanProperty("warnValueAmbiguities",true))
    {
      warningOptions=warningOptions|1L;
    }
    else
    {
      warningOptions=warningOptions&~1L;
    }
    if (properties.getBooleanProperty("warnUnusedPattern",true))
    {
      warningOptions=warningOptions|2L;
    }
    else
    {
      warningOptions=warningOptions&~2L;
    }

    // Bits 4 and 8 act as one two-bit field: "once" leaves only 4 set, "never" only 8, "always"
    // clears both, and any other string leaves the field as it was.
    String methodWarning=properties.getProperty("warnMethodCallInPremise","always");
    if (methodWarning.equals("once"))
    {
      warningOptions=warningOptions&~0xcL;
      warningOptions=warningOptions|4L;
    }
    else if (methodWarning.equals("never"))
    {
      warningOptions=warningOptions&~0xcL;
      warningOptions=warningOptions|8L;
    }
    else if (methodWarning.equals("always"))
    {
      warningOptions=warningOptions&~0xcL;
    }
    // Bits 0x10 and 0x20 form a second field in the same way; for example, "never" turns the
    // default 339 into 339&~0x30 = 323, then 323|0x20 = 355, while an unrecognised value leaves
    // both bits untouched.
    String variableShadowing=properties.getProperty("warnVariableShadowing","error");
    if (variableShadowing.equals("error"))
    {
      warningOptions=warningOptions&~0x30L;
      warningOptions=warningOptions|0x10L;
    }
    else if (variableShadowing.equals("never"))
    {
      warningOptions=warningOptions&~0x30L;
      warningOptions=warningOptions|0x20L;
    }
    else if (variableShadowing.equals("warn"))
    {
      warningOptions=warningOptions&~0x30L;
    }

    
    p_attributes.setWarningOptions(warningOptions);

    {
      // Unlike most settings, the engine mask starts from zero rather than from the current
      // attributes, so every optimization property either sets its bit or leaves it clear.
      long engineOptions=0;
      
      boolean optimizeAgenda=properties.getBooleanProperty("optimizeAgenda",true);
      boolean optimizePropertyTests=properties.getBooleanProperty("optimizePropertyTests",true);
      boolean optimizeReferences=properties.getBooleanProperty("optimizeReferences",true);


      boolean optimizeNOPRules=properties.getBooleanProperty("optimizeNOPRules",true);

      boolean compressResources=properties.getBooleanProperty("compressResources",true);
      
      // With all four optimizations at their default of true the mask is 1|2|16|64 = 83; the
      // compressResources flag is stored separately rather than folded into this mask.
      engineOptions=engineOptions | (optimizeAgenda?1:0) | 
      (optimizePropertyTests?2:0) |
      (optimizeReferences?16:0) |         
      (optimizeNOPRules?64L:0L);
      
      p_attributes.setEngineOptimizations(engineOptions);
      p_attributes.setResourceCompressionEnabled(compressResources);
    }

    // The current attribute value is the default for gcLevel, so the level only changes when the
    // property is present.
    p_attributes.setGarbageCollectionLevel(properties.getIntProperty("gcLevel",p_attributes.getGarbageCollectionLevel()));
    
    //clock update bits: 1 execute, 2 post, 4 invoke, 8 heartbeat
    long clockUpdateMask=0;
    // Each clock flag defaults to its bit in the existing level, and the mask is then rebuilt from
    // zero, so an unset property keeps its bit and an explicit false clears it; for example, an
    // existing level of 5 and no clock properties gives 1|4 = 5 again.
    long clockUpdateLevel=p_attributes.getClockUpdateLevel();
    boolean clockUpdateExecute=properties.getBooleanProperty("clockUpdateExecute",(clockUpdateLevel & 1L)!=0);
    boolean clockUpdateInvoke=properties.getBooleanProperty("clockUpdateInvoke",(clockUpdateLevel & 4L)!=0);
    boolean clockUpdatePost=properties.getBooleanProperty("clockUpdatePost",(clockUpdateLevel & 2L)!=0);
    boolean clockUpdateHeartbeat=properties.getBooleanProperty("clockUpdateHeartbeat",(clockUpdateLevel & 8L)!=0);
    long clockUpdateHeartbeatValue=properties.getLongProperty("clockUpdateHeartbeatValue",p_attributes.getClockHeartbeat());
    
    if (clockUpdateExecute)
    {
      clockUpdateMask|=1L;
    }
    if (clockUpdateInvoke)
    {
      clockUpdateMask|=4L;
    }
    if (clockUpdatePost)
    {
      clockUpdateMask|=2L;
    }
    if (clockUpdateHeartbeat)
    {
      clockUpdateMask|=8L;
    }
    
    p_attributes.setClockUpdateLevel(clockUpdateMask);
    p_attributes.setClockHeartbeat(clockUpdateHeartbeatValue);

    // Each enabled-request value is read as an int and defaults to the value already on the
    // attributes.
    p_attributes.setComEnabledRequest(properties.getIntProperty("projectComEnabledRequest",p_attributes.getComEnabledRequest()));
    p_attributes.setCorbaEnabledRequest(properties.getIntProperty("projectCorbaEnabledRequest",p_attributes.getCorbaEnabledRequest()));
    p_attributes.setEjbEnabledRequest(properties.getIntProperty("projectEjbEnabledRequest",p_attributes.getEjbEnabledRequest()));
    p_attributes.setJava2EnabledRequest(properties.getIntProperty("projectJava2EnabledRequest",p_attributes.getJava2EnabledRequest()));
    p_attributes.setXmlEnabledRequest(properties.getIntProperty("projectXmlEnabledRequest",p_attributes.getXmlEnabledRequest()));

    boolean defaultRuleflowExecution=properties.getBooleanProperty("ruleflowDefault",true);
    boolean newRuleflowExecution=properties.getBooleanProperty("ruleflowNative",false);
    boolean interpretedRuleflowExecution=properties.getBooleanProperty("ruleflowInterpreted",false);
    boolean periodicallyAbortEvents=properties.getBooleanProperty("periodicallyCheckRuleflowAbortEvents",false);
    long flowOptions=0L;
    // Native takes precedence over interpreted, but because ruleflowDefault defaults to true, the
    // native or interpreted value survives only when ruleflowDefault is false; for example,
    // ruleflowDefault false with ruleflowNative true gives 16.
    if (newRuleflowExecution)
    {
      flowOptions=16L;
    }
    else if (interpretedRuleflowExecution)
    {
      flowOptions=8L;
    }
    // With neither native nor interpreted chosen, the value falls back to 4 even when
    // ruleflowDefault is false.
    if (defaultRuleflowExecution || flowOptions==0)
    {
      flowOptions=4L;
    }
    // The abort-event bit is ORed in after the base value has been chosen, so the defaults with
    // periodic checking on give 4|0x20 = 36.
    if (periodicallyAbortEvents)
    {
      flowOptions|=0x20L;
    }
    p_attributes.setFlowOptions(flowOptions);

    // The property holds the opposite sense of the attribute, so its default is the negated
    // current value and the result is negated back; when the property is absent the attribute
    // keeps its current value.
    p_attributes.setAllowDuplicatesInCollectionPatterns(!properties.getBooleanProperty("sequentialModeEliminateDuplicatesInCollectionPatterns",!p_attributes.getAllowDuplicatesInCollectionPatterns()));
    
    p_attributes.setMaxInlineNativeStatementsPerBlock(properties.getIntProperty("compiledModeMaxInlineStatementsPerBlock",p_attributes.getMaxInlineNativeStatementsPerBlock()));

    p_attributes.setMaxInlineNativeStatementsPerPremiseEvaluator(properties.getIntProperty("compiledModeMaxInlineStatementsPerPremiseEvaluator",p_attributes.getMaxInlineNativeStatementsPerPremiseEvaluator()));

    p_attributes.setMaxInlineDepth(properties.getIntProperty("compiledModeMaxInlineDepth",p_attributes.getMaxInlineDepth()));

    p_attributes.setMaxNativeStatementsPerClass(properties.getIntProperty("compiledModeMaxStatementsPerClass",p_attributes.getMaxNativeStatementsPerClass()));

    p_attributes.setMaxNativeCodeMBPerEvaluatorClass(properties.getIntProperty("compiledModeMaxNativeCodeMBPerEvaluatorClass",p_attributes.getMaxNativeCodeMBPerEvaluatorClass()));

    p_attributes.setNativeImperativeOptions(properties.getLongProperty("compiledModeOptions",p_attributes.getNativeImperativeOptions()));

    p_attributes.setNativePatternCacheOption(properties.getIntProperty("compiledModePatternCacheOption",p_attributes.getNativePatternCacheOption()));


    p_attributes.setAutoUpdateLevel(properties.getIntProperty("compiledAndOptimizedInferenceModeAutoUpdateLevel",p_attributes.getAutoUpdateLevel()));

    p_attributes.setCalendarType(properties.getIntProperty("projecCalendarType",p_attributes.getCalendarType()));

    // The execution-mode options object is taken from the attributes and changed in place; no
    // setter on p_attributes stores it back.
    NdExecutionModeOptions executionModeOptions=p_attributes.getExecutionModeOptions();    
    executionModeOptions.setUseCompiledExecutionModeByDefault(properties.getBooleanProperty("projectUseCompiledExecutionModeByDefault",executionModeOptions.getUseCompiledExecutionModeByDefault()));
    executionModeOptions.setRuleSetDefaultExecutionMode(properties.getProperty("projectRuleSetDefaultExecutionMode",executionModeOptions.getRuleSetDefaultExecutionMode()));
    executionModeOptions.setFunctionDefaultExecutionMode(properties.getProperty("projectFunctionDefaultExecutionMode",executionModeOptions.getFunctionDefaultExecutionMode()));
    executionModeOptions.setEventRuleDefaultExecutionMode(properties.getProperty("projectEventRuleDefaultExecutionMode",executionModeOptions.getEventRuleDefaultExecutionMode()));
    executionModeOptions.setDecisionTableDefaultExecutionMode(properties.getProperty("projectDecisionTableDefaultExecutionMode",executionModeOptions.getDecisionTableDefaultExecutionMode()));
    executionModeOptions.setDecisionTreeDefaultExecutionMode(properties.getProperty("projectDecisionTreeDefaultExecutionMode",executionModeOptions.getDecisionTreeDefaultExecutionMode()));
    executionModeOptions.setDecisionGraphDefaultExecutionMode(properties.getProperty("projectDecisionGraphDefaultExecutionMode",executionModeOptions.getDecisionGraphDefaultExecutionMode()));
    executionModeOptions.setScoreModelDefaultExecutionMode(properties.getProperty("projectScoreModelDefaultExecutionMode",executionModeOptions.getScoreModelDefaultExecutionMode()));

    executionModeOptions.setSRLClassDefaultExecutionMode(properties.getProperty("projectSRLClassDefaultExecutionMode",executionModeOptions.getSRLClassDefaultExecutionMode()));
    
    executionModeOptions.setDecisionTableDefaultSequentialModeOptimization(properties.getProperty("projectDecisionTableDefaultSequentialModeOptimization",executionModeOptions.getDecisionTableDefaultSequentialModeOptimization()));
    executionModeOptions.setDecisionTreeDefaultSequentialModeOptimization(properties.getProperty("projectDecisionTreeDefaultSequentialModeOptimization",executionModeOptions.getDecisionTreeDefaultSequentialModeOptimization()));
    executionModeOptions.setDecisionGraphDefaultSequentialModeOptimization(properties.getProperty("projectDecisionGraphDefaultSequentialModeOptimization",executionModeOptions.getDecisionGraphDefaultSequentialModeOptimization()));

    executionModeOptions.setScoreModelDefaultSequentialModeOptimization(properties.getProperty("projectScoreModelDefaultSequentialModeOptimization",executionModeOptions.getScoreModelDefaultSequentialModeOptimization()));


    p_attributes.setSetOperationSpecialValueChecking(properties.getBooleanProperty("SetOperationsspecialValueChecking",p_attributes.getSetOperationSpecialValueChecking()));
    p_attributes.setSetOperationUseCompiledMode(properties.getBooleanProperty("SetOperationsUseCompiledMode",p_attributes.getSetOperationUseCompiledMode()));


    // These class names have no fallback, so a missing property sets the attribute to null and
    // drops any earlier value.
    p_attributes.setRuleAgentClassName(properties.getProperty("ruleAgentClassName"));
    p_attributes.setBuiltInsFactoryClassName(properties.getProperty("builtInsFactoryClassName"));
    p_attributes.setCodeGenFactoryClass(properties.getProperty("CodeGenFactoryClass"));
    // A missing property gives 14 here rather than the attribute's current value.
    p_attributes.setIdeBuildOption(properties.getIntProperty("newProjectDefaultIdeBuildOption",14));

    // These two options are set to false on every call, whatever the properties say.
    p_attributes.setCatchEvaluationExceptionDisabled(false);
    
    p_attributes.setOnlyExpandInfixInInnermostLoop(false);

    p_attributes.setImprovedXmlValueMapping(properties.getBooleanProperty("improvedXmlValueMapping",true));

  } //of applyProjectAttributes(NdProjectAttributes)
  
  /**
   * COM support needs four things at once: a project, ComSupport reporting availability for its
   * attributes, isProjectOpen being false, and the builder environment reporting COM as available.
   */
  @Override
  public boolean isBomSupported()
  {
    NdDevProjectResource projectResource=getProjectResource();
    if (projectResource==null)
    {
      return false;
    }
    boolean comSupported=false;
    try
    {
      comSupported=ComSupport.isAvailable(projectResource.getProjectAttributes2()) && !isProjectOpen();
    } //of try
    catch (Exception ex)
    {
      // A failed availability check leaves comSupported false, so the method returns false after
      // the one-time warning dialog.
      if (!comWarningShown)
      {
        comWarningShown=true;
        getDialogFactory().showWarningDialog(getBuilderFrame(),NdStrings.get("COMSupportNotAvailable"));
      }
    } //of catch
    return ((comSupported) && (NdAdvisorBuilderEnv.isComAvailable()));
  } //of isBomSupported()
  
  /**
   * The do/while(false) block runs once and serves as a breakable block; each break leaves result
   * false, so any failed precondition skips the XML checks.
   */
  @Override
  public boolean isSupportEnabled()
  {
    boolean xmlSupported=false;
    boolean result=false;
    do
    {
      NdDevProjectResource projectResource=getProjectResource();
      if ((projectResource==null) || (projectResource.isDisposed()))
      {
        result=false;
        break;
      }
      // In an IDE session the project's workspace entry must also be accessible; outside an IDE
      // session this check is skipped.
      if (getBuilderArgs().isIdeSession())
      {
        if (!projectResource.isWorkspaceEntryAccessible())
        {
          result=false;
          break;
        }
      }
      if (projectResource.getPromProject().isDisposed())
      {
        result=false;
        break;
      }
      try
      {
        xmlSupported=XmlSupport.isDomAvailable(projectResource.getProjectAttributes2());
      } 
      catch (Exception ex)
      {
        xmlSupported=false;
        // On the first failure the message goes to one place: in an IDE session the throwable is
        // logged and the warning goes to the actions callback, or to the query manager when no
        // callback exists; outside an IDE session a warning dialog is shown instead.
        if (!xmlWarningShown)
        {
          xmlWarningShown=true;
          if (getBuilderArgs().isIdeSession())
          {
            //enable debugging for unsupported exception
            getBuilderContext().getQueryManager().logThrowable(ex);

            NdIdeIntegrationContextActionsCallback callback=getBuilderContext().getBuilderIntegration().getActionsCallback();
            if (callback!=null)
            {
              callback.logWarningMessage(NdStrings.get("XmlDomSupportNotAvailable"));
            }
            else
            {
              getBuilderContext().getQueryManager().showMessage(NdStrings.get("XmlDomSupportNotAvailable"));
            }
          } //of if
          else
          {
            getDialogFactory().showWarningDialog(getBuilderFrame(),NdStrings.get("XmlDomSupportNotAvailable"));
          } //of else
        } //of if
      } //of catch
      // Returns true only when the project's DOM check passed, the environment and XmlSupport both
      // report XML, and isProjectOpen is false.
      result=xmlSupported && NdAdvisorBuilderEnv.isXmlAvailable() && (XmlSupport.isXmlSupported()) && !isProjectOpen();
    } //of do
    while (false);
    return result;
  } //of isSupportEnabled()
  
  /**
   * Returns the COBOL flag kept by ProjectStateListener, gated by whether the environment has
   * COBOL available.
   */
  @Override
  public boolean isProjectOpen()
  {
    return NdAdvisorBuilderEnv.isCobolAvailable() && cobolEnabled;
  } //of isProjectOpen
  
  /**
   * Returns the C flag kept by ProjectStateListener, gated by whether C code generation is enabled
   * in the environment.
   */
  @Override
  public boolean isDirty()
  {
    return NdAdvisorBuilderEnv.isCCodeGenEnabled() && cEnabled;
  } //of isDirty

  /**
   * Non-static inner class that writes the outer instance's cobolEnabled and cEnabled fields.
   */
  private class ProjectStateListener implements ProjectEventListener
  {
    /**
     * Detects the language flags at once, because the outer constructor registers this listener
     * only after the project may already be open.
     */
    ProjectStateListener()
    {
      detectLanguageFlags();
    }
    
    @Override
    public void onNdDevProjectEvent(ProjectEvent e)
    {
      //EVENT_OPENED and EVENT_SETTINGS_CHANGED re-detect the code generation language,
        //EVENT_CLOSED clears it
      switch (e.getId())
      {
      case ProjectEvent.EVENT_OPENED:
      case ProjectEvent.EVENT_SETTINGS_CHANGED:
       detectLanguageFlags();
       break;
      case ProjectEvent.EVENT_CLOSED:
        clearLanguageFlags();
        break;
      default:
        break;
      } //of switch
    } //of onNdDevProjectEvent(ProjectEvent)

    /**
     * Clearing both flags leaves isProjectOpen and isDirty false until the next detection.
     */
    private void clearLanguageFlags()
    {
      cobolEnabled=false;
      cEnabled=false;
    } //of clearLanguageFlags()
    
    /**
     * Sets at most one flag by creating the configured code generation factory and asking it for
     * its language.
     */
    private void detectLanguageFlags()
    {
      NdDevProjectResource projectResource=getProjectResource();
      // A missing, disposed or unwrapped project, or a disposed project object, clears both flags
      // without trying to load any class.
      if ((projectResource==null) || (projectResource.isDisposed()) || (projectResource.getWrappedObject()==null) || (((NdPromProject) projectResource.getWrappedObject()).isDisposed()))
      {
        cobolEnabled=false;
        cEnabled=false;
        return;
      }
      // Both flags are cleared first, so a language other than "cobol" or "C" leaves them both
      // false.
      clearLanguageFlags();
      String genFactoryClassName=projectResource.getProjectAttributes2().getCodeGenFactoryClass();
      if ((genFactoryClassName!=null) && (genFactoryClassName.length()>0))
      {
        // The class name is parsed as a type reference and loaded through the project's own class
        // loading context, so it resolves against the project classpath.
        NdDotNETTypeReference typeReference=NdDotNETTypeReference.parse(genFactoryClassName);
        Class genFactoryClass=null;
        try
        {
          NdProductInfo.initializeProductsForClass(typeReference.typeName);
          genFactoryClass=NdDefaultClassLoadingContext.classForTypeReference(projectResource.getPromProject().getTemplateManager().getProviderContext().getClassLoadingContext(),typeReference);
          // A new factory is created on each detection with a no-argument constructor and must
          // implement ImperativeProvider.
          ImperativeProvider imperativeCodeGenFactory=(ImperativeProvider) genFactoryClass.newInstance();
          // The comparison is exact and case-sensitive: "cobol" sets the COBOL flag, "C" sets the
          // C flag, and anything else sets neither.
          if (imperativeCodeGenFactory.getLanguage().equals("cobol"))
          {
            cobolEnabled=true;
          }
          else if (imperativeCodeGenFactory.getLanguage().equals("C"))
          {
            cEnabled=true;
          }
        } //of try
        catch (ClassNotFoundException ex)
        {
          // Failing to find, create or access the factory class clears both flags; any other
          // exception leaves the method.
          cobolEnabled=false;
          cEnabled=false;
        } //of catch
        catch (InstantiationException ex)
        {
          cobolEnabled=false;
          cEnabled=false;
        } //of catch
        catch (IllegalAccessException ex)
        {
          cobolEnabled=false;
          cEnabled=false;
        } //of catch        
      } //of if
      else
      {
        // A null or empty factory class name means no code generation language, so both flags stay
        // false.
        cobolEnabled=false;
        cEnabled=false;
      } //of else
    } //of detectLanguageFlags()
  } //of inner class ProjectStateListener    

  /**
   * Rebuilds score model rulesets after project settings change, but only when the project has
   * score model option or return-info variables.
   */
  private class ScoreModelRefresher implements ProjectEventListener
  {
    ScoreModelRefresher()
    {
    }

    @Override
    public void onNdDevProjectEvent(ProjectEvent p_event)
    {
      switch (p_event.getId())
      {
      // Only EVENT_SETTINGS_CHANGED triggers the refresh; the state listener also re-detects the
      // language flags on that id.
      case ProjectEvent.EVENT_SETTINGS_CHANGED:
        refreshScoreModels();
        break;
      default:
        break;
      } //of switch
    } //of onNdDevProjectEvent(ProjectEvent)
    
    /**
     * Decides in two passes: first whether any matching variable exists, then rebuilding every
     * score model template when one does.
     */
    private void refreshScoreModels()
    {
      boolean hasScoreModelVariables=false;
      // The scan stops at the first static object named "__ND_options" or "__ND_returnInfo" whose
      // parent resource wraps an NdPromEntity of subtype 13; objects without a parent or wrapped
      // object are skipped.
      NdDevStaticObjectResource[] variables=getProjectResource().getStaticObjectResources();
      for (int i=0;i<variables.length;i++)
      {
        if (variables[i].getName().equals("__ND_options") || variables[i].getName().equals("__ND_returnInfo"))
        {
          NdDevResource parentResource=variables[i].getParentResource();
          if (parentResource!=null)
          {
            if (parentResource.getWrappedObject()!=null)
            {
              if (parentResource.getWrappedObject() instanceof NdPromEntity)
              {
                //sub type of a score model entity
                if (((NdPromEntity) parentResource.getWrappedObject()).getSubType()==13)
                {
                  hasScoreModelVariables=true;
                  break;
                }
              } //of if
            } //of if
          } //of if
        } //of if
      } //of for
      if (hasScoreModelVariables)
      {
        NdDevProjectResource projectResource=getProjectResource();
        // Score model templates are looked up under the project through project and project-folder
        // resources.
        NdDevResource[] scoreModels=getResourceManager2().findResources(projectResource,NdDevScoreModelTemplateResource.class,new Class[]{NdDevProjectResource.class,NdDevProjectFolderResource.class});
        for (int i=0;i<scoreModels.length;i++)
        {
          // The first NdRomException is rethrown unchecked, which stops the loop, so templates
          // after the failing one are not rebuilt.
          try
          {
            ((NdDevScoreModelTemplateResource) scoreModels[i]).buildRulesetResource();
          }
          catch (NdRomException ex)
          {
            throw new NdWrappedRuntimeException(ex);
          }
        } //of for
      } //of if
    } //of refreshScoreModels()
  } //of inner class ScoreModelRefresher
} //of NdDevProjectSupport
