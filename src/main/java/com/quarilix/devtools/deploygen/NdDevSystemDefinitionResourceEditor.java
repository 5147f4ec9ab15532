/*
 * Swing editor for system definition resources that shows a General tab and, only while the
 * definition has environment settings, a Vendor tab at index 1. Pages are created lazily and
 * reused. setEditedResource passes the resource to the General page and calls updateVendorTab,
 * which adds or removes the Vendor tab to match the model and refreshes its page. dispose releases
 * both pages and the selection listener.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemEnvironmentSettings;
import com.quarilix.template.engine.NdInnovatorConstants;
import com.quarilix.util.NdBaseObject;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * NdDevSystemDefinitionResourceEditor is the editor for
 * SystemDefinition resources.
 */
public class NdDevSystemDefinitionResourceEditor extends
	NdDevAbstractConfigDefinitionResourceEditor
	implements NdInnovatorConstants
{
	private static String vendorSettingsTabName = NdStrings.getString("VendorSettings");
	
	private NdDevResourceEditorAdapter generalPage;
	private NdDevResourceEditorAdapter vendorPage;
	private NdDevResourceEditorAdapter vendorTab;

	private static final int NO_TAB_INDEX = -1;
	/**
	 * Position of the Vendor tab, or NO_TAB_INDEX while it is not shown; it starts as not shown.
	 */
	private int vendorTabIndex = -1;


	public NdDevSystemDefinitionResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context);
	}


	protected void addEditorSpecificContentPaneTabs()
	{
		JTabbedPane tabbedPane = getTabbedPane();
		
		// The General page is built and added only on the first call, so repeated calls add no
		// duplicate tab.
		if (generalPage == null)
		{
			generalPage = createGeneralPage();
			tabbedPane.addTab(NdStrings.getString("General"), wrapEditorTab(generalPage));
		}
		
		// AUTO-SELECT General Page:
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				getTabbedPane().setSelectedIndex(0);
			}
        });
	}


	public void updateVendorTab()
	{
		NdDevResource devRes = getEditedResource();
		if (devRes == null) return;
		
    	// The cast assumes the edited resource is a system definition resource.
    	NdSystemDefinition sysDef = ((NdDevSystemDefinitionResource) devRes).getSystemDefinition();
		try {
			NdSystemEnvironmentSettings settings = sysDef.getEnvironmentSettings();
			
			// DELETE the tab if it activated and no settings:
			if (settings == null && vendorTabIndex != NO_TAB_INDEX && vendorPage != null) {
				getTabbedPane().removeTabAt(vendorTabIndex);
				vendorTabIndex = NO_TAB_INDEX;
			}
			
			// ADD the tab when called if settings & not active:
			if (settings != null && vendorTabIndex == NO_TAB_INDEX) {
				if (vendorPage == null) {
					vendorPage = createVendorPage();
					vendorTab = wrapEditorTab(vendorPage);
				}
				// Always inserted at index 1, directly after General.
				vendorTabIndex = 1;
				getTabbedPane().insertTab(NdStrings.getString("Vendor"), null, vendorTab, null, vendorTabIndex);
			}
			
			// Update vendorPage if present:
			if (settings != null) {
				// Holds because whenever settings exist, the branch above has created the page,
				// either now or on an earlier call.
				NdBaseObject.advAssert(vendorPage != null);
				vendorPage.setEditedResource(devRes);
			}
		}
		catch (NdConfigurationException err) {
			getContext().getQueryManager().showException(err);
		}
	}


	public void setEditedResource(NdDevResource devRes)
	{
		super.setEditedResource(devRes);
		
		if (generalPage != null)
		{
			generalPage.setEditedResource(devRes);
		}
		updateVendorTab();
		if (vendorPage != null) {
			vendorPage.setEditedResource(devRes);
		}
	}


	protected NdDevResourceEditorAdapter createGeneralPage()
	{
		return new NdDevSDOverviewPage(getContext());
	}
	
	protected NdDevResourceEditorAdapter createVendorPage()
	{
		return new NdDevSDVendorPage(getContext());
	}

	
    public void dispose()
    {
        // Stops selection events before the pages are disposed and the superclass cleans up.
        getContext().getSelectionManager().removeSelectionListener(this);

        if (generalPage != null) {
            generalPage.dispose();
        }
        if (vendorPage != null) {
            vendorPage.dispose();
        }
        
        super.dispose();
    }

}
