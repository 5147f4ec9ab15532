package com.quarilix.repository.base.internal;

import com.quarilix.repository.base.NdWorkspace;

/**
 * A workspace that keeps the version and lock states of a version-controlled repository locally,
 * so that it can be worked in while the version control server is offline. The repositories of
 * this build have no version control, so none of their workspaces is one.
 */
public interface NdInternalWorkspace extends NdWorkspace
{
}
