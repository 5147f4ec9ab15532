/*
 * Wizard for editing a COM class provider resource, with three pages: type libraries, imported
 * classes with a class member mapping option, and member customization in two tabs. Type libraries
 * loaded along the way go into typeInfoCache, keyed by library key, where Boolean.FALSE marks a
 * library that failed to load. typeInfoProvider gathers the descriptors of reloaded libraries and
 * is handed to the class page. Adding or reimporting a class sends failures to handlers that ask
 * for an alternative name or for unmapping a related member, then retry the same operation. An
 * update runs on its own thread behind a progress dialog; on cancel or failure it merges a cloned
 * copy of the resource back and restores the previous cache and provider.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.dialogs.MessageDialog;
import com.quarilix.devtools.dialogs.ProgressDialog;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.IdeConfigurable;
import com.quarilix.devtools.ui.RuleTextField;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.com.NdComClassDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.quarilix.engines.rules.com.NdDefComClassProviderResource;
import com.quarilix.engines.rules.com.NdDuplicateExternalComClassException;
import com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo;
import com.quarilix.engines.rules.com.NdExternalComPropertyCustomInfo;
import com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo;
import com.quarilix.engines.rules.com.NdExternalComTypeDescriptor;
import com.quarilix.engines.rules.com.ComStaticProperty;
import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.CustomInfo;
import com.quarilix.engines.rules.com.ComProperty;
import com.quarilix.engines.rules.com.ClassProvider;
import com.quarilix.engines.rules.com.ComMethodInfo;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalMember;
import com.quarilix.objects.base.NdRelatedClassImportException;
import com.quarilix.objects.com.NdComTypeDescriptor;
import com.quarilix.objects.com.ms.NdComTypeLibRegistry;
import com.quarilix.objects.com.ms.TypeLibraryFileInfo;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.controls.NdProgress;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.ui.dialogs.NdTextFieldInputDialog;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Implements IdeConfigurable so the IDE can pass in properties (the class member mapping option),
 * debug mode and the builder context used for help and for finishing.
 */
public class NdComClassProviderResourceWizard extends ReplaceableWizard implements IdeConfigurable {
	private TypeLibraryPage typeLibraryPage;
	private ImportedClassPage importedClassPage;
	private TabbedImportPage customizePage;

	/**
	 * When true, a failed type info update also prints its message and stack trace to standard
	 * error before the dialog appears.
	 */
	private boolean debugMode;

	/**
	 * Class member mapping option: the radio listener stores 0 for Default, 1 for All and 2 for
	 * None, and setProperties reads it from the "classMemberMapping" property. It reaches the
	 * ClassProvider only for the duration of addComClassWithMapping.
	 */
	private int classMemberMapping = 0;

	/**
	 * Source of registered type libraries for the first page; after a successful update it is
	 * replaced by a new instance before the entries are rebuilt.
	 */
	private NdComTypeLibRegistry typeLibRegistry = new NdComTypeLibRegistry();
	private ComTypeItem[] typeLibraryEntries;

	// type library key -> loaded library, or Boolean.FALSE if it could not be loaded
	private Hashtable typeInfoCache = new Hashtable();
	/**
	 * Gathers descriptors of libraries reloaded by updateTypeInfo. It is replaced in setObject and
	 * at the start of each update, and ImportedClassPage passes it to its class panel.
	 */
	private NdComTypeInfoDescriptorProvider typeInfoProvider;

	/**
	 * Set by ProgressWatcher on its own thread when the progress dialog is cancelled;
	 * updateTypeInfo resets it and checks it after each step.
	 */
	private boolean cancelled;

	/**
	 * Set by setIdeContext; supplies the help manager for the pages and the wizard manager used in
	 * doFinish.
	 */
	private NdAdvisorBuilderContext builderContext3;

	private static final String DEFAULT_COMMAND = "Default";
	private static final String ALL_COMMAND = "All";
	private static final String NONE_COMMAND = "None";

	private static final String EMPTY = "";

	/**
	 * Lower bounds for getPreferredSize; larger sizes from the layout are kept.
	 */
	private static final int MIN_WIDTH = 700;
	private static final int MIN_HEIGHT = 643;

	/**
	 * Shows the progress dialog modally on a separate thread, so the loops in updateTypeInfo keep
	 * running on the calling thread and can watch the cancelled flag.
	 */
	private class ProgressWatcher extends Thread {
		private ProgressDialog dialog;

		public ProgressWatcher(ProgressDialog dlg) {
			this.dialog = dlg;
		}

		@Override
		public void run() {
			dialog.setModal(true);
			if (dialog.showDialog2() == ProgressDialog.CANCEL_BUTTON)
				cancelled = true;
		}
	}

