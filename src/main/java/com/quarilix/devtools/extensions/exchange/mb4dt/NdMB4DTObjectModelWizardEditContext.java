package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.template.metaphor.decgraph.FsmlModelSource;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Hashtable;

/**
*  Wizard edit context for importing an MB4DT object model.
*
*/

public class NdMB4DTObjectModelWizardEditContext
        extends NdMB4DTBaseWizardEditContext {

/*****************************************************************************
**                                Members                                   **
*****************************************************************************/

  /**
  *  The selected input variables
  */

  private Hashtable inputVariables;

  /**
  *  The selected output variables
  */

  private Hashtable outputVariables;

  /**
  *  The input class name.
  */

  private String inputClassName;

  /**
  * The output class name.
  */

  private String outputClassName;

  /**
  * The input class minimum name.
  */

  private String inputMinObjectName;

  /**
  * The input class maximum name.
  */

  private String inputMaxObjectName;

  /**
  *  The input class.
  */

  private NdExternalClass inputClass;

  /**
  *  The output class.
  */

  private NdExternalClass outputClass;

  /**
  *  The external class provider with knowledge of the source and output
  *  classes.
  */

  private NdExternalClassProvider classProvider;

  /**
  *  The output name.
  */

  private String outputName;

  /**
  *  Whether a custom code property is generated.
  */

  private boolean customCodeEnabled;

/*****************************************************************************
**                       Implementation of a wizard page                    **
*****************************************************************************/

  /**
  * Class constructor.
  */

  protected NdMB4DTObjectModelWizardEditContext(NdMB4DTObjectModelSource source) {
    // Each edit context gets its own FsmlModelSource; the FsmlModelSource casts throughout this
    // class depend on it being of that type.
    super(source);

    // Set a new FSML model source

    setFsmlSource(new FsmlModelSource());
  }

  /**
  * Resets the wizard context.
  */

  protected void reset() {
    // The input and output selections and the class provider are recreated on every reset, so
    // earlier selections are dropped. loadWizardInformation needs inputVariables to exist, so it
    // must run after this.
    super.reset();

    this.inputVariables = new Hashtable();
    this.outputVariables = new Hashtable();
    classProvider = new ObjectModelClassProvider(((NdMB4DTObjectModelSource) getSource()));
  }

  /**
  *  Returns the wizard title for object model extraction.
  *  @return Wizard name.
  */

  protected String getWizardTitle() {
    return NdStrings.getString("MB4DTImportObjectModelLabel");
  }

  /**
  *  Loads the wizard information.
  */

  protected void loadWizardInformation() {
    // The default class names are derived from the source project and turned into legal SRL
    // identifiers by the setters.
    setInputClassName(NdSrlGenStrings.formatWithArg("mb4dt", "ObjectModelInputClassName", getSourceProject()));
    setOutputClassName(NdSrlGenStrings.formatWithArg("mb4dt", "ObjectModelOutputClassName", getSourceProject()));

    // Default I/O selection

    NdDynObjObject[] variables = getAllVariables();
    for (int i = 0; i < variables.length; i++) {
      // By default every model variable is selected as input and none as output. Both tables serve
      // as sets, with each variable mapped to itself.
      inputVariables.put(variables[i], variables[i]);
    }
  }

  /******************************************************************************
   **                       Implementation of templates.                       **
   ******************************************************************************/

  /**
   * Check used variables in the MB4DT ruleset.
   */

  protected boolean isVariableUsed(String variableName) {
    return ((FsmlModelSource) getFsmlSource()).isUsed(variableName);
  }

  /**
   * Checks whether a custom code property is generated in each entity.
   */

  protected boolean generateCustomCodeProperty() {
    return customCodeEnabled;
  }

  /**
   * Set generating a custom code property in each entity.
   */

  protected void setGenerateCustomCodeProperty(boolean enabled) {
    customCodeEnabled = enabled;
  }

  /**
   * Gets the variables in the model.
   */

  protected NdDynObjObject[] getAllVariables() {
    return ((FsmlModelSource) getFsmlSource()).getAllVariables();
  }

  /**
   * Returns the variable label.
   */

  protected String getVariableName(NdDynObjObject variable) {
    String label = "";
    try {
      // Variables of class VARIABLE are named by Label, all others by ShortName. A read failure
      // returns the exception text as the name.
      if (variable.getDynObjClass().getName().equals("VARIABLE")) {
        label = variable.getPropertyValueAsString("Label");
      } else {
        label = variable.getPropertyValueAsString("ShortName");
      }
    } catch (Exception e) {
      label += e;
    }
    return label;
  }

  /**
   * Gets the actions set on every entity in the model.
   */

  protected String[] getActionValues() {
    return (((FsmlModelSource) getFsmlSource()).getActionValues());
  }

  /**
   * Gets the list of values of a variable.
   */

  protected String[] getValueList(NdDynObjObject variable) {
    return (((FsmlModelSource) getFsmlSource()).getValueList(variable));
  }

  /**
   * Checks if the variable is an input.
   */

  protected boolean isVariableInput(NdDynObjObject modelVariable) {
    return inputVariables.get(modelVariable) != null;
  }

  /**
   * Sets the variable as an input.
   */

  protected void setVariableInput(NdDynObjObject modelVariable, boolean inputPropertyState) {
    // Hashtable rejects a null variable with a NullPointerException. Selecting a variable twice
    // keeps a single entry.
    if (inputPropertyState) {
      inputVariables.put(modelVariable, modelVariable);
    } else {
      inputVariables.remove(modelVariable);
    }
  }

  /**
   * Checks if any input was selected.
   */

  protected boolean areAnyInputsSelected() {
    if (inputVariables.size() > 0) {
      return true;
    }

    return false;
  }

  /**
   * Checks if the variable is an output.
   */

  protected boolean isVariableOutput(NdDynObjObject modelVariable) {
    return outputVariables.get(modelVariable) != null;
  }

  /**
   * Sets the variable as an output.
   */

  protected void setVariableOutput(NdDynObjObject modelVariable, boolean inputPropertyState) {
    // Same rules as for inputs. A variable may be both input and output, since the two tables are
    // independent.
    if (inputPropertyState) {
      outputVariables.put(modelVariable, modelVariable);
    } else {
      outputVariables.remove(modelVariable);
    }
  }

  /**
   * Get Input Class Name.
   */

  protected String getInputClassName() {
    return inputClassName;
  }

  /**
   * Set Input Class Name.
   */

  protected void setInputClassName(String className) {
    // The name is stored as a legal SRL identifier, so the getter may return different text than
    // was passed in.
    inputClassName = getLegalSrlIdentifier(className);
  }

  /**
   * Get Output Class Name.
   */

  protected String getOutputClassName() {
    return outputClassName;
  }

  /**
   * Set Output Class Name.
   */

  protected void setOutputClassName(String className) {
    outputClassName = getLegalSrlIdentifier(className);
  }

  /**
   * Get Minimum Entity Name.
   */

  protected String getInputMinObjectName() {
    // Default name
    if (inputMinObjectName == null) {
      // While no name is set, the default is rebuilt from the current input class name on each
      // call, so it follows later changes to that name. Once a name is set, it no longer does.
      return NdSrlGenStrings.formatWithArg("mb4dt", "ObjectModelInputMinObjectName", getInputClassName());
    }

    // Return user-defined Min Name
    return inputMinObjectName;
  }

  /**
   * Set Minimum Entity Name.
   */

  protected void setInputMinObjectName(String objectName) {
    inputMinObjectName = getLegalSrlIdentifier(objectName);
  }

  /**
   * Get Maximum Entity Name.
   */

  protected String getInputMaxObjectName() {
    // Default name
    if (inputMaxObjectName == null) {
      return NdSrlGenStrings.formatWithArg("mb4dt", "ObjectModelInputMaxObjectName", getInputClassName());
    }

    // Return user-defined Max Name
    return inputMaxObjectName;
  }

  /**
   * Set Maximum Entity Name.
   */

  protected void setInputMaxObjectName(String objectName) {
    inputMaxObjectName = getLegalSrlIdentifier(objectName);
  }

  /**
   * Returns the entity name for the variable.
   */

  protected String getVariableAlias(NdDynObjObject variable) {
    return ((FsmlModelSource) getFsmlSource()).getAlias(variable);
  }

  /**
   * Sets the alias entity name for the variable.
   */

  protected void setVariableAlias(NdDynObjObject variable, String alias) {
    ((FsmlModelSource) getFsmlSource()).setAlias(variable, getLegalSrlIdentifier(alias));
  }

  /**
   * Gets the input class.
   *
   * @return NdExternalClass
   */

  protected NdExternalClass getInputClass() {
    return inputClass;
  }

  /**
   * Sets the input class.
   */

  protected void setInputClass(NdExternalClass _inputClass) {
    this.inputClass = _inputClass;
  }

  /**
   * Gets the output class.
   *
   * @return NdExternalClass
   */

  protected NdExternalClass getOutputClass() {
    return outputClass;
  }

  /**
   * Sets the output class.
   */

  protected void setOutputClass(NdExternalClass _outputClass) {
    this.outputClass = _outputClass;
  }

  /**
   * Gets the external class provider.
   *
   * @return NdExternalClassProvider
   */

  protected NdExternalClassProvider getClassProvider() {
    return classProvider;
  }

  /**
   * Get Input Argument Name.
   */

  protected String getInputArgumentName() {
    return NdSrlGenStrings.lookupString("mb4dt", "InputArgName");
  }

  /**
   * Gets the Output Argument Name.
   */

  protected String getOutputName() {
    // Init with default

    if (outputName == null) {
      // Unlike the min and max names, this default is cached on first read. setOutputName stores a
      // name without converting it to a legal identifier.
      outputName = NdSrlGenStrings.lookupString("mb4dt", "ReturnValueName");
    }

    // Return user-defined Output name

    return outputName;
  }

  /**
   * Set Output Argument Name.
   */

  protected void setOutputName(String name) {
    outputName = name;
  }

  /**
   * Get Property Name for MB4DT Actions
   */

  protected String getActionsPropertyName() {
    return NdSrlGenStrings.lookupString("mb4dt", "ActionsVariable");
  }

  /**
   * Get Property Name for MB4DT Custom Code
   */

  protected String getCustomCodePropertyName() {
    return NdSrlGenStrings.lookupString("mb4dt", "CustomCodeVariable");
  }

  /**
   * Gets the variable from its label
   */

  protected NdDynObjObject getVariableFromName(String variableName) {
    return (((FsmlModelSource) getFsmlSource()).getVariableFromName(variableName));
  }

  /**
   * Get variable alias from name
   */

  protected String getVariableAliasFromName(String variableName) {
    // The label is resolved to the model variable first, then that variable's entity alias is
    // returned.
    return getVariableAlias(getVariableFromName(variableName));
  }

  /**
   * Gets the list of renamed variables.
   */

  protected Hashtable getRenamedVariables() {
    return (((FsmlModelSource) getFsmlSource()).getRenamedVariables());
  }

  /**
   * Checks if the value of the variable with the given alias are strings.
   */

  protected boolean areVariableValuesStrings(String variableAlias) {
    // An identity comparison works here because getVariableTypeDescriptor only ever returns the
    // shared descriptor constants.
    return (getVariableTypeDescriptor(variableAlias) == NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING);
  }

  /**
   * Gets the type descriptor of a variable.
   */

  protected NdExternalTypeDescriptor getVariableTypeDescriptor(String variableAlias) {
    NdAdvisorPrimitiveJavaTypeDescriptor variableType = null;

    // Real variables are typed as reals

    if (((FsmlModelSource) getFsmlSource()).isRealVariable(variableAlias)) {
      // The real-variable check, by alias, runs before the declared model type is read, so it
      // takes precedence over that type.
      variableType = NdAdvisorPrimitiveJavaTypeDescriptor.DESC_REAL;
    } else {
      NdDynObjObject fsmlVar = getVariableFromName(variableAlias);

      // The alias must resolve to a model variable.
      NdBaseObject.advAssert(fsmlVar != null);

      String type = "";

      try {
        type = (((FsmlModelSource) getFsmlSource()).getVariableType(fsmlVar));
      } catch (Exception e) {
        throw new NdWrappedRuntimeException(e);
      }

      // Type names are trimmed and compared ignoring case, and "triad-categories" is treated as a
      // string. Any other name fails the assertion and leaves the result null.
      type = type.trim();

      if (type.equalsIgnoreCase("float")) {
        variableType = NdAdvisorPrimitiveJavaTypeDescriptor.DESC_REAL;
      } else if (type.equalsIgnoreCase("integer")) {
        variableType = NdAdvisorPrimitiveJavaTypeDescriptor.DESC_INTEGER;
      } else if (type.equalsIgnoreCase("string") || type.equalsIgnoreCase("triad-categories")) {
        variableType = NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING;
      } else {
        NdBaseObject.advAssert(false);
      }
    }

    return variableType;
  }

  /**
   * Gets the type name of a variable.
   */

  protected String getVariableType(NdDynObjObject variable) {
    String type = "";

    try {
      type = (((FsmlModelSource) getFsmlSource()).getVariableType(variable));
    } catch (Exception e) {
      // On failure, the exception text is returned as the type name.
      type += e;
    }

    return type;
  }

  /**
   * Provides a mini class provider to support the output wizard page.
   *
   */

  private static class ObjectModelClassProvider
          implements NdExternalClassProvider {

    /**
     * Only the source is kept. The edit context is looked up on each call, so the current class
     * names and classes are always used.
     */
    private NdMB4DTObjectModelSource source;

    /**
     * Class constructor.
     */

    protected ObjectModelClassProvider(NdMB4DTObjectModelSource source) {
      this.source = source;
    }

    /**
     * Gets the source.
     */

    protected NdMB4DTObjectModelSource getModelSource() {
      return source;
    }

    /**
     * Find an external class implementation by name.
     */

    public NdExternalClass findExternalClass(String className)
            throws NdClassImportException {
      // The input class name is checked first, so if input and output share a name, the input
      // class is returned. Any other name fails the assertion and returns null.
      if (className.equals(((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getInputClassName())) {
        return ((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getInputClass();
      } else if (className.equals(((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getOutputClassName())) {
        return ((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getOutputClass();
      } else {
        NdBaseObject.advAssert(false);
        return null;
      }
    }

    /**
     * Return the external type from the class representing an external Java
     * implementation.
     */

    public NdExternalClass findExternalClassForImplementation(NdExternalTypeDescriptor javaClass)
            throws NdClassImportException {
      // Only MB4DT class descriptors are matched, by equals against the current input and output
      // classes. Any other descriptor returns null without an assertion.
      if (javaClass instanceof NdMB4DTExternalClassTypeDescriptor) {
        if (javaClass.equals(((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getInputClass())) {
          return ((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getInputClass();
        } else if (javaClass.equals(((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getOutputClass())) {
          return ((NdMB4DTObjectModelWizardEditContext) getModelSource().getEditContext()).getOutputClass();
        } else {
          NdBaseObject.advAssert(false);
          return null;
        }
      } else {
        return null;
      }
    }

    /**
     * Checks if an external class wraps an explicit type.
     */

    public boolean isExplicit(NdExternalClass typeToCheck) {
      // Every class passed in is reported as explicit.
      return true;
    }
  }

}
