/*
 * Request to read a project's filter; the project is the target and there are no arguments.
 */
package com.quarilix.template.repository.security;

import com.quarilix.template.repository.NdPromProject;

public class NdPromProjectFilterReadAuthorizationRequest extends NdPromAuthorizationRequest
{
    public NdPromProjectFilterReadAuthorizationRequest(NdPromProject project)
    {
        super(PROJECT_FILTER_READ, project);
    }
}
