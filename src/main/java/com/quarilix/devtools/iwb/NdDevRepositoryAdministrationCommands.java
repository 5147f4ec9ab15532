/*
 * Builds the repository-administration menu commands for the builder and carries out the
 * connection import and export they trigger. Each command is created lazily by its getter,
 * registered once and kept in a field, so later calls return the same instance. Export runs a
 * wizard, clears credentials the connection does not persist, and writes the instance's item
 * content to a UTF-8 file. Import picks a file, reads it into the current project's repository,
 * adds it under the "Connections" resource under a unique name, and saves it; extension-supplied
 * admin commands are collected once from the initialized extensions.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.commands.NdExtensionsRepositoryAdminCommand;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdPromInvalidItemContentException;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.util.InstanceFileReader;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class NdDevRepositoryAdministrationCommands extends NdDevCommands {

    /**
     * File extension, without the dot, that the import file chooser filters on.
     */
    public static final String CONNECTION_FILE_EXTENSION = "acn";

    /**
     * Starting directory of the import file chooser, resolved once when the class is loaded.
     */
    private static final String advisorBuilderInstallDirectory = NdProductInfo.getInstallDirectory("NdAdvisorBuilder");

// Repository Administration
    private RepositoryAdministrationCommand repositoryAdministrationCommand;

// Export Connection
    private ExportConnectionCommand exportConnectionCommand;

// Import Connection
    private ImportConnectionCommand importConnectionCommand;

// Local Admin Repository
    private LocalAdminRepositoryCommand localAdminRepositoryCommand;

// Export RSD Reference
    private ExportRsdReferenceCommand exportRsdReferenceCommand;

