package com.quarilix.devtools.ui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

/**
 *  	This class extends JTextField to provide accelerator
 * keys to editor actions in the JTextField.
 */
public class ClipboardTextField extends JTextField
{
	private Action deleteNextAction;
	private Action cutAction;
	private Action copyAction;
	private Action pasteAction;

	/**
	 *  	Creates a new TextField.
	 */
	public ClipboardTextField()
	{
		super();
		initActions();
	}

	public ClipboardTextField(String text)
	{
		super( text );
		initActions();
	}

	public ClipboardTextField(int columns)
	{
		super(columns);
		initActions();
	}

	public ClipboardTextField(String text, int columns)
	{
		super(text,columns);
		initActions();
	}

	public ClipboardTextField(Document doc, String text, int columns)
	{
		super(doc,text,columns);
		initActions();
	}

	@Override
	protected void processKeyEvent( KeyEvent keys )
	{
		int id = keys.getID();
		int keyCode = keys.getKeyCode();
		int modifiers = keys.getModifiers();

		// Delete runs its action on key release and Ctrl+X/C/V on key press; the other events are
		// dropped, so each action runs once and the superclass never sees these keys. Modifiers
		// must equal CTRL_MASK exactly, so Ctrl+Shift+C goes to default handling.
		if ((id == KeyEvent.KEY_RELEASED) && (keyCode == KeyEvent.VK_DELETE)) {
			// If the action was not found, the release is neither run nor passed to the
			// superclass.
			if (deleteNextAction != null) {
				deleteNextAction.actionPerformed( new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED,"delete-next") );
				keys.consume();
			}
		} else if ((id == KeyEvent.KEY_PRESSED) &&
					(keyCode == KeyEvent.VK_DELETE)) {
			//Ignore these events; the action runs on key release.
		} else if ((id == KeyEvent.KEY_PRESSED) &&
						(keyCode == KeyEvent.VK_X) &&
						(modifiers == KeyEvent.CTRL_MASK)) {
			if (cutAction != null) {
				cutAction.actionPerformed( new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED,"cut-to-clipboard") );
				keys.consume();
			}
		} else if ((id == KeyEvent.KEY_PRESSED) &&
						(keyCode == KeyEvent.VK_C) &&
						(modifiers == KeyEvent.CTRL_MASK)) {
			if (copyAction != null) {
				copyAction.actionPerformed( new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED,"copy-to-clipboard") );
				keys.consume();
			}
		} else if ((id == KeyEvent.KEY_PRESSED) &&
						(keyCode == KeyEvent.VK_V) &&
						(modifiers == KeyEvent.CTRL_MASK)) {
			if (pasteAction != null) {
				pasteAction.actionPerformed( new ActionEvent(this,
						ActionEvent.ACTION_PERFORMED,"paste-from-clipboard") );
				keys.consume();
			}
		} else if ((id == KeyEvent.KEY_RELEASED) &&
					  ((keyCode == KeyEvent.VK_X) || (keyCode == KeyEvent.VK_C) || (keyCode == KeyEvent.VK_V)) &&
					   (modifiers == KeyEvent.CTRL_MASK)) {
			//Ignore these events; the action runs on key press.
		} else {
			// All other keys get the default text field handling.
			super.processKeyEvent( keys );
		}
	}



	/**
	 * Called from every constructor. Delete is bound on release (true), cut, copy and paste on
	 * press (false), each only while the field has focus.
	 */
	public void initActions()
	{
		Action[] actions = getActions();
		// Each action is looked up by name among this field's own actions; a missing name leaves
		// the field null and skips the binding.
		deleteNextAction = findAction( actions, "delete-next" );
		if (deleteNextAction != null) {
			registerKeyboardAction( deleteNextAction, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,true),
									JComponent.WHEN_FOCUSED );
		}
		cutAction = findAction( actions, "cut-to-clipboard" );
		if (cutAction != null) {
			registerKeyboardAction( cutAction, KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK,false),
									JComponent.WHEN_FOCUSED );
		}
		copyAction = findAction( actions, "copy-to-clipboard" );
		if (copyAction != null) {
 			registerKeyboardAction( copyAction, KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK,false),
									JComponent.WHEN_FOCUSED );
		}
 		pasteAction = findAction( actions, "paste-from-clipboard" );
		if (pasteAction != null) {
			registerKeyboardAction( pasteAction, KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK,false),
									JComponent.WHEN_FOCUSED );
		}
	}


	/**
	 * Fetch the action implementation for an action from the
	 * list of the action list maintained by the <code>JTextComponent</code>.
	 *
	 * @param acts the actions to search
	 * @param actionName the action name to find
	 * @return the action implementation
	 */
	public static Action findAction(Action[] acts, String actionName)
	{
		// Rebuilt on every call. A later action with the same name replaces an earlier one.
		// Hashtable rejects null keys and values, so an action without a NAME throws
		// NullPointerException; an unknown name returns null.
		Hashtable commands = new Hashtable();
		for (int i = 0; i < acts.length; i++) {
			Action a = acts[i];
			commands.put(a.getValue(Action.NAME), a);
		}
		return (Action) commands.get(actionName);
	}

}
