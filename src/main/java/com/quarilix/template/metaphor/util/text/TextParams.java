package com.quarilix.template.metaphor.util.text;

/**
 * The parameters a text edit is created with, beyond its type and ranges; a text operator that
 * needs none is created with null.
 */
public class TextParams {
}
