/*
 * Serves as a directory chooser that also customizes file-repository properties. Before the
 * chooser is built, resolveRepositoryLocation picks its starting directory. On the first run it
 * may create a default repository folder under the advisor home. The chooser's file system view is
 * wrapped so that the new-folder action opens a dialog. That dialog can turn the new folder into a
 * file repository, or a versioned one, through initRepositoryDirectory. setObject then takes the
 * properties object and points the chooser at its location and name.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.repository.file.NdFileRepositoryProperties;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.Customizer;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class NdDevFileRepositoryBeanCustomizer
	extends NdRepositoryDirectoryPicker
	implements Customizer {

	/**
	 * Written unchanged as the configuration file of every versioned repository that
	 * initRepositoryDirectory sets up.
	 */
	private static final String defaultConfigTemplate =
		"<?xml version='1.0' encoding='UTF-8' ?>\n\n\n" +

		"<BaseRepositoryConfig>\n" +

		"\t<AllowUnusedValues> true </AllowUnusedValues>\n\n" +

		"\t<FileRepositoryConfig>\n\n" +

		"\t\t<RepositoryNativeVersionManagerConfig>\n\n" +

		"\t\t\t<RepositoryVersionManagerFactory>\n" +
		"\t\t\t\t<JavaName> com.quarilix.repository." +
		"generic.version.NdNativeRepositoryVersionManager </JavaName>\n" +
		"\t\t\t</RepositoryVersionManagerFactory>\n\n" +

		"\t\t\t<Name> Version Control Config for Blaze VC " +
		"</Name>\n" +
		"\t\t</RepositoryNativeVersionManagerConfig>\n\n" +

		"\t</FileRepositoryConfig>\n\n" +

		"</BaseRepositoryConfig>\n";

	/**
	 * Folder name appended to advisor.home for the default repository.
	 */
	private static final String repositoryDirectoryName =
		"RepositoryDirectory";

	/**
	 * An empty marker file with this name is created in every initialized repository, versioned or
	 * not.
	 */
	private static final String attributesFileName =
		".innovator_repository_attbs";

	/**
	 * Written only for versioned repositories.
	 */
	private static final String configFileName =
		"com_quarilix_repository_config.cfg";

	private static final boolean useNativeToolkit =
		NdUtil.getToolkitType() == 1;

	/**
	 * Properties object handed in through setObject.
	 */
	private NdFileRepositoryProperties props;
	
	public NdDevFileRepositoryBeanCustomizer(NdAdvisorBuilderContext context) {
		this(context,false);
	}

	public NdDevFileRepositoryBeanCustomizer
		(NdAdvisorBuilderContext context, boolean versioned) {
		// resolveRepositoryLocation is static and runs before the chooser exists, so the default
		// repository folder may already be created by the time the dialog appears.
		super
			(context,
			resolveRepositoryLocation(context,versioned),
			NdStrings.getString("SelectRepositoryFolder"),
			context.getBrandingProperties());
		if (versioned) {
			setDialogTitle(NdStrings.getString
				("SelectVersionedRepositoryFolder"));
		}
		// Wraps the existing view so that only new-folder creation behaves differently. Every
		// other call is passed through.
		setFileSystemView(new DelegatingFileSystemView(getFileSystemView(),
													   versioned));

		// a label with a tip on how to make a new repository
		JLabel repositoryHelpTip = new JLabel
			(NdStrings.formatString
				("NewFileRepositoryHelp",
				 UIManager.getString
					("FileChooser.newFolderToolTipText")),JLabel.LEFT) {
			// Reports a centered X alignment so the tip is centered by box-style layouts.
			@Override
			public float getAlignmentX() {
				return 0.5f;
			}
		};
		repositoryHelpTip.setToolTipText
			(NdStrings.formatString
				("NewFileRepositoryHelp",
				 UIManager.getString
					("FileChooser.newFolderToolTipText")));
		repositoryHelpTip.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));				
		// The help tip is added only when the toolkit type is not 1.
		if (NdUtil.getToolkitType() != 1) {

			if (getLayout() instanceof BorderLayout) {

				// Check the Java version and OS name.
				// On Linux with Java 1.4 or later the label is not added.
				boolean addLabelToSouth = true;
				String os = NdSystemProperties.getSystemProperty("os.name");
				if (os.equals("Linux")) {
					String javaVersion = NdSystemProperties.getSystemProperty
						("java.specification.version");
					if(javaVersion != null) {
						int majorVersion = 0;
						int minorVersion = 0;
						int count = 0;
						// Reads only the first two dot-separated numbers. For example, "1.8" gives
						// major 1 and minor 8, so the label is skipped, while "1.3" keeps it and
						// "11" gives major 11, which also skips it.
						StringTokenizer st = new StringTokenizer(javaVersion,".");
						while (st.hasMoreElements() && count < 2) {
							if (count == 0) {
								majorVersion =  Integer.valueOf(st.nextToken()).intValue();
							} else {
								minorVersion =  Integer.valueOf(st.nextToken()).intValue();
							}
							count++;
						}
						if (majorVersion > 1 || (majorVersion == 1 && minorVersion >= 4)) {
							addLabelToSouth = false;
						}
					}
				}
				if (addLabelToSouth) {
					add(repositoryHelpTip,BorderLayout.SOUTH);
				}
			} else {
				// provide a tip about how to make a new repository
				add(repositoryHelpTip);
			}
		}
	}
	
	private static void initRepositoryDirectory
		(String path, boolean versioned) throws IOException {
		// The existence and write check comes first, so a missing path is reported as missing or
		// read-only before the directory check runs.
		File repository = new File(path);
		if (!repository.exists() || !repository.canWrite()) {
			 throw new IllegalArgumentException
				(NdStrings.getString("DirectoryDoesNotExistOrReadOnly"));
		}
		 if (!repository.isDirectory()) {
			throw new IllegalArgumentException
				(NdStrings.getString("FileNotADirectory"));
		}
		// FileWriter truncates any existing config file, so a versioned repository always gets the
		// template as written here.
		if (versioned) {
			File configFile = new File(repository,configFileName);
			FileWriter writer = null;
			try {
				writer = new FileWriter(configFile);
				writer.write(defaultConfigTemplate);
				writer.close();
			} finally {
				NdIOUtil.closeSafely(writer);
			}
		}
		File attributesFile = new File(repository,attributesFileName);
		// Creates the marker file, or empties it if it is already there.
		new FileWriter(attributesFile).close();
	}
	
	public static String resolveRepositoryLocation
		(NdAdvisorBuilderContext context,boolean versioned) {
		NdDevProperties props = context.getProperties();
		// Falls back to the working directory whenever the default repository is not created or
		// not usable.
		String userDir=NdSystemProperties.getSystemProperty("user.dir");
		// start out with our working dir
		String location = userDir;
		// see if we should create this default repository
		if (props.getBooleanProperty
			("createDefaultRepository",true)) {
			// don't try this again
			props.setBooleanProperty
				("createDefaultRepository",false);	
			// The flag was already cleared above, so even a failed attempt is not repeated on the
			// next run.
			try {
				// now point at <advisor.home>/RepositoryDirectory
				String homeDir = props.getProperty
					("advisor.home");
				// If advisor.home is unset, new File(null) throws. The catch below absorbs that
				// and keeps the working directory.
				File homeFile = new File(homeDir);
				// see if we can use the directory provided
				if (homeFile.isDirectory() && homeFile.canWrite()) {
					StringBuffer sb = new StringBuffer(homeDir);
					if (!homeDir.endsWith(File.separator)) {
						sb.append(File.separator);
					}
					sb.append(repositoryDirectoryName);
					File defaultRepository = new File(sb.toString());
					// && binds tighter than ||: a fresh mkdir succeeds, or an existing writable
					// folder is reused. For example, home "/opt/adv" yields
					// "/opt/adv/RepositoryDirectory".
					if (defaultRepository.mkdir() ||
						defaultRepository.isDirectory() &&
						defaultRepository.canWrite()) {
						if (versioned) {
							 // make it a versioned repository
							initRepositoryDirectory
								(defaultRepository.getAbsolutePath(),true);
							location = sb.toString();
						} else {
							location = sb.toString();
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return location;
	}
		
	private class DelegatingFileSystemView extends FileSystemView {

		private FileSystemView delegate;
		/**
		 * Picks the dialog wording and decides whether initRepositoryDirectory writes the config
		 * file.
		 */
		private boolean versioned;

		DelegatingFileSystemView(FileSystemView delegate, boolean versioned) {
			this.versioned = versioned;
			this.delegate = delegate;
		}

		@Override
		public boolean isRoot(File file) {	
            return delegate.isRoot(file);
		}

		@Override
        public File createFileObject(String path) {
            return delegate.createFileObject(path);
        }
        
		@Override
        public File createFileObject(File dir, String filename) {
            return delegate.createFileObject(dir,filename);
        }

		@Override
        public File createNewFolder(File currentDirectory) throws IOException {
			// Starts as a question icon and switches to the error icon after a rejected attempt.
			int iconType = JOptionPane.QUESTION_MESSAGE;
			String rootDir = NdStrings.getString("Name") +
				NdLocalizedConstants.getColon();
			String fileRepositoryTypeText = NdStrings.getString("Type") +
				NdLocalizedConstants.getColon();
			String vfrString;
			if (versioned) {
				vfrString = NdStrings.getString
					("MakeItVersionedRepository");
			} else {
				vfrString = NdStrings.getString
					("MakeItFileRepository");
			}
			String folderString = NdStrings.getString("MakeItFolder");
			// Shown above the fields. It is empty on the first showing and later holds the last
			// error.
			String message = "";
			// setup for option dialog
			JLabel dirNameLabel = new JLabel(rootDir,JLabel.LEFT);
			JLabel formatLabel = new JLabel
				(fileRepositoryTypeText,JLabel.LEFT);
			JTextField dirNameText = new JTextField(24);
			JRadioButton fileRepositoryRadio = new JRadioButton(vfrString,true);
			JRadioButton folderRadio = new JRadioButton(folderString,false);
			// set radio behavior, only select one at a time
			ButtonGroup group = new ButtonGroup();
			group.add(fileRepositoryRadio);
			group.add(folderRadio);
			// build the panels
			JPanel dirNamePanel = new JPanel
				(new FlowLayout(FlowLayout.LEFT));
			dirNamePanel.add(dirNameLabel);
			dirNamePanel.add(dirNameText);
			JPanel formatPanel = new JPanel
				(new FlowLayout(FlowLayout.LEFT));
			formatPanel.add(formatLabel);
			formatPanel.add(fileRepositoryRadio);
			formatPanel.add(folderRadio);
            
			// The same panels are reused on each pass, so the typed name survives. The loop ends
			// only when a folder is created or the dialog is dismissed.
			while(true) {
				Object[] ob = {message, dirNamePanel, formatPanel};
				String title;
				if (versioned) {
					title = NdStrings.getString
						("NewVersionedRepositoryTitle");
				} else {
					title = NdStrings.getString
						("NewFileRepositoryTitle");
				}
				// ask for a directory name before bailing
				int result = JOptionPane.showConfirmDialog
					(NdDevFileRepositoryBeanCustomizer.this,
					 ob,title,
					 JOptionPane.OK_CANCEL_OPTION,iconType);
				switch (result) {
				case JOptionPane.OK_OPTION:
					String s = dirNameText.getText().trim();
					if (s.length() == 0) {
						if (versioned) {
							message = NdStrings.getString
								("SpecifyNewVersionedRepositoryName");
						} else {
							message = NdStrings.getString
								("SpecifyNewFileRepositoryName");
						}
						iconType = JOptionPane.ERROR_MESSAGE;
					} else {
						// Resolved against the chooser's current directory, so the name is treated
						// as a child of the folder being viewed.
						File createdFolder = new File(currentDirectory,s);
						// An existing file and an existing directory both get the same "name
						// exists" message.
						if (createdFolder.isFile()) {
							message = NdStrings.formatString
								("NewFileRepositoryNameExists",s);
							iconType = JOptionPane.ERROR_MESSAGE;
						} else if (createdFolder.exists()) {
							message = NdStrings.formatString
								("NewFileRepositoryNameExists",s);
							iconType = JOptionPane.ERROR_MESSAGE;
						} else if (createdFolder.mkdir()) {
							if (fileRepositoryRadio.isSelected()) {
								try {
									// If initialization throws, its message is shown and the
									// folder created by mkdir stays on disk. Another try with the
									// same name therefore reports that the name exists.
									initRepositoryDirectory
										(createdFolder.getAbsolutePath(),
										versioned);
									// Rescans, selects and scrolls to the new folder, so the
									// chooser shows it at once.
									getUI().rescanCurrentDirectory
										(NdDevFileRepositoryBeanCustomizer.this);
									NdDevFileRepositoryBeanCustomizer.this.
										setSelectedFile(createdFolder);
									getUI().ensureFileIsVisible
										(NdDevFileRepositoryBeanCustomizer.this,createdFolder);
									return createdFolder;
								} catch (Exception e) {
									message = e.getMessage();
								}
							} else {
								getUI().rescanCurrentDirectory
									(NdDevFileRepositoryBeanCustomizer.this);
								NdDevFileRepositoryBeanCustomizer.this.
									setSelectedFile(createdFolder);
								getUI().ensureFileIsVisible
									(NdDevFileRepositoryBeanCustomizer.this,createdFolder);
								return createdFolder;
							}
						} else {
							// mkdir returned false without the name existing, so creation itself
							// failed.
							if (versioned) {
								message = NdStrings.formatString
									("CouldNotCreateNewVersionedRepository",s);
							} else {
								message = NdStrings.formatString
									("CouldNotCreateNewFileRepository",s);
							}
							iconType = JOptionPane.ERROR_MESSAGE;
						}
					}
					break;
				default:
					// canceled, dialog closed
					return null;
				}
			}
		}

		@Override
        public boolean isHiddenFile(File file) {
            return delegate.isHiddenFile(file);
        }

		@Override
        public File[] getRoots() {
            return delegate.getRoots();
        }

		@Override
        public File getHomeDirectory() {
            return delegate.getHomeDirectory();
        }

		@Override
        public File[] getFiles(File dir, boolean useFileHiding) {
            return delegate.getFiles(dir,useFileHiding);
        }

		@Override
        public File getParentDirectory(File file) {
            return delegate.getParentDirectory(file);
        }
    }

	
	/* Begin Customizer Impl */

	@Override
	public void setObject(Object requestedObject) {
		// The bean must be an NdFileRepositoryProperties, or the cast throws ClassCastException.
		props = (NdFileRepositoryProperties) requestedObject;
		String path = props.getRepositoryLocation();
		String directory = props.getRepositoryName();
		if (path == null) {
			path = "";
		}
		if (directory == null) {
			directory = "";
		}
		
		// With neither value set, the chooser keeps its current directory.
		if(path.equals("") && directory.equals(""))return;
			
		// For example, location "/data" and name "repo" give "/data/repo". An empty location with
		// name "repo" gives "/repo" where the separator is "/".
		String name = path + File.separator + directory;
		setCurrentDirectory(new File(name));
	}
	
}
