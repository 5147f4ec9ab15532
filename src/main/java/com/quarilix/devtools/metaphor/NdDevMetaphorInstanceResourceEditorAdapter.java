/*
 * Base Swing editor for metaphor instance resources, which subclasses finish by supplying the type
 * name, toolbar commands and error-message objects. The constructor puts a caption label and a
 * name text field into the panel returned by getBottomPanel. setEditedResource then chooses one of
 * two states. In diff view it shows the resource name, plus a version if there is one, with an
 * Entity1 or Entity2 caption and no toolbar. Otherwise it binds the field to the nearest ancestor
 * resource edited by this editor class. The editor-context methods hand clipboard, error, dialog,
 * property and popup requests to the builder context.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevMetaphorResourceEditorSupport;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceProblem;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class NdDevMetaphorInstanceResourceEditorAdapter
	extends NdDevResourceEditorAdapter
	implements NdDevMetaphorInstanceResourceEditor, NdEditorContext
{
	/**
	 * Caption given to the constructor; setEditedResource restores it on the label whenever the
	 * resource is not shown as a diff target.
	 */
	private String caption;
	/**
	 * Its text is switched between the caption and the Entity1/Entity2 strings by
	 * setEditedResource, always followed by the localized colon.
	 */
	private JLabel captionLabel;
	/**
	 * Bound to the metaphor-name field of the owner resource in normal mode; in diff mode it only
	 * holds display text.
	 */
	private NdDevEditorTextField editorField;
	
	protected abstract String getMetaphorTypeName();
	/**
	 * Called from addExtraCommands; the up/down and insert-tag hooks below add nothing, so these
	 * are the only extra commands this class adds to the toolbar.
	 */
	protected abstract void addMetaphorCommands(CommandToolBar toolbar);

	@Override
	public abstract Object createErrorMessage(String text);
	@Override
	public abstract void notifyErrorMessagesAvailable();
	
	protected final NdDevEditorTextField getEditorField()
	{
		return editorField;
	}
	
	/**
	 * Builds an info banner: the text is placed as given inside an HTML body with padding and
	 * colours, centred, with the GraphInfo icon.
	 */
	protected JLabel createWarningLabel(
		String notificationString)
	{
		JLabel l = new JLabel("<html><body style='padding: 5px; background-color:#d9edf7; color:#31708f'>" +
					notificationString + "</body></html>");

		l.setBackground(Color.white);
		l.setIcon(new ImageIcon(NdDevImage.getImage("GraphInfo")));
		l.setHorizontalAlignment(SwingConstants.CENTER);
		l.setName("HtmlWarningMsgLabel");
		
		return l;
	}
	
	/**
	 * The clipboard lives on the context's tree model, not on this editor, so these calls read and
	 * replace that shared content.
	 */
	@Override
	public Transferable getClipboardContent()
	{
		return getContext().getTreeModel().getClipboardContent();
    }
	
	@Override
    public void setClipboardContent(
		Transferable clipboardContent)
	{
		getContext().getTreeModel().setClipboardContent(clipboardContent);
	}
    
	/**
	 * The top row uses a BorderLayout with a 2-pixel horizontal gap: the caption label sits to the
	 * west and the name field fills the centre.
	 */
	public NdDevMetaphorInstanceResourceEditorAdapter(
		NdAdvisorBuilderContext context,
		String caption)
	{
		super(context);
			
		this.caption = caption;

		JPanel p = getBottomPanel();
		p.setName("TopFixedPanel");

		JPanel topPanel = new JPanel(new BorderLayout(2, 0));

		captionLabel = new JLabel(this.caption + NdLocalizedConstants.getColon());

		// The field is created without a resource; it is given one in setEditedResource through
		// findOwnerResource.
		editorField = new NdDevEditorTextField(context);

		editorField.setResourceField2(
			NdDevMetaphorResourceEditorSupport.FIELD_METAPHOR_NAME);

		topPanel.add(captionLabel, BorderLayout.WEST);
		topPanel.add(editorField, BorderLayout.CENTER);

		p.add(topPanel);
	}

	@Override
	public void dispose()
	{
		super.dispose();
	}

	/**
	 * The base class is updated first, then the caption and field are set. Example in diff view: a
	 * display name "Order" with a version id becomes "Order(" plus the localized version name plus
	 * ")", with no space before the bracket.
	 */
	@Override
	public void setEditedResource(
		NdDevResource devResource)
    {
    	super.setEditedResource(devResource);

		// Stays null unless the resource is shown as a visual diff and has target info; null
		// selects the normal path below.
		NdPromDiffQueryResultsTargetInfo targetInfo = null;
		
    	if (devResource != null && devResource.isShowingVisualDiff())
    	{
    		targetInfo = devResource.getDiffQueryResultsTargetInfo();
    		
    		if (targetInfo != null)
    		{
    			// A diff view is read-only for this editor, so its toolbar is taken away.
    			removeToolbar(getToolbar());
    			
    			String content = devResource.getDisplayName();
    			
    			if (targetInfo.getVersion() != null)
    			{
    				String versionName = NdPromDiffQueryUtil.getLocalizedStringForVersionId(targetInfo.getVersion());
    				content = content + "(" + versionName + ")";
    			}
    			editorField.setContent(new NdTextContent(content));
    			
    			// Only the side "TARGET1" gets the Entity1 caption; any other side, null included,
    			// gets Entity2.
    			if ("TARGET1".equals(targetInfo.getTargetSide()))
    			{
    				captionLabel.setText(NdStrings.getString("Entity1") + NdLocalizedConstants.getColon());
    			}
    			else
    			{
    				captionLabel.setText(NdStrings.getString("Entity2") + NdLocalizedConstants.getColon());
    			}
    			
    		}
    		
    	}
    	
    	// Also reached with a null resource: findOwnerResource(null) returns null, so the field is
    	// given no resource.
    	if (targetInfo == null)
    	{
    		editorField.setEditedResource(findOwnerResource(devResource));
    		captionLabel.setText(caption + NdLocalizedConstants.getColon());
    	}
    }
	
    /**
     * Walks from the resource itself up the parent chain and returns the first one whose editor
     * class name equals this editor's runtime class name, which is the concrete subclass. Returns
     * null if none matches or the input is null.
     */
    private NdDevResource findOwnerResource(
		NdDevResource resource)
	{
    	String className = getClass().getName();
    	
		for (NdDevResource r = resource; r != null; r = r.getParentResource())
		{
			if (className.equals(r.getEditorClassName()))
			{
				return r;
			}
		}
		
		return null;
	}
	
	@Override
	protected void addUpDownCommands(
		CommandToolBar newToolbar)
	{
		//NOP
	}

	@Override
	protected void addExtraCommands(
		CommandToolBar newToolbar)
	{
		addMetaphorCommands(newToolbar);
	}

	@Override
	protected void addInsertTagCommands(
		CommandToolBar newToolbar)
	{
		//NOP
	}
	
	@Override
	public boolean validateSave()
	{
		return true;
	}
	
	public void setEditorSettings(
		ResourceEvent e)
	{
	}
	
	/**
	 * Precondition: a resource is being edited, and its storage container is an
	 * NdDevInnovatorInstanceFileResource. The name field is checked only when that container has a
	 * template resource.
	 */
	@Override
	public void validateEdition(
		Component errorView)
	{
		NdDevResource resource = getEditedResource();
		
		if (((NdDevInnovatorInstanceFileResource)resource.getStorageContainer()).getTemplateResource() != null)
		{
			editorField.validate2();
		}
	}

	/**
	 * Climbs the Swing parent chain from this panel until it finds a Frame. If there is none, for
	 * example before the editor is added to a window, the context's main frame is returned.
	 */
	@Override
	public Component getParentFrame()
	{
		Component parentFrame = getContext().getMainFrame();
		Component parent;

		// walk up to the enclosing frame, if any
		for (parent = this;
			 !(parent instanceof Frame) && parent != null;
			 parent = parent.getParent())
		{}

		if (parent != null)
		{
			parentFrame = (Container)parent;
		}

		return parentFrame;
	}

	@Override
	public NdDevEnvironmentProperties getProperties()
	{
		return getContext().getProperties();
	}

	@Override
	public NdDialogFactory getDialogFactory()
	{
		return getContext().getDialogs();
	}

	@Override
	public PopupMenuShower getPopupManager()
	{
		return getContext().getViewManager();
	}

	/**
	 * Command and default fonts are the same default font.
	 */
	@Override
	public Font getCommandFont()
	{
		return NdDevFont.getFonts().getDefaultFont();
	}

	@Override
	public Font getDefaultFont()
	{
		return NdDevFont.getFonts().getDefaultFont();
	}
		
	@Override
	public Object getEditedObject()
	{
		return super.getEditedResource();
	}

	/**
	 * Errors are stored in the context's error list and looked up by the edited resource.
	 */
	@Override
	public Vector getErrorMessages()
	{
		return getContext().getErrors().getErrorMessages((NdDevResource)getEditedObject());
	}

	@Override
	public void	addErrorMessage(Object message)
	{
		// The message must be a ResourceProblem, or the cast fails.
		getContext().getErrors().addErrorMessage((ResourceProblem) message);
	}

	@Override
	public void removeErrorMessages(Object owner)
	{
		getContext().getErrors().removeErrorMessages((NdDevResource)getEditedObject(), owner);
	}

	@Override
	public void removeAllErrorMessages()
	{
		getContext().getErrors().removeAllErrorMessages((NdDevResource)getEditedObject());
	}

	/**
	 * Fixed answers: never standalone and never a lightweight applet; the setter below ignores its
	 * argument.
	 */
	@Override
	public boolean isInStandaloneRMA()
	{
		return false;
	}

	@Override
	public void setInStandaloneRMA(
		boolean inStandaloneRMA)
	{}

	@Override
	public boolean isComponentServerMode()
	{
		return getContext().getBuilderArgs().isComponentServerMode();
	}

	@Override
	public boolean isLightweightApplet()
	{
		return false;
	}
}
