package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/** The card panel that holds the resource tab panel.
  */
public class CardContainerPanel extends NdDevCardPanel
{
	private ResourceTabPanel  resourcePanel;

	/** Constructs a <code>CardContainerPanel</code>.
	  *
	  * @param context the context in which the panel is to display.
	  */
	public CardContainerPanel(NdAdvisorBuilderContext context)
	{	super(context);
		// The resource tab panel is the only card, so it is added and shown at construction and
		// getCardPanel never returns null.
		resourcePanel = new ResourceTabPanel(getAdvisorContext());
		add(resourcePanel);
		showCard(resourcePanel);
	}

	/** Returns the card panel for the resources.
	  */
	public ResourceTabPanel getCardPanel()
	{	return resourcePanel;
	}

	/** Refreshes the card panel for the resources.
	  */
	/** The resource tab panel docks the editors and takes the focus when the frame opens. */
	public ResourceTabPanel getDockingManager()
	{	return resourcePanel;
	}

	public ResourceTabPanel getFocusOwner()
	{	return resourcePanel;
	}

	public void refreshCardPanel()
	{	resourcePanel.refresh();
	}
}
