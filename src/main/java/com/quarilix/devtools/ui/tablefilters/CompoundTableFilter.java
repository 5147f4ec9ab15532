/*
 * Combines two filters held in one FilterSpec: an "OR" spec needs either filter to match the cell,
 * and any other spec needs both.
 */
package com.quarilix.devtools.ui.tablefilters;

public class CompoundTableFilter extends BaseTableFilter
{

    /**
     * With no spec set, every cell matches.
     */
    FilterSpec root = null;


    public boolean matches(TableCell cell) {
        if (root == null) {
            return true;
        }
        // Only the name "OR", in any case, gives the either-or test. Every other name, "AND" among
        // them, falls through to the both-must-match test.
        if (root.getName().equalsIgnoreCase("OR")) {
            return root.getFilter().matches(cell) || root.getSecondaryFilter().matches(cell);
        }
        return root.getFilter().matches(cell) && root.getSecondaryFilter().matches(cell);
    }


    public void compile() {
    }


    public Object getFilter() {
        return root;
    }


    public boolean isFilterInvalid() {
        return false;
    }


    public boolean isFiltering() {
        return false;
    }


    /**
     * Anything that is not a FilterSpec, null included, clears the spec, so all cells pass again.
     */
    public void setFilter(Object filter) {
        if (filter instanceof FilterSpec) {
            root = (FilterSpec) filter;
        } else {
            root = null;
        }

    }
}
