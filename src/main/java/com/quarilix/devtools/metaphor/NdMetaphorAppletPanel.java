package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.system.NdThreadLocalLocale;
import com.quarilix.ui.util.NdToolkit;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdDevRepositoryLocator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Panel that hosts the Metaphor editor in an applet.
 */
public abstract class NdMetaphorAppletPanel extends NdAppletLightweightPanel {
    private static final String METAPHOR_INSTANCE_NAME_PARAM = "metaphorInstanceName";
    private static final String VISUAL_DIFFERENCES_PARAM = "isShowingVisualDifferences";
    private static final String CHARSET_PARAM = "charSet";
    private static final String LOCALE_PARAM = "locale";
    private static final String DECTABLE_INSTANCE_NAME_PARAM = "dectableInstanceName";
    private static final String SERVLET_NAME_PARAM = "servletName";
    private static final String WIDTH_PARAM = "width";
    private static final String HEIGHT_PARAM = "height";
    private static final String APP_SESSION_ID_PARAM = "appsessionid";
    private static final String IMPERSONATE_USER_PARAM = "impersonateu";
    private static final String IMPERSONATE_PASSWORD_PARAM = "impersonatep";
    private static final String HTTP_PROTOCOL = "http";
    private NdMetaphorHmiClientModel hmiClientModel;
    private NdMetaphorHostingPanel hostingPanel;
    private String metaphorInstancePath;
    private boolean showingVisualDifferences;
    private boolean initialized;
    private boolean panelCreated;
    private String startupError;
    private String charSet = null;
    private String locale = null;

    /* Field notes:
     *  - hmiClientModel is created in start() and set to null by destroy().
     *  - metaphorInstancePath refers to the instance that is being edited
     *    after init() is called. It is null before then.
     *  - initialized is set to true once init() has been called.
     *  - charSet: If not null indicates the charset to use in the HTTP POST
     *    request
     *  - locale: If not null overrides the default locale
     */


    /**
     * Creates the appropriate subclass of an HMIClientModelImpl for
     * this environment.
     */
    protected abstract NdMetaphorHmiClientModel getMetaphorHmiClientModel(String hmiServer, String dectableName);


    /**
     * Creates the hosting panel.
     *
     * @param pluginHelper  the client model
     * @param editorContext the editor context
     * @param plugInOptions the plugin options
     * @param width         the requested width
     * @param height        the requested height
     */
    protected abstract NdMetaphorHostingPanel getMetaphorHostingPanel(NdMetaphorHmiClientModel pluginHelper, NdEditorContext editorContext, NdDevSimpleOptionsItem plugInOptions, int width, int height);


    /**
     * Creates an editor context.
     *
     * @return the real editor context
     */
    protected abstract NdEditorContext getEditorContext();

    /**
     * Whether hosted in RMA stand-alone mode. Default implementation returns false.
     *
     * @return true if hosted in RMA stand-alone mode
     */
    protected boolean isInStandaloneRMA() {
        return false;
    }