// Extension Commands
    private ExtensionRepositoryAdminCommand[] extensionRepositoryAdminCommands;

    public NdDevRepositoryAdministrationCommands( NdAdvisorBuilderContext builderContext ) {
        super( builderContext );
    }

    /**
     * The first call creates and registers the command; later calls return the stored instance, so
     * it is registered only once.
     */
    public AbstractCommandAction getRepositoryAdministrationCommand() {
        if ( repositoryAdministrationCommand == null ) {
            repositoryAdministrationCommand = new RepositoryAdministrationCommand();
            registerCommand( repositoryAdministrationCommand );
        }
        return repositoryAdministrationCommand;
    }

    /**
     * Stands for the submenu itself: executing it does nothing, and its enabled state mirrors the
     * local admin command.
     */
    public class RepositoryAdministrationCommand extends AbstractCommandAction {

        RepositoryAdministrationCommand() {
            super( "RepositoryAdministration" );
            setLabel( NdStrings.getString( "RepositoryAdministrationSubMenu" ) );
        }

        public void updateState() {
            // This getter creates and registers the local admin command if it does not exist yet.
            // That command's updateState does nothing, so this copies whatever enabled value it
            // already holds.
            setEnabled( getLocalAdminRepositoryCommand().isEnabled() );
        }

        public void executeCommand() {
            // do nothing
        }

    }

    public AbstractCommandAction getExportConnectionCommand() {
        if ( exportConnectionCommand == null ) {
            exportConnectionCommand = new ExportConnectionCommand();
            registerCommand( exportConnectionCommand );
        }
        return exportConnectionCommand;
    }

    public class ExportConnectionCommand
            extends AbstractCommandAction {

        ExportConnectionCommand() {
            super( "ExportConnection" );
            setLabel( NdStrings.getString( "ExportConnection" ) );
        }

        public void updateState() {
            setEnabled( true );
        }

        /**
         * A file is written only when showModal returns true; cancelling the wizard leaves the
         * disk untouched.
         */
        public void executeCommand() {
            NdDevExportConnectionWizard wizard = new NdDevExportConnectionWizard( getBuilderContext() );
            if ( wizard.showModal( getBuilderFrame(), NdStrings.getString( "ExportConnectionWizardTitle" ) ) ) {
                NdDevInnovatorInstanceFileResource connectionImport = wizard.getConnectionResource();
                NdInstantiation instantiation = connectionImport.getInstantiation();
                String fileName = wizard.getExportFileName();
                writeConnectionFile( instantiation, fileName );
            }
        }

    }

    /**
     * Writes the content of the connection instance to the given file.
     *
     * @param instantiation the connection instance, which must be an NdPromInstance
     * @param fileName the file to write
     */
    public void writeConnectionFile( NdInstantiation instantiation, String fileName ) {
        // Every failure, including the type check below and I/O errors, is caught at the end and
        // shown through showException instead of reaching the caller.
        try {
            if ( !( instantiation instanceof NdPromInstance ) ) {
                throw NdBaseObject.internalError( "The imported instance is not an NdPromInstance when attempting to save." );
            }

            // Credentials are cleared on the passed instance itself before its content is
            // serialized, so the file holds them only when the connection is marked to persist
            // them.
            if ( !NdDevRepositoryManager.persistsCredentials( instantiation ) ) {
                NdDevRepositoryManager.clearCredentials( instantiation );
            }
            if ( !NdDevRepositoryManager.persistsWorkspaceCredentials( instantiation ) ) {
                NdDevRepositoryManager.clearWorkspaceCredentials( instantiation );
            }

            BufferedWriter writer = null;

            try {
                // The encoding is named explicitly as UTF-8; FileOutputStream creates the file or
                // truncates an existing one.
                writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( fileName ), "UTF8" ) );
                writer.write( ( (NdPromInstance)instantiation ).getItem().getContent() );
            } finally {
                // Runs even if the write throws; writer is still null if opening the stream
                // failed.
                NdIOUtil.closeSafely( writer );
            }

            // Reached only when the write succeeded.
            getBuilderContext().getLogManager().showDefaultCursor2();
        } catch ( Exception exception ) {
            showException( exception );
        }
    }

    /** The connection commands, as a host IDE's connection menu lists them. */
    public CommandItem[] getConnectionCommands() {
        // Listed in the order import, export, RSD reference; the call creates and registers any of
        // the three commands not yet made.
        return new CommandItem[] { getImportConnectionCommand(), getExportConnectionCommand(),
                getExportRsdReferenceCommand() };
    }

    public AbstractCommandAction getImportConnectionCommand() {
        if ( importConnectionCommand == null ) {
            importConnectionCommand = new ImportConnectionCommand();
            registerCommand( importConnectionCommand );
        }
        return importConnectionCommand;
    }

    public class ImportConnectionCommand
            extends AbstractCommandAction {

        ImportConnectionCommand() {
            super( "ImportConnection" );
            setLabel( NdStrings.getString( "ImportConnection" ) );
        }

        public void updateState() {
            setEnabled( true );
        }

        /**
         * A null result means the dialog was cancelled, so no message is shown.
         */
        public void executeCommand() {
            NdDevInnovatorInstanceFileResource connectionResource = promptAndImportConnection( getBuilderFrame() );
            if ( connectionResource != null ) {
                String message = NdStrings.getFormattedString( "SuccessfullyImportedConnection", connectionResource.getName() );
                getDialogFactory().showInformationDialog( getBuilderFrame(), message );
            }
        }

    }

    public AbstractCommandAction getLocalAdminRepositoryCommand() {
        if ( localAdminRepositoryCommand == null ) {
            localAdminRepositoryCommand = new LocalAdminRepositoryCommand();
            registerCommand( localAdminRepositoryCommand );
        }
        return localAdminRepositoryCommand;
    }

    /**
     * Lets the user pick a connection file and imports it under a unique name.
     * Returns null when the dialog is cancelled.
     */
    public NdDevInnovatorInstanceFileResource promptAndImportConnection( Frame frame ) {
        WorkspaceFileChooser fileChooser = new WorkspaceFileChooser( advisorBuilderInstallDirectory,
                NdStrings.getString( "ImportConnectionSaveAsDialogTitle" ) );
        ExtensionFileFilter fileFilter = new ExtensionFileFilter();
        fileFilter.addExtension( CONNECTION_FILE_EXTENSION );
        // Removing the accept-all filter leaves the connection-file filter as the only choice.
        fileChooser.removeChoosableFileFilter( fileChooser.getAcceptAllFileFilter() );
        fileChooser.setFileFilter( fileFilter );
        if ( fileChooser.showOpenDialog( frame ) == JFileChooser.APPROVE_OPTION ) {
            try {
                String filePath = fileChooser.getSelectedFile().getAbsolutePath();
                String connectionName = fileChooser.getSelectedFile().getName();
                // indexOf finds the first dot, so "prod.backup.acn" becomes "prod"; a name with no
                // dot, or one starting with a dot (index 0), is kept whole.
                int extensionIndex = connectionName.indexOf( '.' );
                if ( extensionIndex > 0 ) {
                    connectionName = connectionName.substring( 0, extensionIndex );
                }
                NdAdvisorBuilderContext parentContext = getBuilderContext().getParentContext();
                NdDevResource connections = parentContext.getProjectManager().getCurrentProject().getResourceById( "Connections" );
                // The name is made unique against the existing Connections resource so the import
                // does not collide with a connection already in the project.
                return importConnection( filePath,
                        parentContext.getNameGenerator().generateUniqueName( new NdTextContent( connectionName ), connections ).toString() );
            } catch ( Exception exception ) {
                // Runtime exceptions pass through unchanged; checked ones are wrapped so the
                // method needs no throws clause.
                if ( exception instanceof RuntimeException ) {
                    throw (RuntimeException)exception;
                }
                throw new NdWrappedRuntimeException( exception );
            }
        }
        return null;
    }

    /**
     * Reads a connection file and adds it to the project's connections under the given name.
     */
    public NdDevInnovatorInstanceFileResource importConnection( String fileName, String connectionName ) {
        try {
            File file = new File( fileName );
            NdAdvisorBuilderContext parentContext = getBuilderContext().getParentContext();
            NdDevProjectResource project = parentContext.getProjectManager().getCurrentProject();
            InstanceFileReader reader = new InstanceFileReader( file );
            try {
                // Invalid item content is shown but not fatal here; the reader may still hold an
                // instance, which the next check decides.
                reader.read( project.getRepository() );
            } catch ( NdPromInvalidItemContentException invalidContentException ) {
                showException( invalidContentException );
            }
            if ( reader.getInstance() == null ) {
                throw NdBaseObject.internalError( NdStrings.getString( "InvalidConnectionImport" ) );
            }
            NdDevInnovatorInstanceFileResource connectionResource = new NdDevInnovatorInstanceFileResource( parentContext.getInstanceContext(),
                    reader.getInstance() );
            NdDevResource connections = project.getResourceById( "Connections" );
            connectionResource.setName( connectionName );
            // The order matters: add to the project, notify listeners, save, then put the text
            // read from the file back on the item.
            connections.addResource( connectionResource );
            parentContext.getResourceNotifier().resourceAdded( this, connectionResource, false );
            connectionResource.getResourceManager().saveResource( connectionResource );
            reader.getInstance().getItem().setContent( reader.getContent() );

            // Renaming re-reads the item content; an invalid content is reported after the import completes
            NdPromInvalidItemContentException invalidContent = null;
            // When the chosen name differs from the name stored in the file, the item content is
            // fetched again and rewrapped so the rename takes effect. Invalid content still
            // supplies its item content through the exception, so the rename goes ahead.
            if ( !connectionName.toString().equals( reader.getConnectionName() ) ) {
                NdPromItemContent itemContent;
                try {
                    itemContent = reader.getInstance().getItem().getItemContent();
                } catch ( NdPromInvalidItemContentException invalidContentException ) {
                    invalidContent = invalidContentException;
                    itemContent = invalidContentException.getItemContent();
                }
                connectionResource.setWrappedObject( itemContent );
                connectionResource.setName( connectionName );
            }
            // The second save persists the rename.
            connectionResource.getResourceManager().saveResource( connectionResource );
            // After the connections' resources are cleared, the result is looked up again by name,
            // so the caller gets whatever that lookup returns rather than connectionResource
            // itself.
            connections.clearResources();
            NdDevInnovatorInstanceFileResource importedResource = (NdDevInnovatorInstanceFileResource)connections.lookupResourceByName( connectionName,
                    NdDevInnovatorInstanceFileResource.class );
            // The deferred error is thrown only after the connection has been added and saved, so
            // it stays in the project. Being caught below and wrapped if needed, it reaches the
            // caller in place of the returned resource.
            if ( invalidContent != null ) {
                throw invalidContent;
            }
            return importedResource;
        } catch ( Exception exception ) {
            if ( exception instanceof RuntimeException ) {
                throw (RuntimeException)exception;
            }
            throw new NdWrappedRuntimeException( exception );
        }
    }

    public class LocalAdminRepositoryCommand
            extends AbstractCommandAction {

        /**
         * Tells the first run, which pauses the build and refreshes the outline, from later runs,
         * which focus and show the main frame.
         */
        private boolean adminInitialized = false;

        LocalAdminRepositoryCommand() {
            super( "LocalAdminRepository" );
            setLabel( NdStrings.getString( "LocalAdminRepository" ) );
        }

        public void updateState() {
            // do nothing
        }

        public void executeCommand() {
            try {
                NdAdvisorBuilderContext parentContext = getBuilderContext().getParentContext();
                NdDevProperties properties = parentContext.getProperties();

                // Saved bounds are preferred; the builder frame's bounds are the fallback when
                // none are stored.
                Rectangle bounds = properties.getWindowBounds( "workspace.mainwin" );

                if ( bounds == null ) {
                    bounds = getBuilderFrame().getBounds();
                }

                Point rdpLocation = getBuilderFrame().getLocation();
                NdAdvisorBuilderFrameBase mainFrame = parentContext.getMainFrame();

                // Place the hidden main frame offset from the builder frame and keep it on screen
                if ( bounds != null && !mainFrame.isVisible() ) {
                    bounds.x = rdpLocation.x;
                    bounds.y = rdpLocation.y;

                    bounds.translate( 20, 20 );

                    Toolkit toolkit = mainFrame.getToolkit();
                    NdUtil.fitRectangleInScreen( toolkit, bounds, false );

                    mainFrame.setBounds( bounds );

                    // Stored under the same key read above, so the next run starts from these
                    // bounds.
                    properties.setWindowBounds( mainFrame, "workspace.mainwin" );
                }

                if ( !adminInitialized ) {
                    parentContext.pauseBuild();
                    parentContext.getOutlineManager().refresh();
                    adminInitialized = true;
                } else {
                    mainFrame.focusFrame();
                    mainFrame.show();
                }

                NdDevInnovatorExplorerPanelBase explorerPanel = mainFrame.getFrameModel().getExplorerPanel();

                // The expand, collapse and context-menu steps run on every execution, first or
                // later.
                explorerPanel.expandAll();
                explorerPanel.collapseAll();
                explorerPanel.showContextMenu();

                parentContext.getAdvisorManager().activate( parentContext );
            } catch ( NdRomException romException ) {
                getBuilderContext().getQueryManager().showException( romException );
            }
        }

    }

    public AbstractCommandAction getExportRsdReferenceCommand() {
        if ( exportRsdReferenceCommand == null ) {
            exportRsdReferenceCommand = new ExportRsdReferenceCommand();
            registerCommand( exportRsdReferenceCommand );
        }
        return exportRsdReferenceCommand;
    }

    public class ExportRsdReferenceCommand
            extends AbstractCommandAction {

        ExportRsdReferenceCommand() {
            super( "ExportRsdReference" );
            setLabel( NdStrings.getString( "ExportRsdReference" ) + "..." );
        }

        public void updateState() {
            // Enabled only while hasProjectResource reports true.
            setEnabled( hasProjectResource() );
        }

        public void executeCommand() {
            NdDevExportRsdReferencePanel detailPane = new NdDevExportRsdReferencePanel( getBuilderContext() );
            NdDialogFactory.EditorOKButton okButton = new NdDialogFactory.EditorOKButton();
            // OK starts enabled only when the panel already has a selected resource; the same
            // button is passed to showEditorDialog as the initial option.
            okButton.setEnabled( detailPane.getSelectedResource() != null );
            Object[] options = { okButton, NdDialogFactory.ND_CANCEL_OPTION };
            int selectedOption = getDialogFactory().showEditorDialog(
            		getBuilderFrame(),
					detailPane, 
					NdStrings.getString( "ExportRsdReference" ), 
					null, 
					JOptionPane.OK_CANCEL_OPTION,
					options, 
					okButton );
            // Exports only on OK; cancelling or closing the dialog does nothing.
            if ( selectedOption == JOptionPane.OK_OPTION ) {
                detailPane.exportReference();
            }
        }

    }

    /**
     * Built once and then stored: extensions initialized after the first call are not picked up.
     * With no matching extensions the result is an empty array, not null, so the list is not
     * rebuilt.
     */
    public PluginCommandItem[] getExtensionRepositoryAdminCommands() {
        if ( extensionRepositoryAdminCommands == null ) {
            NdExtension[] extensions = getBuilderContext().getExtensions().getInitializedExtensions();
            Vector commands = new Vector();
            for ( int i = 0; i < extensions.length; i++ ) {
                // Extensions that do not provide a repository admin command are skipped.
                if ( extensions[i] instanceof NdExtensionsRepositoryAdminCommand ) {
                    ExtensionRepositoryAdminCommand command = new ExtensionRepositoryAdminCommand(
                            (NdExtensionsRepositoryAdminCommand)extensions[i] );
                    commands.addElement( command );
                    registerCommand( command );
                }
            }
            extensionRepositoryAdminCommands = new ExtensionRepositoryAdminCommand[commands.size()];
            commands.copyInto( extensionRepositoryAdminCommands );
        }
        return extensionRepositoryAdminCommands;
    }

    /**
     * Wraps a single extension command; every instance uses the id "ExtensionRepositoryAdmin" and
     * they differ only by label.
     */
    public class ExtensionRepositoryAdminCommand
            extends AbstractCommandAction {

        private NdExtensionsRepositoryAdminCommand adminCommand;

        ExtensionRepositoryAdminCommand( NdExtensionsRepositoryAdminCommand extensionsCommand ) {
            super( "ExtensionRepositoryAdmin" );
            adminCommand = extensionsCommand;
            setLabel( NdStrings.getFormattedString( "RepositoryAdminCommandExtension", adminCommand.getName() ) );
        }

        public void updateState() {
            setEnabled( true );
        }

        public void executeCommand() {
            // A fresh command is requested from the extension on each execution, with the builder
            // context passed in.
            adminCommand.getCommand( getBuilderContext() ).execute();
        }

    }
}
