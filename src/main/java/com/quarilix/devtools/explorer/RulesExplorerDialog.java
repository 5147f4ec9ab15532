/*
 * Modal chooser that shows the project explorer tree with OK and Cancel buttons and returns the
 * resource the user picks. While the dialog is open, tree events and clicks update
 * selectedResource. selectResource blocks in show() until a handler calls hide(), then reads the
 * selection and disposes the dialog. Cancel, closing the window, and activating a modified
 * resource all clear the selection, so the caller gets null.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.iwb.NdDevProjectExplorer;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.grids.NdTreeEvent;
import com.quarilix.ui.grids.NdTreeListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

public class RulesExplorerDialog extends Dialog implements ActionListener, NdTreeListener,
	MouseListener
{
	public static final int NONE = -1;

	public RulesExplorerDialog(NdAdvisorBuilderContext context, Frame owner,
                               String title, Object source)
	{
		this(context, owner, title, source, null);
	}

	public RulesExplorerDialog(NdAdvisorBuilderContext context, Frame owner,
                               String title, Object source,
                               Panel options)
	{
		super(owner, title, true);

		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		setLayout(new BorderLayout(3, 3));

        tree = new ExplorerTree(context);
        tree.addNdTreeListener(this);
		tree.addMouseListener(this);
		add("Center", tree);
		Panel buttons = new Panel();
		okButton = new NdButton(OkCancelDialog.getOkLabel());
		okButton.addActionListener(this);
		cancelButton = new NdButton(OkCancelDialog.getCancelLabel());
		cancelButton.addActionListener(this);

		buttons.add(okButton);
		buttons.add(cancelButton);
		add("South", buttons);

		if (options != null)
			add("North", options);

		selectedResource = null;
		this.owner = source;

		tree.modelChanged();
	}

	@Override
	public void dispose()
	{
		tree.removeNdTreeListener(this);
		tree.removeMouseListener(this);
		tree.dispose();
		selectedResource = null;
		super.dispose();
	}

	public NdDevResource selectResource()
	{
		pack();

		Dimension size = getSize();
		Frame owner = (Frame) getParent();
		Rectangle r = owner.getBounds();
		// Centers the dialog on the owner frame: an owner at x 100 with width 800 and a dialog 400
		// wide give x = 100 + 400/2 = 300. getParent must be a Frame, as both constructors
		// require.
		setLocation(r.x + (r.width - size.width) / 2, r.y + (r.height - size.height) / 2);

		show();
		owner.toFront();

		// Read before dispose, because dispose clears selectedResource.
		NdDevResource result = selectedResource;
		dispose();

		return result;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		NdButton cmd = (NdButton)ev.getSource();
		if (cmd == cancelButton)
		{
			selectedResource = null;
		}
		else if (cmd == okButton) {
				// OK keeps the current selection unless it is modified and the owner is an
				// ExplorerPanel whose mode check passes; in that case null is returned.
				if ((selectedResource != null) && selectedResource.isModified() &&
                    (owner instanceof ExplorerPanel) &&
					((ExplorerPanel)owner).getMode() == "Execution") {
					selectedResource = null;
				}
            }

		// Both buttons end the modal show() in selectResource.
		hide();
	}

	@Override
	protected void processWindowEvent(WindowEvent event)
	{
		// Closing the window counts as Cancel.
		if (event.getID() == WindowEvent.WINDOW_CLOSING)
		{
			selectedResource = null;
			hide();
		}
	}

	void refreshTree()
	{
		tree.refill();
	}

	@Override
	public void onTreeEvent(final NdTreeEvent event)
	{
		if (event.getID() == NdTreeEvent.ACTIVATE)
		{
			selectedResource = ((DevResourceNode)event.getNode()).getResource();
			// A modified resource cannot be chosen by activation; the dialog stays open with no
			// selection.
			if ( selectedResource.isModified() ) {
				selectedResource = null;
			} else {
				// Hiding is deferred to the event queue. If a double-click press is still in
				// progress, the deferred code only sets hidePending, and mouseReleased hides the
				// dialog once the button comes up.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (doubleClickPending)
							hidePending = true;
						else
							hide();
					}
				});
			}
		}
		else if (event.getID() == NdTreeEvent.FOCUS_CHANGE)
		{
			selectedResource = ((DevResourceNode)event.getNode()).getResource();
		}
		else if ((event.getID() == NdTreeEvent.SELECT))
		{
			// When the event has no node, falls back to the tree's own selected node, and leaves
			// the selection unchanged if that is null too.
			if (event.getNode() != null)
				selectedResource = ((DevResourceNode)event.getNode()).getResource();
			else
				if (event.getSource() instanceof ExplorerTree) {
					DevResourceNode node = (DevResourceNode)(((ExplorerTree)
						event.getSource()).getSelectedNode());
					if (node != null)
						selectedResource = node.getResource();
				}
		}
	}

	private class ExplorerTree extends NdDevProjectExplorer
	{
        ExplorerTree(NdAdvisorBuilderContext context) {
			super(context);
        }

		@Override
		public Dimension getPreferredSize()
		{
			// Fixed at 400 by 400, so pack gives the tree that area.
			return new Dimension(400, 400);
		}
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// A press with a click count of 2 or more marks a double click until the matching release.
		if (e.getClickCount() >= 2)
			doubleClickPending = true;
		else
			doubleClickPending = false;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Completes a hide that the deferred activation handler put off; the pending flag is
		// cleared on every release.
		if (doubleClickPending && hidePending)
		{
			hidePending = false;
			hide();
		}
		doubleClickPending = false;
	}

	private NdButton okButton;
	private NdButton cancelButton;
	private ExplorerTree tree;

	private NdDevResource selectedResource;
	private boolean doubleClickPending;
	private boolean hidePending;

	private Object owner;
}
