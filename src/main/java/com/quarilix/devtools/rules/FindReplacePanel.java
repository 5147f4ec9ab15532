/*
 * A find-and-replace panel, shown in a non-modal dialog, searches either the focused text
 * component (through an OptionPrompt target) or every resource under the current tree root or
 * project. FindPanel holds the inputs and runs each command. Field scope is handed to the target.
 * Resource and project scope walk the resource tree depth-first from the shared currentPosition,
 * then select the match through the edit events. Resource-scope replacements check out versioned
 * resources when needed and write the new text in a background task. Project and root are resolved
 * lazily on the first search; resetPosition clears them, and scope changes, close and delete
 * events keep the position consistent.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.dialogs.OptionPrompt;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.flow.NdDevBlockTemplateResource;
import com.quarilix.devtools.flow.NdDevBranchTemplateResource;
import com.quarilix.devtools.iwb.NdDevProjectExplorer;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.ui.NdTextBevelBorder;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.dialogs.NdInformDialog;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class FindReplacePanel extends NdBorderPanel implements ActionListener, ItemListener, ResourceEventListener, ProjectEventListener {
	NdAdvisorBuilderContext	context;
	private FindPanel		findPanel;
	ButtonPanel				buttonPanel;
	private NdDevProjectResource	project;
	/**
	 * Top of a resource or project search. It is set lazily by findNext and cleared by
	 * resetPosition, and it bounds the upward walks in findInResource, isInScope and nextResource.
	 */
	private NdDevResource	rootResource;
	/**
	 * Set true by findNext and false by replace or replace all; isSearching reports it.
	 */
	private boolean			searching;
	/**
	 * Mode of the dialog as last built; openDialog compares it with the requested mode to decide
	 * whether to close and rebuild.
	 */
	private boolean				replaceMode;
	private boolean				replacingAll			= false;				// true if in the middle of a replace all operation
	private boolean				checkoutAllApproved		= false;				// true if approved check out all
	private boolean				checkoutAllDeclined		= false;				// true if declined check out all
	/**
	 * Receives field-scope commands. openDialog sets it from the focused component, and
	 * resolveTarget swaps it for the command manager's component when that is an OptionPrompt.
	 */
	private OptionPrompt			target;
	/**
	 * Shared cursor for resource and project scope: resource, field and character offset of the
	 * last match. findInResource returns this very object to mean "nothing new found", so callers
	 * test identity, and updates copy fields into it rather than replacing it.
	 */
	private CurrentPosition currentPosition = new CurrentPosition();
		
	private static final int	GAP = 12;
	private static final int	SMALL_GAP = 6;
	private final static java.awt.Font defaultFont = NdDevFont.getFonts().getDefaultFont();
	/**
	 * Scope items are localized strings; the scope tests below compare the combo's selected item
	 * against these exact values.
	 */
	private final static String SCOPE_FIELD    = NdStrings.get("CurrentField");
	private final static String SCOPE_RESOURCE = NdStrings.get("CurrentResource");
	private final static String SCOPE_PROJECT  = NdStrings.get("CurrentProject");
	
	class FindPanel extends Panel {
		private JTextField findField;
		JTextField replaceField;
		private NdCheck wholeWordCheck;
		private NdCheck matchCaseCheck;
		Panel replaceRow;
		EditableComboBox scopeCombo;
		private void showNotFound() {
			NdInformDialog.inform(this, NdStrings.format("CannotFindString", findField.getText()));
		}
		private void showSearchFinished() {
			NdInformDialog.inform(this, NdStrings.format("FinishedSearchingFor", findField.getText()));
		}
		/**
		 * Returns the match offset. That is -1 when nothing more is found, and 0 when no scope
		 * branch applies or there is no field-scope target.
		 */
		int findNext(OptionPrompt target) {	

			if (scopeCombo.getSelectedItem().equals(SCOPE_FIELD)) {
				target = resolveTarget(target);
				if (target != null) {
					int index = target.promptOption(findField.getText(), wholeWordCheck.isChecked(), matchCaseCheck.isChecked());
					if (index == -1) {
						showNotFound();
					}
					return index;
				}
			} else if (scopeCombo.getSelectedItem().equals(SCOPE_RESOURCE) || scopeCombo.getSelectedItem().equals(SCOPE_PROJECT)) {
				// Resolved only when missing, so a scope change (which calls resetPosition) picks
				// up the current project again.
				if (project == null)
					project = context.getProjectManager().getProjectResource();

				// The root depends on scope: the tree model's root for the current resource, or
				// the project itself for project scope. It stays fixed until resetPosition.
				if (rootResource == null)
					rootResource = (scopeCombo.getSelectedItem().equals(SCOPE_RESOURCE)) ? context.getTreeModel().getRootResource() : project;
				
				if (project != null && rootResource != null) {
					CurrentPosition position = null;
					// Continues from the last match, or starts at the root on the first search.
					NdDevResource startResource = currentPosition.curResource != null ? currentPosition.curResource : rootResource;
					String findText = findField.getText();
					
					// An empty find text skips the search; position stays null and is reported as
					// not found.
					if (findText.length() > 0) {
						try {
							// The focused editor field is validated before the resource text is
							// searched.
							if (target != null && target instanceof NdDevEditorTextField || target instanceof ResourceTextArea) {
								((NdDevValidatableField)target).validate2();
							}
							position = findInResource(startResource, findText, wholeWordCheck.isChecked(), matchCaseCheck.isChecked());
						} catch (Exception ex) {
							context.getQueryManager().showException(ex);
						}
					}
					// Getting currentPosition back means no match beyond the current one. Setting
					// the index to -1 ends a replace-all loop, and the null resource makes the
					// next find restart from the root.
					if (position == null || currentPosition == position) {
						currentPosition.setCurrentPosition(null, null, -1);
						showNotFound();
					}
					else {
						// Fields are copied into the shared object, not replaced, because
						// findInResource relies on its identity.
						currentPosition.setCurrentPosition(position.curResource, position.curField, position.curIndex);
						// Selects the matched range, e.g. a match at 10 of "abc" selects offsets
						// 10 to 13.
						NdSourcePosition selectPosition = new NdSourcePosition(
								null, 0, currentPosition.curIndex, currentPosition.curIndex + findText.length());
						// A metaphor name-field match is selected as the template's name field.
						NdDevResourceField field;
						if (currentPosition.curResource instanceof NdDevMetaphorTemplateResource && currentPosition.curField instanceof NdDevMetaphorTemplateResource.MetaphorFieldName) {
							// a metaphor name field is reported as the template's name field
							field = NdDevTemplateResource.FIELD_NAME;
						} else field = currentPosition.curField;
						context.getEditEvents().select(this, currentPosition.curResource, field, selectPosition, true);
					}
					return currentPosition.curIndex;
				} else {
					// Without a project or root the search cannot run, so it is reported as not
					// found and the position is cleared.
					currentPosition.setCurrentPosition(null, null, -1);
					showNotFound();
				}
			}
			return 0;
		}
		
		int replaceNext(OptionPrompt target) {
			// For the current field scope the target performs the replace; for resource or project scope
			// the match at the current position is replaced and the next match is searched.
			if (scopeCombo.getSelectedItem().equals(SCOPE_FIELD)) {
				target = resolveTarget(target);
				if (target != null) {
					// The target does the replace itself; -1 means no further match and is
					// reported as the end of the search.
					int index = target.promptTitledOption(findField.getText(), replaceField.getText(), wholeWordCheck.isChecked(), matchCaseCheck.isChecked());
					if (index == -1) {
						showSearchFinished();
					}
					return index;
				}
			} else if (scopeCombo.getSelectedItem().equals(SCOPE_RESOURCE) || scopeCombo.getSelectedItem().equals(SCOPE_PROJECT)) {
				boolean isReplaced = false;
				// Only text fields can be edited. replaceInField also checks that the match still
				// sits at curIndex.
				if (currentPosition.curField instanceof NdDevTextResourceField)
					isReplaced = replaceInField((NdDevTextResourceField)currentPosition.curField, findField.getText(), replaceField.getText(), wholeWordCheck.isChecked(), matchCaseCheck.isChecked());

				// Advances to the next match and updates currentPosition; curIndex becomes -1 when
				// the text is exhausted.
				findNext(target);
				
				// Returns -1 when nothing was replaced. Otherwise it returns the next match
				// offset, or 0 when the search just ended (curIndex -1 maps to 0).
				return isReplaced ? ((currentPosition.curIndex >= 0) ? currentPosition.curIndex: 0) : -1;
			}
			return 0;
		}
		
		int replaceAllIn(OptionPrompt target) {
			// for the current field scope the target executes Replace All
			if (scopeCombo.getSelectedItem().equals(SCOPE_FIELD)) {
				target = resolveTarget(target);
				if (target != null) {
					int index = target.promptTitledOptionAlt(findField.getText(), replaceField.getText(), wholeWordCheck.isChecked(), matchCaseCheck.isChecked());
					if (index == -1) {
						showSearchFinished();
					}
					return index;
				}
			} else if (scopeCombo.getSelectedItem().equals(SCOPE_RESOURCE) || scopeCombo.getSelectedItem().equals(SCOPE_PROJECT)) {
				// Wait cursor for the whole loop; the finally block restores it on every exit.
				FindReplacePanel.this.dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Makes replaceInField use the yes/no-to-all prompt and honour the remembered
				// answer.
				replacingAll = true;
				
				// A finished earlier search leaves curIndex at -1, which would skip the loop; 0
				// lets it run at least once.
				if (currentPosition.curIndex == -1) {
					currentPosition.curIndex = 0;
				}
				
				int replaceCount = 0;
				try {
					// Each replaceNext replaces the current match and finds the next one. The loop
					// stops once findNext sets curIndex to -1, and only calls that replaced
					// something are counted.
					while (currentPosition.curIndex != -1) {
						if (replaceNext(target) >= 0) {
							replaceCount++;							
						}
					}
					NdInformDialog.inform(this, NdStrings.format("ReplaceAllCompleted", new Integer(replaceCount).toString()));
					// Clears the remembered check-out answers so the next replace all asks again.
					checkoutAllApproved = false;
					checkoutAllDeclined = false;
					return currentPosition.curIndex;
				} catch (Exception ex) {
					context.getQueryManager().showException(ex);
				} catch (Error er) {
					context.getDialogs().showErrorDialog(context.getMainFrame(), er.getMessage());
					return 0;
				} finally {
					replacingAll = false;
					FindReplacePanel.this.dialog.setCursor(null);
				}				
			}
			return 0;
		}
		void focusFind() {
			findField.requestFocus();
		}
		void setReplaceRowVisible(boolean isVisible) {
			replaceRow.setVisible(isVisible);
		}
		/**
		 * Builds the find, scope and replace rows plus the option checkboxes; the item listener
		 * receives scope changes.
		 */
		FindPanel(ItemListener listener, NdAdvisorBuilderContext context) {
			super();
			final FocusListener focusListener =
				new FocusListener() {
					public void focusGained(FocusEvent e) {
					}
					public void focusLost(FocusEvent e) {
					}
				};

			Panel row = new Panel(new BorderLayout(GAP, 0));
			NdLabel label = new NdLabel(NdStrings.get("FindWhat") + NdLocalizedConstants.getColon());
			row.add(label, BorderLayout.WEST);
			findField = new AdvisorTextField(context);
			findField.setBorder(new NdTextBevelBorder());
			findField.setMargin(new Insets(0, 4, 0, 4));
			// Enter in the find field runs find next in every scope. It is consumed so the key
			// goes no further.
			findField.addKeyListener(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							e.consume();
							FindReplacePanel.this.findNext();
						}
					}
				});
			// Every edit to the find text re-evaluates which buttons are enabled.
			findField.getDocument().addDocumentListener(
				new DocumentListener() {
					public void changedUpdate(DocumentEvent e) {
						buttonPanel.updateEnabled();
					}
					public void insertUpdate(DocumentEvent e) {
						buttonPanel.updateEnabled();
					}
					public void removeUpdate(DocumentEvent e) {
						buttonPanel.updateEnabled();
					}
				});
			findField.addFocusListener(focusListener);
			row.add(findField, BorderLayout.CENTER);

			replaceRow = new Panel(new BorderLayout(GAP, 0));
			NdLabel replaceLabel = new NdLabel(NdStrings.get("ReplaceWith") + NdLocalizedConstants.getColon());
			replaceRow.add(replaceLabel, BorderLayout.WEST);
			replaceField = new AdvisorTextField(context);
			replaceField.setBorder(new NdTextBevelBorder());
			replaceField.setMargin(new Insets(0, 4, 0, 4));
			// Enter in the replace field also runs find next, not replace.
			replaceField.addKeyListener(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							e.consume();
							FindReplacePanel.this.findNext();
						}
					}
				});
			replaceField.addFocusListener(focusListener);
			replaceRow.add(replaceField, BorderLayout.CENTER);
			
			//Row for search scope dropdown box
			Panel scopeRow = new Panel(new BorderLayout(GAP,0));
			NdLabel scopeLabel = new NdLabel(NdStrings.get("FindIn") + NdLocalizedConstants.getColon());
			scopeRow.add(scopeLabel, BorderLayout.WEST);
			scopeCombo = new EditableComboBox();
			//populate the scopeCombo field
			scopeCombo.addItem(SCOPE_FIELD );
			scopeCombo.addItem(SCOPE_RESOURCE );
			scopeCombo.addItem(SCOPE_PROJECT);
			// The outer panel listens here, so any scope change resets the position and lazy
			// project/root.
			scopeCombo.addItemListener(listener);
			scopeCombo.setEditable(false);
			scopeRow.add(scopeCombo, BorderLayout.CENTER);
			
			//Align the label column
			NdUtil.makeComponentsSameWidth(new Component[] {label, scopeLabel, replaceLabel});
	
			// The replace row sits at the bottom so setReplaceRowVisible can hide it in find-only
			// mode.
			Panel textFields = new Panel(new BorderLayout(0, 3));
			textFields.add(row, BorderLayout.NORTH);
			textFields.add(scopeRow, BorderLayout.CENTER);
			textFields.add(replaceRow, BorderLayout.SOUTH);

			Panel boxes = new Panel(new GridLayout(2, 1, 0, SMALL_GAP));
			wholeWordCheck	= new NdCheck(NdStrings.get("MatchWholeWordOnly"), false);
			matchCaseCheck	= new NdCheck(NdStrings.get("MatchCase"), false);
			boxes.add(wholeWordCheck);
			boxes.add(matchCaseCheck);

			Panel findPanel = new Panel(new BorderLayout(0, GAP));
			findPanel.add(textFields, BorderLayout.NORTH);
			findPanel.add(boxes, BorderLayout.CENTER);
			
			setLayout(new BorderLayout(0, 0));
			add(findPanel, BorderLayout.NORTH);
		}
	}

	/**
	 * The command column; each button's action command is dispatched by the outer actionPerformed.
	 */
	class ButtonPanel extends Panel {
		private JButton findNextButton;
		private JButton replaceButton;
		private JButton replaceAllButton;
		private JButton cancelButton;
		void focusFindField() {
			findPanel.focusFind();
		}
		void setReplaceButtonsVisible(boolean isVisible) {
			replaceButton.setVisible(isVisible);
			replaceAllButton.setVisible(isVisible);
		}
		void setCancelVisible(boolean isVisible) {
			cancelButton.setVisible(isVisible);
		}
		ButtonPanel(ActionListener listener) {
			JPanel replaceSubPanel = new JPanel(new BorderLayout(0,3));
			replaceButton = new JButton(NdStrings.get("ReplaceCommand"));
			replaceAllButton = new JButton(NdStrings.get("ReplaceAllCommand"));			
			replaceSubPanel.add(replaceButton, BorderLayout.NORTH);
			replaceSubPanel.add(replaceAllButton, BorderLayout.SOUTH);
						
			//findNext etc. buttons panel
			JPanel buttonPanel = new JPanel(new BorderLayout(0, SMALL_GAP));
			findNextButton = new JButton(NdStrings.get("FindNextCommand"));
			buttonPanel.add(findNextButton, BorderLayout.NORTH);
			buttonPanel.add(replaceSubPanel, BorderLayout.CENTER);
			
			cancelButton = new JButton(OkCancelDialog.getCancelLabel());
			buttonPanel.add(cancelButton, BorderLayout.SOUTH);		
			// Turns ampersands in the button labels into mnemonics.
			NdUtil.applyAmpersandMnemonics(buttonPanel);
						
		    setLayout(new BorderLayout(0, 0));
			add(buttonPanel, BorderLayout.NORTH);
			
			findNextButton.setFont(defaultFont);
			replaceButton.setFont(defaultFont);
			replaceAllButton.setFont(defaultFont);
			cancelButton.setFont(defaultFont);
		
			//give all four buttons the same width
			NdUtil.makeComponentsSameWidth(new Component[] {findNextButton, replaceButton, replaceAllButton, cancelButton});
			
			// These command strings must match those tested in actionPerformed.
			findNextButton.setActionCommand("findNext");
			replaceButton.setActionCommand("replace");
			replaceAllButton.setActionCommand("replaceAll");
			cancelButton.setActionCommand("cancel");
			findNextButton.addActionListener(listener);
			replaceButton.addActionListener(listener);
			replaceAllButton.addActionListener(listener);
			cancelButton.addActionListener(listener);
			// Cancel stays hidden until openDialog shows the dialog, and close hides it again.
			setCancelVisible(false);
		}
	  /**
	   * Find next, replace and replace all are enabled only while the find text is non-empty;
	   * cancel is unaffected.
	   */
	  public void updateEnabled() {
			boolean haveFindText = findPanel.findField.getText().length() > 0;
			findNextButton.setEnabled(haveFindText);
			replaceButton.setEnabled(haveFindText);
			replaceAllButton.setEnabled(haveFindText);
		}
	}

	public int findNext() {
		searching = true;
		return findPanel.findNext(target);
	}
	
	public int replace() {
		searching = false;
		return findPanel.replaceNext(target);	
	}
	
	public int replaceAll() {
		searching = false;
		return findPanel.replaceAllIn(target);
	}

	public void findNextAction() {
		findNext();
	}
	
	/**
	 * Routes the four button commands; unknown commands are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals("findNext"))
			findNextAction();
		else if (command.equals("replace"))
			replace();
		else if (command.equals("replaceAll"))
			replaceAll();
		else if (command.equals("cancel"))
			close();		
	}
	
	/**
	 * Any state change of the scope combo discards the position, so the next search starts at the
	 * new scope's root.
	 */
	@Override
	public void itemStateChanged(ItemEvent evt) {
		resetPosition();
	}
	
	/**
	 * Draws the divider line to the left of the button panel.
	 */
	private void drawDivider(Graphics graphics) {
		// Two one-pixel lines, shadow then highlight, drawn GAP pixels left of the button column
		// give an etched divider.
		int xCoord = buttonPanel.getLocation().x - GAP;
		graphics.setColor(SystemColor.controlShadow);
		graphics.drawLine(xCoord, 0, xCoord, getSize().height);
		graphics.setColor(SystemColor.controlLtHighlight);
		graphics.drawLine(xCoord + 1, 0, xCoord + 1, getSize().height);
	}
	
	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		drawDivider(graphics);
	}
	
	@Override
	public void update(Graphics graphics) {
		// The divider is drawn here too, so a repaint through update does not lose it.
		super.update(graphics);
		drawDivider(graphics);
	}
	
	/**
	 * Closing or closed window events are routed to the owner's close; it acts only while dialog
	 * is set and clears it at the end, so a repeated call does nothing.
	 */
	private class FindReplaceDialog extends JDialog {
		private FindReplacePanel owner;
		@Override
		protected void processWindowEvent(WindowEvent event) {
			if (event.getID() == WindowEvent.WINDOW_CLOSING
			 || event.getID() == WindowEvent.WINDOW_CLOSED)
				owner.close();
		}
		/**
		 * Width is fixed at 400 and height comes from the packed layout. The dialog is centred on
		 * the frame, e.g. frame x=100, width 1000, dialog 400 gives x=400; if the frame has zero
		 * size it is centred on the screen instead.
		 */
		FindReplaceDialog(Frame frame, String title, FindReplacePanel panel) {
			super(frame, title, false);
			owner = panel;	
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			setBackground(RuleResourceBase.controlColor);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			pack();
		    setSize(400, getPreferredSize().height);
		    validate();
		    setResizable(false);
		    Dimension size = getSize();
		    Rectangle bounds = frame.getBounds();
		    if((bounds.width != 0) && (bounds.height != 0)) {
				setLocation(
					bounds.x + ((bounds.width - size.width) / 2),
					bounds.y + ((bounds.height - size.height) / 2));				
		    }
		    else {
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				size = getSize();
				setLocation(
					(screenSize.width - size.width) / 2,
					(screenSize.height - size.height) / 2);
		    }
		}
	}
	
	private FindReplaceDialog dialog;
	
	void close() {
		if (dialog != null) {
			context.getCacheManager().getMarkers().register(this);
			dialog.setVisible(false);
			dialog.dispose();
			// Returns focus to the owning frame once the dialog is gone.
			Frame parent = (Frame)dialog.getParent();
			parent.toFront();
			buttonPanel.setCancelVisible(false);
			dialog = null;
			// Reset so a reopened dialog searches from the root again.
			resetPosition();
		}
	}
	
	void resetPosition() {
		// Offset 0 rather than -1, so a following replace all still enters its loop.
		currentPosition.setCurrentPosition(null, null, 0);
		project = null;
		rootResource = null;
	}
	
	/**
	 * validate re-lays out the panel after rows and buttons are shown or hidden; the mode is then
	 * recorded for openDialog.
	 */
	public void setReplaceMode(boolean isReplaceMode) {
		findPanel.setReplaceRowVisible(isReplaceMode);
		buttonPanel.setReplaceButtonsVisible(isReplaceMode);
		validate();
		replaceMode = isReplaceMode;
	}
	
	public void setTarget(OptionPrompt target) {
		this.target = target;
	}
	
	public boolean isSearching() {
		return searching;
	}
	
	public void openDialog(boolean isReplaceMode, Component focusedComponent) {
		Frame frame = null;
		// The owning frame is taken from the focused component, falling back to the main frame.
		Component parent = context.getCacheManager().getFocusedComponent();
		if (parent != null)
			frame = NdUtil.getFrame(parent);
		if (frame == null)
			frame = NdUtil.getFrame(context.getMainFrame());
		OptionPrompt newTarget = null;
		// A mode change closes the existing dialog so it is rebuilt with the other title and rows.
		if (replaceMode != isReplaceMode)
			close();
		String text = findPanel.findField.getText(); // keep the previous text unless a new selection is found
		// Only a focused OptionPrompt becomes the field-scope target; otherwise the target is set
		// to null below.
		if (focusedComponent instanceof OptionPrompt)
			newTarget = (OptionPrompt)focusedComponent;
		// A text selection becomes the find text, and in the project explorer the selected
		// resource's label is used.
		if (focusedComponent instanceof JTextComponent) {
			String selectedText = ((JTextComponent)focusedComponent).getSelectedText();
			if (selectedText != null)
				text = selectedText;
		} else if (focusedComponent instanceof NdDevProjectExplorer) {
			NdDevProjectExplorer projectExplorer = (NdDevProjectExplorer)focusedComponent;
			NdDevResource selected = projectExplorer.getExplorerModel().getSelectedResource();
			if (selected != null)
				text = selected.getLabel();
		}
		// Only a dialog that is not open takes the new text; an open one keeps what the user
		// typed.
		if (dialog == null)
			findPanel.findField.setText(text);
		buttonPanel.setCancelVisible(true);
		setReplaceMode(isReplaceMode);
		buttonPanel.focusFindField();
		setTarget(newTarget);
		// The project is refreshed on every open, while the root stays lazy until the first
		// search.
		project = context.getProjectManager().getProjectResource();

		String title = isReplaceMode ? (NdSystemProperties.isRunningInEclipse() ? NdStrings.get("FindReplaceTitle") : NdStrings.get("ReplaceTitle")) : NdStrings.get("FindTitle");		
		// setReplaceMode has already stored the new mode, so a mode change reaches this point
		// through the close above, which left dialog null.
		if ((dialog == null) || 
			(replaceMode != isReplaceMode))
			dialog = new FindReplaceDialog(frame, title, this);
		context.getCacheManager().getMarkers().register(this);
		buttonPanel.updateEnabled();
		findPanel.findField.requestFocus();		
		// Packs again because visibility of the replace row and buttons may have changed.
		dialog.pack();
		dialog.setVisible(true);
	}
	
	public FindReplacePanel(NdAdvisorBuilderContext advisorContext) {
		super(0);
		context = advisorContext;
		searching = false;
		setBorderThickness(0);
		setInnerMargin(new Insets(GAP, GAP, GAP, GAP));
		setFont(defaultFont);
		// The wider horizontal gap leaves room for the divider drawn between the two columns.
		setLayout(new BorderLayout(GAP+12, 0));
		// This panel is both the scope combo's item listener and the buttons' action listener.
		findPanel = new FindPanel(this, advisorContext);
		buttonPanel = new ButtonPanel(this);
		
		add(findPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.EAST);
		// Registers for resource deletions and project closes, which are handled in the event
		// methods below.
		context.getResourceEvents().addListener(this);
		context.getProjectEvents().addListener(this);
	}

	/**
	 * Depth-first search: this resource's fields from the current field on, then its children,
	 * then, when this is the current resource, following siblings up to the root. A hit returns a
	 * new CurrentPosition; a miss returns currentPosition itself. The dependent flag is passed as
	 * the whole-word option.
	 */
	public CurrentPosition findInResource(NdDevResource resource, String findText, boolean dependent, boolean caseSensitive) {
		// When isAppletsLicensed is true, template resources yield no match.
		if (NdAdvisorBuilderEnv.isAppletsLicensed() && resource instanceof NdDevTemplateResource) {
			return currentPosition;
		}
		int startField = 0;
		// In the resource of the last match the field loop resumes at that field; elsewhere it
		// starts at field 0.
		if (currentPosition.curResource == resource)
			startField = indexOfField(currentPosition.curResource, currentPosition.curField);
		NdDevResourceField[] fields = resource.getFields();
		for (int index = startField; index < fields.length; index++) {
			if (fields[index] instanceof NdDevTextResourceField) {
			    int curIndex = 0; 
			    NdDevTextResourceField field = ((NdDevTextResourceField)fields[index]);
				NdTextContent content = field.getFieldValue(resource);
				// Inside the last matched field the search starts after that match, e.g. a match
				// at 10 of "abc" resumes at 13 so it is not found again.
				if ((field == currentPosition.curField) && (currentPosition.curResource == resource)) {
					curIndex = currentPosition.curIndex + findText.length();
				}
				if ((curIndex = indexInContent(content, findText, dependent, caseSensitive, curIndex)) != -1) {
					CurrentPosition position = new CurrentPosition();
					position.setCurrentPosition(resource, fields[index], curIndex);
					return position;
				}
			}
		}
		NdDevResource[] children = resource.getResources();
		for (int index = 0; index < children.length; index++) {
			// System directory folders and each template's own srl, block or branch child are
			// skipped.
			if ((children[index] instanceof NdDevProjectFolderResource) && ((NdDevProjectFolderResource)children[index]).isSystemDirectory())
				continue;
			if (NdAdvisorBuilderEnv.isAppletsLicensed() && resource instanceof NdDevTemplateResource)
			    continue;
			if  (((resource instanceof NdDevMetaphorTemplateResource) && ((NdDevMetaphorTemplateResource)resource).getSrlResource()  == children[index])
			   || ((resource instanceof NdDevBlockTemplateResource)   && ((NdDevBlockTemplateResource)resource).getBlockResource()  == children[index])
			   || ((resource instanceof NdDevBranchTemplateResource)  && ((NdDevBranchTemplateResource)resource).getBranchResource() == children[index]))
				continue;
			CurrentPosition position = findInResource(children[index], findText, dependent, caseSensitive);
			// Any object other than currentPosition is a hit.
			if (position != currentPosition)
				return position;
		}
		// Only the resource the search started in climbs upward. Without this check each recursive
		// child search would also walk its siblings and parents.
		if ((resource != rootResource) && (resource == currentPosition.curResource)) {
			while (resource != rootResource) {
				CurrentPosition position = findInSiblings(resource, findText, dependent, caseSensitive);
				if (position != currentPosition)
					return position;
				resource = resource.getParentResource();
			}
		}
		return currentPosition;
	}

	/**
	 * Searches the siblings that follow resource under its parent, in order, and returns
	 * currentPosition when none match.
	 */
	public CurrentPosition findInSiblings(NdDevResource resource, String findText, boolean dependent, boolean caseSensitive) {
		NdDevResource parent = resource.getParentResource();
		NdDevResource[] children = parent.getResources();
		parent = resource.getParentResource();
		// An instantiation element that is its instance file's element resource has no siblings to
		// search.
		if ((resource instanceof NdDevInstantiationElementResource) &&
			(parent instanceof NdDevInnovatorInstanceFileResource)) {
			if (((NdDevInnovatorInstanceFileResource)parent).getElementResource() == resource)
				return currentPosition;
		}
		// indexOf plus one, so a resource missing from its parent (index -1) starts the scan at
		// sibling 0.
		int index = parent.indexOf(resource) + 1;
		for (int sibIndex = index; sibIndex < children.length; sibIndex++) {
			if ((children[sibIndex] instanceof NdDevProjectFolderResource) && ((NdDevProjectFolderResource)children[sibIndex]).isSystemDirectory())
				continue;
			if    ((parent instanceof NdDevMetaphorTemplateResource)   && ((NdDevMetaphorTemplateResource)parent).getSrlResource()  == children[sibIndex])
				continue;
			CurrentPosition position = findInResource(parent.getResource(sibIndex), findText, dependent, caseSensitive);
			if (position != currentPosition)
				return position;
		}
		return currentPosition;
	}

	/**
	 * Null content counts as no match (-1); otherwise the content's own find runs from startIndex.
	 */
	static int indexInContent(NdTextContent content, String findString, boolean dependent, boolean caseSensitive, int startIndex) {
		if (content != null)
			return content.find(findString, startIndex, dependent, caseSensitive);
		return -1;
	}

	/**
	 * Fields are matched by identity; -1 when the field is not among the resource's fields.
	 */
	static int indexOfField(NdDevResource resource, NdDevResourceField field) {
		NdDevResourceField[] fields = resource.getFields();
		for (int index = 0; index < fields.length; index++) {
			if (fields[index] == field)
				return index;
		}
		return -1;
	}
	
	/**
	 * Returns true once a match at curIndex is confirmed and its replacement is queued in the
	 * background. Before that it may check out the resource, and it returns false on a declined
	 * check-out, a read-only resource or a moved match.
	 */
	public boolean replaceInField(NdDevTextResourceField field, String escapedFindText, String replaceText, boolean isWholeWordSearch, boolean isCaseSearch) {
		int answer = -2;
		if (context.getVersioning().isInitialized()) {
			NdDevResource curResource = currentPosition.curResource;
			if (curResource != null && curResource.isStorageContainer()) {
				NdDevVersioningManagerBase versioning = context.getVersioning();
				NdRepositoryVersionResultSet results = versioning.getVersionResults(curResource);
				NdRepositoryEntryLockInfo lockInfo = versioning.getLockInfo(curResource);
				// A resource locked by another user is refused with a message only after "no to
				// all" in this replace all; otherwise processing continues.
				if (results != null && NdRepositorySupport.isCheckedOutByAnotherUser(lockInfo)) {
					if (checkoutAllDeclined) {
						NdInformDialog.inform(this, NdStrings.format("CheckedOutByAnotherUser", curResource.getLabel(), lockInfo.getUserId()));
						return false;
					}
				}
				// A resource not yet checked out needs a check-out. During replace all an earlier
				// "yes to all" checks it out silently and "no to all" skips it; otherwise the user
				// is asked. answer stays -2 after a silent check-out, so no switch case matches.
				if (results != null && NdRepositorySupport.isNotCheckedOut(lockInfo)) {
					if (replacingAll) {
						if (checkoutAllApproved)
							context.getVersioning().lockResource(curResource);
						else if (checkoutAllDeclined)
							return false;
						else {
							String details = NdStrings.format("CheckedOutItems", escapedFindText);
							answer = context.getDialogs().showYesNoToAllDialog(this, details, 3);
						}
					} else {
						String message = NdStrings.format("CheckedOutItem", escapedFindText, curResource.getName());
						answer = context.getDialogs().showYesNoDialog(this, message);
					}
					// Answer codes as labelled: -1 cancel, 0 yes, 1 no, 3 yes to all, 4 no to all;
					// only the "to all" answers are remembered for the rest of the run.
					switch (answer) {
						case -1: // cancel
						case 1:  // no
						    return false;
						    
						case 0:  // yes
							context.getVersioning().lockResource(curResource);
							break;
							
						case 3:  // all yes
							checkoutAllApproved = true;
							context.getVersioning().lockResource(curResource);
							break;
							
						case 4:  // all no
							checkoutAllDeclined = true;
						    return false;
					}
				}
			}
		}

		// Read-only resources are never changed.
		if (currentPosition.curResource.isReadOnly()) {
			return false;
		}
		NdTextContent content = field.getFieldValue(currentPosition.curResource);
		// The match must still start exactly at curIndex. If the text was edited since the find
		// moved it, nothing is replaced.
		int text = content.find(escapedFindText, currentPosition.curIndex, isWholeWordSearch, isCaseSearch);
		if (text == currentPosition.curIndex) {
			// Values are copied into finals for the background task, which looks the resource up
			// again by its absolute location.
			final NdLocation resourceLocation = currentPosition.curResource.getAbsoluteLocation();
			final NdDevResourceField oldField = currentPosition.curField;
			final int length = escapedFindText.length();
			final NdTextContent oldContent = content;
			final int index = currentPosition.curIndex;
			final String target = escapedFindText;
			final String replace = replaceText;
			final NdDevTextResourceField newField = field;

			context.getVersioning().runInBackground(
				new Runnable() {
					public void run() {
						// Locking on the content object serializes tasks that edit the same
						// content.
						synchronized (oldContent) {
							// replace the found text and store the new content in the resource
					        NdTextContent temp = oldContent;
							int newIndex = temp.find(target, index);
							// Replaces length characters at the found offset, e.g. "foo bar" with
							// target "bar" at 4 and replacement "baz" becomes "foo baz".
							temp.setText(new StringBuffer(temp.getText()).replace(newIndex, newIndex+length, replace).toString());
							// A clone of the edited content is stored as the field's new value.
							newField.setFieldValue(context.getProjectManager().getRepositoryResourceManager().findResource(resourceLocation), (NdTextContent)temp.clone());
							temp.setText(new String());
						}
					}
				}
			);
		}
		else {
			return false;
		}

		// True means queued; the field value changes only when the background task runs.
		return true;
	}

	/**
	 * Prefers the command manager's current component when it is an OptionPrompt and stores it as
	 * the target; otherwise the given target is returned unchanged.
	 */
	protected OptionPrompt resolveTarget(OptionPrompt target) {		
		Component curComp = context.getCommandManager().getComponent();		
		if (curComp instanceof OptionPrompt) {
			target = (OptionPrompt)curComp;
			setTarget(target);			
		}
		return target;
	}
	
    /**
     * True when changedResource is curResource or one of its ancestors below rootResource; null
     * for either gives false.
     */
    public boolean isInScope(NdDevResource curResource, NdDevResource changedResource) {
    	boolean isInParent = false;
    	if ((curResource == null) || (changedResource == null))
    		return false;
    	if (curResource == changedResource)
    		return true;
    	NdDevResource parent = curResource.getParentResource();
    	while (rootResource != parent) {
    		if (parent == changedResource) {
    			isInParent = true;
    			break;
    		}
    		parent = parent.getParentResource();
    	}
    	return isInParent;
    }
    
	public NdDevResource nextResource(NdDevResource parent, int index) {
		// Finds the resource that follows the given one, walking up towards the root resource.
		// A resource no longer found in its parent is placed by the given index instead.
		NdDevResource next = null;
		boolean noMore = true;
		while (parent != rootResource) {
			NdDevResource grandparent = parent.getParentResource();
			int parentIndex = grandparent.indexOf(parent);
			// Only once, at the first level whose parent has gone from its grandparent, the
			// deleted index stands in. With index 2, parentIndex becomes 1, so the child now at 2,
			// which took the deleted slot, comes next.
			if ((parentIndex == -1) && (index != -1) && noMore) {
				parentIndex = index-1;
				noMore = false;
			}
			NdDevResource[] children = grandparent.getResources();
			// A following sibling is returned; otherwise the walk climbs a level, ending with null
			// at rootResource.
			if (children.length > (parentIndex + 1))
				next = grandparent.getResource(parentIndex + 1);
			if (next != null)
				return next;
			parent = grandparent;
		}
		return next;
	}

	@Override
	public void onNdDevResourceEvent(ResourceEvent evt) {
		NdDevResource changedResource = evt.getResource();
		switch (evt.getId()) {
			// For DELETED affecting the current resource or an ancestor of it, the position
			// moves to the name field of the following resource at offset 0. It is cleared when no
			// resource follows.
			case ResourceEvent.DELETED:
				if (isInScope(currentPosition.curResource, changedResource)) {					
					NdDevResource nextResource = nextResource(changedResource, evt.getIndex());
					// The position moves to offset 0 of the next resource's name field; with no
					// next resource all three parts are cleared.
					NdDevTextResourceField newField = (nextResource != null) ? NdDevResource.FIELD_NAME : null;
					currentPosition.setCurrentPosition(nextResource, newField, 0);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onNdDevProjectEvent(ProjectEvent evt) {
		switch (evt.getId()) {
			// EVENT_CLOSED closes the dialog.
			case ProjectEvent.EVENT_CLOSED:
				close();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Mutable resource, field and offset triple. equals compares resource and field by identity
	 * plus the offset; the search code still tests identity against currentPosition.
	 */
	public class CurrentPosition {
		public NdDevResource curResource = null;
		public NdDevResourceField curField = null;
		/**
		 * -1 marks a finished resource search; resetPosition and new instances use 0.
		 */
		public int curIndex = 0;
		
		public void setCurrentPosition(NdDevResource curResource, NdDevResourceField curField, int curIndex) {
			this.curResource = curResource;
			this.curField = curField;
			this.curIndex = curIndex;
		}

		@Override
		public boolean equals(Object object) {
			if (object != null && object instanceof CurrentPosition) {
				CurrentPosition pos = (CurrentPosition)object;
				if (this.curResource == pos.curResource && this.curField == pos.curField && this.curIndex == pos.curIndex)
				    return true;
			}
			return false;
		}
	}
}
