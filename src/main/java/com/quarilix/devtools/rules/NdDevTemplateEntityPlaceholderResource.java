/*
 * Placeholder resource for template entities. The one-argument constructor wraps a new
 * NdPromGroupItemContentPlaceholder built from an empty string and true, while the other wraps the
 * placeholder passed in.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.group.NdPromGroupItemContentPlaceholder;

public class NdDevTemplateEntityPlaceholderResource extends NdDevEntityPlaceholderResource
{
	public NdDevTemplateEntityPlaceholderResource(NdDevResourceManager resourceManager)
	{
		super(resourceManager, new NdPromGroupItemContentPlaceholder("", true));
	}

	public NdDevTemplateEntityPlaceholderResource(NdDevResourceManager resourceManager,
			NdPromGroupItemContentPlaceholder contentPlaceholder)
	{
		super(resourceManager, contentPlaceholder);
	}
}
