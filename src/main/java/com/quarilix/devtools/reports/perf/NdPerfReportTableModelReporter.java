/*
 * Renders a TableModel of performance items as an HTML table: a header row built from the model's
 * column names, then one row for each model row. Each cell is cast to NdPerformanceItem and
 * formatted by its column index, where column 0 is a description, column 1 the instance count and
 * columns 2 to 5 the total, minimum, maximum and average timings, divided by the timer factor. The
 * constructor switches to specific timings and takes the timer factor from cell (0,0), so that
 * cell is read as soon as the reporter is built.
 */
package com.quarilix.devtools.reports.perf;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.perf.NdRulePerformanceItem;

import java.text.DecimalFormat;

import javax.swing.table.TableModel;

/**
* Generates an html report of that portion of the base profiling TableModel
* data represented by a swing JTable/TableModel.
*/

public class NdPerfReportTableModelReporter extends NdPerfReportModelReporter
{
	private NdPerfReportDetails details;
	private TableModel          tableModel;
	private static final int COLUMN_COUNT = 6;
	/**
	 * These indices must match the model's column order, because formatCell receives the loop's
	 * column index directly; any column past 5 gets an empty cell.
	 */
	private static final int COLUMN_DESCRIPTION = 0;
	private static final int COLUMN_INSTANCES = 1;
	private static final int COLUMN_TIMING = 2;
	private static final int COLUMN_MIN_TIMING = 3;
	private static final int COLUMN_MAX_TIMING = 4;
	private static final int COLUMN_AVG_TIMING = 5;
	
	/**
         * Constructs a table model report generator.
         */
	public NdPerfReportTableModelReporter (TableModel tableModel,
	                                       NdPerfReportDetails details)
	{
		this.tableModel = tableModel;
		this.details    = details;
		setSpecificTiming (true);
		// Cell (0,0) decides the timer factor for the whole table; if it is not a script-context
		// event, timings stay unscaled.
		setTimerFactor ((NdPerformanceItem)this.tableModel.getValueAt (0,0));
	}

	/**
         * Formats a table row cell; depending on the column being considered,
	 * it may produce text for the generic or specific description for a
	 * method, or text for performance times/instances, etc.
         */

	private String formatCell (int colIdx, NdPerformanceItem perfItem)
	{
		String sCell = "";
		Object source = perfItem.getSource ();
		
                if (colIdx == COLUMN_DESCRIPTION)
		{
			// Source positions are shown as shortened statement text; any other source is resolved
			// to a development resource and shown by its display text.
			if (source instanceof NdSourcePosition) {
				sCell = NdStrings.formatTwo ("PerfInfoTableRow", perfItem.getGenericDesc(),
                                                             getExpressionString((NdSourcePosition)source));
			} else {
				NdDevResource dr = getDevResource (details.getAdvisorBuilder(),
								  source);
                                sCell = NdStrings.formatTwo ("PerfInfoTableRow", perfItem.getGenericDesc(),
                                                             dr.getItemDisplay());
			}
		}
                else
		{
			// All three timings come from the specific values, because this reporter turns
			// specific timing on in its constructor.
			long lTiming        = considerSpecificTiming() 
					      ? perfItem.getSpecificTiming()
					      : perfItem.getTiming ();
			long lMinTiming     = considerSpecificTiming() 
					      ? perfItem.getMinSpecificTiming()
					      : perfItem.getMinTiming ();
			long lMaxTiming     = considerSpecificTiming() 
					      ? perfItem.getMaxSpecificTiming()
					      : perfItem.getMaxTiming ();
			long lInstances     = perfItem.getNumInstances();
			boolean bRelevant   = true;
					      
			// Rule events 0 and 1 leave every timing column blank, while the instance count is
			// still shown.
			if (perfItem instanceof NdRulePerformanceItem) {
				switch (((NdRulePerformanceItem)perfItem).getRuleEvent())
                                {
					case 0:
					case 1:
						bRelevant = false;
						break;
				}
			}
				
			switch (colIdx)
			{
				case COLUMN_INSTANCES :
					sCell = String.valueOf (lInstances);
					break;
				
				case COLUMN_TIMING :
					if (bRelevant) {
						String sData;
						// With factor 1 the raw long is printed; otherwise, for example, 2500 with
						// factor 1000 gives 2.5 in the default locale's DecimalFormat.
						if (getTimerFactor() == 1)
							sData = String.valueOf (lTiming);
						else {
							DecimalFormat df = new DecimalFormat ();
							sData = df.format (((double)lTiming)/(double)(getTimerFactor()));
						}
						sCell = String.valueOf (sData);				
					} else {
						sCell = "";
					}
					break;
					
				case COLUMN_MIN_TIMING :
					if (bRelevant) {
						String sData;
						if (getTimerFactor() == 1)
							sData = String.valueOf (lMinTiming);
						else {
							DecimalFormat df = new DecimalFormat ();
							sData = df.format (((double)lMinTiming)/(double)getTimerFactor());
						}
						sCell = String.valueOf (sData);				
					} else {
						sCell = "";
					}
					break;
				
				case COLUMN_MAX_TIMING :
					if (bRelevant) {
						String sData;
						if (getTimerFactor() == 1)
							sData = String.valueOf (lMaxTiming);
						else {
							DecimalFormat df = new DecimalFormat ();
							sData = df.format (((double)lMaxTiming)/(double)getTimerFactor());
						}
						sCell = String.valueOf (sData);				
					} else {
						sCell = "";
					}
					break;
					
				case COLUMN_AVG_TIMING :
					if (bRelevant) {
                                                DecimalFormat df = new DecimalFormat ();
						// The average is always divided and formatted, even with factor 1: a
						// timing of 10 over 4 instances gives 2.5. Zero instances give a double
						// division by zero, so the cell shows the format's infinity or NaN symbol
						// instead of throwing.
						String sData = df.format (((double)(lTiming))/(double)getTimerFactor()/lInstances);
						sCell = String.valueOf(sData);				
					} else {
						sCell = "";
					}
					break;
			}
		}
		
		return sCell;
	}

	/**
	 * Produces an html table report of the timing summary data.
	 */
	@Override
	public String generateElementReport ()
	{
		StringBuffer sb = new StringBuffer (2048);
		
		sb.append ("<TABLE BORDER=\"1\">\n<TR>\n");
		
		// The header uses the model's own column names, while formatCell relies on the fixed
		// indices above.
		for (int col = 0; col < tableModel.getColumnCount(); col++)
			sb.append ("<TH>" 
			           + tableModel.getColumnName (col)
			           + "</TH>");
			   
		sb.append ("\n</TR>\n");
		
		for (int row = 0; row < tableModel.getRowCount(); row++)
		{
			sb.append ("<TR>\n");
			// Every cell, column 0 included, must hold an NdPerformanceItem, or the cast fails.
			for (int col = 0; col < tableModel.getColumnCount(); col++)
				sb.append ("<TD>" 
					   + formatCell (col, 
					                 (NdPerformanceItem)tableModel.getValueAt (row,col))
				   	   + "</TD>");
			sb.append ("\n</TR>\n");
		}
		
		sb.append ("</TABLE>\n");

		return sb.toString();
	}
}
