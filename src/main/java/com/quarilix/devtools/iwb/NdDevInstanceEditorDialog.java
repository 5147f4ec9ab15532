package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPane;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPaneFactory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This dialog allows an Innovator Instance to be edited in an editor pane created by
 * NdDevVisualInstanceEditorPaneFactory.createEditorPane().
 * The dialog is effectively a Panel/Dialog host for the editor pane.
 * 
 * An optional InstanceChangesValidator can perform special checks before the
 * changes are accepted; it implements areChangesValid() to return TRUE if the changes
 * made are acceptable to the caller.
 */

public class NdDevInstanceEditorDialog extends JDialog
{
	private JTextArea descriptionArea;
	private NdDevVisualInstanceEditorPane editorPane;
	
	private boolean changesConfirmed;

	private JButton saveButton;
	private JButton cancelButton;

	/**
	 * getPreferredSize returns this same object, so growPreferredSize, or anyone changing the
	 * returned Dimension, alters the size the next pack() uses.
	 */
	private Dimension preferredSize = new Dimension(640, 440);

	private InstanceChangesValidator changesValidator = null;
		
	/**
	 * Public Interface used to validate the changes that are made in the
	 * editor pane by the user.
	 */
	
	public interface InstanceChangesValidator
	{
		/**
		 * Lets the calling context of this dialog block it from accepting the
		 * user's input.
		 * 
		 * @return TRUE if the changes made to the contents of the editor view are acceptable
		 */
		boolean areChangesValid();
	}


	/**
	 * Constructs a dialog that contains the editor pane, parented by the 
	 * specified frame, that is created using the specified URL. 
	 * 
	 * @param browserContext
	 * @param instanceFile
	 * @param url
	 * @param parent
	 * @param spaceName
	 * @param dialogTitle
	 */
	
	public NdDevInstanceEditorDialog(NdAdvisorBuilderContext browserContext, NdDevInnovatorInstanceFileResource instanceFile, String url, Frame parent, String spaceName, String dialogTitle ) throws NdWebApplicationContainerException, NdWebApplicationSessionException, NdRomException
	{
		this( browserContext, instanceFile, url, parent, spaceName, dialogTitle, null );
	}
	
	/**
	 * Constructs a dialog that contains the editor pane, parented by the 
	 * specified frame, that is created using the specified URL. 
	 * 
	 * @param browserContext
	 * @param instanceFile
	 * @param url
	 * @param parent
	 * @param spaceName
	 * @param dialogTitle
	 * @param debugName
	 */
	
