package com.quarilix.template.repository.reports.stat;

import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.template.repository.reports.NdReportException;
import com.quarilix.template.repository.reports.NdReportSession;
import com.quarilix.template.repository.reports.NdReportSessionEvent;
import com.quarilix.template.repository.reports.NdReportSessionListener;
import com.quarilix.util.progress.NdProgressService;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The report of what a project holds: its entities, counted and listed by kind, written as an
 * HTML page named after the report's prefix in the report's folder. The entity kinds that the
 * configuration's "entityDisplay" names are listed one by one; the others are only counted.
 */
public class NdStaticReportDetails extends NdReportDetails implements NdStaticReportConstants {
    /** The names of the entity kinds, by item type, as "entityDisplay" names them. */
    private static final Map<Integer, String> KINDS = new LinkedHashMap<>();

    static {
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
    private final Map<String, Object> options = new LinkedHashMap<>();
    private final List<NdReportSessionListener> listeners = new ArrayList<>();
    private final NdReportSession session = new NdReportSession();
    private final Map<String, List<String>> entitiesByKind = new TreeMap<>();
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
        return entitiesByKind;
    }

    /** The address of the report's first page, once the report is written. */
    public String getStartURL() {
        return startPage == null ? null : startPage.toURI().toString();
    }

    /**
     * Generates the report, under the progress service when one is given, and tells the listeners
     * when it is done (or cancelled).
     */
    public void finish(NdProgressService progressService) throws NdReportException {
        session.setState(NdReportSession.RUNNING);
        fire();
        try {
            generate();
            addStatusMessage("The report of " + projectName() + " was written to " + startPage.getPath());
        } finally {
            session.setState(NdReportSession.DONE);
            fire();
        }
    }

    @Override
    public void finish() throws NdReportException {
        finish(null);
    }

    /** Counts the entities of the project and writes the page. */
    protected void generate() throws NdReportException {
        entitiesByKind.clear();
        List<String> excluded = getConfig().getVectorProperty("excludedLocations");
        try {
            for (NdPromEntityContent entity : new NdPromDefaultQueryContext(null, null, promProject).walk()) {
                if (session.isCancelRequested()) {
                    return;
                }
                if (isExcluded(entity, excluded)) {
                    continue;
                }
                String kind = KINDS.get(entity.getType());
                if (kind != null) {
                    String name = entity.getFullName();
                    entitiesByKind.computeIfAbsent(kind, k -> new ArrayList<>()).add(name == null ? "" : name);
                }
            }
        } catch (NdRomQueryException e) {
            throw new NdReportException("The project " + projectName() + " could not be read", e);
        }
        writePage();
    }

    private static boolean isExcluded(NdPromEntityContent entity, List<String> excluded) {
        if (excluded.isEmpty() || entity.getItem() == null || entity.getItem().getLocation() == null) {
            return false;
        }
        String location = entity.getItem().getLocation().toString();
        for (String prefix : excluded) {
            if (location.equals(prefix) || location.startsWith(prefix.endsWith(FILE_SEP) ? prefix : prefix + FILE_SEP)) {
                return true;
            }
        }
        return false;
    }

    private String projectName() {
        String name = null;
        try {
            name = promProject == null ? null : promProject.getDisplayName();
        } catch (NdRomException | RuntimeException e) {
            name = null;
        }
        return name != null ? name : "the project";
    }

    private void writePage() throws NdReportException {
        String folder = getReportLocation();
        String prefix = getPrefix();
        File dir = new File(folder != null ? folder : ".");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new NdReportException("The report folder " + dir + " could not be made");
        }
        File page = new File(dir, (prefix != null && prefix.length() > 0 ? prefix : "report") + START_PAGE_SUFFIX);
        StringBuilder html = new StringBuilder();
        html.append("<html><head><title>").append(escape(prefix)).append("</title></head><body>\n");
        html.append("<h1>").append(escape(prefix)).append("</h1>\n");
        String description = getConfig().getStringProperty("description");
        if (description != null) {
            html.append("<p>").append(escape(description)).append("</p>\n");
        }
        html.append("<h2>").append(escape(projectName())).append("</h2>\n<table border='1'>\n");
        html.append("<tr><th>Kind</th><th>Count</th></tr>\n");
        for (Map.Entry<String, List<String>> e : entitiesByKind.entrySet()) {
            html.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue().size()).append("</td></tr>\n");
        }
        html.append("</table>\n");
        for (Map.Entry<String, List<String>> e : entitiesByKind.entrySet()) {
            if (getConfig().hasCompoundProperty("entityDisplay", e.getKey())) {
                html.append("<h3>").append(e.getKey()).append("</h3>\n<ul>\n");
                for (String name : e.getValue()) {
                    html.append("<li>").append(escape(name)).append("</li>\n");
                }
                html.append("</ul>\n");
            }
        }
        html.append("</body></html>\n");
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
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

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
