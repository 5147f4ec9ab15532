/*
 * Resource that refers to a template in the repository. It is labelled by the referenced
 * template's display path and exposes only its reference field for editing.
 */
package com.quarilix.devtools.rules;

import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.repository.NdRomRuntimeException;

public class NdDevTemplateReferenceResource extends NdDevInnovatorResourceReferenceResource
{
	public static final Class REFERENCE_CLASS = NdDevTemplateReferenceResource.class;

	public NdDevTemplateReferenceResource(NdDevResourceManager resourceManager)
	{
		super(resourceManager);
	}

	public String getEntityType()
	{
		return "templateReference";
	}

	public String getLocalizedEntityType()
	{
		return NdStrings.get("templateReference");
	}

	/**
	 * The label falls back in order: the template's display path when the reference resolves; an
	 * invalid-reference marker in angle brackets when lookup throws NdRomRuntimeException; and the
	 * select-template prompt when there is no reference or the lookup returns null.
	 */
	public String getLabel()
	{
		NdDevResource templateRes = null;
		NdRepositoryItemReference ref = getReference();

		if (ref != null)
		{
			try
			{
				templateRes = getProject().lookupResourceByReference(ref);

				if (templateRes != null)
				{
					return templateRes.getDisplayPath();
				}
			}
			catch (NdRomRuntimeException e)
			{
				return "<" + NdStrings.get("invalidReference") + ">";
			}
		}

		return NdStrings.get("selectTemplate");
	}

	static private final NdDevResourceField[] FIELDS28 =
	{
		REFERENCE_FIELD
	};

	public NdDevResourceField[] getFields()
	{
		return FIELDS28;
	}

	protected String getImageBaseName()
	{
		return "TemplateReference";
	}
}
