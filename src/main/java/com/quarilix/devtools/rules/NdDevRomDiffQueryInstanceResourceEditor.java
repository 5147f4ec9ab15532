/*
 * Edits a diff query instance and shows its results as an HTML comparison report, along with
 * helpers for saving that report and for choosing comparison targets. Query session events pass
 * result sets to setResultSet, which regenerates the report HTML in the inner HTMLEditorPane and
 * queues one RefreshTask on the Swing event queue to rebuild and render the results panel. Clicks
 * in the rendered report save it, open a visual diff, or open a compared resource in its target
 * repository. Connections for those actions are opened lazily and kept in per-target slots until
 * releaseConnections runs. The nested static classes drive the save dialog and the repository,
 * project, folder and entity pickers of the template instance editor.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevExternalRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevExternalRepositoryRootResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryConnectionDialog;
import com.quarilix.devtools.iwb.NdDevRepositoryConnectionPropertiesDialog;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.iwb.NdDialogCredentialsProvider;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.FileChooserField;
import com.quarilix.devtools.ui.SizedScrollPane;
import com.quarilix.devtools.ui.ice.NdDOMTooltip;
import com.quarilix.devtools.ui.ice.NdIceWebBrowserPane;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.ide.integration.NdIdeOpenProjectAction;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryConnectionLoader;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceConnectionManager;
import com.quarilix.repository.base.NdWorkspaceVersionManager;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.rma.NdRMAException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.engine.provider.NdRepositoryConnectionInstanceProvider;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionException;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.config.NdRomConfigException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.query.NdRomQueryResultSet;
import com.quarilix.template.repository.query.NdRomQuerySession;
import com.quarilix.template.repository.query.NdRomQuerySessionEvent;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryConfig;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryTargetConfig;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdDevRepositoryLocator;

import ice.pilots.html4.DAnchorElement;
import ice.pilots.html4.DImageElement;
import ice.pilots.html4.DNode;
import ice.pilots.html4.DTextNode;
import ice.storm.ContentLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * The edited resource is one of two kinds: a non-persistent query instance chosen through a combo
 * box, which is disposed with the editor or when it is replaced, or a stored diff query instance
 * whose name is edited in a text field. refreshTask is set while a refresh is queued and is
 * cleared when that refresh finishes. scheduleRefresh and setResultSet both check it under the
 * instance lock, so at most one task waits on the event queue at a time.
 */
public class NdDevRomDiffQueryInstanceResourceEditor extends AbstractQueryEditor implements ComboBoxListener {
    /**
     * Initial gap between throttled result refreshes; see onQueryInstanceEvent.
     */
    private static final int REFRESH_DELAY_MILLIS = 1000;
    /**
     * Name of the browser viewport that loadReportHtml loads the report into and that refresh
     * redraws; getMainViewportName hands the same name to the base pane.
     */
    private static final String VIEWPORT_NAME = "DiffQueryEditorViewport";
    /**
     * Marker text in the report HTML that saveReport replaces with the name of the folder the
     * report images were copied into.
     */
    private static final String IMAGE_FOLDER_PLACEHOLDER = "__IMAGE_FILE_FOLDER__";

    /**
     * Created only for stored query instances and null otherwise, which is why dispose and
     * setEditedResource check it first.
     */
    private NdDevEditorTextField nameEditor;
    /**
     * Created only for non-persistent query instances; it lists the diff queries and feeds
     * selections into onNdComboBoxEvent.
     */
    private QueryComboBox querySelector;

    private static final int MODE_PRIMARY = 0;
    private static final int MODE_SECONDARY = 1;

    /**
     * Changed only through setPrimaryMode and setSecondaryMode, which queue a partial refresh;
     * setResultSet forces it back to MODE_PRIMARY for every new result set.
     */
    private int displayMode = MODE_PRIMARY;

    /**
     * Built lazily by getResultsPanel2 and set back to null by a full RefreshTask, so the next
     * updateResultsView wraps a fresh panel around the report pane.
     */
    protected JComponent resultsPanel2;
    protected CommandToolBar resultsToolbar;

    /**
     * Both commands are filled in by createResultsToolbar and have their enabled state refreshed
     * by updateCommandStates after each full refresh.
     */
    private AbstractCommandAction toolbarCommandOne;
    private AbstractChoiceCommand toolbarCommandTwo;

    protected HTMLEditorPane reportPane;
    /**
     * The result set behind the report; while it is null, updateResultsView removes the results
     * panel and adds nothing back.
     */
    NdDevRomQueryResultSetResource resultSetResource2;

    private RefreshTask refreshTask;

    /**
     * Throttling state for partial results: the time of the last accepted type-1 event, and the
     * minimum gap before the next one is acted on.
     */
    private long lastRefreshTime;
    private long refreshInterval;


    public NdDevRomDiffQueryInstanceResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * Builds the header row above the query terms. A non-persistent instance gets a label and
     * query combo box, a stored instance gets a label and a bordered name field, and either way
     * the toolbar panel goes on the east side. The boolean passed to createToolbarPanel tells
     * which branch was taken. The cast to NdDevRomQueryInstanceResource runs before either branch,
     * so any other resource type fails here.
     */
    @Override
    protected Container createEditorContainer(final NdDevResource instanceResource) {
        final NdDevRomQueryInstanceResource queryResource =
                (NdDevRomQueryInstanceResource) instanceResource;

        if (instanceResource instanceof RomQueryAdvisor.NonPersistentQueryInstance) {
            querySelector = new QueryComboBox();
            querySelector.addComboListener(this);
            JPanel selectorPanel = new JPanel(new BorderLayout(10, 0));
            JLabel selectorLabel = new JLabel(NdStrings.get("DiffQueryLabel") + NdLocalizedConstants.getColon());
            selectorLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            selectorPanel.add(selectorLabel, BorderLayout.WEST);
            selectorPanel.add(querySelector, BorderLayout.CENTER);
            selectorPanel.setName("QuerySelectorPanel");
            JPanel editorPanel = new JPanel(new BorderLayout(5, 0));
            editorPanel.add(selectorPanel, BorderLayout.CENTER);
            editorPanel.add(createToolbarPanel(true, queryResource), BorderLayout.EAST);
            return editorPanel;
        } else {
            JPanel instNameEditor = new JPanel(new BorderLayout(10, 0));
            JLabel label = new JLabel(NdStrings.get("DiffQueryInstanceLabel") + NdLocalizedConstants.getColon());
            label.setFont(NdDevFont.getFonts().getDefaultFont());
            nameEditor = new BorderedTextResourceField(getContext(), NdDevResource.FIELD_NAME);
            instNameEditor.add(label, BorderLayout.WEST);
            instNameEditor.add(nameEditor, BorderLayout.CENTER);
            JPanel editorPanel = new JPanel(new BorderLayout(5, 0));
            editorPanel.add(instNameEditor, BorderLayout.CENTER);
            editorPanel.add(createToolbarPanel(false, queryResource), BorderLayout.EAST);
            return editorPanel;
        }
    }

    /**
     * True once setResultSet has stored a result set, until a combo selection or dispose clears
     * it.
     */
    public boolean hasResultSet() {
        return resultSetResource2 != null;
    }

    /**
     * Asks for a target file, writes the report HTML there with its images copied beside it, and
     * can open the saved file in the browser. If the dialog is cancelled, nothing is written and
     * no folder is created.
     */
    public void saveReport() {
        SaveReportDialog dialog = new SaveReportDialog(getContext());
        if (!dialog.showSaveDialog(this)) return;
        String filePath = dialog.getFilePath();
        try {
            String template = reportPane.getReportHtml();
            // getReportHtml returns null until comparison targets have been set up, so an empty
            // page is saved in that case rather than failing.
            if (template == null) template = "";
            String imagesFolderName = copyReportImages(filePath, template);
            // The placeholder is replaced only when images were copied into a folder. Only its
            // first occurrence is replaced, and only when it is found past position 0.
            if (imagesFolderName != null && imagesFolderName.trim().length() > 0) {
                int newIndex = template.indexOf(IMAGE_FOLDER_PLACEHOLDER);
                if (newIndex > 0) {
                    String before = template.substring(0, newIndex);
                    String after = template.substring(newIndex+IMAGE_FOLDER_PLACEHOLDER.length());
                    template = before + imagesFolderName + after;
                }
            }
            // A write failure shows an error with the path and returns before the optional browser
            // display, so a file that was not saved is never opened.
            NdIOUtil.saveTextFile(filePath, template);
        } catch (IOException e) {
            getContext().getDialogs().showErrorDialog(this, NdStrings.format("ErrorSavingDiffReportFile", filePath, e.getMessage()));
            return;
        }
        // The saved file is opened through the browser launcher only when the dialog's display box
        // was ticked and the path could be turned into a file URL.
        if (dialog.isDisplayChecked()) {
            String fileURL = toFileUrl(filePath);
            if (fileURL != null) getContext().getBrowserLauncher().showPage(fileURL);
        }
    }

    /**
     * Creates a sibling folder named after the report file and copies every .gif named in the
     * template into it from class resources. It returns that folder's bare name, not its path, for
     * use in saveReport's placeholder swap. If the folder cannot be created, it shows a message
     * and returns null. A failed image copy does not stop the loop: the remaining images are still
     * tried, and one warning is shown at the end.
     */
    private String copyReportImages(String targetFile, String template) {
        String targetFileBaseName = null;
        File f = new File(targetFile);
        String fileBase = f.getName();
        // For a target of /out/report.html, the base name becomes "report". A name without a dot,
        // such as "report", is used whole.
        if (fileBase != null && fileBase.trim().length() > 0) {
            int dotIndex = fileBase.lastIndexOf('.');
            targetFileBaseName = dotIndex >= 0 ? fileBase.substring(0, dotIndex) : fileBase;
        }
        // Falls back to "images" when the file name is blank or is only an extension, such as
        // ".html", which leaves an empty base name.
        if (targetFileBaseName == null || targetFileBaseName.trim().length() == 0) targetFileBaseName = "images";
        String targetFolder = f.getParent();
        // Picks a folder name that is not already an existing directory in the report's folder,
        // such as report1 when report is taken.
        String imageFolder = uniqueFolderPath(targetFileBaseName, targetFolder);
        File newFolder = new File(imageFolder);
        // mkdirs returns false if the path already exists as a plain file, since uniqueFolderPath
        // skips only directories, so that case also ends up here.
        if (!newFolder.mkdirs()) {
            NdDialogFactory.showMessageDialog(this,
                    NdStrings.format("CouldNotCreateReportImagesFolder", imageFolder),
                    NdStrings.get("ImagesFolderCreationFailed"),
                    0);
            return null;
        }

        Vector imageNamesList = extractImageNames(template);
        Enumeration imageNames = imageNamesList.elements();
        if (imageNames != null) {
            InputStream nameStream = null;
            FileOutputStream outputStream = null;
            boolean failedCopy = false;
            // The two streams are reused across iterations and each one is closed in the finally
            // block, so a failed read or write does not leave the previous image's files open.
            while (imageNames.hasMoreElements()) {
                String nextName = (String) imageNames.nextElement();
                String importedImage = imageFolder + File.separator + nextName;
                try {
                    // Each image is loaded as a resource by its bare file name, with the directory
                    // part already stripped by extractImageNames.
                    nameStream = NdIOUtil.getResourceAsStream(getClass(), nextName, "NdAdvisorBuilder");
                    byte[] byteArray = NdIOUtil.readAllBytes(nameStream);
                    outputStream = new FileOutputStream(new File(importedImage));
                    outputStream.write(byteArray);
                } catch (Exception ex) {
                    failedCopy = true;

                } finally {
                    if (nameStream != null) try {nameStream.close();} catch (IOException e) {}
                    if (outputStream != null) try {outputStream.close();} catch (IOException e) {}
                }
            }
            // Shows one warning for the whole batch after all images have been tried, instead of
            // one per failure.
            if (failedCopy) {
                NdDialogFactory.showMessageDialog(this,
                        NdStrings.get("CopyFailedForSomeImages"),
                        NdStrings.get("CopyingImagesFailed"),
                        2);
            }
        }
        return newFolder.getName();
    }

