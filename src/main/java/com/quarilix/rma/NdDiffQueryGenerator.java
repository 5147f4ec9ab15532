/*
 * Turns the result set of a comparison into an HTML report: the difference objects among the
 * result items become top-level trees, which are counted by type through every level, summarised,
 * and rendered as nested divs whose inline script expands and collapses them and reveals values
 * and storage names. getAdditionsCount remembers the differences for the argument-less
 * diffSummary, and getRomConnectionManager caches read-mode managers per target until initialize
 * disconnects them. Protected hooks with plain defaults let subclasses supply links, images,
 * values and the current repository.
 */
package com.quarilix.rma;

import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionException;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.query.NdRomQueryResultSet;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryConfig;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryTargetConfig;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.util.NdIOUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts and summarises the differences a comparison found: additions, deletions and
 * modifications (changed content or order), through the whole tree of differences, and writes
 * them as an HTML report. The report's images are named by the image paths, which subclasses set.
 */
public class NdDiffQueryGenerator {

    /** Stands in the report for the folder its images are copied to when it is saved. */
    private static final String IMAGE_FOLDER_PLACEHOLDER = "__IMAGE_FILE_FOLDER__";

    /**
     * Each image path starts empty, giving src='' until a subclass sets it; the paths go into the
     * markup without HTML escaping.
     */
    protected String collapseAllImagePath = "";
    protected String collapseImagePath = "";
    protected String emptyImagePath = "";
    protected String expandAllImagePath = "";
    protected String expandImagePath = "";
    protected String folderImagePath = "";
    protected String generalDiffNodeImagePath = "";
    protected String hideImagePath = "";
    protected String hideStorageNameImagePath = "";
    protected String printReportImagePath = "";
    protected String saveReportImagePath = "";
    protected String showImagePath = "";
    protected String showStorageNameImagePath = "";
    protected String visualDiffImagePath = "";

    /**
     * Replaced only by getAdditionsCount when it gets a non-null array, and read by the
     * argument-less diffSummary.
     */
    private NdPromDiffQueryDifference[] lastDifferences = new NdPromDiffQueryDifference[0];
    /**
     * Set by generateDiffQueryResults, emptied by initialize and handed out as is by
     * getResultSetItems.
     */
    private NdRomQueryResultItem[] resultSetItems = new NdRomQueryResultItem[0];
    /**
     * Managers opened in read mode for targets outside the current repository; only initialize
     * disconnects and removes them.
     */
    private final Map<NdPromDiffQueryTargetConfig, NdRomConnectionManager> connectionManagers = new HashMap<>();

    /**
     * Counts, at every level, the differences whose type is among types, and descends into the
     * children of each difference whatever its own visibility. Example: a CHANGED difference with
     * two ADDED children counts 2 as additions and 1 as modifications.
     */
    private int count(NdPromDiffQueryDifference[] diffs, Collection<?> visible, boolean onlyVisible, int... types) {
        int n = 0;
        if (diffs == null)
            return 0;
        for (NdPromDiffQueryDifference d : diffs) {
            if (d == null)
                continue;
            // Visible when onlyVisible is off, when visible is null, or when visible holds either
            // of the two targets.
            boolean shown = !onlyVisible || visible == null
                    || visible.contains(d.getTarget(NdPromDiffQueryUtil.TARGET1)) || visible.contains(d.getTarget(NdPromDiffQueryUtil.TARGET2));
            for (int t : types)
                if (shown && d.getDifferenceType() == t)
                    n++;
            n += count(d.getChildren(), visible, onlyVisible, types);
        }
        return n;
    }

    /**
     * Besides counting, this remembers a non-null diffs as lastDifferences; a null array counts 0
     * and keeps the differences remembered before.
     */
    @SuppressWarnings("rawtypes")
    public int getAdditionsCount(NdPromDiffQueryDifference[] diffs, Collection visible, boolean onlyVisible) {
        lastDifferences = diffs != null ? diffs : lastDifferences;
        return count(diffs, visible, onlyVisible, NdPromDiffQueryDifference.ADDED);
    }

