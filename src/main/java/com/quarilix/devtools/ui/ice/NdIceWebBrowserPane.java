package com.quarilix.devtools.ui.ice;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorFieldGroupsPanel;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevValidatableField;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPane;
import com.quarilix.devtools.ui.DocumentValueResolver;
import com.quarilix.devtools.ui.ScrollContainer;
import com.quarilix.devtools.ui.StormBrowserPanel;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import ice.dombase.HTML;
import ice.pilots.html4.DAnchorElement;
import ice.pilots.html4.DDocument;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DFormElement;
import ice.pilots.html4.DImageElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.DNode;
import ice.pilots.html4.DOMUIEvent;
import ice.pilots.html4.DSelectElement;
import ice.pilots.html4.DTextAreaElement;
import ice.pilots.html4.DTextNode;
import ice.pilots.html4.ThePilot;
import ice.pilots.html4.TheView;
import ice.storm.ContentLoader;
import ice.storm.DocPane;
import ice.storm.DynEnv;
import ice.storm.Pilot;
import ice.storm.Scripter;
import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Browser pane that renders an instance editor page with the ICE Storm
 * renderer and handles the page's form events.
 */
public class NdIceWebBrowserPane extends StormBrowserPanel implements NdDevValidatableField, EventListener, HTML
{
	/**
	 * Matched as a substring of viewport ids in PopupViewportCallback.
	 */
	private static final String MAIN_VIEWPORT_NAME = "visualInstanceEditor";
	/**
	 * Compared for equality with the getSrc value of a clicked image.
	 */
	private static final String CALENDAR_IMAGE = "images/calendar.gif";
	
	/**
	 * The Storm that renders the content of this pane.
	 */
	private BrowserStorm rendererStorm;

	/**
	 * The name of the Storm viewport displayed in this pane.
	 */
	private String viewportName;

	/**
	 * Indicates whether the most recent content loading was stopped.
	 */
	private boolean contentStopped;
	
	/**
	 * Nodes that are possibly focusable in the current document,
	 * listed in tabindex order.
	 */
	private Vector focusableNodes = new Vector();

	/**
	 * Position at which focusable nodes with a tab index of 0
	 * are inserted.
	 */
	private int tabInsertPos = 0;
	
	/**
	 * End of the range of nodes in focusableNodes that 
	 * have a tabindex attribute.
	 */
	private int sortedCount = 0;
	
	/**
	 * Index in focusableNodes of the node that 
	 * has focus.
	 */
	private int focusIndex = -1;

	/**
	 * The screen bounds of the last clicked element,
	 * used to place the next popup.
	 */
	private Rectangle popupBounds;
	
	/**
	 * Listens to viewport property changes to register DOM listeners
	 * and to resize the rendering component.
	 */
	private ViewportChangeListener viewportListener;

	/**
	 * Creates new TopLevel containers for viewports
	 * other than the primary viewport.
	 */
	private PopupViewportCallback viewportCallback;
	
	/**
	 * Handles script alerts, confirmations and prompts.
	 */
	private PaneScripterCallback scripterCallback;
	
	private NdAdvisorBuilderContext builderContext;
	
	/**
	 * Set while a popup viewport is open and null otherwise. onBlurEvent and the sizing code use
	 * it to tell popup content from the pane.
	 */
	private JComponent contentComponent;
	
	public NdIceWebBrowserPane(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
		this.builderContext = builderContext;
		this.rendererStorm = new BrowserStorm();
		this.rendererStorm.setComponentToolkitName("swing");
		
		// Viewports whose id contains getMainViewportName() render into this pane; all others open
		// in a popup window.
		viewportCallback = new PopupViewportCallback(this);
		this.rendererStorm.setViewportCallback(viewportCallback);
		this.scripterCallback = new PaneScripterCallback(null, this);
		this.rendererStorm.setScripterCallback(scripterCallback);
		this.viewportListener = new ViewportChangeListener(this);
		this.rendererStorm.addPropertyChangeListener(this.viewportListener, null);
	    Font formFont = NdDevFont.getFonts().getDefaultFont();
	    // These are JVM-wide system properties, so every html4 pilot in the process sees them, not
	    // only this pane.
	    Properties props = System.getProperties();
    	props.put (  "ice.pilots.html4.baseFontFamily", formFont.getFamily());
    	// The base size is 65% of the default font size, truncated: a 12 point font gives 7.
    	props.put (  "ice.pilots.html4.baseFontSize", ""+(int)(formFont.getSize() * .65));
	    props.put (  "ice.pilots.html4.minFontSize", "7");

	    props.put (  "ice.pilots.html4.addonFonts",   formFont.getFamily());

      	props.put ("ice.pilots.html4.scrollbars", Boolean.FALSE.toString());
      	
      	// Encode URL parameters with the document's character set.
      	props.put ("ice.pilots.html4.useDocumentEncodingForUrls", Boolean.TRUE.toString());
		
		contentStopped = false;
	}

	@Override
	public void dispose()
	{	
		if(this.scripterCallback!=null)
		{
			this.scripterCallback.releaseCallbacks();
		}
		if(this.rendererStorm!=null)
		{
			// The listener is removed before its references are cleared, because propertyChange
			// dereferences pane and would fail on a later rendering event.
			this.rendererStorm.removePropertyChangeListener(this.viewportListener, null);
			this.viewportListener.clearReferences();
			viewportCallback.clearReferences();
			this.rendererStorm.closeViewport(this.viewportName);
			this.rendererStorm.dispose();
			// Setting the storm to null makes a second dispose skip this block.
			this.rendererStorm = null;
		}
		this.viewportName = null;
	}
	
	/**
	 * Returns the Storm that renders this pane.
	 *
	 * @return a Storm
	 */
	@Override
	public StormBase createBrowser()
	{
		// Returns the same Storm every time, or null after dispose.
		return rendererStorm;
	}
	
	/**
	 * Returns the name of the viewport displayed
	 * in this panel.
	 *
	 * @return a viewport name
	 */
	String getViewportName()
	{
		return viewportName;
	}
	
	/**
	 * Sets the name of the viewport displayed
	 * in this panel.
	 *
	 * @param viewportName a viewport name
	 */
	void setViewportName(String viewportName)
	{
		this.viewportName = viewportName;
	}
	
	/**
	 * Sets the component that holds the popup content.
	 *
	 * @param contentComponent a Component
	 */
	public void setContentComponent(JComponent contentComponent)
	{
		this.contentComponent = contentComponent;
	}
	
	/**
	 * Returns the component that holds the popup content.
	 *
	 * @return a Component
	 */
	public JComponent getContentComponent()
	{
		return contentComponent;
	}
	
	protected Vector getFocusableNodes()
	{
		// The live list is returned, so changes made through it alter the tab order directly.
		return focusableNodes;
	}
	
	@Override
	public void setUrl(String url)
	{
		this.url = url;
		// Always loads into the main viewport name, even when viewportName holds a longer id that
		// contains it.
		loadContent(new ContentLoader(url, null), getMainViewportName());
	}

	protected void loadContent(ContentLoader loader, String viewport)
	{
		setContentStopped(false);
		// Clearing the preferred size lets the next finished render set it from the new document.
		setPreferredSize(null);
		// ViewportChangeListener resets the wait cursor when rendering ends, fails or is stopped.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try 
		{
			rendererStorm.renderContentFully(loader, viewport);
		} catch (NoSuchFieldError e) 
		{
		}
	}

/**
 * Gets the default name of the main viewport.
 * Override this to provide another default viewport name.
 */
protected String getMainViewportName()
{
	return MAIN_VIEWPORT_NAME;
}

/**
 * Returns a listener for mouse over and mouse out events, or null for none.
 * Subclasses may override this.
 */
protected EventListener getDOMMouseListener()
{
	return null;
}

	@Override
	public void setUrl(URL url)
	{
		setUrl(url.toString());
	}

	public void refreshViewport(String id)
	{
		Viewport viewport = rendererStorm.findViewportByName(id);
		// An unknown id does nothing.
		if (viewport != null)
		{
			ThePilot p = (ThePilot)viewport.getPilot();
			if (p != null)
				p.refresh();
		}
	}

	/**
	 * This method commits the value on the current in-place
	 * editing component.
	 */
	@Override
	public void validate2()
	{
		// Commits an edit in progress by firing a change on the focused input or textarea. A
		// focused select or any other node is left alone.
		DNode e = getFocusedNode();
		if (e instanceof DInputElement)
			((DInputElement)e).dispatchChange();
		else if (e instanceof DTextAreaElement)
			((DTextAreaElement)e).dispatchChange();
	}
	
	/**
	 * This method is called on DOM events originating from elements
	 * that are descendants of the viewport's DDocument.
	 */
	@Override
	public void handleEvent(Event event)
	{
		// Event types other than the seven registered by ViewportChangeListener, such as "load",
		// are ignored.
		if (event.getType().compareTo("change") == 0)
			onChangeEvent(event);
		else if (event.getType().compareTo("blur") == 0)
			onBlurEvent(event);
		else if (event.getType().compareTo("keypress") == 0)
			onKeyPressEvent(event);
		else if (event.getType().compareTo("keyup") == 0)
			onKeyUpEvent(event);
		else if (event.getType().compareTo("keydown") == 0)
			onKeyDownEvent(event);
		else if (event.getType().compareTo("click") == 0)
			onClickEvent(event);
		else if (event.getType().compareTo("focus") == 0)
			onFocusEvent(event);
	}

