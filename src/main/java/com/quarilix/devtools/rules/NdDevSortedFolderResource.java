package com.quarilix.devtools.rules;

/**
 * A folder resource whose sort key is fixed by a mode: a positive mode
 * gives 1000, a negative mode -1000, and zero keeps the default sort key.
 */
public class NdDevSortedFolderResource extends NdDevFolderResource {
    private final int sortMode;

    public NdDevSortedFolderResource(NdDevResourceManager rm, String name, String key, int mode) {
        super(rm, name, key);
        this.sortMode = mode;
    }

    /**
     * Only the sign of the mode matters. For example, mode 1 and mode 50 both give 1000, so such
     * folders sort level with each other.
     */
    public boolean useSortKeyForCompare() {
        return sortMode != 0;
    }
    
    public int getSortKey() {
        if (sortMode > 0) {
            return 1000;
        } else if (sortMode < 0) {
            return -1000;
        } else {
            return super.getSortKey();
        }
    }
    
}
