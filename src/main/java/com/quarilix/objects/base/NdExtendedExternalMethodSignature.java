package com.quarilix.objects.base;

/**
 * The signature of a function that a rule exchanger generates: its name, its parameters with their
 * names and comments.
 */
public interface NdExtendedExternalMethodSignature {

   String getName();

   NdExternalParameter[] getParameters();

   String[] getParameterNames();

   String[] getParameterComments();
}
