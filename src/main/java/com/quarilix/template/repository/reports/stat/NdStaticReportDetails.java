/*
 * Walks each non-system directory of a project and sorts each item's content into an entity kind.
 * It records entity names by kind, and for kinds that the configuration's entityDisplay names it
 * builds list items with escaped rule source and PNG pictures. It then writes one UTF-8 HTML page
 * with a count table and those lists into the report folder. finish wraps the work in a RUNNING
 * then DONE session state and fires an event to a snapshot of the listeners at each change.
 * Picture colours come from options set beforehand with addOption. Decision tables and score
 * models are drawn by drawGrid; trees, graphs and ruleflows go to overridable hooks that return
 * null here.
 */
package com.quarilix.template.repository.reports.stat;

import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.metaphor.NdMetaphorSupport;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModelFactory;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModel;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModelFactory;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelBinRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelCharRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelInstanceModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModelFactory;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.template.repository.reports.NdReportException;
import com.quarilix.template.repository.reports.NdReportSession;
import com.quarilix.template.repository.reports.NdReportSessionEvent;
import com.quarilix.template.repository.reports.NdReportSessionListener;
import com.quarilix.util.progress.NdProgressService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The report of what a project holds: the entities of its items, counted by kind, written as an
 * HTML page named after the report's prefix in the report's folder. The entity kinds that the
 * configuration's "entityDisplay" names are listed one by one, with what it asks of each kind:
 * the rule source ("srlSource") and the picture ("image"), beside the page; the others are only
 * counted. Decision tables and score models are drawn here in the colours the command set as
 * options; decision trees, decision graphs and ruleflows through the hooks a subclass overrides.
 */
public class NdStaticReportDetails extends NdReportDetails implements NdStaticReportConstants {
    /** The names of the entity kinds, by item type, as "entityDisplay" names them. */
    private static final Map<Integer, String> KINDS = new LinkedHashMap<>();
    /**
     * Pixels between a cell's text and each edge of the cell, added on both sides of the width and
     * height. A text 30 pixels wide gives a column 38 pixels wide.
     */
    private static final int CELL_PADDING = 4;

    static {
        // kindOf looks up these keys by the type of an instance, an entity content or a fixed
        // template when no metaphor matched. A type missing here makes the item no entity, so it
        // is neither counted nor shown.
        KINDS.put(11, "eventrule");
        KINDS.put(12, "function");
        KINDS.put(13, "namedobject");
        KINDS.put(14, "pattern");
        KINDS.put(15, "rule");
        KINDS.put(16, "ruleset");
        KINDS.put(17, "variable");
        KINDS.put(18, "class");
        KINDS.put(19, "enumeration");
        KINDS.put(32, "ruleflow");
        KINDS.put(34, "reasoncodelist");
    }

    private final NdPromProject promProject;
    /**
     * Holds a Color or a Boolean under each name. color() falls back to its default for any value
     * that is not a Color, and drawScoreModel reads scoremodel.show.grid as a Boolean.
     */
    private final Map<String, Object> options = new LinkedHashMap<>();
    /**
     * Guarded by its own monitor in the add, remove and fire methods.
     */
    private final List<NdReportSessionListener> listeners = new ArrayList<>();
    /**
     * One session per details object; finish moves it to RUNNING and then DONE, and generate polls
     * its cancel flag before each entry.
     */
    private final NdReportSession session = new NdReportSession();
    /**
     * A TreeMap, so the page's count table lists kinds in alphabetical order. Each list keeps
     * names in walk order, with an empty string for an unnamed entity.
     */
    private final Map<String, List<String>> entitiesByKind = new TreeMap<>();
    /** The entities shown of each kind that "entityDisplay" names, as the page's list items. */
    private final Map<String, StringBuilder> shownByKind = new TreeMap<>();
    /**
     * Numbers the picture files; generate does not reset it, so a second run goes on counting from
     * where the first stopped.
     */
    private int pictures;
    /**
     * Set only once writePage has written the page, so getStartURL returns null until then.
     */
    private File startPage;