	/**
	 * Returns the custom info for a member from the customization and creates and registers one
	 * when none exists yet, so callers can change it in place. ComStaticProperty is tested before
	 * ComProperty, so an object that is both is treated as a static property. Any other member
	 * kind throws an Error naming its class.
	 */
	private static CustomInfo getCustomInfo(
			ClassCustomization customization, NdExternalMember instanceItem) {
		CustomInfo rval = null;

		if (instanceItem instanceof ComMethodInfo) {
			ComMethodInfo method = (ComMethodInfo) instanceItem;
			NdExternalComMethodCustomInfo customInfo = 
					customization.getMethodInfo(method);
			if (customInfo == null) {
				customInfo = new NdExternalComMethodCustomInfo(method);
				customization.addMethodInfo(customInfo);
			}

			rval = customInfo;
		} else if (instanceItem instanceof ComStaticProperty) {
			ComStaticProperty staticProperty = (ComStaticProperty) instanceItem;
			NdExternalComStaticPropertyCustomInfo customInfo = 
					customization.getStaticPropertyInfo(staticProperty);
			if (customInfo == null) {
				customInfo = new NdExternalComStaticPropertyCustomInfo(
						staticProperty);
				customization.addStaticPropertyInfo(customInfo);
			}

			rval = customInfo;
		} else if (instanceItem instanceof ComProperty) {
			ComProperty property = (ComProperty) instanceItem;
			NdExternalComPropertyCustomInfo customInfo = 
					customization.getPropertyInfo(property);
			if (customInfo == null) {
				customInfo = new NdExternalComPropertyCustomInfo(property);
				customization.addPropertyInfo(customInfo);
			}
			rval = customInfo;
		} else {
			throw new Error(NdStrings.get("UnknownExternalMemberType")
					+ instanceItem.getClass().getName());
		}
		return rval;
	}

	/**
	 * Asks whether to unmap the member that caused a related class import error. On Yes, it marks
	 * that member unmapped in its declaring class's customization (creating the customization if
	 * needed), removes the declaring class and calls addComClass again, which can lead back into
	 * these handlers. On No, it rethrows the original resource exception.
	 */
	private static void handleRelatedImportError(NdResourceException e,
			NdRelatedClassImportException relatedError,
			NdDefComClassProviderResource provider, NdComTypeDescriptor td, Component parent)
			throws NdResourceException {
		String errorMessage = NdStrings.get("ErrorAddingClass")
				+ e.getMessage()
				+ "\n\n"
				+ NdStrings
						.get("WantToUnmapPropertyOrMethodWhichIs");
		NdConfirmDialog dlg = new NdConfirmDialog(NdUtil.getFrame(parent),
				errorMessage);
		dlg.setButtons(new NdButton[] { new NdButton(MessageDialog.getYesLabel()),
				new NdButton(MessageDialog.getNoLabel()) });
		parent.getToolkit().beep();

		// Answer 0 is the first button, Yes.
		if (dlg.getAnswer() == 0) {
			ClassProvider cp = 
					(ClassProvider) provider.getClassProvider();
			NdExternalMember sourceMember = relatedError.getSourceMember();
			ComClass declaringClass = (ComClass) sourceMember
					.getDeclaringClass();
			ClassCustomization customization = cp
					.getCustomization(declaringClass.getComTypeDescriptor());
			if (customization == null) {
				customization = new ClassCustomization(declaringClass);
				cp.addCustomization(customization);
			}
			CustomInfo info = getCustomInfo(customization, sourceMember);
			info.setMapped(false);

			// Now that we have unmapped whatever it was that was related that
			// caused the dialog to come up in the first place, try to add the
			// class again.
			cp.removeClass(declaringClass);
			addComClass(provider, td, parent);
		} else {
			throw e;
		}
	}

	/**
	 * Follows the additional exception info of nested NdClassImportExceptions down to the first
	 * exception of another type; for example an import exception wrapping an import exception
	 * wrapping a duplicate error yields the duplicate error. A null link at the end is returned as
	 * null.
	 */
	private static Exception unwrapImportException(Exception e) {
		Exception rval = e;
		if (rval instanceof NdClassImportException)
			rval = unwrapImportException(((NdClassImportException) rval)
					.getAdditionalExceptionInfo());
		return rval;
	}

	private static String alternativeNameMessage(String className) {
		return NdStrings.format("EnterAlternativeNameForAdvisorClass",
				className);
	}

	/**
	 * Input dialog for a replacement class name, prefilled with the suggested name. Its first
	 * button gets a focus listener that enables the input field again whenever that button gains
	 * focus.
	 */
	private static class RenameDialog extends NdTextFieldInputDialog {
		public RenameDialog(Frame parent, String message, String initialValue) {
			super(parent, message, new RuleTextField(), true);
			getInputField().setTextValue(initialValue);
			getInputField().setEnabled(true);
		}