	private NdDevVisualInstanceEditorPane getEditorParent()
	{
		Container container = getParent();
		// Only the direct parent is checked; deeper ancestors are not searched.
		if(!(container instanceof NdDevVisualInstanceEditorPane))
		{
			throw NdBaseObject.internalError("NdIceWebBrowserPane currently only handles parents that are instances of the NdDevVisualInstanceEditorPane class");
		}
		return (NdDevVisualInstanceEditorPane)container;
	}
	
	/**
	 * Handle change events for elements with names beginning
	 * with "SetValue_".
	 */
	private void onChangeEvent(Event event)
	{
		// Intercept only change events that originate from form elements.
		EventTarget target = event.getTarget();
		if (!(target instanceof DInputElement) && !(target instanceof DSelectElement))
			return;

		// Get the name and value of this element.
		String value = "";
		String name = "";
		if (target instanceof DInputElement)
		{
			value = ((DInputElement)target).getValue();
			name = ((DInputElement)target).getName();
		} else
		{
			value = ((DSelectElement)target).getValue();
			name = ((DSelectElement)target).getName();
		}
		
		// Unnamed elements are ignored, and only names starting with "SetValue_" are acted on
		// below.
		if (name == null) return;
		
		boolean errorHandled = false;

		// Remove the error anchor if the input value has changed.
		if (name.startsWith("SetValue_"))
		{
			if(target instanceof DInputElement)
			{
				// The error marker is recognised by position. It must be the next focusable entry
				// after the input and an anchor of class "errors".
				int index = nextFocusIndex((DElement)target);
				if(index > -1)
				{
					DNode enode = (DNode)focusableNodes.elementAt(index);
	
					if (enode instanceof DAnchorElement)
					{
						String className = ((DElement)enode).getClassName();
						if (className != null && className.compareTo("errors") == 0)
						{
							String defaultValue = ((DInputElement)target).getDefaultValue();
							
							// Remove the error only if the value has changed.
							if (value == null || !value.equals(defaultValue))
							{
								// The anchor leaves the DOM but stays in focusableNodes until the
								// next render rebuilds the list.
								DNode eparent = enode.getParentDNode();
								if (eparent != null)
									eparent.removeChild(enode);
								errorHandled = true;
							}
						}
					}
				}
			}
		
			// Look for hidden fields that issue refreshes when changed.
			if (!errorHandled && (target instanceof DInputElement))
			{
				DInputElement itarget = (DInputElement)target;
				String itype = itarget.getType();
				if (itype != null && itype.compareTo("hidden") == 0)
				{
					DFormElement f = itarget.getDForm();
					String defaultValue = itarget.getDefaultValue();
					// A changed hidden field is never passed to setParameterValue. The form submit
					// with UpdateParams set is its only effect.
					if (value == null || !value.equals(defaultValue))
					{
						// Changed from default: set the UpdateParams value and refresh.
						setUpdateParamsFlag(f);
						f.submit(); 
						// Set the default value for next time.
						itarget.setDefaultValue(value);
						return;
					}
				}
			}
			
			try
			{
				// An input whose value equals its default is not sent again, while select elements
				// are always sent. A null value counts as changed.
				boolean doChange = true;
				
				if (target instanceof DInputElement)
				{
					String defaultValue = ((DInputElement)target).getDefaultValue();
					if(value!=null && value.equals(defaultValue))
					{
						doChange = false;
					}
				}
				
				if(doChange)
				{
					// Storing the value as the new default after a successful call turns a
					// repeated change event with the same value into a no-op.
					getEditorParent().setParameterValue(name, value);
					//set the new default value for elements in the document
					if(target instanceof DInputElement)
					{
						((DInputElement)target).setDefaultValue(value);
					}
					
				}
			} 
			catch (Exception ex)
			{
				// If setParameterValue throws, the change falls back to a form submit with
				// UpdateParams set. For inputs this happens only when the value differs from the
				// default; for selects it always happens.
				if(target instanceof DInputElement)
				{
					DInputElement itarget = (DInputElement)target;
					DFormElement f = itarget.getDForm();
					String defaultValue = itarget.getDefaultValue();
					if (value == null || !value.equals(defaultValue))
					{
						// Changed from default: set the UpdateParams value and refresh.
						setUpdateParamsFlag(f);
						f.submit();
						 //set new default Value
						itarget.setDefaultValue(value);
					}
				} else
				{
					DFormElement f = ((DSelectElement) target).getDForm();
					setUpdateParamsFlag(f);
					f.submit(); 
				}
			}
		}
	}
	

	/**
	 * Only the first input named "UpdateParams" is set to "true". A form without one is still
	 * submitted by the callers, just without the flag.
	 */
	private void setUpdateParamsFlag(DFormElement f)
	{
	  	NodeList inputElements = f.getElementsByTagName("input");
  		for (int x = 0; x < inputElements.getLength(); x++) 
		{
            Node node = inputElements.item(x);
			if (!(node instanceof DInputElement))
				continue; 
			DInputElement element = (DInputElement)node;
			if ("UpdateParams".equals(element.getName()))
			{
				element.setValue(Boolean.TRUE.toString());
				return;
			}
	    }
	}

	/**
	 * Get the DNode that has focus in the view of the
	 * displayed viewport.
	 */
	private DNode getFocusedNode()
	{
		DNode result = null;
		// Uses viewportName, which createTopLevelContainer sets, so the lookup finds the pane's
		// own viewport rather than a popup's.
		Viewport viewport = rendererStorm.findViewportByName(getViewportName());
		Pilot pilot = viewport.getPilot();
		if ((pilot instanceof ThePilot))
		{
			result = ((ThePilot)pilot).getView().getFocusManager().getFocusedElement();
		}
		return result;
	}

	/**
	 * Gets the node to focus, based on the current focus element
	 * index variable, focusIndex, rather than on keyboard focus.
	 * If the node at focusIndex cannot take focus, a node further
	 * along the focus order is returned.
	 * <p>
	 * If focusIndex is -1 or >= focusableNodes size,
	 * null is returned.
	 */
    DNode findNextFocusable()
    {
        // The range check also covers the starting value of -1 and a list that shrank after a
        // re-render.
        if (focusIndex < 0 || focusIndex > focusableNodes.size() - 1)
            return null;
        
        DNode result = (DNode)focusableNodes.elementAt(focusIndex);
        // The list is searched further only when the recorded entry cannot take focus; a usable
        // entry is returned as it is.
        if (result != null && (isDisabledAt(focusIndex) 
							   || !isVisibleAt(focusIndex)
                               || !isFocusableAt(focusIndex)))
        {
            int nfixed = nextFocusIndex((DElement)result);
			if (nfixed < 0)
				result = null;
			else
			{
				result = (DNode)focusableNodes.elementAt(nfixed);
			}
        }
		
        return result;
    }
    
    /**
	 * Handle a mouse click. Records the screen bounds of the clicked
	 * element so a popup can be placed there.
	 *
	 * @param event A mouse event.
	 */
	private void onClickEvent(Event event)
	{
		Viewport vp					= ((DOMUIEvent)event).getViewport();
		EventTarget target			= event.getTarget();
		ThePilot pilot				= (ThePilot)vp.getPilot();
    	TheView view 				= pilot.getView();
    	DNode node					= (DNode)target;

		// Support for alternate popup calendar.
		if (target instanceof DImageElement)
    	{
			DImageElement img = (DImageElement)target;
    		String calSrc = img.getSrc();
    		if (CALENDAR_IMAGE.equals(calSrc))
    		{
        		String onClick = img.getAttribute("onclick");
        		// The calendar field id is the text between the first document.getElementById("
        		// and the next double quote in the onclick attribute. For
        		// open(document.getElementById("due")) the id is due.
        		int idStart = onClick.indexOf("document.getElementById(\"");
        		idStart += "document.getElementById(\"".length();
        		String shiftCalendarFieldId = onClick.substring(idStart, onClick.indexOf("\"", idStart));
        		DElement calendarField = pilot.getDDocument().getElementById(shiftCalendarFieldId);
        		// The popup is placed against the field rather than the image. When no element has
        		// that id, the image is used.
        		if (calendarField != null)
        			node = calendarField;
        		else
        			node = (DNode) target;
    		}
    	}
    	
    	// Get the location and size of the component.
    	Rectangle bounds = new Rectangle();
    	view.findBoundingBox(node, bounds);
    	// getLocationOnScreen throws when the container is not showing. Returning here also skips
    	// the radio handling and the active-browser update below.
    	if (!vp.getContainer().isShowing())
    		return;
    	
    	// Translate to absolute screen coordinates.
    	Point screenLocation = vp.getContainer().getLocationOnScreen();
    	bounds.translate(screenLocation.x, screenLocation.y);
    	
    	// Save the popup bounds for creating the popup window.
    	popupBounds = bounds;

		if (target instanceof DInputElement && ((DInputElement)target).getType().equals("radio"))
		{
			DInputElement elem = (DInputElement)target;
			String name = elem.getName();
			if (name == null) return;
			// A "SetValue_" radio is submitted on click, with no change event, and its value
			// becomes the new default.
			if (name.startsWith("SetValue_"))
			{
				DFormElement f = elem.getDForm();
				setUpdateParamsFlag(f);
				f.submit(); 
				elem.setDefaultValue(elem.getValue());
			}
		}
		
		//ensure that context also reflects the browser being clicked on
		builderContext.getActionContext().setActiveBrowser(this);
	}
	
