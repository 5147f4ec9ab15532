/*
 * Request to write a project's filter, with the project as target. The filter's location is
 * argument 0, which getFilterLocation casts back.
 */
package com.quarilix.template.repository.security;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;

public class NdPromProjectFilterWriteAuthorizationRequest extends NdPromAuthorizationRequest
{
    public NdPromProjectFilterWriteAuthorizationRequest(NdPromProject project, NdLocation filterLocation)
    {
        super(PROJECT_FILTER_WRITE, project, filterLocation);
    }

    public NdLocation getFilterLocation()
    {
        return (NdLocation) getArguments()[0];
    }
}