    @SuppressWarnings("rawtypes")
    public int getDeletionsCount(NdPromDiffQueryDifference[] diffs, Collection visible, boolean onlyVisible) {
        return count(diffs, visible, onlyVisible, NdPromDiffQueryDifference.DELETED);
    }

    @SuppressWarnings("rawtypes")
    public int getModificationsCount(NdPromDiffQueryDifference[] diffs, Collection visible, boolean onlyVisible) {
        // Modifications cover both CHANGED and ORDER_CHANGED differences.
        return count(diffs, visible, onlyVisible, NdPromDiffQueryDifference.CHANGED, NdPromDiffQueryDifference.ORDER_CHANGED);
    }

    /**
     * "3 added, 1 deleted, 2 modified" for the differences, after a label and the kind of targets
     * compared when given. Counts given replace the ones counted (additions, deletions,
     * modifications).
     */
    public String diffSummary(NdPromDiffQueryDifference[] diffs, String targetType, String label, int[] counts, boolean brief) {
        // Given counts must hold at least three entries and replace all counting, leaving
        // lastDifferences alone. Example: label "Rules", type "templates", counts {3, 1, 2} and
        // not brief give "Rules: templates 3 added, 1 deleted, 2 modified".
        int added = counts != null ? counts[0] : getAdditionsCount(diffs, null, false);
        int deleted = counts != null ? counts[1] : getDeletionsCount(diffs, null, false);
        int modified = counts != null ? counts[2] : getModificationsCount(diffs, null, false);
        StringBuilder b = new StringBuilder();
        if (label != null)
            b.append(label).append(": ");
        if (!brief && targetType != null)
            b.append(targetType).append(' ');
        b.append(added).append(" added, ").append(deleted).append(" deleted, ").append(modified).append(" modified");
        return b.toString();
    }

    /** The summary of the differences this generator last counted. */
    public String diffSummary() {
        // Before any counting lastDifferences is empty, giving "0 added, 0 deleted, 0 modified".
        NdPromDiffQueryDifference[] diffs = lastDifferences;
        return diffSummary(diffs, null, null, null, true);
    }

    /** Forgets the last results and closes the connections opened for the targets. */
    public void initialize() {
        resultSetItems = new NdRomQueryResultItem[0];
        lastDifferences = new NdPromDiffQueryDifference[0];
        // A failed disconnect is ignored, so every manager is tried and the map is cleared all the
        // same; the current repository's manager is never in the map and is not touched.
        for (NdRomConnectionManager manager : connectionManagers.values()) {
            try {
                manager.disconnect();
            } catch (NdRomException e) {
                // the connection is dropped all the same
            }
        }
        connectionManagers.clear();
    }

    /** The items of the result set the last report was written from. */
    public NdRomQueryResultItem[] getResultSetItems() {
        return resultSetItems;
    }

    /**
     * The connection manager of the target's repository: the current one when the target is in
     * the current repository, else one connected for reading, kept until the next initialize.
     */
    public NdRomConnectionManager getRomConnectionManager(NdPromDiffQueryTargetConfig target) throws NdRomConnectionException {
        // No target or no connection yields null without connecting.
        if (target == null || target.getConnection() == null)
            return null;
        NdRomConnectionContext current = getCurrentRepositoryRomConnectionContext();
        // A target whose connection equals the current repository's reuses the current context's
        // manager, which is neither cached nor disconnected here.
        if (current != null && target.getConnection().equals(current.getRepositoryConnection()))
            return current.getConnectionManager();
        NdRomConnectionManager manager = connectionManagers.get(target);
        if (manager == null) {
            // A failed connect is rethrown as NdRomConnectionException and the manager is not
            // cached, so the next call tries again.
            manager = NdRomFactory.newRepositoryConnectionManager(target.getConnection(), null);
            try {
                manager.connect(NdRomConnectionManager.READ_MODE);
            } catch (NdRomException e) {
                throw new NdRomConnectionException(e.getMessage(), e);
            }
            connectionManagers.put(target, manager);
        }
        return manager;
    }

