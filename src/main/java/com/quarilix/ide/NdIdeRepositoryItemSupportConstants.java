package com.quarilix.ide;

/**
 * Constants of the repository item support.
 */
public interface NdIdeRepositoryItemSupportConstants {
}
