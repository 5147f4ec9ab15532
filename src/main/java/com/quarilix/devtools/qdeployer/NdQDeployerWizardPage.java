package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Generic Wizard Page from which all other Wizard Pages must extend.
 * 
 */
public abstract class NdQDeployerWizardPage extends WizardPage implements
	NdQDeployerConstants {

    /**
     * Spacing in pixels for subclasses laying out their pages.
     */
    public static final int SMALL_GAP = 5;
    public static final int BIG_GAP = 10;
    public static final int LABEL_GAP = 2;
    private static final int SIDE_MARGIN = 15;
    private static final int TOP_MARGIN = 0;

    private NdQDeployerBaseWizard wizard;
    private JPanel contentPanel;
    private JLabel messageLabel;

    protected NdQDeployerWizardPage( NdQDeployerBaseWizard theWizard, String title )
    {
        super(title);
        this.wizard = theWizard;

        this.contentPanel = new JPanel();
        this.contentPanel.setLayout( new BorderLayout() );
        // 15 pixels of padding on the left and right, none on top or bottom.
        this.contentPanel.setBorder( BorderFactory.createEmptyBorder( TOP_MARGIN,
            SIDE_MARGIN, TOP_MARGIN, SIDE_MARGIN ) );
        addContent( this.contentPanel, BorderLayout.CENTER );
    }
    
    public NdQDeployerWizardPage(
            NdQDeployerBaseWizard theWizard )
    {
        this(theWizard, "");
    }

    /** Create panel for a field that stretches the width of display area */
    protected JPanel createFieldPanel( Component field )
    {
	// make field stretch to full width of the page
	JPanel fieldPanel = new JPanel( new BorderLayout( 4, 4 ) );
	// The NORTH slot of a BorderLayout gives full width but only the preferred height, so the
	// field does not stretch vertically. Gaps are 4 pixels.
	fieldPanel.add( field, BorderLayout.NORTH );
	return fieldPanel;
    }

    /** Create panel for a field that stretches the width of display area */
    protected JPanel createFieldPanel( Component left, Component right )
    {
	JPanel panel = new JPanel( new BorderLayout() );

	JPanel fieldPanel = new JPanel( new BorderLayout( 4, 4 ) );
	fieldPanel.add( left, BorderLayout.WEST );
	fieldPanel.add( right, BorderLayout.CENTER );

	// make field stretch to full width of the page
	panel.add( fieldPanel, BorderLayout.NORTH );
	return panel;
    }

    /** Create panel for a field that stretches the width of display area */
    protected JPanel createFieldPanel( Component left, Component middle, Component right )
    {
	JPanel panel = new JPanel( new BorderLayout() );

	JPanel fieldPanel = new JPanel( new BorderLayout( 4, 4 ) );
	fieldPanel.add( left, BorderLayout.WEST );
	// The middle component takes whatever width is left after left and right get their preferred
	// widths.
	fieldPanel.add( middle, BorderLayout.CENTER );
	fieldPanel.add( right, BorderLayout.EAST );

	// make field stretch to full width of the page
	panel.add( fieldPanel, BorderLayout.NORTH );
	return panel;
    }

    /** @return wizard page frame */
    protected Frame getFrame()
    {
	// Assumes the wizard dialog's parent is a Frame; any other parent makes this cast fail.
	return (Frame) getWizard().getDialog().getParent();
    }

    /** Make all components the same width */
    protected void makeComponentsSameWidth( Component[] components )
    {
	NdUtil.makeComponentsSameWidth( components );
    }

    /** Make a directory name suitable for display */
    public String makeDirectoryDisplayName( String name )
    {
	// Underscores become spaces, so "my_rules" shows as "my rules". A null name throws
	// NullPointerException.
	return name.replace( '_', ' ' );
    }


    public void setHasPackage(boolean aBoolean)
    {
        wizard.hasPackage = aBoolean;
    }
    
    public boolean getHasPackage()
    {
        return wizard.hasPackage;
    }

    /** Wizard reference */
    public NdQDeployerBaseWizard getWizard()
    {
	return wizard;
    }

    /**
     * @return qdeployer details object
     */
    public NdQDeployerDetails getDeployerDetails()
    {
	// The wizard's edited object must implement NdQDeployerDetails.
	return (NdQDeployerDetails) getWizard().getEditedObject();
    }

    /**
     * Shows the message above the page's content, replacing an earlier one.
     */
    public void setPageMessage( String message )
    {
	if (this.messageLabel == null)
	{
	    this.messageLabel = new JLabel();
	    this.messageLabel.setBorder( BorderFactory.createEmptyBorder( 0, SIDE_MARGIN, BIG_GAP, SIDE_MARGIN ) );
	    addContent( this.messageLabel, BorderLayout.NORTH );
	}
	// HTML lets a long message wrap over several lines.
	this.messageLabel.setText( "<html>" + message + "</html>" );
    }

    /** Main panel into which other components should be added */
    public JPanel getContentPane()
    {
	return contentPanel;
    }

}
