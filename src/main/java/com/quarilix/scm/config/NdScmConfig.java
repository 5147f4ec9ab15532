package com.quarilix.scm.config;

/**
 * The configuration of the source control system that the source control menus work with.
 */
public class NdScmConfig
{
}
