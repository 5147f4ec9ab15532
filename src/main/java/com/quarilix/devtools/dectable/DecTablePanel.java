package com.quarilix.devtools.dectable;

import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletOptions;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.devtools.ui.ItemChangeListener;
import com.quarilix.template.metaphor.NdRangeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
**  A panel that exposes a RangeTableView and optionally a column of buttons
**  to manipulate its contents.
**
*/

public class DecTablePanel extends JPanel {
	private RangeTableView table;
	private CommandButtonPanel commandPanel;
	private JScrollPane scrollPane;
	private JPanel buttonHolder;
	private Dimension preferredSize;

	public DecTablePanel (NdEditorContext context, boolean solutionEditor, 
		Dimension tableSize) {
		preferredSize = tableSize;

		NdDevEnvironmentProperties properties;

		// The editor context is wrapped before the properties are read, so the view, the options
		// and the properties all come from the wrapped context.
		context = new RangeTableView.RangeTableEditorContext (context);
		properties = context.getProperties ();
		table = createTable (context, new NdMetaphorAppletOptions (properties), 
			solutionEditor);

		PanelChangeListener listener;

		listener = new PanelChangeListener ();
		// One listener is registered for row selection, model changes and header selection, so any
		// of these refreshes the command buttons' state.
		table.getSelectionModel ().addListSelectionListener (listener);

		// Add a data model listener.
		table.addDecTableModelListener (listener);

		table.addSelectionListener (listener);
		// Solution editors pass 0 and other editors pass 4; the view decides what the value means.
		table.setSelectionHeaders (solutionEditor ? 0 : 4);

		// The preferred size is applied here only once. A later setTableSize call stores a new
		// size but does not reapply it.
		table.setPreferredScrollableViewportSize (preferredSize);

		scrollPane = new JScrollPane (table);
		scrollPane.setBorder (BorderFactory.createLineBorder (Color.gray, 1));
		// With no horizontal scroll bar, the columns always have to fit the viewport width.
		scrollPane.setHorizontalScrollBarPolicy (
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel borderPanel;

		borderPanel = new JPanel (new BorderLayout ());
		borderPanel.add (scrollPane);

		buttonHolder = new JPanel ();
		buttonHolder.setLayout (new BorderLayout (10, 10));
		borderPanel.setAlignmentY (JComponent.TOP_ALIGNMENT);
		buttonHolder.add (borderPanel, BorderLayout.CENTER);

		// A null command panel means the commands are hidden, which is the initial state.
		commandPanel = null;

		setLayout (new BorderLayout ());
		add (buttonHolder, BorderLayout.CENTER);
	}

	/**
	**  Creates the decision table view itself. Subclasses may override this
	**  to supply a different view.
	**
	**  @param configContext The editor context for the table configuration.
	**  @param options A reference to applet options for rendering the table.
	**  @param advanced The editing mode flag passed on to the view.
	**
	*/

	protected RangeTableView createTable (NdEditorContext configContext, 
		NdMetaphorAppletOptions options, boolean advanced) {
		return new RangeTableView (configContext, options, advanced);
	}

	/**
	**  Replace one RangeDecTableModel with another on this panel.
	**
	**  @param rangeModel The replacement RangeDecTableModel.
	**
	*/

	public void setRangeModel (NdRangeTableModel rangeModel) {
		table.setRangeModel (rangeModel);
		refreshCommands ();
	}

	/**
	**  Returns the RangeDecTableModel associated with this panel.
	**
	**  @return The RangeDecTableModel that provides the data for this panel.
	**
	*/

	public NdRangeTableModel getRangeModel () {
		return table.getRangeModel ();
	}

	/**
	**  Stores a preferred size for the table of this panel.
	**
	**  @param tableSize A dimension object describing the preferred size.
	**
	*/

	public void setTableSize (Dimension tableSize) {
		// Only stores the size. The viewport size was set in the constructor and is not touched
		// here.
		preferredSize = tableSize;
	}

	/**
	**  Shows or hides the command button panel. By default, this panel isn't
	**  shown.
	**
	**  @param visible true if this panel should provide a panel of command
	**  buttons to modify the table's data, false if it shouldn't. 
	**
	*/

	public void setCommandsVisible (boolean visible) {
		if (visible) {
			// Does nothing if a panel is already shown, so repeated calls never add a second
			// button column.
			if (commandPanel == null)
				showCommands (table.getDefaultCommands ());
		} else {
			hideCommands ();
		}
	}

	/**
	**  Creates commands from the given labels and icons and shows the
	**  command button panel.
	**
	**  @param col1Label The label for the command to handle button clicks
	**  on the first column of the table.
	**  @param col1Icon The icon for the command to handle button clicks on
	**  the first column of the table.
	**  @param col2Label The label for the command to handle button clicks
	**  on the second column of the table.
	**  @param col2Icon The icon for the command to handle button clicks on
	**  the second column of the table.
	**  @param row1Label The label for the command to handle button clicks
	**  on the first row of the table.
	**  @param row1Icon The icon for the command to handle button clicks on
	**  the first row of the table.
	**  @param row2Label The label for the command to handle button clicks
	**  on the second row of the table.
	**  @param row2Icon The icon for the command to handle button clicks on
	**  the second row of the table.
	**
	*/

	public void setCommands (String col1Label, Image col1Icon, String col2Label,
		Image col2Icon, String row1Label, Image row1Icon, String row2Label, 
		Image row2Icon) {

		showCommands (table.createCommands (col1Label, col1Icon, col2Label, 
			col2Icon, row1Label, row1Icon, row2Label, row2Icon));

	}

	/**
	**  Sets the labels on the command buttons used to manipulate the table.
	**
	**  @param col1Label The label for the button to handle clicks on the first
	**  column of the table.
	**  @param col2Label The label for the button to handle clicks on the second
	**  column of the table.
	**  @param row1Label The label for the button to handle clicks on the first
	**  row of the table.
	**  @param row2Label The label for the button to handle clicks on the second
	**  row of the table.
	**
	*/

	public void setCommandLabels (String col1Label, String col2Label, 
		String row1Label, String row2Label) {

		setCommands (col1Label, null, col2Label, null, row1Label, null, 
			row2Label, null);
	}

	/**
	**  Sets the icons on the command buttons used to manipulate the table.
	**
	**  @param col1Icon The icon for the button to handle clicks on the first
	**  column of the table.
	**  @param col2Icon The icon for the button to handle clicks on the second
	**  column of the table.
	**  @param row1Icon The icon for the button to handle clicks on the first
	**  row of the table.
	**  @param row2Icon The icon for the button to handle clicks on the second
	**  row of the table.
	**
	*/

	public void setCommandIcons (Image col1Icon, Image col2Icon, Image row1Icon, 
		Image row2Icon) {

		setCommands (null, col1Icon, null, col2Icon, null, row1Icon, null, 
			row2Icon);
	}

	private void showCommands (NdMetaphorTableView.MetaphorCommand[] commands) {
		// Replaces any panel already shown. The buttons are built from the given commands.
		hideCommands ();
		if (commandPanel == null) {
			commandPanel = new CommandButtonPanel (commands);
			commandPanel.setAlignmentY (JComponent.TOP_ALIGNMENT);
			buttonHolder.add (commandPanel, BorderLayout.EAST);
			buttonHolder.revalidate ();
			buttonHolder.repaint ();
		}
	}

	private void hideCommands () {
		if (commandPanel != null) {
			buttonHolder.remove (commandPanel);
			buttonHolder.revalidate ();
			buttonHolder.repaint ();
			// Resetting to null lets a later show build a fresh panel and makes refreshCommands a
			// no-op.
			commandPanel = null;
		}
	}

	public void releaseTable () {
		// Disposes the view while the panel still holds it and still listens to it.
		table.dispose ();
	}

	public void refreshCommands () {
		// Does nothing while the commands are hidden. Revalidate and repaint follow because
		// updating the commands can change the buttons' state or size.
		if (commandPanel != null) {
			commandPanel.updateCommands ();
			commandPanel.revalidate ();
			commandPanel.repaint ();
		}
	}

	/**
	 * The null checks matter because the JPanel constructor can call setBackground during UI
	 * installation, before these fields are assigned. The panel's own background is never changed,
	 * since super.setBackground is not called.
	 */
	@Override
	public void setBackground (Color color) {
		if (table != null)
			table.setBackground (color);
		if (scrollPane != null)
			scrollPane.setBackground (color);
		if (commandPanel != null)
			commandPanel.setBackground (color);
	}
	
	
	/**
	**  Returns the table used within this panel.
	**
	**  @return The NdMetaphorTableView presenting table data.
	**
	*/	
	
	public NdMetaphorTableView getTable () {
		return (table);
	}

	/**
	 * A vertical column of buttons with 5 pixel gaps between them. The trailing glue takes up the
	 * extra height so the buttons stay at the top.
	 */
	private class CommandButtonPanel extends JPanel {
		private TableCommandButton[] buttons;

		CommandButtonPanel (NdMetaphorTableView.MetaphorCommand[] commands) {
			setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));			

			buttons = new TableCommandButton[commands.length];
			for (int i = 0; i < commands.length; i++) {
				buttons[i] = new TableCommandButton (commands[i]);
				if (i > 0)
					add (Box.createVerticalStrut (5));
				add (buttons[i]);
			}

			add (Box.createVerticalGlue ());
		}

		public void updateCommands () {
			for (int i = 0; i < buttons.length; i++)
				buttons[i].updateCommand ();
		}
	}

	public class TableCommandButton extends CommandButton2 {

		public TableCommandButton(
				NdMetaphorTableView.MetaphorCommand command) {
			super(command, false);
			// The button shows only its icon, so the label is offered as the tooltip.
			setToolTipText(command.getLabel());
			setIconOnly(true);
			setMargin(new Insets(2, 4, 2, 4));
		}

		public void updateCommand() {
			((NdMetaphorTableView.MetaphorCommand) getCommand())
					.updateCommand();
		}

		@Override
		public Dimension getMaximumSize() {
			// An unbounded width with the preferred height lets BoxLayout stretch every button to
			// the column width without making it taller.
			return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
		}
	}

	private class PanelChangeListener implements ItemChangeListener,
			ListSelectionListener, NdMetaphorChangeListener {

		@Override
		public void itemChanged (TableHeaderSelectionEvent evt) {
			refreshCommands ();
		}

		@Override
		public void valueChanged (ListSelectionEvent e) {
			refreshCommands ();
		}
		
		@Override
		public void metaphorChanged () {
			refreshCommands ();
		}
	}
}
