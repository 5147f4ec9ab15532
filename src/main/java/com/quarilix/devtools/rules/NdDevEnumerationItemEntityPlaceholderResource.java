/*
 * Resource for a placeholder in an enumeration's item list. It wraps either a newly created
 * placeholder content or an existing one passed in, for example when a template is loaded.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContentPlaceholder;

public class NdDevEnumerationItemEntityPlaceholderResource extends NdDevEntityPlaceholderResource
{

    public NdDevEnumerationItemEntityPlaceholderResource(NdDevResourceManager rm)
    {
        super(rm, new NdPromSrlEnumerationItemContentPlaceholder("", true));
    }

    public NdDevEnumerationItemEntityPlaceholderResource(NdDevResourceManager rm, NdPromSrlEnumerationItemContentPlaceholder content)
    {
        super(rm, content);
    }
}
