/*
 * Shows the deployment files in a three-column table and lets the user choose which ones to
 * generate, then writes those choices back and runs the deployment when the page is validated.
 * initPage builds a SummaryTableModel from the deployer's file table, and validatePage later reads
 * that same model. Each row keeps the file's hashtable key in its third cell, and validatePage
 * uses that key to find the file info again. On validation, each file path is moved into the
 * deployment code directory, selected files already on disk trigger an OK/Cancel warning, and on
 * OK the files are stored and finish runs. initPage must run before validatePage, because
 * validatePage depends on tableModel.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.qdeployer.NdDeploymentCodeDetails;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.NdQDeployerFileInfo;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Holds the table between initPage and validatePage: initPage installs a new model, and
 * validatePage reads the checkbox values from it.
 */
class NdQDeployerSummaryPage extends NdQDeployerWizardPage {
	private JTable table;
	private SummaryTableModel tableModel;

	public NdQDeployerSummaryPage(NdQDeployerWizard bew) {
		super(bew, NdStrings.getString("SummaryMessage"));
		initTable();
	}

	private void initTable() {
		JPanel labelPanel = new JPanel();
		table = new JTable();
		table.setBackground(getBackground());
		labelPanel.setLayout(new BorderLayout());
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(table, BorderLayout.CENTER);
		JScrollPane scrollPane = new JScrollPane(tablePanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		labelPanel.add(scrollPane);
		getContentPane().add(labelPanel, BorderLayout.CENTER);
	}

	/**
	 *  Replaces the file's directory with the deployment code directory,
	 *  also for all intermediate files.
	 */
	private void resolveFilePath(NdQDeployerFileInfo fileInfo,
			NdDeploymentCodeDetails depCode) {
		Hashtable intermediateFiles = null;
		if (fileInfo.getIntermediateFiles() != null) {
			intermediateFiles = fileInfo.getIntermediateFiles();
			Enumeration keys = intermediateFiles.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				NdQDeployerFileInfo fi = (NdQDeployerFileInfo) intermediateFiles.get(key);
				resolveFilePath(fi, depCode);
			}
		}
		String baseDir = "";
		String editFileName = null;
		if (fileInfo.getFileName().lastIndexOf(FILE_SEP) != -1) {
			editFileName = fileInfo.getFileName().substring(fileInfo.getFileName().lastIndexOf(FILE_SEP) + 1);
		} else {
			editFileName = fileInfo.getFileName();
		}
		if (editFileName.endsWith(".java")) {
			if (baseDir.length() == 0) {
				baseDir = depCode.getCodePath();
			} else {
				baseDir += depCode.getPackagePath();
			}
		} else {
			if (baseDir.length() == 0) {
				baseDir = depCode.getDirectory();
			}
		}
		String absolutePath = null;
		// Adds a separator only when the base lacks one, so "/out/src" and "/out/src/" both give
		// "/out/src/Foo.java".
		if (!baseDir.endsWith(FILE_SEP)) {
			absolutePath = baseDir + FILE_SEP + editFileName;
		} else {
			absolutePath = baseDir + editFileName;
		}
		fileInfo.setFileName(absolutePath);
	}