		@Override
		public synchronized void setButtons(NdButton[] buttons) {
			super.setButtons(buttons);

			final NdTextField inputField = getInputField();
			NdBaseObject.use(inputField);
			buttons[0].addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					inputField.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Handles a failed addComClass. If the unwrapped cause is a duplicate class error, it asks for
	 * a new name (prefilled with the suggestion, or empty), stores it as the class's alternate
	 * name and adds the class again. If the direct cause is a related class import error, the
	 * related error handler takes over. Anything else, or Cancel, rethrows the original exception.
	 */
	private static void handleDuplicateClass(NdResourceException e,
			NdDefComClassProviderResource provider, NdComTypeDescriptor td, Component parent) throws NdResourceException {
		Exception rExcept = e.getException();
		Exception ii = unwrapImportException(rExcept);

		if (ii instanceof NdDuplicateExternalComClassException) {
			NdDuplicateExternalComClassException duplicate = (NdDuplicateExternalComClassException) ii;
			NdComTypeDescriptor originalClass = duplicate.getComClass();
			String suggestedName = duplicate.getSuggestedName();
			if (suggestedName == null)
				suggestedName = EMPTY;

			String errorMessage = NdStrings.get("ErrorAddingClass") + "\n"
					+ ii.getMessage() + "\n\n"
					+ alternativeNameMessage(originalClass.getName());
			RenameDialog dlg = new RenameDialog(NdUtil.getFrame(parent),
					errorMessage, suggestedName);
			dlg.setButtons(new NdButton[] {
					new NdButton(OkCancelDialog.getOkLabel()),
					new NdButton(OkCancelDialog.getCancelLabel()) });
			parent.getToolkit().beep();

			if (dlg.getAnswer() == 0) {
				String newName = dlg.getInput();
				// An empty or null name throws IllegalArgumentException instead of retrying.
				if ((newName == null) || (newName.length() < 1))
					throw new IllegalArgumentException(ComClass
							.invalidNameMessage(newName));

				ClassProvider cp = (ClassProvider) provider
						.getClassProvider();

				// An existing customization only gets its alternate name changed; otherwise a new
				// customization carrying the name is registered.
				ClassCustomization customization = cp
						.getCustomization(originalClass);
				if (customization == null) {
					cp.addCustomization(new ClassCustomization(originalClass,
							newName));
				} else
					customization.setAlternateName(newName);

				// The retry passes through addComClass again, so a name that is still a duplicate
				// brings up this dialog once more.
				addComClass(provider, td, parent);
			} else
				throw e;
		} else if (rExcept instanceof NdRelatedClassImportException)
			handleRelatedImportError(e, (NdRelatedClassImportException) rExcept,
					provider, td, parent);
		else {
			throw e;
		}
	}

	/**
	 * Counterpart of handleDuplicateClass for reimporting an existing class: the alternate name
	 * goes into that class's own provider, and the retry goes through reimportClass. The related
	 * error test here checks the exception that was passed in.
	 */
	private static void handleDuplicateClassImport(
			NdClassImportException e, ComClass a, Component parent) throws NdClassImportException {
		Exception ii = unwrapImportException(e);

		if (ii instanceof NdDuplicateExternalComClassException) {
			NdDuplicateExternalComClassException duplicate = (NdDuplicateExternalComClassException) ii;
			NdComTypeDescriptor td = duplicate.getComClass();
			String suggestedName = duplicate.getSuggestedName();
			if (suggestedName == null)
				suggestedName = EMPTY;

			String errorMessage = NdStrings.get("ErrorAddingClass") + "\n"
					+ ii.getMessage() + "\n\n"
					+ alternativeNameMessage(td.getName());
			RenameDialog dlg = new RenameDialog(NdUtil.getFrame(parent),
					errorMessage, suggestedName);
			dlg.setButtons(new NdButton[] {
					new NdButton(OkCancelDialog.getOkLabel()),
					new NdButton(OkCancelDialog.getCancelLabel()) });
			parent.getToolkit().beep();

			if (dlg.getAnswer() == 0) {
				String newName = dlg.getInput();
				if ((newName == null) || (newName.length() < 1))
					throw new IllegalArgumentException(ComClass
							.invalidNameMessage(newName));

				ClassProvider cp = a
						.getClassProvider();

				ClassCustomization customization = cp
						.getCustomization(td);
				if (customization == null) {
					cp.addCustomization(new ClassCustomization(td, newName));
				} else
					customization.setAlternateName(newName);

				reimportClass(a, parent);
			} else
				throw e;
		} else if (e instanceof NdRelatedClassImportException)
			handleRelatedClassImport(e, (NdRelatedClassImportException) e, a,
					parent);
		else {
			throw e;
		}
	}

	/**
	 * Counterpart of handleRelatedImportError for reimporting: on Yes it unmaps the source member,
	 * removes its declaring class and reimports the given class; on No it rethrows.
	 */
	private static void handleRelatedClassImport(NdClassImportException e,
			NdRelatedClassImportException relatedError,
			ComClass a, Component parent) throws NdClassImportException {
		String errorMessage = NdStrings.get("ErrorAddingClass")
				+ e.getMessage()
				+ "\n\n"
				+ NdStrings
						.get("WantToUnmapPropertyOrMethodWhichIs");
		NdConfirmDialog dlg = new NdConfirmDialog(NdUtil.getFrame(parent),
				errorMessage);
		dlg.setButtons(new NdButton[] { new NdButton(MessageDialog.getYesLabel()),
				new NdButton(MessageDialog.getNoLabel()) });
		parent.getToolkit().beep();

		if (dlg.getAnswer() == 0) {
			ClassProvider cp = a
					.getClassProvider();
			NdExternalMember sourceMember = relatedError.getSourceMember();
			ComClass declaringClass = (ComClass) sourceMember
					.getDeclaringClass();
			NdComTypeDescriptor td = declaringClass
					.getComTypeDescriptor();
			ClassCustomization customization = cp
					.getCustomization(td);
			if (customization == null) {
				customization = new ClassCustomization(declaringClass);
				cp.addCustomization(customization);
			}
			CustomInfo info = getCustomInfo(customization, sourceMember);
			info.setMapped(false);

			// Now that we have unmapped whatever it was that was related that
			// caused the dialog to come up in the first place, remove the
			// entire class
			// and re-import it.
			cp.removeClass(declaringClass);
			reimportClass(a, parent);
		} else {
			throw e;
		}
	}

	/**
	 * Merges registered type libraries with those listed in the resource into one array, using
	 * each ComTypeItem as both key and value, so matching items depend on ComTypeItem equality. A
	 * resource library that also appears in the registry updates the registry item instead of
	 * adding a second one. Results follow Hashtable enumeration order, not input order.
	 */
	private ComTypeItem[] createTypeLibraryEntries(NdDefComClassProviderResource resource) {
		TypeLibraryFileInfo[] registered = typeLibRegistry.getTypeLibraries();
		NdComTypeLibraryDescriptor[] typeLibraries = resource.getTypeLibraries();
		int registeredCount = registered.length;
		int libraryCount = typeLibraries.length;
		// Only a sizing hint for the table: the larger of the two counts, and at least 1.
		int capacity = Math.max(Math.max(registeredCount, libraryCount), 1);
		Hashtable entries = new Hashtable(capacity);
		for (int i = 0; i < registeredCount; i++) {
			ComTypeItem item = new ComTypeItem(registered[i]);
			entries.put(item, item);
		}
		for (int i = 0; i < libraryCount; i++) {
			NdComTypeLibraryDescriptor descriptor = typeLibraries[i];
			ComTypeItem item = new ComTypeItem(descriptor);
			ComTypeItem existing = (ComTypeItem) entries.get(item);
			// A missing cache entry means the library has not been tried yet, so it is loaded
			// here, and the load fills the cache. A Boolean.FALSE entry is treated the same as a
			// failed load, and any other entry is a loaded library.
			Object cached = getCachedTypeLibrary(descriptor.getKey());
			if (cached == null) {
				TypeLibraryWrapper library = loadTypeLibrary(descriptor);
				if (library != null) {
					if (existing != null) {
						existing.setSource(library);
					} else {
						item.setSource(library);
						entries.put(item, item);
					}
				} else if (existing != null) {
					// An item that cannot be loaded keeps the resource's descriptor but no COM
					// info.
					existing.setDescriptor(descriptor);
					existing.setComInfo(null);
				} else {
					entries.put(item, item);
				}
			} else if (cached.equals(Boolean.FALSE)) {
				if (existing != null) {
					existing.setDescriptor(descriptor);
					existing.setComInfo(null);
				} else {
					entries.put(item, item);
				}
			} else if (existing != null) {
				existing.setSource((TypeLibraryWrapper) cached);
			} else {
				item.setSource((TypeLibraryWrapper) cached);
				entries.put(item, item);
			}
		}
		ComTypeItem[] rval = new ComTypeItem[entries.size()];
		Enumeration keys = entries.keys();
		int i = 0;
		while (keys.hasMoreElements()) {
			rval[i] = (ComTypeItem) keys.nextElement();
			i++;
		}
		return rval;
	}

	/**
	 * Loads a registered type library by GUID, major version (narrowed to short), minor version
	 * and locale. The library is always cached under the key of the descriptor it reports. It is
	 * returned only when that descriptor equals the requested one; otherwise the requested key is
	 * marked Boolean.FALSE and null is returned. Any exception also marks the requested key
	 * Boolean.FALSE, so later lookups of that key skip loading.
	 */
	private TypeLibraryWrapper loadTypeLibrary(NdComTypeLibraryDescriptor descriptor) {
		TypeLibraryWrapper rval = null;
		try {
			TypeLibraryWrapper library = ComTypeLibHelper.loadRegTypeLib(descriptor.getGuid(), (short) descriptor.getMajorVersion(),
					descriptor.getMinorVersion(), descriptor.getLcid());
			NdComTypeLibraryDescriptor loadedDescriptor = library.getDescriptor();
			cacheTypeLibrary(loadedDescriptor.getKey(), library);
			if (loadedDescriptor.equals(descriptor)) {
				rval = library;
			} else {
				cacheTypeLibrary(descriptor.getKey(), Boolean.FALSE);
			}
		} catch (Exception e) {
			cacheTypeLibrary(descriptor.getKey(), Boolean.FALSE);
		}
		return rval;
	}

	/**
	 * Reloads the type libraries and classes of the resource.
	 * Returns true if the update was cancelled or failed.
	 */
	private boolean updateTypeInfo(NdDefComClassProviderResource resource) throws NdResourceException {
		ProgressDialog progressDialog = null;
		try {
			ClassProvider classProvider = (ClassProvider) resource.getClassProvider();
			// Both fields are replaced at once, which is why the caller saves the old references
			// before calling.
			typeInfoCache = new Hashtable();
			typeInfoProvider = new NdComTypeInfoDescriptorProvider();
			// The reloaded libraries are gathered into the shared typeInfoProvider.
			NdComTypeInfoDescriptorProvider provider = typeInfoProvider;
			NdComTypeLibraryDescriptor[] typeLibraries = resource.getTypeLibraries();
			int libraryCount = typeLibraries.length;
			NdComTypeDescriptor[] comClasses = resource.getComClasses();
			int classCount = comClasses.length;
			// every class takes two progress steps: updating and re-adding it
			int total = libraryCount + 2 * classCount;
			int done = 0;
			cancelled = false;
			NdProgress progress = null;
			if (total > 0) {
				progressDialog = new ProgressDialog(NdUtil.getFrame(this), NdStrings.get("UpdatingTypeInfo"));
				progress = progressDialog.getProgress();
				progress.setPreferredSize(new Dimension(200, 50));
				progress.setCompleteValue(total);
				new ProgressWatcher(progressDialog).start();
			}
			for (int i = 0; i < libraryCount; i++) {
				NdComTypeLibraryDescriptor descriptor = typeLibraries[i];
				TypeLibraryWrapper library = loadTypeLibrary(descriptor);
				if (library != null) {
					NdComTypeLibraryDescriptor loadedDescriptor = library.getDescriptor();
					provider.addTypeLibrary(loadedDescriptor);
					resource.removeTypeLibrary(descriptor);
					// The resource's descriptor is swapped for the one the loaded library reports.
					resource.addTypeLibrary(loadedDescriptor);
				}
				if (cancelled) {
					return true;
				}
				done++;
				updateProgress(progress, done);
			}
			Vector updated = new Vector(classCount);
			for (int i = 0; i < classCount; i++) {
				NdComTypeDescriptor descriptor = comClasses[i];
				if (descriptor instanceof NdComTypeInfoDescriptor) {
					NdComTypeInfoDescriptor typeInfo = (NdComTypeInfoDescriptor) descriptor;
					// A class whose GUID the provider already knows is reused as it is; this path
					// continues without advancing the progress counter.
					NdComTypeInfoDescriptor known = provider.findTypeInfo(typeInfo.getGuid());
					if (known != null) {
						updated.addElement(known);
						continue;
					}
					Object cached = getCachedTypeLibrary(typeInfo.getTypeLibrary().getKey());
					// Classes whose library is marked failed are left out of the updated list and
					// are not added back later.
					if (!cached.equals(Boolean.FALSE)) {
						NdComTypeInfoDescriptor newTypeInfo = ((TypeLibraryWrapper) cached).resolveDescriptor(provider, typeInfo);
						// A class that cannot be resolved shows an error dialog and ends the
						// update with true, the same result as a cancel.
						if (newTypeInfo == null) {
							String message = NdStrings.formatPair("ErrorUpdatingTypeInfo", typeInfo.getName(),
									typeInfo.getTypeLibrary().getDisplayName());
							OkDialog dialog = new OkDialog(NdUtil.getFrame(this), message);
							dialog.setModal(true);
							getToolkit().beep();
							dialog.showDialog2();
							return true;
						}
						updated.addElement(newTypeInfo);
					}
				}
				if (cancelled) {
					return true;
				}
				done++;
				updateProgress(progress, done);
			}
			int size = updated.size();
			if (size > 0) {
				// User-mapped classes must outlive removeAllClasses, so the provider is cloned
				// first and those classes are restored from the clone afterwards.
				boolean hasUserMappedClasses = false;
				Enumeration externalClasses = classProvider.getExternalClasses();
				while (externalClasses.hasMoreElements()) {
					if (((ComClass) externalClasses.nextElement()).isUserMapped()) {
						hasUserMappedClasses = true;
						break;
					}
				}
				if (hasUserMappedClasses) {
					ClassProvider previousProvider = (ClassProvider) classProvider.clone();
					resource.removeAllClasses();
					Vector remapped = new Vector();
					Enumeration previousClasses = previousProvider.getExternalClasses();
					while (previousClasses.hasMoreElements()) {
						ComClass comClass = (ComClass) previousClasses.nextElement();
						if (comClass.isUserMapped()) {
							// A class that is already present again for the same implementation is
							// reused; otherwise the old one is copied into the current provider.
							ComClass current = (ComClass) classProvider.getExternalClassForImplementation(comClass.getImplementationClass());
							if (current == null) {
								current = comClass.copyTo(classProvider);
							}
							remapped.addElement(current);
						}
					}
					int remappedCount = remapped.size();
					for (int i = 0; i < remappedCount; i++) {
						ComClass comClass = (ComClass) remapped.elementAt(i);
						try {
							// A duplicate or related-class error while mapping related classes
							// goes through the same rename or unmap dialogs as a normal add.
							NdDefComClassProviderResource.mapAllRelatedClasses(comClass);
						} catch (NdResourceException e) {
							handleDuplicateClass(e, resource, comClass.getComTypeDescriptor(), this);
						}
					}
				} else {
					resource.removeAllClasses();
				}
				// Spreads the remaining classCount steps over the resolved classes. With 4 classes
				// and 2 resolved, step is 2.0 and the meter moves to start + 2, then start + 4;
				// when every class advanced the counter, start + 4 equals the total.
				double step = (double) classCount / size;
				int start = done;
				for (int i = 0; i < size; i++) {
					NdComTypeDescriptor descriptor = (NdComTypeDescriptor) updated.elementAt(i);
					// Skips descriptors whose implementation is already present, for example ones
					// restored through remapping or mapped as related classes.
					if (classProvider.getExternalClassForImplementation(NdExternalComTypeDescriptor.createInstance(descriptor))
							== null) {
						addComClass(resource, descriptor, this);
					}
					int value = (int) Math.rint(start + (i + 1) * step);
					if (cancelled) {
						return true;
					}
					updateProgress(progress, value);
				}
				return false;
			}
			// With no resolved classes, the meter is filled to the total unless the update was
			// cancelled.
			if (progress != null) {
				if (!cancelled) {
					progress.setMeterValue(total);
					return false;
				}
				return true;
			}
			return false;
		} finally {
			// Runs on every return and exception, so the progress dialog never stays open.
			if (progressDialog != null) {
				progressDialog.hide();
				progressDialog.dispose();
			}
		}
	}

	/**
	 * progress is null when there was nothing to do (a total of 0), so no dialog was created.
	 */
	private void updateProgress(NdProgress progress, int value) {
		if (progress != null) {
			progress.setMeterValue(value);
		}
	}

	/**
	 * Entry point for adding a class. A failure goes to handleDuplicateClass, which can call back
	 * here after each rename or unmap, so adding repeats for as long as the user keeps confirming
	 * and the add keeps failing.
	 */
	private static void addComClass(NdDefComClassProviderResource provider,
			NdComTypeDescriptor td, Component parent) throws NdResourceException {
		try {
			provider.addComClass(td);
		} catch (NdResourceException e) {
			handleDuplicateClass(e, provider, td, parent);
		}
	}

	/**
	 * Applies the chosen mapping option to the provider for this add only; the finally block sets
	 * it back to 0 even when the add throws.
	 */
	void addComClassWithMapping(NdDefComClassProviderResource provider, NdComTypeDescriptor td, Component parent)
			throws NdResourceException {
		ClassProvider cp = null;
		try {
			cp = (ClassProvider) provider.getClassProvider();
			cp.setClassMemberMapping(classMemberMapping);
			addComClass(provider, td, parent);
		} finally {
			if (cp != null) {
				cp.setClassMemberMapping(0);
			}
		}
	}

	/**
	 * Reimports a class, sending import failures to the rename or unmap handlers, which may call
	 * this method again.
	 */
	static void reimportClass(ComClass a, Component parent) throws NdClassImportException {
		try {
			a.reimport();
		} catch (NdClassImportException e) {
			handleDuplicateClassImport(e, a, parent);
		}
	}

	/**
	 * Values are either a TypeLibraryWrapper or Boolean.FALSE for a library that failed to load.
	 */
	void cacheTypeLibrary(NdComTypeLibraryDescriptor.Key key, Object value) {
		typeInfoCache.put(key, value);
	}

	Object getCachedTypeLibrary(NdComTypeLibraryDescriptor.Key key) {
		return typeInfoCache.get(key);
	}

	NdComTypeInfoDescriptorProvider getTypeInfoProvider() {
		return typeInfoProvider;
	}

	/**
	 * Runs in setObject before the superclass receives the new object, so the new object starts
	 * with an empty provider.
	 */
	void resetTypeInfoProvider() {
		typeInfoProvider = new NdComTypeInfoDescriptorProvider();
	}

	/**
	 * First page: lists type library entries and offers an Update button that reloads type info on
	 * a background thread. The anonymous panel subclass sends library status records into the
	 * wizard's cache.
	 */
	class TypeLibraryPage extends WizardPage {
		private TypeLibraryPanel panel;
		private NdDefComClassProviderResource resource;
		/**
		 * Volatile so the quick check in startUpdate sees the value set by the worker thread; the
		 * authoritative test-and-set happens under the page's monitor.
		 */
		private volatile boolean updating;

		private class UpdateTypeInfoThread extends Thread {
			@Override
			public void run() {
				// The check and the set happen together under the lock, so when two threads start
				// close together only one goes on.
				synchronized (TypeLibraryPage.this) {
					if (updating) {
						return;
					}
					updating = true;
				}
				try {
					// The clone and the saved references allow a full rollback, because
					// updateTypeInfo replaces the cache and the provider as it runs.
					NdDefComClassProviderResource backup = (NdDefComClassProviderResource) resource.clone();
					Hashtable previousCache = typeInfoCache;
					NdComTypeInfoDescriptorProvider previousProvider = typeInfoProvider;
					try {
						// true means the update was cancelled or failed, so the old state comes
						// back; false rebuilds the registry and the listed entries from the
						// updated resource.
						if (updateTypeInfo(resource)) {
							// cancelled or failed: restore the previous state
							resource.merge(backup);
							typeInfoCache = previousCache;
							typeInfoProvider = previousProvider;
						} else {
							typeLibRegistry = new NdComTypeLibRegistry();
							ComTypeItem[] entries = createTypeLibraryEntries(resource);
							panel.setResourceAndEntries(resource, entries);
						}
					} catch (Exception e) {
						StringBuffer sb = new StringBuffer(NdStrings.get("UpdateTypeInfoFailed"));
						if (debugMode) {
							System.err.println(sb.toString());
							e.printStackTrace();
						}
						sb.append("\n");
						sb.append(e.getMessage());
						OkDialog dialog = new OkDialog(NdUtil.getFrame(TypeLibraryPage.this), sb.toString());
						dialog.setModal(true);
						TypeLibraryPage.this.getToolkit().beep();
						dialog.showDialog2();
						resource.merge(backup);
						typeInfoCache = previousCache;
						typeInfoProvider = previousProvider;
					}
				} finally {
					// Cleared in finally so a later click can start a new update even after an
					// exception.
					updating = false;
				}
			}
		}

		private void startUpdate() {
			if (updating) {
				return;
			}
			new UpdateTypeInfoThread().start();
		}

		public TypeLibraryPage() {
			super(NdStrings.get("ImportingTypeLibraries"));
			panel = new TypeLibraryPanel(NdComClassProviderResourceWizard.this) {
				@Override
				void recordLibraryStatus(NdComTypeLibraryDescriptor.Key key, Object value) {
					NdComClassProviderResourceWizard.this.cacheTypeLibrary(key, value);
				}
			};
			Button button = new Button(NdStrings.get("UpdateTypeInfo"));
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					startUpdate();
				}
			});
			panel.getButtonPanel().add(button, BorderLayout.WEST);
			setLayout(new GridLayout());
			add(panel);
		}

