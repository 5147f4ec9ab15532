/*
 * Shared helpers for the reporters that turn profiling models into HTML: a flag that picks
 * specific instead of total timings, a divisor for raw timer values derived from a script-context
 * event's counter type, a one-line, shortened statement label for a source position, and the
 * lookup of the development resource shown for a source object. Subclasses set the flag and the
 * timer factor in their constructors, before generateElementReport reads them.
 */
package com.quarilix.devtools.reports.perf;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.expressions.NdExpression;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;

/**
* Base class for the html reporters of profiling models.
*/

abstract public class NdPerfReportModelReporter implements NdPerfReportUIContentsReporter
{
        private boolean specificTiming = false;
	/**
	 * A factor of 1 makes subclasses print timings as raw integers; any other value makes them
	 * divide and format with DecimalFormat.
	 */
	private long    timerFactor = 1;
	private static final int MAX_EXPRESSION_LENGTH = 25;
	
	protected boolean considerSpecificTiming ()
	{
		return specificTiming;
	}
	
        protected void setSpecificTiming (boolean specificTiming)
	{
		this.specificTiming = specificTiming;
	}
	
	protected long getTimerFactor ()
	{
		return timerFactor;
	}
	
	protected void setTimerFactor (NdPerformanceItem countdownTimerItem)
	{
                // Reset first, so an item that is not a script-context event, or a counter type
                // other than 1 or 2, leaves timings unscaled.
                timerFactor = 1;
		if (countdownTimerItem instanceof NdScriptContextPerformanceEvent) {
                        switch (((NdScriptContextPerformanceEvent)countdownTimerItem).getConfig().getCounterFactory().getCounterType()) {

			        case 1 :
				        timerFactor = 1000;
				        break;
			        case 2 :
				        timerFactor = 1000000;
				        break;
			}
		}
	}

	protected String getExpressionString (NdSourcePosition pos)
	{
		String exprStr;
                // A null position yields "<undefined>" here and "??" for both the resource name
                // and the line below.
                exprStr = (pos != null) ? pos.getSourceText() : 
                 	  "<undefined>";

                int maxExpressionLength = MAX_EXPRESSION_LENGTH;
		
		// Only report the first line of an expression.
		int idx = exprStr.indexOf ("\n");
		// A carriage return is searched for only when the text has no line feed.
		if (idx == -1)
			idx = exprStr.indexOf ("\r");
		
		// When a line break comes before position 25, the limit becomes its index (a CRLF's CR).
		// For example, a newline at index 10 keeps the first 10 characters plus "...".
		if (idx > -1 && idx < maxExpressionLength)
		{
			// A break at index 0 sets the limit to 0, so text such as "\nfoo" becomes just "...".
			maxExpressionLength = (idx > 0 && exprStr.charAt (idx - 1) == '\r') ? idx - 1 : idx;
		}
		
		// Text of exactly 25 characters with no break is kept whole; 26 characters become the
		// first 25 plus "...".
		if (exprStr.length() > maxExpressionLength)
		{
			String sTooLarge = exprStr.substring (0, maxExpressionLength);
			exprStr = sTooLarge + "...";
		}
		
                // The shortened text is wrapped by the "PerfInfoStatement" pattern with the base
                // name and line, using "??" for whichever is missing.
                if(pos != null) {
                    if(pos.getBase() != null) {
                        exprStr = NdStrings.formatThree("PerfInfoStatement", pos.getBase().getName(), "" + pos.getLine(),
                                                  exprStr);
                    } else {
                        exprStr = NdStrings.formatThree("PerfInfoStatement", "??", "" + pos.getLine(),
                                                  exprStr);
                    }
                } else {
                    exprStr = NdStrings.formatThree("PerfInfoStatement", "??", "??",
                                              exprStr);
                }
                
		
                return exprStr;
	}
	
	protected NdDevResource getDevResource (NdAdvisorBuilderContext abc,
	                                        Object                  findObj)
	{
                NdDevResource devResource = null;
		// Expressions never go to the resource finder; they, and any object the finder cannot
		// resolve, fall back to the project resource.
		if (!(findObj instanceof NdExpression))
			devResource = abc.getSessions().getResourceFinder().findResource (findObj);
		
		if (devResource == null)
			devResource = abc.getProjectManager().getProjectResource ();
			
		return devResource;		      
	}
}
