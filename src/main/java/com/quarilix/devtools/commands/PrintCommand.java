package com.quarilix.devtools.commands;

import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Date;

/**
 * Prints the NdPrintable found by findTargetComponent, drawing a centered header, an underline and
 * a page number on every page around the printable's own content.
 */
public abstract class PrintCommand extends AlternateCommand
	implements PluginCommandItem, NdMetaphorUICommand{

	//left margin factor
	private static final double LEFT_SCALE_FACTOR = 0.500;

	//right margin factor
	private static final double RIGHT_SCALE_FACTOR = 0.000;

	//top margin factor
	private static final double TOP_SCALE_FACTOR = 0.250;

	//bottom margin factor
	private static final double BOTTOM_SCALE_FACTOR = 0.223;

	//page height reduction for toolkit type 1
	private static final int CASE_ONE_HEIGHT_MARGIN = 60;

	//page width reduction
	private static final int DEFAULT_WIDTH_MARGIN = 30;

	//default page height reduction
	private static final int DEFAULT_HEIGHT_MARGIN = 30;

	//no left offset
	private static final int NO_LEFT_OFFSET = 0;

	//left offset for toolkit type 1
	private static final int CASE_TWO_WIDTH_MARGIN = 30;

	//page height reduction when .NET support is disabled
	private static final int FALLBACK_HEIGHT_MARGIN = 30;

	//no top offset
	private static final int NO_TOP_OFFSET = 0;

	//no page size reduction
	private static final int NO_HEIGHT_MARGIN = NO_LEFT_OFFSET;

	//alternate page width reduction
	private static final int ALT_WIDTH_MARGIN = 30;

	//alternate page height reduction
	private static final int ALT_HEIGHT_MARGIN = 30;

	//small left offset
	private static final int SMALL_LEFT_OFFSET = 15;

	//small top offset
	private static final int SMALL_TOP_OFFSET = 12;

	//page height reduction for other toolkits
	private static final int OTHER_HEIGHT_MARGIN = 80;

	//page width reduction for other toolkits
	private static final int OTHER_WIDTH_MARGIN = 30;

	//left offset for other toolkits
	private static final int OTHER_LEFT_OFFSET = 20;

	//top offset for other toolkits
	private static final int NO_EXTRA_OFFSET = 0;

	//printable component
	private NdPrintable printable;

	//line height in header
	private int headerLineHeight;

	//space reserved above the page content for the header
	private int headerTopSpace;

	//space reserved below the page content
	private int headerBottomSpace;

	//paper size height adjustment
	private int pageHeightReduction;

	//paper size width adjustment
	private int pageWidthReduction;

	//left offset on print page
	private int leftMargin;

	//top offset on print page
	private int topMargin;



    /**
     * Set the printable component prior to print.
     * @param printable NdPrintable component
     */
    public void setPrintable(NdPrintable printable)
    {
    	this.printable = printable;
    }

    public String getMetaphorCommandId()
    {
        return getId();
    }



	/**
	 * Find the target component to print.
	 * @return the component to print
	 */
	protected abstract Component findTargetComponent();


    protected abstract String getProjectName();
	protected abstract Frame getPrintFrame();
	protected abstract void showAlert();



	/**
	 * Constructor
	 *@param id command id
	 *@param eclipse whether to use the eclipse print image
	 */
	public PrintCommand(String id, boolean eclipse){
		super(id);
		setLabel(NdStrings.getString("PrintCommand"));
		if(eclipse){
			setImage(NdDevImage.getImage("Print_eclipse"));
		}
		else{
			setImage(NdDevImage.getImage("Print"));
		}
		setShortcut(KeyEvent.VK_P);
	}

	/**
	 * This method tells the command to update its enable state.
	 */
	public void updateCommand(){
		updateState();
	}

	/**
	 * Enables the command only while the target is an NdPrintable, and puts its print name in the
	 * label; otherwise the printable is cleared so execute does nothing.
	 */
	public void updateState(){
       	//find the current component to print
		Component c = findTargetComponent();
		if (c instanceof NdPrintable){
			setPrintable((NdPrintable)c);
			setLabel(NdStrings.getFormattedString("PrintXCommand", printable.getPrintName()));
			setEnabled(true);
		}
		else {
			setPrintable(null);
			setLabel(NdStrings.getString("PrintCommand"));
			setEnabled(false);
		}
    }

    public void executeCommand(){
		execute();
    }

    //for each platform, adjust the print margin
	private void configureMargins(){
		// Sets the four per-platform fields that execute reads afterwards, so this must run before
		// the page size and regions are computed.
		switch(NdUtil.getToolkitType()){
			case 0:{
				if(NdSystemProperties.isJavaVersionLessThan(NdSystemProperties.JAVA_VERSION_117)){
					pageHeightReduction = DEFAULT_HEIGHT_MARGIN;
					pageWidthReduction = DEFAULT_WIDTH_MARGIN;
					leftMargin = NO_LEFT_OFFSET;
					topMargin = NO_TOP_OFFSET;
				}
				else {
					//no margin adjustment when .NET support is enabled
					if (NdDotNETLib.isDotNETSupportEnabled()){
						pageHeightReduction = NO_HEIGHT_MARGIN;
						pageWidthReduction = NO_HEIGHT_MARGIN;
						leftMargin = NO_LEFT_OFFSET;
						topMargin = NO_TOP_OFFSET;
					}
					else{
						pageHeightReduction = FALLBACK_HEIGHT_MARGIN;
						pageWidthReduction = DEFAULT_WIDTH_MARGIN;
						leftMargin = SMALL_LEFT_OFFSET;
						topMargin = SMALL_TOP_OFFSET;
					}
				}
			}
			break;
			case 1:{
				pageHeightReduction = CASE_ONE_HEIGHT_MARGIN;
				pageWidthReduction = DEFAULT_WIDTH_MARGIN;
				leftMargin = CASE_TWO_WIDTH_MARGIN;
				topMargin = NO_TOP_OFFSET;
			}
			break;
			case 3:{
				pageHeightReduction = NO_HEIGHT_MARGIN;
				pageWidthReduction = NO_HEIGHT_MARGIN;
				leftMargin = NO_LEFT_OFFSET;
				topMargin = NO_TOP_OFFSET;
			}
			break;
			default:{
				pageHeightReduction = OTHER_HEIGHT_MARGIN;
				pageWidthReduction = OTHER_WIDTH_MARGIN;
				leftMargin = OTHER_LEFT_OFFSET;
				topMargin = NO_EXTRA_OFFSET;
			}
			break;
		}
	}

    public void execute(){
        // Nothing to print after updateState found no printable target.
        if (printable == null) return;
        //keep a local reference to the printable
        NdPrintable p = printable;

		//get print job properties
        PrintJob pjob;
        // The job is named after the current label, which includes the print name when a printable
        // is set.
        final String jobname = getLabel();
		try{
	        pjob = Toolkit.getDefaultToolkit().getPrintJob(
	        	getPrintFrame(), jobname, null);
		}
		catch(Exception e){
			//show the print alert
			showAlert();
			return;
		}
		catch(InternalError e){
			showAlert();
			return;
		}

        // getPrintJob returns null when the print dialog is cancelled.
        if (pjob == null) return;

        //adjust the margin for the platform
        configureMargins();

        //get page dimension
        Dimension pageSize = pjob.getPageDimension();
        // For JAVA_VENDOR_APPLE a non-positive page size is replaced by a fixed size, so the
        // regions below are not built from zero or negative dimensions.
        if(NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE &&
        	( pageSize.width <= 0 || pageSize.height <= 0)){
        		pageSize.width = 978;
        		pageSize.height = 1265;
        }
        int dpi = pjob.getPageResolution();

        // reset the resolution when the page is less than two inches wide at the reported one
        if(NdSystemProperties.isJavaVersionLessThan(NdSystemProperties.JAVA_VERSION_117)
        	|| NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE) {
        	// Example: a width of 612 at a reported 600 dpi is about 1.02 inches, under 2.0, so
        	// the resolution is replaced.
        	if( ((double)pageSize.width / (double)dpi) < 2.0 ) {
        		if(NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE){
	        		dpi = 115;
        		}
        		else{
	        		dpi = 72;
        		}
        	}
        }

        //shrink page by the platform adjustment
		pageSize.width -= pageWidthReduction;
		pageSize.height -= pageHeightReduction;

		//set page margins
		int topMargins = (int)Math.rint(TOP_SCALE_FACTOR * dpi);
		int bottomMargins = (int)Math.rint(BOTTOM_SCALE_FACTOR * dpi);
		int leftMargins = (int)Math.rint(LEFT_SCALE_FACTOR * dpi);
		int rightMargins = (int)Math.rint((RIGHT_SCALE_FACTOR * dpi));

        //use the print header font
        Font cfont = NdDevFont.getFonts().getPrintHeaderFont();
		//nominally bold for regular header
        Font bfont = NdDevFont.getFonts().getBoldFont();
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(cfont);
        headerLineHeight = fm.getHeight();
        // Two header lines are reserved above the content and two below, the lower pair holding
        // the page number.
        headerTopSpace = 2 * headerLineHeight;
        headerBottomSpace = 2 * headerLineHeight;

        // set page region
        final Rectangle pdim = new Rectangle( leftMargins + leftMargin ,
        	topMargins + headerTopSpace + topMargin,
        	pageSize.width - leftMargins - rightMargins,
        	pageSize.height - topMargins - bottomMargins - headerTopSpace - headerBottomSpace);

        //set full page
        final Rectangle pp = new Rectangle( 0, 0, pageSize.width, pageSize.height);

        // The page count is taken once against the content region, and pages are printed with
        // 1-based indexes up to it.
        final int pcount = p.getPageCount(pdim);
        final String projectNameValue = this.getProjectName();

		//date for header
		final String date = new Date().toLocaleString();

        for (int i=1; i <= pcount; ++i) {
            Graphics g = pjob.getGraphics();
            // Stops early without a graphics, but the job is still ended below.
            if (g==null) break;

			//apply bold font
			g.setFont(bfont);
			//set color
            g.setColor(ColorPalette.blackColor);
            //set clip
			g.setClip(pp.x,pp.y,pp.width,pp.height);
			//print header
			String headerString = p.getPrintName();
			// The project name is prefixed only when it is non-empty and differs from the print
			// name, so the header never reads "X - X".
			if (projectNameValue!=null && projectNameValue.length() >0
				&& !projectNameValue.equals(headerString)) {
                headerString = projectNameValue + " - " + headerString;
            }

            headerString += (" - " + NdStrings.getFormattedString("PrintedOn",date));

			int headerStringWidth = g.getFontMetrics(bfont).stringWidth(headerString);
			// Centered on the full page width; this goes negative if the header is wider than the
			// page.
			int headerStringCenter = (pageSize.width - 1  - headerStringWidth) / 2;
            g.drawString(headerString,
				headerStringCenter,
				topMargins + headerLineHeight  + topMargin);
			//apply regular font
			g.setFont(cfont);
			//draw underline
            int linelen = headerLineHeight + 3;
			// The underline sits 3 units below the header line height and spans the left and right
			// margins.
			g.drawLine(leftMargins + leftMargin ,
				topMargins + linelen + topMargin,
				pageSize.width - 1 - rightMargins + leftMargin,
				topMargins + linelen + topMargin);

			//print page number
			String sidetext = Integer.toString(i);
			// The page number is centered between the left and right margins, at the bottom margin
			// above the shrunk page height.
			int startOffset = (pageSize.width - leftMargins - rightMargins) / 2;
			startOffset += leftMargins;
			g.drawString(sidetext,
				startOffset + leftMargin,
				pageSize.height + topMargin - bottomMargins);

			//print page data
            g.setClip(pdim.x,pdim.y,pdim.width,pdim.height);
            p.printPage(g,i);
            // With an AWT PrintJob each getGraphics starts a new page, and disposing it completes
            // that page.
            g.dispose();
        }
        pjob.end();
    }
}