	/**
	 * Handle field blur events.
	 */
	private void onBlurEvent(Event event)
	{
		DOMUIEvent ui = (DOMUIEvent)event;
		EventTarget target = ui.getTarget();
		EventTarget related = ui.getRelatedTarget();
		boolean hideMenu = false;
		DElement menu = null;
		
		if (!(target instanceof DElement))
			return;
		
		// Select elements are not handled here.
		if (target instanceof DSelectElement)
		{
			return;
		}

		int index = nextFocusIndex((DElement)target);
		if(index > -1)
		{
			DNode enode = (DNode)focusableNodes.elementAt(index);
			if (enode instanceof DAnchorElement)
			{
				String className = ((DElement)enode).getClassName();
				if (className != null && className.compareTo("errors") == 0)
				{
					// When focus moves onto the error anchor itself, no change is fired. Otherwise
					// a changed value is dispatched through invokeLater, after the blur has
					// completed.
					if (enode != related && (target instanceof DInputElement))
					//Fire Change events if has an Error and node is not related.
					{
						DInputElement itarget = (DInputElement)target;
						String defaultValue = itarget.getDefaultValue();
						String currentValue = itarget.getValue();
						// Changed from default: dispatch a change event later.
						if (currentValue == null || !currentValue.equals(defaultValue))
						{
							ChangeDispatcher interceptedClose = new ChangeDispatcher(itarget);
							SwingUtilities.invokeLater(interceptedClose);
						}
					}
				}
			}
		}
		
		// An element without a class only gets the deferred change. An element with a class goes
		// on to the pulldown handling instead.
		String className = ((DElement)target).getClassName();
		if (className == null)
		{
			// Save changes made to the control. Do this after focus moves to the navigation target.
			if (target instanceof DInputElement)
			{
				DInputElement itarget = (DInputElement)target;
				String defaultValue = itarget.getDefaultValue();
				String currentValue = itarget.getValue();
				// Changed from default: dispatch a change event later.
				if (currentValue == null || !currentValue.equals(defaultValue))
				{
					ChangeDispatcher interceptedClose = new ChangeDispatcher(itarget);
					SwingUtilities.invokeLater(interceptedClose);
				}
			}
			return;
		}
		DNode node = null;
		// Trigger and dropdown-button elements take the next focusable entry as the menu anchor.
		// Other "lightSelect-" elements are their own node, and any other class ends the handling.
		if (!className.equalsIgnoreCase("lightSelect-trigger") 
					&& !className.equalsIgnoreCase("lightSelect-dropdownbutton"))
			if (className.startsWith("lightSelect-"))
				node = (DNode)target;
			else
				return;
		else
		{
			index = nextFocusIndex((DElement)target);
			if(index > -1)
			{
				node = (DNode)focusableNodes.elementAt(index);
			}
		}
		
		// Decide whether the pulldown menu of an anchor must be hidden.
		if (node instanceof DAnchorElement)
		{
			menu = findPulldownMenu(node);
			if (related instanceof DAnchorElement)
			{
				if (menu != null)
				{
					DElement relatedMenu = findPulldownMenu((DNode)related);
					if (relatedMenu != null)
					{
						if (menu != relatedMenu)
							hideMenu = true;
					}
					else
						hideMenu = true;
				}
			}
			else if (menu != null)
				hideMenu = true;
				
		}

		if (hideMenu)
		{
			// Find a component we can use to hide the popup menu using hide().
			JComponent componentToHide = getContentComponent();
			
			if (componentToHide != null)
			{
				Component c = componentToHide.getParent();
				while (c != null)
				{
					if (c instanceof JWindow)
						c.hide();
					c = c.getParent();
				}
			}
			else
			{	
				// Hide the menu box by setting its visibility to hidden.
				DElement emenu = menu;
				if (emenu != null && isElementVisible(emenu))
				{		
					// Hide the pulldown menu.
					setElementVisibility(emenu, false);
					// Selects, textareas and inputs outside the menu whose boxes touch it are made
					// visible again.
					setOtherElementsVisibility(emenu, true);
				}
			}
		}
	}

	private NdDevResourceEditor findResourceEditor()
	{
		NdDevResourceEditor editor = null;
		Container parent = getParent();
		// The walk continues to the top, so the outermost NdDevResourceEditor ancestor is
		// returned.
		while (parent!=null)
		{
			if(parent instanceof NdDevResourceEditor)
			{
				editor = (NdDevResourceEditor)parent;
			}
			parent = parent.getParent();
		}
		return editor;
	}
	
	private void refocusEditor()
	{
		NdDevResourceEditor editor = findResourceEditor();
		if(editor!=null)
		{
			// Focus is taken only while that editor is the tree model's active editor.
			if(getContext().getTreeModel().getActiveEditor()==editor)
			{
				builderContext.getActionContext().setActiveBrowser(this);
				NdIceWebBrowserPane.this.requestFocus();
			}
		}
	}
	
    /**
	 * Handle focus events.
	 */
	private void onFocusEvent(Event event)
	{
        DOMUIEvent ui = (DOMUIEvent)event;
		EventTarget target = ui.getTarget();
		if (target instanceof DNode)
		{
            DNode node = (DNode)target;
            
            // Set the current index.
            int len = focusableNodes.size();
            // The search compares by identity. A focused node that is not in the list leaves
            // focusIndex unchanged and does not refocus the editor.
            for (int j = 0; j < len; j++)
            {
                DNode check = (DNode)(focusableNodes.elementAt(j));
                if (check == node)
                {
                    focusIndex = j;
                    refocusEditor();
                    return;
                }
            }
        }
	}

	/**
	 * Handle key press events.
	 */
	private void onKeyPressEvent(Event event)
	{
		switch (((DOMUIEvent)event).getKeyCode())
		{
			case KeyEvent.VK_TAB:
				onTabKey(event);
				break;
			case KeyEvent.VK_ENTER:
				onEnterKey(event);
				break;
			default:	
				break;
		}
	}

	/**
	 * Commits the value of an input element when the
	 * Enter key is pressed.
	 */
	private void onEnterKey(Event event)
	{
		EventTarget target = ((DOMUIEvent)event).getTarget();
        
		if (target instanceof DInputElement)
 		{
            ((DInputElement)target).dispatchChange();
        }
	}
	
	/**
	 * Handle tab key events.
	 */
	private void onTabKey(Event event)
	{
		DOMUIEvent ui = (DOMUIEvent)event;
		EventTarget target = ui.getTarget();
		DElement dropdown = null;
		DElement relatedMenu = null;
		
		// Remember the pulldown menu that contains an anchor target.
        if (target instanceof DAnchorElement)
        {
            dropdown = findPulldownMenu((DNode)target);
        }
        else if(target instanceof DSelectElement)
        {
			DSelectElement select = (DSelectElement)target;
			Pilot pilot = rendererStorm.findViewportByName(getViewportName()).getPilot();
			if (pilot instanceof ThePilot)
			{
				// Closes the combo list of the select so it is not left open when focus moves on.
				JComponent comp = (JComponent)((ThePilot)pilot).getView().getNodePainter(select);
				if(comp instanceof JComboBox)
				{
					JComboBox combo = (JComboBox)comp;
					combo.hidePopup();
				}
			}
        }
        
		DNode newtarget = null;
		DElement eltarget = (DElement)target;
		
		// Find a target node for the focus.
		int index=0;
		// Shift+Tab walks backwards through focusableNodes.
		boolean isBackward = ui.getShiftKey();
		// The loop runs at most twice, because once the open menu is hidden
		// isElementVisible(dropdown) is false and the second pass breaks. Repeating the search
		// matters: isVisibleAt treats anchors in a hidden menu as invisible, so the second pass
		// skips the menu's own anchors.
		while (true)
		{
			// Get the neighbouring focusable node.
			if( isBackward )
			{
				index = previousFocusIndex(eltarget);
			}
			else
			{
				index = nextFocusIndex(eltarget);
			}
			
			// With no neighbour outside a menu, focus goes to the document pane itself. Inside a
			// menu, the menu is hidden and the loop repeats; if there is still no neighbour,
			// focusNode receives null and does nothing.
			if(index == -1)
			{
				// Give the focus to the document if we're out of the menu.
				if(dropdown == null)
                {   
                    rendererStorm.findViewportByName(getViewportName()).getPilot().getDocPane().reqFocus();
                    return;
                }
                else
                {
                    newtarget = null;
                    relatedMenu = null;
                }
			}
			else
			{
				newtarget = (DNode)focusableNodes.elementAt(index);
				if (newtarget instanceof DAnchorElement)
					relatedMenu = findPulldownMenu(newtarget);
			}

			// Hide the current menu if the new target is outside of it.
			boolean hideMenu = false;
			if (dropdown != null && isElementVisible(dropdown))
			{
				if (relatedMenu == null)
					hideMenu = true;
				else if (dropdown != relatedMenu)
					hideMenu = true;
			}
		
			// Hide the current menu and move on.
			if (hideMenu)
			{
				setElementVisibility(dropdown, false);
				setOtherElementsVisibility(dropdown, true);
				continue;
			}
			
			// Otherwise move the focus into the target and stop.
            break;
		}
		
		// focusNode ignores null and any node that is not an anchor, input, select or textarea.
		focusNode(newtarget);
	}

