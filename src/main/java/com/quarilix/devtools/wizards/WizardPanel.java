/*
 * Builds a multi-page wizard: a PageContainer holds the page sequence in the centre, a button row
 * sits at the bottom and an optional list of steps sits on the left. The Back, Next, Finish and
 * Cancel buttons call into the model. Finish merges the working copy of the customized object into
 * the edited object and then notifies property listeners. When tracking is on, an UpdateListener
 * is attached to every component on the pages, and any user input re-runs the button enablement
 * check. Each change in a button's enabled state is sent to state listeners as a bit flag. The
 * showModal and showModeless calls wrap the panel in a WizardDialog and return whether Finish ran.
 */
package com.quarilix.devtools.wizards;

import com.quarilix.devtools.dialogs.DialogHelper;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.dialogs.SizedDialog;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.EditorProvider;
import com.quarilix.ide.NdIdeWizardStateChangedEvent;
import com.quarilix.ide.NdIdeWizardStateChangedEventListener;
import com.quarilix.objects.base.NdEditableObject;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.util.GridBagItem;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RecursiveContainerListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class WizardPanel extends NdBorderPanel implements Customizer
{
	/**
	 * Page sequence and current-page cursor; every navigation method and the button and step
	 * refreshes read it.
	 */
	private PageContainer model;
	private ButtonPanel buttonPanel;

	/**
	 * Created lazily by trackPage; it is null while no page is tracked or after tracking is
	 * switched off.
	 */
	private RecursiveContainerListener componentWatcher;
	private UpdateListener componentListener;
	/**
	 * When true, added pages get input listeners, and button enablement also asks the current
	 * page, passing the working object.
	 */
	private boolean trackComponents;

	/**
	 * When true, Finish is enabled only on the last page; see ButtonPanel.update.
	 */
	private boolean finishOnlyAtEnd;
	private boolean allowCancel;
	/**
	 * Reset by showDialog and set by finish; showDialog returns it, so it tells whether the last
	 * dialog ended through Finish.
	 */
	private boolean finished;

	/**
	 * A non-null result becomes the component name of the panel and of its dialog; this
	 * implementation returns null, so no name is set.
	 */
	protected String getTestName()
	{
		return null;
	}

	static final int MARGIN = 12;

	static final Font defaultFont = NdDevFont.getFonts().getDefaultFont();
	public static final Font boldFont = NdDevFont.getFonts().getBoldFont();

	private static final int MIN_DIALOG_HEIGHT = 150;

	private WizardRules rules;
	private _StepsPanel stepsPanel;
	private String title;
	private boolean stepsClickable = false;
	private boolean stepsShown = false;
	private boolean showStepNumbers = true;
	private boolean showProgress = true;
	private Color bannerColor;
	private Color textColor;
	private Image sideImage;
	/**
	 * Copied into an array under its own lock before dispatch; see fireStateChanged.
	 */
	private Vector stateListeners;
	/**
	 * Non-null only while hosted; setDialog makes the Close button visible exactly when this is
	 * set.
	 */
	private WizardDialog dialog;

	public WizardPanel()
	{
		this(new PageContainer());
	}

	/**
	 * The controller is set on the model before anything else, so the model can call back into
	 * this panel as soon as pages are added. The 24 px vertical gap of the BorderLayout separates
	 * the pages from the buttons, and paint draws a rule inside that gap.
	 */
	public WizardPanel(PageContainer model)
	{
		super(0);

		if (getTestName() != null) { setName(getTestName()); }

		stateListeners = new java.util.Vector();

		model.setController(this);

		setBorderThickness(0);
		setInnerMargin(new Insets(12, 12, 12, 12));
		setFont(defaultFont);
		setLayout(new BorderLayout(12, 24));

		this.model = model;
		add(model, BorderLayout.CENTER);
		add(buttonPanel = new ButtonPanel(this), BorderLayout.SOUTH);
		add(stepsPanel = new _StepsPanel(), BorderLayout.WEST);

		finishOnlyAtEnd = false;
		allowCancel = true;
		componentListener = null;
		componentWatcher = null;
		trackComponents = true;
		finished = false;

		rules = new WizardRules();
	}

	public void nextPage()
	{
		model.next();
	}

	public void previousPage()
	{
		model.previous();
	}

	public void resetPages()
	{
		model.first();
	}

	/**
	 * Delegates to the model's last(), so the cursor moves as the model defines that call.
	 */
	public void refreshPage()
	{
		model.last();
	}

	public void showPage(WizardPage page)
	{
		model.showPage(page);
	}

	/** The wizards' name for addPage: the page joins the sequence (or is replaced by a plugin page). */
	public void setCurrentPage(WizardPage page)
	{
		addPage(page);
	}

	/** The wizards' name for showPage. */
	public void goToPage(WizardPage page)
	{
		showPage(page);
	}

	public int getCurrentPageIndex()
	{
		return model.getCurrentIndex();
	}

	/**
	 * The flag is set before merging and notifying, so a listener that reacts to the property
	 * change already sees the finished state.
	 */
	public void finish()
	{
		finished = true;
		mergeEdits(workingObject,editedObject);
		firePropertyChange("",null,null);
	}

	/**
	 * Only NdEditableObject values are cloned, so edits on the other pages touch a copy. Any other
	 * object is returned as is, which means edits reach the original directly.
	 */
	protected Object copyObject(Object object)
	{
		if (object instanceof NdEditableObject)
			return ((NdEditableObject)object).clone();
		else
			return object;
	}

	/**
	 * Has an effect only when the edited object is an NdEditableObject; for any other type nothing
	 * is merged, because the working object is that same instance anyway.
	 */
	protected void mergeEdits(Object working, Object edited)
	{
		if (edited instanceof NdEditableObject)
		{
			NdEditableObject _object = (NdEditableObject)edited;
			((NdEditableObject)_object.clone()).merge(workingObject);
			_object.merge(workingObject);
		}
	}
	
	/**
	 * The dialog is resized before the help is shown, but only when a dialog hosts this panel.
	 */
	public void showHelp2()
	{
		if (dialog != null) { dialog.updateSize(); }

		getCurrentPage().showHelp();
	}

	public void setHelpButtonVisible(boolean visible) { buttonPanel.setHelpVisible(visible); }

	public void close()
	{
	}

	/**
	 * Tracking is registered before the page joins the model, so listeners are already in place
	 * when its components first show. ModelHolder pages share this wizard's single WizardRules
	 * instance, and Callback pages are also added as its listeners.
	 */
	public void addPage(WizardPage page)
	{
		if (trackComponents) { trackPage(page); }

		model.addPage(page);

		if (page instanceof ModelHolder)
		{
			((ModelHolder)page).setModel(rules);
		}

		if (page instanceof Callback)
		{
			rules.addListener((Callback)page);
		}
	}

	/**
	 * Both loops run to pageIndices.length, so extraPages must have at least that many entries or
	 * an ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setExtraPages(WizardPage[] extraPages, int[] pageIndices)
	{
		for (int i = 0; i < pageIndices.length; i++)
		{
			if (trackComponents) { trackPage(extraPages[i]); }
		}

		model.setExtraPages(extraPages, pageIndices);

		for (int i = 0; i < pageIndices.length; i++)
		{
			if (extraPages[i] instanceof ModelHolder)
			{
				((ModelHolder)extraPages[i]).setModel(rules);
			}

			if (extraPages[i] instanceof Callback)
			{
				rules.addListener((Callback)extraPages[i]);
			}
		}
	}

	/**
	 * The page is untracked first, so no input listener stays on its components once the model
	 * drops it.
	 */
	protected void removePage(WizardPage page)
	{
		if (trackComponents) { untrackPage(page); }

		model.removePage(page);
	}

	protected PageContainer getModel()
	{
		return model;
	}

	public WizardPage getCurrentPage()
	{
		return model.getCurrentPage();
	}

	public void setFinishOnlyAtEnd(boolean finishOnlyAtEnd)
	{
		this.finishOnlyAtEnd = finishOnlyAtEnd;
	}

	public boolean isFinishOnlyAtEnd()
	{
		return finishOnlyAtEnd;
	}

	public void setAllowCancel(boolean allowCancel)
	{
		this.allowCancel = allowCancel;
	}

	public boolean isAllowCancel()
	{
		return allowCancel;
	}

	/**
	 * The steps panel is refreshed only once it is shown, because its step items exist only after
	 * showStepsDisplay has built them.
	 */
	protected void updateButtons()
	{
		buttonPanel.update(trackComponents, model.getCurrentPage(), model.getCurrentIndex(), model.getPageCount());

		if (isStepsShown())
		{
			stepsPanel.updateState(trackComponents, model.getCurrentPage(), model.getCurrentIndex(), model.getPageCount());
		}
	}

	/**
	 * Sends a NdIdeWizardStateChangedEvent to each listener
	 */
	protected void fireStateChanged(NdIdeWizardStateChangedEvent event)
	{
		// Listeners are taken as a snapshot under the Vector's lock, so a listener that adds or
		// removes listeners during dispatch changes only the next round.
		NdIdeWizardStateChangedEventListener[] listeners;

		synchronized (stateListeners)
		{
			listeners = new NdIdeWizardStateChangedEventListener[stateListeners.size()];
			stateListeners.copyInto(listeners);
		}

		for (int i = 0; i < listeners.length; ++i)
		{
			listeners[i].stateChanged(event);
		}
	}

	protected void addStateListener(NdIdeWizardStateChangedEventListener listener)
	{
		stateListeners.addElement(listener);
	}

	protected void removeStateListener(NdIdeWizardStateChangedEventListener listener)
	{
		stateListeners.removeElement(listener);
	}

	/**
	 * Pages are refreshed before the dialog is disposed, because disposeWizard removes every child
	 * of this panel. The close hook runs last.
	 */
	protected void doClose()
	{
		model.refreshPages();

		if (dialog != null) { dialog.disposeWizard(); }

		close();
	}

	/**
	 * finish runs before disposal, so the merge and the property change happen while pages and
	 * panel are still intact.
	 */
	protected void doFinish()
	{
		model.refreshPages();

		finish();

		if (dialog != null) { dialog.disposeWizard(); }
	}

	public JButton getBackButton()
	{
		return buttonPanel.getBackButton();
	}

	public JButton getNextButton()
	{
		return buttonPanel.getNextButton();
	}

	public JButton getFinishButton()
	{
		return buttonPanel.getFinishButton();
	}

	public JButton getCloseButton()
	{
		return buttonPanel.getCloseButton();
	}

	public JButton getHelpButton()
	{
		return buttonPanel.getHelpButton();
	}

	/**
	 * The row of navigation buttons; every button routes its action command through
	 * actionPerformed back to the wizard.
	 */
	private class ButtonPanel extends Panel implements ActionListener
	{
		private WizardPanel wizard;

		private JButton backButton;
		private JButton nextButton;
		private JButton finishButton;
		private JButton closeButton;
		private JButton helpButton;

		/**
		 * The four right-hand buttons go in a centred FlowLayout with no gaps, anchored east; the
		 * help button goes in its own container on the west.
		 */
		public ButtonPanel(WizardPanel wizard)
		{
			Panel panel = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			panel.add(backButton = new JButton("< " + NdStrings.getString("Back")));
			panel.add(nextButton = new JButton(NdStrings.getString("Next") + " >"));
			panel.add(finishButton = new JButton(NdStrings.getString("Finish")));
			panel.add(closeButton = new JButton(OkCancelDialog.getCancelLabel()));

			backButton.setName("Back");
			nextButton.setName("Next");
			finishButton.setName("Finish");
			closeButton.setName("Close");

			setLayout(new BorderLayout(0, 0));
			add(panel, BorderLayout.EAST);

			DialogHelper.NdDialogHelpButtonContainer _container = DialogHelper.createHelpButton();
			helpButton = _container.getHelpButton();
			add(_container, BorderLayout.WEST);
			
			finishButton.setFont(defaultFont);
			// The widest preferred size of the four buttons is found, 20 px is added, and that
			// size is given to all four. For example, widths 70, 72, 80 and 75 give each button
			// 100 px.
			Dimension maxSize = finishButton.getPreferredSize();

			if (maxSize.width < backButton.getPreferredSize().width) { maxSize = backButton.getPreferredSize(); }
			if (maxSize.width < nextButton.getPreferredSize().width) { maxSize = nextButton.getPreferredSize(); }
			if (maxSize.width < finishButton.getPreferredSize().width) { maxSize = finishButton.getPreferredSize(); }
			if (maxSize.width < closeButton.getPreferredSize().width) { maxSize = closeButton.getPreferredSize(); }

			maxSize.width += 20;

			backButton.setPreferredSize(maxSize);
			nextButton.setPreferredSize(maxSize);
			finishButton.setPreferredSize(maxSize);
			closeButton.setPreferredSize(maxSize);

			backButton.setActionCommand("back");
			nextButton.setActionCommand("next");
			finishButton.setActionCommand("finish");
			closeButton.setActionCommand("close");
			helpButton.setActionCommand("help");

			backButton.addActionListener(this);
			nextButton.addActionListener(this);
			finishButton.addActionListener(this);
			closeButton.addActionListener(this);
			helpButton.addActionListener(this);

			this.wizard = wizard;

			setCloseVisible(false);
			setHelpVisible(false);
		}

		/**
		 * Enablement starts from the position alone: Back needs an index above 0, and Next needs
		 * one below pageCount-1. Finish is blocked before the last page only in finish-only-at-end
		 * mode. When tracking, the page may override each value, given the working object. For
		 * example, on index 0 of 3, Back is off and Next is on.
		 */
		public void update(boolean useModel, WizardPage currentPage, int currentIndex, int pageCount)
		{
			boolean _nextEnabled;
			boolean _backEnabled;
			boolean _finishEnabled;
			boolean _closeEnabled = true;

			// Outside the page range the buttons are left untouched
			if (currentIndex < 0 || currentIndex > (pageCount-1)) { return; }
			else
			{
				boolean canGoBack;
				if (currentIndex > 0) { canGoBack = true; }
				else { canGoBack = false; }

				boolean canGoNext;
				if (currentIndex < (pageCount-1)) { canGoNext = true; }
				else { canGoNext = false; }

				boolean finishAllowed;
				if (wizard.isFinishOnlyAtEnd() && currentIndex < (pageCount-1)) { finishAllowed = false; }
				else { finishAllowed = true; }

				_nextEnabled = canGoNext;
				_backEnabled = canGoBack;
				_finishEnabled = finishAllowed;

				if (useModel)
				{
					_nextEnabled = currentPage.isNextEnabled(workingObject, canGoNext);
					_backEnabled = currentPage.isBackEnabled(workingObject, canGoBack);
					_finishEnabled = currentPage.isFinishEnabled(workingObject, finishAllowed);
				}

				if (useModel)
				{
					_closeEnabled = currentPage.allowCancel(workingObject, _closeEnabled);
				}
			}

			// Bits for the buttons whose state actually changed: 8 for Back, 4 for Next, 1 for
			// Finish and 2 for Close. Moving from index 0 to 1 of 3 with nothing else changing
			// sets only 8, so one event carries 8. An event is fired only when some bit is set.
			int changeFlags = 0;

			if (backButton.isEnabled() != _backEnabled)
			{
				backButton.setEnabled(_backEnabled);
				changeFlags |= 8;
			}

			if (nextButton.isEnabled() != _nextEnabled)
			{
				nextButton.setEnabled(_nextEnabled);
				changeFlags |= 4;
			}

			if (finishButton.isEnabled() != _finishEnabled)
			{
				finishButton.setEnabled(_finishEnabled);
				changeFlags |= 1;
			}

			if (closeButton.isEnabled() != _closeEnabled)
			{
				closeButton.setEnabled(_closeEnabled);
				changeFlags |= 2;
			}

			if (changeFlags != 0) { fireStateChanged(new NdIdeWizardStateChangedEvent(WizardPanel.this,changeFlags)); }
		}

		public void setCloseVisible(boolean visible)
		{
			closeButton.setVisible(visible);
		}
		
		public void setHelpVisible(boolean visible)
		{
			helpButton.setVisible(visible);
		}
		
		public void actionPerformed(ActionEvent event)
		{
			String command = event.getActionCommand();

			// Finish is guarded by the model's validity check on the current page; if that check
			// fails, the click does nothing.
			if (command.equals("back")) { wizard.previousPage(); }
			else if (command.equals("next")) { wizard.nextPage(); }
			else if (command.equals("finish"))
			{
				if (model.isCurrentPageValid())
				{
					wizard.doFinish();
				}
			}
			else if (command.equals("close"))
			{
				wizard.doClose();
			}
			else if (command.equals("help"))
			{
				wizard.showHelp2();
			}
		}

		JButton getBackButton() { return backButton; }
		JButton getNextButton() { return nextButton; }
		JButton getFinishButton() { return finishButton; }
		JButton getCloseButton() { return closeButton; }
		JButton getHelpButton() { return helpButton; }
	}

	/**
	 * Attached through the RecursiveContainerListener to every component on tracked pages. Any
	 * relevant input queues a recomputation of the buttons.
	 */
	private class UpdateListener implements ContainerListener, ItemListener, KeyListener, MouseListener, ActionListener
	{
		public void componentAdded(ContainerEvent event)
		{
			// Each added child gets mouse and key listeners, item listeners if it is
			// ItemSelectable, and an action listener on the JTextField editor of an
			// EditorProvider, so a typed Enter also triggers a refresh.
			Component component = event.getChild();
			
			component.addMouseListener(this);
			component.addKeyListener(this);
			if (component instanceof ItemSelectable)
			{
				((ItemSelectable)component).addItemListener(this);
			}
			if (component instanceof EditorProvider)
			{
				Component _component = ((EditorProvider)component).getEditor().getEditorComponent();
				if (_component instanceof JTextField)
				{
					((JTextField)_component).addActionListener(this);
				}
			}
		}

		/**
		 * Mirrors componentAdded one for one, so a removed component keeps none of these
		 * listeners.
		 */
		public void componentRemoved(ContainerEvent event)
		{
			Component component = event.getChild();
			
			component.removeMouseListener(this);
			component.removeKeyListener(this);
			if (component instanceof ItemSelectable)
			{
				((ItemSelectable)component).removeItemListener(this);
			}
			if (component instanceof EditorProvider)
			{
				Component _component = ((EditorProvider)component).getEditor().getEditorComponent();
				if (_component instanceof JTextField)
				{
					((JTextField)_component).removeActionListener(this);
				}
			}
		}

		public void itemStateChanged(ItemEvent event)
		{
			scheduleUpdate();
		}

		public void actionPerformed(ActionEvent event)
		{
			scheduleUpdate();
		}

		public void mouseReleased(MouseEvent event)
		{
			scheduleUpdate();
		}

		public void mousePressed(MouseEvent event)
		{
		}

		public void mouseEntered(MouseEvent event)
		{
		}

		public void mouseExited(MouseEvent event)
		{
		}

		public void mouseClicked(MouseEvent event)
		{
		}

		/**
		 * keyTyped and keyReleased both schedule an update, so one keystroke can queue two
		 * refreshes. update fires an event only on a real change, so the extra pass sends nothing.
		 */
		public void keyTyped(KeyEvent event)
		{
			scheduleUpdate();
		}

		public void keyPressed(KeyEvent event)
		{
		}

		public void keyReleased(KeyEvent event)
		{
			scheduleUpdate();
		}

		/**
		 * invokeLater defers the check until the current event has been fully handled, so the page
		 * sees the component's state after the input, such as text just typed.
		 */
		private void scheduleUpdate()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					updateButtons();
				}
			});
		}
	}

	private class ResizeListener extends ComponentAdapter
	{
		public void componentResized(ComponentEvent event)
		{
			enforceMinimumSize(event);
		}
	}

	/**
	 * Enabling tracks every page already in the model. Disabling drops the listener and the
	 * watcher, so a later trackPage starts with fresh ones. Nothing happens when the value is
	 * unchanged.
	 */
	public void setTrackComponents(boolean enabled)
	{
		if (trackComponents != enabled)
		{
			if (enabled)
			{
				WizardPage[] pages = model.getPages();
				for (int i = 0; i < pages.length; ++i)
				{
					trackPage(pages[i]);
				}
			}
			else
			{
				if (componentWatcher != null)
				{
					componentWatcher.removeListener(componentListener);
					componentListener = null;
					componentWatcher = null;
				}
			}

			trackComponents = enabled;
		}
	}

	/**
	 * Besides the page itself, a BodyPage's separate body panel is registered, because its
	 * components are watched through the body rather than through the page tree.
	 */
	private void trackPage(WizardPage page)
	{
		if (componentWatcher == null)
		{
			componentListener = new UpdateListener();
			componentWatcher = new RecursiveContainerListener();
			componentWatcher.addListener(componentListener);
		}

		componentWatcher.registerRecursively(page);

		if (page instanceof BodyPage && ((BodyPage)page).hasBody())
		{
			JPanel body = ((BodyPage)page).getBody();
			if (body != null)
			{
				componentWatcher.registerRecursively(body);
			}
		}
	}

	private void untrackPage(WizardPage page)
	{
		if (componentWatcher != null)
		{
			componentWatcher.unregisterRecursively(page);

			if (page instanceof BodyPage && ((BodyPage)page).hasBody())
			{
				JPanel body = ((BodyPage)page).getBody();
				if (body != null)
				{
					componentWatcher.unregisterRecursively(body);
				}
			}
		}
	}

	public WizardRules getRules()
	{
		return rules;
	}

	/**
	 * The rule is drawn 12 px above the button panel, in the middle of the layout's 24 px gap: a
	 * gray line with a white line one pixel below it.
	 */
	public void paint(Graphics graphics)
	{
		int y = buttonPanel.getLocation().y - 12;
		graphics.setColor(Color.gray);
		graphics.drawLine(0, y, getSize().width, y);
		graphics.setColor(Color.white);
		graphics.drawLine(0, y + 1, getSize().width, y + 1);			
	}

	void setDialog(WizardDialog dialog)
	{
		this.dialog = dialog;
		if (this.dialog != null)
			buttonPanel.setCloseVisible(true);
		else
			buttonPanel.setCloseVisible(false);
	}

	public java.awt.Dialog getDialog()
	{
		return dialog;
	}
	
	protected void onWindowOpened(WindowEvent event)
	{
	}

	protected void onWindowActivated(WindowEvent event)
	{
	}
	
	/**
	 * These overloads default to page 0 and to a packed size when no size or page is given.
	 */
	public boolean showModal(Frame parent, String title)
	{
		return showModal(parent,title,null);
	}

	public boolean showModal(Frame parent, String title, Dimension size)
	{
		return showDialog(parent,title,size,true,0);
	}

	public boolean showModal(Frame parent, String title, int initialPage)
	{
		return showDialog(parent,title,null,true,initialPage);
	}	

	public boolean showModeless(Frame parent, String title)
	{
		return showModeless(parent,title,null);
	}

	public boolean showModeless(Frame parent, String title, int initialPage)
	{
		return showDialog(parent,title,null,false,initialPage);
	}

	public boolean showModeless(Frame parent, String title, Dimension size)
	{
		return showDialog(parent,title,size,false,0);
	}
	
	/**
	 * For a modal dialog, show blocks until the dialog closes, so finished already reflects the
	 * outcome when it is returned. A given size overrides the centring done by the dialog's
	 * constructor and places the dialog relative to the parent; without one the dialog is packed
	 * at its constructor's position.
	 */
	private boolean showDialog(Frame parent, String title, Dimension size, boolean modal, int initialPage)
	{
		finished = false;
		WizardDialog dialog = new WizardDialog(parent,title,this,modal,initialPage);
		if (this.getName() != null) { dialog.setName(getName()); }

		NdUtil.addDefaultKeyBindings(dialog);

		if (size != null)
		{
			dialog.setSize(size);
			dialog.setLocationRelativeTo(parent);
		}
		else
		{
			dialog.pack();
		}
		dialog.show();

		// Runs only after a modal dialog has closed; a modeless dialog is still open at this
		// point.
		if (modal) { NdUtil.releaseComponents(this); }

		System.gc();
		System.runFinalization();
		System.gc();

		return finished;
	}


	// Customizer
	
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private Object editedObject = null;
	private Object workingObject = null;
	
	/**
	 * Each new object replaces the working copy and sends the wizard back to its first page.
	 */
	public void setObject(Object object)
	{
		editedObject = object;
		workingObject = copyObject(editedObject);
		resetPages();
	}

	public Object getEditedObject()
	{
		return editedObject;
	}
	
	public Object getWorkingObject()
	{
		return workingObject;
	}

	/**
	 * The arguments are not used: the event always has an empty name and null values.
	 * PropertyChangeSupport still delivers an event whose old and new values are both null.
	 */
	public void firePropertyChange(String property, Object oldValue, Object newValue)
	{
		changeSupport.firePropertyChange("", null, null);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	public void fireStateEvent16()
	{
		fireStateChanged(new NdIdeWizardStateChangedEvent(this, 16));
	}

	public void fireStateEvent32()
	{
		fireStateChanged(new NdIdeWizardStateChangedEvent(this, 32));
	}

	public void fireStateEvent4()
	{
		fireStateChanged(new NdIdeWizardStateChangedEvent(this, 4));
	}

	public void fireStateEvent64()
	{
		fireStateChanged(new NdIdeWizardStateChangedEvent(this, 64));
	}

	/** Tells the state listeners (a hosting IDE) that the page layout changed. */
	public void fireLayoutChanged()
	{
		fireStateEvent4();
	}

	/** Tells the state listeners that the page settings changed. */
	public void fireSettingsChanged()
	{
		fireStateEvent16();
	}

	/** Tells the state listeners that the help of the page changed. */
	public void fireHelpChanged()
	{
		fireStateEvent32();
	}

	/** Tells the state listeners that whether Next applies changed; the buttons are updated too. */
	public void fireNextChanged()
	{
		updateButtons();
		fireStateEvent64();
	}

	public Panel getButtonPanel()
	{
		return buttonPanel;
	}

	/**
	 * Hosts the wizard panel; it links itself through setDialog and undoes that link in
	 * disposeWizard.
	 */
	public class WizardDialog extends SizedDialog
	{
		WizardPanel wizardPanel;
		private DialogWindowListener windowListener;
		private ResizeListener resizeListener;

		class DialogWindowListener extends WindowAdapter
		{
			/**
			 * Closing the window runs the panel's close hook and then disposes exactly as Cancel
			 * does, but without refreshPages.
			 */
			public void windowClosing(WindowEvent dialogEvent)
			{
				if (wizardPanel != null)
				{
					wizardPanel.close();
				}

				disposeWizard();
			}

			public void windowOpened(WindowEvent winEvent)
			{
				if (wizardPanel != null)
				{
					wizardPanel.onWindowOpened(winEvent);

					if (wizardPanel.getName() != null) { setName(wizardPanel.getName()); }
				}
			}

			public void windowActivated(WindowEvent winEvent)
			{
				if (wizardPanel != null)
					wizardPanel.onWindowActivated(winEvent);
			}
		}

		/**
		 * After packing, the dialog is centred on the parent and then moved to fit the screen. For
		 * example, a parent at (100,100) sized 800x600 with a 400x300 dialog gives (300,250)
		 * before fitting. The initial page is shown last, once listeners are attached.
		 */
		public WizardDialog(Frame parent, String title, Component component, boolean modal, int initialPage)
		{
			super(parent, title, modal);

			setBackground(Color.lightGray);
			getContentPane().add(BorderLayout.CENTER, component);
			if (component instanceof WizardPanel)
			{
				wizardPanel = (WizardPanel)component;
				wizardPanel.setDialog(this);
			}

			pack();

			Dimension size = getSize();
			Rectangle parentBounds = parent.getBounds();
			Rectangle dialogBounds = new Rectangle(
				parentBounds.x + (parentBounds.width - size.width)/2,
				parentBounds.y + (parentBounds.height - size.height)/2,
				size.width,
				size.height);
			NdUtil.fitRectangleInScreen(this.getToolkit(),dialogBounds,15,false);
			setLocation(dialogBounds.x,dialogBounds.y);

			windowListener = new DialogWindowListener();
			this.addWindowListener(windowListener);

			resizeListener = new ResizeListener();
			this.addComponentListener(resizeListener);

			wizardPanel.getModel().showPageAt(initialPage,false);
		}

		public WizardDialog(Frame frame, String title, Component component)
		{
			this(frame, title, component, true, 0);
		}

		/**
		 * The listeners are removed first, so the removals and dispose cause no more resize or
		 * window callbacks. Clearing wizardPanel also stops the window listener from reaching the
		 * panel.
		 */
		public void disposeWizard()
		{
			this.removeComponentListener(resizeListener);
			this.removeWindowListener(windowListener);

			if (wizardPanel != null)
			{
				this.remove(wizardPanel);
				wizardPanel.removeAll();
				wizardPanel = null;
			}

			this.dispose();
		}

		/**
		 * Supplies the button panel's minimum size as this dialog's computed size.
		 */
		@Override
		protected Dimension computeSize()
		{
			return buttonPanel.getMinimumSize();
		}
	}

	/**
	 * The dialog is never smaller than the button row's width or 150 px high. For example, a
	 * resize to 300x100 with a button width of 440 becomes 440x150.
	 */
	public void enforceMinimumSize(ComponentEvent event)
	{
		JDialog dialog = (JDialog)event.getComponent();

		int width = Math.max(dialog.getSize().width, computeButtonWidth());
		int height = Math.max(dialog.getSize().height, MIN_DIALOG_HEIGHT);

		dialog.setSize(width, height);
	}

	/**
	 * The sum of the five buttons' preferred widths plus 10%, cut to an int. For example, five 80
	 * px buttons give 400 * 1.10 = 440.
	 */
	public int computeButtonWidth()
	{
		return (int)((
			getFinishButton().getPreferredSize().width +
			getBackButton().getPreferredSize().width +
			getNextButton().getPreferredSize().width +
			getHelpButton().getPreferredSize().width +
			getCloseButton().getPreferredSize().width) * 1.10);
	}
	
	public boolean isStepsShown() { return stepsShown; }
	
	public String getTitle2() { return title; }
	
	public void setTitle(String title) { this.title = title; }

	public void showStepsDisplay2() { stepsPanel.showStepsDisplay(); }
	
	public boolean isShowStepNumbers() { return showStepNumbers; }
	
	public void setShowStepNumbers(boolean flag) { showStepNumbers = flag; }
	
	public boolean isShowProgress() { return showProgress; }
	
	public void setShowProgress(boolean flag) { showProgress = flag; }
	
	public boolean isStepsClickable() { return stepsClickable; }
	
	public void setStepsClickable(boolean enabled) { stepsClickable = enabled; }

	public Color getBannerColor() { return bannerColor; }

	public void setBannerColor(Color color) { bannerColor = color; }

	public Image getSideImage() { return sideImage; }

	public void setSideImage(Image image) { sideImage = image; }
	
	public Color getTextColor() { return textColor; }
	
	public void setTextColor(Color color) { textColor = color; }

	public _StepsPanel getStepsPanel() { return stepsPanel; }

	/**
	 * The left-hand steps list: a header, a row for each page, a side image and an optional
	 * progress bar. It is empty until showStepsDisplay builds it.
	 */
	public class _StepsPanel extends Panel
	{
		private JPanel contentPanel;
		private StepMenuItem stepItems[];
		private JProgressBar progressBar;
		private JPanel stepsGrid;
		private JPanel stepsCenterPanel;

		public _StepsPanel()
		{
			// Panel has no setBorderThickness, so this call reaches the enclosing WizardPanel.
			setBorderThickness(0);
			setLayout(new BorderLayout(0,0));

			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout(0,0));
			add(contentPanel, BorderLayout.CENTER);
		}
		
		/**
		 * Each call rebuilds the content panel from the current pages, so changes to title,
		 * colours, numbering or page count show only after calling it again.
		 */
		public void showStepsDisplay()
		{
			stepsShown = true;
			
			if (contentPanel != null)
			{
				remove(contentPanel);
				contentPanel = new JPanel();
				contentPanel.setLayout(new BorderLayout(0,0));
				add(contentPanel, BorderLayout.CENTER);
			}
			
			HeaderPanel panel = new HeaderPanel(getTitle2());
			contentPanel.add(panel, BorderLayout.NORTH);

			stepsGrid = new JPanel(new GridBagLayout());
			stepsCenterPanel = new JPanel(new BorderLayout());
			stepsCenterPanel.add(stepsGrid, BorderLayout.CENTER);
			contentPanel.add(stepsCenterPanel, BorderLayout.CENTER);
			WizardPage pages[] = model.getPages();
			// One grid slot per page plus one for the side image label, which takes the last slot.
			GridBagItem items[] = new GridBagItem[pages.length + 1];

			stepItems = new StepMenuItem[pages.length];
			Insets allInsets = new Insets(2,0,2,0);
			Dimension maxSize = panel.getPreferredSize();
			// The prefix stays empty when step numbers are off, so labels read "Title" instead of
			// "1. Title".
			String tmp = "";
			int w = 0;

			for (int i = 0; i < pages.length; i++)
			{
				if (isShowStepNumbers())
				{
					tmp = (i + 1) + ". ";
				}
				
				if (pages[i].getStepLabel() != null)
				{
					stepItems[i] = new StepMenuItem(tmp + pages[i].getStepLabel(),i);
				}
				else
				{
					stepItems[i] = new StepMenuItem(tmp + pages[i].getTitle(),i);
				}

				// The text width is measured with the font metrics of the item's font.
				w = stepItems[i].getFontMetrics(stepItems[i].getFont()).stringWidth(stepItems[i].getText());
				if (maxSize.width < w)
				{
					maxSize.width = w;
				}
				
				items[i] = new GridBagItem(stepItems[i],0,i,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,allInsets,0,0);
			}

			JLabel sideImageLabel = new JLabel();
			// The side image goes one row below the last step, and its vertical weight of 1 takes
			// up the leftover height, so the steps stay at the top.
			items[pages.length] = new GridBagItem(sideImageLabel,0,pages.length+1,1,1,0,1,GridBagConstraints.NORTH,GridBagConstraints.VERTICAL,allInsets,0,0);

			maxSize.width += 20;
			GridBagItem.layoutComponents(stepsGrid,items);

			Dimension size = stepsGrid.getPreferredSize();
			size.width = maxSize.width;
			setSize(size);

			if (isShowProgress())
			{
				progressBar = new JProgressBar();
				progressBar.setMaximum(pages.length);
				progressBar.setStringPainted(true);
				
				contentPanel.add(progressBar, BorderLayout.SOUTH);
			}

			if (model != null)
			{
				updateState(trackComponents, model.getCurrentPage(), model.getCurrentIndex(), model.getPageCount());
			}

			if (getSideImage() != null)
			{
				sideImageLabel.setIcon(new ImageIcon(getSideImage()));
			}
			
			if (getBannerColor() != null)
			{
				panel.setBackground(getBannerColor());
				stepsGrid.setBackground(getBannerColor());
				sideImageLabel.setBackground(getBannerColor());
			}
		}
		
		/**
		 * Every label is reset before the current one is set to bold, so at most one step is bold.
		 * stepItems must hold at least pageCount entries, and currentIndex must be inside it. The
		 * progress value is one-based: index 2 of 5 pages shows 3 of a maximum of 5.
		 */
		public void updateState(boolean trackingComponents, WizardPage currentPage, int currentIndex, int pageCount)
		{
			for (int i = 0; i < pageCount; i++)
			{
				stepItems[i].setFont(defaultFont);
			}
			stepItems[currentIndex].setFont(boldFont);
			
			if (isShowProgress())
			{
				progressBar.setValue(currentIndex+1);
			}
		}

		public JPanel getStepsCenterPanel()
		{
			return stepsCenterPanel;
		}
	}
	
	/**
	 * A step label that can jump straight to its page when steps are clickable.
	 */
	private class StepMenuItem extends JMenuItem implements ActionListener
	{
		private int stepIndex;
		
		public StepMenuItem(String text, int stepIndex)
		{
			super(text);
			
			this.stepIndex = stepIndex;
			
			this.initStyle();
		}
		
		private void initStyle()
		{
			this.setFont(defaultFont);
			if (getTextColor() != null)
			{
				this.setForeground(getTextColor());
			}
			if (getBannerColor() != null)
			{
				this.setBackground(getBannerColor());
			}
			// Clickability is read once at construction, so changing setStepsClickable later
			// affects only items made by a later showStepsDisplay.
			if (isStepsClickable())
			{
				this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				this.addActionListener(this);
			}
		}
		
		public void actionPerformed(ActionEvent event)
		{
			WizardPanel.this.getModel().showPageAt(stepIndex);
		}
	}
	
	private class HeaderPanel extends Panel
	{
		private JPanel headerPanel;
		private JTextArea messageArea;
		private JLabel iconLabel;
		private JPanel bodyPanel;

		/**
		 * The message area is disabled but its disabled text colour is set to its normal
		 * foreground, so the text cannot be edited yet does not look greyed out. The header is
		 * added only when the initial message is non-empty.
		 */
		HeaderPanel(String initialMessage)
		{
			headerPanel = new JPanel();
			headerPanel.setLayout(new BorderLayout(10,0));
			iconLabel = new JLabel();
			headerPanel.add(iconLabel,BorderLayout.WEST);
			messageArea = new JTextArea(initialMessage);
			messageArea.setFont(defaultFont);
			messageArea.setLineWrap(true);
			messageArea.setWrapStyleWord(true);
			messageArea.setEditable(false);
			if (getBannerColor() != null)
			{
				headerPanel.setBackground(WizardPanel.this.getBannerColor());
				messageArea.setBackground(WizardPanel.this.getBannerColor());
			}
			else
			{
				messageArea.setBackground(headerPanel.getBackground());
			}
			if (getTextColor() != null)
			{
				headerPanel.setForeground(WizardPanel.this.getTextColor());
				messageArea.setForeground(WizardPanel.this.getTextColor());
			}
			messageArea.setEnabled(false);
			messageArea.setDisabledTextColor(messageArea.getForeground());
			messageArea.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));			
			headerPanel.add(messageArea,BorderLayout.CENTER);
			bodyPanel = new JPanel(new BorderLayout());

			setLayout(new BorderLayout(0, 24));
			if (!messageArea.getText().equals("")) { add(headerPanel, BorderLayout.NORTH); }
			add(bodyPanel, BorderLayout.CENTER);
		}

		/**
		 * Overridden so children go into the body area below the header rather than replacing the
		 * panel's own layout.
		 */
		public Component add(Component component)
		{
			bodyPanel.add(component, BorderLayout.CENTER);
			return component;
		}

		public void addToBody(Component component, String placement)
		{
			bodyPanel.add(component, placement);
		}

		public void remove(Component component)
		{
			bodyPanel.remove(component);
		}

		public void removeAll()
		{
			bodyPanel.removeAll();
		}

		/**
		 * The header is re-added first, then removed again only when the message is empty and no
		 * icon is set, so an icon alone keeps the header visible.
		 */
		public void setMessage(String message)
		{
			messageArea.setText(message);
			super.add(headerPanel,BorderLayout.NORTH);
			
			if (message.equals("") && iconLabel.getIcon() == null)
			{
				super.remove(headerPanel);
			}
		}

		public String getMessage()
		{
			return messageArea.getText();
		}

		public void setHeaderIcon(Image icon)
		{
			ImageIcon theIcon = null;
			if (icon != null) { theIcon = new ImageIcon(icon); }
			
			iconLabel.setIcon(theIcon);
		}

		/**
		 * Draws the same gray and white double rule as the wizard, 6 px below the message area,
		 * and skips it when there is no message.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);

			if (messageArea.getText().equals("")) { return; }

			int y = messageArea.getLocation().y + messageArea.getSize().height + 6;

			g.setColor(Color.gray);
			g.drawLine(0, y, getSize().width, y);
			g.setColor(Color.white);
			g.drawLine(0, y + 1, getSize().width, y + 1);
		}
	}
}
