/*
 * Abstract base factory with no members, adding no behaviour of its own.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

public abstract class NdMB4PAPMMLBaseSourceFactory
{
}
