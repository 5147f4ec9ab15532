package com.quarilix.util;

/**
 * The names under which the products are shown.
 */
public final class ProductLabels
{
    private ProductLabels()
    {
    }

    /**
     * @return the name of the installed product, or the product's id when it isn't installed.
     */
    public static String lookupLabel(String product)
    {
        return NdProductInfo.getName(product);
    }
}