	/**
	 * Walks the tree depth first and sets every file info's existing-file flag, clearing it when
	 * the file does not qualify. A child's names are added before its parent's name.
	 */
	private Vector collectExistingFiles(Hashtable fileInfoHT) {
		Vector existingFiles = new Vector();
		Enumeration keys = fileInfoHT.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			NdQDeployerFileInfo fileInfo = (NdQDeployerFileInfo) fileInfoHT.get(key);
			if (fileInfo.getIntermediateFiles() != null) {
				Enumeration e = collectExistingFiles(fileInfo.getIntermediateFiles()).elements();
				while (e.hasMoreElements()) {
					existingFiles.addElement((String) e.nextElement());
				}
			}

			// A file counts only if it is selected, shown in the table, and present on disk at its
			// resolved path.
			if (fileInfo.isSelected() && !fileInfo.isDisplaySuppressed()
					&& (new File(fileInfo.getFileName()).exists())) {
				fileInfo.setExistingFile(true);
				existingFiles.addElement(fileInfo.getFileName());
			} else {
				fileInfo.setExistingFile(false);
			}
		}
		return existingFiles;
	}

	/**
	 * Builds the body of the overwrite dialog: a wrapped, read-only message three rows high, then
	 * one existing path per line.
	 */
	private JPanel buildExistingFilesPanel(Vector existingFiles) {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		JTextArea messageText = new JTextArea(NdStrings.getString("ExistingFileMessage"));
		messageText.setFont(NdDevFont.getFonts().getDefaultFont());
		messageText.setLineWrap(true);
		messageText.setWrapStyleWord(true);
		messageText.setBackground(getBackground());
		messageText.setRows(3);
		messageText.setEditable(false);

		JTextArea messageBoxText = new JTextArea();
		messageBoxText.setFont(NdDevFont.getFonts().getDefaultFont());
		messageBoxText.setBackground(getBackground());

		Enumeration e = existingFiles.elements();
		while (e.hasMoreElements()) {
			String fileName = (String) e.nextElement();
			messageBoxText.append(fileName);
			messageBoxText.append("\n");
		}

		mainPanel.add(messageText);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(messageBoxText);
		mainPanel.add(Box.createVerticalStrut(5));
		return mainPanel;
	}

	/**
	 * Only the keys are used; each key is an assembly path listed under the localized header. The
	 * values are ignored.
	 */
	private String buildNotCopiedMessage(Hashtable notCopiedTable) {
		String message = NdStrings.getString("CouldNotCopyAssemblyMessage");
		message += ("\n\n");
		Enumeration e = notCopiedTable.keys();
		while (e.hasMoreElements()) {
			String dllPath = (String) e.nextElement();
			message += dllPath;
			message += "\n";
		}
		return message;
	}
	
	@Override
	public void initPage(Object editedObject) {
		// Reaching the summary turns the help button on and the close button back on, whatever
		// earlier pages did.
		getWizard().setHelpButtonVisible(true);
		if (!getWizard().getCloseButton().isEnabled())
			getWizard().getCloseButton().setEnabled(true);
		try {
			((NdQDeployerDetails) editedObject).cleanOldDepCodeFromList();
			((NdQDeployerDetails) editedObject).addDeploymentCode();

			Hashtable fileInfo = ((NdQDeployerDetails) editedObject).getDeploymentFiles();
			Enumeration keys = fileInfo.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				NdQDeployerFileInfo fi = (NdQDeployerFileInfo) fileInfo.get(key);
				// Suppressed files have no table row, so validatePage never resolves them; their
				// paths are fixed here instead.
				if (fi.isDisplaySuppressed()) {
					resolveFilePath(fi, ((NdQDeployerDetails) editedObject).getDeploymentCode());
				}
			}
			Hashtable fileDescriptions = ((NdQDeployerDetails) editedObject).getFileDescriptions();
			tableModel = new SummaryTableModel(fileInfo, fileDescriptions);
		} catch (NdServerException e) {
			getWizard().getBuilderContext().getErrorReporter().showErrorInFrame(e, getFrame());
			// After an error the page still gets an empty model, so the table and validatePage
			// work with zero rows.
			tableModel = new SummaryTableModel();
		}
		table.setModel(tableModel);

		table.setPreferredScrollableViewportSize(new Dimension(500, 150));
		// Column 0 holds the checkbox and is fixed at 15 pixels. The other two columns only get
		// minimum widths.
		table.getColumnModel().getColumn(0).setMinWidth(15);
		table.getColumnModel().getColumn(0).setMaxWidth(15);
		table.getColumnModel().getColumn(1).setMinWidth(195);
		table.getColumnModel().getColumn(2).setMinWidth(295);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	public boolean validatePage(Object editedObject) {
		boolean valid = true;
		// With a null object, nothing is stored or finished, and the page counts as valid.
		if (editedObject != null) {

			NdQDeployerDetails deployer = (NdQDeployerDetails) editedObject;
			// Hashtable.clone copies only the table, so the file info objects in it are the same
			// ones the deployer holds.
			Hashtable deployerTable = (Hashtable) deployer.getDeploymentFiles().clone();

			for (int i = 0; i < tableModel.getRowCount(); i++) {
				// Cell 2 holds the hashtable key, not the description that getValueAt shows, so
				// each row maps back to its file info.
				NdQDeployerFileInfo fileInfo = (NdQDeployerFileInfo) deployerTable.get((String) tableModel.getCellValue(i, 2));
				fileInfo.setSelected(((Boolean) tableModel.getCellValue(i, 0)).booleanValue());
				resolveFilePath(fileInfo, deployer.getDeploymentCode());
			}

			Vector existingFiles = collectExistingFiles(deployerTable);

			if (existingFiles.size() > 0) {
				JPanel mainPanel = buildExistingFilesPanel(existingFiles);
				// Cancel leaves the page invalid, and the deployment files are not replaced.
				if (getWizard().getBuilderContext().getDialogs().showOkCancelDialog(getFrame(),
						mainPanel, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.CANCEL_OPTION) {
					valid = false;
				}
			}
			if (valid) {
				((NdQDeployerDetails) editedObject).setDeploymentFiles(deployerTable);
				try {
					deployer.finish();
				} catch (NdServerException e) {
					getWizard().getBuilderContext().getErrorReporter().showErrorInFrame(e, getFrame());
					valid = false;
				}

				// This notice is shown even when finish has failed, as long as .NET support is on
				// and some imported assemblies were not copied.
				if (NdDotNETLib.isDotNETSupportEnabled()) {
					Hashtable impAssembliesNotCopied = getDeployerDetails().
							getAssemblyManager().getImpAssembliesNotCopied();
					if (impAssembliesNotCopied.size() > 0) {
						String message = buildNotCopiedMessage(impAssembliesNotCopied);
						getWizard().getBuilderContext().getDialogs().showInformationDialog(getFrame(), message);
					}
				}
			}
		}
		return valid;

	}

	@Override
	public void showHelp() {
		getWizard().getBuilderContext().getHelpService().showHelpTopic("qd.java.summaryPage");
	}

	/**
	 * Each row holds a Boolean selected flag, the full file name and the file's hashtable key.
	 * Only the checkbox cell is editable.
	 */
	class SummaryTableModel extends AbstractTableModel {
		private Hashtable fileDescriptions;

		final String[] columnNames = { "", NdStrings.getString("FileName"), NdStrings.getString("Description") };

		Object[][] rows;

		/**
		 * populateRows fills rows from the file table, and fileDescriptions is stored only for
		 * getValueAt.
		 */
		public SummaryTableModel(Hashtable fileInfo, Hashtable fileDescriptions) {
			populateRows(fileInfo);
			this.fileDescriptions = fileDescriptions;
		}

		public SummaryTableModel() {
			this(new Hashtable(), new Hashtable());
		}

		/**
		 * The first pass counts the rows that are not suppressed so the array can be sized
		 * exactly; the second pass fills it. For example, 5 files with 2 suppressed give 3 rows,
		 * indexed 0 to 2 in enumeration order.
		 */
		private void populateRows(Hashtable fileInfo) {
			int size = fileInfo.size();
			Enumeration keys = fileInfo.keys();
			while (keys.hasMoreElements()) {
				String fileName = (String) keys.nextElement();
				NdQDeployerFileInfo fi = (NdQDeployerFileInfo) fileInfo.get(fileName);
				if (fi.isDisplaySuppressed()) {
					size--;
				}
			}
			rows = new Object[size][];
			int index = 0;
			keys = fileInfo.keys();
			while (keys.hasMoreElements()) {
				String fileName = (String) keys.nextElement();
				NdQDeployerFileInfo fi = (NdQDeployerFileInfo) fileInfo.get(fileName);
				if (!fi.isDisplaySuppressed()) {
					rows[index] = new Object[] { 
							new Boolean(fi.isSelected()), fi.getFileName(), fileName };
					index++;
				}
			}
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			return rows.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object obj = null;
			// The last column looks up the description by the key in cell 2 and falls back to the
			// localized generated-file text when the lookup is null or empty.
			if (col == getColumnCount() - 1) {
				String description = (String) fileDescriptions.get((String) rows[row][col]);
				if (description != null && description.length() > 0) {
					obj = description;
				} else {
					obj = NdStrings.getString("GeneratedFile");
				}
			} else {
				obj = rows[row][col];
				// Only strings are shortened, to the part after the last separator;
				// "/out/src/Foo.java" shows as "Foo.java". The Boolean passes through unchanged.
				if (obj instanceof String) {
					if (((String) obj).indexOf(NdQDeployerConstants.FILE_SEP) != -1) {
						String fn = (String) obj;
						int index = fn.lastIndexOf(NdQDeployerConstants.FILE_SEP);
						obj = fn.substring(index + 1);
					}
				}
			}
			return obj;
		}

		/**
		 * Returns the raw cell with no path shortening or description lookup, which validatePage
		 * needs in order to read the key and the checkbox.
		 */
		public Object getCellValue(int row, int col) {
			return rows[row][col];
		}

		@Override
		public Class getColumnClass(int c) {
			// Returns the class of row 0's value, so column 0 reports Boolean and the table draws
			// it as a checkbox.
			return getValueAt(0, c).getClass();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			//Note that the data/cell address is constant,
			//no matter where the cell appears onscreen.
			if (col > 0) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			// The edit is written into rows, which is what validatePage later reads through
			// getCellValue.
			rows[row][col] = value;
			fireTableCellUpdated(row, col);
		}

		private void printSetValue(Object value, int row, int col) {
			System.out.println("Setting value at " + row  + "," + col
					+ " to " + value + " (an instance of "
					+ value.getClass() + ")");
		}

		private void dumpRows() {
			int numRows = getRowCount();
			int numCols = getColumnCount();

			for (int i = 0; i < numRows; i++) {
				System.out.print("    row " + i + NdLocalizedConstants.getColon());
				for (int j = 0; j < numCols; j++) {
					System.out.print("  " + rows[i][j]);
				}
				System.out.println();
			}
			System.out.println("--------------------------");
		}
	}
}
