package com.quarilix.ide.template;

/**
 * Support of the template items.
 */
public class NdIdeTemplateSupport {
}
