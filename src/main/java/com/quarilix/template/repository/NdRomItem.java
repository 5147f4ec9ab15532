package com.quarilix.template.repository;

import java.util.Date;

/**
 * An item of the repository object model: text content with attributes. Attributes named with
 * the prefix "managementProperty." are the item's management properties.
 */
public interface NdRomItem extends NdRomEntry
{
    String MANAGEMENT_PROPERTY_PREFIX = "managementProperty.";
    String LOGICALLY_DELETED_ATTRIBUTE = "innovatorLogicallyDeleted";

    String getContent() throws NdRomException;

    boolean isLogicallyDeleted() throws NdRomException;

    String[] getManagementPropertyNames() throws NdRomException;

    String getManagementPropertyValue(String name) throws NdRomException;

    Date getLastModified() throws NdRomException;
}