    void focusNode(DNode node)
    {
		// Move the focus to the node.
		if(node instanceof DAnchorElement)
        {
            ((DAnchorElement)node).focus();
        }
		else if(node instanceof DInputElement)
        {
            ((DInputElement)node).focus();
        }
		else if(node instanceof DSelectElement)
        {
            ((DSelectElement)node).focus();
        }
		else if(node instanceof DTextAreaElement)
        {
            ((DTextAreaElement)node).focus();
        }
    }
    
	/**
	 * Handle arrow keyup events.
	 */
	private void onKeyUpEvent(Event event)
	{
		// Only select elements are handled.
		DOMUIEvent ui = (DOMUIEvent)event;
		if (!(ui.getTarget() instanceof DSelectElement))
			return;
			
		switch (ui.getKeyCode())
		{
			case KeyEvent.VK_UP:
				moveSelectionUp(event);
				break;
			case KeyEvent.VK_DOWN:
				moveSelectionDown(event);
				break;
			default:	
				break;
		}
	}

	/**
	 * Handle arrow keydown events.
	 */
	private void onKeyDownEvent(Event event)
	{
		// Only select elements are handled.
		DOMUIEvent ui = (DOMUIEvent)event;
		if (!(ui.getTarget() instanceof DSelectElement))
			return;
		
		// Consume the arrow keys.
		switch (ui.getKeyCode())
		{
			case KeyEvent.VK_UP:
				((KeyEvent)event).consume();
				break;
			case KeyEvent.VK_DOWN:
				((KeyEvent)event).consume();
				break;
			default:	
				break;
		}
	}
	
	/**
	 * Move up in pulldown menu selection.
	 */
	private void moveSelectionUp(Event event)
	{
		// Move the selection and make it visible.
		EventTarget target = ((DOMUIEvent)event).getTarget();
		if (target instanceof DSelectElement)
		{
			DSelectElement se = (DSelectElement)target;
			int index = se.getSelectedIndex();
			// No selection (-1) is treated as index 0, and the index never goes below 0.
			if (index < 0) index = 0;
			if (index > 0) index--;
			se.setSelectedIndexByUser(index);
			refreshSelectPainter(se);
			((KeyEvent)event).consume();
		}
	}

	/**
	 * Move down in pulldown menu selection.
	 */
	private void moveSelectionDown(Event event)
	{
		// Move the selection and make it visible.
		EventTarget target = ((DOMUIEvent)event).getTarget();
		if (target instanceof DSelectElement)
		{
			DSelectElement se = (DSelectElement)target;
			int index = se.getSelectedIndex();
			if (index < 0) index = 0;
			// The selection stops at the last option: with 3 options and index 2 selected, Down
			// keeps 2.
			if (index < se.getOptions().getLength() - 1) index++;
			se.setSelectedIndexByUser(index);
			refreshSelectPainter(se);
			((KeyEvent)event).consume();
		}
	}
	
	private void refreshSelectPainter(DSelectElement se)
	{
		Pilot pilot = rendererStorm.findViewportByName(getViewportName()).getPilot();
		if (pilot instanceof ThePilot)
		{
			TheView view = ((ThePilot)pilot).getView();
			JComponent comp = (JComponent)view.getNodePainter(se);
			if (comp instanceof JComboBox)
			{
				comp.revalidate();
				comp.repaint();
			}
		}
	}

	private boolean isElementVisible(DElement element)
	{
		CSSStyleDeclaration style = element.getStyle();
		String value = style.getPropertyValue("visibility");
		// Only an explicit "visible" counts; a missing or any other value means not visible.
		// isVisibleAt uses the opposite default and treats only "hidden" as invisible.
		if (value != null)
			return (value.compareTo("visible") == 0);
		else
			return false;
	}

	/**
	 * Specifies whether the element at the specified tab index
	 * supports keyboard focus.
	 */
	private boolean isFocusableAt(int index)
	{
		if (index < 0 || index >= focusableNodes.size())
			return false;
		DNode node =  (DNode)focusableNodes.elementAt(index);
		
		if (node instanceof DElement)
			return isFocusableElement((DElement)node);
		else
			return false;
	}
	
	/**
	 * Specifies whether the element at the specified tab index
	 * currently has the disabled attribute set.
	 */
	private boolean isDisabledAt(int index)
	{
		// Default is disabled.
		if (index < 0 || index >= focusableNodes.size())
			return true;
		
		// Get the disabled attribute of the node at the index.
		DNode node =  (DNode)focusableNodes.elementAt(index);
		// Only the presence of the attribute is tested, not its value.
		if (node instanceof DElement)
    		if (((DElement)node).getAttribute("disabled") != null)
    			return true;
    	return false;
	}

	/**
	 * Specifies whether the element at the specified tab index
	 * currently has its style visibility set to hidden.
	 */
	private boolean isVisibleAt(int index)
	{
		// Default is not visible.
		if (index < 0 || index >= focusableNodes.size())
			return false;
		
		// Get the style visibility of the node at the index.
		DNode node =  (DNode)focusableNodes.elementAt(index);
		if (!(node instanceof DElement))
			return false;

		// Default is visible.
		boolean visible = true;
		
		// Check if the target itself is hidden.
		CSSStyleDeclaration style = ((DElement)node).getStyle();
		String value = style.getPropertyValue("visibility");
		if (value != null && value.compareTo("hidden") == 0)
			visible = false;

		// Check the pulldown if this is a dropdown menu target.
		if (visible && node instanceof DAnchorElement)
		{
			DElement dropdown = findPulldownMenu(node);
			if (dropdown != null)
			{
    			style = dropdown.getStyle();
    			value = style.getPropertyValue("visibility");
    			if (value != null && value.compareTo("hidden") == 0)
    				visible = false;

				// Make sure the style doesn't specify disabled (!)
				if (style.getPropertyValue("disabled") != null)
					visible = false;
			}
		}
		
		return visible;
	}

	/**
	 * Returns the enclosing "lightSelect-pulldownMenu" element of the node,
	 * or null if there is none.
	 */
	private DElement findPulldownMenu(DNode node)
	{
		DNode eparent = node.getParentDNode();
		while (eparent != null)
		{
			// Only the first ancestor with name id 26 or 73 is tested. If its class is not
			// "lightSelect-pulldownMenu" the search ends with null, even when a matching element
			// lies further up. Name ids 0 and 32 also end the search with null, and the class
			// comparison ignores case.
			int parentID = eparent.getNameId();
			if (parentID == 0 || parentID == 32)
			{
				eparent = null;
				break;
			}
			else if (parentID == 26 || parentID == 73)
			{
				String menuClass = ((DElement)eparent).getClassName();
				if (menuClass != null && menuClass.equalsIgnoreCase("lightSelect-pulldownMenu"))
				{
					break;
				}
				else
					eparent = null;
				break;
			}
			else
				eparent = eparent.getParentDNode();
		}
		return (DElement)eparent;
	}

	/**
	 * The menu and its descendants are never changed; only form controls outside it whose bounds
	 * touch it are.
	 */
	private void setOtherElementsVisibility(DElement menu, boolean visible)
	{
		// Get the document.
		Document doc	= menu.getOwnerDocument();
		NodeList nodes;
		DElement element;

        // Change the visibility of all selects outside the menu
        // whose bounds touch the menu.
        nodes = doc.getElementsByTagName("SELECT");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            element = (DElement)nodes.item(i);
            
            // Skip nodes inside the menu or away from its bounds.
            if (isWithin(element, menu) || isOutsideBounds(element, menu))
                continue;
		        
            setElementVisibility(element, visible);
		}
		
        // Change the visibility of all textareas outside the menu
        // whose bounds touch the menu.
        nodes = doc.getElementsByTagName("TEXTAREA");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            element = (DElement)nodes.item(i);
            
            // Skip nodes inside the menu or away from its bounds.
            if (isWithin(element, menu) || isOutsideBounds(element, menu))
                continue;
		        
