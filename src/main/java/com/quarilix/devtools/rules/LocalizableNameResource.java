package com.quarilix.devtools.rules;

/**
 * Marks a resource whose displayed name may be localized (see NdDevResource.isLocalizableNameResource):
 * the repository entry resources, whose localized names are kept in their entry attributes.
 */
public interface LocalizableNameResource {
}
