package com.quarilix.util;

/**
 * An order in which lists of items (such as code completions) are shown. Display names come from
 * the strings of this package.
 */
public class NdItemSortOption
{
    private static final NdStringsLoader strings = new NdStringsLoader(NdItemSortOption.class);

    public static final NdItemSortOption ALPHABETICAL = new NdItemSortOption("alphabetical");
    public static final NdItemSortOption BY_KIND = new NdItemSortOption("byKind");

    /**
     * Every sort option; the first is the default.
     */
    public static final NdItemSortOption[] SORT_OPTIONS = {ALPHABETICAL, BY_KIND};

    private final String name;

    private NdItemSortOption(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return strings.get("SortOption." + name);
    }

    /**
     * @return the option of that name, or the default option when none has it.
     */
    public static NdItemSortOption findMatchingSortOption(String name)
    {
        for (int i = 0; i < SORT_OPTIONS.length; i++)
            if (SORT_OPTIONS[i].name.equals(name))
                return SORT_OPTIONS[i];
        return SORT_OPTIONS[0];
    }

    public String toString()
    {
        return name;
    }
}