	public NdDevInstanceEditorDialog( NdAdvisorBuilderContext browserContext, NdDevInnovatorInstanceFileResource instanceFile, String url, Frame parent, String spaceName, String dialogTitle, String debugName) throws NdWebApplicationContainerException, NdWebApplicationSessionException, NdRomException
	{
		// Modal, so show() in showDialog blocks until onSave or onCancel hides the dialog.
		super(parent, dialogTitle, true);
		
		if (debugName != null)
			setName(debugName);
		
		JPanel mainPanel = (JPanel) getContentPane();
		mainPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gridConstraints = new GridBagConstraints();
		mainPanel.setLayout(layout);
		
		// Not focus traversable, so keyboard focus moves between the editor and the buttons and
		// skips the label.
		descriptionArea = new JTextArea(spaceName) 
		{
        	// never want to focus this component 
        	public boolean isFocusTraversable() 
        	{ 
        		return false; 
        	}
		};
			
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setBackground(getBackground());
		descriptionArea.setFont(NdDevFont.getFonts().getDefaultFont());
		descriptionArea.setEditable(false);
		descriptionArea.requestFocus();
		
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(4, 8, 4, 8);
		
		layout.setConstraints(descriptionArea, gridConstraints);
		mainPanel.add(descriptionArea);
				
		// create an editor pane for this Instance
		editorPane = NdDevVisualInstanceEditorPaneFactory.createEditorPane( browserContext, instanceFile.getInstantiation(), url, true);
					
		// The constraints object is shared. The scroll pane inherits the full-row, fill-both
		// settings and, alone, takes the extra height.
		gridConstraints.weighty = 1.0;
		JScrollPane scrollPane =  new JScrollPane(editorPane);
		layout.setConstraints(scrollPane, gridConstraints);
		mainPanel.add(scrollPane);
		
        editorPane.setInstancePath("");
		
		saveButton = new JButton(NdStrings.getString("OK"));
		saveButton.setDefaultCapable(true);
		saveButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					onSave();
				}
			}
		);
		
		saveButton.setName("SaveButton");
		
		// RELATIVE leaves Save second-to-last in the row, and Cancel's REMAINDER ends it. Save's
		// weightx with EAST anchoring pushes both buttons to the right.
		gridConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.weighty = 0.0;
		gridConstraints.weightx = 1.0;
		gridConstraints.insets = new Insets(4, 4, 4, 4);
		
		layout.setConstraints(saveButton, gridConstraints);
		mainPanel.add(saveButton);
				
		cancelButton = new JButton(OkCancelDialog.getCancelLabel());
		cancelButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					onCancel();
				}
			}
		);
		
		cancelButton.setName("CancelButton");
		
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.anchor = GridBagConstraints.CENTER;
		gridConstraints.weightx = 0.0;
		gridConstraints.insets = new Insets(4, 4, 4, 8);
		
		layout.setConstraints(cancelButton, gridConstraints);
		mainPanel.add(cancelButton);
		
 		// Closing the window counts as Cancel, so showDialog returns false.
 		addWindowListener(
		    new WindowAdapter()
		    {
			    @Override
			    public void windowClosing(WindowEvent event)
		        {
		        	if ( event.getID() == WindowEvent.WINDOW_CLOSING )
		        		onCancel();
		        }
		    }
		);
		
		NdUtil.addDefaultKeyBindings(this);
	}

	/**
	 * Rejects the changes present in the editor pane and closes the dialog.
	 */
	private void onCancel()
	{
		changesConfirmed = false;
		hide();
	}

	/**
	 * Accepts the changes present in the editor pane, unless the Changes Validator
	 * rejects them, in which case the dialog remains open. If no validator has been
	 * provided, the changes are accepted.
	 */
	private void onSave()
	{
		// Set before validation. A rejected save keeps the dialog open, and a later cancel or
		// window close resets the flag, so showDialog returns true only after an accepted save.
		changesConfirmed = true;
		if ( (changesValidator != null) && ! changesValidator.areChangesValid())
			return;
			
		hide();
	}
	
	/**
	 * Shows this modal dialog centered on its parent. An InstanceChangesValidator
	 * may be provided via setChangesValidator().
	 * 
	 * @return	Boolean indicating whether the changes made to the contents of
	 * 			the current Innovator Instance should be accepted.
	 */
	public boolean showDialog()
	{
		pack();
		Dimension dims = getSize();
		Rectangle rect = getParent().getBounds();

		// Centers on the parent. For a parent at x=100, width 1000 and a dialog width 640, x = 100
		// + 360/2 = 280. A dialog larger than its parent gets a negative offset.
		setLocation(rect.x + (rect.width - dims.width) / 2, rect.y + (rect.height - dims.height) / 2);

		// Blocks here until the dialog is hidden; the cast below holds because the constructor
		// takes a Frame parent.
		show();
    	((Window) getParent()).toFront();
		// Disposed after one use. The result is read from the flag, which outlives dispose.
		dispose();
		return changesConfirmed;
	}

	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

	void growPreferredSize(Dimension delta)
	{
		// Must be called before showDialog to take effect. For example, delta (60, -40) on 640x440
		// gives 700x400.
		preferredSize.setSize(preferredSize.width + delta.width, preferredSize.height + delta.height);
	}
	
	public void setChangesValidator( InstanceChangesValidator validator )
	{
		changesValidator = validator;
	}
}
