package com.quarilix.template.repository.security;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;

public class NdRomAuthorizationRequestFactory
{
    public Object newPromEntryManagementPropertiesReadRequest(NdPromEntry arg0)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromEntryManagementPropertiesReadRequest");
    }

    public Object newPromEntryManagementPropertiesListRequest(NdPromEntry arg0)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromEntryManagementPropertiesListRequest");
    }

    public Object newPromEntryManagementPropertyValuesWriteRequest(NdPromEntry arg0, Object arg1, Object arg2)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromEntryManagementPropertyValuesWriteRequest");
    }

    public Object newPromItemContentReadRequest(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromItemContentReadRequest");
    }

    public Object newRomItemContentReadRequest(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newRomItemContentReadRequest");
    }

    public NdPromProjectFilterReadAuthorizationRequest newPromProjectFilterReadRequest(NdPromProject arg0)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromProjectFilterReadRequest");
    }

    public NdPromProjectFilterWriteAuthorizationRequest newPromProjectFilterWriteRequest(NdPromProject arg0, NdLocation arg1)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromProjectFilterWriteRequest");
    }

    public NdPromAuthorizationRequest newPromProjectContentWriteRequest(NdPromProject arg0)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromProjectContentWriteRequest");
    }

    public NdPromAuthorizationRequest newPromDirectoryEntriesListRequest(NdPromDirectory arg0)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromDirectoryEntriesListRequest");
    }

    public Object newPromDirectoryEntryCreateRequest(NdPromDirectory arg0, Object arg1, Object arg2)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromDirectoryEntryCreateRequest");
    }

    public Object newPromDirectoryEntryDeleteRequest(NdPromDirectory arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromDirectoryEntryDeleteRequest");
    }

    public NdPromDirectoryItemAddAuthorizationRequest newPromDirectoryItemAddRequest(NdPromDirectory arg0, NdPromItem arg1)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromDirectoryItemAddRequest");
    }

    public NdPromDirectoryItemRemoveAuthorizationRequest newPromDirectoryItemRemoveRequest(NdPromDirectory arg0, NdPromItem arg1)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromDirectoryItemRemoveRequest");
    }

    public Object newPromProjectDirectoryRemoveRequest(NdPromProject arg0, NdLocation arg1)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromProjectDirectoryRemoveRequest");
    }

    public Object newPromProjectSubprojectRemoveRequest(NdPromProject arg0, NdLocation arg1)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromProjectSubprojectRemoveRequest");
    }

    public NdPromAuthorizationRequest newPromProjectSubprojectAddRequest(NdPromProject arg0, NdLocation arg1)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromProjectSubprojectAddRequest");
    }

    public NdPromAuthorizationRequest newPromProjectDirectoryAddRequest(NdPromProject arg0, NdLocation arg1)
    {
        throw new UnsupportedOperationException("NdRomAuthorizationRequestFactory.newPromProjectDirectoryAddRequest");
    }
}
