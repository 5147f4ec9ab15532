/*
 * A non-editable combo box of repeat types, whose choices depend on the parameter resource being
 * edited. Four static lists are built once at class load. getComboItemArray picks the list from
 * the parameter's management-property flag and from whether it references a provider that provides
 * values only. normalizeValue maps a value missing from the current list to the nearest allowed
 * one, falling back to exactly-one.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.util.NdParameterUIUtil;

/**
 * a comboBox for choosing repeat types
 * 
 * 
 */
public class NdDevEditorRepeatTypeComboBox extends NdDevEditorComboBox
{
  public NdDevEditorRepeatTypeComboBox(NdAdvisorBuilderContext context)
  {
    super(context);
    setEditable(false);
  }

  static public final ComboItemArray repeatTypes;
  static public final ComboItemArray providerRepeatTypes;
  static public final ComboItemArray basicRepeatTypes;
  static public final ComboItemArray basicProviderRepeatTypes;

  static
  {
    repeatTypes = new ComboItemArray();
    repeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE);
    repeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_ONE);
    repeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_MORE);
    repeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE);
    repeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED);

    providerRepeatTypes = new ComboItemArray();
    // Order matters: concatenate runs while repeatTypes holds only the five basic entries, before
    // the single and multiple argument entries are added to it.
    providerRepeatTypes.concatenate(repeatTypes);
    repeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT);
    repeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_MULTIPLE_ARGUMENT);
    // Provider lists add the no-duplicates variants that normalizeValue maps back to their plain
    // types.
    providerRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_MORE_NO_DUPLICATES);
    providerRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE_NO_DUPLICATES);
    providerRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES);
    providerRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_PROVIDES_VALUES_ONLY);
    providerRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT);
    providerRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_MULTIPLE_ARGUMENT);

    basicRepeatTypes = new ComboItemArray();
    basicRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE);
    basicRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_ONE);
    basicRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_MORE);
    basicRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE);
    basicRepeatTypes.add(NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED);

    // The basic lists never get the provides-values-only, single-argument or multiple-argument
    // entries.
    basicProviderRepeatTypes = new ComboItemArray();
    basicProviderRepeatTypes.concatenate(basicRepeatTypes);
    basicProviderRepeatTypes
        .add(NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_MORE_NO_DUPLICATES);
    basicProviderRepeatTypes
        .add(NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE_NO_DUPLICATES);
    basicProviderRepeatTypes
        .add(NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES);
  }

  public ComboItemArray getComboItemArray()
  {
    // With no edited parameter, the full repeatTypes list is offered.
    NdDevInnovatorParameterResource parameterResource = (NdDevInnovatorParameterResource) getEditedResource2();
    if (parameterResource != null)
    {
      NdDevResource resource = parameterResource.getReferencedResource();
      // Management-property parameters always get a basic list, choosing the provider variant only
      // when the referenced resource is a provider that provides values only.
      if (parameterResource.isManagementProperty())
      {
        if ((resource instanceof NdDevProviderResource)
            && ((NdDevProviderResource) resource).isProvidesValuesOnly())
        {
          return basicProviderRepeatTypes;
        } else
          return basicRepeatTypes;
      }

      // Other parameters get providerRepeatTypes for such providers, and otherwise get
      // repeatTypes.
      if ((resource instanceof NdDevProviderResource)
          && ((NdDevProviderResource) resource).isProvidesValuesOnly())
        return providerRepeatTypes;
    }
    return repeatTypes;
  }

  private boolean containsValue(ComboItemArray array, NdTextContent value)
  {
    int count = array.count();
    for (int i = 0; i < count; i++)
    {
      // Matching uses NdTextContent equality on each item's value.
      if (array.getItem(i).getItemValue().equals(value))
        return true;
    }
    return false;
  }

  /**
   * returns a valid repeat type that is as close to newValue as is reasonable
   * 
   * @param newValue
   */
  public NdTextContent normalizeValue(NdTextContent newValue)
  {
    // A missing value defaults to exactly-one.
    if (newValue == null)
      return NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE;

    if (containsValue(getComboItemArray(), newValue))
      return newValue;

    // next, if it's one of the no duplicates values
    // set it to the non duplicates of that type if there is one
    if (newValue.equals(NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_MORE_NO_DUPLICATES))
      return NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_MORE;

    if (newValue.equals(NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE_NO_DUPLICATES))
      return NdParameterUIUtil.REPEAT_TYPE_ONE_OR_MORE;

    if (newValue.equals(NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED_NO_DUPLICATES))
      return NdParameterUIUtil.REPEAT_TYPE_USER_DEFINED;

    // Any other value absent from the list, such as a single-argument type under a basic list,
    // falls back to exactly-one.
    return NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE;
  }

}
