/*
 * Resource for a system definition's environment settings, exposing the MDB request domain type
 * and the generate-reply flag as editable fields. Its children are one editable dynamic config
 * resource per vendor setting. loadVendorSettingResources rebuilds them from the parent system
 * definition, which must already be attached as parent. Field reads build new text from the
 * settings object on each call, and writes go straight back to it.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdEditableDynamicConfig;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemEnvironmentSettings;

/**
 * NdDevSystemEnvironmentSettingsResource corresponds to a
 * SystemEnvironmentSettings NdPromXmlEntity.
 */
public class NdDevSystemEnvironmentSettingsResource extends NdDevDefaultConfigDefinitionResource {
	public NdDevSystemEnvironmentSettingsResource(NdDevResourceManager mgr, NdSystemEnvironmentSettings wrappedObj) {
		super(mgr, wrappedObj);
	}

	protected NdSystemEnvironmentSettings getEnvironmentSettings() {
		return (NdSystemEnvironmentSettings) getWrappedObject();
	}

	/**
	 * Replaces the subresources with the vendor settings of the parent
	 * system definition's environment settings.
	 */
	public void loadVendorSettingResources() {
		// Reads the settings through the parent's system definition, not through this resource's
		// own wrapped object. With no parent or no model it returns without touching the existing
		// children.
		NdDevSystemDefinitionResource sysDef =
			(NdDevSystemDefinitionResource) getParentResource();
		if (sysDef == null)
		{			
			return;
		}
		
		NdSystemDefinition sysDefObj = sysDef.getSystemDefinition();
		if (sysDefObj == null) {
			return;
		}

		try {
			// Existing children are cleared first, so each call replaces the whole list. If
			// reading the settings then fails, the resource is left with no vendor children and
			// the error is shown.
			clearResources();

			// Find and assign:
			NdSystemEnvironmentSettings sesObj = sysDefObj.getEnvironmentSettings();
			if (sesObj != null) {
				NdEditableDynamicConfig[] config = sesObj.getVendorSetting();
				for (int i = 0; i < config.length; i ++) {
					addResource(new NdDevEditableDynamicConfigResource(getResourceManager(), config[i]));
				}
			}
		}
		catch (NdConfigurationException err) {
			getResourceManager().showException(err);
		}
		
	}

	/**
	 * Fields
	 */
	protected static class MdbRequestDomainTypeField extends NdDevSelectableResourceField {
		public NdTextContent getFieldValue(NdDevResource resource) {
			return ((NdDevSystemEnvironmentSettingsResource) resource).getMdbRequestDomainTypeContent();
		}

		public void setFieldValue(NdDevResource resource, NdTextContent value) {
			((NdDevSystemEnvironmentSettingsResource) resource).setMdbRequestDomainTypeContent(value);
		}
	}
	public static final NdDevSelectableResourceField mdbRequestDomainTypeField = new MdbRequestDomainTypeField();

	public final NdTextContent getMdbRequestDomainTypeContent() {
		// Nothing is cached here: each read wraps the current model value, possibly null, in new
		// text.
		return new NdTextContent(getSettings().getMdbRequestDomainType(), true);
	}

	public final void setMdbRequestDomainTypeContent(NdTextContent newValue) {
		// Empty text is stored as null rather than as an empty string.
		getSettings().setMdbRequestDomainType((newValue.isEmpty() ? null : newValue.toString()));
	}


	private NdSystemEnvironmentSettings getSettings() {
		return getEnvironmentSettings();
	}
	
	/*
	 * SPECIAL GENERATE REPLY, where "null" (missing field) means "false":
	 */
	protected static class GenerateReplyField extends NdDevBooleanResourceField {
		public boolean getFieldValue(NdDevResource resource) {
			Boolean fieldBool = ((NdDevSystemEnvironmentSettingsResource) resource).getGenerateReply2();
			// A null value, meaning the setting is absent, reads as false.
			return ((fieldBool != null) && fieldBool.booleanValue());
		}
		/**
		 * Always writes Boolean TRUE or FALSE, never null, so an absent setting becomes an
		 * explicit false once it is edited.
		 */
		public void setFieldValue(NdDevResource resource, boolean value) {
			 ((NdDevSystemEnvironmentSettingsResource) resource).setGenerateReply2(Boolean.valueOf(String.valueOf(value)));
		}
	};
	public final static GenerateReplyField generateReplyField = new GenerateReplyField();

	public Boolean getGenerateReply2() {
		return getSettings().getGenerateReply();
	}
	public void setGenerateReply2(Boolean fieldValue) {
		getSettings().setGenerateReply(fieldValue);
	}

	
	@Override
	public NdDevResourceField[] getFields() {
		return allFields;
	}
	/**
	 * Declared after getFields, but static initialisation follows source order, so both
	 * descriptors above are already set when this array is built.
	 */
	private static final NdDevResourceField allFields[] = {
			mdbRequestDomainTypeField,
			generateReplyField
	};

	public String getEntityType()
	{
		// Fixed entity type key, also used as the localisation key and the image base name below.
		return "SystemEnvironmentSettings";
	}

	public String getLocalizedEntityType()
	{
		return NdStrings.getString("SystemEnvironmentSettings");
	}

	@Override
	protected String getImageBaseName()
	{
		return "SystemEnvironmentSettings";
	}


}
