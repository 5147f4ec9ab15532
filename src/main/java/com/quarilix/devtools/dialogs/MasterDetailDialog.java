/*
 * Lays out a dialog with a single-selection master list and a column of New, Copy, Edit, Delete
 * and Select buttons beside it, a detail list below, and OK, Cancel and Help buttons at the
 * bottom. The constructor builds everything through buildLayout, which takes both tables and their
 * models from the overridable create methods, so a subclass must return real tables from
 * createMasterTable and createDetailTable. Selecting a master row calls onMasterRowSelected, while
 * refreshData and reloadDetails forward to onRefresh and onDetailsReloaded; a subclass fills the
 * lists through these hooks. Sorting the master list reads String sort values from the master
 * model, reached through the dialog's master table.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.ActionTable;
import com.quarilix.devtools.ui.TableSorter2;
import com.quarilix.devtools.ui.ObjectTableModel;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

public class MasterDetailDialog extends SizedDialog implements ActionListener
{
	private static final int panelGap = 12; 
	private static final int buttonSpacing = 4;
	
	/**
	 * Used as the fixed minimum, preferred and maximum size of the outer content panel.
	 */
	private static final Dimension dialogSize = new Dimension(530, 545);

   	public static final String cancelLabel = NdStrings.getString("Cancel");
   	public static final String okLabel = NdStrings.getString("OK");

   	/**
   	 * Loaded once per class and applied only to the Edit button, before the buttons are measured.
   	 */
   	static final Font defaultFont = NdDevFont.getFonts().getDefaultFont();
   	
   	private NdAdvisorBuilderContext builderContext;
   	
   	private NdDevProperties devProperties; 

    protected JButton okButton;
    protected JButton cancelButton;
    protected JButton helpButton;
    
    private _MasterTable masterTable;
    private _DetailTable detailTable;
    
    /**
     * Shared by getDialogSupport2/setDialogSupport2 and by the master model's
     * getDialogSupport/setDialogSupport; nothing else here reads it.
     */
    Object dialogSupport;

	private JButton newButton;
	private JButton deleteButton;
	private JButton editButton;
	private JButton createCopyButton;
    protected JButton selectButton;

	private String masterTitle;
	private String detailTitle;

	private JLabel detailLabel;

	/**
	 * Set in buildLayout from the help button and the widest button, and returned by computeSize;
	 * it is null until buildLayout has run.
	 */
	private Dimension preferredDialogSize;

    public MasterDetailDialog
    (
    	NdAdvisorBuilderContext context, 
    	String title, 
    	NdDevProperties devProperties,
    	String masterTitle,
    	String detailTitle
    )
    {
    	super(NdUtil.getFrame(context.getCacheManager().getMainComponent()), title, true);
    	this.builderContext = context;
    	this.devProperties = devProperties;
    	this.masterTitle = masterTitle;
		this.detailTitle = detailTitle;
  
    	// Runs from the constructor, so any overridden create method executes before the
    	// subclass's field initializers and constructor body.
    	buildLayout();
    }

	protected NdAdvisorBuilderContext getBuilderContext()
	{
		return builderContext;
	}

	private void buildLayout()
	{
		// Here createMasterTable returns null; masterTable.setModel below needs an override that
		// returns a table.
		masterTable = createMasterTable(this);
		_MasterTableModel model = createMasterTableModel(builderContext);
		// this.new binds the sorter to this dialog, whose getMasterTable it uses when comparing
		// rows.
		_MasterTableSorter sorterModel = this.new _MasterTableSorter(model);
		masterTable.setModel(sorterModel);
		// With single selection, the minimum index read in valueChanged is the only selected row.
		masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane masterScrollPane = new JScrollPane(masterTable);
		masterTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		masterScrollPane.getViewport().setBackground(RuleResourceBase.textBackground);

		selectButton = new JButton(NdStrings.getString("Select"));
		selectButton.addActionListener(this);
		editButton = new JButton(NdStrings.getString("Edit") + "...");
		deleteButton = new JButton(NdStrings.getString("Delete"));
		createCopyButton = new JButton(NdStrings.getString("CreateCopy") + "...");
		newButton = new JButton(NdStrings.getString("New") + "...");

		// ActionTable receives Edit, Delete, New and Copy; this class attaches no listener of its
		// own to them, unlike Select.
		masterTable.setClearButton(editButton);
		masterTable.setRemoveButton(deleteButton);
		masterTable.setAddButton(newButton);
		masterTable.setCopyButton(createCopyButton);

		JPanel buttonPanel = new JPanel();
		// One column with any number of rows stacks the buttons top-down at equal width, with a 5
		// px vertical gap.
		buttonPanel.setLayout(new GridLayout(0, 1, 0, 5));
		Insets insets = new Insets(2,5,2,5);
		newButton.setMargin(insets);
		buttonPanel.add(newButton);
		createCopyButton.setMargin(insets);
		buttonPanel.add(createCopyButton);
		editButton.setMargin(insets);
		buttonPanel.add(editButton);
		deleteButton.setMargin(insets);
		buttonPanel.add(deleteButton);
		selectButton.setMargin(insets);
		buttonPanel.add(selectButton);
		
		JPanel rightEast = new JPanel(new BorderLayout(10, 0));
		// NORTH keeps the button column at its preferred height, pinned to the top instead of
		// stretched to the scroll pane's height.
		rightEast.add(buttonPanel, BorderLayout.NORTH);
        
		JPanel masterPanel = new JPanel(new BorderLayout(10, 0));
		JLabel labelMaster = new JLabel(masterTitle);
		masterPanel.add(masterScrollPane, BorderLayout.CENTER);
		masterPanel.add(rightEast, BorderLayout.EAST);

		JPanel masterMasterPanel = new JPanel(new BorderLayout(10, 0));
		masterMasterPanel.add(labelMaster, BorderLayout.NORTH);
		masterMasterPanel.add(masterPanel, BorderLayout.CENTER);

		// The same rule as for the master applies: createDetailTable must be overridden to return
		// a table.
		detailTable = createDetailTable();
		_DetailTableModel detailTableModel = createDetailTableModel(builderContext);
		detailTable.setModel(detailTableModel);
		JScrollPane detailScrollPane = new JScrollPane(detailTable);
		
		JPanel detailPanel = new JPanel(new BorderLayout(10, 0));
		detailLabel = new JLabel(detailTitle);
		detailPanel.add(detailScrollPane, BorderLayout.CENTER);

		JPanel detailMasterPanel = new JPanel(new BorderLayout(10, 0));
		detailMasterPanel.add(detailLabel, BorderLayout.NORTH);
		detailMasterPanel.add(detailPanel, BorderLayout.CENTER);
		detailMasterPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		
		// bottom of screen panel:
		okButton = new JButton(okLabel);
		okButton.setDefaultCapable(true);
		okButton.addActionListener(this);
		cancelButton = new JButton(cancelLabel);
		cancelButton.addActionListener(this);
		DialogHelper.NdDialogHelpButtonContainer helpContainer = DialogHelper.createHelpButton();
		helpButton = helpContainer.getHelpButton();
		helpButton.addActionListener(this);
		// Help starts hidden and disabled; a subclass calls setHelpButtonEnabled(true) to show it.
		setHelpButtonEnabled(false);
		// The font is set before measuring, so the width comparison below uses the font Edit will
		// be drawn in.
		editButton.setFont(defaultFont);

		// need to set all buttons to same width
		Dimension preferredButtonSize = editButton.getPreferredSize();		// determine 1 of the dimensions
		// Keeps the whole Dimension of the widest of the seven buttons, so all of them also take
		// its height; widths of 60, 72 and 95 make every button 95 wide. Help is excluded.
		if(preferredButtonSize.width < deleteButton.getPreferredSize().width)
			preferredButtonSize = deleteButton.getPreferredSize();
		if(preferredButtonSize.width < createCopyButton.getPreferredSize().width)
			preferredButtonSize = createCopyButton.getPreferredSize();
		if(preferredButtonSize.width < newButton.getPreferredSize().width)
			preferredButtonSize = newButton.getPreferredSize();
		if(preferredButtonSize.width < okButton.getPreferredSize().width)
			preferredButtonSize = okButton.getPreferredSize();
		if(preferredButtonSize.width < cancelButton.getPreferredSize().width)
			preferredButtonSize = cancelButton.getPreferredSize();
		if(preferredButtonSize.width < selectButton.getPreferredSize().width)
			preferredButtonSize = selectButton.getPreferredSize();

		selectButton.setPreferredSize(preferredButtonSize);
		editButton.setPreferredSize(preferredButtonSize);
		deleteButton.setPreferredSize(preferredButtonSize);
		createCopyButton.setPreferredSize(preferredButtonSize);
		newButton.setPreferredSize(preferredButtonSize);
		okButton.setPreferredSize(preferredButtonSize);
		cancelButton.setPreferredSize(preferredButtonSize);

		Dimension helpDimension = helpButton.getPreferredSize();
		// With a 40 px help button and 95 px buttons this gives 40 + 190 = 230 wide, as tall as
		// the help button.
		preferredDialogSize = new Dimension(helpDimension.width + (2 * preferredButtonSize.width), helpDimension.height); 
		
		JPanel notHelpPanel = new JPanel(new BorderLayout(buttonSpacing, 0));
		notHelpPanel.add(BorderLayout.WEST, okButton);
		notHelpPanel.add(BorderLayout.EAST, cancelButton);
		JPanel bothButtons = new JPanel(new BorderLayout(panelGap, 0));
		bothButtons.add(BorderLayout.EAST, notHelpPanel);
		bothButtons.add(BorderLayout.WEST, helpContainer);
		JPanel buttonSubPanel = new JPanel(new BorderLayout(panelGap, 0));
		buttonSubPanel.add(BorderLayout.SOUTH, bothButtons);
		buttonSubPanel.setBorder(BorderFactory.createEmptyBorder(15,0,5,0));

		JPanel buttonPanelPanel = new JPanel(new BorderLayout());
		buttonPanelPanel.setBorder(BorderFactory.createEmptyBorder(panelGap,
							panelGap, panelGap, panelGap));
		buttonPanelPanel.add(masterMasterPanel, BorderLayout.NORTH);
		buttonPanelPanel.add(detailMasterPanel, BorderLayout.CENTER);
		buttonPanelPanel.add(buttonSubPanel, BorderLayout.SOUTH);
		// Pinning all three sizes to 530x545 keeps the layout fixed whatever the tables hold.
		buttonPanelPanel.setMinimumSize(dialogSize);
		buttonPanelPanel.setPreferredSize(dialogSize);
		buttonPanelPanel.setMaximumSize(dialogSize);

		// Runs once the whole panel tree is built, so it covers every label and button added
		// above.
		NdUtil.applyAmpersandMnemonics(buttonPanelPanel);
		getContentPane().add(buttonPanelPanel, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing from the window frame hides and disposes, just as Cancel does.
				hide();
				dispose();
			}
		});
	}

    protected Dimension computeSize()
    {
		return preferredDialogSize;
    }

	/**
	 * Centres the dialog's current size over the parent's bounds, lets NdUtil.fitRectangleInScreen
	 * adjust the rectangle, then packs and shows it; the result is always false. A parent at x 100
	 * and 800 wide with a dialog 530 wide gives x = 100 + 135 = 235.
	 */
	public boolean showCentered()
	{
		boolean changed = false;
		Rectangle deviceBounds, fitRectangle;
		Frame parent;

		// The size is read before pack, so centring uses the size the dialog has when this is
		// called.
		Dimension size = getSize();

		// The cast expects the owner passed to the constructor to be a Frame.
		parent = (Frame)getParent();
		deviceBounds = parent.getBounds();
		fitRectangle = new Rectangle();

		fitRectangle.x = deviceBounds.x + (deviceBounds.width - size.width) / 2;
		fitRectangle.width = size.width;
		fitRectangle.y = deviceBounds.y + (deviceBounds.height - size.height) / 2;
		fitRectangle.height = size.height;

		NdUtil.fitRectangleInScreen(getToolkit(), fitRectangle, true);

		setLocation(fitRectangle.x, fitRectangle.y);
		pack();
		show();
		return changed;
	}

	private boolean canClose()
	{
		return true;
	}

    public void actionPerformed(ActionEvent e)
    {
		// OK closes only when canClose agrees, which here is always. Every other source with this
		// listener (Cancel, Help and Select) takes the else branch and also closes.
		if(e.getSource() == (Component)okButton)
		{
	    	if(canClose() == true)
	    	{
				hide();
				dispose();
	    	}
		}
		else
		{
			hide();					   // hide this dialog
			dispose();
		}
    }
    
    public Object getDialogSupport2()
	{
		return dialogSupport;
	}
	
	public void setDialogSupport2(Object object)
	{
		dialogSupport = object;
	}

	/**
	 * Recomputes the size through updateSize first, then lets a subclass refresh its contents
	 * through onRefresh.
	 */
	public void refreshData()
	{
		updateSize();
		
		// tell derived class also
		onRefresh();
	}

	protected void onRefresh()
	{
	}

	/**
	 * Enabled and visible are switched together, so a disabled help button is never shown.
	 */
	public void setHelpButtonEnabled(boolean enabled)
	{
		helpButton.setEnabled(enabled);	
		helpButton.setVisible(enabled);
	}
	
    public class _MasterTable extends ActionTable
    {
		MasterDetailDialog owner;
		
		public _MasterTable(MasterDetailDialog owner)
		{
			init(owner);
		}
		
		protected _MasterTable()
		{			
		}

		/**
		 * Removes the header, adds a single column reading model column 0 at width 65, then
		 * records the owner. Only the public constructor calls this, so a subclass using the
		 * protected no-arg constructor must call it itself.
		 */
		protected void init(MasterDetailDialog owner)
		{
			// remove header
			setTableHeader(null);

			// add one column
			addColumn(new TableColumn(0, 65));
			this.owner = owner;
		}

		public void setModel(_MasterTableSorter model)
		{
			super.setModel(model);
		}
		
		///////////////////////////////////////////////////////////////////////////////
		// ListSelectionListener interface
		///////////////////////////////////////////////////////////////////////////////

		public void valueChanged(ListSelectionEvent e)
		{
			super.valueChanged(e);
			
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			// Events that clear the selection are ignored, so deselecting does not notify the
			// subclass.
			if(!lsm.isSelectionEmpty())
			{
				// The index is the row as displayed through the sorter model.
				int row = lsm.getMinSelectionIndex();
				
				// Selection changes before buildLayout assigns detailTable are dropped, so the
				// hook never runs without a detail table.
				if (detailTable != null)
				{
					onMasterRowSelected(row);
				}
			}
		}
		
		public _MasterTableSorter getSorterModel()
		{
			// The cast relies on buildLayout having installed a _MasterTableSorter.
			return (_MasterTableSorter) this.getModel();
		}
    }
    
	public class _MasterTableSorter extends TableSorter2
	{
		public _MasterTableSorter()
		{
		}
		
		public _MasterTableSorter(ObjectTableModel model)
		{
			super(model);
		}
		
		public Object getMasterRowItemAt(int row)
		{
			return getRowObject(row);
		}

		/**
		 * Values come from the master model via the dialog's master table, so this works only once
		 * masterTable holds this sorter. Nulls sort first; otherwise values are compared as
		 * Strings and reduced to -1, 0 or 1, so "Alpha" against "Beta" gives -1. With the base
		 * getSortValueAt, every row compares equal.
		 */
		public int compareRowsByColumn(int row1, int row2, int column)
		{
			// get underlying item model
			_MasterTableModel masterModel = 
				(_MasterTableModel)getMasterTable().getSorterModel().getModel2();
			
			Object  o1 = masterModel.getSortValueAt(row1, column);
			Object  o2 = masterModel.getSortValueAt(row2, column);
			
			// If both values are null
			if (o1 == null && o2 == null)
			{
				return 0;
			}
			else if (o1 == null) // Define null less than everything.
			{
				return -1;
			}
			else if (o2 == null)
			{
				return 1; 
			}

			// Values are fetched again and cast; a non-null value that is not a String throws
			// ClassCastException.
			String  s1 = (String)masterModel.getSortValueAt(row1, column);
			String  s2 = (String)masterModel.getSortValueAt(row2, column);

			// determine the return value
			int rv = s1.compareTo(s2);

			// compareTo may return any magnitude, such as a difference of characters; only its
			// sign is kept.
			if(rv < 0)
			{
				return -1;
			}
			else if(rv > 0)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
	}

	public class _MasterTableModel extends ObjectTableModel 
	{
		/**
		 * The context is ignored; initializeModel and init are empty hooks for subclasses.
		 */
		public _MasterTableModel(NdAdvisorBuilderContext builderContext)
		{
    	}
		
		public void initializeModel(NdAdvisorBuilderContext builderContext)
		{

		}
		
		public Object getMasterRowItemAt(int row)
		{
			// Goes through the sorter installed on the master table, the same lookup as the
			// sorter's getMasterRowItemAt.
			return getMasterTable().getSorterModel().getRowObject(row);
		}

		/**
		 * Returns null for every cell, so all rows compare equal; subclasses return Strings to
		 * make sorting meaningful.
		 */
		public Object getSortValueAt(int row, int column)
		{
			return null;
		}
		
		public void sortByColumn(int column)
		{
			// Delegates to the sorter installed on the master table.
			getMasterTable().getSorterModel().sortByColumn2(column);
		}
		
		protected _MasterTableModel()
		{			
		}
		
		protected void init(NdAdvisorBuilderContext builderContext)
		{
		}
		
		/**
		 * Reads the outer dialog's field, the same value that getDialogSupport2 returns.
		 */
		protected Object getDialogSupport()
		{
			return dialogSupport;
		}

		protected void setDialogSupport(Object object)
		{
			dialogSupport = object;
		}

		protected Object[] getItemsList()
		{
			return getRows();
		}

		public int getColumnCount() 
		{
			return 1;
		}
		
		/**
		 * Returns null, so cells show nothing until a subclass overrides this.
		 */
		public Object getValueAt(int row, int column) 
		{
			return null;
		}

		public void setValueAt(Object value, int row, int col)
		{
	    	super.setValueAt(value, row, col);
		}
	}


    public class _DetailTable extends ActionTable
    {
		public _DetailTable()
		{
			// remove header
			setTableHeader(null);

			// add one column
			addColumn(new TableColumn(0, 65));
		}
	}

	public void setDetailTitle(String s)
	{
		// detailLabel is created in buildLayout, so this works from the end of the constructor
		// onward.
		detailLabel.setText(s);
	}
	
	public class _DetailTableModel extends ObjectTableModel 
	{
		public _DetailTableModel()
		{
			// initializeModel is overridable and runs here, before a subclass's fields are
			// initialised.
			initializeModel();
    	}
  
		public void initializeModel()
		{		
		}

		protected void populateDetailTable(int row)
		{
		}
		
		public int getColumnCount() 
		{
			return 1;
		}
		
		public Object getValueAt(int row, int column) 
		{
			// Rejects out-of-range rows and any column of 1 or more; a negative column passes here
			// but matches no case below and gives null.
			if (( row < 0 ) || ( row >= getRowCount() ) || ( column >= getColumnCount() ))
			{
				return null;
			}
	    
			// Row objects must be Strings; any other type throws ClassCastException.
			final String detail = (String)getRowObject(row);
			
			switch(column)
			{
			case 0:
				return detail.toString();
			}
			return null;
		}

		/**
		 * Edits are discarded, so the detail list cannot be changed through the model.
		 */
		public void setValueAt(Object value, int row, int col)
		{
		}
	}

	/**
	 * Receives the selected master row from _MasterTable.valueChanged; it is empty here.
	 */
	protected void onMasterRowSelected(int row)
	{
		
	}
	
	public void reloadDetails()
	{
		onDetailsReloaded();
	}

	protected void onDetailsReloaded()
	{		
	}

	/**
	 * Called once from buildLayout with this dialog as owner; an override typically returns new
	 * _MasterTable(owner).
	 */
	protected _MasterTable createMasterTable(MasterDetailDialog owner)
	{
		return null;
	}

	/**
	 * The result is passed straight into the _MasterTableSorter constructor.
	 */
	protected _MasterTableModel createMasterTableModel(NdAdvisorBuilderContext context)
	{
		return null;
	}
	
	public _MasterTable getMasterTable()
	{
		return masterTable;
	}
	
	/**
	 * Called once from buildLayout, after the master table and buttons are set up.
	 */
	protected _DetailTable createDetailTable()
	{
		return null;	
	}
	
	protected _DetailTableModel createDetailTableModel(NdAdvisorBuilderContext context)
	{
		return null;
	}
	
	public _DetailTable getDetailTable()
	{
		return detailTable;
	}
}
