package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;

public interface NdRomConstants
{
    NdLocation SYSTEM_FOLDER_LOCATION = null;

    NdLocation SRL_CODE_SUPPORT_LOCATION = null;

    NdLocation SYSTEM_PROJECT_LOCATION = null;
}
