/*
 * Holds the parallel label and value arrays that DecisionTreeTooltip lays out. They are built from
 * a decision tree view node by one factory for condition nodes and one for action nodes.
 */
package com.quarilix.devtools.dectree;

import java.util.StringTokenizer;

public class DecisionTreeNodeInfo {
	private String[] values = null;
	private String[] labels = null;
	
	public DecisionTreeNodeInfo(String[] v, String[] k) {
		values = v;
		labels = k;
	}
	public String[] getValues() {
		return values;
	}
	public String[] getLabels() {
		return labels;
	}
	/**
	 * There are always four labels but one value per child beyond the first three. A node with two
	 * children gives five values, the last two being the children's incoming link labels; the
	 * empty-string prefix turns a null label into the text null.
	 */
	public static DecisionTreeNodeInfo createConditionInfo(NdDecTreeViewNode node) {
		String[] labels = new String[4];
		labels[0] = NdStrings.getString("NodeLabel") + ":";
		labels[1] = NdStrings.getString("IncomingLink") + ":";
		labels[2] = NdStrings.getString("Condition") + NdStrings.getString("Type") + ":";
		labels[3] = NdStrings.getString("Condition") + ":";
		NdDecTreeViewNode[] children = node.getChildNodes();
		String[] values = new String[children.length + 3];
		values[0] = node.getNodeLabel();
		values[1] = node.getIncomingLinkLabel();
		values[2] = node.getRenderingInfo().getSelectedConditionGroupLabelForOutgoingLinks();
		for (int i = 0; i < children.length; i++) {
			values[3 + i] = "" + children[i].getIncomingLinkLabel();
		}
		return new DecisionTreeNodeInfo(values, labels);
	}
	/**
	 * Values are the node label and the incoming link label, then one value per line of the
	 * actions label; a null node gives null.
	 */
	public static DecisionTreeNodeInfo createActionInfo(NdDecTreeViewNode node) {
		if (node == null) return null;
		String[] values, labels;
		String[] tmpLabels = splitLines(node.getRenderingInfo().getActionsLabel(false));
		values = new String[tmpLabels.length + 2];
		values[0] = node.getNodeLabel();
		values[1] = node.getIncomingLinkLabel();
		for (int i = 0; i < tmpLabels.length; i++) {
			values[2 + i] = tmpLabels[i];
		}
		labels = new String[3];
		labels[0] = NdStrings.getString("NodeLabel") + ":";
		labels[1] = NdStrings.getString("IncomingLink") + ":";
		labels[2] = NdStrings.getString("ActionLabel") + ":";
		return new DecisionTreeNodeInfo(values, labels);
	}
	/**
	 * StringTokenizer skips empty tokens, so a blank line between two lines is dropped rather than
	 * kept as an empty entry; a null string gives null.
	 */
	private static String[] splitLines(String s) {
		if (s != null) {
			StringTokenizer stok = new StringTokenizer(s, "\n");
			String[] tmp = new String[stok.countTokens()];
			int count = 0;
			while (stok.hasMoreTokens()) {
				tmp[count++]=stok.nextToken();
			}
			return tmp;
		}
		return null;
	}
}