    /**
     * Collects the distinct file names of .gif references in the HTML. For each ".gif" it takes
     * the character right after it as the closing delimiter, and the last matching character
     * before it as the opening delimiter. Example: for <img src="p/a.gif"> (length 19), ".gif"
     * sits at 13 and endIndex is 17, where endChar is '"'. The previous '"' is at 9, so fullName
     * is "p/a.gif" and the name added is "a.gif". Scanning then resumes at index 18.
     */
    private Vector extractImageNames(String template) {
        int maxIndex = template.length();
        int nextStart = 0;
        int nextGif;
        Vector result = new Vector();
        while (nextStart >= 0 && nextStart < maxIndex) {
            String subString = template.substring(nextStart);
            nextGif = subString.indexOf(".gif");
            if (nextGif < 0) break;
            nextGif = nextGif + nextStart;
            int endIndex = nextGif + 4;
            // Stops scanning when the ".gif" ends within the last two characters of the template,
            // because the closing delimiter and at least one more character must follow it.
            if (endIndex+1 >= maxIndex) break;
            char endChar = template.charAt(endIndex);
            // The opening delimiter is searched only between nextStart and the ".gif", so a quote
            // from an earlier match is never reused. If no delimiter is found, scanning ends.
            int beginIndex = template.substring(nextStart, nextGif).lastIndexOf(endChar);
            if (beginIndex < 0) break;
            String fullName = template.substring(beginIndex + nextStart + 1, endIndex);
            int nameIndex = fullName.lastIndexOf('/');
            // Strips any directory part. A name that ends in '/' keeps the whole string, because
            // nothing follows the slash.
            String imageName = nameIndex >= 0 && (nameIndex+1 < fullName.length()) ? fullName.substring(nameIndex+1) : fullName;
            // Duplicates are dropped, so an image used many times in the report is copied only
            // once.
            if (!result.contains(imageName)) result.addElement(imageName);
            nextStart = endIndex + 1;
        }
        return result;
    }

    /**
     * Tries folderName, then folderName1, folderName2 and so on under targetFolder, and returns
     * the absolute path of the first one that is not an existing directory. For example, with
     * report and report1 present it returns .../report2. The loop has no upper bound.
     */
    private String uniqueFolderPath(String folderName, String targetFolder) {
        int attempt = 0;
        while (true) {
            String uniqueName = attempt > 0 ? folderName + attempt : folderName;
            File uniqueFolder = new File(targetFolder, uniqueName);
            if (!uniqueFolder.isDirectory()) return uniqueFolder.getAbsolutePath();
            attempt++;
        }
    }

    private String toFileUrl(String pathName) {
        if (pathName == null || pathName.trim().length() <= 0) return null;
        String fileUrl = "file:///" + pathName.replace('\\', '/');
        try {
            fileUrl = NdIOUtil.convertToURL(fileUrl);
        } catch (IOException e) { // ignore
        }
        return fileUrl;
    }

    /**
     * Switching mode queues only a partial refresh, which redraws the report without rebuilding
     * the panel or title; asking for the current mode again does nothing.
     */
    public void setPrimaryMode() {
        if (displayMode == MODE_PRIMARY) return;
        displayMode = MODE_PRIMARY;
        scheduleRefresh();
    }

    public boolean isPrimaryMode() {
        return displayMode == MODE_PRIMARY;
    }

    public void setSecondaryMode() {
        if (displayMode == MODE_SECONDARY) return;
        displayMode = MODE_SECONDARY;
        scheduleRefresh();
    }

    public boolean isSecondaryMode() {
        return displayMode == MODE_SECONDARY;
    }

    /**
     * Builds the results panel the first time it is asked for, and again after a full RefreshTask
     * has set it to null.
     */
    protected JComponent getResultsPanel2() {
        if (resultsPanel2 == null) {
            buildResultsPanel();
        }
        return resultsPanel2;
    }

