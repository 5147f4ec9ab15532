package com.quarilix.ide;

/**
 * Versioning logic shared by the builder's versioning managers.
 */
public class NdIdeVersioningManagerBase {
}
