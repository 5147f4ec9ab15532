package com.quarilix.objects.base;

/**
 * The owner that supplies a class provider (a project, a BOM entry); it may also supply the class
 * loading context the provider loads its classes with.
 */
public interface NdExternalClassProviderProvider {
}
