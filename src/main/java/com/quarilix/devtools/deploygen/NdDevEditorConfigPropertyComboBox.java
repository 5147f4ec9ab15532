/*
 * Supplies a non-editable combo box whose choices are the valid values of one named property of
 * the config definition held by the edited resource. getComboItemArray builds the choice list from
 * the definition's valid values and turns each raw value into a display label. refreshComboArray
 * first forces the stored value to be valid or empty, then shows the current value and flags a
 * vendor missing from the valid list as obsolete. The box is enabled only when the resource is
 * writable and more than one value exists.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;

public class NdDevEditorConfigPropertyComboBox extends NdDevEditorComboBox {

	/**
	 * When true, values from definitions other than system definitions are looked up through
	 * NdStrings before display; it defaults to true.
	 */
	private boolean localized = true;
	/**
	 * Key used to read the valid values and the current value from the definition; the
	 * one-argument constructor sets it to empty, which makes refreshComboArray return at once.
	 */
	private String propertyName;

	public NdDevEditorConfigPropertyComboBox(NdAdvisorBuilderContext context) {
		this(context, "");
	}

	public NdDevEditorConfigPropertyComboBox(
			NdAdvisorBuilderContext context, String propertyName) {
		super(context);
		setEditable(false);
		this.propertyName = propertyName;
	}

	public void setLocalized(boolean isNew) {
		localized = isNew;
	}

	public boolean isLocalized() {
		return localized;
	}

	public String getPropertyName() {
		return propertyName;
	}

	@Override
	public ComboItemArray getComboItemArray() {
		// The edited resource must be a config definition resource or null; any other type fails
		// the cast.
		NdDevConfigDefinitionResource ev = (NdDevConfigDefinitionResource)this.getEditedResource2();
		if (ev == null)
			return null;
		NdConfigDefinition configDef = ev.getConfigDefinition();
		if (configDef == null) {
			return null;
		}
		String[] values = configDef.getValidValues(propertyName);
		if (values == null) {
			return null;
		}

		// Each item keeps the raw value as its text content and the derived label for display, so
		// "MY_VALUE" in a system definition shows as "MY VALUE" but is stored unchanged.
		DisplayItem[] items = new DisplayItem[values.length];
		for (int i = 0; i < items.length; i++) {
			String displayValue = toDisplayValue(values[i], configDef);
			items[i] = new DisplayItem(new NdTextContent(values[i]), displayValue, null);
		}

		ComboItemArray comboArray = new ComboItemArray(items.length);
		comboArray.addAll(items);
		comboArray.sortFromMark();

		return comboArray;
	}

	public void refreshComboArray(NdConfigDefinition configDef) {
		
		if (propertyName.equals("")) return;
		NdDevResource devPropResource = getEditedResource2();
		if (devPropResource == null)
			return;
		
		// need to make property value stored in config definition either valid, or empty
		configDef.makeValid(propertyName);
		
		// Read after makeValid so the list reflects the definition once the stored value has been
		// adjusted.
		String[] values = configDef.getValidValues(propertyName);
		ComboItemArray comboArray = getComboItemArray();

		// refresh the value from the config definition
		String value = configDef.get(propertyName);
		String displayValue = toDisplayValue(value, configDef);
		// Only the "vendor" property with a non-empty valid list is checked, and a null value
		// matches no entry, so it counts as obsolete.
		boolean isObsolete = false;
		        // a vendor that no longer belongs to the valid values list
                // is still shown, but marked as obsolete
                if ("vendor".equals(propertyName) && values != null && values.length != 0 ){
                        isObsolete = true;
                        for (int i = 0; i < values.length; i++) {
                                if (values[i].equals(value)) {
                                        isObsolete = false;
                                        break;
                                }
                        }
                }
		
		// The label is wrapped with the "ObsoleteVendor" format, so the value stays visible but is
		// flagged.
		if (isObsolete)
			displayValue = NdStrings.formatWithOne("ObsoleteVendor", displayValue);

		setItemValue(new DisplayItem(new NdTextContent(value), displayValue, null));
		// With zero or one valid value there is nothing to choose, so the box stays disabled even
		// for a writable resource.
		setEnabled(!devPropResource.isReadOnly() && (values != null) && (values.length > 1));
	}


	/**
	 * System definitions get underscores turned into spaces; every other definition goes through
	 * localize.
	 */
	private String toDisplayValue(String value, NdConfigDefinition configDefinition) {
		String displayValue = null;
		if (configDefinition instanceof NdSystemDefinition)
			displayValue = replaceUnderscoresWithSpaces(value);
		else
			displayValue = localize(value);
		return displayValue;
	}


    private String replaceUnderscoresWithSpaces(String value) {
        // Null passes through unchanged, and "app_server_1" becomes "app server 1".
        if ((value != null) && (value.indexOf("_") >= 0)) {
            return value.replace('_', ' ');
        }
        return value;
    }

	public String localize(String value) {
		// With localization off the raw value is shown as is.
		return localized ? NdStrings.getString(value) : value;
	}
}
