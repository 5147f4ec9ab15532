package com.quarilix.devtools.java;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.SelectionDialog;
import com.quarilix.devtools.dialogs.MessageDialog;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.rules.IdeConfigurable;
import com.quarilix.devtools.ui.RuleTextField;
import com.quarilix.devtools.wizards.WizardListener;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.wizards.StringListEditor;
import com.quarilix.devtools.wizards.WizardHost;
import com.quarilix.devtools.wizards.ClassImportView;
import com.quarilix.devtools.wizards.ResourceWizardDialog;
import com.quarilix.engines.rules.NdAdvisorExternalJavaTypeDescriptor;
import com.quarilix.engines.rules.NdAssemblyImportFileNotFoundResourceException;
import com.quarilix.engines.rules.NdAssemblyImportResourceException;
import com.quarilix.engines.rules.NdDefClassProviderResource;
import com.quarilix.engines.rules.NdDependentAssemblyImportResourceException;
import com.quarilix.engines.rules.NdImportedAssemblyManager;
import com.quarilix.engines.rules.NdInconsistentAssemblyImportResourceException;
import com.quarilix.engines.rules.NdInconsistentDependentAssemblyImportResourceException;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.engines.rules.java.NdDuplicateExternalJavaClassException;
import com.quarilix.engines.rules.java.NdExternalJavaConstructorCustomInfo;
import com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo;
import com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo;
import com.quarilix.engines.rules.java.NdExternalJavaStaticPropertyCustomInfo;
import com.quarilix.engines.rules.java.NdJavaClassImportResourceException;
import com.quarilix.engines.rules.java.JavaProperty;
import com.quarilix.engines.rules.java.FieldProperty;
import com.quarilix.engines.rules.java.ExternalClassCustomInfo;
import com.quarilix.engines.rules.java.ExternalMemberCustomInfo;
import com.quarilix.engines.rules.java.ExternalJavaMethod;
import com.quarilix.engines.rules.java.JavaMemberElement;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClassProviderProvider;
import com.quarilix.objects.base.NdExternalMember;
import com.quarilix.objects.base.NdRelatedClassImportException;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.ui.dialogs.NdTextFieldInputDialog;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridEvent;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContextProvider;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NdJavaClassProviderResourceWizard extends ResourceWizardDialog implements IdeConfigurable,
WizardHost {
	/**
	 * The name of the page class offering .NET assembly import.
	 */
	public static final String DOTNET_ASSEMBLY_IMPORT_PAGE = "com.quarilix.devtools.wizards.netonly.NdDotNetAssemblyImportPage";
	private JavaClassesPage javaClassesPage;
	private ExplicitlyImportedClassesPage explicitlyImportedPage;
	private boolean debugMode;
	/**
	 * 0 is default, 1 maps all members, 2 maps none. The value is shared by every mapping panel
	 * and used for each class added.
	 */
	private int classMemberMappingOption = 0;
	/** The wizard type this wizard reports: Java class import. */
	public static final int WIZARD_TYPE_JAVA = 3;
	/** Assembly files the resource could not find, gathered by refreshFromResource. */
	private Vector fileNotFoundList;
	private WizardPage assemblyImportPage;
	private NdAdvisorBuilderContext builderContext;
	private static final String
	DEFAULT_MAPPING_COMMAND = "Default",
	ALL_MAPPING_COMMAND = "All",
	NONE_MAPPING_COMMAND = "None";

	/**
	 * Selection result of a FailedImportsDialog when its OK button is chosen.
	 */
	private static final int ACCEPT_RESULT = -2;

	/**
	 * A page that keeps the visible list of imported Java class names.
	 */
	public interface ClassListPageView {
		void setDebugModeEnabled(boolean enabled);
		void removeJavaClass(String javaClassName);
		void addJavaClass(String javaClassName);
	}

	/**
	 * Returns the custom info for the given member from the given class info,
	 * creating and adding one of the member's specific type if it is absent.
	 *
	 * @param classInfo  the custom info object for the member's declaring class.
	 * @param  member  the member whose custom info is wanted.
	 * @return the custom info object for the member.
	 */
	private static ExternalMemberCustomInfo getOrCreateMemberInfo(ExternalClassCustomInfo classInfo, NdExternalMember member) {
		Object info;
		// Checks run in this order, and a member matching more than one of these types is handled
		// by the first match. Any other member type is an Error, not a recoverable exception.
		if (member instanceof ExternalJavaMethod) {
			ExternalJavaMethod method = (ExternalJavaMethod) member;
			NdExternalJavaMethodCustomInfo methodInfo = classInfo.getMethodInfo(method);
			if (methodInfo == null) {
				methodInfo = new NdExternalJavaMethodCustomInfo(method);
				classInfo.addMethodInfo(methodInfo);
			}
			info = methodInfo;
		}
		else if (member instanceof JavaMemberElement) {
			JavaMemberElement constructor = (JavaMemberElement) member;
			NdExternalJavaConstructorCustomInfo constructorInfo = classInfo.getConstructorInfo(constructor);
			if (constructorInfo == null) {
				constructorInfo = new NdExternalJavaConstructorCustomInfo(constructor);
				classInfo.addConstructorInfo(constructorInfo);
			}
			info = constructorInfo;
		}
		else if (member instanceof FieldProperty){
			FieldProperty staticProperty = (FieldProperty) member;
			NdExternalJavaStaticPropertyCustomInfo staticPropertyInfo = classInfo.getStaticPropertyInfo(staticProperty);
			if (staticPropertyInfo == null) {
				staticPropertyInfo = new NdExternalJavaStaticPropertyCustomInfo(staticProperty);
				classInfo.addStaticPropertyInfo(staticPropertyInfo);
			}
			info = staticPropertyInfo;
		}
		else if (member instanceof JavaProperty) {
			JavaProperty property = (JavaProperty) member;
			NdExternalJavaPropertyCustomInfo propertyInfo = classInfo.getPropertyInfo(property);
			if (propertyInfo == null) {
				propertyInfo = new NdExternalJavaPropertyCustomInfo(property);
				classInfo.addPropertyInfo(propertyInfo);
			}
			info = propertyInfo;
		}
		else {
			throw new Error(NdStrings.get("UnknownExternalMemberType") + member.getClass().getName());
		}
		return (ExternalMemberCustomInfo) info;
	}

	/**
	 * builderContext is null until setIdeContext has run.
	 */
	NdPromProject getProject() {
		return builderContext.getProject();
	}

	/**
	 * Handles a member import error caught while importing a Java class: offers to
	 * unmap the offending member and, if the user agrees, retries the import.
	 * Otherwise the given exception is rethrown.
	 */
	private static void handleMemberImportError(
			NdResourceException resourceException, NdRelatedClassImportException memberImportException,
			NdDefJavaClassProviderResource resource, String newClassName, Component component ) throws NdResourceException {
		String message = ClassImportTree.errorAddingClassMessage() + resourceException.getMessage()
				+ "\n\n" + NdStrings.get("WantToUnmapPropertyOrMethodWhichIs");
		NdConfirmDialog dialog = new NdConfirmDialog(NdUtil.getFrame(component),message);
		NdButton[] buttons = { new NdButton(MessageDialog.getYesLabel()), new NdButton(MessageDialog.getNoLabel()) };
		dialog.setButtons(buttons);
		Toolkit toolkit = component.getToolkit();
		toolkit.beep();
		int selection = dialog.getAnswer();
		// Answer 0 is "Yes". "No" or any other answer rethrows the resource exception unchanged.
		if (selection == 0) {
			NdAdvisorExternalJavaClassProvider provider = (NdAdvisorExternalJavaClassProvider) resource.getClassProvider();
			NdExternalMember member = memberImportException.getSourceMember();
			NdAdvisorExternalJavaClass declaringClass = (NdAdvisorExternalJavaClass) member.getDeclaringClass();
			ExternalClassCustomInfo classCustomInfo = provider.getCustomClassInfo(declaringClass.getJavaClass());
			// Custom info for the declaring class is created on demand so the member setting has
			// somewhere to live.
			if (classCustomInfo == null) {
				classCustomInfo = new ExternalClassCustomInfo(declaringClass);
				provider.addCustomClassInfo(classCustomInfo);
			}
			ExternalMemberCustomInfo memberCustomInfo = getOrCreateMemberInfo(classCustomInfo,member);
			memberCustomInfo.setMapped(false);
			// The declaring class is dropped from the provider and the add is retried. The
			// member's custom info now has it unmapped.
			provider.removeExternalClass(declaringClass);
			addJavaClassOrHandleError(resource,newClassName,component);
		}
		else {
			throw resourceException;
		}
	}

	/**
	 * Unwraps NdClassImportException's to find inner exceptions, i.e.,
	 * returns the result of unwrapping the <code>getAdditionalExceptionInfo()</code>
	 * of the given exception if there is an NdClassImportException, or the given
	 * exception if not a class import exception at any level.
	 */
	private static Exception unwrapImportException(Exception e) {
		// Recurses through nested class import exceptions. It returns null when the innermost one
		// carries no additional info. Callers only test the result with instanceof, which is false
		// for null.
		Exception rval = e;
		if (rval instanceof NdClassImportException) {
			rval = unwrapImportException(((NdClassImportException) rval).getAdditionalExceptionInfo());
		}
		return rval;
	}

	/**
	 * Returns the message to prompt for an alternative name for a given external class.
	 */
	private static String alternativeNamePrompt(String javaClassName) {
		return NdStrings.format1("EnterAlternativeNameForAdvisorClass",javaClassName);
	}

	/**
	 * An input dialog that re-enables its input field when the OK button gains focus.
	 */
	private static class SuggestedNameDialog extends NdTextFieldInputDialog {
		public SuggestedNameDialog(Frame frame, String message, String suggestedName) {
			super(frame,message,new RuleTextField(),true);
			getInputField().setTextValue(suggestedName);
			getInputField().setEnabled(true);
		}
		@Override
		public synchronized void setButtons(NdButton[] buttons) {
			super.setButtons(buttons);
			final NdTextField inputField = getInputField();
			NdBaseObject.use(inputField);
			// buttons[0] must be the OK button. Callers always pass OK first. Each time OK gains
			// focus the input field is enabled again.
			buttons[0].addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					inputField.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Loads the named class through the class loading context of the given class
	 * provider's provider, if it has one, else through <code>Class.forName</code>.
	 */
	private static Class loadClass(NdAdvisorExternalJavaClassProvider classProvider,
			String className ) throws ClassNotFoundException {
		Class rval;
		// A provider with its own class loading context resolves names there. Otherwise the loader
		// of this class is used through Class.forName.
		NdExternalClassProviderProvider  providerProvider = classProvider.getClassProviderProvider();
		if (providerProvider instanceof NdClassLoadingContextProvider) {
			rval = ((NdClassLoadingContextProvider) providerProvider).getClassLoadingContext().classForName(className);
		}
		else {
			rval = Class.forName(className);
		}
		return rval;
	}

	/**
	 * Handles an error caught while importing a Java class. For a duplicate class name
	 * the user may enter an alternative name; for a member import error the user may
	 * unmap the member. In both cases the import is retried, else the exception is rethrown.
	 *
	 * @throws IllegalArgumentException the alternative class name is empty.
	 * @throws NdResourceException the error was not resolved.
	 */
	private static void handleDuplicateClassError(NdResourceException resourceException,
			NdDefJavaClassProviderResource resource, String newClassName, Component component)
			throws NdResourceException {
		// The duplicate check unwraps the whole chain of class import exceptions, but the member
		// branch below tests only the exception directly wrapped by the resource exception.
		Exception importException = resourceException.getException();
		Exception causeException = unwrapImportException(importException);
		if (causeException instanceof NdDuplicateExternalJavaClassException) {
			NdDuplicateExternalJavaClassException duplicateClassException =
			(NdDuplicateExternalJavaClassException) causeException;
			String javaClassName = duplicateClassException.getJavaClassName();
			String alternativeName = duplicateClassException.getSuggestedName();
			// A missing suggestion opens the dialog with an empty field rather than null text.
			if (alternativeName == null) {
				alternativeName = "";
			}
			String message = ClassImportTree.errorAddingClassMessage() + "\n"
					+ causeException.getMessage() + "\n\n"
					+ alternativeNamePrompt(javaClassName);
			SuggestedNameDialog inputDialog = new SuggestedNameDialog(
					NdUtil.getFrame(component),message,alternativeName);
			NdButton[] buttons = { new NdButton(OkCancelDialog.getOkLabel()),
					new NdButton(OkCancelDialog.getCancelLabel()) };
			inputDialog.setButtons(buttons);
			Toolkit toolkit = component.getToolkit();
			toolkit.beep();
			int selection = inputDialog.getAnswer();
			// Answer 0 is the OK button, the first in the array. Any other answer, including
			// closing the dialog, rethrows.
			if (selection == 0) {
				String input = inputDialog.getInput();
				// An empty or null name ends the retry with IllegalArgumentException, whose
				// message comes from validateClassName.
				if (input == null || input.length() < 1) {
					throw new IllegalArgumentException(NdAdvisorExternalJavaClass.validateClassName(input));
				}
				NdAdvisorExternalJavaClassProvider classProvider =
						(NdAdvisorExternalJavaClassProvider) resource.getClassProvider();
				Class classObject;
				// The alternative name is stored in custom info kept by the loaded Class's name. If the
				// class cannot be loaded the original exception is rethrown and the entered name
				// is dropped.
				try {
					classObject = loadClass(classProvider,javaClassName);
				}
				catch (ClassNotFoundException ex) {
					throw resourceException;
				}
				catch (SecurityException se) {
					throw resourceException;
				}
				catch (LinkageError le) {
					throw resourceException;
				}
				ExternalClassCustomInfo classInfo = classProvider.getCustomClassInfo(classObject);
				if (classInfo == null) {
					classProvider.addCustomClassInfo(new ExternalClassCustomInfo(classObject,input));
				}
				else {
					classInfo.setAlternativeName(input);
				}
				// Retry by recursion. Every cycle needs an explicit OK from the user, and Cancel
				// rethrows the original exception, which ends the chain.
				addJavaClassOrHandleError(resource,newClassName,component);
			}
			else {
				throw resourceException;
			}
		}
		else if (importException instanceof NdRelatedClassImportException) {
			handleMemberImportError(
					resourceException,(NdRelatedClassImportException) importException,resource,newClassName,component);
		}
		else {
			throw resourceException;
		}
	}
	/**
	 * Handles an error caught while applying changes to an external class. For a
	 * duplicate class name the user may enter an alternative name; for a member import
	 * error the user may unmap the member. In both cases the changes are applied again,
	 * else the exception is rethrown.
	 *
	 * @throws IllegalArgumentException the alternative class name is empty.
	 * @throws NdClassImportException the error was not resolved.
	 */
	private static void handleClassImportError(NdClassImportException classImportException,
			NdAdvisorExternalJavaClass externalClass, Component component ) throws NdClassImportException {
		// Unwrapping starts at the caught exception itself, so a duplicate-name cause at any depth
		// is found. The member branch tests the outer exception.
		Exception importException = unwrapImportException(classImportException);
		if (importException instanceof NdDuplicateExternalJavaClassException) {
			NdDuplicateExternalJavaClassException duplicateClassException =
			(NdDuplicateExternalJavaClassException) importException;
			String javaClassName = duplicateClassException.getJavaClassName();
			String alternativeName = duplicateClassException.getSuggestedName();
			if (alternativeName == null) {
				alternativeName = "";
			}
			String message = ClassImportTree.errorAddingClassMessage() + "\n"
					+ importException.getMessage() + "\n\n"
					+ alternativeNamePrompt(javaClassName);

			SuggestedNameDialog inputDialog = new SuggestedNameDialog(
					NdUtil.getFrame(component),message,alternativeName);
			NdButton[] buttons = { new NdButton(OkCancelDialog.getOkLabel()),
					new NdButton(OkCancelDialog.getCancelLabel()) };
			inputDialog.setButtons(buttons);
			Toolkit toolkit = component.getToolkit();
			toolkit.beep();
			int selection = inputDialog.getAnswer();
			if (selection == 0) {
				String input = inputDialog.getInput();
				if (input == null || input.length() < 1) {
					throw new IllegalArgumentException(
							NdAdvisorExternalJavaClass.validateClassName(input));
				}
				NdAdvisorExternalJavaClassProvider classProvider = externalClass.getProvider();
				Class classObject;
				try {
					classObject = loadClass(classProvider,javaClassName);
				}
				catch (ClassNotFoundException ex) {
					throw classImportException;
				}
				catch (SecurityException se) {
					throw classImportException;
				}
				catch (LinkageError le) {
					throw classImportException;
				}
				ExternalClassCustomInfo classInfo = classProvider.getCustomClassInfo(classObject);
				if (classInfo == null) {
					classProvider.addCustomClassInfo(new ExternalClassCustomInfo(classObject,input));
				}
				else {
					classInfo.setAlternativeName(input);
				}
				commitClassInfo(externalClass,component);
			}
			else {
				throw classImportException;
			}
		}
		else if (classImportException instanceof NdRelatedClassImportException) {
			offerUnmapForClass(classImportException,(NdRelatedClassImportException) classImportException,
					externalClass,component);
		}
		else {
			throw classImportException;
		}
	}

	/**
	 * Handles a class member import error caught by apply changes on a class, notifying
	 * the user and prompting for whether to unmap the offending member.
	 */
	private static void offerUnmapForClass(NdClassImportException classImportException,
			NdRelatedClassImportException memberImportException, NdAdvisorExternalJavaClass externalClass,
			Component component) throws NdClassImportException {
		String message = ClassImportTree.errorAddingClassMessage() + classImportException.getMessage()
				+ "\n\n" + NdStrings.get("WantToUnmapPropertyOrMethodWhichIs");

		NdConfirmDialog dialog = new NdConfirmDialog(NdUtil.getFrame(component),message);
		NdButton[] buttons = { new NdButton(MessageDialog.getYesLabel()), new NdButton(MessageDialog.getNoLabel())};
		dialog.setButtons(buttons);
		Toolkit toolkit = component.getToolkit();
		toolkit.beep();
		int selection = dialog.getAnswer();
		if (selection == 0) {
			NdAdvisorExternalJavaClassProvider provider = externalClass.getProvider();
			NdExternalMember member = memberImportException.getSourceMember();
			NdAdvisorExternalJavaClass declaringClass = (NdAdvisorExternalJavaClass) member.getDeclaringClass();
			ExternalClassCustomInfo classInfo = provider.getCustomClassInfo(declaringClass.getJavaClass());
			if (classInfo == null) {
				classInfo = new ExternalClassCustomInfo(declaringClass);
				provider.addCustomClassInfo(classInfo);
			}
			ExternalMemberCustomInfo memberInfo = getOrCreateMemberInfo(classInfo,member);
			memberInfo.setMapped(false);
			// The declaring class may differ from externalClass. The retry below always reapplies
			// changes to externalClass.
			provider.removeExternalClass(declaringClass);
			commitClassInfo(externalClass,component);
		}
		else {
			throw classImportException;
		}
	}


	/**
	 * Handles an error caught while changing the mapping convention for a package.
	 * For a duplicate class name the user may enter an alternative name and the
	 * convention is set again; otherwise the exception is rethrown.
	 *
	 * @throws NdResourceException the error was not resolved.
	 */
	private static void handlePackageMappingError(
			NdResourceException resourceException, NdDefJavaClassProviderResource resource,
			String packageName, int namingConvention, Component component ) throws NdResourceException {
		// Only one level of class import wrapping is removed here, not the full chain
		// unwrapImportException walks. A member import error is not offered for unmapping and is
		// rethrown.
		Exception importException = resourceException.getException();
		if (importException instanceof NdClassImportException) {
			importException = ((NdClassImportException) importException).getAdditionalExceptionInfo();
		}
		if (importException instanceof NdDuplicateExternalJavaClassException) {
			NdDuplicateExternalJavaClassException duplicateClassException =
			(NdDuplicateExternalJavaClassException) importException;
			String javaClassName = duplicateClassException.getJavaClassName();
			String alternativeName = duplicateClassException.getSuggestedName();
			if (alternativeName == null) {
				alternativeName = "";
			}
			String message = NdStrings.get("ErrorChangingMappingConventionFor")
					+ "\n" + importException.getMessage() + "\n\n"
					+ alternativeNamePrompt(javaClassName);

			SuggestedNameDialog inputDialog = new SuggestedNameDialog(
					NdUtil.getFrame(component),message,alternativeName);
			NdButton[] buttons = { new NdButton(OkCancelDialog.getOkLabel()),
					new NdButton(OkCancelDialog.getCancelLabel()) };
			inputDialog.setButtons(buttons);
			Toolkit toolkit = component.getToolkit();
			toolkit.beep();
			int selection = inputDialog.getAnswer();
			if (selection == 0) {
				String input = inputDialog.getInput();
				if (input == null || input.length() < 1) {
					throw new IllegalArgumentException(
							NdAdvisorExternalJavaClass.validateClassName(input));
				}
				NdAdvisorExternalJavaClassProvider classProvider =
						(NdAdvisorExternalJavaClassProvider) resource.getClassProvider();
				Class classObject;
				try {
					classObject = loadClass(classProvider,javaClassName);
				}
				catch (ClassNotFoundException ex) {
					throw resourceException;
				}
				catch (SecurityException se) {
					throw resourceException;
				}
				catch (LinkageError le) {
					throw resourceException;
				}
				ExternalClassCustomInfo classInfo = classProvider.getCustomClassInfo(classObject);
				if (classInfo == null) {
					classProvider.addCustomClassInfo(new ExternalClassCustomInfo(classObject,input));
				}
				else {
					classInfo.setAlternativeName(input);
				}
				// The retry sets the same convention again and may recurse through this handler
				// for the next collision.
				setPackageConvention(resource,packageName,namingConvention,component);
			}
			else {
				throw resourceException;
			}
		}
		else {
			throw resourceException;
		}
	}

	/**
	 * Adds the given java class name to the given resource, handling conflicts.
	 * A dialog is presented if the class name is illegally the same as
	 * an existing class name. If a class with that name has been imported,
	 * the user is given the option of giving the new class an alternative
	 * name. Failing this, the operation is canceled.
	 *
	 * @param newClassName new java class name in dot notation.
	 * @throws IllegalArgumentException the alternative class name is empty.
	 * @throws NdResourceException (passes through if not canceled).
	 *
	 */
	private static void addJavaClassOrHandleError(
			NdDefJavaClassProviderResource resource, String newClassName,			Component component ) throws NdResourceException {
		try {
			resource.addJavaClass(newClassName);
		}
		catch (NoClassDefFoundError e) {
			String message = NdStrings.format1("ClassDefinitionNotFound",newClassName);
			NdResourceException exception = new NdResourceException(message,e);
			handleDuplicateClassError(exception,resource,newClassName,component);
		}
		catch (NdResourceException resourceException) {
			handleDuplicateClassError(resourceException,resource,newClassName,component);
		}
	}


	/**
	 * Returns true if debug mode is enabled.
	 * @return true if debug mode is enabled.
	 */
	@Override
	public boolean isDebugModeEnabled() {
		return debugMode;
	}

	/**
	 * Places the given exception into the first vector unless it represents
	 * a collided class name, in which case it is placed in the other vector.
	 */
	@Override
	public void updateClassImportExceptionLists(NdResourceException resourceException, Vector failedUpdateExceptions,
			Vector collisionExceptions) {
		classifyException(resourceException, failedUpdateExceptions, collisionExceptions);
	}

	/**
	 * Places the given exception into the first vector unless the exception it
	 * wraps represents a collided class name, in which case it is placed in the
	 * other vector.
	 */
	private void classifyException(
			NdResourceException resourceException,Vector failedUpdateExceptions,	Vector collisionExceptions) {
		// One NdResourceException layer is removed before unwrapping class import exceptions. For
		// example, a resource exception wrapping a resource exception whose class import cause is
		// a duplicate counts as a collision.
		Exception classImportException = resourceException.getException();
		if (classImportException instanceof NdResourceException) {
			classImportException = ((NdResourceException) classImportException).getException();
		}
		if (unwrapImportException(classImportException) instanceof NdDuplicateExternalJavaClassException) {
			collisionExceptions.addElement(resourceException);
		}
		else {
			failedUpdateExceptions.addElement(resourceException);
		}
	}

	/**
	 * Refreshes the wizard's assembly error lists and layout from the given resource.
	 */
	@Override
	public void processUninitializedClassProviderResource(NdDefClassProviderResource resource) {
		// The cast requires a Java class provider resource. Any other resource type throws
		// ClassCastException.
		refreshFromResource((NdDefJavaClassProviderResource)resource);
	}
	@Override
	public void processUninitializedClassProviderResource2(NdDefClassProviderResource resource) {
		processUninitializedResource((NdDefJavaClassProviderResource)resource);
	}

	/**
	 * Refresh the display's exception lists.
	 */
	private void refreshFromResource(NdDefJavaClassProviderResource documentResource) {
		setMinimumHeight(getDefaultMinimumHeight());
		Exception[] initExceptions = documentResource.getInitializationExceptions();
		fileNotFoundList = new Vector();
		exceptionList = new Vector();
		for (int i = 0, nExceptions = initExceptions.length; i < nExceptions; i++) {
			Exception initException = initExceptions[i];
			// Java class import errors are handled by processUninitializedResource, and only
			// file-not-found and inconsistent assembly errors are listed. Both lists are rebuilt
			// from scratch on every call.
			if (initException instanceof NdJavaClassImportResourceException) {
				// Java class import errors are not listed here.
			}
			else if (initException instanceof NdAssemblyImportResourceException) {
				if (initException instanceof NdAssemblyImportFileNotFoundResourceException) {
					fileNotFoundList.addElement(initException);
				}
				else if (initException instanceof NdInconsistentAssemblyImportResourceException ||
						initException instanceof NdInconsistentDependentAssemblyImportResourceException) {
					exceptionList.addElement(initException);
				}
			}
		}
		showInitErrors();
		if (NdDotNETLib.isDotNETSupportEnabled()) {
			WizardListener pageView = (WizardListener)assemblyImportPage;
			pageView.onClassProviderChanged(documentResource);
			// The wizard is widened to 110% of the assembly page's minimum width, for example 500
			// pixels gives 550.
			int width = (int) (assemblyImportPage.getMinimumSize().width * 1.1);
			setWidth(width);
		}
		Dialog dialog = getDialog();
		// The dialog is never set smaller than its current size before it is packed.
		dialog.setSize(
				Math.max(dialog.getSize().width,getWidth()),
				Math.max(dialog.getSize().height,getMinimumHeight()));
		dialog.pack();
	}

	/**
	 * Tells the user of the missing and inconsistent assemblies that refreshFromResource found;
	 * shows nothing when there are none.
	 */
	private void showInitErrors() {
		StringBuffer message = new StringBuffer();
		Vector[] lists = { fileNotFoundList, exceptionList };
		for (int l = 0; l < lists.length; l++) {
			for (int i = 0; lists[l] != null && i < lists[l].size(); i++) {
				message.append(((Exception) lists[l].elementAt(i)).getMessage()).append('\n');
			}
		}
		if (message.length() > 0) {
			(new OkDialog(NdUtil.getFrame(this), message.toString())).showDialog();
		}
	}

	/**
	 * Displays UI for resolving import errors reported by the given resource,
	 * offering to remove failed assemblies and classes from the imports list, and to
	 * rename colliding classes, then reinitializes the resource.
	 */
	private void processUninitializedResource(NdDefJavaClassProviderResource documentResource) {
		Exception[] initExceptions = documentResource.getInitializationExceptions();
		Vector failedImports = new Vector();
		Vector collisionExceptions = new Vector();
		Vector failedAssemblyExceptions = new Vector();
		for (int i = 0, n = initExceptions.length; i < n; i++) {
			Exception initException = initExceptions[i];
			if (initException instanceof NdJavaClassImportResourceException) {
				classifyException((NdJavaClassImportResourceException) initException,
						failedImports,collisionExceptions);
			}
			else if (initException instanceof NdAssemblyImportResourceException) {
				// File-not-found and inconsistent assembly errors are only listed by
				// refreshFromResource. All other assembly errors are offered for removal.
				if (!(initException instanceof NdAssemblyImportFileNotFoundResourceException) &&
						!(initException instanceof NdInconsistentAssemblyImportResourceException) &&
						!(initException instanceof NdInconsistentDependentAssemblyImportResourceException)) {
					failedAssemblyExceptions.addElement(initException);
				}
			}
		}
		// Steps run in order: failed assemblies, then failed or colliding classes. Declining a
		// step calls doClose and skips the later steps.
		boolean initErrorHandled = true;
		if (failedAssemblyExceptions.size() > 0) {
			initErrorHandled = removeFailedAssemblies(documentResource,failedAssemblyExceptions);
		}
		showInitErrors();
		if (initErrorHandled && (failedImports.size() > 0 || collisionExceptions.size() > 0)) {
			initErrorHandled = processFailedImports(documentResource,failedImports,collisionExceptions);
		}
		// The resource is reinitialized only if something was actually handled above.
		if (initErrorHandled && (failedAssemblyExceptions.size() > 0 || failedImports.size() > 0 || collisionExceptions.size() > 0)) {
			// Initialization errors are ignored here because refreshFromResource reads them again
			// from the resource.
			try {
				documentResource.initialize();
			}
			catch (NdResourceException e) {}
			if (NdDotNETLib.isDotNETSupportEnabled()) {
				WizardListener pageView = (WizardListener) assemblyImportPage;
				pageView.onObjectChanged(documentResource);
			}
			refreshFromResource(documentResource);
		}
	}

	@Override
	public boolean processFailedClassImportExceptions(NdDefClassProviderResource resource, Vector failedUpdateExceptions, Vector collisionExceptions) {
		return processFailedImports((NdDefJavaClassProviderResource)resource,failedUpdateExceptions,collisionExceptions);
	}

	private boolean processFailedImports(NdDefJavaClassProviderResource documentResource, Vector failedImports, Vector collisionExceptions) {
		boolean initErrorHandled = true;
		setMinimumHeight(getDefaultMinimumHeight());
		if (failedImports.size() > 0) {
			initErrorHandled = removeFailedJavaClasses(documentResource,failedImports);
		}
		// Collisions are resolved only after the failed classes were removed. The return value
		// reflects only that removal, since declining the collision dialog already calls doClose.
		if (initErrorHandled && collisionExceptions.size() > 0) {
			resolveNameCollisions(documentResource,collisionExceptions);
		}
		return initErrorHandled;
	}

	/**
	 * Displays a SelectionDialog listing the assemblies whose import failed and prompts
	 * for whether to have them removed. If yes, they are removed from the imported
	 * assembly list. If no, or if the removal fails, doClose is invoked.
	 *
	 * @return true if the failed assemblies were removed.
	 */

	private boolean removeFailedAssemblies(NdDefJavaClassProviderResource documentResource, Vector failedImports ) {
		boolean rval = false;
		int nFailures = failedImports.size();
		String[] failedAssemblies = new String[nFailures];
		for (int elementIndex = 0; elementIndex < nFailures; elementIndex++) {
			NdAssemblyImportResourceException assemblyException = (NdAssemblyImportResourceException)
					failedImports.elementAt(elementIndex);
			String assemblyName;
			// For a dependent assembly failure the name listed, and later removed, is the
			// requested assembly, not the one that depended on it.
			if (assemblyException instanceof NdDependentAssemblyImportResourceException) {
				assemblyName = ((NdDependentAssemblyImportResourceException) assemblyException).getRequestedAssemblyName();
			}
			else {
				assemblyName = assemblyException.getAssemblyName();
			}
			failedAssemblies[elementIndex] = assemblyName;
		}
		Toolkit toolkit = getToolkit();
		toolkit.beep();
		SelectionDialog dialog = new FailedImportsDialog(
				NdUtil.getFrame(this),NdStrings.get("FailedAssemblyImports"),failedAssemblies,
				NdStrings.format2("FailedAssemblyImportsDescription",
						NdStrings.get("RemoveAllFailedImports"),NdStrings.get("LeaveImportListUnchanged")),
						NdStrings.get("RemoveAllFailedImports"),NdStrings.get("LeaveImportListUnchanged"));
		dialog.pack();
		int selection = dialog.showAndGetSelection();
		// ACCEPT_RESULT is negative, so it cannot be confused with a row index chosen in the list.
		if (selection == ACCEPT_RESULT) {
			rval = removeAssemblies(documentResource,failedAssemblies);
			// If any removal failed, the wizard is closed even though the user accepted.
			if (!rval) {
				doClose();
			}
		}
		else {
			doClose();
		}
		return rval;
	}

	/**
	 * A selection dialog which issues an ACCEPT_RESULT if its OK button is selected.
	 */
	private class FailedImportsDialog extends SelectionDialog {
		/**
		 * @param reasonName          text of the window title bar.
		 * @param strikeItems         a list of items which will appear in the dialog.
		 * @param reasonText          text describing why the list is displayed.
		 * @param acceptName          text of the Accept button on the dialog.
		 * @param rejectName          text of the Reject button on the dialog.
		 */
		public FailedImportsDialog(
				Frame frame, String reasonName, String[] strikeItems,
				String reasonText, String acceptName, String rejectName ) {
			super(frame,reasonName,strikeItems);
			LayoutManager layout = getLayout();
			if (layout instanceof BorderLayout) {
				((BorderLayout) layout).setVgap(15);
			}
			JTextArea textArea = new JTextArea(reasonText);
			textArea.setFont(NdDevFont.getFonts().getDefaultFont());
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setEditable(false);
			textArea.setBackground(RuleResourceBase.BACKGROUND_COLOR);
			add("North",textArea);
			NdGrid grid = getGrid();
			grid.setType(3);
			grid.setEnabled(true);
			NdButton yes = getOkButton();
			yes.setLabel(acceptName);
			LayoutManager layout1 = yes.getParent().getLayout();
			if (layout1 instanceof FlowLayout) {
				((FlowLayout) layout1).setHgap(30);
			}
			getCancelButton().setLabel(rejectName);
		}
		/**
		 * Sets the result to ACCEPT_RESULT if the OK button is clicked.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			Object tmp = e.getSource();
			// Only the dialog's buttons are expected to send action events here.
			NdButton source = (NdButton) tmp;
			if (source == getOkButton()) {
				setSelectedRow(ACCEPT_RESULT);
				hide();
			}
			else {
				super.actionPerformed(e);
			}
		}
		@Override
		protected boolean isCloseOnSelect() {
			return true;
		}
		@Override
		public Insets getInsets() {
			return new Insets(30,20,15,20);
		}
		@Override
		public void onGridEvent(NdGridEvent event) {}
	}

	/**
	 * Displays a SelectionDialog listing the classes whose import failed and prompts
	 * for whether to remove them. If no, doClose is invoked.
	 *
	 * @return true if the classes were removed.
	 */
	private boolean removeFailedJavaClasses(NdDefJavaClassProviderResource documentResource, Vector failedImports ) {
		boolean rval = false;
		int nFailures = failedImports.size();
		String[] failedClasses = new String[nFailures];
		for (int elementIndex = 0; elementIndex < nFailures; elementIndex++) {
			NdJavaClassImportResourceException classException = (NdJavaClassImportResourceException)
					failedImports.elementAt(elementIndex);
			String className = classException.getJavaClassName();
			failedClasses[elementIndex] = className;
		}
		Toolkit toolkit = getToolkit();
		toolkit.beep();
		SelectionDialog dialog = new FailedImportsDialog(
				NdUtil.getFrame(this),NdStrings.get("FailedJavaClassImports"),failedClasses,
				NdStrings.format2("FailedJavaClassImportsDescription",
						NdStrings.get("RemoveAllFailedImports"),NdStrings.get("LeaveImportListUnchanged")),
						NdStrings.get("RemoveAllFailedImports"),NdStrings.get("LeaveImportListUnchanged"));
		dialog.pack();
		int selection = dialog.showAndGetSelection();
		if (selection == ACCEPT_RESULT) {
			removeJavaClassesFromWizard(documentResource,failedClasses);
			rval = true;
		}
		else {
			doClose();
		}
		return rval;
	}

	private void removeJavaClassesFromWizard(NdDefJavaClassProviderResource documentResource, String[] failedClassNames ) {
		for (int i = 0, n = failedClassNames.length; i < n; i++) {
			// The class is removed from both the resource and the page's list, so neither keeps a
			// stale entry.
			documentResource.removeJavaClass(failedClassNames[i]);
			javaClassesPage.removeClassFromList(failedClassNames[i]);
		}
	}

	/**
	 * failedClassNames holds the assembly names collected by removeFailedAssemblies.
	 */
	private boolean removeAssemblies(NdDefJavaClassProviderResource documentResource, String[] failedClassNames ) {
		boolean rval = true;
		NdImportedAssemblyManager assembliesList = (NdImportedAssemblyManager) documentResource.getImportedAssemblyList();
		// Removal carries on after a failure. Each failure is shown in its own dialog, and the
		// result is false if any assembly could not be removed.
		for (int i = 0, n = failedClassNames.length; i < n; i++) {
			try {
				assembliesList.removeAssembly(failedClassNames[i]);
			}
			catch (NdAssemblyImportResourceException e) {
				if (debugMode) {
					NdWrappedExceptionSupport.printStackTrace(e);
				}
				String message = NdWrappedExceptionSupport.getMessage(e);
				getToolkit().beep();
				(new OkDialog(NdUtil.getFrame(this),message)).showDialog();
				rval = false;
			}
		}
		return rval;
	}

	/**
	 *  Displays a SelectionDialog listing the classes with colliding names, explains them,
	 *  and prompts for whether to resolve them. If yes, the classes are removed from the
	 *  resource and re-added to the class list. If no, doClose is invoked.
	 *
	 *  @return true if the user chose to resolve the collisions.
	 */
	private boolean resolveNameCollisions(NdDefJavaClassProviderResource documentResource, Vector failedImports ) {
		boolean rval = false;
		int nFailures = failedImports.size();
		String[] failedClasses = new String[nFailures];
		for (int elementIndex = 0; elementIndex < nFailures; elementIndex++) {
			NdJavaClassImportResourceException classException = (NdJavaClassImportResourceException)
					failedImports.elementAt(elementIndex);
			String className = classException.getJavaClassName();
			failedClasses[elementIndex] = className;
		}
		Toolkit toolkit = getToolkit();
		toolkit.beep();
		SelectionDialog dialog = new FailedImportsDialog(
				NdUtil.getFrame(this),NdStrings.get("NameCollisionsInJavaClassImports"),failedClasses,
				NdStrings.format2("NameCollisionsInJavaClassImportsDescription",
						NdStrings.get("ResolveNameCollisions"),NdStrings.get("LeaveClassNamesUnchanged")),
						NdStrings.get("ResolveNameCollisions"),NdStrings.get("LeaveClassNamesUnchanged"));
		int selection = dialog.showAndGetSelection();
		if (selection == ACCEPT_RESULT) {
			renameCollidingClasses(documentResource,failedClasses);
			rval = true;
		}
		else {
			doClose();
		}
		return rval;
	}

	/**
	 * To rename colliding classes in the dialog, remove them from the resource
	 * and the class list, then re-add them to the class list.
	 */
	private void renameCollidingClasses(NdDefJavaClassProviderResource documentResource, String[] failedClassNames ) {
		for (int i = 0, n = failedClassNames.length; i < n; i++) {
			// The class leaves the resource but stays in the page's list, so it is imported again
			// from there.
			documentResource.removeJavaClass(failedClassNames[i]);
			javaClassesPage.removeClassFromList(failedClassNames[i]);
			javaClassesPage.addClassToList(failedClassNames[i]);
		}
	}

	/**
	 * Removes the given fully qualified Java class name from the given resource.
	 */
	public void removeJavaClass(NdDefClassProviderResource resource,String fullJavaClassName) {
		NdDefJavaClassProviderResource javaResource = (NdDefJavaClassProviderResource) resource;
		javaResource.removeJavaClass(fullJavaClassName);
	}

	/**
	 * Adds the given java class name to the given resource, handling conflicts.
	 * A dialog is presented if the class name is illegally the same as
	 * an existing class name. If a class with that name has been imported,
	 * the user is given the option of giving the new class an alternative
	 * name. Failing this, the operation is canceled.
	 *
	 * @param newClassName new java class name in dot notation.
	 * @throws IllegalArgumentException the class is not public, or the alternative class name is empty.
	 * @throws NdResourceException (passes through if not canceled).
	 *
	 */
	public void addJavaClass(NdDefClassProviderResource baseResource, String newClassName, Component component)
			throws NdResourceException {
		NdDefJavaClassProviderResource resource = (NdDefJavaClassProviderResource) baseResource;
		NdAdvisorExternalJavaClassProvider classProvider = (NdAdvisorExternalJavaClassProvider) resource.getClassProvider();
		boolean needRefresh = false;
		Class classObject = null;
		// Looks for an already imported external class for this Java class and brings its custom
		// info in line with the current mapping option. Any failure here is swallowed, and
		// classObject stays null if loading itself failed.
		try {
			classObject = loadClass(classProvider,newClassName);
			NdAdvisorExternalJavaClass impliedClass = (NdAdvisorExternalJavaClass) classProvider.getExternalClassForImplementation(NdAdvisorExternalJavaTypeDescriptor.createInstance(classObject));
			if (impliedClass != null) {
				ExternalClassCustomInfo classInfo = classProvider.getCustomClassInfo(classObject);
				if (classInfo != null) {
					// An existing custom info is updated only when its option differs; needRefresh
					// records that the existing imports must be rebuilt.
					if (classInfo.getMappingOption() != classMemberMappingOption) {
						classInfo.setMappingOption(classMemberMappingOption);
						needRefresh = true;
					}
				}
				else if (classMemberMappingOption != 0) {
					classInfo = new ExternalClassCustomInfo(impliedClass);
					classInfo.setMappingOption(classMemberMappingOption);
					classProvider.addCustomClassInfo(classInfo);
					needRefresh = true;
				}
			}
		}
		// Errors here are ignored; the class is still added below, which reports any problem.
		catch (Exception e) {}
		catch (Error e) {}
		// The public check only applies when the class could be loaded above. An unloadable class
		// goes straight to addJavaClassOrHandleError, which reports the error.
		if ((classObject != null) && !Modifier.isPublic(classObject.getModifiers())) {
			throw new IllegalArgumentException(NdStrings.format1("CannotImportNonPublicClass",newClassName));
		}
		if (needRefresh) {
			classProvider.setClassMemberMappingOption(0);
			try {
				resource.reinitializeImports();
			}
			catch (NdResourceException e) {}
			if (!resource.isInitialized()) {
				processUninitializedClassProviderResource(resource);
			}
		}
		// Runs whether or not a refresh happened, so the class added next always uses the option
		// chosen in the wizard.
		classProvider.setClassMemberMappingOption(classMemberMappingOption);
		addJavaClassOrHandleError(resource,newClassName,component);
	}

	/**
	 * Changes the naming convention for a package.
	 *
	 * @param namingConvention    the new naming convention.
	 *
	 * @throws IllegalArgumentException the alternative class name is empty.
	 * @throws NdResourceException (passes through if not canceled).
	 *
	 */
	static void setPackageConvention(
			NdDefJavaClassProviderResource resource,String packageName,int namingConvention,
			Component component ) throws NdResourceException {
		try {
			resource.setPackageDefaultMappingConvention(packageName,namingConvention);
		}
		catch (NdResourceException resourceException) {
			handlePackageMappingError(resourceException,resource,packageName,namingConvention,component);
		}
	}

	/**
	 * Commits the changes to the class external member info by calling
	 * applyChanges and handling failed imports.
	 *
	 * @param externalClass  a class with changes to be committed.
	 * @param component render parent for dialogs.
	 * @throws IllegalArgumentException the alternative class name is empty.
	 * @throws NdClassImportException import error which is to be reported to the user.
	 */
	static void commitClassInfo(NdAdvisorExternalJavaClass externalClass, Component component)
			throws NdClassImportException {
		// A failure is handled by handleClassImportError, which may rename the class or unmap a
		// member and then apply the changes again.
		try {
			externalClass.applyChanges();
		}
		catch (NdClassImportException classImportException) {
			handleClassImportError(classImportException,externalClass,component);
		}
	}

	class PackageImportPage extends WizardPage {
		private NdComponent packageControl;
		public PackageImportPage() {
			super(NdStrings.get("ImportingJavaClassesByPackages"));
			if (NdDotNETLib.isDotNETSupportEnabled()) {
				packageControl = (NdComponent) createPackageListControl();
			}
			else {
				// Without .NET support the package grid is used. validatePage relies on it being
				// an EditableGridControl.
				packageControl = new PackageMappingGrid(NdJavaClassProviderResourceWizard.this);
			}
			setLayout(new GridLayout());
			add(packageControl);
		}
		@Override
		public void initPage(Object resource) {
			// Nothing is initialized without a resource.
			if (resource == null) {
				return;
			}
			NdDefJavaClassProviderResource defResource = (NdDefJavaClassProviderResource) resource;
			((StringListEditor) packageControl).setClassProvider(defResource);
			String[] packageList = defResource.getAutoImportPackageList();
			((StringListEditor) packageControl).setStringList(packageList);
			((StringListEditor) packageControl).clearStrings();
		}
		private boolean importPackage(
				NdDefJavaClassProviderResource defResource, String packageName, int namingMode) {
			boolean rval = true;
			try {
				setPackageConvention(defResource,packageName,namingMode,this);
				return rval;
			}
			catch (IllegalArgumentException iae) {
				if (debugMode) {
					NdWrappedExceptionSupport.printStackTrace(iae);
				}
				String message = NdWrappedExceptionSupport.getMessage(iae);
				getToolkit().beep();
				(new OkDialog(NdUtil.getFrame(this),message)).showDialog();
			}
			catch (NdResourceException e) {
				if (debugMode) {
					NdWrappedExceptionSupport.printStackTrace(e);
				}
				String message = NdWrappedExceptionSupport.getMessage(e);
				getToolkit().beep();
				(new OkDialog(NdUtil.getFrame(this),message)).showDialog();
			}
			return false;
		}
		@Override
		public boolean validatePage(Object resource) {
			if (resource != null) {
				NdDefJavaClassProviderResource defResource = (NdDefJavaClassProviderResource) resource;
				if (!NdDotNETLib.isDotNETSupportEnabled()) {
					((com.quarilix.devtools.ui.StringListEditor) packageControl).tryConfirmEntry();
				}
				// The old list is read before it is overwritten so that dropped packages can be
				// found below.
				String[] oldPackageList = defResource.getAutoImportPackageList();
				String[] newPackageList = ((StringListEditor) packageControl).getStringList();
				defResource.setAutoImportPackageList(newPackageList);
				int nNewPackages = newPackageList.length;
				for (int i = 0; i < nNewPackages; i++) {
					// The naming mode passed for each package is the value indexOfString returns
					// for it.
					int namingMode = ((StringListEditor) packageControl).indexOfString(newPackageList[i]);
					// Validation stops at the first failing package. The new auto-import list has
					// already been stored on the resource by then.
					if (!importPackage(defResource,newPackageList[i],namingMode)) {
						return false;
					}
				}
				// Used as a set of the new package names. For example, with old [a, b] and new [b,
				// c], packages b and c get their modes and a is reset to convention 0.
				Hashtable newPackageMap = new Hashtable();
				for (int i = 0; i < nNewPackages; i++) {
					newPackageMap.put(newPackageList[i],newPackageList[i]);
				}
				int nOldPackages = oldPackageList.length;
				for (int i = 0; i < nOldPackages; i++) {
					if (!newPackageMap.containsKey(oldPackageList[i])) {
						if (!importPackage(defResource,oldPackageList[i],0)) {
							return false;
						}
					}
				}
			}
			return true;
		}
		private StringListEditor createPackageListControl() {
			String packageListCtrlClassName = "com.quarilix.devtools.java.NdJavaClassProviderAssemblyPackageListControl";
			StringListEditor control = null;
			try {
				if (NdDotNETLib.isDotNETSupportEnabled()) {
					// The .NET control is loaded by name, so this class does not link to it
					// directly. On failure the exception is shown and null is returned.
					control = (StringListEditor) Class.forName(packageListCtrlClassName).newInstance();
					control.setNavigator(NdJavaClassProviderResourceWizard.this);
				}
				else {
					control = new PackageMappingGrid(NdJavaClassProviderResourceWizard.this);
				}
			}
			catch (Exception e) {
				NdAdvisorBuilderContext navigator = NdJavaClassProviderResourceWizard.this.getBuilderContext();
				navigator.getQueryManager().showException(e);
			}
			return control;
		}
	}

	/**
	 * @return Returns the builderContext.
	 */
	@Override
	public NdAdvisorBuilderContext getBuilderContext() {
		return builderContext;
	}

	class ExplicitAndAllImportsPage extends TabbedImportPage implements ClassListPageView {
		public ExplicitAndAllImportsPage(WizardPage nameImportPage, WizardPage packageImportPage) {
			super(NdStrings.get("ExplicitImports"),nameImportPage,NdStrings.get("AllImports"),packageImportPage);
		}
		@Override
		public void setDebugModeEnabled(boolean enabled) {
			ClassListPageView nameImportPage = (ClassListPageView) getFirstPage();
			nameImportPage.setDebugModeEnabled(enabled);
		}
		@Override
		public void removeJavaClass(String javaClassName) {
			// Class list calls go only to the explicit imports page, the first tab.
			ClassListPageView nameImportPage = (ClassListPageView) getFirstPage();
			nameImportPage.removeJavaClass(javaClassName);
		}
		@Override
		public void addJavaClass(String fullJavaClassName) {
			ClassListPageView nameImportPage = (ClassListPageView) getFirstPage();
			nameImportPage.addJavaClass(fullJavaClassName);
		}
	}

	/**
	 * The panel for choosing the class member mapping option used when importing more classes.
	 */
	private class MemberMappingPanel extends JPanel {
		private JRadioButton defaultRadio,noneRadio;
		private NdAdvisorExternalJavaClassProvider provider;
		MemberMappingPanel() {
			super(new FlowLayout(FlowLayout.LEFT));
			add(new JLabel(NdStrings.get("ClassMemberMappingOption")));
			ButtonGroup group = new ButtonGroup();
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The commands map to the shared option: "Default" gives 0, "All" gives 1,
					// "None" gives 2. This panel creates buttons only for "Default" and "None".
					if (e.getActionCommand().equals(DEFAULT_MAPPING_COMMAND)) {
						classMemberMappingOption = 0;
					}
					else if (e.getActionCommand().equals(ALL_MAPPING_COMMAND)) {
						classMemberMappingOption = 1;
					}
					else if (e.getActionCommand().equals(NONE_MAPPING_COMMAND)) {
						classMemberMappingOption = 2;
					}
					// provider is set only by selectMappingOption, so initPage must have run on
					// the owning page before a radio button can be used.
					provider.setClassMemberMappingOption(classMemberMappingOption);
				}
			};
			// The initial selection reflects the option at construction time. selectMappingOption
			// sets it again from the shared field on each page init, because several panels share
			// classMemberMappingOption.
			defaultRadio = new JRadioButton(
					NdStrings.get("ClassMemberMappingDefault"),
					classMemberMappingOption == 0);
			defaultRadio.setActionCommand(DEFAULT_MAPPING_COMMAND);
			defaultRadio.addActionListener(listener);
			group.add(defaultRadio);
			add(defaultRadio);
			noneRadio = new JRadioButton(
					NdStrings.get("ClassMemberMappingNone"),
					classMemberMappingOption == 2);
			noneRadio.setActionCommand(NONE_MAPPING_COMMAND);
			noneRadio.addActionListener(listener);
			group.add(noneRadio);
			add(noneRadio);
		}
		void selectMappingOption(Object resource) {
			provider = (NdAdvisorExternalJavaClassProvider) ((NdDefJavaClassProviderResource) resource).getClassProvider();
			// Only options 0 and 2 have a radio button here. Any other value, including 1 read by
			// setProperties, raises IllegalArgumentException when a page is initialized.
			switch (classMemberMappingOption) {
			case 0:
				defaultRadio.setSelected(true);
				break;
			case 2:
				noneRadio.setSelected(true);
				break;
			default:
				throw new IllegalArgumentException(NdStrings.format1("UnsupportedClassMemberMappingOption",Integer.toString(classMemberMappingOption)));
			}
		}
	}

	class ImportByNamePage extends WizardPage implements ClassListPageView {
		private NdComponent nameControl;
		private boolean skipValidation;
		private MemberMappingPanel memberMappingPanel;
		public ImportByNamePage(boolean allPage) {
			super(NdStrings.get("ImportingJavaClassesByName"));
			skipValidation = allPage;
			if (NdDotNETLib.isDotNETSupportEnabled()) {
				nameControl = (NdComponent) createNameControl();
			}
			else {
				// Without .NET support validatePage relies on this being a
				// ClassNameSelectionControl.
				nameControl = new ClassImportTree(NdJavaClassProviderResourceWizard.this);
				((ClassImportTree) nameControl).getGrid().setScrollByCol(false);
			}
			setLayout(new GridLayout());
			JPanel panel = new JPanel(new BorderLayout());
			add(panel);
			panel.add(nameControl,"Center");
			memberMappingPanel = new MemberMappingPanel();
			panel.add(memberMappingPanel,"South");
		}
		@Override
		public void initPage(Object resource) {
			NdDefJavaClassProviderResource defResource = (NdDefJavaClassProviderResource) resource;
			((ClassImportView) nameControl).setStringList(defResource.getJavaClassNames());
			((ClassImportView) nameControl).setClassProviderResource(defResource);
			memberMappingPanel.selectMappingOption(resource);
			((ClassImportView) nameControl).refreshView();
		}
		public void refreshView() {
			((ClassImportView) nameControl).refreshView();
		}
		@Override
		public boolean validatePage(Object resource) {
			// Pending edits are committed without .NET support. The page itself never rejects.
			if (!NdDotNETLib.isDotNETSupportEnabled()) {
				((ClassImportTree) nameControl).tryConfirmEntry();
			}
			return true;
		}
		@Override
		public void setDebugModeEnabled(boolean enabled) {
			((ClassImportView) nameControl).setDebugModeEnabled(enabled);
		}
		@Override
		public void removeJavaClass(String javaClassName) {
			((ClassImportView) nameControl).removeString(javaClassName);
		}
		@Override
		public void addJavaClass(String fullJavaClassName) {
			((ClassImportView) nameControl).addString(fullJavaClassName);
		}
		private ClassImportView createNameControl() {
			String nameCtrlClassName = "com.quarilix.devtools.wizards.netonly.NdTypesImportSelectionControl";
			ClassImportView control = null;
			try {
				if (NdDotNETLib.isDotNETSupportEnabled()) {
					// The .NET control is loaded by name. With validating false it skips
					// validation for the page built with allPage true.
					control = (ClassImportView) Class.forName(nameCtrlClassName).newInstance();
					control.setWizardHost(NdJavaClassProviderResourceWizard.this);
					control.setValidating(!skipValidation);
				}
				else {
					control = new ClassImportTree(NdJavaClassProviderResourceWizard.this);
				}
			}
			catch (Exception e) {
				NdAdvisorBuilderContext navigator = NdJavaClassProviderResourceWizard.this.getBuilderContext();
				navigator.getQueryManager().showException(e);
			}
			return control;
		}
	}

	class CustomizeImportsPage extends WizardPage {
		private PropertyTreePanel classesControl;
		private boolean allImports;
		private MemberMappingPanel mappingPanel;
		public CustomizeImportsPage(boolean allImports) {
			super("");
			if (!allImports) {
				setTitle(NdStrings.get("CustomizingExplicitlyImportedClasses"));
			}
			else {
				setTitle(NdStrings.get("CustomizingAllImportedClasses"));
			}
			classesControl = new PropertyTreePanel();
			this.allImports = allImports;
			setLayout(new GridLayout());
			JPanel panel = new JPanel(new BorderLayout());
			add(panel);
			panel.add(classesControl,"Center");
			mappingPanel = new MemberMappingPanel();
			panel.add(mappingPanel,"South");
		}
		@Override
		public void initPage(Object resource) {
			NdDefJavaClassProviderResource defResource = (NdDefJavaClassProviderResource) resource;
			classesControl.setClassProvider(defResource);
			// The all-imports page also shows inherited members. The explicit page shows none.
			classesControl.setShowInherited(allImports);
			mappingPanel.selectMappingOption(resource);
		}
		@Override
		public boolean validatePage(Object resource) {
			return true;
		}
	}

	class TabbedImportPage extends WizardPage {
		private WizardPage firstPage,secondPage;
		private JTabbedPane tabbedPane;
		private String firstTitle,secondTitle;
		public WizardPage getFirstPage() {
			return firstPage;
		}
		public WizardPage getSecondPage() {
			return secondPage;
		}
		private int tabMargin = 12;
		private NdBorderPanel wrapInBorderPanel(Component panel) {
			NdBorderPanel tabPanel = new NdBorderPanel(0);
			tabPanel.setBorderThickness(0);
			tabPanel.setInnerMargin(new Insets(tabMargin,tabMargin,tabMargin,tabMargin));
			tabPanel.setLayout(new BorderLayout());
			tabPanel.add(panel,"Center");
			return tabPanel;
		}
		public TabbedImportPage(String firstTitle, WizardPage firstPage, String secondTitle, WizardPage secondPage) {
			super();
			tabbedPane = new JTabbedPane();
			this.firstTitle = firstTitle;
			tabbedPane.addTab(firstTitle,wrapInBorderPanel(this.firstPage = firstPage));
			this.secondTitle = secondTitle;
			tabbedPane.addTab(secondTitle,wrapInBorderPanel(this.secondPage = secondPage));
			if (NdDotNETLib.isDotNETSupportEnabled()) {
				tabbedPane.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						WizardPage page = getActivePage();
						if (page instanceof ImportByNamePage) {
							((ImportByNamePage) page).refreshView();
						}
					}
				});
			}
			setLayout(new GridLayout());
			add(tabbedPane);
		}
		public WizardPage getActivePage() {
			// Any index other than 0 maps to the second page; the pane always holds exactly two
			// tabs.
			return tabbedPane.getSelectedIndex() == 0 ? firstPage : secondPage;
		}
		public WizardPage getInactivePage() {
			return tabbedPane.getSelectedIndex() == 0 ? secondPage : firstPage;
		}
		@Override
		public void initPage(Object resource) {
			// Each tab's page is initialized while its own tab is selected, second page first, so
			// getActivePage matches the page being set up; with .NET support every tab switch also
			// refreshes an ImportByNamePage through the change listener. Ending on tab 0 leaves
			// the first tab showing.
			tabbedPane.setSelectedIndex(1);
			secondPage.initPage(resource);
			tabbedPane.setSelectedIndex(0);
			firstPage.initPage(resource);
		}
		@Override
		public boolean validatePage(Object resource) {
			// Selecting tab 0 first makes the active page the first page and the inactive page the
			// second, so the first page is always validated before the second, and the second is
			// not validated at all if the first fails.
			tabbedPane.setSelectedIndex(0);
			if (!getActivePage().validatePage(resource)) {
				return false;
			}
			return getInactivePage().validatePage(resource);
		}
	}

	class JavaClassesPage extends TabbedImportPage {
		public JavaClassesPage(WizardPage nameImportPage, WizardPage packageImportPage) {
			super(NdStrings.get("JavaClasses"),nameImportPage,NdStrings.get("JavaPackages"),packageImportPage);
		}
		public void setDebugMode(boolean debugModeEnabled) {
			ClassListPageView nameImportPage = (ClassListPageView) getFirstPage();
			nameImportPage.setDebugModeEnabled(debugModeEnabled);
		}
		public void removeClassFromList(String javaClassName) {
			// The class list lives on the first tab. With .NET support that is an
			// ExplicitAndAllImportsPage, which forwards again to its own first tab.
			ClassListPageView nameImportPage = (ClassListPageView) getFirstPage();
			nameImportPage.removeJavaClass(javaClassName);
		}
		public void addClassToList(String fullJavaClassName) {
			ClassListPageView nameImportPage = (ClassListPageView) getFirstPage();
			nameImportPage.addJavaClass(fullJavaClassName);
		}
		@Override
		public void showHelp() {
			NdAdvisorBuilderContext navigator = NdJavaClassProviderResourceWizard.this.getBuilderContext();
			navigator.getHelpLauncher().showTopic("javaWizard1");
		}
	}

	class ExplicitlyImportedClassesPage extends TabbedImportPage {
		public ExplicitlyImportedClassesPage(WizardPage explicitlyImportedClassesPage, WizardPage allImportedClassesPage) {
			super(NdStrings.get("ExplicitlyImportedClasses"),explicitlyImportedClassesPage, NdStrings.get("AllImportedClasses"),allImportedClassesPage);
		}
		@Override
		public void initPage(Object resource) {
			super.initPage(resource);
		}
		@Override
		public void showHelp() {
			NdAdvisorBuilderContext builderContext = NdJavaClassProviderResourceWizard.this.getBuilderContext();
			builderContext.getHelpLauncher().showTopic("javaWizard2");
		}
	}

	@Override
	public void doClose() {
		super.doClose();
	}

	@Override
	protected String getTestName() {
		return "JavaBomWizard";
	}

	/**
	 * Loads and returns the .NET assembly import page.
	 */
	protected WizardPage loadAssemblyImportPage() {
		try {
			Class c = Class.forName(DOTNET_ASSEMBLY_IMPORT_PAGE);
			WizardPage page = (WizardPage) c.newInstance();
			((WizardListener) page).onNavigatorChanged(this);
			((WizardListener) page).onValidityChanged(this.debugMode);
			return page;
		}
		catch (Exception e) {
			// Any failure to load or set up the .NET page becomes an unchecked
			// NdWrappedRuntimeException.
			throw new NdWrappedRuntimeException(e);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension rval = super.getPreferredSize();
		// The width is never below the default width, and the height is always the default height.
		rval.width = Math.max(rval.width,getDefaultWidth());
		rval.height = getDefaultHeight();
		return rval;
	}

	@Override
	public void addImportedType(NdDefClassProviderResource resource, String fullClassName, Component source) throws NdResourceException {
		try {
			addJavaClass(resource,fullClassName,source);
		}
		catch (NdResourceException rex) {
			throw rex;
		}
	}

	@Override
	public void removeImportedType(NdDefClassProviderResource resource, String fullClassName) {
		removeJavaClass(resource,fullClassName);
	}

	/**
	 * Reads the class member mapping option from the given properties.
	 */
	@Override
	public void setProperties(NdDevProperties props) {
		// A missing property means option 0.
		classMemberMappingOption = props.getIntProperty("classMemberMapping",0);
		refreshMappingOption();
	}

	/**
	 * Initializes the current page again, so that it shows the class member mapping option just
	 * read; before a page is shown there is nothing to refresh.
	 */
	private void refreshMappingOption() {
		WizardPage page = getCurrentPage();
		if (page != null && getWorkingObject() != null) {
			page.initPage(getWorkingObject());
		}
	}

	/**
	 * Enables or disables debug mode. In debug mode, exceptions thrown in
	 * interactive workflows, such as add java class, are printed as well
	 * as displayed.
	 */
	@Override
	public void setDebugModeEnabled(boolean enabled) {
		// Requires the pages built by setIdeContext. The page field is read before debugMode is
		// assigned, so calling this earlier throws and leaves debugMode unchanged.
		this.javaClassesPage.setDebugMode(this.debugMode = enabled);
	}

	private void initPages() {
		// Pages are built only once, on the first setIdeContext call.
		if (javaClassesPage == null) {
			setMinimumHeight(getDefaultMinimumHeight());
			setWidth(getMinimumWidth());
			// With .NET support the assembly import page is added first and the explicit-or-all
			// tabs replace the single name page.
			if (NdDotNETLib.isDotNETSupportEnabled()) {
				assemblyImportPage = loadAssemblyImportPage();
				addPage(assemblyImportPage);
			}
			if (NdDotNETLib.isDotNETSupportEnabled()) {
				javaClassesPage = new JavaClassesPage(
						new ExplicitAndAllImportsPage(
								new ImportByNamePage(true),
								new ImportByNamePage(false)),
								new PackageImportPage());
			}
			else {
				javaClassesPage = new JavaClassesPage(
						new ImportByNamePage(false),new PackageImportPage());
			}
			addPage(javaClassesPage);
			// Page order is the optional assembly page, then the class and package tabs, then the
			// customization tabs.
			explicitlyImportedPage = new ExplicitlyImportedClassesPage(new CustomizeImportsPage(false),new CustomizeImportsPage(true));
			addPage(explicitlyImportedPage);
			setTrackComponents(true);
		}
	}

	@Override
	public void setIdeContext(NdAdvisorIdeContext context) {
		// builderContext must be set before the pages are built, because page constructors report
		// load failures through getBuilderContext.
		this.builderContext = (NdAdvisorBuilderContext) context;
		initPages();
	}

	@Override
	public int getWizardType() {
		return WIZARD_TYPE_JAVA;
	}

	/**
	 * Sets the object being edited by the wizard.
	 */
	@Override
	public void setObject(Object object) {
		super.setObject(object);
		// The legacy warning applies only without .NET support. It uses builderContext, so
		// setIdeContext must have run.
		if (!NdDotNETLib.isDotNETSupportEnabled() &&
				(object instanceof NdDefJavaClassProviderResource) &&
				((NdDefJavaClassProviderResource) object).isLegacy()) {
			String message = NdStrings.get("LegacyJavaBOMAonJavaPlatformWarning");
			getToolkit().beep();
			OkDialog dialog = new OkDialog(builderContext.getDialogFrame(),message,0);
			dialog.showDialog();
		}
	}
}