    /**
     * Makes sure the toolbar commands and report pane exist, then wraps the report pane in a
     * borderless scroll pane that fills the panel.
     */
    private void buildResultsPanel() {
        if (resultsToolbar == null) {
            createResultsToolbar();
        }
        if (reportPane == null) {
            createReportPane();
        }

        resultsPanel2 = new JPanel();
        resultsPanel2.setLayout(new BorderLayout());
        Component scrollPane = createScrollPane(reportPane);
        // createScrollPane is typed as returning a Component, so its border is cleared only when
        // the result is a JComponent.
        if (scrollPane instanceof JComponent) {
            ((JComponent)scrollPane).setBorder(null);
        }
        resultsPanel2.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Builds the toolbar and binds the save-report and toggle-entity-names commands from the query
     * command set. updateCommandStates depends on these two fields being set here.
     */
    private void createResultsToolbar() {
        resultsToolbar = new CommandToolBar("DiffResultsTableToolbar",getContext().getLayoutManager());
        NdDevRomQueryCommands commands = getContext().getCommandManager().getQueryCommands();

        toolbarCommandOne = commands.getSaveDiffReportCommand();
        toolbarCommandTwo = commands.getToggleEntityNamesViewCommand();

        resultsToolbar.addCommand(toolbarCommandOne);
        resultsToolbar.addCommand(toolbarCommandTwo);
    }

    /**
     * Hands the report pane to the base editor, creating it if needed. This is the same pane
     * instance that the results panel later wraps.
     */
    @Override
    protected JComponent createAuxiliaryComponent() {
        if (reportPane == null) {
            createReportPane();
        }
        return reportPane;
    }


    private void createReportPane() {
        reportPane = new HTMLEditorPane(getContext());
        reportPane.setBorder(null);
    }

    @Override
    protected String getResultsTitle() {
        return NdStrings.get("DiffQueryResultsLabel");
    }

    @Override
    protected String getQueryTermsTitle() {
        return NdStrings.get("DiffQueryTermsLabel");
    }

    /**
     * Wraps the base query terms editor in a scroll pane that always shows a horizontal bar and
     * never a vertical one, so wide terms scroll sideways instead of stretching the layout.
     */
    @Override
    protected JComponent getQueryTermsComponent() {
        JComponent editorComponent = super.getQueryTermsComponent();
        SizedScrollPane scrollPane = new SizedScrollPane(editorComponent, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setBorder(null);
        return scrollPane;
    }

    /**
     * Replaces the results section of the stack panel. The old panel is always removed; a new
     * titled, scrollable panel is added back only when a result set exists, and then the report
     * HTML is loaded into the pane.
     */
    protected void updateResultsView() {
        getStackPanel().remove(getResultsPanel());
        if (resultSetResource2 == null) {
            return;
        }

        SizedScrollPane scrollPane = new SizedScrollPane(getResultsPanel2(), 21, 32);
        scrollPane.setBorder(null);
        setResultsPanel(createTitledPanel(getResultsTitle(), scrollPane));
        getStackPanel().add(getResultsPanel());
        // Loads the HTML made by generateHtml, so setResultSet must have generated it before a
        // full refresh reaches this point.
        reportPane.renderPage();
    }


    /**
     * Queues a partial refresh, which redraws the report only. If any refresh is already queued,
     * nothing new is queued and that task keeps its own full-or-partial setting.
     */
    private synchronized void scheduleRefresh() {
        if (refreshTask == null) {
            refreshTask = new RefreshTask();
            refreshTask.setFullRefresh(false);
            SwingUtilities.invokeLater(refreshTask);
        }
    }

    /**
     * Takes a new result set, resets the display mode, and builds the report HTML right away on
     * the calling thread. It then queues a full refresh unless a task is already waiting. If a
     * partial task is pending, it is not upgraded to a full one. reportPane must already exist
     * when this is called.
     */
    public synchronized void setResultSet(NdDevRomQueryResultSetResource resultsModel) {
        this.resultSetResource2 = resultsModel;
        displayMode = MODE_PRIMARY;
        reportPane.generateHtml();
        if (refreshTask == null) {
            refreshTask = new RefreshTask();
            refreshTask.setFullRefresh(true);
            SwingUtilities.invokeLater(refreshTask);
        }
    }

    /**
     * Runs on the Swing event queue. A full refresh rebuilds the results panel, reloads the
     * report, then updates the title and the toolbar command states. A partial refresh only
     * redraws the report viewport. Exceptions go to the query manager's reportException instead of
     * the event thread.
     */
    private class RefreshTask implements Runnable {
        private boolean fullRefresh = true;

        public void setFullRefresh(boolean fullRefresh) {
            this.fullRefresh = fullRefresh;
        }

        @Override
        public void run() {
            // A task whose slot was already cleared, for example by an earlier task's finally
            // block, does nothing.
            if (refreshTask == null) return;
            try {
                if (fullRefresh) {
                    // Dropping the old panel makes getResultsPanel2 build a new one inside
                    // updateResultsView.
                    resultsPanel2 = null;
                    updateResultsView();
                }
                refreshReport();
                if (fullRefresh) {
                    updateTitle();
                    updateCommandStates();
                }
            } catch (Exception e) {
                getContext().getQueryManager().reportException(e);
            } finally {
                // Clearing the slot in finally lets scheduleRefresh and setResultSet queue a new
                // task even after this one failed.
                refreshTask = null;
            }
        }

    }

    /**
     * Builds the results title from the fixed label plus the generator's summary. For example, a
     * summary of "3 differences" gives "<label> - 3 differences". A blank summary leaves the label
     * alone, and the title is set only when the results panel is a TitledPanel.
     */
    private void updateTitle() {
        String fullTitle = getResultsTitle();
        if (reportPane != null) {
            String summary = reportPane.getResultSummary();
            if (summary != null && summary.trim().length() > 0) {
                fullTitle = fullTitle + " - " + summary;
            }
        }
        JPanel resultsPanel = getResultsPanel();
        if (resultsPanel != null && resultsPanel instanceof NdDevResourceEditorAdapter.TitledPanel) {
            ((NdDevResourceEditorAdapter.TitledPanel)resultsPanel).setTitle(fullTitle);
        }
    }

    private void updateCommandStates() {
        toolbarCommandOne.updateState();
        toolbarCommandTwo.updateState();
    }

    /**
     * Handles query session events by their numeric type. Type 0 resets the HTML generator. Type 1
     * delivers partial results, but no more often than the current refresh interval. Type 2
     * delivers the final result set, which is applied later through the Swing event queue. Any
     * other event type is ignored.
     */
    @Override
    protected void onQueryInstanceEvent(NdRomQuerySessionEvent srcEvent) {
        if (srcEvent.getEventType() == 0) {
            reportPane.initialize();
        } else if (srcEvent.getEventType() == 1) {
            long currentTimeMillis = System.currentTimeMillis();
            // The first type-1 event only starts the clock and sets the gap to
            // REFRESH_DELAY_MILLIS. No partial result is shown until a later event arrives at
            // least that long afterwards. lastRefreshTime is not reset in this class, so the start
            // step happens once per editor.
            if (lastRefreshTime == 0) {
                lastRefreshTime = currentTimeMillis;
                refreshInterval = REFRESH_DELAY_MILLIS;
                return;
            }
            // Events that come before lastRefreshTime plus refreshInterval are dropped. Their
            // results are not lost, since a later event reads the session's result set again.
            if (currentTimeMillis < lastRefreshTime+refreshInterval) return;
            final NdRomQuerySession session = (NdRomQuerySession)srcEvent.getSource();
            final NdRomQueryResultSet partialResult = session.getResultSet();
            final NdDevRomDiffQueryResultSetResource newResultSet =
                    new NdDevRomDiffQueryResultSetResource(getContext().getResources(), partialResult);
            setResultSet(newResultSet);
            lastRefreshTime = System.currentTimeMillis();
            // The gap grows by ten times the time spent building and applying the result set. For
            // example, with a 1000 ms gap and a 40 ms rebuild, the next gap is 1400 ms, so slow
            // rebuilds space out later ones.
            refreshInterval += (lastRefreshTime-currentTimeMillis) * 10;
        } else if (srcEvent.getEventType() == 2) {
            final NdRomQuerySession session = (NdRomQuerySession)srcEvent.getSource();
            final NdRomQueryResultSet newResults = session.getResultSet();
            NdDevRomDiffQueryResultSetResource resultSetResource =
                new NdDevRomDiffQueryResultSetResource(getContext().getResources(), newResults);
            final NdDevRomDiffQueryResultSetResource newResultSet = resultSetResource;
            // The final result set is built on the calling thread, but setResultSet, and so the
            // HTML generation, runs later on the Swing event queue.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setResultSet(newResultSet);
                }
            });
        }
    }

    @Override
    public void onNdDevResourceEvent(ResourceEvent rsrcEvent) {
        // do nothing
    }

    /**
     * A non-persistent query instance exists only for this editor, so it is disposed first. The
     * base editor, the header fields, the report pane and its connections, and finally the result
     * set are then torn down. The report pane and result set fields are set to null so they are
     * not reused.
     */
    @Override
    public void dispose() {
        NdDevResource instanceResource = getEditedResource();
        if (instanceResource != null && instanceResource instanceof RomQueryAdvisor.NonPersistentQueryInstance) {
            // a non-persistent query instance is disposed together with the editor
            instanceResource.dispose();
        }
        super.dispose();
        if (nameEditor != null) nameEditor.dispose();
        if (querySelector != null) querySelector.dispose();
        if (reportPane != null) {
            reportPane.dispose();
            reportPane = null;
        }
        if (resultSetResource2 != null) {
            resultSetResource2.dispose();
            resultSetResource2 = null;
        }
    }

    /**
     * The query browser used here to list diff queries and create query instances is the object
     * the context returns from getLicenseManager.
     */
    private QueryBrowserBase getQueryManager2() {
        return getContext().getLicenseManager();
    }

    /**
     * Unwraps the template instance behind either kind of edited resource. It returns null when
     * nothing is edited or when the resource is of another type.
     */
    private NdPromInstance getEditedPromInstance() {
        NdDevResource devResource = getEditedResource();
        if (devResource == null) return null;
        if (devResource instanceof RomQueryAdvisor.NonPersistentQueryInstance) {
            return ((RomQueryAdvisor.NonPersistentQueryInstance)devResource).getInstance();
        } else if (devResource instanceof NdDevRomDiffQueryInstanceResource) {
            return ((NdDevRomDiffQueryInstanceResource)devResource).getInstance();
        }
        return null;
    }

    /**
     * Finds the first structured element of the edited instance whose display name matches
     * targetName, such as "target1", and builds a target config from it within targetContainer. It
     * returns null when there is no edited instance or no matching element. Errors from
     * initializing the config propagate to the caller.
     */
    private NdPromDiffQueryTargetConfig findComparisonTarget(NdPromDiffQueryConfig targetContainer, String targetName)
            throws NdRepositoryException, NdRomConfigException
    {
        NdPromInstance queryInstance = getEditedPromInstance();
        if (queryInstance == null) return null;
        NdInstantiationElement[] instanceElements = queryInstance.getElements();
        for (int i=0; i < instanceElements.length; i++) {
            NdInstantiationElement element = instanceElements[i];
            if (!(element instanceof NdStructuredInstance)) continue;
            // Only structured elements are considered, and the display name must match exactly, so
            // an element named "Target1" is skipped.
            if (!element.getDisplayName().equals(targetName)) continue;
            NdPromDiffQueryTargetConfig phase1Config = new NdPromDiffQueryTargetConfig();
            NdRepositoryConnection connection = phase1Config.initializePromDiffQueryTargetConfig(targetContainer, element);
            // A connection named with the current-repository prefix is replaced by the open
            // project's real repository connection. When no project is open, the original
            // connection is kept.
            if (connection.getName() != null && connection.getName().startsWith(NdRepositoryConnectionInstanceProvider.CURRENT_REPOSITORY_CONNECTION)) {
                // change to a link to the current repository
                NdDevProjectResource projectIR = getContext().getProjectManager().getProjectResource();
                if (projectIR != null) {
                    connection = ((NdPromProject)projectIR.getWrappedObject()).getRomConnectionContext().getRepositoryConnection();
                }
            }
            // The connection is stored as an NdWorkspaceConnection, so whatever initialization or
            // the project context returned must be of that type.
            phase1Config.setConnection((NdWorkspaceConnection)connection);
            return phase1Config;
        }
        return null;
    }

    public void refreshReport() {
        reportPane.refresh();
    }

    /**
     * Only item selections matter. A chosen query reference replaces the edited resource with a
     * new non-persistent instance of that query, and its report pane starts empty.
     */
    @Override
    public void onNdComboBoxEvent(ComboBoxEvent event) {
        if (event.getId() == ComboBoxEvent.ITEM_SELECTED) {
            Object selectedReference = querySelector.getSelectedItem();
            if (selectedReference != null) {
                // The old result set is cleared before the new instance is set, so the new query
                // starts without results from the previous one.
                resultSetResource2 = null;
                QueryBrowserBase.QueryReference queryRef = (QueryBrowserBase.QueryReference)selectedReference;
                NdDevRomQueryInstanceResource queryResource = getQueryManager2().createQueryInstance(2, queryRef);
                // A new report pane is created for the new query. The previous pane's HTML,
                // targets and connection slots are not carried over.
                createReportPane();
                // setEditedResource disposes the previous non-persistent instance, so that order
                // must stay after the new instance is created.
                setEditedResource(queryResource);
                getContext().getTreeModel().selectResource(queryResource);
            }
        }
    }

    /**
     * Mirrors a query picked elsewhere into the combo box. querySelector exists only when a
     * non-persistent instance is being edited.
     */
    @Override
    public void onQueryReferenceSelected(QueryBrowserBase.QueryReference reference) {
        querySelector.setItemValue(reference);
    }

    /**
     * Before handing over to the base editor, it disposes a replaced non-persistent instance, but
     * never the same resource set again. It then points the name field at the new resource and
     * records any non-null resource in the recent resources list.
     */
    @Override
    public void setEditedResource(NdDevResource resource) {
        NdDevResource previousResource = getEditedResource();
        if (previousResource != null && previousResource != resource && previousResource instanceof RomQueryAdvisor.NonPersistentQueryInstance) {
            // a replaced non-persistent query instance is disposed
            previousResource.dispose();
        }
        super.setEditedResource(resource);
        if (nameEditor != null) nameEditor.setEditedResource(resource);
        if (resource != null) {
            // record the resource in the recent resources list
            getContext().getMainFrame().getWindowManager().getRecentResources().record(resource);
        }
    }


    /**
     * A read-only drop-down that supplies its own items. Each call to getComboItemArray asks the
     * query browser for queries of type 2 afresh.
     */
    private class QueryComboBox extends EditableComboBox implements ComboItemProvider {

        QueryComboBox() {
            setComboItemSource(this);
            setFont(NdDevFont.getFonts().getDropdownFont());
            setEditable(false);
        }

        @Override
        public ComboItemArray getComboItemArray() {
            //Create the item array
            ComboItemArray itemArray = new ComboItemArray();

            QueryBrowserBase manager = getQueryManager2();
            QueryBrowserBase.QueryReference[] references = manager.getQueriesOfType(2);
            for (int i=0; i < references.length; i++) {
                // The browser marks group breaks with SEPARATOR_QUERY, and these become marked
                // null entries instead of selectable references.
                if (references[i] == QueryBrowserBase.SEPARATOR_QUERY) {
                    itemArray.addItemAndMark(null);
                } else {
                    itemArray.add(references[i]);
                }

            }
            return itemArray;
        }
    }

    /**
     * Renders the report HTML in an embedded browser and reacts to clicks on its links. It holds
     * the comparison config and the two target configs rebuilt by resetComparisonTargets.
     * Per-target slots, index 0 for target1 and 1 for target2, hold connections opened lazily by
     * link clicks, which releaseConnections closes again.
     */
    public class HTMLEditorPane extends NdIceWebBrowserPane implements PopupCommandProvider, EventListener {
        private NdDOMTooltip tooltip;
        private NdDevDiffQueryGenerator htmlGenerator;
        private String resultSummary;
        private String reportHtml;
        private NdPromDiffQueryConfig comparisonConfig;
        private NdPromDiffQueryTargetConfig[] comparisonTargets;
        /**
         * Version managers that this pane itself connected in connectWorkspaceVersionManager. Ones
         * that were already connected are not stored here and are not closed by it.
         */
        private NdWorkspaceVersionManager workspaceVersionManagers[] = new NdWorkspaceVersionManager[2];
        private NdRomConnectionManager romConnectionManagers[] = new NdRomConnectionManager[2];
        private NdDevExternalRepositoryRootResource externalRepositoryRoots[] = new NdDevExternalRepositoryRootResource[2];

        /**
         * True when the target's connection equals the current repository connection, so its links
         * open resources locally instead of through a separate connection.
         */
        private boolean target1IsCurrent = false;
        private boolean target2IsCurrent = false;

        HTMLEditorPane(NdAdvisorBuilderContext context) {
            super(context);
            htmlGenerator = new NdDevDiffQueryGenerator(getContext());
            tooltip = new NdDOMTooltip(this, true);
        }

        /**
         * Resets the HTML generator; the editor calls this for a session event of type 0.
         */
        public void initialize() {
            htmlGenerator.initialize();
        }

        /**
         * Closes any connections opened for link clicks or visual diffs before the browser pane
         * itself is torn down.
         */
        @Override
        public void dispose() {
            releaseConnections();
            super.dispose();
        }


        public NdDevDiffQueryGenerator getHtmlGenerator() {
            return htmlGenerator;
        }

        /**
         * Rebuilds the targets and generates report HTML and summary for the current result set.
         * If generation fails, the error is shown and the previous HTML and summary stay as they
         * were. resultSetResource2 must be non-null when this runs.
         */
        public void generateHtml() {
            resetComparisonTargets();
            try {
                reportHtml = htmlGenerator.generateResults(resultSetResource2.getResultSet(), comparisonTargets, comparisonConfig);
                resultSummary = htmlGenerator.diffSummary();
            } catch (Exception e) {
                getContext().getQueryManager().showException(e);
            }
        }

        /**
         * Reloads the comparison config from the edited instance and looks up target1 and target2
         * on their own. A failed or missing lookup leaves that slot null, while the other target
         * is still filled. It then recomputes the is-current flags and closes connections held
         * from before. The config and array objects are created once and reused.
         */
        public void resetComparisonTargets() {
            if (comparisonConfig == null) comparisonConfig = new NdPromDiffQueryConfig();
            comparisonConfig.initializePromDiffQueryConfig(getEditedPromInstance(), false);
            if (comparisonTargets == null) comparisonTargets = new NdPromDiffQueryTargetConfig[2];
            try {
                comparisonTargets[0] = findComparisonTarget(comparisonConfig, "target1");
            } catch (Exception e) {
                comparisonTargets[0] = null;
            }
            try {
                comparisonTargets[1] = findComparisonTarget(comparisonConfig, "target2");
            } catch (Exception e) {
                comparisonTargets[1] = null;
            }

            target1IsCurrent = false;
            if (comparisonTargets[0] != null) {
                NdWorkspaceConnection workspaceConnection = comparisonTargets[0].getConnection();
                // A target without a connection, or one that differs from the current repository
                // connection, is treated as remote.
                target1IsCurrent = workspaceConnection != null && getContext().getRepositories().getConnectionContext().getRepositoryConnection().equals(workspaceConnection);
            }
            target2IsCurrent = false;
            if (comparisonTargets[1] != null) {
                NdWorkspaceConnection workspaceConnection = comparisonTargets[1].getConnection();
                target2IsCurrent = workspaceConnection != null && getContext().getRepositories().getConnectionContext().getRepositoryConnection().equals(workspaceConnection);
            }

            // Connections opened for the previous targets no longer match the new ones, so they
            // are closed here. Later clicks reopen them as needed.
            releaseConnections();
        }

        /**
         * Closes the version manager connections, disconnects the ROM connection managers and
         * disposes the external roots for both targets. Each failure is ignored so the remaining
         * resources are still released. The ROM manager and root slots are set to null so later
         * clicks reconnect.
         */
        private void releaseConnections() {
            if (workspaceVersionManagers[0] != null) {
                try {
                    workspaceVersionManagers[0].closeConnection();
                } catch (NdRepositoryException e) {}
            }
            if (workspaceVersionManagers[1] != null) {
                try {
                    workspaceVersionManagers[1].closeConnection();
                } catch (NdRepositoryException e) {}
            }
            if (romConnectionManagers[0] != null) {
                try {
                    romConnectionManagers[0].disconnect();
                } catch (NdRomException e){}
                romConnectionManagers[0] = null;
            }
            if (romConnectionManagers[1] != null) {
                try {
                    romConnectionManagers[1].disconnect();
                } catch (NdRomException e){}
                romConnectionManagers[1] = null;
            }
            if (externalRepositoryRoots[0] != null) {
                externalRepositoryRoots[0].dispose();
                externalRepositoryRoots[0] = null;
            }
            if (externalRepositoryRoots[1] != null) {
                externalRepositoryRoots[1].dispose();
                externalRepositoryRoots[1] = null;
            }
        }

        /**
         * Loads the HTML from the last generateHtml call into the report viewport.
         */
        public void renderPage() {
            loadReportHtml();
        }


        /**
         * DOM mouse events go to the tooltip helper, which was created with this pane in the
         * constructor.
         */
        @Override
        public EventListener getDOMMouseListener() {
            return tooltip;
        }

        @Override
        public boolean usingCustomEditCommands() {
            return false;
        }

        @Override
        public void addPopupCommands(final CommandPopupMenu popupMenu, Point point) {

        }

        /**
         * The report is loaded from memory, not from a URL, so URL access is inert here.
         */
        @Override
        public String getUrlString() {return null;}
        @Override
        public void setUrl(String urlString) {}
        @Override
        public void setUrl(URL url) {}

        @Override
        public void refresh() {
            refreshViewport(VIEWPORT_NAME);
        }

        @Override
        protected String getMainViewportName() {
            return VIEWPORT_NAME;
        }

        /**
         * Feeds the report into the main viewport as UTF-8 bytes, with a content type that
         * declares the same charset. Any failure, including a null report, is shown through the
         * query manager.
         */
        private void loadReportHtml() {
            try {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(reportHtml.getBytes("UTF8"));
                loadContent(new ContentLoader(null, byteStream, "text/html;charset=UTF-8"), getMainViewportName());
            } catch (Exception e) {
                getContext().getQueryManager().showException(e);
            }
        }

        /**
         * Returns null until resetComparisonTargets has run at least once, which marks that a
         * report was generated. saveReport turns that null into an empty page.
         */
        public String getReportHtml() throws IOException {
            if (comparisonTargets == null) return null;
            return reportHtml;
        }

        public String getResultSummary() {
            return resultSummary;
        }

        /**
         * Only click events are acted on; every other DOM event type is ignored.
         */
        @Override
        public void handleEvent(Event evt) {
            String eventName = evt.getType();
            if (eventName.compareTo("click") == 0) {
                handleLinkClick(evt);
                return;
            }
        }

        /**
         * Dispatches by what was clicked. Image links of class SaveReport or VisualDiff save the
         * report or open a visual diff. Text links of class templateLink carry "TARGETn;location",
         * for example "TARGET2;/proj/folder/item", and open that location in the given target.
         * Anything else is ignored.
         */
        private void handleLinkClick(Event event) {
            EventTarget target = event.getTarget();
            if (target instanceof DImageElement) {
                DNode parentNode = ((DImageElement)target).getParentDNode();
                if (parentNode instanceof DAnchorElement) {
                    DAnchorElement anchor = (DAnchorElement)parentNode;
                    String className = anchor.getAttribute("class");
                    if ("SaveReport".equals(className)) {
                        saveReport();
                    } else if ("VisualDiff".equals(className)) {
                        String id = anchor.getAttribute("target");
                        openVisualDiff(id);
                    }
                }
            }
            else if (target instanceof DTextNode) {
                DNode parentNode = ((DTextNode)target).getParentDNode();
                if (parentNode instanceof DAnchorElement) {
                    DAnchorElement anchor = (DAnchorElement)parentNode;
                    String className = anchor.getAttribute("class");
                    if ("templateLink".equals(className)) {
                        String targetData = anchor.getAttribute("target");
                        if (targetData == null || targetData.length() <= 0) return;
                        StringTokenizer tokenizer = new StringTokenizer(targetData, ";");
                        // The link data must split on ';' into exactly two tokens, so a location
                        // that itself contains ';' is ignored.
                        if (tokenizer.countTokens() != 2) return;
                        String targetName = (String)tokenizer.nextElement();
                        String locationPath = (String)tokenizer.nextElement();
                        if ("TARGET1".equals(targetName)) {
                            // Three ways to open a target resource: locally when it lives in the
                            // current repository, through an IDE project when running in IDE mode,
                            // and otherwise through a cached external repository root.
                            if (target1IsCurrent) {
                                openProjectResource(locationPath, comparisonTargets[0]);
                            } else if (getContext().getBuilderArgs().isIdeMode()) {
                                openRepositoryProject(comparisonTargets[0].getConnection(), locationPath, comparisonTargets[0]);
                            } else {
                                // The ROM connection and external root for this target are created
                                // on first use and reused by later clicks until releaseConnections
                                // clears them.
                                if (externalRepositoryRoots[0] == null) {
                                    if (romConnectionManagers[0] == null) {
                                        romConnectionManagers[0] = connectRepository(comparisonTargets[0].getConnection());
                                    }
                                    externalRepositoryRoots[0] = createExternalRoot(romConnectionManagers[0]);
                                }
                                openExternalResource(externalRepositoryRoots[0], locationPath, comparisonTargets[0]);
                            }
                        } else if ("TARGET2".equals(targetName)) {
                            if (target2IsCurrent) {
                                openProjectResource(locationPath, comparisonTargets[1]);
                            } else if (getContext().getBuilderArgs().isIdeMode()) {
                                openRepositoryProject(comparisonTargets[1].getConnection(), locationPath, comparisonTargets[1]);
                            } else {
                                if (externalRepositoryRoots[1] == null) {
                                    if (romConnectionManagers[1] == null) {
                                        romConnectionManagers[1] = connectRepository(comparisonTargets[1].getConnection());
                                    }
                                    externalRepositoryRoots[1] = createExternalRoot(romConnectionManagers[1]);
                                }
                                openExternalResource(externalRepositoryRoots[1], locationPath, comparisonTargets[1]);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Rebuilds the difference object from its report id and makes sure each remote target's
         * workspace version manager is connected before opening the visual diff resource. For
         * target1, a missing ROM connection manager is skipped. For target2, a missing manager or
         * a failed connection ends the method without opening anything.
         */
        private void openVisualDiff(String id) {
            NdPromDiffQueryDifference diff = NdPromDiffQueryUtil.convertIdToDifferenceObject(getHtmlGenerator().getResultSetItems(), id);
            if (!target1IsCurrent) {
                NdRomConnectionManager romCM = null;
                try {
                    romCM = htmlGenerator.getRomConnectionManager(comparisonTargets[0]);
                } catch (NdRomConnectionException e) {
                }
                if (romCM != null) {
                    if (!connectWorkspaceVersionManager(romCM.getWorkspace(), 0)) return;
                }
            }
            if (!target2IsCurrent) {
                NdRomConnectionManager romCM = null;
                try {
                    romCM = htmlGenerator.getRomConnectionManager(comparisonTargets[1]);
                } catch (NdRomConnectionException e) {
                }
                if (romCM == null || !connectWorkspaceVersionManager(romCM.getWorkspace(), 1)) return;
            }
            // A visual diff resource is shown only when one was created, using the version strings
            // of both target configs.
            NdDevVisualDiffQueryResource diffResource = createVisualDiffResource(diff);
            if (diffResource != null) {
                getContext().getTreeModel().showResource(diffResource);
            }

        }

        private NdDevVisualDiffQueryResource createVisualDiffResource(NdPromDiffQueryDifference diff) {
            String targetVersion1 = comparisonTargets[0].getVersion();
            String targetVersion2 = comparisonTargets[1].getVersion();
            return new NdDevVisualDiffQueryResource(getHtmlGenerator(), getContext(), diff, comparisonConfig, targetVersion1, targetVersion2);
        }

        /**
         * Connects the workspace's version manager if it is not already connected, and records it
         * in the slot so releaseConnections can close it. A null workspace or a missing version
         * manager counts as success. A failed connection shows an error naming the target's
         * project location and returns false.
         */
        private boolean connectWorkspaceVersionManager(NdWorkspace workspace, int targetIndex) {
            if (workspace == null) return true;
            NdWorkspaceVersionManager workspaceVersionManager = workspace.getWorkspaceVersionManager();
            if (workspaceVersionManager != null) {
                try {
                    if (!workspaceVersionManager.isServerConnected()) {
                        workspaceVersionManager.openConnection();
                        workspaceVersionManagers[targetIndex] = workspaceVersionManager;
                    }
                } catch (Exception e) {
                    getContext().getDialogs().showErrorDialog(this, NdStrings.format("CouldNotConnectToWorkspaceVersionManager", comparisonTargets[targetIndex].getProjectLocation(), e.getMessage()));
                    return false;
                }
            }
            return true;
        }

        /**
         * Opens locationPath in the given builder context. A real version, meaning non-blank and
         * not "LocalVersion", opens that version of the resource. Otherwise it opens the working
         * resource directly, through openResourceAt when newProjectContext is true, or by finding
         * it under projectResource and showing it in the tree.
         */
        final void openResourceInEditor(String locationPath, NdPromDiffQueryTargetConfig targetConfig, NdAdvisorBuilderContext builderContext, NdDevProjectResource projectResource, boolean newProjectContext) {
            NdLocation locationToOpen = NdLocationFactory.createLocation(locationPath);

            NdDevRepositoryManager repositories = (NdDevRepositoryManager) builderContext.getRepositories();
            NdDevRepositoryLocator rLocator = repositories.getRepositoryLocator();

            String version = targetConfig.getVersion();
            // The version string from the target is mapped to an actual version id for the item
            // before any lookup, through NdPromDiffQueryUtil.getActualVersionId.
            if (version != null && version.trim().length() != 0 && !isLocalVersion(version)) {
                NdDevVersioningManagerBase versioningManager = builderContext.getVersioning();
                NdLocation internalLocation = locationToOpen.getInternalLocation();
                // A location with an internal part points inside a project item. The outer item is
                // found first from the location's components, its version is looked up, and then
                // the sub-resource at the internal location is opened with that version id.
                if (internalLocation != null) {
                    NdLocation parentLocation = NdLocationFactory.createLocation(locationToOpen.getComponents(), locationToOpen.isAbsolute());
                    NdDevResource projectItemResource = repositories.findResource(rLocator, parentLocation, projectResource);
                    if (projectItemResource != null) {
                        String versionIdent = NdPromDiffQueryUtil.getActualVersionId(projectItemResource.getPromItem(), version);
                        NdDevResource versionResource = versioningManager.findResource(projectItemResource, versionIdent);
                        if (versionResource != null) {
                            NdDevResource subResource = versionResource.lookupSubResourceAtInternalLocation(internalLocation);
                            if (subResource != null) {
                                subResource.setVersionID(versionIdent);
                                builderContext.getEditEvents().postFieldEventWithFlag(builderContext, subResource, NdDevResource.FIELD_NAME, null, true);
                            }
                        }
                    }
                } else {
                    // Without an internal part, the whole resource is handed to compareResource
                    // with the resolved version id.
                    NdDevResource resource = repositories.findResource(rLocator, locationToOpen, projectResource);
                    String versionId = NdPromDiffQueryUtil.getActualVersionId(resource.getPromItem(), version);
                    versioningManager.compareResource(resource, versionId);
                }
            } else {
                if (newProjectContext) {
                    repositories.openResourceAt(rLocator, locationToOpen);
                } else {
                    NdDevResource targetResource = repositories.findResource(rLocator, locationToOpen, projectResource);
                    if (targetResource != null) builderContext.getTreeModel().showResource(targetResource);
                }
            }
        }

        /**
         * Opens a resource from a target that lives in the current repository. It compares the
         * target's project location with the open project's absolute location. In IDE mode, a
         * different project is opened for editing in the IDE first, and the resource is opened in
         * that project's builder context inside the callback. Otherwise the resource is opened in
         * this context, under the target's project when it differs from the open one.
         */
        private void openProjectResource(String locationPath, NdPromDiffQueryTargetConfig target) {
            NdDevProjectResource targetProjectResource = getContext().getProjectManager().getProjectResource();
            String targetProjectLocation = target.getProjectLocation();
            // Both locations are compared as strings, so the target's stored project location must
            // match the open project's absolute location text exactly.
            boolean sameProjectAsCurrent = targetProjectLocation != null && targetProjectResource != null &&
                    targetProjectLocation.equals(targetProjectResource.getAbsoluteLocation().toString());
            NdDevRepositoryManager repositories = (NdDevRepositoryManager) getContext().getRepositories();
            if (getContext().getBuilderArgs().isIdeMode() && !sameProjectAsCurrent) {
                NdRomProject romProject;
                try {
                    romProject = findRomProject(repositories.getConnectionContext(), target.getProjectLocation());
                } catch (Exception e) {
                    getContext().getDialogs().showErrorDialog(this, NdStrings.format("ResourceProjectNotFound", targetProjectLocation, e.getMessage()));
                    return;
                }
                // open the project for editing in the IDE, then open the resource in its context
                NdIdeIntegration integration = getContext().getBuilderArgs().getIdeIntegration();
                getContext().getBuilderIntegration().getActionsCallback().openProjectForEditing(romProject, new NdIdeOpenProjectAction() {
                    public void run(NdPromProject project) {
                        NdAdvisorBuilderContext ideBuilderContext = ((BuilderIdeIntegrationContext)integration.getIntegrationContext(project)).getBuilderContext2();
                        NdDevProjectResource ideProjectResource = ideBuilderContext.getProjectManager().getProjectResource();
                        openResourceInEditor(locationPath, target, ideBuilderContext, ideProjectResource, true);
                    }
                });
            } else {
                NdDevProjectResource projectResource = null;
                // For the open project, projectResource stays null and sameProjectAsCurrent is
                // passed as true, so openResourceInEditor uses openResourceAt for unversioned
                // resources.
                if (!sameProjectAsCurrent) {
                    try {
                        projectResource = findProjectResource(repositories.getConnectionContext(), target.getProjectLocation());
                    } catch (Exception e) {
                        getContext().getDialogs().showErrorDialog(this, NdStrings.format("ResourceProjectNotFound", targetProjectLocation, e.getMessage()));
                        return;
                    }
                }
                openResourceInEditor(locationPath, target, getContext(), projectResource, sameProjectAsCurrent);
            }
        }

        /**
         * Opens a resource from a remote target in IDE mode. It connects to the target repository,
         * finds the target project there, and asks the IDE integration to open it for editing. The
         * resource is then opened in that project's builder context. Connection or lookup failures
         * show an error and stop.
         */
        private void openRepositoryProject(NdWorkspaceConnection targetConnection, String locationPath, NdPromDiffQueryTargetConfig targetConfig) {
            // The stored target connection is mapped to the implementation connection of the
            // current workspace before a connection manager is made for it.
            NdWorkspaceConnection workspaceConnection = getContext().getRepositories().getConnectionContext().getWorkspace().getWorkspaceConnectionManager().getImplementationWorkspaceConnection(targetConnection);
            NdDialogCredentialsProvider credentialsProvider = new NdDialogCredentialsProvider(getContext().getMainFrame(), getContext().getBuilderArgs());
            NdRomConnectionManager connectionManager;
            try {
                connectionManager = NdRomFactory.newRepositoryConnectionManager(workspaceConnection, credentialsProvider, true);
                connectionManager.connect();
            } catch (Exception e) {
                getContext().getDialogs().showErrorDialog(this, NdStrings.format("ErrorConnectingToTargetRepository", workspaceConnection.getName(), e.getMessage()));
                return;
            }
            NdRomProject romProject;
            try {
                romProject = findRomProject(connectionManager.getConnectionContext(), targetConfig.getProjectLocation());
            } catch (Exception e) {
                String targetProjectLocation = targetConfig.getProjectLocation();
                getContext().getDialogs().showErrorDialog(this, NdStrings.format("ResourceProjectNotFound", targetProjectLocation, e.getMessage()));
                return;
            }
            // open the project for editing in the IDE, then open the resource in its context
            final NdIdeIntegration integration = getContext().getBuilderArgs().getIdeIntegration();
            getContext().getBuilderIntegration().getActionsCallback().openProjectForEditing(romProject, new NdIdeOpenProjectAction() {
                public void run(NdPromProject project) {
                    NdAdvisorBuilderContext ideBuilderContext = ((BuilderIdeIntegrationContext)integration.getIntegrationContext(project)).getBuilderContext2();
                    NdDevProjectResource ideProjectResource = ideBuilderContext.getProjectManager().getProjectResource();
                    openResourceInEditor(locationPath, targetConfig, ideBuilderContext, ideProjectResource, true);
                }
            });
        }

        /**
         * Opens a resource from a remote target through an external repository root. It looks up
         * the repository entry for the location, wraps it as an external item tied to the target's
         * project, and opens either a stored version or a read-only working copy. Lookup failures
         * show an error and stop.
         */
        private void openExternalResource(NdDevExternalRepositoryRootResource externalRoot, String resourceLocation, NdPromDiffQueryTargetConfig target) {
            NdLocation location = NdLocationFactory.createLocation(resourceLocation);
            NdLocation entryLocation = location;
            NdLocation internalLocation = location.getInternalLocation();
            // The entry lookup needs the location without its internal part; the internal part is
            // applied later to the resource being edited.
            if (internalLocation != null) {
                entryLocation = NdLocationFactory.createLocation(location.getComponents(), location.isAbsolute());
            }

            NdRomEntry romEntry;
            try {
                romEntry = externalRoot.getDirectory().lookupEntry(entryLocation);
            } catch (NdRomException e) {
                getContext().getDialogs().showErrorDialog(this, NdStrings.format("ErrorOpeningEditorForResourceAt", resourceLocation, e.getMessage()));
                return;
            }
            NdDevResource externalItem = new NdDevExternalRepositoryItemResource(getContext().getResources(), externalRoot, romEntry);
            NdDevProjectResource projectResource;
            try {
                projectResource = findProjectResource(externalRoot.getConnectionContext(), target.getProjectLocation());
            } catch (Exception e) {
                getContext().getDialogs().showErrorDialog(this, NdStrings.format("ResourceProjectNotFound", target.getProjectLocation(), e.getMessage()));
                return;
            }
            ((NdDevExternalRepositoryItemResource)externalItem).setProjectResource(projectResource);

            NdDevResource targetResource = externalItem.getCorrespondingResourceToEdit();
            // A version is used only when the comparison target type is project entities. For
            // other target types the working resource is opened even if the target names a
            // version.
            String version = "ComparisonTargetTypeProjectEntities".equals(comparisonConfig.getComparisonTargetType()) ? target.getVersion() : null;
            if (version != null && version.trim().length() != 0 && !isLocalVersion(version)) {
                NdDevVersioningManagerBase versioningManager = getContext().getVersioning();
                if (targetResource != null) {
                    String versionIdent = NdPromDiffQueryUtil.getActualVersionId(targetResource.getPromItem(), version);
                    NdDevResource projectItemResource = versioningManager.findResource(targetResource, versionIdent);
                    NdDevResource versionResource = projectItemResource;
                    // When the location has an internal part, the matching sub-resource of the
                    // versioned item is opened instead. If none is found, the versioned item
                    // itself is opened.
                    if (internalLocation != null && projectItemResource != null) {
                        NdDevResource subResource = projectItemResource.lookupSubResourceAtInternalLocation(internalLocation);
                        if (subResource != null) {
                            subResource.setVersionID(versionIdent);
                            versionResource = subResource;
                        }
                    }
                    if (versionResource != null) {
                        getContext().getEditEvents().postFieldEventWithFlag(this, versionResource, NdDevResource.FIELD_NAME, null, true);
                    }
                }
            } else {
                NdDevResource editableResource = targetResource;
                if (internalLocation != null && targetResource != null) {
                    NdDevResource subResource = targetResource.lookupSubResourceAtInternalLocation(internalLocation);
                    if (subResource != null) editableResource = subResource;
                }

                // Resources from another repository are opened read-only, with every descendant of
                // the edited resource marked before it is shown.
                if (editableResource != null) {
                    setResourcesReadOnly(editableResource);
                    getContext().getEditEvents().postFieldEventWithFlag(this, editableResource, NdDevResource.FIELD_NAME, null, true);
                }
            }
        }

        /**
         * Looks up locationPath under the connection's root and returns it only if the entry is a
         * project. A missing entry or another entry type gives null.
         */
        private NdRomProject findRomProject(NdRomConnectionContext connectionContext, String locationPath) throws NdRomException {
            NdLocation location = NdLocationFactory.createLocation(locationPath);
            NdRomEntry projectEntry = connectionContext.getRoot().lookupEntry(location);
            if (projectEntry != null && projectEntry instanceof NdRomProject) return (NdRomProject) projectEntry;
            return null;
        }

        /**
         * Wraps the ROM project at locationPath in a new project resource built by the
         * connection's project factory. It returns null when no project is found there.
         */
        private NdDevProjectResource findProjectResource(NdRomConnectionContext connectionContext, String locationPath) throws NdRomException {
            NdRomProject romProject = findRomProject(connectionContext, locationPath);
            if (romProject != null) {
                NdPromProject promProject = connectionContext.getProjectFactory().createProject(romProject);
                return new NdDevProjectResource(getContext().getResources(), promProject);
            }
            return null;
        }

        /**
         * Only the exact string "LocalVersion" counts as a local version; a null or any other
         * value does not.
         */
        private boolean isLocalVersion(String version) {
            if (version != null && version.equals("LocalVersion"))
                return true;
            return false;
        }

        /**
         * Gets the shared repository connection manager for the connection, keyed to the edited
         * resource's project, and connects it. A failure shows an error naming the connection. A
         * null connection returns null without trying.
         */
        private NdRomConnectionManager connectRepository(NdWorkspaceConnection connection) {
            if (connection == null) return null;
            NdRomConnectionManager romConnectionManager = null;
            try {
                romConnectionManager = NdPromProjectUtil.getSharedRepositoryConnectionManager(connection, NdDevRomDiffQueryInstanceResourceEditor.this.getEditedResource().getProject().getPromProject());
                romConnectionManager.connect();
            } catch (Exception e) {
               getContext().getDialogs().showErrorDialog(this, NdStrings.format("ErrorConnectingToTargetRepository", connection.getName(), e.getMessage()));
            }

            return romConnectionManager;
        }

        /**
         * Builds an external root resource over the manager's repository root. It returns null
         * when there is no manager or no root. The root directory must be an
         * NdRomVersioningDirectory, because it is cast to that type.
         */
        private NdDevExternalRepositoryRootResource createExternalRoot(NdRomConnectionManager connectionManager) {
            if (connectionManager == null) return null;
            NdRomDirectory rootDirectory = connectionManager.getConnectionContext().getRoot();
            NdDevExternalRepositoryRootResource externalRoot = null;
            if (rootDirectory != null) {
                externalRoot = new NdDevExternalRepositoryRootResource(getContext().getResources(),connectionManager.getConnectionContext(), (NdRomVersioningDirectory) rootDirectory);
            }
            return externalRoot;
        }
    }

    /**
     * Marks every descendant of devResource read-only, depth first. devResource itself is left as
     * it is.
     */
    private void setResourcesReadOnly(NdDevResource devResource) {
        NdDevResource[] subResources = devResource.getResources();
        for (int i=0; i < subResources.length; i++) {
            subResources[i].setReadOnly(true);
            setResourcesReadOnly(subResources[i]);
        }
    }

    /**
     * A modal save-report panel with a file chooser preset to the localized default report name
     * plus ".html", and a box to open the saved file afterwards. showSaveDialog returns true only
     * when a path was accepted and any overwrite was confirmed.
     */
    static class SaveReportDialog {
        NdAdvisorBuilderContext context;

        JPanel dialogPanel = new JPanel();
        private FileChooserField filePicker = new FileChooserField(NdStrings.get("SelectReportFile"));
        private JCheckBox displayCheckBox = new JCheckBox(NdStrings.get("DisplayGeneratedReport"));
        private String defaultFileName = NdStrings.get("ComparisonReport");

        private JButton okButton;

        SaveReportDialog(NdAdvisorBuilderContext context) {
            this.context = context;
            // The default file is resolved against the process working directory. If
            // canonicalizing fails, the chooser is left without an initial path.
            try {
                filePicker.setPath(new File(defaultFileName + ".html").getCanonicalPath());
            } catch (IOException e) {}
            buildPanel();
            createOkButton();
            filePicker.setSaveMode(true, "html");
        }

        private void buildPanel() {
            JPanel filePickerPanel = new JPanel();
            filePickerPanel.setLayout(new GridLayout(3, 1));
            filePickerPanel.add(new JLabel((NdStrings.get("SaveReportToFileLabel"))));
            JPanel filePanel = new JPanel(new BorderLayout());
            filePanel.add(filePicker, BorderLayout.NORTH);
            filePickerPanel.add(filePanel);
            filePickerPanel.add(displayCheckBox);

            displayCheckBox.setMargin(new Insets(10,0,0,0));

            dialogPanel.setLayout(new BorderLayout());
            dialogPanel.add(filePickerPanel, BorderLayout.NORTH);
            dialogPanel.add(Box.createVerticalGlue(), BorderLayout.CENTER);
        }

        private void createOkButton() {
            // The OK button validates by walking the dialog window's components until it reaches
            // dialogPanel, and then requires a non-blank file path. A window that does not contain
            // the panel always validates.
            okButton = new NdDialogFactory.EditorOKButton() {
                @Override
                public boolean validateEditor() {
                    return isPanelValid(NdUtil.getWindow(this));
                }

                // Searches the component tree depth first, and any child that fails validation
                // fails the whole window.
                private boolean isPanelValid(Component comp) {
                    if ((comp instanceof JPanel) && comp.equals(dialogPanel)) {
                        return hasFileName();
                    } else if (comp instanceof Container) {
                        Component[] children = ((Container) comp).getComponents();
                        for (int i=0; i< children.length; i++) {
                            boolean child_valid = isPanelValid(children[i]);
                            if (!child_valid) return false;
                        }
                    }
                    return true;
                }
            };
        }

        final boolean hasFileName() {
            String filePath = getFilePath();
            if (filePath == null || filePath.trim().length() <= 0) return false;
            else return true;
        }

        private NdAdvisorBuilderContext getContext() {
            return context;
        }

        public String getFilePath() {
            return filePicker.getPath();
        }

        public boolean isDisplayChecked() {
            return displayCheckBox.isSelected();
        }

        /**
         * Shows the panel with OK and Cancel. OK with no existing file returns true. For an
         * existing file, the overwrite prompt's answer 0 returns true, answer 1 opens this dialog
         * again so the user can choose another path, and any other answer returns false.
         */
        public boolean showSaveDialog(Component parentWindow) {
            Object[] options =  new Object[] {okButton, NdDialogFactory.ND_CANCEL_OPTION};
            if (getContext().getDialogs().showEditorDialog(parentWindow, dialogPanel, NdStrings.get("SaveReportDialogTitle"), null,
                                     2, options, null) == 0)
            {
                // the user clicked OK
                if (!targetFileExists()) return true;
                int decision = getContext().getDialogs().showYesNoCancelDialog(parentWindow, NdStrings.format("OverwriteExistingFile", getFilePath()));
                if (decision == 1) {
                    return showSaveDialog(parentWindow);
                } else if (decision == 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Only an existing regular file triggers the overwrite prompt; a blank path or a directory
         * does not.
         */
        private boolean targetFileExists() {
            String targetFileName = getFilePath();
            if (targetFileName == null || targetFileName.trim().length() <= 0) return false;
            File targetFile = new File(targetFileName);
            if (targetFile != null && targetFile.isFile()) return true;
            return false;
        }
    }

    /**
     * Backs the diff query template editor's buttons for choosing a repository connection, showing
     * its properties, and picking a target project, folder or entity. Each method works on named
     * nodes of the instance tree.
     */
    public static class DiffQueryTemplateInstanceEditorHelper {
        /**
         * Kind of pick requested from selectTargetResource, which decides the dialog, its filters
         * and whether a project path is required.
         */
        private static final int PROJECT_TYPE = 1;
        private static final int FOLDER_TYPE = 2;
        private static final int ENTITY_TYPE = 3;
        /**
         * Node names in the template instance: two target nodes, each with a repository connection
         * and project, folder and entity paths beneath it.
         */
        private static final String TARGET1_KEY = "target1";
        private static final String TARGET2_KEY = "target2";
        private static final String REPOSITORY_CONNECTION_KEY = "repositoryConnection";
        private static final String PROJECT_PATH_KEY = "projectPath";
        private static final String FOLDER_PATH_KEY = "folderPath";
        private static final String ENTITY_PATH_KEY = "entityPath";

        private NdAdvisorBuilderContext context;

        public DiffQueryTemplateInstanceEditorHelper(NdAdvisorBuilderContext context) {
            this.context = context;
        }

        private NdAdvisorBuilderContext getContext() {
            return context;
        }

        /** Another name for getContext, used from the selection tree built below. */
        private NdAdvisorBuilderContext getBuilderContext8() {
            return getContext();
        }

        private NdDialogFactory getDialogFactory() {
            return getContext().getDialogs();
        }

        /**
         * Called to display the connection selection dialog
         * @param instanceEditorPane the instance editor displayed with the root instantiation node
         * @return the display name of the selected connection resource, or null
         */
        public String selectRepositoryConnection(NdDevVisualInstanceEditorPane instanceEditorPane) {
            // The dialog subclass confirms only after a test connection succeeds, so a connection
            // that cannot be reached keeps the dialog open.
            NdDevRepositoryConnectionDialog connectionDialog =
                new NdDevRepositoryConnectionDialog(getContext(),
                                                    NdStrings.get("RepositoryConnectionDialogHelpLabel"),
                                                    NdStrings.get("ConnectionCreationDialogLabel"),
                                                    NdStrings.get("ConnectionCreationDialogHelpLabel"),
                                                    NdStrings.get("ConnectionCreationDialogNameLabel"),
                                                    NdStrings.get("NewConnectionInstanceName")) {
                    // Builds a workspace connection from the selected connection instance and
                    // tests it. On success the dialog is confirmed and hidden. A failure to build
                    // the connection is shown, and the dialog stays open.
                    @Override
                    protected void connect() {
                        NdDevInnovatorInstanceFileResource selectedResource = getSelectedResource();
                        if (selectedResource != null) {
                            NdInstantiation instantiation = selectedResource.getInstantiation();
                            try {
                                NdWorkspaceConnection workspaceConnection = NdRomFactory.newWorkspaceConnection(instantiation);
                                if (DiffQueryTemplateInstanceEditorHelper.this.testConnection(workspaceConnection)) {
                                    setConfirmed(true);
                                    hide();
                                }
                            } catch (NdRomException e) {
                                DiffQueryTemplateInstanceEditorHelper.this.getContext().getQueryManager().showException(e);
                            }
                        }
                    }

                    @Override
                    protected void showHelp() {
                        DiffQueryTemplateInstanceEditorHelper.this.getContext().getHelpLauncher().showTopic("SelectRepositoryConnection");
                    }
                };
            connectionDialog.setTitle(NdStrings.get("SelectRepositoryConnection"));
            boolean confirmed = connectionDialog.showDialog();
            if (confirmed) {
                NdDevInnovatorInstanceFileResource selectedResource = connectionDialog.getSelectedResource();
                String showPath = null;
                try {
                    // After confirmation, the selected workspace is opened. If that fails, a
                    // warning is shown and null is returned, so the caller stores nothing.
                    connectionDialog.openSelectedWorkspace();
                    showPath = selectedResource.getDisplayName();
                    return showPath;
                } catch (Exception e) {
                    getDialogFactory().showWarningDialog(instanceEditorPane, NdStrings.format("ErrorSavingConnectionInstance", e.getMessage()));
                    return null;
                }
            }
            return null;
        }

        /**
         * Called to display the connection properties dialog
         * @param node the path of the <repositoryConnection> node in the editor tree
         * @param instanceEditorPane the instance editor displayed with the root instantiation node
         * @throws NdRMAException if there was an error getting the connection node value
         */
        public void displayConnectionProperties(String node, NdDevVisualInstanceEditorPane instanceEditorPane) throws NdRMAException {
            // The connection value is read from the node and parsed; a current-repository
            // connection is shown as the real current connection.
            NdInstantiationElement element = instanceEditorPane.lookupValuedInstance(node);
            NdRepositoryConnection c = loadConnection(element, instanceEditorPane);
            new NdDevRepositoryConnectionPropertiesDialog(getContext(), c).setVisible(true);
        }

        /**
         * Called to display the project browser to select a project
         * @param node the path of the <projectPath> node the selection should store to
         * @param instanceEditorPane the instance editor displayed with the root instantiation node
         * @return // (0) storage location, (1) display path
         * @throws NdRMAException
         */
        public String[] selectTargetProject(String node, NdDevVisualInstanceEditorPane instanceEditorPane) throws NdRMAException {
            return selectTargetResource(PROJECT_TYPE, node, instanceEditorPane);
        }


        /**
         * Called to display the project browser to select a project folder
         * @param node the path of the <folderPath> node the selection should store to
         * @param instanceEditorPane the instance editor displayed with the root instantiation node
         * @return // (0) storage location, (1) display path
         * @throws NdRMAException
         */
        public String[] selectTargetProjectFolder(String node, NdDevVisualInstanceEditorPane instanceEditorPane) throws NdRMAException {
            return selectTargetResource(FOLDER_TYPE, node, instanceEditorPane);
        }

        /**
         * Called to display the project browser to select a project entity
         * @param node the path of the <entityPath> node the selection should store to
         * @param instanceEditorPane the instance editor displayed with the root instantiation node
         * @return // (0) storage location, (1) display path
         * @throws NdRMAException
         */
        public String[] selectTargetProjectEntity(String node, NdDevVisualInstanceEditorPane instanceEditorPane) throws NdRMAException {
            return selectTargetResource(ENTITY_TYPE, node, instanceEditorPane);
        }

        /**
         * Checks that a connection can be reached by connecting and then disconnecting right away,
         * with a busy cursor shown meanwhile. ROM errors are shown and give false. The cursor is
         * restored in finally, even if another exception escapes.
         */
        private boolean testConnection(NdRepositoryConnection repositoryConnection) {
            NdWorkspaceConnectionManager connectionManager = context.getRepositories().getConnectionContext().getWorkspace().getWorkspaceConnectionManager();
            boolean passed = false;
            context.getLogManager().showBusyCursor2();
            try {
                // The connection is mapped to the current workspace's implementation connection,
                // and credentials are asked for through a dialog when needed.
                NdWorkspaceConnection workspaceConnection = connectionManager.getImplementationWorkspaceConnection((NdWorkspaceConnection)repositoryConnection);
                NdDialogCredentialsProvider credentialsProvider = new NdDialogCredentialsProvider(context.getMainFrame());
                NdRomConnectionManager romConnectionManager;
                try {
                    romConnectionManager = NdRomFactory.newRepositoryConnectionManager(workspaceConnection, credentialsProvider, true);
                    romConnectionManager.connect();
                    romConnectionManager.disconnect();
                    passed = true;
                } catch (NdRomException e) {
                    context.getQueryManager().showException(e);
                }
            } finally {
                context.getLogManager().showDefaultCursor2();
            }
            return passed;
        }

        /**
         * Lets the user pick a project, folder or entity in the repository named by the node's
         * sibling repositoryConnection value. It returns {storage path, display path}, or null on
         * any missing input, failed check or cancel. A non-current repository is attached to the
         * repository manager only for the length of the pick. The finally block puts the previous
         * connection, root and locator back and disconnects the temporary one.
         */
        private String[] selectTargetResource(int type, String node, NdDevVisualInstanceEditorPane instanceEditorPane) throws NdRMAException {
            if (instanceEditorPane == null || node == null) return null;
            NdValuedInstance targetFieldInstance = instanceEditorPane.lookupValuedInstance(node);
            if (targetFieldInstance == null) return null;
            boolean isProjectEntity = type == FOLDER_TYPE || type == ENTITY_TYPE;
            // The connection comes from the repositoryConnection node beside the edited field,
            // under the same target node.
            NdRepositoryConnection c =loadConnection(targetFieldInstance.getParent().lookup(REPOSITORY_CONNECTION_KEY), instanceEditorPane);
            if (c == null) return null;
            if (!testConnection(c)) return null;

            String projectLocation = null;
            // Folders and entities are chosen inside a project, so the sibling projectPath must
            // already be filled in; otherwise a warning is shown and null returned.
            if (isProjectEntity) {
                NdInstantiationElement targetProjectElement = targetFieldInstance.getParent().lookup(PROJECT_PATH_KEY);
                if (targetProjectElement != null && targetProjectElement instanceof NdValuedInstance) projectLocation = ((NdValuedInstance)targetProjectElement).getValue();
                if (projectLocation == null || projectLocation.trim().length() <= 0) {
                    getDialogFactory().showWarningDialog(instanceEditorPane, NdStrings.get("TargetProjectNotSpecified"));
                    return null;
                }
            }
            boolean currentRepositorySelected = isCurrentRepository(c);
            // the current project resource is reused and must not be disposed
            boolean disposeProjectResource = true;
            NdDevRepositoryManager rm = (NdDevRepositoryManager) getContext().getRepositories();
            NdDevResource targetResource = null;
            // The repository manager's current state is saved before any attach, so restoreState
            // can put it back.
            NdRomConnectionManager previousConnectionManager = rm.getConnectionManager();
            NdDevRepositoryRootResource previousRootResource = rm.getRootResource();
            NdDevRepositoryLocator previousLocator = rm.getRepositoryLocator();
            NdDevProjectResource projectResource = getContext().getProjectManager().getProjectResource();
            boolean isAttached = false;
            NdRomConnectionManager connectionManager = null;
            try {
                // A shared connection for the target repository is reset from any earlier failure,
                // connected, and attached so that location lookups and the dialog browse that
                // repository.
                if (!currentRepositorySelected && c != null) {
                    NdPromProject promProject = projectResource.getPromProject();
                    try {
                        NdWorkspaceConnection workspaceConnection = NdRomFactory.asWorkspaceConnection(c);
                        NdRomFactory.resetFailedSharedConnection(workspaceConnection, promProject);
                        connectionManager = NdPromProjectUtil.getSharedRepositoryConnectionManager(workspaceConnection, promProject);
                        connectionManager.connect();
                    } catch (Exception e) {
                        getDialogFactory().showErrorDialog(instanceEditorPane, NdStrings.format("ErrorConnectingToTargetRepository", c.getName(), e.getMessage()));
                        return null;
                    }
                    rm.attachConnection(connectionManager);
                    isAttached = true;
                }
                if (isProjectEntity) {
                    // If the current repository and the open project are chosen, the open project
                    // resource is reused, and disposeProjectResource is cleared so the finally
                    // block does not dispose it.
                    if (currentRepositorySelected) {
                        NdDevResource currentSelection = getContext().getProjectManager().getProjectResource();
                        if (currentSelection != null && projectLocation != null && projectLocation.equals(currentSelection.getAbsoluteLocation().toString())) {
                            targetResource = currentSelection;
                            disposeProjectResource = false;
                        }
                    }
                    if (targetResource == null) {
                        try {
                            // Otherwise the project is found by location in whichever repository
                            // is attached, and a project resource is obtained from the project
                            // manager.
                            Object wrappedObject = rm.findResourceByLocation(NdLocationFactory.createLocation(projectLocation)).getWrappedObject();
                            if (wrappedObject != null && wrappedObject instanceof NdRomProject) {
                                targetResource = getContext().getResources().getProjectManager2().findProjectResource((NdRomProject)wrappedObject);
                            }
                        } catch (Exception e) {
                            getDialogFactory().showErrorDialog(instanceEditorPane, NdStrings.format("ErrorFindingProjectInRepository", projectLocation, c.getName(), e.getMessage()));
                            return null;
                        }
                    }
                    if (targetResource == null) {
                        getDialogFactory().showErrorDialog(instanceEditorPane, NdStrings.format("CouldNotFindProjectInRepository", projectLocation, c.getName()));
                        return null;
                    }
                }
                // The dialog preselects the field's current value, or else a value taken from the
                // other target when both targets share a repository (and, for folders and
                // entities, a project).
                NdDevResource selectedResource = showResourceSelectionDialog(targetResource, type, targetFieldInstance.getValue(), findSiblingTargetValue(type, targetFieldInstance));
                if (selectedResource == null) return null;
                NdLocation storageLocation = selectedResource.getAbsoluteLocation();
                if (storageLocation == null) return null;
                NdRomConnectionContext connectionContext = getContext().getRepositories().getConnectionContext();
                String storagePath = storageLocation.toString();
                NdPromProject promProject = null;
                if (targetResource != null) promProject = ((NdDevProjectResource)targetResource).getPromProject();
                String displayPath = null;
                try {
                    // The display path is worked out against the current connection context, using
                    // the target project for folder and entity picks and no project for project
                    // picks.
                    displayPath = ProjectPathUtil.toDisplayPath(connectionContext, storagePath, promProject);
                } catch (Exception e) {
                    getDialogFactory().showErrorDialog(instanceEditorPane, NdStrings.format("ErrorConvertingResourceStoragePathToDisplayPath", storagePath, e.toString()));
                    return null;
                }
                if (displayPath == null) {
                    getDialogFactory().showErrorDialog(instanceEditorPane, NdStrings.format("FailedToConvertResourceStoragePathToDisplayPath", storagePath));
                    return null;
                }
                return new String[] {storagePath, displayPath};
            } finally {
                // The attached root is disposed before restoreState, while getRootResource still
                // returns it; after the restore it returns the previous root.
                if (!currentRepositorySelected && isAttached) {
                    rm.getRootResource().dispose();
                }
                if (isAttached) rm.restoreState(previousConnectionManager, previousRootResource, previousLocator);
                if (connectionManager != null) {
                    try {
                        connectionManager.disconnect();
                    } catch (Exception e) {
                    }
                }

                // A project resource found in the target repository is disposed after use, while
                // the open project's own resource is kept.
                if (disposeProjectResource && targetResource != null) {
                    targetResource.dispose();
                }
            }
        }

        /**
         * Suggests an initial selection from the other target. The field's parent is its own
         * target node, and the sibling is target2 when that node's path ends with "target1", or
         * target1 otherwise. For example, if both connections display as the same non-blank name,
         * a project pick returns the sibling's projectPath. For folder and entity picks, the
         * sibling's folderPath or entityPath is returned only when both projectPath values are
         * equal and non-blank. Otherwise it returns null.
         */
        private String findSiblingTargetValue(int type, NdValuedInstance targetFieldInstance) {
            if (targetFieldInstance == null) return null;

            NdInstantiationElement grandParent = targetFieldInstance.getParent();
            String sibling_project_value = null;
            String value_for_type = null;

            NdInstantiationElement siblingRoot = targetFieldInstance.getParent().getPath().endsWith(TARGET1_KEY) ?
                grandParent.getParent().lookup(TARGET2_KEY) : grandParent.getParent().lookup(TARGET1_KEY);
            NdInstantiationElement currentTargetConnection = grandParent.lookup(REPOSITORY_CONNECTION_KEY);
            NdInstantiationElement siblingTargetConnection = siblingRoot.lookup(REPOSITORY_CONNECTION_KEY);
            if (currentTargetConnection == null || siblingTargetConnection == null) return null;
            String value = ((NdValuedInstance)currentTargetConnection).getValue();
            Object currentRepositoryName = ((NdValuedInstance)currentTargetConnection).convertInstantiationValueToDisplayValue(value);

            value = ((NdValuedInstance)siblingTargetConnection).getValue();
            Object siblingRepositoryName = ((NdValuedInstance)siblingTargetConnection).convertInstantiationValueToDisplayValue(value);

            // Connections are compared by their display values, not by their stored XML, so two
            // differently stored connections with the same display name count as the same.
            if (currentRepositoryName != null &&
                currentRepositoryName instanceof String && ((String)currentRepositoryName).trim().length() > 0 &&
                currentRepositoryName.equals(siblingRepositoryName))
            {
                // same repository, check the project location
                sibling_project_value = ((NdValuedInstance)siblingRoot.lookup(PROJECT_PATH_KEY)).getValue();
                if (type != FOLDER_TYPE && type != ENTITY_TYPE) {
                    // project is using the sibling as a value
                    value_for_type = sibling_project_value;
                } else {
                    String current_project_value = ((NdValuedInstance)grandParent.lookup(PROJECT_PATH_KEY)).getValue();
                    if (current_project_value != null && current_project_value.trim().length() > 0 &&
                        current_project_value.equals(sibling_project_value))
                    {
                        // same repository and same project, so folder or entity can be sibling value
                        if (type == FOLDER_TYPE) {
                            value_for_type = ((NdValuedInstance)siblingRoot.lookup(FOLDER_PATH_KEY)).getValue();
                        } else if (type == ENTITY_TYPE) {
                            value_for_type = ((NdValuedInstance)siblingRoot.lookup(ENTITY_PATH_KEY)).getValue();
                        }
                    }
                }
            }
            return value_for_type;
        }

        /**
         * Parses the connection XML stored in the element. A blank value shows a warning and
         * returns null. A value naming the current repository is replaced by the current
         * repository connection.
         */
        private NdRepositoryConnection loadConnection(NdInstantiationElement connectionElement, NdDevVisualInstanceEditorPane instanceEditorPane) {
            String connectionXML = null;
            // When the element is null or not a valued instance, connectionXML stays null. The
            // load below then fails inside the try, so the parse-error dialog is shown and null
            // returned.
            if (connectionElement != null && connectionElement instanceof NdValuedInstance) {
                connectionXML = ((NdValuedInstance)connectionElement).getValue();
                if (connectionXML == null || connectionXML.trim().length() <= 0) {
                    getDialogFactory().showWarningDialog(instanceEditorPane, NdStrings.get("TargetRepositoryNotSpecified"));
                    return null;
                }
            }

            NdRepositoryConnection c = null;
            try {
                c = NdRepositoryConnectionLoader.getDefaultConnectionLoader(getContext().getClassLoading()).load(new StringBuffer(connectionXML));
            } catch (Exception e) {
                getDialogFactory().showErrorDialog(instanceEditorPane, NdStrings.format("ErrorParsingTargetRepositoryConnectionXML", e.getMessage()));
                return null;
            }
            if (c != null) {
                // validate whether the connection references the current repository using the virtual connection
                String name = c.getName();
                if (name != null && name.startsWith("<current repository>")) {
                    // use the connection of the current repository
                    c = getContext().getRepositories().getConnectionContext().getRepositoryConnection();
                }
            }
            return c;
        }

        /**
         * Builds and shows the picker for the requested type and returns what the dialog reports
         * as selected. The initial selection is the current value, or the sibling value if the
         * current one finds nothing. Projects are looked up in the repositories, while folders and
         * entities are looked up inside the repositories' project resource. An unknown type gives
         * null without showing anything.
         */
        private NdDevResource showResourceSelectionDialog(NdDevResource projectResource, int type, String currentValue, String siblingValue) {
            AdvisorResourceDialogs.ResourceSelectionDialog selectionDialog = null;
            NdDevResource oldSelection = null;
            // The project picker is a filtered project dialog. Folder and entity pickers are
            // configured dialogs rooted at projectResource.
            if (type == PROJECT_TYPE) {
                String title = NdStrings.get("SelectProject");
                selectionDialog = context.getSearchManager().createFilteredProjectDialog(title, "",  NdStrings.get("OK")); //$NON-NLS-1$
                if (currentValue != null && currentValue.trim().length() > 0) {
                    oldSelection = context.getRepositories().findResourceByLocation(NdLocationFactory.createLocation(currentValue));
                }
                if (oldSelection == null && siblingValue != null && siblingValue.trim().length() > 0) {
                    oldSelection = context.getRepositories().findResourceByLocation(NdLocationFactory.createLocation(siblingValue));
                }
            } else {
                if (currentValue != null && currentValue.trim().length() > 0) {
                    oldSelection = context.getRepositories().getProjectResource().findResourceByLocation(NdLocationFactory.createLocation(currentValue));
                }
                if (oldSelection == null && siblingValue != null && siblingValue.trim().length() > 0) {
                    oldSelection = context.getRepositories().getProjectResource().findResourceByLocation(NdLocationFactory.createLocation(siblingValue));
                }
                if (type == FOLDER_TYPE) {
                    String title = NdStrings.get("SelectProjectFolder");
                    selectionDialog = context.getSearchManager().createConfiguredDialog(title, projectResource, "",  NdStrings.get("OK")); //$NON-NLS-1$
                } else if (type == ENTITY_TYPE) {
                    String title = NdStrings.get("SelectProjectEntity");
                    selectionDialog = context.getSearchManager().createConfiguredDialog(title, projectResource, "",  NdStrings.get("OK")); //$NON-NLS-1$
                }
                if (selectionDialog != null) {
                    // show the project items below the project nodes
                    DevResourceTree projectTree = selectionDialog.getSelectionTree();
                    projectTree.setSubNodeBuilder(projectTree.createProjectItemsSubNodeBuilder());
                }

            }

            if (selectionDialog == null) {
                return null;
            }

            // A value that no longer resolves to a resource leaves the dialog without a
            // preselection.
            if (oldSelection != null) {
               selectionDialog.setInitialSelection(oldSelection);
            }

            // Filters limit what can be chosen: project items are hidden for project picks, only
            // folders are allowed for folder picks, and entity picks pass four constraint filters
            // with the root node selectable.
            DevResourceTree selectionTree = selectionDialog.getSelectionTree();
            if (type == PROJECT_TYPE) {
                selectionTree.addHideFilter(DevResourceTree.projectItemFilter);
            } else if (type == FOLDER_TYPE) {
                selectionTree.addConstraintFilter(DevResourceTree.projectFolderOnlyFilter);
            } else if (type == ENTITY_TYPE) {
                selectionTree.addConstraintFilter(DevResourceTree.repositoryItemTypeFilter);
                selectionTree.addConstraintFilter(DevResourceTree.nonProjectFolderFilter);
                selectionTree.addConstraintFilter(DevResourceTree.storageContainerFilter);
                selectionTree.addConstraintFilter(DevResourceTree.workspaceEntryFilter);
            }
            if (type == PROJECT_TYPE) {
                selectionDialog.showDialog();
            } else {
                if (type == ENTITY_TYPE) selectionTree.setRootSelectable(true);
                // Folder and entity dialogs build sub-nodes the way the project explorer does,
                // rooted at the given project or, when none was passed, at the open project.
                selectionDialog.showDialog(new AdvisorResourceDialogs.SubNodeBuilderMatchingProjectExplorer(getContext()) {
                    @Override
                    protected NdDevResource getFirstRootNodeResource() {
                        return projectResource != null ? projectResource :
                               getBuilderContext8().getProjectManager().getProjectResource();
                    }
                });
            }
            return selectionDialog.getSelectedResource();
        }

        /**
         * Tells whether the connection equals the current repository's connection. Null, any
         * mismatch, or any exception while reading the current connection gives false.
         */
        private boolean isCurrentRepository(NdRepositoryConnection repositoryConnection) {
            if (repositoryConnection == null) return false;
            try {
                if (!context.getRepositories().getConnectionContext().getRepositoryConnection().equals(repositoryConnection)) return false;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

    }
}
