package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.NdDevTemplateResource;

/**
 * Name checks for templates. The ...For variants also take the template resource, so their result
 * can depend on it. The others look at the name alone.
 */
public abstract class TemplateNameValidatorBase extends BuilderContextHelper
{
    protected TemplateNameValidatorBase(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    public abstract boolean isValidName(String templateName);

    public abstract boolean isValidNameFor(NdDevTemplateResource templateResource, String name);

    public abstract boolean isReservedName(String name);

    public abstract boolean isReservedNameFor(NdDevTemplateResource resource, String name);

    public abstract boolean isValidIdentifier(String name);

    public abstract boolean isKeyword(String name);

    public abstract String normalizeName(String name);

    public abstract String makeUniqueName(String name);

    public abstract boolean isAsciiOnly(String templateName);

    public abstract int getNameLength(String templateName);

    public abstract String toDisplayName(String name);

    public abstract String toInternalName(String name);

    public abstract boolean endsWithSuffix(String name);

    public abstract boolean startsWithPrefix(String name);

    public abstract boolean containsSpaces(String name);

    public abstract String stripSuffix(String name);
}
