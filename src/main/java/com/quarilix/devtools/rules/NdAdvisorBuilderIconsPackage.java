package com.quarilix.devtools.rules;

/**
 * Icon package for builder specific icons.
 */
public interface NdAdvisorBuilderIconsPackage {
}
