package com.quarilix.devtools.rules;

/**
 * Marks a resource whose displayed name is localized (see NdDevResource.isLocalizableNameResource).
 */
public interface LocalizableNameResource {
}