    /**
     * initializes the application
     *
     * {@inheritDoc}
     */
    @Override
    public void init() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            //Leave the default look and feel.
        }
        panelCreated = false;
        startupError = null;

        metaphorInstancePath = getParameter(METAPHOR_INSTANCE_NAME_PARAM);

        String visualDifferences = getParameter(VISUAL_DIFFERENCES_PARAM);
        if (visualDifferences != null) {
            // Boolean.valueOf yields true only for "true", ignoring case. When the parameter is
            // absent, the previous value is kept, which is false on a first init().
            showingVisualDifferences = Boolean.valueOf(visualDifferences);
        }

        charSet = getParameter(CHARSET_PARAM);
        locale = getParameter(LOCALE_PARAM);

        // The thread-local locale is initialized before the default locale may be replaced by the
        // "locale" parameter.
        NdThreadLocalLocale.initialize();
        if (locale != null && !"".equals(locale.trim())) {
            Locale newLocale;
            // The locale is split at the first underscore and the country part is upper-cased. For
            // example, "en_us" gives language "en" and country "US", and "de" gives language "de"
            // with no country.
            int indexOf = locale.indexOf("_");
            if (indexOf >= 0) {
                String language = locale.substring(0, indexOf);
                String country = locale.substring(indexOf + 1);
                newLocale = new Locale(language, country.toUpperCase());
            } else {
                newLocale = new Locale(locale, "");
            }
            try {
                Locale.setDefault(newLocale);
            }catch (RuntimeException e) {
            }//Keep the current default locale if it cannot be changed
        }

        // The dectableInstanceName parameter is read only when metaphorInstanceName is absent.
        if (metaphorInstancePath == null) {
            // Fall back to the dectableInstanceName parameter
            metaphorInstancePath = getParameter(DECTABLE_INSTANCE_NAME_PARAM);
        }
        initialized = true;
    }

    /**
     * starts the application
     *
     * {@inheritDoc}
     */
    @Override
    public void start() {

        // Create the model
        String servletName = getParameter(SERVLET_NAME_PARAM);
        // The HMI server address comes from the applet's code base. The port is included only when
        // the URL names one explicitly, because getPort() returns -1 otherwise.
        URL codeBase = getCodeBase();
        String host = codeBase.getHost();
        int port = codeBase.getPort();
        String portStr = port != -1 ? ":" + port : "";
     // Create the model with the right protocol
        String protocol = codeBase.getProtocol();
        if (protocol == null || protocol.length() == 0) {
           protocol =  HTTP_PROTOCOL;
        }

        String hmiServer = protocol + "://" + host + portStr + servletName;
        String dectableName = new NdDevRepositoryLocator(metaphorInstancePath).toString();
        hmiClientModel = getMetaphorHmiClientModel(hmiServer,  dectableName);

        if (charSet != null)
        {
            hmiClientModel.getHmiClient().setCharSet(charSet);
        }

        // set the hmi session id
        String sessionid = getParameter(APP_SESSION_ID_PARAM);
        if (sessionid != null){
          hmiClientModel.getHmiClient().setSessionid(sessionid);
        }

        // set the hmi user credentials
        String impersonateu = getParameter(IMPERSONATE_USER_PARAM);
        String impersonatep = getParameter(IMPERSONATE_PASSWORD_PARAM);
        // Credentials are set only when the user name is non-blank. The password may be empty but
        // not null.
        if (impersonateu != null && !"".equals(impersonateu.trim()) && impersonatep != null ) {
            hmiClientModel.getHmiClient().setUserCredentials(impersonateu, impersonatep);
        }

        String widthParam = getParameter(WIDTH_PARAM);
        String heightParam = getParameter(HEIGHT_PARAM);
        int width;
        int height;
        // Integer.parseInt also throws NumberFormatException for a null parameter. If either value
        // fails to parse, both width and height fall back to 0.
        try {
            width = Integer.parseInt(widthParam);
            height = Integer.parseInt(heightParam);
        } catch (NumberFormatException numberFormatException) {
            width = 0;
            height = 0;
        }

        // Create the Metaphor editor. Must be done after the model
        // is created.
        this.getContentPane().setLayout(new BorderLayout());

        NdEditorContext editorContext = getEditorContext();
        NdDevSimpleOptionsItem plugInOptions = new NdMetaphorAppletOptions(editorContext.getProperties());
        String appletId = this.getParameter("appletId");
        hmiClientModel.setAppletId(appletId);

        // The instance is checked only after the model has its charset, session id, credentials
        // and applet id, so the check runs with the full client configuration.
        startupError = checkInstanceStatus(metaphorInstancePath);
        if (startupError == null) {
            hostingPanel = getMetaphorHostingPanel(hmiClientModel, editorContext, plugInOptions, width, height);
            panelCreated = true;
            getContentPane().add(hostingPanel, BorderLayout.CENTER);
        } else {
            showStatus(startupError);
            JTextArea textArea = new JTextArea();
            textArea.setEditable(false);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setMargin(new Insets(4, 4, 4, 4));
            textArea.setText(startupError);
            getContentPane().add(textArea);
        }
        panelCreated = false;
        startupError = null;
    }

    /**
     * stops the application
     *
     * {@inheritDoc}
     */
    @Override
    public void stop() {
        // NOTE: A panel may not have been created even after a model was
        //       created, for example in case of problems loading the instance.
        if (hostingPanel != null) {
            // Editing is stopped before the model is told the client stopped, and the panel is
            // disposed only after that. Keep this order.
            hostingPanel.stopEditing();
        }
        notifyClientStopped();
        if (hostingPanel != null) {
            hostingPanel.dispose();
            hostingPanel = null;
        }
    }

    /**
     * frees all resources used by application
     *
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // The panel is not disposed here, because stop() normally runs first and has already
        // disposed it and set it to null.
        if (hostingPanel != null) {
            hostingPanel.stopEditing();
        }
        notifyClientStopped();
        hmiClientModel = null;
    }


    /**
     * Whether to show visual differences in the diagram. This parameter is set
     * with a HTML parameter.
     * @return true if visual differences are to be shown
     */
    public boolean isShowingVisualDifferences() {
        return showingVisualDifferences;
    }

    /**
     * Retrieves the hosting panel.
     *
     * @return the plugin hosting panel.
     */
    public NdMetaphorHostingPanel getMetaphorHostingPanel() {
        return hostingPanel;
    }


    /**
     * Retrieves the initially set metaphor instance.
     *
     * @return the instance
     */
    public String getMetaphorInstancePath() {
        return metaphorInstancePath;
    }


    /**
     * Checks whether the instance being edited or opened could be loaded.
     *
     * @return an error message, or null if the instance is fine
     */
    private String checkInstanceStatus(String instancePath) {
        String result = null;

        try {
            String status = hmiClientModel.clientStarted(instancePath);
            // The code treats the "__HMI_F" status as a failure to load the instance. Any other
            // status counts as success.
            if (status.equals("__HMI_F")) {
                result = NdStrings.getString("FailedToLoadInstance") + " : " + instancePath;
            }//else nothing to do here
        } catch (Exception e) {
            // Any exception thrown while starting the client becomes the startup error text shown
            // in place of the editor.
            result = e.getMessage();
        }

        return result;

    }

    private void notifyClientStopped() {
        if (hmiClientModel != null) {
            hmiClientModel.clientStopped();
        }
    }


    /**
     * Gets properties from the HTML parameters.
     */
    private class ParameterProperties extends NdDevEnvironmentProperties {
        @Override
        public String getProperty(String name) {
            return NdMetaphorAppletPanel.this.getParameter(name);
        }

        @Override
        public void setProperty(String name, String value) {
        }
    }

    /**
     * Editor context whose properties come from the applet parameters.
     * Error message bookkeeping is unsupported.
     */
    public abstract class DefaultMetaphorEditorContext implements NdEditorContext {
        private NdDevEnvironmentProperties properties;
        private Clipboard clipboard;
        private boolean inStandalone;
        private PopupMenuShower popupManager;

        /**
         * Properties are read straight from the applet parameters. Writes through setProperty are
         * ignored.
         */
        public DefaultMetaphorEditorContext() {
            properties = new ParameterProperties();
            // For toolkit type 1, copy and paste stay within a clipboard private to this context.
            // Otherwise the system clipboard is shared with other applications.
            if (NdUtil.getToolkitType() == 1) {
                clipboard = new Clipboard("PrivateClipboard");
            } else {
                clipboard = NdToolkit.getSystemClipboard(Toolkit.getDefaultToolkit());
            }
            inStandalone = false;
            popupManager = new PopupMenuShower();
        }

        /**
         * Get the Metaphor panel's parent frame.
         */
        @Override
        public Component getParentFrame() {
            // The parent chain is walked up to the first Frame. The result is null if no Frame
            // encloses the panel, or if the hosting panel does not exist yet or has been disposed.
            Component frame = NdMetaphorAppletPanel.this.getMetaphorHostingPanel();
            for (; !(frame instanceof Frame) && frame != null; frame = frame.getParent()) {
            }
            return frame;
        }

        @Override
        public NdDevEnvironmentProperties getProperties() {
            return properties;
        }

        @Override
        public PopupMenuShower getPopupManager() {
            return popupManager;
        }

        /**
         * Undefined.
         */
        @Override
        public Object getEditedObject() {
            return null;
        }


        /**
         * Not supported.
         */
        @Override
        public Vector getErrorMessages() {
            // A new empty Vector is returned on each call, so callers never see accumulated
            // messages.
            return new Vector();
        }


        /**
         * Not supported.
         */
        @Override
        public Object createErrorMessage(String message) {
            // The message object is returned unchanged, and addErrorMessage later shows it through
            // toString().
            return message;
        }

        /**
         * Displays the message in an error dialog.
         */
        private ErrorMessageDialog errorDialogTask; // non-null if a message has been added but the dialog hasn't been shown
        @Override
        public void addErrorMessage(Object message) {
            // Messages that arrive while a dialog task is pending are batched into that one
            // dialog. Only the first message schedules a new task on the event thread. The lock is
            // the outer panel, shared with ErrorMessageDialog.run().
            synchronized (NdMetaphorAppletPanel.this) {
                if (errorDialogTask==null) {
                    errorDialogTask = new ErrorMessageDialog();
                    SwingUtilities.invokeLater(errorDialogTask);
                }
                errorDialogTask.appendMessage(message.toString());
            }
        }

        class ErrorMessageDialog implements Runnable {
            StringBuffer messages = new StringBuffer();

            /**
             * Messages are separated by newlines, with none before the first one.
             */
            public void appendMessage(String error) {
                if (messages.length()>0)
                    messages.append("\n");
                messages.append(error);
            }

            @Override
            public void run() {
                synchronized (NdMetaphorAppletPanel.this) {
                    //Null this out just before showing, so that messages that occur while the dialog is up
                    //are queued for the next dialog.
                    errorDialogTask = null;
                }
                // The dialog is shown outside the lock, so a modal dialog does not block threads
                // that add further messages.
                getDialogFactory().showErrorDialog(NdMetaphorAppletPanel.this, messages.toString());
            }
        }

        /**
         * Not supported.
         */
        @Override
        public void removeErrorMessages(Object sources) {

        }


        /**
         * Not supported.
         */
        @Override
        public void removeAllErrorMessages() {

        }


        /**
         * Not supported.
         */
        @Override
        public void notifyErrorMessagesAvailable() {

        }

        /**
         * Sets the clipboard content
         *
         * @param transferable the content
         */
        @Override
        public void setClipboardContent(Transferable transferable) {
            clipboard.setContents(transferable, null);
        }


        /**
         * Retrieves the clipboard content
         *
         * @return the content.
         */
        @Override
        public Transferable getClipboardContent() {
            return clipboard.getContents(null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isInStandaloneRMA() {
            // This flag belongs to the context and is independent of the panel's
            // isInStandaloneRMA(), which always returns false.
            return inStandalone;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setInStandaloneRMA(boolean inStandalone) {
            this.inStandalone = inStandalone;
        }


        @Override
        public boolean isComponentServerMode() {
            return false;
        }

        @Override
        public boolean isLightweightApplet() {
           // This is always the inverse of the stand-alone flag, so setInStandaloneRMA(true) makes
           // the context report that it is not a lightweight applet.
           return !inStandalone;
        }

    }
}