    /**
     * The HTML report of the differences in the result set between the two targets. Differences
     * down to the given depth start expanded.
     */
    public String generateDiffQueryResults(NdRomQueryResultSet resultSet, NdPromDiffQueryTargetConfig[] targets,
            NdPromDiffQueryConfig config, int expandedDepth) throws IOException {
        // A null result set gives an empty report; result objects that are not differences are
        // left out of the report but stay in resultSetItems.
        resultSetItems = resultSet != null ? resultSet.getResults() : new NdRomQueryResultItem[0];
        List<NdPromDiffQueryDifference> top = new ArrayList<>();
        for (NdRomQueryResultItem item : resultSetItems)
            if (item.getResultObject() instanceof NdPromDiffQueryDifference)
                top.add((NdPromDiffQueryDifference) item.getResultObject());
        NdPromDiffQueryDifference[] diffs = top.toArray(new NdPromDiffQueryDifference[0]);
        // Called for its side effect of remembering diffs as lastDifferences; the count is not
        // used.
        getAdditionsCount(diffs, null, false);
        String title = config != null && config.getQueryName() != null ? config.getQueryName() : "Comparison";
        StringBuilder b = new StringBuilder("<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
        // localImages does nothing while imageFolder still begins with "__", as the placeholder
        // does; once the placeholder is replaced, each image's src becomes that folder plus the
        // file name after its last '/'. toggle flips an element between block and none and swaps
        // the clicked image to its data-open or data-closed source.
        b.append("<title>").append(html(title)).append("</title><style>")
         .append("body{font-family:Arial,Helvetica,sans-serif;font-size:10pt} div.diff{margin-left:18px} .storageName{color:gray;display:none}")
         .append(" .d1{background:#d0ffd0} .d2{background:#ffd0d0} .d3{background:#ffffc0} .d4{background:#d0e0ff} img{border:0}</style>")
         .append("<script>var imageFolder='").append(IMAGE_FOLDER_PLACEHOLDER).append("';")
         .append("function localImages(){if(imageFolder.indexOf('__')==0)return;var im=document.images;")
         .append("for(var i=0;i<im.length;i++){var s=im[i].src;im[i].src=imageFolder+'/'+s.substring(s.lastIndexOf('/')+1);}}")
         .append("function toggle(id,img){var d=document.getElementById(id);var open=d.style.display=='none';d.style.display=open?'block':'none';")
         .append("if(img)img.src=open?img.getAttribute('data-open'):img.getAttribute('data-closed');}")
         .append("function showAll(open){var d=document.getElementsByTagName('div');for(var i=0;i<d.length;i++)if(d[i].className=='diff')d[i].style.display=open?'block':'none';}")
         .append("function storageNames(show){var s=document.getElementsByTagName('span');for(var i=0;i<s.length;i++)if(s[i].className=='storageName')s[i].style.display=show?'inline':'none';}")
         .append("</script></head><body onload='localImages()'><h3>").append(html(title)).append("</h3><p>");
        // The first target is labelled Target 1 and each following one Target 2; a null target
        // reads "none".
        for (int i = 0; targets != null && i < targets.length; i++)
            b.append(i == 0 ? "Target 1: " : "<br>Target 2: ").append(html(describe(targets[i])));
        NdPromProject project = getCurrentPromProject();
        if (project != null)
            b.append("<br>Current project: ").append(html(NdPromDiffQueryUtil.getDiffQueryTargetElementDisplayName(project)));
        // Not brief, so the configured target type shows; diffs are recounted with no visibility
        // filter.
        b.append("<br>").append(html(diffSummary(diffs, config != null ? config.getComparisonTargetType() : null, null, null, false)));
        String user = getWorkspaceUser();
        // The date uses the default locale's date-time format. The SaveReport link gets an empty
        // script, so a click on it only cancels the link.
        b.append("<br>Generated on ").append(html(DateFormat.getDateTimeInstance().format(new Date())))
         .append(user != null ? " by " + html(user) : "").append("</p><p>")
         .append(toolLink("ExpandAll", "showAll(true)", expandAllImagePath, "Expand all"))
         .append(toolLink("CollapseAll", "showAll(false)", collapseAllImagePath, "Collapse all"))
         .append(toolLink("ShowStorageName", "storageNames(true)", showStorageNameImagePath, "Show storage names"))
         .append(toolLink("HideStorageName", "storageNames(false)", hideStorageNameImagePath, "Hide storage names"))
         .append(toolLink("SaveReport", "", saveReportImagePath, "Save report"))
         .append(toolLink("PrintReport", "window.print()", printReportImagePath, "Print report")).append("</p>");
        if (diffs.length == 0)
            b.append("<p>No differences found</p>");
        // Each top-level tree gets its index and ':' as id prefix, shared by all its descendants,
        // so a difference with id 7 in the second tree gets container 'c1:7' and value box 'v1:7',
        // apart from an id 7 in another tree.
        for (int i = 0; i < diffs.length; i++)
            appendDifference(b, diffs[i], i + ":", null, 0, expandedDepth);
        return b.append("</body></html>").toString();
    }

    private String toolLink(String className, String script, String image, String tip) {
        // The script is followed by "return false" so the '#' link is not followed; the image path
        // and tip go in unescaped.
        return "<a class='" + className + "' href='#' onclick=\"" + script + ";return false;\"><img src='" + image + "' title='" + tip + "'></a> ";
    }

    private void appendDifference(StringBuilder b, NdPromDiffQueryDifference d, String idPrefix, String location, int depth, int expandedDepth) {
        String id = idPrefix + d.getId();
        Object target = NdPromDiffQueryUtil.getTargetElementFromDifference(d, NdPromDiffQueryUtil.TARGET2, false);
        Object target1 = d.getTarget(NdPromDiffQueryUtil.TARGET1);
        // A difference whose element is an entry with a location takes that location; any other
        // inherits its parent's, linking to the nearest ancestor entry's location, or nowhere at
        // the top.
        if (target instanceof NdRomEntry && ((NdRomEntry) target).getLocation() != null)
            location = ((NdRomEntry) target).getLocation().toString();
        NdPromDiffQueryDifference[] children = d.getChildren();
        // Differences shallower than expandedDepth start open: 0 collapses everything, 1 shows the
        // children of the top-level differences.
        boolean open = depth < expandedDepth;
        // The class 'd' plus the type number picks one of the .d1 to .d4 styles; TYPE_NAMES is
        // indexed by the same number, so a type outside 0 to 4 fails there.
        b.append("<div class='d").append(d.getDifferenceType()).append("'>");
        // Only differences with children get a toggle image, starting on the collapse image when
        // open; childless ones get the empty image.
        if (children.length > 0)
            b.append("<img src='").append(open ? collapseImagePath : expandImagePath).append("' data-open='").append(collapseImagePath)
             .append("' data-closed='").append(expandImagePath).append("' onclick=\"toggle('c").append(id).append("',this)\"> ");
        else
            b.append("<img src='").append(emptyImagePath).append("'> ");
        b.append("<img src='").append(target instanceof NdPromDirectory ? folderImagePath : getImagePath(target)).append("'> ");
        String label = html(d.getName() != null ? d.getName() : NdPromDiffQueryUtil.getDiffQueryTargetElementDisplayName(target));
        // A deleted difference links on the TARGET1 side and every other on TARGET2, as
        // "side;location".
        String side = d.getDifferenceType() == NdPromDiffQueryDifference.DELETED ? NdPromDiffQueryUtil.TARGET1 : NdPromDiffQueryUtil.TARGET2;
        // Without a location the plain label is written; createHyperLink by default returns the
        // label alone as well.
        b.append(location != null ? createHyperLink(label, side + ";" + location, target) : label);
        // The stylesheet hides this span until storageNames(true) shows it.
        if (target instanceof NdRomEntry && ((NdRomEntry) target).getStorageName() != null)
            b.append(" <span class='storageName'>(").append(html(((NdRomEntry) target).getStorageName())).append(")</span>");
        b.append(" - ").append(TYPE_NAMES[d.getDifferenceType()]);
        if (NdPromDiffQueryUtil.canShowVisualDifference(target1) || NdPromDiffQueryUtil.canShowVisualDifference(target))
            b.append(" <a class='VisualDiff' href='#' target='").append(id).append("'><img src='").append(visualDiffImagePath).append("' title='Show side by side'></a>");
        // value2 comes from the raw TARGET2 of the difference, not from the looked-up element; the
        // hidden value box appears only when either side yields a value, and html turns a missing
        // one into empty text.
        String value1 = valueOf(target1);
        String value2 = valueOf(d.getTarget(NdPromDiffQueryUtil.TARGET2));
        if (value1 != null || value2 != null)
            b.append(" <img src='").append(showImagePath).append("' data-open='").append(hideImagePath).append("' data-closed='").append(showImagePath)
             .append("' onclick=\"toggle('v").append(id).append("',this)\"><div id='v").append(id).append("' style='display:none'>Target 1: ")
             .append(html(value1)).append("<br>Target 2: ").append(html(value2)).append("</div>");
        // The row closes before the children container, which becomes its sibling with class
        // 'diff', the class showAll acts on.
        b.append("</div>");
        if (children.length > 0) {
            b.append("<div class='diff' id='c").append(id).append("' style='display:").append(open ? "block" : "none").append("'>");
            // Children keep the id prefix and the inherited location, one level deeper.
            for (NdPromDiffQueryDifference child : children)
                appendDifference(b, child, idPrefix, location, depth + 1, expandedDepth);
            b.append("</div>");
        }
    }

    /**
     * Indexed by difference type; index 0 has no name.
     */
    private static final String[] TYPE_NAMES = { "", "added", "deleted", "changed", "order changed" };

    private String valueOf(Object element) {
        // A valued element shows its generated value, or empty text when that is null; a text
        // content shows its text, and anything else has no value.
        if (element instanceof NdValuedInstance) {
            Object value = generateValueForExpressionBuilderElement((NdValuedInstance) element);
            return value != null ? value.toString() : "";
        }
        return element instanceof NdPromTextContent ? ((NdPromTextContent) element).getText() : null;
    }

    private static String describe(NdPromDiffQueryTargetConfig target) {
        if (target == null)
            return "none";
        // Example: connection "main" and project "/proj" give "main /proj (" plus the localized
        // version and ")"; a missing connection or project drops its part.
        String connection = target.getConnection() != null ? target.getConnection().getName() : null;
        return (connection != null ? connection + " " : "") + (target.getProjectLocation() != null ? target.getProjectLocation() : "")
            + " (" + NdPromDiffQueryUtil.getLocalizedStringForVersionId(target.getVersion()) + ")";
    }

    private static String html(String text) {
        return text == null ? "" : NdIOUtil.encodeHtmlString(text);
    }

    /** The value of the element as the report shows it: its display value. */
    protected Object generateValueForElement(NdValuedInstance element) {
        return element.getDisplayValue();
    }

    /** The value shown for a valued element of the differences. */
    protected Object generateValueForExpressionBuilderElement(NdValuedInstance element) {
        // By default this delegates to generateValueForElement, so overriding either method
        // changes the values shown.
        return generateValueForElement(element);
    }

    /** The label as the report shows a link to the element at the target and location ("TARGET1;location"). */
    protected String createHyperLink(String label, String URL, Object prodObject) {
        // Returns the label unchanged, so no link appears unless a subclass overrides this.
        return label;
    }

    /** The connection context of the current repository, if any. */
    protected NdRomConnectionContext getCurrentRepositoryRomConnectionContext() {
        // With null, getRomConnectionManager never takes the current-repository shortcut.
        return null;
    }

    /** The project open now, if any. */
    protected NdPromProject getCurrentPromProject() {
        // With null the report has no "Current project" line.
        return null;
    }

    /** The path of the image shown for the element. */
    protected String getImagePath(Object item) {
        // Every non-directory element gets the same general image by default.
        return generalDiffNodeImagePath;
    }

    /** The user the report is written for. */
    public String getWorkspaceUser() {
        // The JVM's user.name property; when it is unset the report has no "by" part.
        return System.getProperty("user.name");
    }
}
