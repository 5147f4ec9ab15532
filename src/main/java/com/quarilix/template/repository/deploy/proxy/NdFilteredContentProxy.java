/*
 * Lets a proxy hand back the object it wraps.
 */
package com.quarilix.template.repository.deploy.proxy;

public interface NdFilteredContentProxy
{
    Object getProxyTarget();
}
