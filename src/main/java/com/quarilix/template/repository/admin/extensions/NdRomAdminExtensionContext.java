package com.quarilix.template.repository.admin.extensions;

import com.quarilix.repository.tools.NdEntryUpdateInfo;

public interface NdRomAdminExtensionContext
{
    NdEntryUpdateInfo[] getUpdateInfos();
}
