/*
 * An NdConfigItem with no properties; it has only its implicit no-argument constructor.
 */
package com.quarilix.server.config;

public class NdServiceAgentFactoryChangeMonitorFactory extends NdConfigItem {

}
