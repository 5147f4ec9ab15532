package com.quarilix.devtools.rules;

/**
 * Further information that a code template resource carries alongside its template; the tree
 * reads none of it yet, so it holds nothing.
 */
public class TemplateExtraInfo
{
}
