/*
 * Stand-in for the maker's strategy-graph and visualisation libraries that the decision-graph
 * editor, its importers and exporters use; they can't be had. Written from the callers.
 */
package com.fairisaac.visualization.impl;

public class ViewPanel {
}
