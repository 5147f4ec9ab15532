/*
 * Defines the base for panels that show a page in an ice.storm browser: a subclass creates the
 * browser, loads pages through the two setUrl overloads and releases it in dispose. A static
 * initializer sets the browser's system properties once, when the class loads, so they are in
 * place before any subclass creates a browser. The class itself keeps the current url, which
 * refresh reloads, plus busy and navigation-disabled flags behind plain accessors.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.objects.dotnet.NdDotNETLib;

import ice.storm.StormBase;

import java.net.URL;
import java.util.Properties;

/**
 * This class encapsulates the browser and hides the html-specific implementation
 * details from the panel.
 *
 */
public abstract class StormBrowserPanel extends NdDevJPanel
	{
	/*  STATIC INITIALIZATION  *************************************************/
	/***************************************************************************/	

		static
			{
			Properties properties = System.getProperties();
			// Values are stored as the strings true and false, as Boolean.toString gives them.
			properties.put("ice.browser.verbose", Boolean.FALSE.toString()); //$NON-NLS-1$
			properties.put("ice.pilots.html4.disableZoomKeys", Boolean.TRUE.toString()); //$NON-NLS-1$
			properties.put("ice.pilots.html4.scrollbars", Boolean.FALSE.toString()); //$NON-NLS-1$
			properties.put("ice.pilots.html4.useDocumentEncodingForUrls", Boolean.TRUE.toString()); //$NON-NLS-1$
			
			// Only when this check returns true are three more properties set, each naming a class
			// by its full name or holding the string null.
			if (NdDotNETLib.isDotNETSupportEnabledForceInitialization())
				{
				System.getProperties().put("ice.util.security.SecurityKit", //$NON-NLS-1$
						"ice.util.security.jdk11.SecurityKit_jdk11"); //$NON-NLS-1$
				System.getProperties().put("ice.util.awt.AwtQueueKit", //$NON-NLS-1$
						"ice.util.awt.jdk11.AwtQueueKit_jdk11"); //$NON-NLS-1$
				System.getProperties().put("ice.util.alg.ThreadVar", "null"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

	/*  CONSTRUCTORS  **********************************************************/
	/***************************************************************************/	

	/****************************************************************
	* StormBrowserPanel
	****************************************************************/			
		public StormBrowserPanel(NdAdvisorBuilderContext context)
			{
			super(context);
			}

	/*  ACCESSOR METHODS  ******************************************************/
	/***************************************************************************/
		
	/****************************************************************
	* getUrlString 
	****************************************************************/			
		public String getUrlString()
			{
			// Null until a subclass assigns url.
			return url;
			}

	/****************************************************************
	* setUrl
	****************************************************************/			
		public abstract void setUrl(String url);

	/****************************************************************
	* setUrl
	****************************************************************/			
		public abstract void setUrl(URL url);

	/****************************************************************
	* refresh
	****************************************************************/			
		public void refresh()
			{
			// url is declared String, so this call binds to the String overload at compile time,
			// even when url is null; it reloads whatever url holds.
			setUrl(url);
			}

	/****************************************************************
	* dispose
	****************************************************************/			
		public abstract void dispose();

	/****************************************************************
	* setNavigationListener
	****************************************************************/			
		public abstract void setNavigationListener(DocumentValueResolver resolver);

	/****************************************************************
	* createBrowser
	****************************************************************/			
		public abstract StormBase createBrowser();

	/****************************************************************
	* isBusy
	****************************************************************/			
		public boolean isBusy()
			{
			return busy;
			}

	/****************************************************************
	* setBusy
	****************************************************************/			
		public void setBusy(boolean busy)
			{
			// Only stores the flag; this class never sets it itself.
			this.busy = busy;
			}

	/*  PRIVATE DATA  **********************************************************/
	/****************************************************************************/
		
		private boolean busy;
		protected String url;

		/** Set when the page may not open builder items (its GOTO and VIEW links do nothing). */
		private boolean navigationDisabled = false;

		public boolean isNavigationDisabled()
		{
			return navigationDisabled;
		}

		public void setNavigationDisabled(boolean disabled)
		{
			// Only stores the flag; nothing in this class reads it.
			navigationDisabled = disabled;
		}
}