            setElementVisibility(element, visible);
		}
		
        // Change the visibility of all inputs outside the menu
        // whose bounds touch the menu.
        nodes = doc.getElementsByTagName("INPUT");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            element = (DElement)nodes.item(i);
            
            // Skip nodes inside the menu or away from its bounds.
            if (isWithin(element, menu) || isOutsideBounds(element, menu))
                continue;
		        
            setElementVisibility(element, visible);
		}
	}
	
	private void setElementVisibility(Node node, boolean visible)
	{
		if (!(node instanceof DElement))
			return;
		DElement element = (DElement)node;
		CSSStyleDeclaration style = element.getStyle();
        // Reusing the current priority keeps an "important" declaration important after the
        // change.
        String priority = style.getPropertyPriority("visibility");
        String value = (visible) ? "visible" : "hidden";
        try 
        { 
			// A DOMException, for example from a read-only declaration, leaves the visibility as
			// it was.
			style.setProperty("visibility", value, priority); 
		}
		catch (DOMException e)
        { 
        }
	}
	
	/**
	 * Returns true if the offset bounds of the element
	 * don't touch the offset bounds of the menu.
	 */
	private boolean isOutsideBounds(DElement element, DElement menu)
	{
		TheView view = getView2();
		if (view != null)
		{
        	// Get the positions of the element and menu.
			Point elementPoint = getAbsolutePosition(element);
			DynEnv env			= DynEnv.getScriptlessEnv();
			Integer width 			= (Integer)element.getDynamicValue("offsetWidth", env);
			Integer height 			= (Integer)element.getDynamicValue("offsetHeight", env);
			int ex1 = elementPoint.x;
			int ex2 = width.intValue() + ex1;
			int ey1 =  elementPoint.y;
			int ey2 =  height.intValue() + ey1;
			
			Point menuPoint = getAbsolutePosition(menu);
			width 			= (Integer)menu.getDynamicValue("offsetWidth", env);
			height 			= (Integer)menu.getDynamicValue("offsetHeight", env);
			int mx1 = menuPoint.x;
			int mx2 = width.intValue()    + mx1;
			int my1 = menuPoint.y;
			int my2 =  height.intValue()  + my1;
			
			// Return true if the bounds don't touch.
			if (mx1 > ex2 || mx2 < ex1 || my1 > ey2 || my2 < ey1)
				return true;
		}
		return false;
	}

	/**
	 * Returns the offset position of the element added up
	 * over its chain of offset parents.
	 */
	private Point getAbsolutePosition(DElement element)
	{
		DynEnv env				= DynEnv.getScriptlessEnv();
		Integer xint 			= (Integer)element.getDynamicValue("offsetLeft", env);
		Integer yint 			= (Integer)element.getDynamicValue("offsetTop", env);
		DElement parent 		= (DElement)element.getDynamicValue("offsetParent", env);
		Point point = new Point(xint.intValue(), yint.intValue());
		
		// The offsets add up along the offsetParent chain. An element at offsetLeft 10 inside an
		// offset parent at offsetLeft 40 with no further parent ends at x 50.
		if (parent != null)
		{	
			Point parentPoint = getAbsolutePosition(parent);
			point.x += parentPoint.x;
			point.y += parentPoint.y;
		}
		
		return point;
	}

	/**
	 * Returns true if targetNode is containerNode or one of
	 * its descendants.
	 */
	private boolean isWithin(DNode targetNode, DNode containerNode)
	{
		if (targetNode == containerNode)
			return true;
		
		DNode eparent = targetNode.getParentDNode();
		while (eparent != null)
		{
			if (eparent == containerNode)
				return true;
			else
				eparent = eparent.getParentDNode();
		}
		return false;
	}	

	private TheView getView2()
	{
		TheView view = null;
		Pilot pilot = rendererStorm.findViewportByName(getViewportName()).getPilot();
		if (pilot instanceof ThePilot)
		{
			view = ((ThePilot)pilot).getView();
		}
		return view;
	}

	/**
	 * Empties focusableNodes and prepares it to receive
	 * the elements of a new document.
	 */
	void clearFocusables()
	{
		// focusIndex is not reset here, so after a re-render findNextFocusable picks the entry at
		// the same position in the rebuilt list.
		focusableNodes.removeAllElements();
		tabInsertPos = 0;
		sortedCount = 0;
	}

	/**
	 * Recursively iterates through element, adding all focusable descendants
	 * to focusableNodes. Elements that do not support keyboard focus
	 * are not added. 
	 */
	void collectFocusables(DElement element)
	{
		// The walk is depth first with each element before its descendants, so entries with equal
		// tab indexes end up in document order. Elements that are not focusable are still
		// descended into.
		DNode child = (DNode)element.getFirstChild();
		while (child != null)
		{
			if (child instanceof DElement)
			{
				if (isFocusableElement((DElement)child))
					addFocusable((DElement)child);
				collectFocusables((DElement)child);
			}
			child = (DNode)child.getNextSibling();
		}
	}
	
	/**
	 * Insert a focusable element into the focusableNodes list.
	 * Nodes that have no valid tabindex attribute are appended
	 * at the end of the list. Nodes with a tabindex of 0 are
	 * collected at the beginning of the list in the order in
	 * which they are added. Nodes with other tab indexes follow
	 * them, sorted in tab index order.
	 * <p>	
	 * Dynamic changes to the tab index of a node after adding 
	 * it to the list are not detected.
	 */
	private void addFocusable(DElement element) 
	{
		// The list keeps three ranges. Indexes below tabInsertPos hold tabindex 0 in document
		// order. Indexes from tabInsertPos up to sortedCount hold the other parsed values in
		// ascending order. The rest hold elements without a usable tabindex, and an explicit
		// tabindex of -1 lands there too, like a missing one.
		int tabIndex = getTabIndex(element);
		if (tabIndex == -1)
		{
			// Append the element to the end of the list.
			focusableNodes.addElement(element);
		}
		else if (tabIndex == 0)
		{
			// Insert the element at the tab order insert position.
			focusableNodes.insertElementAt(element, tabInsertPos);
				
			// Increment both counts. These elements are sorted.
			tabInsertPos++;
			sortedCount++;
		}
		else
		{
			// Insert in tab index order, starting at the insert position.
			int insertPos = tabInsertPos;
			// Worked example of the order: adding A (tabindex 0), B (3), C (no tabindex) and D (2)
			// gives [A, D, B, C]. D stops in front of B because 3 > 2, and C stays behind every
			// sorted entry.
			while (insertPos < sortedCount)
			{
				DElement check = (DElement)focusableNodes.elementAt(insertPos);
				// Equal tab indexes do not stop the scan, so among them the element added first
				// stays first.
				if (getTabIndex(check) > tabIndex)
					break;
				else
					insertPos++;
			}
			
			// Insert behind the nodes with the same or a lower index.
			focusableNodes.insertElementAt(element, insertPos);
			
			// Increment the number of sorted elements.
			sortedCount++;
		}
	}

	/**
	 * Returns the tab index of the specified element, or
	 * -1 if there is none.
	 * <p>
	 * This method determines the tab index of a node 
	 * by checking the tabindex attribute. If the value of 
	 * the attribute is not valid, it returns -1.
	 */
	private int getTabIndex(DElement element)
	{
		try
		{
			// Surrounding whitespace is trimmed, so " 3 " yields 3. Text that is not an integer
			// yields -1, the same as a missing attribute.
			String attr = element.getAttribute("tabindex");
			if (attr == null)
				return -1;
			else
				return Integer.valueOf(attr.trim()).intValue();
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Returns true for elements whose tag and attributes,
	 * checked by ICE name ids, allow keyboard focus.
	 */
	private boolean isFocusableElement(DElement node)
	{
		if (node.getNameId() == 47)
		{
			String attr = node.getAttribute(111);
			// The comparison ignores case, and a missing attribute leaves the element focusable.
			if (attr == null || !attr.equalsIgnoreCase("hidden"))
				return true;
		}
		else if (node.getNameId() == 1)
		{
			if (node.getAttribute(46) != null)
				return true;
		}
		else if (node.getNameId() == 15
					|| node.getNameId() == 82
					|| node.getNameId() == 71)
			return true;
		
		return false;
	}
    
    /**
	 * Return the index of the next focusable node after the specified
	 * node, or -1 if there is none.
	 */
	private int nextFocusIndex(DElement selectedNode)
	{
		int len = focusableNodes.size();
		if (len == 0)
			return -1;
		
		// Return -1 if this is the last element.
		if (selectedNode == (DElement)focusableNodes.lastElement())
			return -1;
		
		// Find out where we are now.
		int i = 0;
		for ( ; i < len; i++)
		{
			DElement eCheck = (DElement)focusableNodes.elementAt(i);
			if (eCheck == selectedNode)
				break;
		}
		
		// Not in the list: start at the top.
		if (i == len)
			i = 0;
		else	// Point to next in the list.
			i++;
			
		// Skip targets that can't take the focus.
		boolean skip = true;
		while (skip)
		{
			// Ran past the end of the list.
			if (i == focusableNodes.size())
				return -1;
			
			// Example: for [a, b (disabled), c] the next index after a is 2.
			if (isDisabledAt(i) || !isVisibleAt(i) || !isFocusableAt(i))
				i++;
			else
				skip = false;
		}
		
        return i;
	}

	/**
	 * Gets the index of the focusable node before the 
	 * specified node in the focusableNodes list, or -1
	 * if there is none.
	 */
	private int previousFocusIndex(DElement selectedNode)
	{
		int len = focusableNodes.size();
		if (len == 0)
			return -1;
		
		// Return last index if this is the first element.
		if (selectedNode == (DElement)focusableNodes.firstElement())
			return focusableNodes.indexOf(focusableNodes.lastElement());
		
		// Find out where we are now.
		int i = 0;
		for ( ; i < len; i++)
		{
			DElement eCheck = (DElement)focusableNodes.elementAt(i);
			if (eCheck == selectedNode)
				break;
		}
		
		// Not in the list or at the top: start at the top.
		if (i == len || i == 0)
			i = 0;
		else	// Point to previous in the list.
			i--;
			
		// Skip targets that can't take the focus.
		boolean skip = true;
		while (skip)
		{
			// Ran past the start of the list.
			if (i < 0)
				return -1;
			
			if (isDisabledAt(i) || !isVisibleAt(i) || !isFocusableAt(i))
				i--;
			else
				skip = false;
		}
		
        return i;
	}

	/**
	 * Indicates whether the most recent content loading was stopped.
	 */
	boolean isContentStopped()
	{
		return contentStopped;
	}

	/**
	 * Sets whether the content loading was stopped.
	 * @param contentStopped
	 */
	void setContentStopped(boolean contentStopped)
	{
		this.contentStopped = contentStopped;
	}

	/**
	 * A Storm that renders all content fully.
	 */
	class BrowserStorm  extends StormBase
	{

        /**
		 * Loads the requested location into the indicated viewport.
		 *
		 * @param id a location, resolved against the viewport's base URL
		 * @param pilotScriptName passed on to the ContentLoader
		 */
		public void renderContent(String id, String pilotScriptName, Viewport viewport)
		{
			// Resolve the location against the viewport's base URL.
			String resolved	= getUrlMaster().resolve(viewport.getBaseUrl(), id);
			// When a scripter handles the resolved location, the location is evaluated as code and
			// no content is loaded.
			Scripter scripter = getScripterForCodeLocation(resolved);
		
			if (scripter != null)
			{
				scripter.evalCodeLocation(viewport, resolved);
			}
			else 
			{
				ContentLoader loader = new ContentLoader(resolved, pilotScriptName);
				// The referer is the viewport's base URL, the same URL the location was resolved
				// against.
				loader.setReferer(viewport.getBaseUrl());

				renderViewportContentFully(loader, viewport);
			}
		}
		
		/**
		 * Renders the viewport content fully.
		 */
		public void renderViewportContent(ContentLoader loader, Viewport viewport)
		{
			// Every rendering entry point overridden in this Storm ends in
			// renderViewportContentFully.
			renderViewportContentFully(loader, viewport);
		}
        
        /**
		 * Renders the viewport content fully.
		 */
		public void renderViewport(ContentLoader loader, Viewport viewport)
		{
			renderViewportContentFully(loader, viewport);
		}
	}
	
	/**
	 * Listens to viewport property changes: registers the pane for DOM
	 * events when a pilot has loaded, and resizes the rendering component
	 * and rebuilds the focus order when content has been rendered.
	 */
	private static class ViewportChangeListener  implements PropertyChangeListener
	{
		/**
		 * The pane that owns this ViewportChangeListener.
		 */
		private NdIceWebBrowserPane pane;
		
		/**
		 * The component whose size was last changed;
		 * it is revalidated later.
		 */
		private JComponent revalidateTarget;

		/**
		 * The container that is validated after a size change.
		 */
		private Container validateContainer;
		
		/**
		 * A scrollpane, if any, which contains the current renderer/content component.
		 */
		private ScrollPane scrollPane;
		
		/**
		 * Saves the current scroll position so it can be restored after the
		 * container validate() operation.
		 */
		private Point scrollPosition;
		
		/**
		 * Is true while the validateContainer is going
		 * through a validate() call.
		 */
		private boolean inValidate = false;
			
		private long lastChangeTime;
		
		public ViewportChangeListener(NdIceWebBrowserPane pane)
		{
			this.pane = pane;
		}
		
		public void clearReferences()
		{
			this.validateContainer = null;
			this.revalidateTarget = null;
			this.pane = null;
			this.scrollPane = null;
			this.scrollPosition = null;
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent pce)
		{
			// Get the common objects from this notification.
			Viewport source = (Viewport)pce.getSource();
			String attr = pce.getPropertyName();
			Object value = pce.getNewValue();
			
			// Ignore status line changes.
			if ("statusLine".equals(attr))
			{
				return;
			}
			else if ("pilotLoading".equals(attr))
			{
				// The pilot has finished loading: listen to its DOM events.
				if ("end".equals(value))
				{
					Pilot pilot = source.getPilot();
					if (pilot instanceof ThePilot)
					{
						((ThePilot)pilot).addPersistentDOMEventListener("change",  pane, true);
						((ThePilot)pilot).addPersistentDOMEventListener("blur",  pane, true);
						((ThePilot)pilot).addPersistentDOMEventListener("keypress",  pane, true);
						((ThePilot)pilot).addPersistentDOMEventListener("keyup",  pane, true);
						((ThePilot)pilot).addPersistentDOMEventListener("keydown",  pane, true);
						((ThePilot)pilot).addPersistentDOMEventListener("click",  pane, true);
						((ThePilot)pilot).addPersistentDOMEventListener("focus",  pane, true);
					}
				}
			}
			else if ("contentRendering".equals(attr))
			{
				// The main viewport renders into the pane, others into the popup content.
				JComponent componentToRefresh;
				// The pane's main viewport is told apart by its id. Every other viewport is taken
				// to render into the popup content component.
				if (source.getId().equals(pane.getViewportName()))
				{
					componentToRefresh = pane;
				}
				else
				{
					componentToRefresh = pane.getContentComponent();
				}
				
				// Check if content was rendered or canceled.
				if ("end".equals(value)
					|| "finished".equals(value))
				{
					Pilot pilot = source.getPilot();
					if (pilot instanceof ThePilot)
					{
						TheView view = ((ThePilot)pilot).getView();
						DDocument document = (DDocument)source.getDocumentObject();
						NodeList nl = document.getElementsByTagName("*");
						int tagDepth = nl.getLength();
						for( int i = 0; i < tagDepth; i++ )
						{
							DElement e = (DElement)nl.item(i);
							if (e instanceof DSelectElement)
							{
								JComponent painter = (JComponent)view.getNodePainter(e);
								if(painter instanceof JComboBox)
								{
									JComboBox combo = (JComboBox)painter;
									// A heavyweight popup is a separate window, so the combo list
									// is not clipped by the window holding the form.
									combo.setLightWeightPopupEnabled(false);
									combo.addItemListener(
										new ItemListener()
										{
											// s holds the DOM select because the method parameter
											// e shadows the loop variable.
											DElement s = e;
											@Override
											public void itemStateChanged(ItemEvent e)
											{
												// A selection change fires DESELECTED and then
												// SELECTED; only SELECTED is forwarded to the DOM
												// select.
												if(e.getStateChange()==ItemEvent.SELECTED)
												{
													Object src = e.getSource();
													if(src instanceof JComboBox)
													{
														int index = ((JComboBox)src).getSelectedIndex();
														if(s instanceof DSelectElement)
														{
															((DSelectElement)s).setSelectedIndexByUser(index);
														}
													}
												}
											}
										}
									);
								}
							} else if(e instanceof DInputElement || e instanceof DTextAreaElement)
							{
								JComponent painter = (JComponent)view.getNodePainter(e);
								if (painter != null)
								{
									NdUtil.setComponentOrientation(painter);
								}
							}
						}
						
						DocPane docPane = pilot.getDocPane();
						Dimension size = componentToRefresh.getSize();
						
						boolean isPopupContent = (componentToRefresh == pane.getContentComponent());
						boolean inTable = false;
						boolean inScrollContainer = false;
						if (!isPopupContent)
						{
							Container parent = componentToRefresh.getParent();
							while (parent != null)
							{
								if (parent instanceof NdDevEditorFieldGroupsPanel
									|| parent instanceof JTable)
								{
									inTable = true;
									break;
								}
								else
								{
									parent = parent.getParent();
									continue;
								}
							}
							parent = componentToRefresh.getParent();
							while (parent != null)
							{
								if (parent instanceof ScrollContainer)
								{
									inScrollContainer = true;
									break;
								}
								else
								{
									parent = parent.getParent();
									continue;
								}
							}
						}
						
						// There are three size rules. Popup content, and components inside an
						// NdDevEditorFieldGroupsPanel or JTable, take the document pane's document
						// size. Others outside a ScrollContainer take the body's bottom edge and
						// the view width. Others inside one take the view's current size.
						if (!isPopupContent && !inTable)
						{
							if (!inScrollContainer)
							{
							    // Use the bounding box of the body.
								Rectangle bounds = new Rectangle();
								TheView myview = ((ThePilot)pilot).getView();
								myview.findBoundingBox(((ThePilot)pilot).getDDocument().getDBody(), bounds);
								// Example: a body box at y 8 with height 300 gives a height of
								// 308.
								size.height = bounds.y + bounds.height;
								size.width = myview.getWidth();
							}
							else
							{
								// Use the actual height and width
								size.height = view.getHeight();
								size.width = view.getWidth();
							}
						}
						else
						{
							size.height = docPane.getDocHeight();
							size.width = docPane.getDocWidth();
						}
						// Check and set the size.
						if (size.height != 0)
						{
							// Resize the popup window.
							if (isPopupContent)
							{
								// The nearest NdIcePopupWindow is laid out with the new size on
								// every render, even when the size has not changed.
								Container c = componentToRefresh.getParent();
								while (c != null)
								{
									if (c instanceof NdIcePopupWindow)
									{
										((NdIcePopupWindow)c).layoutPopup(size);
										break;
									}
									c = c.getParent();
								}
							}

							// Apply the new size if it changed.
							if (!componentToRefresh.getPreferredSize().equals(size))
							{
								// Refresh the component.
								componentToRefresh.setSize(size);
								componentToRefresh.setPreferredSize(size);
							
								revalidateTarget = componentToRefresh;
								final boolean fPopupContent = isPopupContent;
								
								if (!fPopupContent)
								{
								  	Runnable calcInvalid = new Runnable()
								  	{
									  	@Override
									  	public void run()
										{	  	
											// revalidateTarget is read when the task runs, so when
											// several renders queue tasks, each one uses the
											// latest target.
											if (revalidateTarget!=null)
											{
												revalidateTarget.revalidate(); //layout its children
												revalidateTarget.doLayout(); //lay the layout out
											}
									  	}
								  	};
								  	SwingUtilities.invokeLater(calcInvalid);
								}								
							
								// Clear the old validate target info.
								validateContainer = null;
								scrollPane = null;
								scrollPosition = null;
								
								// Find the container to validate and the first
								// scroll pane above the component.
								Container parent = componentToRefresh.getParent();
								// The walk stops at an NdDevEditorFieldGroupsPanel. Every matching
								// container is invalidated, and the last one found, the highest,
								// becomes validateContainer. scrollPane is the nearest ScrollPane.
								while (parent != null && !(parent instanceof NdDevEditorFieldGroupsPanel))
								{
									if ((componentToRefresh == pane && (parent instanceof NdDevResourceEditor))
										|| (parent instanceof NdIcePopupWindow))
									{
										validateContainer = parent;
										validateContainer.invalidate();
									}
   							
									// Save the position of the first scroller above the 
									// renderer component (ignoring changes during validate()).
									if (parent instanceof ScrollPane && !inValidate && scrollPane == null)
									{
										scrollPane = (ScrollPane)parent;
										scrollPosition = ((ScrollPane)parent).getScrollPosition();
									}
									
									parent = parent.getParent();
								}
								
								if (validateContainer != null)
								{
								  	Runnable doValidate = new Runnable()
								  	{
									  	@Override
									  	public void run()
									{	  	
											// The fields are read when the task runs, so a later
											// render may have replaced or cleared them in between.
											if (validateContainer != null)
								         	{
												// Set inValidate flag while processing the validate() so
												// the scroll position is not saved during it.
												inValidate = true;
												try
												{
													validateContainer.validate();
												}
												finally
												{
													inValidate = false;
												}

												validateContainer.repaint();
												validateContainer.doLayout();
											}
    							
											// Restore the saved scroll position.
											if (scrollPane != null)
                  	        		{
    							        	if (scrollPosition != null)
    	                               		scrollPane.setScrollPosition(scrollPosition);
    								}
								}
							  	};
							  	SwingUtilities.invokeLater(doValidate);
								}	
							}
						}
						
						//if the viewport being rendered is the main instance page 
						//then rebuild the focus order and focus the current node
						if(componentToRefresh==pane)
						{
							// This runs whenever rendering of the main viewport ends with a
							// ThePilot, whatever the size outcome.
							DElement element = (DElement)document.getDocumentElement();
							pane.clearFocusables();
							pane.collectFocusables(element);
							
							DNode target = pane.findNextFocusable();
							if (target != null)
							{
								pane.focusNode(target);
							}
						}
						
						//END RENDERING HAS FINISHED, RESET THE CURSOR
						resetCursor();
					}
				}
				else if ("error".equals(value))
				{
					// For "error" the loader arrives as the old value, and its exception, if any,
					// is shown through the query manager.
					ContentLoader loader = (ContentLoader)pce.getOldValue();
					if (loader != null && loader.getException() != null)
					{
			        	IOException ex = loader.getException();
			        	pane.getContext().getQueryManager().showException(ex);
					}
					
					//RESET THE CURSOR
					resetCursor();
					
					//LOADING ENDED, SET CONTENT STOPPED
					pane.setContentStopped(true);
				}
				else if ("stop".equals(value))
				{
					//RESET THE CURSOR
					resetCursor();
					
					//A STOP OCCURED, SET CONTENT STOPPED
					pane.setContentStopped(true);
				}
			}
		}
		
		/**
		 * Sets the cursor back to DEFAULT CURSOR
		 */
		private void resetCursor()
		{
			Cursor c = Cursor.getDefaultCursor();
			if (pane.getCursor()!=c)
			{
				pane.setCursor(c);
			}
		}
	}
	
	/**
	 * Handles scripted alerts, confirmations and prompts. 
	 */
	class PaneScripterCallback implements ScripterCallback
	{
		/**
		 * Resolves the prompts it accepts; may be null.
		 */
		private DocumentValueResolver formHandler;
	
		/**
		 * The panel this callback belongs to.
		 */
		private StormBrowserPanel owner;
		
		/**
		 * Initializes the formHandler and owner.
		 *
		 * @param formHandler a DocumentValueResolver
		 * @param owner a StormBrowserPanel that owns this callback
		 */
		public PaneScripterCallback(DocumentValueResolver formHandler,
							   StormBrowserPanel owner)
		{
			this.formHandler = formHandler;
			this.owner = owner;
		}
		
		public void releaseCallbacks()
		{
			formHandler = null;
			owner = null;
		}
		
		/**
		 * Returns the max running time 
		 * for scripts running on the viewport.
		 *
		 * @return the max run time
		 */
		public long getMaxScriptRunningTime()
		{
			return 5000;
		}

		/**
		 * Checks if any running scripts in the viewport should be interrupted.
		 *
		 * @param vp              a viewport which has the script that is running.
		 * @param runningTime          the totalRunningTime.
		 * @return always true
		 */
		public boolean interruptLongRunningScript(Viewport vp, long runningTime)
		{
			// Every script the Storm reports as running too long is interrupted.
			return true;
		}

		/**
		 * Checks if close js function is allowed.
		 *
		 * @param vp              a viewport on which the script is running.
		 * @param windowClose          true if the js close function is allowed.
		 * @return true if window closing is allowed
		 */
		public boolean allowScriptClose(Viewport vp, boolean windowClose)
		{
			// Returns the Storm's own proposal unchanged.
			return windowClose;
		}

		/**
		 * Reports a script error when the "ice.debug.debug" property is "true".
		 *
		 * @param vp              a viewport coming from scripting.
		 * @param warning         true if it is a warning.
		 * @param short_text          a short version of the error text
		 * @param long_text          a long version of the error text
		 * @param sourceName          the source name
		 * @param lineNo         the line number
		 * @param offset       the offset
		 */
		public void reportScriptError(Viewport vp, boolean warning,
									   String short_text, String long_text,
									   int lineNo, String sourceName,
									   int offset)
		{
			if (!"true".equals(System.getProperties().getProperty("ice.debug.debug")))
				return;
			System.err.println((warning ? "Script Warning:" : "Script Error:") + short_text + "[" + long_text + ":" + sourceName + ":" + lineNo + ":" + offset + "]");
		}

		/**
		 * Shows a script alert. The alert "EXCEPTION" shows the
		 * current exception of the session.
		 * @param alert the alert message
		 */
		public void scriptAlert(Viewport vp, String alert)
		{	
			// The alert text "EXCEPTION" acts as a command. It shows the session's current
			// exception instead of a dialog with that text, and shows nothing when there is none.
			if("EXCEPTION".equals(alert))
			{
				Exception exception = (Exception)NdIceWebBrowserPane.this.getEditorParent().getSessionAttribute("com.quarilix.session.currentException");
				if(exception != null)
				{
					NdIceWebBrowserPane.this.builderContext.getQueryManager().showException(exception);
				}
			} else
			{
				NdIceWebBrowserPane.this.builderContext.getDialogs().showResizableWarningDialog(NdIceWebBrowserPane.this.builderContext.getMainFrame(), alert);		
			}
		}
			
		/**
		 * Shows the User a confirmation dialog.
		 *
		 * @param string The text to show in the dialog
		 * @return true if the user clicked OK
		 */
		public boolean scriptConfirm(Viewport vp, String string)
		{
			int result = NdIceWebBrowserPane.this.getContext().getDialogs().showOkCancelDialog(vp.getTopLevelContainer(),new JLabel(string),NdStrings.get("ScriptConfirm"),JOptionPane.CANCEL_OPTION);
			// Any result other than OK_OPTION returns false.
			return (result!=JOptionPane.OK_OPTION ? false : true);
		}
			
		/**
		 * Shows the User a prompt dialog.
		 *
		 * @param msg The text to show in the prompt
		 * @param defaultValue The default value
		 * @return the entered value, or null if the dialog was canceled
		 */
		public String scriptPrompt(Viewport vp, String msg, String defaultValue)
		{
			String result = defaultValue;
			// The checks run in order: the DOM dump, then GOTO or VIEW, then the form handler,
			// then a plain input dialog. The first two return an empty string.
			if ("true".equals(System.getProperties().getProperty("ice.debug.DOM"))
				&& "DOM".equals(msg))
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DomDumper dumper = this.new DomDumper((DDocument)vp.getDocumentObject(), new PrintStream(baos));
				dumper.run();
				result = baos.toString();
				NdIceWebBrowserPane.this.builderContext.getDialogs().showInformationDialog(NdIceWebBrowserPane.this.builderContext.getMainFrame(),result);
				result = "";
			}
			else if (("GOTO".equals(msg) || "VIEW".equals(msg))
						&& !NdIceWebBrowserPane.this.isNavigationDisabled())
			{
				// defaultValue names the resource to open.
				NdIceWebBrowserPane.this.getEditorParent().openResourceEditor(defaultValue);
				result = "";
			}
			else if (this.formHandler != null && this.formHandler.accepts(msg))
			{
				DDocument dd = (DDocument)vp.getDocumentObject();
				result = this.formHandler.resolve(msg, defaultValue, dd);
			}
			else
			{
				// showInputDialog returns null when cancelled, and that null is the prompt result
				// the script receives.
				result = JOptionPane.showInputDialog(vp.getTopLevelContainer(), msg);
			}
			
			return result;
		}	
		
		/**
		 * Prints the current document.
		 *
		 * @param vp The viewport to be printed
		 */
		public void scriptPrint(Viewport vp)
		{
			
		}

		/**
		 * A runnable object to dump the document tree to a stream.
		 */
		class DomDumper implements Runnable
		{
			private DDocument document;
			private PrintStream out;
			
			DomDumper(DDocument doc)
			{
				this(doc, System.err);
			}
			
			DomDumper(DDocument doc, PrintStream output)
			{
				this.document = doc;
				this.out = output;
			}
			
			@Override
			public void run()
			{
				if (this.out != null)
				{
					this.writeLine("");
					this.writeLine("<!--");
					this.writeLine("Document source is " + document.getURL());
					this.writeLine("-->");
					this.writeLine("");
			
					this.dumpElement((DElement)document.getDocumentElement(), 0);
				}
			}
			
			private void dumpElement(DElement element, int depth)
			{
				// Build the white space.
				StringBuffer spaceBuffer = new StringBuffer();
				// The indent is one space per depth level, and text nodes are written one space
				// deeper than their element.
				for (int i = 0; i < depth; i++)
					spaceBuffer.append(" ");
				String space = spaceBuffer.toString();
				
				// Find and format attributes.
				String elementName = element.getNodeName().toUpperCase();
				String attributes = "";
				NamedNodeMap attrMap = element.getAttributes();
				for (int k = 0; k < attrMap.getLength(); k++)
				{
					Attr attr = (Attr)attrMap.item(k);
					attributes = attributes + " " + attr.getName()
								+ "=\"" + attr.getValue() + "\"";
				}
				
				// Format and write the element line.
				this.writeLine(space + "<" + elementName + attributes + ">");   
			
				// Get the children of this node.
				DNode n = (DNode)element.getFirstChild();
				while (n != null)
				{
					if (n instanceof DElement)
						this.dumpElement((DElement)n, depth+1);
					else if (n instanceof DTextNode)
						this.writeLine(space + " " + n);
					n = (DNode)n.getNextSibling();
				}			
			
				// Write the close tag.
				this.writeLine(space + "</" + elementName + ">");
			}
			
			private void writeLine(String line)
			{
				this.out.println(line);
			}
		}
	}

    @Override
    public void setNavigationListener(DocumentValueResolver navigationHandler)
	{
		if(this.scripterCallback!=null)
		{
			// The old callback is released before a new one carrying the handler is created and
			// installed.
			this.scripterCallback.releaseCallbacks();		
			this.scripterCallback = new PaneScripterCallback(navigationHandler, this);
		}
		this.rendererStorm.setScripterCallback(this.scripterCallback);
	}
	
	/**
	 * Creates new TopLevelContainer containers for viewports 
	 * other than the primary viewport, shown in popup windows.
	 */
	private class PopupViewportCallback implements ViewportCallback
	{
		/**
		 * The pane that owns this PopupViewportCallback.
		 */
		private NdIceWebBrowserPane owner;
		
		/**
		 * The Storm passed to init.
		 */
		private StormBase storm;
		
		/**
		 * The popup window that displays the viewport content.
		 */
		private NdIcePopupWindow popupWindow;

		PopupViewportCallback(NdIceWebBrowserPane owner)
		{
			this.owner = owner;
		}
		
		public void init(StormBase storm)
		{
			this.storm = storm;
		}
		
		public void clearReferences()
		{
			this.owner = null;
			this.storm = null;
			this.popupWindow = null;
		}
		
		public Container createTopLevelContainer(Viewport viewport)
		{
			String id = viewport.getId();
			// This is a substring match: any viewport id containing the main name renders into the
			// pane and becomes its viewportName.
			if (id.indexOf(NdIceWebBrowserPane.this.getMainViewportName()) >= 0)
			{
				owner.setViewportName(id);
				return owner;
			}
			else
			{
				// Dump the old popup window and create a new one.
				if (this.popupWindow != null)
					popupWindow.hide();
				
				// popupBounds is the Rectangle recorded by the last click, not a copy, so the x
				// change below also changes it.
				Rectangle bounds = popupBounds;
				// With a left guiparam of 20, a frame at x 100 and the pane's parent at x 5, the
				// popup x below becomes 125.
				Window frame = NdUtil.getFrameOrDialog(NdIceWebBrowserPane.this, false);

				// Recalculate the X value if the viewport has a left guiparam.
				if (viewport.getGuiParams() != null && viewport.getGuiParams().left > 0)
					bounds.x = viewport.getGuiParams().left + frame.getLocation().x + owner.getParent().getLocation().x;
				
				// Create the popup window.
				this.popupWindow = NdIcePopupWindowFactory.create(frame, bounds, NdIceWebBrowserPane.this);
				// Only one popup exists at a time. The previous window was hidden above, and the
				// new panel replaces the pane's content component.
				JPanel contentPanel = new PopupPanel();
				contentPanel.setBackground(NdIcePopupWindow.BACKGROUND_COLOR);

				// Save a reference to the contentPanel as content component.
				owner.setContentComponent(contentPanel);
	
				// Let the popup window set up its border.
				popupWindow.setContentPanel(contentPanel);

				// Show the popup window off screen until the content is finished loading.
				((JWindow)this.popupWindow).setBounds(-1000, -1000, 1, 1);			
				((JWindow)this.popupWindow).show();
				
				return contentPanel;
			}
		}
		
		public void disposeTopLevelContainer(Viewport viewport)
		{
			// The main viewport is never disposed here. Clearing the content component makes blur
			// handling fall back to hiding menus through CSS visibility.
			if (viewport.getId().indexOf(NdIceWebBrowserPane.this.getMainViewportName()) < 0 && popupWindow != null)
			{
				((JWindow)popupWindow).hide();
				owner.setContentComponent(null);
				popupWindow = null;
			}
		}
		
		public void processViewportMessage(Viewport viewport, String key, Object old,Object value)
		{
			//DETECT WHEN THE PILOT HAS FINISHED LOADING
			if (key.equals("pilotLoading"))
			{
				// The "load" listener goes to the pane, whose handleEvent ignores "load" events.
				if (value.equals("end"))
				{
					//ADD ANY EVENT LISTENERS
					if (viewport.getPilot() instanceof ThePilot)
					{
						((ThePilot)viewport.getPilot()).addPersistentDOMEventListener("load",  owner, true);
					}
				}
			}
			
			//IF A DOM MOUSE LISTENER IS DEFINED, CONNECT IT
			if (owner.getDOMMouseListener()!=null)
			{
				// This runs for every viewport message, not only for pilotLoading.
				ThePilot pilot = (ThePilot)viewport.getPilot();
				if (pilot != null)
				{
					pilot.addPersistentDOMEventListener("mouseover",  owner.getDOMMouseListener(), true);
			    	pilot.addPersistentDOMEventListener("mouseout",  owner.getDOMMouseListener(), true);
				}
			}
		}
	}

	/**
	 * Fires a change on the element when run. It is used through invokeLater so the change follows
	 * the focus move that caused the blur.
	 */
	private class ChangeDispatcher implements Runnable
	{
		private final DInputElement element;
		public ChangeDispatcher(DInputElement element)
		{
			this.element = element;	
		}
		
		@Override
		public void run()
		{
			element.dispatchChange();
		}
	} 
	
	private class PopupPanel extends JPanel
	{
      	PopupPanel()
      	{
      		super();
      		// Sets the JVM-wide scrollbars property to false again each time a popup panel is
      		// created.
      		System.getProperties().put("ice.pilots.html4.scrollbars", Boolean.FALSE.toString());
      	}
	};
}
