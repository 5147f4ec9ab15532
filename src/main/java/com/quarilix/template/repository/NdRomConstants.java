package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * Where a repository keeps what the builder itself supplies.
 */
public interface NdRomConstants
{
    /** The folder of the builder's own libraries and templates. */
    NdLocation SYSTEM_FOLDER_LOCATION = NdLocationFactory.createLocation("/system");

    /** The project that holds the system folder's directories. */
    NdLocation SYSTEM_PROJECT_LOCATION = NdLocationFactory.createLocation("/system/System Project");

    /** The item of the SRL code provider template. */
    NdLocation SRL_CODE_SUPPORT_LOCATION = NdLocationFactory.createLocation("/system/SRL Code Support/Default SRL Code Provider");

    /** The locations of the generic ruleset templates. */
    java.util.List<NdLocation> GENERIC_RULESET_TEMPLATES_PATH = java.util.Collections.singletonList(
            NdLocationFactory.createLocation("/system/Business Terms Support Library Folder/Generic Templates/Generic Ruleset Template"));
}