		@Override
		public void initPage(Object o) {
			// Back is disabled because this is the first page; the entries are rebuilt from the
			// resource each time the page is initialized.
			resource = (NdDefComClassProviderResource) o;
			NdComClassProviderResourceWizard.this.getBackButton().setEnabled(false);
			ComTypeItem[] entries = createTypeLibraryEntries(resource);
			panel.setResourceAndEntries(resource, entries);
		}

		@Override
		public boolean validatePage(Object o) {
			return true;
		}

		public void setDebugModeEnabled(boolean enabled) {
			panel.setDebug(enabled);
		}

		@Override
		public void showHelp() {
			NdComClassProviderResourceWizard.this.getBuilderContext().getHelpManager().showHelp("comWizard1");
		}
	}

	/**
	 * Second page: class selection plus the class member mapping radio buttons; leaving the page
	 * checks license keys.
	 */
	class ImportedClassPage extends WizardPage {
		private ComClassWizardPanel classPanel;
		private JRadioButton defaultButton;
		private JRadioButton noneButton;

		// Asks for confirmation when an explicitly imported class needs a license that is not set.
		private boolean checkLicenses(NdDefComClassProviderResource resource) {
			ClassProvider cp = (ClassProvider) resource.getClassProvider();
			Enumeration externalClasses = cp.getExternalClasses();
			while (externalClasses.hasMoreElements()) {
				ComClass comClass = (ComClass) externalClasses.nextElement();
				NdComTypeDescriptor td = comClass.getComTypeDescriptor();
				if (resource.isExplicitlyImported(td)
						&& td instanceof NdComClassDescriptor && comClass.requiresLicense()) {
					ClassCustomization customization = cp.getCustomization(td);
					String licenseKey = null;
					if (customization != null) {
						licenseKey = customization.getLicenseKey();
					}
					if (customization != null && licenseKey != null && licenseKey.length() != 0) {
						continue;
					}
					OkCancelDialog dialog = new OkCancelDialog(NdUtil.getFrame(classPanel),
							NdStrings.format("TheLicenseRequired", td.getName()));
					dialog.setModal(true);
					return dialog.showDialog2() == 0;
				}
			}
			return true;
		}

		public ImportedClassPage() {
			super(NdStrings.get("SelectImportedClass"));
			classPanel = new ComClassWizardPanel(NdComClassProviderResourceWizard.this);
			setLayout(new GridLayout());
			JPanel panel = new JPanel(new BorderLayout());
			add(panel);
			panel.add(classPanel, BorderLayout.CENTER);
			JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			optionsPanel.add(new NdLabel(NdStrings.get("ClassMemberMappingOption")));
			ButtonGroup group = new ButtonGroup();
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (event.getActionCommand().equals(DEFAULT_COMMAND)) {
						classMemberMapping = 0;
					} else if (event.getActionCommand().equals(ALL_COMMAND)) {
						classMemberMapping = 1;
					} else if (event.getActionCommand().equals(NONE_COMMAND)) {
						classMemberMapping = 2;
					}
				}
			};
			// The buttons created here are Default and None; each one's action command is matched
			// by the shared listener.
			defaultButton = new JRadioButton(NdStrings.get("ClassMemberMappingDefault"),
					classMemberMapping == 0);
			defaultButton.setActionCommand(DEFAULT_COMMAND);
			defaultButton.addActionListener(listener);
			group.add(defaultButton);
			optionsPanel.add(defaultButton);
			noneButton = new JRadioButton(NdStrings.get("ClassMemberMappingNone"),
					classMemberMapping == 2);
			noneButton.setActionCommand(NONE_COMMAND);
			noneButton.addActionListener(listener);
			group.add(noneButton);
			optionsPanel.add(noneButton);
			panel.add(optionsPanel, BorderLayout.SOUTH);
		}

		@Override
		public void initPage(Object o) {
			NdDefComClassProviderResource resource = (NdDefComClassProviderResource) o;
			classPanel.setResource(resource, typeInfoProvider);
			// Selects the button that matches the current option. Values other than 0 and 2 throw
			// IllegalArgumentException with the value in the message.
			switch (classMemberMapping) {
				case 0:
					defaultButton.setSelected(true);
					break;
				case 2:
					noneButton.setSelected(true);
					break;
				default:
					throw new IllegalArgumentException(NdStrings.format("UnsupportedClassMemberMappingOption",
							Integer.toString(classMemberMapping)));
			}
		}

		@Override
		public boolean validatePage(Object o) {
			return checkLicenses((NdDefComClassProviderResource) o);
		}

		@Override
		public void showHelp() {
			NdComClassProviderResourceWizard.this.getBuilderContext().getHelpManager().showHelp("comWizard2");
		}
	}

	/**
	 * Member tree page; showAll picks the title and is passed to setShowHidden, so the "all"
	 * variant also shows hidden members.
	 */
	class CustomizationPage extends WizardPage {
		private MemberTreePanel panel;
		private boolean showAll;

		public CustomizationPage(boolean showAll) {
			super("");
			if (!showAll) {
				setTitle(NdStrings.get("CustomizingExplicitlyImportedTypes"));
			} else {
				setTitle(NdStrings.get("CustomizingAllImportedTypes"));
			}
			panel = new MemberTreePanel();
			this.showAll = showAll;
			setLayout(new GridLayout());
			add(panel);
		}

		@Override
		public void initPage(Object o) {
			NdDefComClassProviderResource resource = (NdDefComClassProviderResource) o;
			panel.setResource(resource);
			panel.setShowHidden(showAll);
		}

		@Override
		public boolean validatePage(Object o) {
			return true;
		}
	}

	/**
	 * Hosts two wizard pages as tabs, each wrapped in a borderless panel with a 12-pixel inner
	 * margin, and forwards init and validation to both.
	 */
	class TabbedPage extends WizardPage {
		private WizardPage firstPage;
		private WizardPage secondPage;
		private JTabbedPane tabs;
		private String firstTitle;
		private String secondTitle;

		public WizardPage getFirstPage() {
			return firstPage;
		}

		public WizardPage getSecondPage() {
			return secondPage;
		}

		private int margin = 12;

		private NdBorderPanel createTabPanel(Component component) {
			NdBorderPanel panel = new NdBorderPanel(0);
			panel.setBorderThickness(0);
			panel.setInnerMargin(new Insets(margin, margin, margin, margin));
			panel.setLayout(new BorderLayout());
			panel.add(component, BorderLayout.CENTER);
			return panel;
		}

		public TabbedPage(String firstTitle, WizardPage firstPage, String secondTitle, WizardPage secondPage) {
			this.tabs = new JTabbedPane();
			this.firstTitle = firstTitle;
			this.firstPage = firstPage;
			tabs.addTab(firstTitle, createTabPanel(firstPage));
			this.secondTitle = secondTitle;
			this.secondPage = secondPage;
			tabs.addTab(secondTitle, createTabPanel(secondPage));
			setLayout(new GridLayout());
			add(tabs);
		}

		public WizardPage getSelectedPage() {
			return tabs.getSelectedIndex() == 0 ? firstPage : secondPage;
		}

		public WizardPage getOtherPage() {
			return tabs.getSelectedIndex() == 0 ? secondPage : firstPage;
		}

		/**
		 * Initializes the second page while its tab is selected, then the first, leaving the first
		 * tab selected.
		 */
		@Override
		public void initPage(Object o) {
			tabs.setSelectedIndex(1);
			secondPage.initPage(o);
			tabs.setSelectedIndex(0);
			firstPage.initPage(o);
		}

		/**
		 * Selecting tab 0 first makes getSelectedPage the first page. If that page fails
		 * validation, its tab stays in view and the second page is not checked.
		 */
		@Override
		public boolean validatePage(Object o) {
			tabs.setSelectedIndex(0);
			if (!getSelectedPage().validatePage(o)) {
				return false;
			}
			return getOtherPage().validatePage(o);
		}
	}

	/**
	 * Tab pair with the explicitly imported types first and all imported types second.
	 */
	class TabbedImportPage extends TabbedPage {
		public TabbedImportPage(WizardPage explicitPage, WizardPage allPage) {
			super("" + NdStrings.get("ExplicitlyImportedTypes") + "", explicitPage,
					"" + NdStrings.get("AllImportedTypes") + "", allPage);
		}

		@Override
		public void initPage(Object o) {
			super.initPage(o);
		}

		@Override
		public void showHelp() {
			NdComClassProviderResourceWizard.this.getBuilderContext().getHelpManager().showHelp("comWizard3");
		}
	}

	/**
	 * The order of addPage calls sets the page order: type libraries, imported classes,
	 * customization.
	 */
	public NdComClassProviderResourceWizard() {
		addPage(typeLibraryPage = new TypeLibraryPage());
		addPage(importedClassPage = new ImportedClassPage());
		addPage(customizePage = new TabbedImportPage(new CustomizationPage(false), new CustomizationPage(true)));
		setHelpButtonVisible(true);
	}

	/**
	 * Enlarges the layout's preferred size to at least MIN_WIDTH by MIN_HEIGHT; a larger dimension
	 * is kept.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension preferredSize = super.getPreferredSize();
		preferredSize.width = Math.max(preferredSize.width, MIN_WIDTH);
		preferredSize.height = Math.max(preferredSize.height, MIN_HEIGHT);
		return preferredSize;
	}

	@Override
	public void setObject(Object o) {
		resetTypeInfoProvider();
		super.setObject(o);
	}

	/**
	 * A missing property gives 0 (Default); the current page is then initialized again so its
	 * radio buttons match.
	 */
	@Override
	public void setProperties(NdDevProperties properties) {
		classMemberMapping = properties.getIntProperty("classMemberMapping", 0);
		updatePages();
	}

	/**
	 * Initializes the current page again, so that it shows the class member mapping option just
	 * read; before a page is shown there is nothing to refresh.
	 */
	private void updatePages() {
		WizardPage page = getCurrentPage();
		if (page != null && getWorkingObject() != null) {
			page.initPage(getWorkingObject());
		}
	}

	/**
	 * Also passed to the type library page, which forwards it to its panel.
	 */
	@Override
	public void setDebugModeEnabled(boolean debugMode) {
		this.debugMode = debugMode;
		typeLibraryPage.setDebugModeEnabled(debugMode);
	}

	public boolean isDebugModeEnabled() {
		return debugMode;
	}

	/**
	 * The context is cast to NdAdvisorBuilderContext, so any other context type throws
	 * ClassCastException here.
	 */
	@Override
	public void setIdeContext(NdAdvisorIdeContext context) {
		builderContext3 = (NdAdvisorBuilderContext) context;
	}

	@Override
	public NdAdvisorBuilderContext getBuilderContext() {
		return builderContext3;
	}

	/**
	 * Tells the wizard manager that the wizard is no longer active before the superclass finishes.
	 */
	@Override
	public void doFinish() {
		getBuilderContext().getWizardManager().setWizardActive(false);
		super.doFinish();
	}
}
