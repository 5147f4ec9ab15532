package com.quarilix.template.repository;

/**
 * A project as it is stored: an item whose content names the project's directories, its
 * sub-projects and its filter (see NdPromProjectDefinition). Opening it gives an NdPromProject.
 */
public interface NdRomProject extends NdRomMutableItem
{
    String PROJECT_ITEM_TYPE = "project";
    String ITEM_TYPE_ATTRIBUTE = "innovatorItemType";
}
