/*
 * Fills editable combo boxes on the deployer pages with names taken from an extractor, and
 * reselects entries that match an earlier configuration. Each public populate method hands one
 * private fill method a flag: the initial variant selects the first item only when the combo has
 * no value yet, while the other always selects it. Most fill methods add a NONE_CHOSEN entry, at
 * the end or, for result extractor methods, at the start, and wrap the array in a combo model
 * provider. Parsers read a method name, parameter list and return type out of entry strings, and
 * the matching methods use these to pick an earlier choice.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.filegen.NdQDeployerExtractor;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateResolveException;
import com.quarilix.template.repository.NdRomException;

import java.util.StringTokenizer;
import java.util.Vector;

public class NdQDeployerComboBoxUtils implements NdQDeployerConstants {

  /**
   * Source of every list shown; set by either constructor and replaceable through setExtractor.
   */
  private NdQDeployerExtractor extractor;

  public NdQDeployerComboBoxUtils(NdQDeployerExtractor extractor) {
    setExtractor(extractor);
  }

  public NdQDeployerComboBoxUtils(NdQDeployerDetails details)
      throws NdRomException {

    // NdRomException can come only from details.getExtractor(), the single call made here.
    this(details.getExtractor());
  }

  /**
   * With initial true an existing value is kept and the first item is chosen only when nothing is
   * selected, so a page that is refilled keeps its earlier choice; with initial false the first
   * item replaces any value. Null or empty items leave the combo untouched.
   */
  private void selectDefaultItem(EditableComboBox editableComboBox, Object[] items, boolean initial) {
    if (initial) {
      if (editableComboBox.getItemValue() == null &&
          (items != null && items.length > 0)) {
        editableComboBox.setItemValue(items[0]);
      }
    }
    else {
      if (items != null && items.length > 0) {
        editableComboBox.setItemValue(items[0]);
      }
    }
  }

  /**
   * dest must be exactly one slot longer than source. Example: source {a, b} with a dest of length
   * 3 gives {NONE_CHOSEN, a, b} when placed at the start, or {a, b, NONE_CHOSEN} when placed at
   * the end.
   */
  private void copyWithNoneChosen(Object[] source, Object[] dest,
      boolean placeAtStart) {

    if (placeAtStart) {
      dest[0] = NONE_CHOSEN;
      System.arraycopy(source, 0, dest, 1, source.length);
    }
    else {
      if (dest.length > 0) {
        System.arraycopy(source, 0, dest, 0, source.length);
        dest[dest.length - 1] = NONE_CHOSEN;
      }
      else {
        dest[0] = NONE_CHOSEN;
      }
    }
  }

  /**
   * Copies source into dest when dest has any slots; dest must be at least as long as source.
   */
  private void copyItems(Object[] source, Object[] dest) {
    if (dest.length > 0) {
      System.arraycopy(source, 0, dest, 0, source.length);
    }
    else {
      Object[] noneChosen = new Object[1];
      noneChosen[0]       = NONE_CHOSEN;
    }
  }

  private void fillInitMethods(Object classChoice, EditableComboBox combo, boolean initialFill)
  throws NdServerException {

    String className    = getStringFromChoiceObject(classChoice);

    // One slot more than the extractor returns, for the NONE_CHOSEN entry that copyWithNoneChosen
    // appends last.
    String[] choiceArr  = new String[getExtractor().getInitMethodsForClass(className).length
                                     + 1];
    // With init methods {init()}, choiceArr becomes {init(), NONE_CHOSEN}, so the default selected
    // is init(); with no methods it is {NONE_CHOSEN}.
    copyWithNoneChosen(getExtractor().getInitMethodsForClass(className), choiceArr, false);

    // The item source is replaced before selectDefaultItem so that the default is taken from the
    // new list.
    combo.setComboItemSource(new NdQDeployerComboModelProvider(choiceArr));

    selectDefaultItem(combo, choiceArr, initialFill);
  }

  private void fillConstructorMethods(Object classChoice, EditableComboBox combo, boolean initialFill)
  throws NdServerException {

    String className = getStringFromChoiceObject(classChoice);

    String[] choiceArr = new String[getExtractor().getConstructorMethodsForClass(className).length
                                    + 1];
    copyWithNoneChosen(getExtractor().getConstructorMethodsForClass(className),
        choiceArr, false);

    combo.setComboItemSource(new NdQDeployerComboModelProvider(choiceArr));

    selectDefaultItem(combo, choiceArr, initialFill);

  }

  private void fillResultExtractorMethods(Object classChoice, EditableComboBox combo, boolean initialFill)
  throws NdServerException {

    String className = getStringFromChoiceObject(classChoice);

    String[] choiceArr = new String[getExtractor().getResultExtractorMethodsForClass(className).length
                                    + 1];
    // Unlike the init and constructor lists, NONE_CHOSEN goes first here, so a non-initial fill
    // selects it as the default rather than the first method.
    copyWithNoneChosen(getExtractor()
        .getResultExtractorMethodsForClass(className), choiceArr, true);

    combo.setComboItemSource(new NdQDeployerComboModelProvider(choiceArr));

    selectDefaultItem(combo, choiceArr, initialFill);
  }

  private void fillWrappingClasses(EditableComboBox combo, boolean initialFill) {

    // Lists the extractor's external classes with NONE_CHOSEN last.
    String[] choiceArr = new String[getExtractor().getExternalClasses().length
                                    + 1];
    copyWithNoneChosen(getExtractor().getExternalClasses(), choiceArr, false);

    combo.setComboItemSource(new NdQDeployerComboModelProvider(choiceArr));

    selectDefaultItem(combo, choiceArr, initialFill);

  }

  private void fillWrappingClassMethods(Object wrappingClassChoice, EditableComboBox combo, boolean initialFill) {

    // The wrapping class is read as the sole parameter of the chosen entry, so "m(Foo)" gives Foo;
    // any other parameter count leaves className null, and that null is passed to the extractor.
    String[] params = getMethodParamsFromChoiceObject(wrappingClassChoice);
    String className = null;
    if (params != null && params.length == 1) {
      className = params[0];
    }
    String[] choiceArr = new String[getExtractor().getAllExternalClasses(
        className).length
                                    + 1];
    copyWithNoneChosen(getExtractor().getAllExternalClasses(className),
        choiceArr, false);

    combo.setComboItemSource(new NdQDeployerComboModelProvider(choiceArr));

    selectDefaultItem(combo, choiceArr, initialFill);
  }

  private void fillFunctionChoices(EditableComboBox combo, String functionalRequestName, boolean initialFill)
  throws NdRomException, NdTemplateException, NdTemplateResolveException,
  NdClassImportException {

    String[] dest = null;
    // Each known invoker label lists only its own kind of functional, without a NONE_CHOSEN entry;
    // any other label lists all functionals with NONE_CHOSEN last.
    if (functionalRequestName.equals(FUNCTION_INVOKER_LABEL)) {
      dest = new String[getExtractor().getFunctionsForProject().length];
      copyItems(getExtractor().getFunctionsForProject(), dest);
    }
    else if (functionalRequestName.equals(RULEFLOW_FUNCTIONAL_INVOKER_LABEL)) {
      String[] temp = getExtractor().getRuleflowFunctionalsForProject();
      dest = new String[temp.length];
      copyItems(temp, dest);
    }
    else if (functionalRequestName.equals(RULESET_INVOKER_LABEL)) {
      dest = new String[getExtractor().getRulesetsForProject().length];
      copyItems(getExtractor().getRulesetsForProject(), dest);
    }
    else if (functionalRequestName.equals(DECTABLE_INVOKER_LABEL)) {
      dest = new String[getExtractor().getDecTablesForProject().length];
      copyItems(getExtractor().getDecTablesForProject(), dest);
    }
    else if (functionalRequestName.equals(DECTREE_INVOKER_LABEL)) {
      dest = new String[getExtractor().getDecTreesForProject().length];
      copyItems(getExtractor().getDecTreesForProject(), dest);
    }
    else if (functionalRequestName.equals(SCOREMODEL_INVOKER_LABEL)) {
      dest = new String[getExtractor().getScoreModelsForProject().length];
      copyItems(getExtractor().getScoreModelsForProject(), dest);
    }
    else {
      dest = new String[getExtractor().getAllFunctionalsForProject().length
                        + 1];
      copyWithNoneChosen(getExtractor().getAllFunctionalsForProject(), dest,
          false);
    }

    combo.setComboItemSource(new NdQDeployerComboModelProvider(dest));

    selectDefaultItem(combo, dest, initialFill);

  }

  private void fillArgWrapFunctionChoices(EditableComboBox combo, String functionalRequestName,
      boolean initialFill)
  throws NdRomException, NdTemplateResolveException, NdTemplateException,
  NdClassImportException {

    String[] dest = null;

    // Every branch appends NONE_CHOSEN at the end, unlike fillFunctionChoices, whose
    // label-specific lists have none.
    if (functionalRequestName.equals(FUNCTION_INVOKER_LABEL)) {
      dest = new String[getExtractor().getArgWrapFunctionsForProject().length
                        + 1];
      copyWithNoneChosen(getExtractor().getArgWrapFunctionsForProject(), dest,
          false);
    }
    else if (functionalRequestName.equals(RULEFLOW_FUNCTIONAL_INVOKER_LABEL)) {
      String[] temp = getExtractor()
          .getArgWrapRuleflowFunctionalsForProject();
      dest = new String[temp.length + 1];
      copyWithNoneChosen(temp, dest, false);
    }
    else if (functionalRequestName.equals(RULESET_INVOKER_LABEL)) {
      dest = new String[getExtractor().getArgWrapRulesetsForProject().length
                        + 1];
      copyWithNoneChosen(getExtractor().getArgWrapRulesetsForProject(), dest,
          false);
    }
    else if (functionalRequestName.equals(DECTABLE_INVOKER_LABEL)) {
      dest = new String[getExtractor().getArgWrapDecTablesForProject().length
                        + 1];
      copyWithNoneChosen(getExtractor().getArgWrapDecTablesForProject(), dest,
          false);
    }
    else if (functionalRequestName.equals(DECTREE_INVOKER_LABEL)) {
      dest = new String[getExtractor().getArgWrapDecTreesForProject().length
                        + 1];
      copyWithNoneChosen(getExtractor().getArgWrapDecTreesForProject(), dest,
          false);
    }
    else if (functionalRequestName.equals(SCOREMODEL_INVOKER_LABEL)) {
      dest = new String[getExtractor().getArgWrapScoreModelsForProject().length
                        + 1];
      copyWithNoneChosen(getExtractor().getArgWrapScoreModelsForProject(),
          dest, false);
    }
    else {
      dest = new String[getExtractor().getAllArgWrapFunctionalsForProject().length
                        + 1];
      copyWithNoneChosen(getExtractor().getAllArgWrapFunctionalsForProject(),
          dest, false);
    }

    combo.setComboItemSource(new NdQDeployerComboModelProvider(dest));
    selectDefaultItem(combo, dest, initialFill);
  }

  /**
   * Arrays match only when neither is null, their lengths agree and each element equals its
   * counterpart in order; two empty arrays match, while a null array never matches, not even
   * another null. Example: {int, String} matches {int, String} but not {String, int}.
   */
  private boolean sameParams(String[] initMethodInfo1Params,
      String[] initMethodInfo2Params) {
    boolean result = false;

    if (initMethodInfo1Params != null && initMethodInfo2Params != null
        && initMethodInfo1Params.length == initMethodInfo2Params.length) {
      if (initMethodInfo1Params.length == 0) {
        // No params.
        result = true;
      }
      else {
        result = true;
        for (int i = 0; i < initMethodInfo1Params.length; i++) {
          if (!initMethodInfo1Params[i].equals(initMethodInfo2Params[i])) {
            result = false;
            break;
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns the first choice whose parameter list equals the functional's argument types, or null
   * when none does; func must not be null.
   */
  private Object findMatchingChoice(Vector funcChoices, NdSrlFunctional func) {

    String[] funcArgs = null;
    Object result = null;
    funcArgs          = func.getSrlArgumentType();
    String[] methArgs = null;
    for (int i = 0; i < funcChoices.size(); i++) {
      methArgs = getMethodParamsFromChoiceObject(funcChoices.elementAt(i));
      if (sameParams(funcArgs, methArgs)) {
        result = funcChoices.elementAt(i);
        break;
      }
    }
    return result;
  }

  public void setExtractor(NdQDeployerExtractor extractor) {
    this.extractor = extractor;
  }

  public NdQDeployerExtractor getExtractor() {
    return extractor;
  }

  /**
   * Entries may be ListItem wrappers or plain strings; both reduce to a string value, and any
   * other type fails the String cast.
   */
  public String getStringFromChoiceObject(Object obj) {

    String result = null;
    if (obj instanceof ListItem) {
      result = (String) ((ListItem) obj).getItemValue();
    }
    else {
      result = (String) obj;
    }
    return result;
  }

  /**
   * Takes the text before the first "(" and then drops everything up to the first space, so "int
   * calc(int a)" and "calc(int)" both give "calc"; an entry without "(" gives null.
   */
  public String getMethodNameFromChoiceObject(Object obj) {

    String result = null;
    String object = getStringFromChoiceObject(obj);
    if (object.indexOf("(") != -1) {
      result = object.substring(0, object.indexOf("("));
    }
    // now strip return type, if existing.
    if (result != null && result.indexOf(" ") != -1) {
      result = result.substring(result.indexOf(" ") + 1, result.length());
    }

    return result;
  }

  /**
   * Everything after the first ":" is the return type, so "calc(int):double" gives "double"; with
   * no colon the result is null.
   */
  public String getMethodReturnTypeFromChoiceObject(Object obj) {
    String result = null;
    String object = getStringFromChoiceObject(obj);
    if (object.indexOf(":") != -1) {
      result = object.substring(object.indexOf(":") + 1);
    }
    return result;
  }

  /**
   * Splits the text between the first "(" and the first ")" on commas and trims each piece, so
   * "calc(int, String)" gives {int, String} and "calc()" gives an empty array; an entry without
   * "(" gives null, which sameParams never matches.
   */
  public String[] getMethodParamsFromChoiceObject(Object obj) {

    String object = getStringFromChoiceObject(obj);
    String paramString = null;

    StringTokenizer st = null;
    String[] counter          = null;

    if (object.indexOf("(") != -1) {
      paramString = object.substring(object.indexOf("(") + 1, object
          .indexOf(")"));
      st = new StringTokenizer(paramString, ",");
    }
    if (st != null) {
      // countTokens sizes the array before the loop consumes the tokens, so every slot is filled.
      counter = new String[st.countTokens()];

      int i  = 0;
      while (st.hasMoreTokens()) {
        counter[i] = st.nextToken().trim();
        i++;
      }
    }

    return counter;
  }

  /**
   * Non-initial variant: the selection always moves to the first item after the refill.
   */
  public void populateInitMethodsForClass(Object classChoice, EditableComboBox combo)
  throws NdServerException {
    fillInitMethods(classChoice, combo, false);
  }

  public void populateInitialInitMethodsForClass(Object classChoice, EditableComboBox combo)
  throws NdServerException {
    fillInitMethods(classChoice, combo, true);
  }

  public void populateConstructorMethodsForClass(Object classChoice, EditableComboBox combo)
  throws NdServerException {
    fillConstructorMethods(classChoice, combo, false);
  }

  public void populateInitialConstructorMethodsForClass(Object classChoice, EditableComboBox combo)
  throws NdServerException {
    fillConstructorMethods(classChoice, combo, true);
  }

  public void populateResultExtractorMethodsForClass(Object classChoice, EditableComboBox combo)
  throws NdServerException {
    fillResultExtractorMethods(classChoice, combo, false);
  }

  public void populateInitialResultExtractorMethodsForClass(Object classChoice, EditableComboBox combo)
  throws NdServerException {
    fillResultExtractorMethods(classChoice, combo, true);
  }

  public void populateInitialWrappingClass(EditableComboBox combo) {
    fillWrappingClasses(combo, true);
  }

  public void populateWrappingClass(EditableComboBox combo) {

    fillWrappingClasses(combo, false);
  }

  public void populateWrappingClassForMethod(Object wrappingClassChoice,
      EditableComboBox combo) {
    fillWrappingClassMethods(wrappingClassChoice, combo, false);
  }

  public void populateInitialWrappingClassForMethod(Object wrappingClassChoice,
      EditableComboBox combo) {
    fillWrappingClassMethods(wrappingClassChoice, combo, true);
  }

  public void populateFunctionChoices(EditableComboBox combo, String functionalRequestLabel)
  throws NdRomException, NdTemplateResolveException, NdTemplateException,
  NdClassImportException {

    fillFunctionChoices(combo, functionalRequestLabel, false);
  }

  public void populateInitialFunctionChoices(EditableComboBox combo, String functionalRequestLabel)
  throws NdRomException, NdTemplateResolveException, NdTemplateException,
  NdClassImportException {
    fillFunctionChoices(combo, functionalRequestLabel, true);

  }

  public void populateArgWrapFunctionChoices(EditableComboBox combo, String functionalRequestLabel)
  throws NdRomException, NdTemplateResolveException, NdTemplateException,
  NdClassImportException {

    fillArgWrapFunctionChoices(combo, functionalRequestLabel, false);
  }

  public void populateInitialArgWrapFunctionChoices(EditableComboBox combo, String functionalRequestLabel)
  throws NdRomException, NdTemplateResolveException, NdTemplateException,
  NdClassImportException {

    fillArgWrapFunctionChoices(combo, functionalRequestLabel, true);
  }

  /**
   * Collects entries whose method name equals the functional's name; a single match is selected
   * outright, several are narrowed by comparing parameter lists with the functional's argument
   * types, and no match leaves the current value in place.
   */
  public void setValueFromConfiguredFunctional(EditableComboBox combo,
      NdSrlFunctional previouslyConfiguredFunc) {

    int itemCount = combo.getItemCount();
    Vector similarFuncChoices = new Vector();
    if (itemCount > 0) {
      for (int i = 0; i < itemCount; i++) {
        Object object = combo.getItemAt(i);
        if (previouslyConfiguredFunc.getSrlName().equals(
            getMethodNameFromChoiceObject(object))) {
          similarFuncChoices.addElement(object);
        }
      }
      // Example: entries "calc(int)" and "calc(String)" with a functional named calc taking String
      // both match by name, so findMatchingChoice picks "calc(String)".
      if (similarFuncChoices.size() == 1) {
        combo.setItemValue(similarFuncChoices.elementAt(0));
      }
      else if (similarFuncChoices.size() > 1) {
        Object foundChoice = findMatchingChoice(similarFuncChoices,
            previouslyConfiguredFunc);
        if (foundChoice != null)
          combo.setItemValue(foundChoice);
      }
    }
  }

  /**
   * Selects the first entry whose parameter list equals constructorArgs; with null args or no
   * match the combo keeps its current value.
   */
  public void setValueFromConfiguredConstructorArgs(EditableComboBox combo,
      String[] constructorArgs) {

    int itemCount = combo.getItemCount();
    if (itemCount > 0) {
      int i = 0;
      for (i = 0; i < itemCount; i++) {
        Object object = combo.getItemAt(i);
        String[] params = getMethodParamsFromChoiceObject(object);
        if (sameParams(params, constructorArgs)) {
          combo.setItemValue(object);
          break;
        }
      }
    }
  }

}
