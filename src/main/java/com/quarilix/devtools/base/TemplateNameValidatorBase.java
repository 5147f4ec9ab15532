/*
 * Declares template name checks and conversions for a builder context: validity, reserved names,
 * identifiers, keywords, normalizing, unique names, display and internal forms, and prefix and
 * suffix tests. The concrete methods answer type questions through these checks: a known type is a
 * valid name and an excluded one is a reserved name. isHiddenClassName asks TypeRules directly
 * instead.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.template.repository.objects.rules.TypeRules;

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

    /* The type questions callers ask, answered by the checks above. */
    public boolean isKnownType(String type) {
        return isValidName(type);
    }

    public boolean isExcluded(String name) {
        return isReservedName(name);
    }

    /** The class an element type names, without its array suffixes. */
    public String resolveClassName(String name) {
        return stripSuffix(name);
    }

    public boolean isHiddenClassName(String name) {
        // Uses none of this validator's own checks; the answer depends only on
        // TypeRules.isValueType.
        return TypeRules.isValueType(name);
    }

    public boolean isAnyValue(String value) {
        // Compares the internal form ignoring case, so ANY or Any from toInternalName also counts.
        // A null from toInternalName yields false rather than an exception, because the literal is
        // the receiver of equalsIgnoreCase.
        return "any".equalsIgnoreCase(toInternalName(value));
    }
}
