package com.quarilix.devtools.wizards;

import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.engines.rules.NdFileProjectResource;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.NdURLProjectResource;
import com.quarilix.util.NdBaseObject;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class starts a customizer wizard for an object given as a class, a serialized object or a project resources file, and serializes
 * the edited object whenever the wizard reports a change.
 */
public class NdWizardLauncher {
	/**
	 * The directory where edited object will be serialized.
	 */
	String outputDirectory = ".";
	
	/**
	 * The object being edited/created.
	 */
	Object target;
	
	/**
	 * The value returned to the caller.
	 */
	private Object result;

	/**
	 * Whether a failed save ends the process (standalone mode only).
	 */
	private boolean exitOnSaveFailure;
/**
 * A file dialog that remembers the last selected file and checks the extension of the chosen file.
 */
private class FileChooserDialog extends FileDialog {
	/**
	 * The parent frame of the dialog.
	 */
	private Frame parent;
	
	/**
	 * This was last selected path*/
	private String selectedPath = "";
	
	/**
	 * Set the initial selected file
	 */
	void setInitialFile(String initialFile) {
		// A null initial file falls back to the last chosen path, which is empty until a file has
		// been picked.
		setFile(initialFile == null ? selectedPath : initialFile);
	}
	
	/**
	 * Answer whether the given file has one of the allowed extensions.  If no extensions are given, then anything goes.
	 */
	boolean hasAllowedExtension(String file, String[] extensions) {
		if (extensions == null) return true;
		// dotPos > 0 means a name that starts with its only dot, such as ".ser", gets an empty
		// extension. "a.SER" yields "SER", which matches "ser" because the comparison ignores
		// case.
		int dotPos = file.lastIndexOf('.');
		String extension = dotPos > 0 ? file.substring(dotPos + 1) : "";
		boolean legalExtension = false;
		for (int i = 0; i < extensions.length; ++i) {
			if (extension.equalsIgnoreCase(extensions[i])) {
				legalExtension = true;
				break;
			}
		}
		// On a mismatch the allowed extensions are listed on standard output and no file is
		// returned.
		if (!legalExtension) {
			System.out.println(NdStrings.getString("ThisFileDoesNotHaveProperExtension"));
			
			for (int i = 0; i < extensions.length; ++i) {
				System.out.println("\t" + extensions[i]);
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Determine what the selected file was and remember its path.
	 */	
	File fetchSelectedFile(String[] extensions) {
		// getFile is null when the dialog was cancelled.
		String file = super.getFile();
		
		if (file != null && hasAllowedExtension(file, extensions)) {
			File selectedFile = new File(getDirectory(), file);
			// The absolute path is remembered so the next chooseFile starts from it.
			selectedPath = selectedFile.getAbsolutePath();
			return selectedFile;
		}
		return null;
	}

	File chooseFile(int fileType, String initialFile, String[] extensions) {
		setMode(fileType); // FileDialog.SAVE, FileDialog.LOAD
		setInitialFile(initialFile);
		// An AWT FileDialog is modal, so show blocks until the user closes it.
		show();
		
		return fetchSelectedFile(extensions);
	}

	FileChooserDialog(Frame parent, String prompt) {
		super(parent, prompt);
		this.parent = parent;
	}
}

void launch(String objectFileOrClassName) {
	launchFromSource(objectFileOrClassName, null);
}
/**
 * Process the command argument.  If it's an object, attempt to deserialize it and bring up the customizer.  If it is a class, create an instance then bring up the
 * customizer.  The original argument can either be name of a class, serialized object or .adv file.
 */
public Object launchFromSource(String objectFileOrClassName, Class sourceClass) {
	// A non-null sourceClass means embedded use. Bean failures then give null instead of exiting,
	// and a cancelled chooser falls back to that class.
	boolean standAloneMode = true;
	
	if (sourceClass != null) {
		standAloneMode = false;
	}
	
	result = null;
	target = null;
	Frame mainFrame = new Frame();
	mainFrame.setLocation(0,0);
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	mainFrame.setSize(screenSize.width, screenSize.height);
		
    
	if (objectFileOrClassName == null) {
		String[] fileTypes = new String[] {"ser", "class"};
		FileChooserDialog dialog = new FileChooserDialog(mainFrame, NdStrings.getString("ChooseFile"));
		File fileToOpen = dialog.chooseFile(FileDialog.LOAD, null, fileTypes);
		
		if (fileToOpen == null) {
			if (!standAloneMode) {
				objectFileOrClassName = sourceClass.getName() + ".class";
			} else {
				System.out.println(NdStrings.getString("ThisFeatureIsNotYetImplemented"));
				System.exit(1);
			}
		} else {
			// Only the file name is kept and its directory is dropped. "Foo.class" later becomes
			// the class name "Foo", which is looked up on the classpath.
			objectFileOrClassName = fileToOpen.getName().replace('/', '.');
		}
	} 
	// The suffix decides how the target is built. Any other suffix leaves target null.
	if (objectFileOrClassName.endsWith(".ser")) {
		// "a.b.Obj.ser" becomes "a.b.Obj", the name handed to Beans.instantiate.
		String objectName = objectFileOrClassName.substring(0, objectFileOrClassName.lastIndexOf(".ser"));
		
		if (standAloneMode) {
			target = this.instantiateBean(objectName);
		} else {
			target = this.tryInstantiateBean(objectName);
			if (target == null) {
				String fallbackClassName = sourceClass.getName();
				target = this.tryInstantiateBean(fallbackClassName);
			}
		}
	} else if (objectFileOrClassName.endsWith(".class")) {
		String className = objectFileOrClassName.substring(0, objectFileOrClassName.lastIndexOf(".class"));
		target = instantiateClass(className);
	} else if (objectFileOrClassName.endsWith(".adv")) {
		boolean useFileRules = false;
		
		try {
			// A string that parses as a URL is passed to NdBaseObject.use and loaded as a URL
			// resource. Otherwise it is treated as a file path.
			NdBaseObject.use(new URL(objectFileOrClassName));
		} catch (MalformedURLException e) {
			useFileRules = true;
		}
		
		NdProjectResource projectResources = null;
		
		try {		
			if (useFileRules) {
				projectResources = new NdFileProjectResource(objectFileOrClassName);
			} else {
				projectResources = new NdURLProjectResource(objectFileOrClassName);
			}
		} catch (NdResourceException e) {
			// On a load failure only the message is printed, and target stays null.
			System.out.println(NdStrings.getString("Exception") + e);
		}
		
		if (projectResources != null) {
			NdResource[] resources = projectResources.getResources();
			
			for (int i = 0; i < resources.length; ++i) {
				NdResource r = resources[i];
				// The first class provider resource becomes the target. Any later ones are
				// ignored.
				if (r instanceof NdClassProviderResource) {
					target = r;
					break;
				}
			}
		}
	}
	
	// A null target exits only in standalone mode; embedded use returns null.
	if (target == null) {
		// Don't know what type of object it is.
		System.out.println(NdStrings.getString("ArgumentIsIncorrect"));
		if (standAloneMode) System.exit(1);
	} else {
		showCustomizer(target, standAloneMode, mainFrame);
	}
	mainFrame.dispose();
	
	return result;
	
}
/**
 * Use the customizer wizard to edit an existing object.
 */
public Object editObject(Object editableObject) {
	// editObject always runs non-standalone, so errors return the object instead of exiting.
	Frame mainFrame = new Frame();
	mainFrame.setLocation(0,0);
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	mainFrame.setSize(screenSize.width, screenSize.height);
		
	Object edited = showCustomizer(editableObject, false, mainFrame);
	mainFrame.dispose();
	return edited;
}
/**
 * Show a customizer wizard.  The edited object is saved whenever the wizard reports a change.
 */
Object showCustomizer(Object target, boolean standAloneMode, Frame mainFrame) {
	this.target = target;
	this.exitOnSaveFailure = standAloneMode;
	// result starts as the target, so a wizard that never reports a change returns the object it
	// was given.
	result = this.target;
	
	String targetName;
	
	// The name is used in messages. A serialized name is preferred over the class name.
	if (this.target instanceof com.quarilix.objects.base.NdSerializableObject) {
		targetName = ((com.quarilix.objects.base.NdSerializableObject)this.target).getSerializedName();
	} else {
		targetName = this.target.getClass().getName();
	}

	try {
		Class customizerClass = java.beans.Introspector.getBeanInfo(this.target.getClass()).getBeanDescriptor().getCustomizerClass();
		if (customizerClass == null) {
			System.out.println(NdStrings.formatOne("ObjectDoesNotHaveCustomizer", targetName));
			if (standAloneMode) System.exit(1);
		} else {
			java.beans.Customizer customizer = (java.beans.Customizer)customizerClass.newInstance();
			customizer.setObject(this.target);
			
			// Only a WizardPanel customizer is shown. Any other customizer is created and given
			// the object, but never displayed.
			if (customizer instanceof WizardPanel) {
				WizardPanel panel = (WizardPanel)customizer;
				// The listener is attached before the modal session so that every change made
				// during it is saved.
				panel.addPropertyChangeListener(new SaveOnChangeListener());
				panel.showModal(mainFrame, NdStrings.getString("Edit") + targetName);
				if (standAloneMode) {
					System.out.println(NdStrings.formatOne("DoneEditing", targetName));
					System.exit(0);
				}
			} 
		}
	} catch (Exception e) {
		System.out.println(NdStrings.formatOne("CouldNotLaunchWizardFor", targetName) + e.getMessage());
		e.printStackTrace();
		if (standAloneMode) System.exit(1);
	}

	return result;
}
/**
 * Instantiate an object from a class
 */
Object instantiateClass(String className) {
	Class newClass = null;
	
	try {
		newClass = Class.forName(className);
	} catch (Exception e) {
		System.out.println(NdStrings.formatTwo("ExceptionLoading", className, e));
		System.exit(1);
	}
	
	Object newObject = null;
	
	try {
		newObject = newClass.newInstance();
	} catch (Exception e) {
		System.out.println(NdStrings.formatTwo("ExceptionCreatingInstanceOf", className, e));
		System.exit(1);
	}
	
	return newObject;
}
/**
 * Write a new version of the object to disk.
 */
void saveObject(Object anObject) {
	ObjectOutput out = null;
	String fileName = "";
	FileOutputStream os = null;
	
	try {
		String objectName;
		
		if (anObject instanceof com.quarilix.objects.base.NdSerializableObject) {
			// Dots become directories: "a.b.Obj" is written to outputDirectory + "/a/b/Obj.ser".
			// If a/b does not exist, FileOutputStream throws and the catch below exits in standalone mode.
			objectName = ((com.quarilix.objects.base.NdSerializableObject)anObject).getSerializedName().replace('.', '/');
		} else {
			objectName = anObject.getClass().getName().replace('.', '/');
		}
		
		fileName = outputDirectory + "/" + objectName + ".ser";
		
		os = new FileOutputStream(fileName);
		
		out = new ObjectOutputStream(os);
		
		out.writeObject(anObject);
		
		out.close();
	} catch (Exception e) {
		System.err.println(NdStrings.getString("SerializationFailed") + e);
		e.printStackTrace();
		try {
			if (out != null) out.close();
		} catch (Exception e1) {
			;
		}
		// The partly written file is deleted so no truncated .ser remains.
		File deletableFile = new File(fileName);
		if (deletableFile != null && deletableFile.delete()) {
			System.out.println(NdStrings.formatOne("Deleting", fileName));
		}
		
		if (exitOnSaveFailure) System.exit(1);
	} finally {
		com.quarilix.util.NdIOUtil.closeSafely(os);
	}
}
/**
 * Attempt to instantiate a bean
 */
Object instantiateBean(String className) {
	Object newObject = null;
	
	try {
		// With a null class loader, Beans.instantiate uses the system class loader and tries a
		// serialized resource before the class of that name.
		newObject = java.beans.Beans.instantiate(null, className);
	} catch (Exception e) {
		System.err.println(NdStrings.formatTwo("CouldNotInstantiateSerializedBean", className, e));
		System.exit(1);
	}

	return newObject;
}
/**
 * Attempt to instantiate a bean.  If it cannot be instantiated, return null.
 */
public Object tryInstantiateBean(String className) {
	Object newObject = null;
	
	try {
		// Any failure yields null.
		newObject = java.beans.Beans.instantiate(null, className);
	} catch (Exception e) {
		// Do nothing.
	}

	return newObject;
}
/**
 * Set the directory where edited object will be placed.
 */
public void setOutputDirectory(String newOutputDirectory) {
	outputDirectory = newOutputDirectory;
}
/**
 * The main method is used to wizardize various objects from the command line.  There should be one argument--the object, class or project resources object.
 */
public static void main(String[] args) {
	NdWizardLauncher launcher = new NdWizardLauncher();
	
	// With no argument, the file chooser is opened.
	if (args.length == 0) {
		launcher.launch(null);
	} else {
		launcher.launch(args[0]);
	}
}

/**
 * This listener saves the target object as soon as the customization has changed.
 */
class SaveOnChangeListener implements java.beans.PropertyChangeListener {
@Override
public void propertyChange(java.beans.PropertyChangeEvent evt) {
	// Every property change saves, whatever the property. result is then taken from the panel's
	// edited object.
	saveObject(target);
	result = ((WizardPanel)evt.getSource()).getEditedObject();
}
}
}