    public NdStaticReportDetails(NdPromProject promProject, NdReportConfig config) {
        this.promProject = promProject;
        configure(config);
    }

    public NdPromProject getPromProject() {
        return promProject;
    }

    public NdReportSession getReportSession() {
        return session;
    }

    /** A view option (a color, a flag) that the report's pictures use. */
    public void addOption(String name, Color color) {
        options.put(name, color);
    }

    public void addOption(String name, Boolean flag) {
        options.put(name, flag);
    }

    public Object getOption(String name) {
        return options.get(name);
    }

    public void addReportSessionListener(NdReportSessionListener listener) {
        synchronized (listeners) {
            // A listener already registered (equal by equals) is not added again, so it is told
            // once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeReportSessionListener(NdReportSessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** The kinds of entity met, each with the names of its entities, in the order of the walk. */
    public Map<String, List<String>> getEntitiesByKind() {
        // This is the live map, and generate clears it at the start of each run. Its kinds come
        // out in alphabetical order.
        return entitiesByKind;
    }

    /** The address of the report's first page, once the report is written. */
    public String getStartURL() {
        // toURI gives an absolute file: URI, for example file:/out/report.html.
        return startPage == null ? null : startPage.toURI().toString();
    }

    /**
     * Generates the report, under the progress service when one is given, and tells the listeners
     * when it is done (or cancelled).
     */
    public void finish(NdProgressService progressService) throws NdReportException {
        // Listeners see RUNNING before any work starts. The finally block then makes sure they
        // also see DONE when generate throws or stops on a cancel.
        session.setState(NdReportSession.RUNNING);
        fire();
        try {
            generate();
            // A run that is not cancelled has passed through writePage, which sets startPage or
            // throws, so startPage is set here.
            if (!session.isCancelRequested()) {
                addStatusMessage("The report of " + projectName() + " was written to " + startPage.getPath());
            }
        } finally {
            session.setState(NdReportSession.DONE);
            fire();
        }
    }

    @Override
    public void finish() throws NdReportException {
        finish(null);
    }

    /**
     * Counts the entities of the project's items and writes the page: of each kind that
     * "entityDisplay" names, each entity with its rule source ("srlSource") and its picture
     * ("image") where asked.
     */
    protected void generate() throws NdReportException {
        // Both maps are emptied so that a rerun counts from scratch.
        entitiesByKind.clear();
        shownByKind.clear();
        // Entries under these location prefixes are skipped; an empty list excludes nothing.
        List<String> excluded = getConfig().getVectorProperty("excludedLocations");
        try {
            for (NdPromDirectory directory : promProject.getAllNonSystemDirectories()) {
                for (NdPromEntry entry : directory.getEntries()) {
                    // Returning here also skips writePage, so a cancelled run writes no new page.
                    if (session.isCancelRequested()) {
                        return;
                    }
                    // Only items are reported; any other kind of entry is passed over.
                    if (entry instanceof NdPromItem && !isExcluded(entry, excluded)) {
                        report((NdPromItem) entry);
                    }
                }
            }
        } catch (NdRomException e) {
            // A failure to read the repository anywhere in the walk aborts the whole report.
            // Rendering failures for a single entity are instead collected inside report.
            throw new NdReportException("The project " + projectName() + " could not be read", e);
        }
        writePage();
    }

    private void report(NdPromItem item) throws NdRomException {
        NdPromItemContent content = item.getItemContent();
        String kind = kindOf(content);
        // Contents that kindOf cannot classify are dropped before they are counted.
        if (kind == null) {
            return;
        }
        // Named contents give their own name, and others give the item's display name. A null name
        // is counted as an empty string and escapes to nothing in the list item.
        String name = content instanceof NdPromNamed ? ((NdPromNamed) content).getName() : item.getDisplayName();
        entitiesByKind.computeIfAbsent(kind, k -> new ArrayList<>()).add(name == null ? "" : name);
        // Every classified entity is counted, but only kinds with an entityDisplay entry get list
        // items on the page.
        if (!getConfig().hasCompoundProperty("entityDisplay", kind)) {
            return;
        }
        List<Object> display = getConfig().getCompoundProperty("entityDisplay", kind);
        StringBuilder html = shownByKind.computeIfAbsent(kind, k -> new StringBuilder());
        html.append("<li>").append(escape(name));
        // Errors while producing the source or the picture go to addException instead of being
        // thrown. The entity then keeps a list item with its name, and the walk goes on. The
        // closing </li> is appended after the catch, so the item is always closed.
        try {
            // Only an instantiation can supply the srl section, so srlSource shows nothing for
            // other contents.
            NdContentSection srl = content instanceof NdInstantiation ? ((NdInstantiation) content).resolveSection("srl") : null;
            if (display.contains("srlSource") && srl != null) {
                html.append("<pre>").append(escape(srl.generate())).append("</pre>");
            }
            if (display.contains("image")) {
                // The counter goes up before drawing, so a hook that draws nothing still uses up a
                // number. With prefix "rep", the third picture is rep_3.png in the report folder.
                File file = new File(reportFolder(), pageName() + "_" + (++pictures) + ".png");
                Dimension size = picture(kind, content, item, file.getPath());
                // A null size or a zero width means no picture, and no img tag is written.
                if (size != null && size.width > 0) {
                    // The bare file name is enough because the page is written into the same
                    // folder as its pictures.
                    html.append("<br><img src='").append(file.getName()).append("' width='").append(size.width)
                        .append("' height='").append(size.height).append("'>");
                }
            }
        } catch (Exception e) {
            addException(e);
        }
        html.append("</li>\n");
    }

    /**
     * The kind of an item's entity: its metaphor's, else its type's (an instance, a fixed template
     * or an entity the builder stored as its content); null for what is no entity.
     */
    private static String kindOf(NdPromItemContent content) {
        // The metaphor tests come first, so a decision-table instance is "dectable" whatever its
        // item type. An instance of a type missing from KINDS yields null.
        if (content instanceof NdPromInstance) {
            NdPromInstance instance = (NdPromInstance) content;
            if (NdMetaphorSupport.isDecisionTableInstance(instance)) {
                return "dectable";
            } else if (NdMetaphorSupport.isDecisionTreeInstance(instance)) {
                return "dectree";
            } else if (NdMetaphorSupport.isDecisionGraphInstance(instance)) {
                return "decgraph";
            } else if (NdMetaphorSupport.isScoreModelInstance(instance)) {
                return "scoremodel";
            } else if (NdMetaphorSupport.isRuleflowInstance(instance)) {
                return "ruleflow";
            }
            return KINDS.get(instance.getType());
        }
        if (content instanceof NdPromEntityContent) {
            return KINDS.get(((NdPromEntityContent) content).getType());
        }
        // A template counts only when it is fixed; other templates and any other content give
        // null.
        return content instanceof NdPromTemplate && ((NdPromTemplate) content).isFixed() ? KINDS.get(((NdPromTemplate) content).getType()) : null;
    }

    /**
     * Draws the entity's picture into baseName: decision tables and score models here, the other
     * kinds through the hooks. The picture's size, or null when none is drawn.
     */
    private Dimension picture(String kind, NdPromItemContent content, NdPromItem item, String baseName) throws IOException {
        // Content that is not an instantiation reaches the factories as null. The ruleflow case
        // passes a null model to its hook in that case.
        NdInstantiation instance = content instanceof NdInstantiation ? (NdInstantiation) content : null;
        switch (kind) {
        case "dectable":
            NdDecTableInstanceModel table = (NdDecTableInstanceModel) NdDecTableModelFactory.createDecTableModel();
            NdDecTableModelFactory.setDecTableInstance(table, instance);
            return drawDecisionTable(table, baseName);
        case "scoremodel":
            NdScoreModelInstanceModel scores = (NdScoreModelInstanceModel) NdScoreModelModelFactory.createScoreModelModel();
            NdScoreModelModelFactory.setScoreModelInstance(scores, instance);
            return drawScoreModel(scores, baseName);
        case "dectree":
            NdDecTreeModel tree = NdDecTreeModelFactory.createDecTreeModel();
            NdDecTreeModelFactory.setDecTreeInstance(tree, instance);
            return generateDecisionTreeGraph(tree, baseName);
        case "decgraph":
            NdDecGraphModel graph = NdDecGraphModelFactory.createDecGraphModel();
            NdDecGraphModelFactory.setDecGraphInstance(graph, instance);
            return generateDecisionGraph(graph, baseName);
        case "ruleflow":
            NdRuleflowModel flow = instance == null ? null : NdRuleflowModelFactory.createRuleflowModel();
            if (flow != null) {
                NdRuleflowModelFactory.setRuleflowInstance(flow, instance);
            }
            return generateRuleflowGraph(flow, baseName, item);
        // Kinds without a picture of their own, such as rule or function, give null, so no img tag
        // is written for them.
        default:
            return null;
        }
    }

    /** Draws the tree into baseName's picture; the picture's size, or null when none is drawn. */
    protected Dimension generateDecisionTreeGraph(NdDecTreeModel dectreeModel, String baseName) {
        // Returns null here, so no decision-tree picture appears unless a subclass overrides this
        // and writes to baseName.
        return null;
    }

    /**
     * flowModel is null when the content is not an instantiation. The item is passed along for an
     * override to use.
     */
    protected Dimension generateRuleflowGraph(NdRuleflowModel flowModel, String baseName, NdPromItem item) {
        return null;
    }

    protected Dimension generateDecisionGraph(NdDecGraphModel decgraphModel, String baseName) {
        return null;
    }

    /** The table's header row and rules, each column in its condition or action colours. */
    private Dimension drawDecisionTable(NdDecTableInstanceModel table, String baseName) throws IOException {
        List<String[]> cells = new ArrayList<>();
        List<Color[]> fills = new ArrayList<>();
        List<Color> texts = new ArrayList<>();
        // Row -1 is the header, filled with column names in header colours; rows 0 up to
        // getRowCount()-1 hold each cell's masked text. A table of 3 rules gives 4 grid rows.
        for (int r = -1; r < table.getRowCount(); r++) {
            String[] row = new String[table.getColumnCount()];
            Color[] fill = new Color[row.length];
            for (int c = 0; c < row.length; c++) {
                // Columns that are not ACTION take the condition colours. The option names are
                // dectable.color.action or dectable.color.condition.column, with .header added for
                // the header row.
                String group = table.getColumnKind(c) == NdDecTableInstanceModel.ACTION ? "action" : "condition.column";
                row[c] = r < 0 ? table.getColumnName(new NdDecTableCellCoordinates(0, c))
                               : table.getCellInfo(r, c).getRenderingInfo().getMaskedText();
                fill[c] = color("dectable.color." + group + (r < 0 ? ".header" : ""), r < 0 ? Color.lightGray : Color.white);
            }
            cells.add(row);
            fills.add(fill);
            // Text colour is set per row: one colour for the header row and another for the body
            // rows.
            texts.add(color(r < 0 ? "dectable.color.header.text" : "dectable.color.cell.text", Color.black));
        }
        // The grid lines of a decision table are always black.
        return drawGrid(cells, fills, texts, color("dectable.color.background", Color.white), Color.black, baseName);
    }

    /** Each characteristic with its baseline score, then its bins with their score weights. */
    private Dimension drawScoreModel(NdScoreModelInstanceModel scores, String baseName) throws IOException {
        List<String[]> cells = new ArrayList<>();
        List<Color[]> fills = new ArrayList<>();
        List<Color> texts = new ArrayList<>();
        Color header = color("scoremodel.color.column.header", Color.lightGray);
        Color background = color("scoremodel.color.background", Color.white);
        // Each characteristic adds a header-coloured row of its label and baseline score, followed
        // by one background-coloured row for each of its bins. Two characteristics with 3 and 2
        // bins give 7 rows of 2 columns.
        NdScoreModelCharRenderingInfo[] characteristics = scores.getCharacteristicsRenderingInfo(-1, -1);
        for (int c = 0; c < characteristics.length; c++) {
            cells.add(new String[] { characteristics[c].getLabel(), characteristics[c].getBaseLineScore() });
            fills.add(new Color[] { header, header });
            texts.add(color("scoremodel.color.header.text", Color.black));
            for (NdScoreModelBinRenderingInfo bin : scores.getBinsRenderingInfo(c, -1, -1)) {
                cells.add(new String[] { bin.getLabel(), bin.getScoreWeight() });
                fills.add(new Color[] { background, background });
                texts.add(color("scoremodel.color.cell.text", Color.black));
            }
        }
        // Only an explicit Boolean.FALSE hides the grid. A missing option, or TRUE, draws it in
        // scoremodel.color.grid, or in black when that is unset.
        Color grid = Boolean.FALSE.equals(options.get("scoremodel.show.grid")) ? null : color("scoremodel.color.grid", Color.black);
        return drawGrid(cells, fills, texts, background, grid, baseName);
    }

    /**
     * Writes rows of cells as a PNG picture to baseName: each cell in its fill colour with its
     * row's text colour, framed in the grid colour (none when null). The picture's size.
     */
    private static Dimension drawGrid(List<String[]> cells, List<Color[]> fills, List<Color> texts, Color background, Color grid,
                                      String baseName) throws IOException {
        // A throwaway 1x1 image supplies font metrics, because text has to be measured before the
        // real picture's size is known.
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics();
        // Rows may differ in length, so the column count is that of the longest row.
        int columns = 0;
        for (String[] row : cells) {
            columns = Math.max(columns, row.length);
        }
        int[] widths = new int[columns];
        for (String[] row : cells) {
            for (int c = 0; c < row.length; c++) {
                // Each column is as wide as its widest text plus padding on both sides. A null
                // cell measures as empty, so no column is narrower than 8 pixels.
                widths[c] = Math.max(widths[c], metrics.stringWidth(row[c] == null ? "" : row[c]) + 2 * CELL_PADDING);
            }
        }
        int rowHeight = metrics.getHeight() + 2 * CELL_PADDING;
        // The extra pixel leaves room for the right and bottom grid lines, since drawRect covers
        // one pixel past the width and height. Three 40-pixel columns and 5 rows of 20 pixels give
        // 121 by 101.
        Dimension size = new Dimension(Arrays.stream(widths).sum() + 1, cells.size() * rowHeight + 1);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, size.width, size.height);
        for (int r = 0, y = 0; r < cells.size(); r++, y += rowHeight) {
            String[] row = cells.get(r);
            // c++ runs after widths[c] is read, so x moves past the cell just drawn.
            for (int c = 0, x = 0; c < row.length; x += widths[c++]) {
                // fills and texts need one entry per row, and each fill array must be at least as
                // long as its row.
                g.setColor(fills.get(r)[c]);
                g.fillRect(x, y, widths[c], rowHeight);
                if (grid != null) {
                    g.setColor(grid);
                    g.drawRect(x, y, widths[c], rowHeight);
                }
                g.setColor(texts.get(r));
                // drawString places text on its baseline, so the ascent is added to keep it below
                // the top padding.
                g.drawString(row[c] == null ? "" : row[c], x + CELL_PADDING, y + CELL_PADDING + metrics.getAscent());
            }
        }
        g.dispose();
        // An IOException here propagates out through picture to report, which records it with
        // addException.
        ImageIO.write(image, "png", new File(baseName));
        return size;
    }

    /** A colour option that the command set, or the given colour where it set none. */
    private Color color(String name, Color otherwise) {
        Object value = options.get(name);
        return value instanceof Color ? (Color) value : otherwise;
    }

    private static boolean isExcluded(NdPromEntry entry, List<String> excluded) {
        // Entries without a location are never excluded.
        if (excluded.isEmpty() || entry.getLocation() == null) {
            return false;
        }
        String location = entry.getLocation().toString();
        for (String prefix : excluded) {
            // A prefix matches the location itself or anything below it as a folder. If FILE_SEP
            // is "/", the prefix a/b excludes a/b and a/b/c but not a/bc.
            if (location.equals(prefix) || location.startsWith(prefix.endsWith(FILE_SEP) ? prefix : prefix + FILE_SEP)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any failure to read the display name falls back to "the project", so messages and the page
     * heading can still be written.
     */
    private String projectName() {
        String name = null;
        try {
            name = promProject == null ? null : promProject.getDisplayName();
        } catch (NdRomException | RuntimeException e) {
            name = null;
        }
        return name != null ? name : "the project";
    }

    private File reportFolder() {
        String folder = getReportLocation();
        // Without a report location, the current working directory is used.
        return new File(folder != null ? folder : ".");
    }

    /** The name of the report's first page, without its suffix; its pictures' names start with it. */
    private String pageName() {
        String prefix = getPrefix();
        // A null or empty prefix names the page and the pictures "report".
        return prefix != null && prefix.length() > 0 ? prefix : "report";
    }

    private void writePage() throws NdReportException {
        String prefix = getPrefix();
        File dir = reportFolder();
        // The folder is created here if it does not exist, and nothing is written to the page
        // unless that succeeds.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new NdReportException("The report folder " + dir + " could not be made");
        }
        File page = new File(dir, pageName() + START_PAGE_SUFFIX);
        StringBuilder html = new StringBuilder();
        // The title and heading use the raw prefix, so a null prefix leaves them empty even though
        // the file is named report.html.
        html.append("<html><head><title>").append(escape(prefix)).append("</title></head><body>\n");
        html.append("<h1>").append(escape(prefix)).append("</h1>\n");
        String description = getConfig().getStringProperty("description");
        if (description != null) {
            html.append("<p>").append(escape(description)).append("</p>\n");
        }
        html.append("<h2>").append(escape(projectName())).append("</h2>\n<table border='1'>\n");
        html.append("<tr><th>Kind</th><th>Count</th></tr>\n");
        for (Map.Entry<String, List<String>> e : entitiesByKind.entrySet()) {
            // Kind names come from fixed strings in this class, so they are written without
            // escaping.
            html.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue().size()).append("</td></tr>\n");
        }
        html.append("</table>\n");
        for (Map.Entry<String, StringBuilder> e : shownByKind.entrySet()) {
            // The list items were already escaped as report built them.
            html.append("<h3>").append(e.getKey()).append("</h3>\n<ul>\n").append(e.getValue()).append("</ul>\n");
        }
        html.append("</body></html>\n");
        // If writing fails, startPage keeps its earlier value and the run ends with
        // NdReportException.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(page), StandardCharsets.UTF_8)) {
            out.write(html.toString());
        } catch (IOException e) {
            throw new NdReportException("The report page " + page + " could not be written", e);
        }
        startPage = page;
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first, so the entities added afterwards are not escaped a second time.
        // Quotes pass through unchanged.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Listeners are called on a snapshot taken under the lock and outside it, so a listener may
     * add or remove listeners without changing who is told this time.
     */
    private void fire() {
        NdReportSessionEvent event = new NdReportSessionEvent(session);
        NdReportSessionListener[] current;
        synchronized (listeners) {
            current = listeners.toArray(new NdReportSessionListener[0]);
        }
        for (NdReportSessionListener listener : current) {
            listener.onReportSessionEvent(event);
        }
    }
}
