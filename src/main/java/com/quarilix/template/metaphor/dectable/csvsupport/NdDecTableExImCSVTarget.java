/*
 * Moves a decision table between a model and a CSV file in both directions. exportToTarget checks
 * the user and the path, has write output the source model and, if a properties path is set,
 * records the export with writeProperties. importFromTarget first lets readProperties store a
 * saved format type in the shared formatInfo, then has read parse the file through readRecords and
 * fill the target model cell by cell through setCell. File and model failures become
 * status-handler messages rather than exceptions. The path setters must be called before either
 * entry point.
 */
package com.quarilix.template.metaphor.dectable.csvsupport;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Exports a decision table to a CSV file (RFC 4180: fields holding the separator, a quote or a
 * line break are quoted, quotes doubled) and imports one. The first record names the columns;
 * each further record is a row of the table. In the default format a cell is one field whose
 * values are joined by '|' ('|' and '\' inside a value are escaped by '\'); in the split format
 * each value is a field of its own, a column taking as many fields as its widest cell, named
 * "name#1", "name#2", ... An optional properties file records who exported the table, when, the
 * comments and the format; an import reads the format from it.
 */
public class NdDecTableExImCSVTarget extends NdDecTableExImTarget {

    private final NdDecTableExImConnectionInfo connectionInfo;
    private final NdDecTableExImUserInfo userInfo;
    /**
     * This object is shared with the caller and changed by an import: readProperties stores the
     * file's format type in it before read asks it for the separator and the split and append
     * choices.
     */
    private final NdDecTableExImFormatInfo formatInfo;
    private final NdDecTableModel sourceModel;
    private final NdDecTableModel targetModel;
    private final NdDecTableExImStatusHandler statusHandler;
    /**
     * These paths stay null until their setters run. A blank export or import path makes the
     * matching entry point report an error and stop; a blank properties path skips the properties
     * file.
     */
    private String exportFilePath;
    private String importFilePath;
    private String propertiesFilePath;

    /**
     * @param sourceModel the table an export writes
     * @param targetModel the table an import fills
     */
    public NdDecTableExImCSVTarget(NdDecTableExImConnectionInfo connectionInfo, NdDecTableExImUserInfo userInfo,
            NdDecTableExImFormatInfo formatInfo, NdDecTableModel sourceModel, NdDecTableModel targetModel,
            NdDecTableExImStatusHandler statusHandler) {
        this.connectionInfo = connectionInfo;
        this.userInfo = userInfo;
        this.formatInfo = formatInfo;
        this.sourceModel = sourceModel;
        this.targetModel = targetModel;
        this.statusHandler = statusHandler;
    }

    public void setExportFilePath(String exportFilePath) {
        this.exportFilePath = exportFilePath;
    }

    public void setImportFilePath(String importFilePath) {
        this.importFilePath = importFilePath;
    }

    /**
     * @param forExport true when the file is written by an export, false when an import reads it
     */
    public void setPropertiesFilePath(String propertiesFilePath, boolean forExport) {
        this.propertiesFilePath = propertiesFilePath;
    }

    public NdDecTableExImConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    // ---------------------------------------------------------------- export

    @Override
    public void exportToTarget() {
        // isUserOK comes from the base class. When it fails, the export stops without any message.
        if (!isUserOK()) {
            return;
        }
        if (exportFilePath == null || exportFilePath.trim().length() == 0) {
            report("No export file was given.", 2);
            return;
        }
        try {
            // The writer is closed even when write fails, and the properties file is written only
            // after the CSV has been written without error.
            Writer out = new OutputStreamWriter(new FileOutputStream(exportFilePath), StandardCharsets.UTF_8);
            try {
                write(out);
            } finally {
                out.close();
            }
            if (propertiesFilePath != null && propertiesFilePath.trim().length() > 0) {
                writeProperties();
            }
            report(sourceModel.getRowCount() + " rows were exported to " + exportFilePath + ".", 0);
        } catch (IOException e) {
            report(e.getMessage(), 2);
        } catch (NdMetaphorModelException e) {
            report(e.getMessage(), 2);
        }
    }

    /** Writes the source table as CSV. */
    public void write(Writer out) throws IOException {
        // The first pass collects every cell's values so that each column's width, the largest
        // value count among its cells, is known before the header is written. For example, cells
        // holding 0, 2 and 3 values give width 3.
        int rows = sourceModel.getRowCount();
        int columns = sourceModel.getColumnCount();
        String[][][] values = new String[rows][columns][];
        int[] widths = new int[columns];
        // Widths start at 1, so a column whose cells are all empty or labels still gets one header
        // field and one field per row.
        Arrays.fill(widths, 1);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                values[r][c] = cellValues(sourceModel, r, c);
                widths[c] = Math.max(widths[c], Math.max(1, values[r][c].length));
            }
        }
        List<String> header = new ArrayList<String>();
        for (int c = 0; c < columns; c++) {
            // The name is asked for at row 0 of the column. A null name becomes a one-based
            // "Column n", so an unnamed third column is "Column 3".
            String name = sourceModel.getColumnName(new NdDecTableCellCoordinates(0, c));
            if (name == null) {
                name = "Column " + (c + 1);
            }
            if (formatInfo.isSplitCells()) {
                for (int f = 0; f < widths[c]; f++) {
                    header.add(name + "#" + (f + 1));
                }
            } else {
                header.add(name);
            }
        }
        writeRecord(out, header);
        for (int r = 0; r < rows; r++) {
            List<String> record = new ArrayList<String>();
            for (int c = 0; c < columns; c++) {
                if (formatInfo.isSplitCells()) {
                    for (int f = 0; f < widths[c]; f++) {
                        // Narrower cells are padded with empty fields: in a column of width 3, a
                        // cell holding a and b writes a, b and one empty field.
                        record.add(f < values[r][c].length ? values[r][c][f] : "");
                    }
                } else {
                    record.add(join(values[r][c]));
                }
            }
            writeRecord(out, record);
        }
    }

    /**
     * A label cell, or a cell with no info or rendering, gives an empty array. Such cells export
     * as empty fields, and setCell treats them as holding no values.
     */
    private static String[] cellValues(NdDecTableModel model, int row, int column) {
        NdDecTableCellInfo info = model.getCellInfo(row, column);
        NdRangeTableCellRenderingInfo rendering = info == null ? null : info.getRenderingInfo();
        String[] values = rendering == null || rendering.isLabel() ? null : rendering.getValues();
        return values == null ? new String[0] : values;
    }

    private void writeRecord(Writer out, List<String> fields) throws IOException {
        char sep = formatInfo.getSeparator();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                out.write(sep);
            }
            String f = fields.get(i) == null ? "" : fields.get(i);
            // A field is quoted when it holds the separator, a quote, CR or LF, and its quotes are
            // doubled: a"b is written as "a""b". Null fields are written empty.
            if (f.indexOf(sep) >= 0 || f.indexOf('"') >= 0 || f.indexOf('\n') >= 0 || f.indexOf('\r') >= 0) {
                out.write('"');
                out.write(f.replace("\"", "\"\""));
                out.write('"');
            } else {
                out.write(f);
            }
        }
        out.write("\r\n");
    }

    private static String join(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            String v = values[i] == null ? "" : values[i];
            // Backslashes are doubled before pipes are escaped, because the other order would
            // double the backslash just added. For example, the values a|b and c\ join as
            // a\|b|c\\.
            sb.append(v.replace("\\", "\\\\").replace("|", "\\|"));
        }
        return sb.toString();
    }

    private static String[] split(String field) {
        // An empty field gives zero values, so a cell with one empty value and a cell with no
        // values both read back with zero values.
        if (field.length() == 0) {
            return new String[0];
        }
        List<String> values = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            // A backslash takes the next character literally; a backslash at the very end is kept
            // as itself. The last value is always added, so a| gives a and an empty value, and
            // a\|b|c gives a|b and c.
            if (c == '\\' && i + 1 < field.length()) {
                cur.append(field.charAt(++i));
            } else if (c == '|') {
                values.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        values.add(cur.toString());
        return values.toArray(new String[values.size()]);
    }

    private void writeProperties() throws IOException {
        Properties p = new Properties();
        p.setProperty("user", nn(userInfo == null ? null : userInfo.getUserName()));
        // The date is formatted in the default time zone with no offset. A missing user info or
        // date gives an empty value, just as nn does for the other text values.
        p.setProperty("date", userInfo == null || userInfo.getDate() == null ? ""
            : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(userInfo.getDate()));
        p.setProperty("comments", nn(userInfo == null ? null : userInfo.getUserComments()));
        p.setProperty("target", nn(formatInfo.getExImTarget()));
        p.setProperty("format", nn(formatInfo.getExImFormatType()));
        p.setProperty("rows", String.valueOf(sourceModel.getRowCount()));
        p.setProperty("columns", String.valueOf(sourceModel.getColumnCount()));
        // Only the file name is stored, not the directory part of the export path.
        p.setProperty("file", new File(exportFilePath).getName());
        FileOutputStream out = new FileOutputStream(propertiesFilePath);
        try {
            p.store(out, "Decision table export");
        } finally {
            out.close();
        }
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- import

    @Override
    public boolean importFromTarget() {
        if (!isUserOK()) {
            return false;
        }
        if (importFilePath == null || importFilePath.trim().length() == 0) {
            report("No import file was given.", 2);
            return false;
        }
        try {
            // The properties file is optional on import: a blank path, or a path that is not an
            // existing file, is skipped, and formatInfo keeps its current format type.
            if (propertiesFilePath != null && propertiesFilePath.trim().length() > 0
                && new File(propertiesFilePath).isFile()) {
                readProperties();
            }
            Reader in = new InputStreamReader(new FileInputStream(importFilePath), StandardCharsets.UTF_8);
            int rows;
            try {
                rows = read(in);
            } finally {
                in.close();
            }
            report(rows + " rows were imported from " + importFilePath + ".", 0);
            return true;
        } catch (IOException e) {
            report(e.getMessage(), 2);
        } catch (NdMetaphorModelException e) {
            report(e.getMessage(), 2);
        }
        return false;
    }

    private void readProperties() throws IOException {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(propertiesFilePath);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        // Only a non-empty format value is used; the other keys written on export are not read
        // back.
        if (p.getProperty("format") != null && p.getProperty("format").length() > 0) {
            formatInfo.setExImFormatType(p.getProperty("format"));
        }
    }

    /**
     * Reads CSV into the target table: its rows replace those of the table, or follow them when
     * the format says append only. The records must have one field a column of the table (in
     * the split format, as many as the header gives the column). Returns the number of rows read.
     */
    public int read(Reader in) throws IOException {
        // peek needs mark and reset, so a reader without them is wrapped. Every record is read
        // into memory before the table is changed.
        List<List<String>> records = readRecords(in.markSupported() ? in : new BufferedReader(in));
        if (records.isEmpty()) {
            throw new NdMetaphorModelException("The file holds no header record");
        }
        int columns = targetModel.getColumnCount();
        List<String> header = records.get(0);
        int[] widths = new int[columns];
        // In the split format the header alone fixes each column's width. A field's name is the
        // text before its last '#', and a new column starts when that name changes or the field
        // ends in #1. For example, A#1, A#2, B#1, C gives three columns of widths 2, 1 and 1. Only
        // the column count is checked against the table, never the names.
        if (formatInfo.isSplitCells()) {
            int c = -1;
            String current = null;
            for (String h : header) {
                String name = h.contains("#") ? h.substring(0, h.lastIndexOf('#')) : h;
                if (!name.equals(current) || h.endsWith("#1")) {
                    c++;
                    current = name;
                }
                if (c >= columns) {
                    throw new NdMetaphorModelException("The file has more columns than the table");
                }
                widths[c]++;
            }
            if (c != columns - 1) {
                throw new NdMetaphorModelException("The file has " + (c + 1) + " columns, the table " + columns);
            }
        } else {
            if (header.size() != columns) {
                throw new NdMetaphorModelException("The file has " + header.size() + " columns, the table " + columns);
            }
            Arrays.fill(widths, 1);
        }
        // The finally block closes editing and restores the event state that
        // disableInstantiationEvents returned, even when a row fails.
        boolean previous = targetModel.disableInstantiationEvents();
        targetModel.startEditing();
        try {
            // Unless the format is append only, every existing row is removed before the first
            // data record is handled.
            if (!formatInfo.isAppendOnly() && targetModel.getRowCount() > 0) {
                targetModel.deleteRows(0, targetModel.getRowCount());
            }
            int rowsRead = 0;
            for (int i = 1; i < records.size(); i++) {
                List<String> record = records.get(i);
                // A record made of one empty field comes from a blank line and is skipped. The
                // exception is a table with a single column of width 1, where such a line is a row
                // with one empty cell.
                if (record.size() == 1 && record.get(0).length() == 0 && (columns != 1 || widths[0] > 1)) {
                    continue;
                }
                int row = targetModel.getRowCount();
                targetModel.insertRow(row);
                int k = 0;
                for (int c = 0; c < columns; c++) {
                    String[] values;
                    if (formatInfo.isSplitCells()) {
                        List<String> parts = new ArrayList<String>();
                        for (int f = 0; f < widths[c]; f++, k++) {
                            // k walks the record's fields across all columns. Fields past the end
                            // of the record read as empty, and extra fields are ignored.
                            String v = k < record.size() ? record.get(k) : "";
                            parts.add(v);
                        }
                        // Trailing empty parts are dropped to undo the export padding. For
                        // example, x, empty, empty gives the single value x, while empty, y, empty
                        // gives an empty value and y.
                        while (!parts.isEmpty() && parts.get(parts.size() - 1).length() == 0) {
                            parts.remove(parts.size() - 1);
                        }
                        values = parts.toArray(new String[parts.size()]);
                    } else {
                        values = split(k < record.size() ? record.get(k) : "");
                        k++;
                    }
                    setCell(new NdDecTableCellCoordinates(row, c), values);
                }
                rowsRead++;
            }
            return rowsRead;
        } finally {
            targetModel.stopEditing();
            targetModel.enableInstantiationEvents(previous);
        }
    }

    /** Fills a cell, first choosing a cell template that takes that many values. */
    private void setCell(NdDecTableCellCoordinates cell, String[] values) {
        // When the cell's value count differs, each allowed template is selected in turn until one
        // gives the wanted count. If none does, the last one tried stays selected; with no allowed
        // templates nothing changes. Fields 0 to n-1 are set in either case.
        int current = cellValues(targetModel, cell.getRow(), cell.getColumn()).length;
        if (current != values.length) {
            NdRangeTableCellTemplatesInfo templates = targetModel.getCellInfo(cell.getRow(), cell.getColumn()).getTemplatesInfo();
            String[] names = templates == null ? null : templates.getAllowedCellTemplateDisplayNames();
            for (int i = 0; names != null && i < names.length; i++) {
                targetModel.selectCellTemplate(cell, names[i]);
                int n = cellValues(targetModel, cell.getRow(), cell.getColumn()).length;
                if (n == values.length) {
                    break;
                }
            }
        }
        for (int f = 0; f < values.length; f++) {
            targetModel.setCellFieldValue(cell, f, values[f]);
        }
    }

    private List<List<String>> readRecords(Reader in) throws IOException {
        char sep = formatInfo.getSeparator();
        List<List<String>> records = new ArrayList<List<String>>();
        List<String> record = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        // any tracks whether any characters follow the last line break. This keeps a final record
        // that has no line break, while a trailing line break adds no empty record. For example,
        // a,"b""c" followed by CRLF gives the record a and b"c.
        boolean any = false;
        int ch;
        while ((ch = in.read()) >= 0) {
            char c = (char) ch;
            any = true;
            if (quoted) {
                if (c == '"') {
                    int next = peek(in);
                    // Inside quotes, two quotes give one quote and a single quote ends quoting.
                    // Characters after that quote, up to the next separator, still join the same
                    // field.
                    if (next == '"') {
                        field.append('"');
                        in.read();
                    } else {
                        quoted = false;
                    }
                } else {
                    field.append(c);
                }
            } else if (c == '"' && field.length() == 0) {
                quoted = true;
            } else if (c == sep) {
                record.add(field.toString());
                field.setLength(0);
            } else if (c == '\r' || c == '\n') {
                // CRLF, a lone CR or a lone LF each ends a record, but only outside quotes.
                if (c == '\r' && peek(in) == '\n') {
                    in.read();
                }
                record.add(field.toString());
                field.setLength(0);
                records.add(record);
                record = new ArrayList<String>();
                any = false;
            } else {
                field.append(c);
            }
        }
        if (quoted) {
            throw new NdMetaphorModelException("The file ends inside a quoted field");
        }
        if (any) {
            record.add(field.toString());
            records.add(record);
        }
        return records;
    }

    private static int peek(Reader in) throws IOException {
        // peek is reached only through readRecords, which read always gives a reader that supports
        // marks.
        if (!in.markSupported()) {
            throw new IOException("The reader cannot look ahead");
        }
        in.mark(1);
        int next = in.read();
        in.reset();
        return next;
    }

    private void report(String message, int severity) {
        // Without a status handler, messages are dropped.
        if (statusHandler != null) {
            statusHandler.showMessage(message, severity);
        }
    }
}
