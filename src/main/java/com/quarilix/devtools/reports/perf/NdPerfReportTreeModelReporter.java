/*
 * Renders a TreeModel of profiling data as nested HTML UL lists wrapped in NOBR. Starting from the
 * root, each node opens a UL, appends a label for a DefaultMutableTreeNode's user object, recurses
 * into its children and then closes the UL, so a child's list sits inside its parent's. Labels
 * come from the user object's type: performance items get timing and instance text, NdClass
 * objects their display name, Strings themselves, and other objects an empty label. Total rather
 * than specific timings are used, scaled by a factor taken from the root's user object when it is
 * a script-context event.
 */
package com.quarilix.devtools.reports.perf;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.perf.NdClassPerformanceItem;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;
import com.quarilix.engines.rules.perf.NdStatementPerformanceItem;

import java.text.DecimalFormat;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
* Generates an html report of that portion of the base profiling data
* represented by a swing TreeModel.
*/

public class NdPerfReportTreeModelReporter extends NdPerfReportModelReporter
{
	private TreeModel treeModel;
	private NdPerfReportDetails details;
	/**
	 * Loaded once when the class initializes and shared by every timing label.
	 */
	private final static String milliSecondsStr =
	        NdStrings.get ("Milliseconds");
	
	/**
         * Constructs a tree model report generator.
         */
	public NdPerfReportTreeModelReporter (TreeModel treeModel,
	                                      NdPerfReportDetails  details)
	{
		// Total timing is chosen, so formatItemNode reads getTiming rather than getSpecificTiming.
		setSpecificTiming (false);
		this.treeModel = treeModel;
		this.details   = details;
		Object objRoot = this.treeModel.getRoot ();

		// Only the root's user object can set the timer factor; for any other root the factor
		// stays 1.
		if (objRoot instanceof DefaultMutableTreeNode)
		{
			Object objUserObject = ((DefaultMutableTreeNode)objRoot).getUserObject ();
			if (objUserObject instanceof NdScriptContextPerformanceEvent)
				setTimerFactor ((NdPerformanceItem)objUserObject);				
		}
	}

	// Formats the label of a performance item node, with or without its timing.

	private String formatItemNode (boolean bShowTiming,
	                               NdPerformanceItem perfItem)
	{
		String sLabel = "";
		Object source = perfItem.getSource ();
		long lInstances = perfItem.getNumInstances();

		// A statement item's source is cast to NdSourcePosition, and its timing is shown without
		// consulting timingIsRelevant.
		if (perfItem instanceof NdStatementPerformanceItem)
		{
			if (bShowTiming)
			{
				long lTiming = considerSpecificTiming() ? perfItem.getSpecificTiming() :
								   perfItem.getTiming ();
				String sTiming;
				
				// With factor 1 the raw value is used; otherwise, for example, 2500 with factor
				// 1000 gives 2.5.
				if (getTimerFactor() == 1)
					sTiming = String.valueOf (lTiming);
				else {
					DecimalFormat df = new DecimalFormat ();
					sTiming = df.format (((double)lTiming)/(double)getTimerFactor());
				}
				
				String sDefaultTimingStr =
					NdStrings.formatThree ("PerfInfoDefaultTreeNode",
					                      String.valueOf(sTiming),
					                      milliSecondsStr,
					                      String.valueOf(lInstances));

				sLabel = NdStrings.formatThree ("PerfInfoTreeNode", sDefaultTimingStr, 
						       perfItem.getGenericDesc(), 
						       getExpressionString((NdSourcePosition)source));
			}
			else
			{
				// Without timing, the label carries only the instance count in the
				// "PerfInfoNoTimingTreeNode" pattern.
				String sNoTimingStr =
					NdStrings.formatOne ("PerfInfoNoTimingTreeNode",
						String.valueOf (lInstances));

				sLabel = NdStrings.formatThree ("PerfInfoTreeNode", sNoTimingStr,
						       perfItem.getGenericDesc(), 
						       getExpressionString((NdSourcePosition)source));
			}
		}
		else
		{
			String sTiming;

			if (bShowTiming)
			{
				long lTiming = considerSpecificTiming() ? perfItem.getSpecificTiming() :
								   perfItem.getTiming ();

                                // An item whose timing is not relevant gets the count-only text,
                                // even when timings are requested.
                                if (perfItem.timingIsRelevant ())
				{
					String sInner;
					if (getTimerFactor() == 1)
						sInner = String.valueOf (lTiming);
					else {
						DecimalFormat df = new DecimalFormat ();
						sInner =
							df.format (((double)lTiming)/(double)getTimerFactor());
					}

					sTiming = NdStrings.formatThree ("PerfInfoDefaultTreeNode",
						     String.valueOf(sInner),
						     milliSecondsStr,
						     String.valueOf(lInstances));
				} else {
					sTiming = NdStrings.formatOne ("PerfInfoNoTimingTreeNode",
						                     String.valueOf (lInstances));
				}
			}
			else
			{
				sTiming = NdStrings.formatOne ("PerfInfoNoTimingTreeNode",
					                     String.valueOf(lInstances));
			}

			// Class items are labelled with their specific description; every other item uses the
			// generic description plus the display text of its development resource.
			if (perfItem instanceof NdClassPerformanceItem) {

				String sDesc =
				     ((NdClassPerformanceItem)perfItem).getSpecificDesc();

				sLabel = NdStrings.formatTwo ("PerfInfoClassTreeNode", sTiming, sDesc);
				
			} else {

				// The resource lookup falls back to the project resource when the source has none
				// of its own.
				NdDevResource devResource = getDevResource (details.getAdvisorBuilder(),
									    source);
				sLabel = NdStrings.formatThree ("PerfInfoTreeNode", sTiming,
					       perfItem.getGenericDesc(),
					       devResource.getItemDisplay());
			} 
		}
		
		return sLabel;
		
	}
	
