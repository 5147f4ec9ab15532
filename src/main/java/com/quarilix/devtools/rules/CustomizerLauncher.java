package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.dialogs.SizedDialog;
import com.quarilix.devtools.rules.EngineException;
import com.quarilix.util.NdBaseObject;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

/** This class is responsible for launching the customizer of a bean.
  * It checks the type of customizer and shows it accordingly.
  */
public class CustomizerLauncher
{
	/** Indicates whether or not the customizer was actually launched. */
	private boolean launched;

	/** Returns the error message for the specified object. */
	private static String launchErrorMessage(Object object)
	{	return NdStrings.format("ErrorLaunchingWizardOn", object);
	}

	/** Creates the specified <code>Customizer</code> for the object.
	  */
	private Customizer createCustomizer(NdAdvisorBuilderContext context, Object object, PropertyChangeListener listener)
	{
		// Null is returned after an error dialog when introspection fails, no customizer class is
		// declared, or instantiation fails; launch then shows nothing.
		Customizer result = null;

		// Make sure there is a BeanInfo object for the specified object.
		BeanInfo info;

		try
		{	info = Introspector.getBeanInfo(object.getClass());
		}
		catch (IntrospectionException ex)
		{
			context.getMessages().showResizableErrorDialog(context.getMainFrame(), launchErrorMessage(object) + "\n" + ex.toString());
			return result;
		}
		BeanDescriptor beanDescriptor = info.getBeanDescriptor();
		Class          customizerClass;

		customizerClass = beanDescriptor.getCustomizerClass();
		if (customizerClass == null)
		{	context.getMessages().showResizableErrorDialog(context.getMainFrame(), launchErrorMessage(object) + "\n" + NdStrings.get("BeanRequestedHasNoCustomizer"));
			return result;
		}
		// newInstance requires the customizer class to have an accessible no-argument constructor.
		try
		{	result = (Customizer) customizerClass.newInstance();
		}
		catch (IllegalAccessException ex)
		{
			context.getMessages().showResizableErrorDialog(context.getMainFrame(), launchErrorMessage(object) + "\n" + ex.toString());
			return result;
		}
		catch (InstantiationException ex)
		{
			context.getMessages().showResizableErrorDialog(context.getMainFrame(), launchErrorMessage(object) + "\n" + ex.toString());
			return result;
		}

		// Initialize the wizard and set the specified object.
		if (result instanceof IdeConfigurable)
			((IdeConfigurable) result).setIdeContext(context);
		// The IDE context is set before setObject, so the customizer already has it when it
		// receives the object.
		result.setObject(object);

		// Add the specified listener.
		if (listener != null)
			result.addPropertyChangeListener(listener);
		// The listener is added after setObject, so it receives no events fired during setObject.
		return result;
	}

	/** Launches the wizard for the specified object.
	  * The customizer type is checked, and that type determines
	  * how the wizard is launched.
	  *
	  * @param context  the context in which the wizard is to display.
	  * @param title    the title of the wizard.
	  * @param object   the object for which to launch the wizard.
	  * @param listener a property change listener to add to the wizard.
	  * @param props    the properties source to pass to the wizard.
	  */
	public void launch(NdAdvisorBuilderContext context, String title, Object object, PropertyChangeListener listener, NdDevProperties props, boolean advisorsEnabled)
	{
		try
		{
			NdBaseObject.advAssert(object != null);

			// Create the customizer.
			Customizer customizer = createCustomizer(context, object, listener);

			if (customizer == null)
				return;
			// This stays true even if showing fails below; launch never sets it back to false.
			launched = true;
			// The checks run in this order, so a customizer implementing several of these types is
			// shown as the first match.
			if (customizer instanceof ReplaceableWizard)
			{	// Initialize the customizer.
				if (customizer instanceof IdeConfigurable)
				{	IdeConfigurable config = (IdeConfigurable) customizer;

					config.setProperties(props);
					config.setDebugModeEnabled(advisorsEnabled);
				}

				// Show the wizard.
				Frame  frame     = context.getMainFrame();
				Cursor oldCursor = frame.getCursor();

				// The previous cursor is restored in finally, even when showModal throws.
				frame.setCursor(Cursor.getDefaultCursor());
				try
				{	((ReplaceableWizard) customizer).showModal(frame, title);
				}
				finally
				{	frame.setCursor(oldCursor);
				}
			}
			else if (customizer instanceof NdDialogCustomizer)
			{	// Show the wizard.
				Frame  frame     = context.getMainFrame();
				Cursor oldCursor = frame.getCursor();

				frame.setCursor(Cursor.getDefaultCursor());
				try
				{
					SizedDialog dialog = ((NdDialogCustomizer) customizer).getDialog(frame);

					dialog.pack();

					Dimension customizerSize = dialog.getSize();
					Rectangle frameBounds = context.getMainFrame().getBounds();

					// Centres on the main frame: frame x=100, width 800 and dialog width 400 give
					// x = 100 + (800 - 400) / 2 = 300. A dialog larger than the frame gets a
					// smaller offset and can start left of or above the frame.
					dialog.setLocation(frameBounds.x + (frameBounds.width - customizerSize.width) / 2, frameBounds.y + (frameBounds.height - customizerSize.height) / 2);
					dialog.setCursor(Cursor.getDefaultCursor());
					dialog.show();
				}
				finally
				{	frame.setCursor(oldCursor);
				}
			}
			else if (customizer instanceof NdFrameCustomizer)
			{	NdFrameCustomizer frameCustomizer = (NdFrameCustomizer) customizer;
				// Unlike the two branches above, the main frame's cursor is not changed here.
				Frame             frame = frameCustomizer.getFrame();

				frame.pack();

				Dimension customizerSize = frame.getSize();
				Rectangle frameBounds = context.getMainFrame().getBounds();

				frame.setLocation(frameBounds.x + (frameBounds.width - customizerSize.width) / 2, frameBounds.y + (frameBounds.height - customizerSize.height) / 2);
				frame.setCursor(Cursor.getDefaultCursor());
				frame.show();
			}
			else
				throw new IllegalStateException(NdStrings.format("UnsupportedWizardClass", customizer.getClass().getName()));
		}
		catch (RuntimeException ex)
		{	context.getQueryManager().showException(ex);
		}
		catch (EngineException engineException)
		{
			// Engine failures show a warning instead of the exception details.
			context.getMessages().showWarningDialog(new JTextField(), NdStrings.get("InnovatorWarning"));
		}
		catch (OutOfMemoryError ex)
		{
			// Out-of-memory errors show an error dialog before being reported; any other throwable
			// is reported without a dialog.
			context.getMessages().showErrorDialog(new JTextField(), NdStrings.get("OutOfMemoryError"));
			context.getQueryManager().reportOutOfMemory(ex);
		}
		catch (Throwable th)
		{	context.getQueryManager().reportThrowable(th);
		}
	}

	/** Indicates whether or not the customizer was actually launched.
	  */
	public boolean isLaunched()
	{	return launched;
	}

	/** Sets whether or not the customizer was actually launched.
	  *
	  * @param value whether or not the customizer was actually launched.
	  */
	public void setLaunched(boolean value)
	{	launched = value;
	}
}
