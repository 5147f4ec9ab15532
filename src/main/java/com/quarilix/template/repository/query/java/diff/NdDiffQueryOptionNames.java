package com.quarilix.template.repository.query.java.diff;

/** The names of the view options of difference queries: the colors that mark each kind of difference. */
public interface NdDiffQueryOptionNames {
    String ADD_COLOR = "diffquery.color.add.background";
    String DELETE_COLOR = "diffquery.color.delete.background";
    String CHANGE_COLOR = "diffquery.color.change.background";
    String ORDER_CHANGE_COLOR = "diffquery.color.orderchange.background";

    String[] VIEW_OPTIONS = { ADD_COLOR, DELETE_COLOR, CHANGE_COLOR, ORDER_CHANGE_COLOR };
}
