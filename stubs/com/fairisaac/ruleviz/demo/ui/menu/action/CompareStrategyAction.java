/*
 * Stand-in for the maker's strategy-graph and visualisation libraries that the decision-graph
 * editor, its importers and exporters use; they can't be had. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui.menu.action;

public class CompareStrategyAction {
}
