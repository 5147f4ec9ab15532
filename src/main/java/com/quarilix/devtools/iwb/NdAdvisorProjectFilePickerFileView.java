package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.util.NdOEMBrandingProperties;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * A <code>FileView</code> implementation for the .adv file display
 */
public class NdAdvisorProjectFilePickerFileView extends FileView {

	/**
	 * Checks if given file is a rule project file
	 * 
	 * @param f
	 *            File to check
	 */
	private boolean isProjectFile(File f) {
		// A drive root such as "c:\" becomes ":\" after dropping its first character and is never
		// a project file.
		if ((f.getAbsolutePath().toLowerCase()).substring(1).equals(
				":\\")) { //$NON-NLS-1$
			return false;
		}
		// The suffix test is case-sensitive: "x.ADV" is not matched.
		return f.isFile() && f.getName().endsWith(".adv"); //$NON-NLS-1$
	}

	private Icon repositoryIcon = null;
	private Icon secondaryIcon = null;
	private NdOEMBrandingProperties brandingProperties = null;

	private NdAdvisorBuilderContext builderContext;

	public NdAdvisorProjectFilePickerFileView(NdAdvisorBuilderContext builderContext, NdOEMBrandingProperties brandingProperties) {
		this.builderContext = builderContext;
		this.brandingProperties = brandingProperties;
	}

	protected NdAdvisorBuilderContext getBuilderContext() {
		return builderContext;
	}


	/**
	 * Returning null defers to the look-and-feel's default view; the same applies to the three
	 * methods below.
	 */
	@Override
	public String getName(File f) {
		return null; // let the L&F FileView figure this out
	}

	@Override
	public String getDescription(File f) {
		return null; // let the L&F FileView figure this out
	}

	@Override
	public Boolean isTraversable(File f) {
		return null; // let the L&F FileView figure this out
	}

	@Override
	public String getTypeDescription(File f) {
		return null; // let the L&F FileView figure this out
	}

	/**
	 * Returns the branded repository icon for project files
	 * 
	 * @param f
	 * @return
	 */
	@Override
	public Icon getIcon(File f) {
		if (isProjectFile(f)) {
			// Loaded on first use and cached for all later calls; brandingProperties must not be
			// null here.
			if (null == repositoryIcon) {
				String key = "oembranding.repositoryIcon"; //$NON-NLS-1$
				String relativePath = brandingProperties.getProperty(key);
				repositoryIcon = new ImageIcon(NdImageLoader.loadImageSafely(NdAdvisorProjectFilePickerFileView.class, relativePath));
			}
			return repositoryIcon;
		}
		return null; // let the L&F FileView figure this out
	}
}
