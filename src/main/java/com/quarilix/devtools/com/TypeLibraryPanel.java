/*
 * Shows COM type libraries in a grid with one check-box row per library, and keeps a
 * class-provider resource in step with which rows are checked. The panel is its own grid content
 * provider and column-resize handler. It reuses a few shared label and check-box components,
 * refilling them for each cell the grid asks for. Rows live in an ordered NdArray and a Hashtable
 * keyed by the entry itself, and addEntry/removeEntry keep the two in step. setResourceAndEntries
 * must run before any check-box click or browse, because both use the resource field. The Add
 * button runs browseTypeLibrary, which loads and registers a chosen file, adds its descriptor to
 * the resource and inserts a sorted row.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32._TypeLibInfo;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ClassProvider;
import com.quarilix.objects.com.NdComTypeDescriptor;
import com.quarilix.objects.com.ms.TypeLibraryFileInfo;
import com.quarilix.objects.com.ms.TypeLibraryKinds;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdTextStyle;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridCellInfo;
import com.quarilix.ui.grids.NdGridCellListener;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridColPos;
import com.quarilix.ui.grids.NdGridColResizeHandler;
import com.quarilix.ui.grids.NdGridContentProvider;
import com.quarilix.ui.grids.NdGridDimension;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdArray;
import com.quarilix.util.NdLocalizedConstants;
import com.ms.com._Guid;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class TypeLibraryPanel extends NdComponent
	implements NdGridContentProvider, NdGridColResizeHandler
	{	
	/**
	 * Column indices 0 through COLUMN_LAST; getGridDimension reports 5 columns and initColWidths
	 * allocates 5 widths, so all three must change together.
	 */
	private final static int COLUMN_CHECK = 0;
	private final static int COLUMN_NAME = 1;
	private final static int COLUMN_VERSION = 2;
	private final static int COLUMN_LOCALE = 3;
	private final static int COLUMN_PATH = 4;
    private final static int COLUMN_LAST = 4;
	private final static String SEPARATOR = " ";
	private NdComClassProviderResourceWizard wizard;
	/**
	 * Holds the rows in display order; rowLookup holds the same entries so membership checks use
	 * the entry's equals/hashCode.
	 */
	private NdArray rows;
	private Hashtable rowLookup;
	private NdGrid grid;
	/**
	 * valueLabel and checkBox are shared by every body cell and refilled on each getCellComponent
	 * call; the two measure labels are used only for sizing, so measuring never alters a label the
	 * grid may be painting.
	 */
	private NdLabel valueLabel;
	private NdLabel measureLabel;
	private NdLabel headerLabel;
	private NdLabel headerMeasureLabel;
	private NdCheck checkBox;
	/**
	 * Never shown; its drawing style is the reference that getCellComponent restores on rows that
	 * have COM info.
	 */
	private NdCheck checkTemplate;
	private Panel spacerPanel;
	private NdDefComClassProviderResource resource;
	private boolean debug;
	private Panel buttonPanel;
	/**
	 * Filled lazily by initColWidths on the first getColWidth or setColWidth call.
	 */
	private int[] colWidths;
	
	//	Formats version
	private String formatVersion(ComTypeItem entry) {
		// Example: major 2 and minor 4 give "2.4"; the version column and the duplicate warning
		// both use this text.
		StringBuffer buf = new StringBuffer(Integer.toString(entry.getMajorVersion()));
		buf.append(".");
		buf.append(Short.toString(entry.getMinorVersion()));
		
		return buf.toString();
	}	
	
	//	Finds duplicate checked type library
	private ComTypeItem findCheckedDuplicate(ComTypeItem entry) {
		// Linear scan that returns the first other row with the same GUID whose descriptor is
		// valid, or null. Different versions or locales of one library share a GUID, so only one
		// of them can be checked at a time.
		ComTypeItem dup = null;
		
		int n = rows.count();
		for (int i = 0; i < n; i++) {
			ComTypeItem curr = (ComTypeItem) rows.get(i);
			if (curr.getGuid().equals(entry.getGuid())
				&& curr.isDescriptorValid()
				&& !curr.equals(entry)) {
					dup = curr;
					break;
			}
		}
		
		return dup;
	}
	
	//	Displays type library error
	private void showTypeLibraryError(
		String tlName,
		short majorVer,
		short minorVer,
		int lcid,
		String path,
		Exception e) {
		
		// Builds the version text from the raw shorts, because the failed library has no
		// ComTypeItem to pass to formatVersion.
		StringBuffer buf = new StringBuffer(Short.toString(majorVer));
		buf.append(".");
		buf.append(Short.toString(minorVer));
		StringBuffer errBuf = new StringBuffer(NdStrings.getFormatted("ErrorLoadingTypeLibrary", tlName, buf.toString(), TypeLibraryKinds.describe(lcid)));
		if (path != null) {
			errBuf.append("\n");
			errBuf.append(NdStrings.get("Path"));
			errBuf.append(NdLocalizedConstants.getColon());
			errBuf.append(path);			
		}
		// Uses the exception message, or toString when there is no message; in debug mode the text
		// and stack trace also go to stderr before the dialog opens.
		if (e != null) {
			if (debug) {
				System.err.println(errBuf.toString());
				e.printStackTrace();
			}
			String errText = e.getMessage();
			if (errText == null)
				errText = e.toString();
			if (errText != null) {
				errBuf.append("\n");
				errBuf.append(errText);
			}
		}
		// The dialog is made modal and a beep precedes it.
		OkDialog dlg = new OkDialog(NdUtil.getFrame(this), errBuf.toString());
		dlg.setModal(true);
		getToolkit().beep();
		dlg.showDialog2();
	}	
	
	//	Displays type library error from file
	private void showFileLoadError(String path, Exception e) {
		// Same flow as showTypeLibraryError, but without name, version or locale, since the file
		// could not be read as a type library.
		StringBuffer errBuf = new StringBuffer(NdStrings.get("ErrorLoadingTypeLibraryFromFile"));
		if (path != null) {
			errBuf.append("\n");
			errBuf.append(NdStrings.get("Path"));
			errBuf.append(NdLocalizedConstants.getColon());
			errBuf.append(path);			
		}
		if (e != null) {
			if (debug) {
				System.err.println(errBuf.toString());
				e.printStackTrace();
			}
			String errText = e.getMessage();
			if (errText == null)
				errText = e.toString();
			if (errText != null) {
				errBuf.append("\n");
				errBuf.append(errText);
			}
		}
		OkDialog dlg = new OkDialog(NdUtil.getFrame(this), errBuf.toString());
		dlg.setModal(true);
		getToolkit().beep();
		dlg.showDialog2();
	}	
	
	//	Computes width for column
	private int computeColWidth(int index) {
		//	Determine widest cell
		int width = 0;
		// Sizes each column from the component getCellComponent returns for this position, with a
		// fixed floor per column. Example: a name label that prefers 400 px gives 400, and one
		// that prefers 200 px gives 324. The check column is always 20.
		Component comp = getCellComponent(new NdGridCellPos(0, 0, 1, index), null);
		if (index == COLUMN_CHECK)
			width = 20;
		else if (index == COLUMN_NAME)
			width = Math.max(324, comp.getPreferredSize().width);
		else if (index == COLUMN_VERSION)
			width = Math.max(32, comp.getPreferredSize().width);
		else if (index == COLUMN_LOCALE)
			width = Math.max(110, comp.getPreferredSize().width);
		else if (index == COLUMN_PATH)
			width = Math.max(403, comp.getPreferredSize().width);
		
		return width;
	}
	
	private void setHeaderText(int colIndex, NdLabel lb) {
		// Cleared first, so an index outside the five columns leaves an empty header.
		lb.setText("");
		if (colIndex == COLUMN_CHECK)
			lb.setText(NdStrings.get("Import"));
		else if (colIndex == COLUMN_NAME)
			lb.setText(NdStrings.get("TypeLibraryDescription"));
		else if (colIndex == COLUMN_VERSION)
			lb.setText(NdStrings.get("Version"));
		else if (colIndex == COLUMN_LOCALE)
			lb.setText(NdStrings.get("Locale"));
		else if (colIndex == COLUMN_PATH)
			lb.setText(NdStrings.get("Path"));		
	}	
	
	//
	//	Cell listener
	//
	private class TypeLibraryCellListener implements NdGridCellListener, Serializable
		{
		//	Removes type library, associated COM classes
		private void removeTypeLibraryAndClasses(
			NdComTypeLibraryDescriptor desc) {
				
			//	Remove from resource
			resource.removeTypeLibrary(desc);
				
			//	Get resource classes 
			NdComTypeDescriptor[] descs = resource.getComClasses();
				
			//	Traverse
			int n = descs.length;
			// Walks the class array fetched after the library was removed, and drops every class
			// whose type library descriptor equals desc.
			for (int i = 0; i < n; i++) {
				NdComTypeInfoDescriptor classDesc = (NdComTypeInfoDescriptor) descs[i];
					
				//	Determine whether class to be removed
				if (classDesc.getTypeLibraryDescriptor().equals(desc))					
					resource.removeComClass(classDesc);
			}
				
			//	Replace components
			NdDefComClassProviderResource cpr = (NdDefComClassProviderResource) resource.clone();
			// Runs after the removals, so the clone merged back reflects the reduced set of
			// libraries and classes.
			resource.merge(cpr);
				
			//	Sync type library descriptor provider
			syncExternalClasses();
		}
			
		//	Sync external classes and their type library descriptors
		private void syncExternalClasses() {
			//	Reset descriptor provider, sync with class provider
			//	This places all type library descriptors embedded
			//	within COM type info descriptors into descriptor provider.
			wizard.resetTypeInfoProvider();
			// The provider is reset above and then refilled only from the class provider's
			// external classes, so descriptors of removed libraries do not survive in it.
			NdComTypeInfoDescriptorProvider provider = 
				wizard.getTypeInfoProvider();
			Enumeration e = ((ClassProvider)resource.getClassProvider()).getExternalClasses();
			while (e.hasMoreElements()) {
				ComClass cc = (ComClass) e.nextElement();
				NdComTypeDescriptor desc = cc.getComTypeDescriptor();
				// Only classes described by a COM type info descriptor carry a type library
				// descriptor; other descriptor kinds are skipped.
				if (desc instanceof NdComTypeInfoDescriptor) {
					NdComTypeInfoDescriptor classDesc = (NdComTypeInfoDescriptor) desc;
					
					//	Add class
					if (provider.findClass(classDesc.getClassGuid()) == null)
						provider.addClass(classDesc);
					
					//	Add type library
					NdComTypeLibraryDescriptor tlDesc = classDesc.getTypeLibraryDescriptor();
					// Lookups go by GUID alone, so when two external classes reference different
					// versions of one library, only the first one enumerated is added.
					if (provider.findTypeLibrary(tlDesc.getGuid()) == null)
						provider.addTypeLibrary(tlDesc);
				}
			}			
		}			
		
		//	Handles entry checked/unchecked
		private void setEntryChecked(
			ComTypeItem entry,
			boolean checked) {
							
			//	Only if different
			if (entry.isDescriptorValid() != checked) {	
				//	Remove components from resource
				if (!checked)	{
					// Unchecking removes the library and every class that references it from the
					// resource, then marks the row's descriptor invalid.
					removeTypeLibraryAndClasses(entry.getDescriptor());
					entry.setDescriptorValid(false);
				
				//	Add components to resource
				} else {					
					// A row that already holds a loaded wrapper reuses its descriptor without
					// reloading; otherwise the library is loaded from the cached file info.
					TypeLibraryWrapper tlw = null;
					if ((tlw = entry.getSource()) != null) {
						//	Add type library
						NdComTypeLibraryDescriptor tlDesc = tlw.getDescriptor();
						resource.addTypeLibrary(tlDesc);
												
						//	Associate descriptor
						entry.setDescriptor(tlDesc);
					} else {
						// On a load failure the status is recorded as Boolean.FALSE under a key
						// built from the file info, and an error dialog is shown; the entry's
						// state is left as it was, so the later row redraw shows the box from
						// isDescriptorValid.
						TypeLibraryFileInfo comInfo = entry.getComInfo();
						try {
							//	Load type library
							tlw = ComTypeLibHelper.fromFileInfo(comInfo);						
							
							//	Add type library descriptor to class provider
							NdComTypeLibraryDescriptor tlDesc = tlw.getDescriptor();							
							resource.addTypeLibrary(tlDesc);
												
							//	Associate loaded type library
							entry.setSource(tlw);
							
							//	Record load status
							recordLibraryStatus(tlDesc.getKey(), tlw);
						} catch (Exception e) {
							//	Record load status
							recordLibraryStatus(
								new NdComTypeLibraryDescriptor.Key(
									comInfo.getGuid(),
									comInfo.getMajorVersion(),
									comInfo.getMinorVersion(),
									comInfo.getLcid()), 
								Boolean.FALSE);
							
							showTypeLibraryError(
								comInfo.getName(),
								comInfo.getMajorVersion(),
								comInfo.getMinorVersion(),
								comInfo.getLcid(),
								comInfo.getPath(),
								e);
						}
					}
				}				
			}
		}

		//
		//	NdGridCellListener implementation
		//			
		//	"When the user clicks on a cell, the onCellEvent() 
		//	method is called with the event and cell position."
		public void onCellEvent(NdGridCellPos pos, AWTEvent e) {
			//	No action event
			if (!(e instanceof ActionEvent))
				return;			
			
			// Only ACTION_PERFORMED is handled; other action IDs fall through the switch with no
			// effect.
			int id = e.getID();
			switch (id) {
				case ActionEvent.ACTION_PERFORMED:
					int rowType = pos.getRowType();
					int colType = pos.getColType();
					//	Clicked on a check box
					if (rowType == 1
						&& colType == 1
						&& pos.getColIndex() == COLUMN_CHECK) {
						// Row type 1 is a data row, as in getCellComponent; only clicks in the
						// check column of a data row reach this point.
						int rowIndex = pos.getRowIndex();
						if (rowIndex >= 0) {
							//	Get check box
							NdCheck cb = (NdCheck) 	((ActionEvent) e).getSource();
							//	Get row object
							ComTypeItem entry = (ComTypeItem) rows.get(rowIndex);
							// The source's new checked state is compared with the entry's
							// descriptor state; when they already match, nothing happens.
							boolean checked = cb.isChecked();
							//	Only if different
							if (entry.isDescriptorValid() != checked) {								
								//	Determine whether type library information cached
								boolean cached = false;
								// A row with file info or a loaded wrapper can be checked again
								// later without browsing; a row with neither is dropped from the
								// list when it is unchecked.
								if ((entry.getComInfo() != null)	|| (entry.getSource() != null))
									cached = true;
								
								boolean go = true;
								
								//	Entry is unchecked:  remove entry from resource
								if (!checked) {
									//	Prompt for removal if not previously cached
									if (!cached) {
										// Unchecking a row that has no cached information asks for
										// confirmation first, because that row will disappear from
										// the list.
										String msg = NdStrings.get("ConfirmRemoveTypeLibrary");
										OkCancelDialog dlg = new OkCancelDialog(NdUtil.getFrame(TypeLibraryPanel.this), msg);
										dlg.setModal(true);
										getToolkit().beep();
										// Cancel leaves the entry
										// checked and listed.
										if (dlg.showDialog2() == OkCancelDialog.CANCEL_BUTTON)
											go = false;
									}
								//	Entry is checked
								} else {
									//	Find duplicate
									ComTypeItem dup = null;
									// Checking is refused while another version of the same
									// library (same GUID) is checked; the user must uncheck that
									// row first.
									if ((dup = findCheckedDuplicate(entry)) != null) {
										String msg = NdStrings.getFormatted(
											"UncheckOtherTypeLibrary", 
											dup.getDisplayName(),
											formatVersion(dup),
											TypeLibraryKinds.describe(dup.getLcid()));
										OkDialog dlg = new OkDialog(NdUtil.getFrame(TypeLibraryPanel.this), msg);
										dlg.setModal(true);
										go = false;
										getToolkit().beep();
										dlg.showDialog2();
									}
								}
								//	Only if duplicates not encountered
								if (go) {
									// Rows that are unchecked and uncached are removed, and the
									// grid is rebound because the row count changes; in every
									// other case only this row is redrawn.
									setEntryChecked(entry, checked);
									//	Clean up entries that are not cached
									if (!checked && !cached) {
										removeEntry(entry);
										grid.bind();
									} else
										grid.redrawRow(rowType, rowIndex);
								}
							}
						}
					}
					break;
			}
		}
		}
	
	//	Adds entry
	private boolean addEntry(ComTypeItem entry) {
		// Entries already present by equals/hashCode are ignored and false is returned. Nothing is
		// sorted here, so callers sort afterwards.
		boolean added = false;
		if (!rowLookup.containsKey(entry)) {
			rowLookup.put(entry, entry);
			rows.add(entry);
			added = true;
		}
		
		return added;
	}
	
	//	Removes entry
	private boolean removeEntry(ComTypeItem entry) {
		// Returns true whenever the lookup held the entry, even if rows.lookup then finds no index
		// in the array.
		boolean removed = false;
		if (rowLookup.containsKey(entry)) {
			rowLookup.remove(entry);
			int ix = rows.lookup(entry);
			if (ix >= 0)
				rows.del(ix);
			
			removed = true;
		}
		return removed;
	}
	
	//	Gets button panel
	Panel getButtonPanel() {
		return buttonPanel;
	}
	
	//	Records type library load status; does nothing here
	void recordLibraryStatus(NdComTypeLibraryDescriptor.Key key, Object status) {
	}
	
	//	Refreshes display
	protected void refresh() {		
		// Rebinding makes the grid read its dimension, sizes and cells again from this provider.
		grid.bind();
	}
	
	//	Constructor
	public TypeLibraryPanel(NdComClassProviderResourceWizard wizard) {
		// The resource stays null until setResourceAndEntries is called, and the Add button relies
		// on it.
		this.wizard = wizard;
		
        setLayout(new BorderLayout(0, 10));
		
		Panel gridPanel = new Panel();
		gridPanel.setLayout(new BorderLayout());
		
        add(gridPanel, BorderLayout.CENTER);
        
        buttonPanel = new Panel();
		buttonPanel.setLayout(new BorderLayout());
				
        Button button = new Button(NdStrings.get("AddTypeLibrary"));
        // The Add button at the east of the button row runs browseTypeLibrary.
        button.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             browseTypeLibrary();
           }});
        buttonPanel.add(button, BorderLayout.EAST);
        
        add(buttonPanel, BorderLayout.SOUTH);
		
		rows = new NdArray();
		rowLookup = new Hashtable();
		grid = new NdGrid();
		grid.setAllowColResize(true);
		grid.setGridColResizeHandler(this);
		grid.setType(3);
		grid.setGridContentProvider(this);
		grid.addNdGridCellListener(new TypeLibraryCellListener());
		valueLabel = new NdLabel();
		valueLabel.setEditable(false);
		checkBox = new NdCheck();
		checkTemplate = new NdCheck();
		measureLabel = new NdLabel();
		measureLabel.setEditable(false);
		
		headerLabel = new NdLabel();
		headerLabel.setEditable(false);

		headerLabel.setForeground(NdTextStyle.getDefaultTextColor());
		headerLabel.setBackground(SystemColor.control);
		headerLabel.setUseEllipses(true);
		headerLabel.setFont(NdUtil.getDefaultBoldFont());
		headerLabel.setShowShadow(true);
		headerLabel.setShadowBorderStyle(3);
		headerLabel.setShadowBorderThickness(2);
		headerLabel.setAlignment(NdLabel.ALIGN_CENTER);
		
		// Styled exactly like headerLabel, so header heights measured in getRowHeight match what
		// is painted; keep both sets of settings identical.
		headerMeasureLabel = new NdLabel();
		headerMeasureLabel.setEditable(false);
		headerMeasureLabel.setForeground(NdTextStyle.getDefaultTextColor());
		headerMeasureLabel.setBackground(SystemColor.control);
		headerMeasureLabel.setUseEllipses(true);
		headerMeasureLabel.setFont(NdUtil.getDefaultBoldFont());
		headerMeasureLabel.setShowShadow(true);
		headerMeasureLabel.setShadowBorderStyle(3);
		headerMeasureLabel.setShadowBorderThickness(2);
		headerMeasureLabel.setAlignment(NdLabel.ALIGN_CENTER);

		spacerPanel = new Panel();
		spacerPanel.setLayout(new BorderLayout());
		gridPanel.add(grid, BorderLayout.CENTER);
		// Applies a default style to the shared cell components and binds the grid while rows is
		// still empty.
		applyTextStyle(new NdTextStyle());		
	}

	public synchronized NdTextStyle getTextStyle() {
		// Reads back what applyTextStyle sets: the font and colours come from the panel, and the
		// selection colours come from measureLabel.
		NdTextStyle ts = new NdTextStyle();
		ts.setFont(getFont());
		ts.setTextColor(getForeground());
		ts.setTextBgColor(getBackground());
		ts.setTextHighlightColor(measureLabel.getSelectForeground());
		ts.setTextHighlightBgColor(measureLabel.getSelectBackground());
		return ts;
	}

	/**
	 * Gives the value and measure labels and both check boxes the same font and colours, so
	 * measured sizes match painted ones. Header labels keep their bold font. Column widths already
	 * computed are not recomputed here.
	 */
	public synchronized void applyTextStyle(NdTextStyle ts) {
		Font f = ts.getFont();
		setFont(f);
		valueLabel.setFont(f);
		measureLabel.setFont(f);

		Color textColor = ts.getTextColor();
		valueLabel.setForeground(textColor);
		measureLabel.setForeground(textColor);

		Color bgColor = ts.getTextBgColor();
		valueLabel.setBackground(bgColor);
		measureLabel.setBackground(bgColor);

		Color highlightColor = ts.getTextHighlightColor();
		valueLabel.setSelectForeground(highlightColor);
		measureLabel.setSelectForeground(highlightColor);

		Color highlightBgColor = ts.getTextHighlightBgColor();
		valueLabel.setSelectBackground(highlightBgColor);
		measureLabel.setSelectBackground(highlightBgColor);

		checkBox.setFont(f);
		checkTemplate.setFont(f);
		checkBox.setForeground(textColor);
		checkTemplate.setForeground(textColor);
		checkBox.setBackground(bgColor);
		checkTemplate.setBackground(bgColor);
		checkBox.setSelectForeground(highlightColor);
		checkTemplate.setSelectForeground(highlightColor);
		checkBox.setSelectBackground(highlightBgColor);
		checkTemplate.setSelectBackground(highlightBgColor);
		grid.bind();
	}
	
	/**
	 * Returns a new array in the current sorted row order.
	 */
	public synchronized ComTypeItem[] getEntries() {
		ComTypeItem[] entries = new ComTypeItem[rows.count()];
		rows.copyInto(entries);
		return entries;
	}		
	
	//	Sets resource and entries
	public synchronized void setResourceAndEntries(
		NdDefComClassProviderResource resource,
		ComTypeItem[] entries) {
			
		// Replaces both row collections completely; addEntry drops duplicates in entries, and the
		// rows are sorted before binding.
		this.resource = resource;
			
		//	Initialize rows
		int n = entries.length;
		rowLookup = new Hashtable(Math.max(n, 1));
		rows = new NdArray(n);
		for (int i = 0; i < n; i++) {
			ComTypeItem entry = entries[i];
			addEntry(entry);
		}
		
		//	Sort rows quickly
		rows.sortQuick();
		
		//	Bind
        grid.bind();
	}
	
	public synchronized void browseTypeLibrary() {
		File file = null;
		WorkspaceFileChooser chooser = new WorkspaceFileChooser();
		// Only files can be picked, and the accept-all filter is removed, so the choice is limited
		// to the olb, tlb, dll, ocx and oca extensions.
		chooser.setFileSelectionMode(WorkspaceFileChooser.FILES_ONLY);
			
		//	Get default directory
		chooser.setCurrentDirectory(
			new File(chooser.getDefaultDirectory(wizard.getBuilderContext().getDevProperties())));
		
		//	Set file extension filters
		final ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("olb");
		filter.addExtension("tlb");
		filter.addExtension("dll");
		filter.addExtension("ocx");
		filter.addExtension("oca");
		
		chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
		
		chooser.setFileFilter(filter);
		
		// A file is taken only when the dialog returns 0, and its path is then stored as the next
		// default directory.
		if	(chooser.showOpenDialog(NdUtil.getFrame(this)) == 0) {
			file = chooser.getSelectedFile();
			
			//	Put default directory
			chooser.setDefaultDirectory(file.getAbsolutePath(), 
				wizard.getBuilderContext().getDevProperties());			
		}

		if (file != null) {
			String path = file.getPath();
			try {
				// A null wrapper and a thrown exception both end in the file-load error dialog; a
				// null wrapper gives no detail text.
				TypeLibraryWrapper wrapper = ComTypeLibHelper.loadTypeLibFromFile(path);
				if (wrapper != null) {
					//	Register type library
					ComTypeLibHelper.registerTypeLib(wrapper);
						
					//	Create new entry
					ComTypeItem entry = new ComTypeItem(wrapper);
						
					//	Associate TYPELIB_FILE_INFO
					_TypeLibInfo info = wrapper.getTypeLibInfo();
					// The file info is rebuilt from the loaded library, with the help string read
					// in the library's own LCID, so the row stays cached after it is unchecked.
					entry.setComInfo(new TypeLibraryFileInfo(
						new _Guid(info.getGUID()),
						info.getMajorVersion(),
						info.getMinorVersion(),
						info.getLCID(),
						info.getHelpString(info.getLCID()),
						info.getContainingFile(),
						info.getAttributeMask()));
							
					//	Add type library descriptor to classes resource
					NdComTypeLibraryDescriptor desc = wrapper.getDescriptor();
					resource.addTypeLibrary(desc);
											
					//	Record load status
					recordLibraryStatus(desc.getKey(), wrapper);
						
					//	Remove entry first
					removeEntry(entry);
						
					//	Then add
					addEntry(entry);
						
					//	Sort quickly
					rows.sortQuick();
						
					//	Bind changes
					grid.bind();
				} else {
					showFileLoadError(path, null);
				}
			} catch (Exception e) {
				showFileLoadError(path, e);
			}
		}
	}
	
	//	Adds entry
	public synchronized void addEntryAndRefresh(ComTypeItem entry) {
		// Sorts and rebinds only when the entry was actually added.
		if (addEntry(entry)) {
			rows.sortQuick();
			grid.bind();
		}
	}
	
	// #--------------------------------------------------------------------------------
	// #	Description:
	// #		Returns the number of rows and columns in the grid.
	// #--------------------------------------------------------------------------------
	public synchronized NdGridDimension getGridDimension() {
		int rowCount = rows.count();
		// One header row, one body row per entry, and 5 columns matching the constants 0 through
		// COLUMN_LAST.
		return new NdGridDimension(1, rowCount, 5);
	}
	
	// #--------------------------------------------------------------------------------
	// #	Description:
	// #		Returns the appropriate cell component for display and
	// #		get and set data from components function.
	// #--------------------------------------------------------------------------------
	public synchronized Component getCellComponent(NdGridCellPos cellPos, NdGridCellInfo cellInfo) {
		// Any returned component is shared and is refilled on the next call, so it is valid only
		// for the cell just asked for. Rows outside the entry range return null.
		int rowType = cellPos.getRowType();
		NdControl c = null;
		if (rowType == 0) {
			c = headerLabel;
			setHeaderText(cellPos.getColIndex(), headerLabel);
		} else if (rowType == 1) {
			int rowIndex = cellPos.getRowIndex();
			if (!(rows.count() < 1) && !(rowIndex >= rows.count())) {
				//	Get row object
				ComTypeItem entry = (ComTypeItem) rows.get(rowIndex);
				int colIndex = cellPos.getColIndex();
				if (colIndex == COLUMN_CHECK) {
					checkBox.setChecked(entry.isDescriptorValid());
					c = checkBox;
				} else if (colIndex == COLUMN_NAME) {
					valueLabel.setText(entry.getDisplayName());
					c = valueLabel;
				} else if (colIndex == COLUMN_VERSION) {
					String version = formatVersion(entry);
					valueLabel.setText(version);
					c = valueLabel;
				} else if (colIndex == COLUMN_LOCALE) {
					String kind = TypeLibraryKinds.describe(entry.getLcid());
					valueLabel.setText(kind);
					c = valueLabel;
				} else if (colIndex == COLUMN_PATH) {
					String path = entry.getFileName();
					if (path == null)
						path = NdStrings.get("UnknownPath");
					valueLabel.setText(path);
					c = valueLabel;
				}
				
				//	Only set component status for COM information
				boolean hasComInfo = entry.hasComInfo();
				if (c != null) {
					if (c instanceof NdLabel) {
						if (!hasComInfo)
							((NdLabel)c).setDrawingStyle(4);
						else
							((NdLabel)c).setDrawingStyle(checkTemplate.getDrawingStyle());
					} else if (c instanceof NdCheck) {
						if (!hasComInfo)
							((NdCheck)c).setDrawingStyle(4);
						else
							((NdCheck)c).setDrawingStyle(checkTemplate.getDrawingStyle());
					}
				}
			}
		}
		
		return c;
	}

	// #--------------------------------------------------------------------------------
	// #	Description:
	// #		Returns the row height for the cell display.
	// #--------------------------------------------------------------------------------
	public synchronized int getRowHeight(NdGridRowPos rowPos) {
		int rowType = rowPos.getRowType();
		int rowHeight = 0;
		int rowIndex;	
		if (rowType == 0) {
			// The header height is the tallest preferred height among the five header texts.
			for (int i = 0; i <= COLUMN_LAST; i++) {
				setHeaderText(i, headerMeasureLabel);
				rowHeight = Math.max(rowHeight, headerMeasureLabel.getPreferredSize().height);
			}
		} else if (rowType == 1) {
			rowIndex = rowPos.getRowIndex();
			ComTypeItem entry = (ComTypeItem)rows.get(rowIndex);
			// A body row's height is taken from its display name alone.
			measureLabel.setText(entry.getDisplayName());
			rowHeight = measureLabel.getPreferredSize().height;
		}
		return rowHeight;
	}

	// #--------------------------------------------------------------------------------
	// #	Description:
	// #		Returns the column width for the cell
	// #--------------------------------------------------------------------------------
	public synchronized int getColWidth(NdGridColPos colPos) {
		if (colWidths == null)
			initColWidths();
		return colWidths[colPos.getColIndex()];
	}

	// #--------------------------------------------------------------------------------
	// #	Description:
	// #		Sets the debug var.
	// #--------------------------------------------------------------------------------
	public void setDebug(boolean value) {
		// When set, both error dialogs also print their text and stack trace to stderr.
		this.debug = value;
	}

	// #--------------------------------------------------------------------------------
	// #	Description:
	// #		Inits the col widths.
	// #--------------------------------------------------------------------------------
	private void initColWidths() {
		colWidths = new int[5];
		for (int i = 0; i < colWidths.length; i++) {
			colWidths[i] = computeColWidth(i);
		}
	}

	// #--------------------------------------------------------------------------------
	// #	Description:
	// #		This method is called everytime a drag of the column is made in the title.
	// #		pos: contains the position of the new column being resized.
	// #		width: is the new set width of the column.
	// #--------------------------------------------------------------------------------
	public synchronized void setColWidth(NdGridColPos pos, int width) {
		if (colWidths == null)
			initColWidths();
	
		// Widths are clamped to at least 20; for example, a drag to 5 px stores 20.
		width = Math.max(width, 20);
		int colIndex = pos.getColIndex();
	
		if (colWidths[colIndex] != width) {
			colWidths[colIndex] = width;
		}
	}	
}
