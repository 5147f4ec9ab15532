package com.quarilix.template.repository.admin.extensions;

import com.quarilix.repository.tools.NdEntryUpdateInfo;
import com.quarilix.template.repository.NdRomConnectionContext;

/**
 * What an administration extension works on, and where it reports what it changed.
 */
public interface NdRomAdminExtensionContext
{
    NdRomConnectionContext getConnectionContext();

    void addUpdateInfo(NdEntryUpdateInfo info);

    NdEntryUpdateInfo[] getUpdateInfos();
}
