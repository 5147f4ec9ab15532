package com.quarilix.template.repository.admin.extensions;

import com.quarilix.template.repository.NdRomConnectionContext;

public class NdDotNETBomMPCTFixer
{
    public boolean isApplicable(NdRomConnectionContext arg0)
    {
        throw new UnsupportedOperationException("NdDotNETBomMPCTFixer.isApplicable");
    }

    public void execute(NdRomAdminExtensionContext arg0, String[] arg1)
    {
        throw new UnsupportedOperationException("NdDotNETBomMPCTFixer.execute");
    }
}
