/*
 * Shows the rule-base source text that a ResourceDeployer builds for the current project,
 * read-only by default. The panel registers for project events on construction and unregisters in
 * dispose. reload rebuilds the text and decides editability from two properties, and isModified
 * compares the text area with the text last loaded. A DockManager supplied through setDock
 * provides the title, the icon and the saved layout.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.engines.rules.NdResource;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.deploy.ResourceDeployer;
import com.quarilix.util.NdExtensibleClassLoadingContext;
import com.quarilix.util.NdJavaExtensibleClassLoadingContext;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class RuleSourcePanel extends NdDevJPanel
				     implements ProjectEventListener,
						Dockable,
						CommandMarker
{
	RuleSourceTextArea sourceText;
	private String originalText;
	private final int normalBlinkRate;
	private DockManager dock;

	public RuleSourcePanel (NdAdvisorBuilderContext context)
	{
		super (context);
		this.setLayout (new BorderLayout ());

		this.sourceText = new RuleSourceTextArea (context);
		this.add (new JScrollPane (this.sourceText), BorderLayout.CENTER);
		// The caret's own blink rate is kept before it is set to 0, so reload can restore it when
		// editing is allowed.
		this.normalBlinkRate = this.sourceText.getCaret ().getBlinkRate ();
		this.sourceText.setEditable (false);
		this.sourceText.getCaret ().setBlinkRate (0);
		this.sourceText.getController ().configure (null, "rulebase");

		getContext ().getProjectEvents ().addListener (this);
	}

	@Override
	public void dispose ()
	{
		this.sourceText.setTextContent (new NdTextContent ());
		getContext ().getProjectEvents ().removeListener (this);
	}

	public void reload ()
	{
		ProjectManager pm = getContext ().getProjectManager ();
		pm.releaseAllFileResources ();
		getContext ().getTreeModel ().refresh ();
		boolean previewMode = !getContext ().getProperties ().getBooleanProperty ("srlPreviewShowExecutionCodeEnabled", false);
		// Editing needs both srlCodeEditable and srlPreviewShowExecutionCodeEnabled to be true.
		// With srlCodeEditable true but the other false, previewMode is true and the text stays
		// read-only.
		boolean editable = (getContext ().getProperties ().getBooleanProperty ("srlCodeEditable", false) == true) &&  !previewMode;
		if (editable)
		{
			this.sourceText.setEditable (true);
			this.sourceText.getCaret ().setBlinkRate (this.normalBlinkRate);
		}
		else
		{
			this.sourceText.setEditable (false);
			this.sourceText.getCaret ().setBlinkRate (0);
		}

		try
		{
			NdPromRulesProject project = (NdPromRulesProject) pm.getProjectResource ().getPromProject ();
			NdExtensibleClassLoadingContext ctx = NdJavaExtensibleClassLoadingContext.tryNewJavaExtensibleClassLoadingContext (null);
			ResourceDeployer resourceDeployer = new ResourceDeployer (project, ctx);
            		resourceDeployer.setPreviewMode (previewMode);
			NdResource[] resources = resourceDeployer.getRuleBase (project).getResources ();
			for (int i=0; i<resources.length; ++i)
			{
				NdResource child = resources [i];
				// Only the first NdRuleBaseResource is shown; if there is none, the text and
				// originalText keep their previous values.
				if (child instanceof NdRuleBaseResource)
				{
					String srlString = ((NdRuleBaseResource) child).getText ();
					this.originalText = srlString;
					this.sourceText.setText (srlString);
					break;
				}
			}

			// Queued on the event thread, so the scroll back to the top runs after the current
			// work, once the new text is in place.
			SwingUtilities.invokeLater (new Runnable () {
							@Override
							public void run ()
							{ sourceText.scrollRectToVisible (new Rectangle (0, 0, 0, 0)); }});
		}
        	catch (NdRomException e)
        	{
			// On failure the text from the previous load stays in place.
			getContext ().getExceptions ().report (e);
        	}
	}

	public boolean isModified ()
	{
		// Stays false until a reload has loaded text, even if the user typed something.
		return this.originalText != null && !this.originalText.equals (this.sourceText.getText ());
	}

	public String getText3 ()
	{
		return this.sourceText.getText ();
	}
	@Override
	public void onNdDevProjectEvent (ProjectEvent e)
	{
		switch (e.getId ())
		{
			// dock is used without a check here, so setDock must have run before such an event
			// arrives.
			case 2:
				this.sourceText.setTextContent (new NdTextContent ());
				this.dock.close ();
				break;
			default:
				break;
		}
	}

	@Override
	public DockManager getDock ()
	{
		return this.dock;
	}
	@Override
	public void setDock (DockManager dock)
	{
		this.dock = dock;
	}
	@Override
	public void initDockState ()
	{
		// setDock must come first; saveDockState uses the same property key, so a saved layout is
		// found again.
		this.dock.setTitle (NdStrings.get ("SrlCode"));
		this.dock.setIcon (NdDevImage.getImage ("SrlCode"));
		DockManager.restoreState (getContext ().getProperties (), getDock (), "workspace.srlsourcewin");
	}
	@Override
	public void saveDockState ()
	{
		DockManager.saveState (getContext ().getProperties (), getDock (), "workspace.srlsourcewin");
	}
}