	private String formatNode (boolean bShowTiming, Object obj)
	{
		String sLabel = "";
		
		if (obj instanceof NdPerformanceItem) {
			
			sLabel = formatItemNode (bShowTiming, (NdPerformanceItem)obj);
			
		} else if (obj instanceof NdClass) {
			
			sLabel = ((NdClass)obj).getDisplayName();
			
		} else if (obj instanceof String) {
		
		        sLabel = (String)obj;
		}
		// An unrecognised user object yields an empty label, but its node still produces a UL and
		// its children.
		return sLabel;
	}
	
	/**
         * Formats a tree node for the base profiling tree model: formatted timing/instance data
	 * for an item, or the user object (text) label for a category/classification node.
         */
	private String formatTimedNode (Object obj)
	{
		// Labels in this report always include timing where the item allows it.
		return formatNode (true, obj);
	}
	
	/**
         * Generates an html report for a tree node: formatted timing/instance data
	 * for an item, or the user object (text) label for a category/classification node.
	 * Recursively generates node data and the data of any child nodes.
         */
	private void appendNodeTree (Object obj, StringBuffer sb)
	{
		sb.append ("<UL>");
		// An object that is not a TreeNode still produces an empty UL pair.
		if (obj instanceof TreeNode)
		{
			if (obj instanceof DefaultMutableTreeNode)
				sb.append (formatTimedNode (((DefaultMutableTreeNode) obj).getUserObject()));

			// Children are visited in the order their enumeration returns, each nested inside this
			// node's open UL.
			if (!((TreeNode)obj).isLeaf())
			{
				Enumeration children = ((TreeNode)obj).children ();
				while (children.hasMoreElements())
					appendNodeTree (children.nextElement(), sb);
			}
		}
		sb.append ("</UL>");
	}
	
	/**
	 * Generates the string data for the html report of the tree model hierarchy.
	 */
	@Override
	public String generateElementReport ()
	{
		StringBuffer sb = new StringBuffer (2048);
		sb.append ("<NOBR>");
		// For example, a root labelled A with one leaf B gives <NOBR><UL>A<UL>B</UL></UL></NOBR>.
		appendNodeTree (treeModel.getRoot(), sb);
		sb.append ("</NOBR>");
		
		return sb.toString();
	}
}
