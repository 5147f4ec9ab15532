package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.TemplateNameValidatorBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.objects.bom.NdPromEnumeration;
import com.quarilix.template.repository.objects.rules.TypeRules;

/**
 * TEA SRL datatype support.
 */
public class NdDevSrlTypeSupport extends TemplateNameValidatorBase
        implements DevTypeIcons {

    /**
     * Constructor.
     *
     * @param context the builder context
     */
    public NdDevSrlTypeSupport(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * Determines if the given name is a keyword or a reserved name.
     *
     * @param name the name to test
     * @return true if the name is a keyword or reserved, false if not
     */
    @Override
    public boolean isValidName(String name) {
        // True when the name is a keyword or names a BOM enumeration.
        return isKeyword(name) || isReservedName(name);
    }

    /**
     * Determines if the given name is valid for use within specific entity.
     *
     * @param template the template context
     * @param name     the name to test
     */
    @Override
    public boolean isValidNameFor(NdDevTemplateResource template, String name) {
        // Also true when the template holds an enumeration resource of that name.
        return isValidName(name) || isReservedNameFor(template, name);
    }

    /**
     * Determines if the given name is reserved.
     *
     * @param name the name to test
     * @return true if the name is reserved, false if not
     */
    @Override
    public boolean isReservedName(String name) {

        // Using the project resource, return true
        // if the name resolves to an enumeration in
        // the bom only
        NdDevProjectResource pj = getProjectResource();
        // Without a project resource, no name is reserved.
        if (pj == null) {
            return false;
        }
        // The cast requires the project to be a rules project.
        NdPromRulesProject project =
                (NdPromRulesProject) pj.getPromProject();
        // Only an enumeration BOM class counts; other classes and unknown names give false.
        return project.getBomSupport().getBomClass(name)
                instanceof NdPromEnumeration;
    }

    /**
     * Determines if the given type is reserved within specific entity.
     *
     * @param template the template context
     * @param type     the type to test
     * @return true if the type names an enumeration in the template, false if not
     */
    @Override
    public boolean isReservedNameFor(NdDevTemplateResource template, String type) {
        // Any enumeration resource with this name found from the template reserves it.
        return template.lookupResourceByName(type, NdDevEnumerationResource.class) != null;
    }

    /**
     * Determines if the given name is a built-in type name, which no project item may take.
     */
    @Override
    public boolean isValidIdentifier(String name) {
        return TypeRules.isReservedName(name);
    }

    @Override
    public boolean isKeyword(String value) {
        return TypeRules.isKeyword(value);
    }

    /**
     * Type name normalization
     */
    @Override
    public String normalizeName(String name) {
        // Keywords keep their own name, BOM enumeration names map to "enumeration", and every
        // other name maps to "object". Keywords are checked first, so that result wins when a name
        // is both.
        if (isKeyword(name))
            return name;
        else if (isReservedName(name))
            return "enumeration";
        else
            return "object";
    }

    @Override
    public String makeUniqueName(String name) {
        return TypeRules.makeUniqueName(name);
    }

    @Override
    public boolean isAsciiOnly(String value) {
        return TypeRules.isAsciiOnly(value);
    }

    /**
     * Get the length.
     */
    @Override
    public int getNameLength(String value) {
        return TypeRules.getNameLength(value);
    }

    @Override
    public String toDisplayName(String value) {
        return TypeRules.toDisplayName(value);
    }

    @Override
    public String toInternalName(String value) {
        return TypeRules.toInternalName(value);
    }

    @Override
    public boolean endsWithSuffix(String s) {
        return TypeRules.endsWithSuffix(s);
    }

    @Override
    public boolean startsWithPrefix(String s) {
        return TypeRules.startsWithPrefix(s);
    }

    public boolean isValueType(String s) {
        return TypeRules.isValueType(s);
    }

    @Override
    public boolean containsSpaces(String s) {
        return TypeRules.containsSpaces(s);
    }

    @Override
    public String stripSuffix(String s) {
        return TypeRules.stripSuffix(s);
    }
}
