/*
 * Keeps a decision table in memory as a list of column descriptors and a list of rows, each row
 * holding one cell per column in column order. The table is written to a flat key/value map
 * encoded by NdMetaphorInfoFormat, read back from it, and checked for blank or missing values.
 * Most edits check writability, change the columns and every row's cells together so they stay
 * aligned, and then call modelChanged. Each column's allowed cell templates follow from its kind
 * and binding types, and a template's field count drives validation, editing, new cells and paste.
 * New rows get ids "R<n>" from a counter that loading and renaming push past any such id they see.
 * Copy and cut keep a snapshot that paste falls back to; the link, entity-picker and binding
 * queries return empty arrays.
 */
package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.binding.NdMetaphorBindingUtil;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterInfo;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;

import java.awt.datatransfer.Transferable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A decision table held in a metaphor instance. Each row is a rule; each column is a condition
 * group or an action group. A cell holds the values of its fields and the cell template that
 * shows them: a condition cell may be "Any" (no field) or one of the binding types that its
 * decision group binds (BindingUtils: one value, two for a range, a list for "Equals one of");
 * in a column of no such group "Equal to" one value, "Between" two values, "Less than" or
 * "Greater than" a value, or "One of" a list of values; an action cell holds one value.
 */
public class NdDecTableInstanceModel extends NdMetaphorInstanceModel implements NdDecTableModel {

    /** Kind of a column whose cells test a condition. */
    public static final int CONDITION = 0;
    /** Kind of a column whose cells give an action's value. */
    public static final int ACTION = 1;

    /** Axis type that marks a copied action column. */
    private static final int ACTION_AXIS = 4;

    /**
     * Row 0 ("Any") is the default template of every condition column. fieldCount parses the third
     * entry, so it must stay an integer string.
     */
    private static final String[][] CONDITION_TEMPLATES = {
        // name, rendering description, field count (-1: a list of any length)
        {"Any", "*", "0"},
        {"Equal to", "= {0}", "1"},
        {"Between", "{0} .. {1}", "2"},
        {"Less than", "< {0}", "1"},
        {"Greater than", "> {0}", "1"},
        {"One of", "{0}", "-1"},
    };
    /**
     * The only template of an action column, so each action cell takes exactly one value.
     */
    private static final String[][] ACTION_TEMPLATES = {
        {"Value", "{0}", "1"},
    };

    private static class Column {
        /**
         * The header text; updateHeader may change it.
         */
        String name;
        /**
         * CONDITION or ACTION; it picks the template set and decides which pasted columns fit
         * here.
         */
        int kind;
        /** The type of the column's values, from its cell group; null when it names none. */
        String type;
        /** The binding types of its condition group, from the group's binding references; null when it names none. */
        String[] bindings;
        Column(String name, int kind, String type, String[] bindings) {
            this.name = name;
            this.kind = kind;
            this.type = type;
            this.bindings = bindings;
        }
    }

    /**
     * The fields hold the values that the template's {0}, {1} placeholders show, in that order.
     * Their count can differ from the template's count after load or paste; check reports a
     * shortfall.
     */
    private static class Cell {
        String template;
        String[] fields;
        Cell(String template, String[] fields) {
            this.template = template;
            this.fields = fields;
        }
        Cell copy() {
            return new Cell(template, fields.clone());
        }
    }

    /**
     * The cells list has exactly one entry per column, at the same index. The created value is the
     * time text from newRow, or whatever load read.
     */
    private static class Row {
        String ruleId;
        String created;
        final List<Cell> cells = new ArrayList<Cell>();
    }

    private final List<Column> columns = new ArrayList<Column>();
    private final List<Row> rows = new ArrayList<Row>();
    /**
     * Each existing "R<n>" id has n below this value, so newRuleId hands out a higher number. It
     * is never lowered, so deleting rows does not free their numbers.
     */
    private int nextRuleNumber = 1;
    /**
     * This value is kept only in this object; store does not write it.
     */
    private String customTableFilter;
    /** The cells of the last copy or cut; a paste reads them when it is handed no range of its own. */
    private NdDecTableTransferableCellRange clipboard;

    // ---------------------------------------------------------------- content

    /**
     * Also gives a table that holds no columns yet one column for each cell group of the
     * decision table section of the instance's template, in the template's order.
     */
    @Override
    public void setMetaphorInstance(NdInstantiationElement instance) {
        super.setMetaphorInstance(instance);
        // Columns are built only for a table that has none yet, so an instance whose content
        // already gave columns, or one set a second time, keeps them. A null instance is still
        // passed to super.
        if (!columns.isEmpty() || instance == null) {
            return;
        }
        NdDecisionMetaphorDescriptor descriptor;
        try {
            if (!(instance.getTemplate() instanceof NdStructuredTemplate)) {
                return;
            }
            // The parser may throw for a template it cannot read. Any exception ends the method
            // with no columns added.
            descriptor = new DecTableMetaphorParser().parse((NdStructuredTemplate) instance.getTemplate());
        } catch (Exception e) {
            // a template without a decision table section leaves the table empty
            return;
        }
        // The flag returned here goes back to enableInstantiationEvents in the finally block,
        // which runs even when reading a group throws.
        boolean events = disableInstantiationEvents();
        try {
            for (NdDecisionMetaphorCellGroupDescriptor g : descriptor.getCellGroups()) {
                // The label names the column when it has one, else the group's name. Role 1 gives
                // an action column and any other role a condition column; the type and binding
                // types carry over for getDatatypeofColumn and templates().
                columns.add(new Column(g.getLabel() != null ? g.getLabel() : g.getName(), g.getRole() == 1 ? ACTION : CONDITION, g.getType(),
                    bindings(g)));
            }
        } finally {
            enableInstantiationEvents(events);
        }
    }

    @Override
    protected void load(String content) {
        // Everything is reset first, so nothing of the previous content or rule counter survives a
        // load.
        columns.clear();
        rows.clear();
        nextRuleNumber = 1;
        Map<String, String> v = NdMetaphorInfoFormat.decode(content);
        // Keys follow store: "columns", "column.<c>.name/kind/type/bindings", "rows",
        // "row.<r>.rule/created" and "cell.<r>.<c>.template/fields".
        int columnCount = NdMetaphorInfoFormat.toInt(v.get("columns"));
        for (int c = 0; c < columnCount; c++) {
            columns.add(new Column(v.get("column." + c + ".name"),
                NdMetaphorInfoFormat.toInt(v.get("column." + c + ".kind")), v.get("column." + c + ".type"),
                NdMetaphorInfoFormat.toArray(v.get("column." + c + ".bindings"))));
        }
        int rowCount = NdMetaphorInfoFormat.toInt(v.get("rows"));
        for (int r = 0; r < rowCount; r++) {
            Row row = new Row();
            row.ruleId = v.get("row." + r + ".rule");
            row.created = v.get("row." + r + ".created");
            // Each row gets exactly columnCount cells, so rows stay aligned even with missing cell
            // keys. A missing template becomes the column's default and missing fields become an
            // empty array.
            for (int c = 0; c < columnCount; c++) {
                String[] fields = NdMetaphorInfoFormat.toArray(v.get("cell." + r + "." + c + ".fields"));
                String template = v.get("cell." + r + "." + c + ".template");
                row.cells.add(new Cell(template == null ? defaultTemplate(columns.get(c)) : template,
                    fields == null ? new String[0] : fields));
            }
            rows.add(row);
            // For example, rows "R3" and "R10" leave the counter at 11. An id not of the form "R"
            // plus digits counts as 0 and leaves it unchanged.
            nextRuleNumber = Math.max(nextRuleNumber, ruleNumber(row.ruleId) + 1);
        }
    }

    @Override
    protected String store() {
        // Keys are written in the order put, columns first and then each row with its cells.
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("columns", String.valueOf(columns.size()));
        for (int c = 0; c < columns.size(); c++) {
            v.put("column." + c + ".name", columns.get(c).name);
            v.put("column." + c + ".kind", String.valueOf(columns.get(c).kind));
            v.put("column." + c + ".type", columns.get(c).type);
            v.put("column." + c + ".bindings", NdMetaphorInfoFormat.fromArray(columns.get(c).bindings));
        }
        v.put("rows", String.valueOf(rows.size()));
        for (int r = 0; r < rows.size(); r++) {
            Row row = rows.get(r);
            v.put("row." + r + ".rule", row.ruleId);
            v.put("row." + r + ".created", row.created);
            // This loops over the row's own cells, which by the alignment rule has the same count
            // as columns.
            for (int c = 0; c < row.cells.size(); c++) {
                v.put("cell." + r + "." + c + ".template", row.cells.get(c).template);
                v.put("cell." + r + "." + c + ".fields", NdMetaphorInfoFormat.fromArray(row.cells.get(c).fields));
            }
        }
        return NdMetaphorInfoFormat.encode(v);
    }

    @Override
    protected List<String> check() {
        List<String> problems = new ArrayList<String>();
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < columns.size(); c++) {
                Cell cell = rows.get(r).cells.get(c);
                // A template the column does not offer gives 0 here, so such a cell is neither
                // tested for blanks nor reported as short.
                int needed = fieldCount(columns.get(c), cell.template);
                // A list template (needed -1) tests all its fields, a fixed one only the first
                // needed. The break limits each cell to one "empty value" message, even with
                // several blanks.
                for (int f = 0; f < cell.fields.length && (needed < 0 || f < needed); f++) {
                    if (cell.fields[f] == null || cell.fields[f].trim().length() == 0) {
                        problems.add("Rule " + rows.get(r).ruleId + ": " + columns.get(c).name + " has an empty value");
                        break;
                    }
                }
                // For example, a "Between" cell holding only {"5"} passes the blank test but fails
                // here, since 1 < 2.
                if (needed > 0 && cell.fields.length < needed) {
                    problems.add("Rule " + rows.get(r).ruleId + ": " + columns.get(c).name + " is not filled in");
                }
            }
        }
        return problems;
    }

    // ---------------------------------------------------------------- templates

    /** The binding types that a condition group's binding references name ("&lt;type&gt;Bindings.&lt;binding type&gt;"); null for none. */
    private static String[] bindings(NdDecisionMetaphorCellGroupDescriptor group) {
        // Action groups and groups without a bindings descriptor contribute nothing. Of the rest,
        // only names BindingUtils recognises (index >= 0) are kept.
        List<String> names = new ArrayList<String>();
        NdDecisionMetaphorBindingDescriptor[] all = group.getRole() == 1 || group.getBindingsDescriptor() == null
            ? new NdDecisionMetaphorBindingDescriptor[0] : group.getBindingsDescriptor().getBindingDescriptors();
        for (NdDecisionMetaphorBindingDescriptor b : all) {
            if (BindingUtils.getIndex(b.getName()) >= 0) {
                names.add(b.getName());
            }
        }
        // The result is null rather than an empty array, which templates() takes as "use
        // CONDITION_TEMPLATES".
        return names.isEmpty() ? null : names.toArray(new String[names.size()]);
    }

    /** The column's cell templates: "Any", then each binding type of its group when it has them. */
    private static String[][] templates(Column column) {
        if (column.kind == ACTION) {
            return ACTION_TEMPLATES;
        }
        if (column.bindings == null) {
            return CONDITION_TEMPLATES;
        }
        // The array is built anew on every call, one slot for "Any" plus one per binding type.
        String[][] all = new String[column.bindings.length + 1][];
        all[0] = CONDITION_TEMPLATES[0];
        for (int i = 0; i < column.bindings.length; i++) {
            NdMetaphorBindingUtil.BindingTypeProperties b = BindingUtils.getBindingTypeProperties(column.bindings[i]);
            // Tests run in order: a second operator makes a two-field range whose ".." becomes
            // "{0} .. {1}"; then "Equals one of" becomes a list. Otherwise a first operator is
            // shown before one field, else "*" with no field, so a range named "Equals one of"
            // stays a range.
            all[i + 1] = b.getOperator2() != null ? new String[] {b.getName(), b.getRangeOperatorsDisplay().replace("..", "{0} .. {1}"), "2"}
                : "Equals one of".equals(b.getName()) ? new String[] {b.getName(), "{0}", "-1"}
                : b.getOperator1() != null ? new String[] {b.getName(), b.getOperator1() + " {0}", "1"} : new String[] {b.getName(), "*", "0"};
        }
        return all;
    }

    private static String defaultTemplate(Column column) {
        // This gives "Any" for every condition column and "Value" for every action column.
        return templates(column)[0][0];
    }

    private static String[] template(Column column, String name) {
        // Names are matched exactly by a linear search. Null means the column does not offer the
        // name; selectCellTemplate rejects it and paste replaces it.
        for (String[] t : templates(column)) {
            if (t[0].equals(name)) {
                return t;
            }
        }
        return null;
    }

    private static int fieldCount(Column column, String templateName) {
        String[] t = template(column, templateName);
        // An unknown template counts as taking no fields; -1 marks a list of any length.
        return t == null ? 0 : Integer.parseInt(t[2]);
    }

    public String[] getAllowedCellTemplateDisplayNames(NdDecTableCellCoordinates cell) {
        // Names come in templates() order, so index 0 is the default. A bad column index throws
        // through column().
        String[][] all = templates(column(cell.getColumn()));
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i][0];
        }
        return names;
    }

    @Override
    public void selectCellTemplate(NdDecTableCellCoordinates cell, String templateName) throws NdMetaphorModelException {
        checkWritable();
        Column column = column(cell.getColumn());
        // The name is validated before the cell is looked up, so an unknown template changes
        // nothing.
        if (template(column, templateName) == null) {
            throw new NdMetaphorModelException("Unknown cell template: " + templateName);
        }
        Cell c = cell(cell);
        c.template = templateName;
        int count = fieldCount(column, templateName);
        // A fixed-count template truncates or pads the fields to exactly that count, keeping
        // leading values; a list (-1) keeps them all. For example, "Between" {"1","9"} becomes
        // {"1"} under "Less than" and {} under "Any".
        if (count >= 0) {
            c.fields = Arrays.copyOf(c.fields, count);
            for (int i = 0; i < count; i++) {
                // Arrays.copyOf pads with null, and this loop turns those slots, and any null
                // kept, into "".
                if (c.fields[i] == null) c.fields[i] = "";
            }
        }
        modelChanged();
    }

    // ---------------------------------------------------------------- access

    private Column column(int index) throws NdMetaphorModelException {
        // All index access goes through column() and row(), so a bad index raises
        // NdMetaphorModelException rather than the list's IndexOutOfBoundsException.
        if (index < 0 || index >= columns.size()) {
            throw new NdMetaphorModelException("No column " + index);
        }
        return columns.get(index);
    }

    private Row row(int index) throws NdMetaphorModelException {
        if (index < 0 || index >= rows.size()) {
            throw new NdMetaphorModelException("No row " + index);
        }
        return rows.get(index);
    }

    private Cell cell(NdDecTableCellCoordinates cell) throws NdMetaphorModelException {
        // The column is checked first because indexing the row's cells directly would fail with
        // the list's own exception.
        column(cell.getColumn());
        return row(cell.getRow()).cells.get(cell.getColumn());
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    public String[] getCellValues(NdDecTableCellCoordinates cell) throws NdMetaphorModelException {
        // A clone is returned, so writing into the array leaves the cell unchanged.
        return cell(cell).fields.clone();
    }

    /**
     * Sets one field of a cell. A field past the end of a list cell ("One of") extends the list;
     * other cells take only the fields of their template.
     */
    @Override
    public void setCellFieldValue(NdDecTableCellCoordinates cell, int fieldNo, String value) throws NdMetaphorModelException {
        checkWritable();
        Cell c = cell(cell);
        Column column = column(cell.getColumn());
        int kind = column.kind;
        // count is the template's field count: 0 for "Any", 1 or 2 for fixed templates, -1 for
        // lists.
        int count = fieldCount(column, c.template);
        if (count == 0 && kind == CONDITION && fieldNo == 0) {
            // a value typed into an "Any" cell makes it the column's first test of one value
            c.template = templateFor(column, 1, c.template);
            count = fieldCount(column, c.template);
        }
        // Fixed templates accept only indexes below their count; a list accepts any non-negative
        // index.
        if (fieldNo < 0 || count >= 0 && fieldNo >= count) {
            throw new NdMetaphorModelException("Field " + fieldNo + " is not part of cell template " + c.template);
        }
        // Writing past the end of a list pads the gap with "". For example, {"a"} with field 3 set
        // to "x" becomes {"a","","","x"}.
        if (fieldNo >= c.fields.length) {
            int old = c.fields.length;
            c.fields = Arrays.copyOf(c.fields, fieldNo + 1);
            for (int i = old; i < c.fields.length; i++) c.fields[i] = "";
        }
        // A null value is stored as "".
        c.fields[fieldNo] = value == null ? "" : value;
        modelChanged();
    }

    @Override
    public void positionCellValueForValueList(NdDecTableCellCoordinates cell, int columnNo, int position, boolean isCondition)
        throws NdMetaphorModelException {
        checkWritable();
        Cell c = cell(cell);
        // columnNo is the index of the value to move and position its new index; both must lie
        // inside the current list.
        if (columnNo < 0 || columnNo >= c.fields.length || position < 0 || position >= c.fields.length) {
            throw new NdMetaphorModelException("No value " + columnNo + " or position " + position + " in the list");
        }
        List<String> list = new ArrayList<String>(Arrays.asList(c.fields));
        // For example, {"a","b","c"} moving 0 to 2 removes "a" to give {"b","c"}, then inserts it
        // at 2 to give {"b","c","a"}.
        String moved = list.remove(columnNo);
        list.add(position, moved);
        c.fields = list.toArray(new String[list.size()]);
        modelChanged();
    }

    @Override
    public void deleteCellValueForValueList(NdDecTableCellCoordinates cell, int columnNo, int position) throws NdMetaphorModelException {
        checkWritable();
        Cell c = cell(cell);
        // The value removed is the one at position.
        if (position < 0 || position >= c.fields.length) {
            throw new NdMetaphorModelException("No value " + position + " in the list");
        }
        List<String> list = new ArrayList<String>(Arrays.asList(c.fields));
        list.remove(position);
        c.fields = list.toArray(new String[list.size()]);
        modelChanged();
    }

    @Override
    public void replaceCellValuesForValueList(NdDecTableCellCoordinates cell, String[] oldValues, String[] newValues)
        throws NdMetaphorModelException {
        checkWritable();
        Cell c = cell(cell);
        List<String> list = new ArrayList<String>(Arrays.asList(c.fields));
        // The insert point is the first old value's index, taken before any removal. An empty
        // oldValues appends, and an unknown first value gives -1, which the clamp below turns into
        // an append.
        int at = oldValues.length == 0 ? list.size() : list.indexOf(oldValues[0]);
        for (String old : oldValues) {
            // Each old value removes only its first equal entry.
            list.remove(old);
        }
        // Removals may leave at past the end. For example, {"a","b","c"} with old {"c","a"} gives
        // at 2 but leaves {"b"}, so the new values go at 1.
        if (at < 0 || at > list.size()) {
            at = list.size();
        }
        // For example, {"a","b","c"} with old {"b"} and new {"x","y"} becomes {"a","x","y","c"}.
        list.addAll(at, Arrays.asList(newValues));
        c.fields = list.toArray(new String[list.size()]);
        modelChanged();
    }

    // ---------------------------------------------------------------- rows and columns

    private String newRuleId() {
        // Returns the current number, then advances the counter.
        return "R" + (nextRuleNumber++);
    }

    private static int ruleNumber(String ruleId) {
        if (ruleId != null && ruleId.matches("R\\d+")) {
            return Integer.parseInt(ruleId.substring(1));
        }
        return 0;
    }

    private Row newRow() {
        Row row = new Row();
        row.ruleId = newRuleId();
        // The creation time is local time as "yyyy-MM-dd HH:mm:ss"; a new formatter is made per
        // call.
        row.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (Column c : columns) {
            row.cells.add(newCell(c));
        }
        return row;
    }

    private static Cell newCell(Column column) {
        // A condition cell starts as "Any" with no fields, an action cell as "Value" with one "".
        int count = Math.max(0, fieldCount(column, defaultTemplate(column)));
        String[] fields = new String[count];
        Arrays.fill(fields, "");
        return new Cell(defaultTemplate(column), fields);
    }

    @Override
    public void insertRow(int atRowNo) throws NdMetaphorModelException {
        checkWritable();
        // atRowNo may equal the row count, which appends the row.
        if (atRowNo < 0 || atRowNo > rows.size()) {
            throw new NdMetaphorModelException("Cannot insert a row at " + atRowNo);
        }
        rows.add(atRowNo, newRow());
        modelChanged();
    }

    @Override
    public void insertRow(int atRowNo, String expressionTemplate) throws NdMetaphorModelException {
        insertRow(atRowNo);
    }

    @Override
    public void insertRow(int atRowNo, String headerTemplate, String conditionTemplate, String actionTemplate)
        throws NdMetaphorModelException {
        insertRow(atRowNo);
    }

    /**
     * Inserts a condition column named "Condition n".
     */
    @Override
    public void insertColumn(int atColumnNo) throws NdMetaphorModelException {
        // The number counts the columns before the insert, so with 3 columns the new one is
        // "Condition 4".
        insertColumn(atColumnNo, "Condition " + (columns.size() + 1), CONDITION);
    }

    /**
     * Inserts a condition column named after the expression.
     */
    @Override
    public void insertColumn(int atColumnNo, String expressionTemplate) throws NdMetaphorModelException {
        insertColumn(atColumnNo, expressionTemplate, CONDITION);
    }

    /**
     * Inserts an action column when an action template is given, else a condition column; the
     * header template names it.
     */
    @Override
    public void insertColumn(int atColumnNo, String headerTemplate, String conditionTemplate, String actionTemplate)
        throws NdMetaphorModelException {
        // An empty action template counts as none. The name is the header template when given,
        // else the template of the chosen kind, which may be null.
        int kind = actionTemplate != null && actionTemplate.length() > 0 ? ACTION : CONDITION;
        String name = headerTemplate != null ? headerTemplate : kind == ACTION ? actionTemplate : conditionTemplate;
        insertColumn(atColumnNo, name, kind);
    }

    /** Inserts a column of the given kind (CONDITION or ACTION). */
    public void insertColumn(int atColumnNo, String name, int kind) throws NdMetaphorModelException {
        checkWritable();
        if (atColumnNo < 0 || atColumnNo > columns.size()) {
            throw new NdMetaphorModelException("Cannot insert a column at " + atColumnNo);
        }
        // The new column has no type or bindings, so a condition column offers CONDITION_TEMPLATES
        // and reports "String". Each row gets a default cell at the same index.
        columns.add(atColumnNo, new Column(name, kind, null, null));
        for (Row row : rows) {
            row.cells.add(atColumnNo, newCell(columns.get(atColumnNo)));
        }
        modelChanged();
    }

    @Override
    public void deleteRows(int rowNo, int count) throws NdMetaphorModelException {
        checkWritable();
        // This removes rows rowNo to rowNo+count-1. A count of 0 removes nothing but still calls
        // modelChanged.
        checkSpan(rowNo, count, rows.size(), "rows");
        rows.subList(rowNo, rowNo + count).clear();
        modelChanged();
    }

    @Override
    public void deleteColumns(int columnNo, int count) throws NdMetaphorModelException {
        checkWritable();
        checkSpan(columnNo, count, columns.size(), "columns");
        // The same span leaves each row's cells, keeping them aligned with the columns.
        columns.subList(columnNo, columnNo + count).clear();
        for (Row row : rows) {
            row.cells.subList(columnNo, columnNo + count).clear();
        }
        modelChanged();
    }

    private static void checkSpan(int start, int count, int size, String what) throws NdMetaphorModelException {
        // start+count may equal size. For example, with size 5, (3, 2) passes, while (4, 2) fails
        // as "No rows 4 to 5".
        if (start < 0 || count < 0 || start + count > size) {
            throw new NdMetaphorModelException("No " + what + " " + start + " to " + (start + count - 1));
        }
    }

    /** Moves count items from start by one place: the item before the block (or after it) takes the other end. */
    private static <T> void shift(List<T> list, int start, int count, boolean up) {
        // The neighbour must exist; callers check this with checkSpan. Up: [a,b,c,d], start 1,
        // count 2 removes a and puts it at 2, giving [b,c,a,d]. Down: it removes d and puts it at
        // 1, giving [a,d,b,c].
        if (up) {
            T before = list.remove(start - 1);
            list.add(start + count - 1, before);
        } else {
            T after = list.remove(start + count);
            list.add(start, after);
        }
    }

    @Override
    public void moveRowsUp(int startRow, int count) throws NdMetaphorModelException {
        checkWritable();
        // The span starts one above the block, so a block starting at row 0 cannot move up.
        checkSpan(startRow - 1, count + 1, rows.size(), "rows");
        shift(rows, startRow, count, true);
        modelChanged();
    }

    @Override
    public void moveRowsDown(int startRow, int count) throws NdMetaphorModelException {
        checkWritable();
        // The span includes the row after the block, so a block ending at the last row cannot move
        // down.
        checkSpan(startRow, count + 1, rows.size(), "rows");
        shift(rows, startRow, count, false);
        modelChanged();
    }

    @Override
    public void moveColumnsLeft(int startColumn, int count) throws NdMetaphorModelException {
        checkWritable();
        checkSpan(startColumn - 1, count + 1, columns.size(), "columns");
        shift(columns, startColumn, count, true);
        // Cells in every row shift exactly like the columns, so they stay under their headers.
        for (Row row : rows) {
            shift(row.cells, startColumn, count, true);
        }
        modelChanged();
    }

    @Override
    public void moveColumnsRight(int startColumn, int count) throws NdMetaphorModelException {
        checkWritable();
        checkSpan(startColumn, count + 1, columns.size(), "columns");
        shift(columns, startColumn, count, false);
        for (Row row : rows) {
            shift(row.cells, startColumn, count, false);
        }
        modelChanged();
    }

    // ---------------------------------------------------------------- infos

    @Override
    public NdDecTableCellInfo getCellInfo(int row, int column) {
        // Lookup errors go into the info as its exception instead of being thrown, leaving
        // whatever parts were not set yet unset.
        NdDecTableBatchSupport.NdDecTableMutableCellInfo info = new NdDecTableBatchSupport.NdDecTableMutableCellInfo();
        try {
            Column col = column(column);
            Cell cell = row(row).cells.get(column);
            String[] t = template(col, cell.template);
            // A template the column does not offer gives a null description.
            String description = t == null ? null : t[1];
            if (t != null && Integer.parseInt(t[2]) < 0) {
                // a list shows its values separated by commas
                StringBuilder sb = new StringBuilder();
                // For example, three list values give "{0}, {1}, {2}".
                for (int i = 0; i < cell.fields.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append('{').append(i).append('}');
                }
                description = sb.toString();
            }
            // The field values are cloned into the rendering info, which is editable only when the
            // instance is writable.
            info.setRenderingInfo(new NdRangeTableCellRenderingInfo(description, cell.fields.clone(), !isReadOnly()));
            StringBuilder editing = new StringBuilder();
            String[][] allowed = new String[cell.fields.length][];
            for (int f = 0; f < cell.fields.length; f++) {
                // Each field gets one text input whose id is "N<row>:<column>:<field>", for
                // example N2:1:0. Each field's allowed-value list is empty.
                editing.append("<input id=N").append(row).append(':').append(column).append(':').append(f)
                    .append(" type=\"text\">");
                allowed[f] = new String[0];
            }
            info.setEditingInfo(new NdRangeTableCellEditingInfo(editing.toString(), allowed));
            info.setTemplatesInfo(new NdRangeTableCellTemplatesInfo(cell.template,
                getAllowedCellTemplateDisplayNames(new NdDecTableCellCoordinates(row, column))));
        } catch (NdMetaphorModelException e) {
            info.setException(e);
        }
        return info;
    }

    /**
     * The infos of the cells from (startRow, startColumn) to (endRow, endColumn), both included,
     * row by row.
     */
    @Override
    public NdDecTableCellInfo[] getCellsInfo(int startRow, int startColumn, int endRow, int endColumn) {
        List<NdDecTableCellInfo> infos = new ArrayList<NdDecTableCellInfo>();
        // Both ends are included. Coordinates outside the table yield infos carrying an exception,
        // and a start past its end yields an empty array.
        for (int r = startRow; r <= endRow; r++) {
            for (int c = startColumn; c <= endColumn; c++) {
                infos.add(getCellInfo(r, c));
            }
        }
        return infos.toArray(new NdDecTableCellInfo[infos.size()]);
    }

    /** Rules run down the rows: the condition and action groups are the columns, shown in one header row. */
    @Override
    public NdDecTableInfo getTableInfo() {
        NdDecTableBatchSupport.NdDecTableMutableInfo info = new NdDecTableBatchSupport.NdDecTableMutableInfo();
        int conditions = 0;
        int actions = 0;
        // Every non-action column counts as a condition group.
        for (Column c : columns) {
            if (c.kind == ACTION) actions++; else conditions++;
        }
        info.setTableLayout(0);
        info.setColumnConditionGroupCount(conditions);
        info.setRowConditionGroupCount(0);
        info.setActionGroupCount(actions);
        // The condition value count is the number of rows, one per rule.
        info.setColumnConditionValueCount(rows.size());
        info.setHeaderRowCount(1);
        info.setHeaderColumnCount(0);
        info.setRuleIdVisible(true);
        info.setRuleIdEditable(!isReadOnly());
        return info;
    }

    @Override
    public NdDecTableOptionalAxesInfo getOptionalAxesInfo() {
        NdDecTableBatchSupport.NdDecTableMutableOptionalAxesInfo info = new NdDecTableBatchSupport.NdDecTableMutableOptionalAxesInfo();
        // No optional rows, columns or actions exist, so all six arrays are empty.
        info.setOptionalRowNames(new String[0]);
        info.setOptionalRowLabels(new String[0]);
        info.setOptionalColumnNames(new String[0]);
        info.setOptionalColumnLabels(new String[0]);
        info.setOptionalActionNames(new String[0]);
        info.setOptionalActionLabels(new String[0]);
        return info;
    }

    public boolean isTableNameEditable() {
        return !isReadOnly();
    }

    @Override
    public boolean instanceHasCellGroups() {
        return !columns.isEmpty();
    }

    @Override
    public String getColumnName(NdDecTableCellCoordinates cell) {
        // An out-of-range column gives null rather than an exception.
        return cell.getColumn() >= 0 && cell.getColumn() < columns.size() ? columns.get(cell.getColumn()).name : null;
    }

    /** Names the column of startCell. */
    @Override
    public void updateHeader(NdDecTableCellCoordinates startCell, String newHeader) {
        // A read-only table or a bad column returns without change or error, unlike edits that
        // throw.
        if (isReadOnly() || startCell.getColumn() < 0 || startCell.getColumn() >= columns.size()) {
            return;
        }
        columns.get(startCell.getColumn()).name = newHeader;
        modelChanged();
    }

    /** Whether the column of the cell is a condition or an action. */
    public int getColumnKind(int column) {
        // The list is indexed directly, so a bad index raises IndexOutOfBoundsException rather
        // than NdMetaphorModelException.
        return columns.get(column).kind;
    }

    /** The type of the column's values that its cell group names, else "String". */
    @Override
    public String getDatatypeofColumn(NdDecTableCellCoordinates cell) {
        // A column without a type, such as one made by insertColumn, and an out-of-range column
        // both give "String".
        String type = cell.getColumn() >= 0 && cell.getColumn() < columns.size() ? columns.get(cell.getColumn()).type : null;
        return type != null ? type : "String";
    }

    @Override
    public String getCellDataType(NdDecTableCellCoordinates cell) {
        return getDatatypeofColumn(cell);
    }

    // ---------------------------------------------------------------- rules

    public String getRuleName(NdDecTableCellCoordinates cell) throws NdMetaphorModelException {
        // Only the row index is checked; the column is not read.
        return row(cell.getRow()).ruleId;
    }

    /** The first cell of the rule with the given name; null when no rule has it. */
    public NdDecTableCellCoordinates getCoordinates(String ruleName) {
        for (int r = 0; r < rows.size(); r++) {
            // Ids are compared exactly; a null ruleName matches nothing.
            if (rows.get(r).ruleId.equals(ruleName)) {
                return new NdDecTableCellCoordinates(r, 0);
            }
        }
        return null;
    }

    @Override
    public NdMetaphorRuleInformation getRuleInformation(NdDecTableCellCoordinates cell) throws NdMetaphorModelException {
        Row row = row(cell.getRow());
        return new NdMetaphorRuleInformation(row.ruleId, row.created);
    }

    /** Renames the rule of the cell's row; rule ids stay unique. */
    @Override
    public void updateRuleId(NdDecTableCellCoordinates cell, String ruleId) throws NdMetaphorModelException {
        checkWritable();
        // Ids made only of whitespace are rejected too.
        if (ruleId == null || ruleId.trim().length() == 0) {
            throw new NdMetaphorModelException("A rule id may not be empty");
        }
        Row row = row(cell.getRow());
        for (Row other : rows) {
            // Keeping the row's own id is allowed; only another row with the same id fails.
            if (other != row && other.ruleId.equals(ruleId)) {
                throw new NdMetaphorModelException("Rule id " + ruleId + " is already used");
            }
        }
        row.ruleId = ruleId;
        // For example, renaming to "R20" makes the next new row at least "R21". Renaming an "R" id
        // away does not lower the counter.
        nextRuleNumber = Math.max(nextRuleNumber, ruleNumber(ruleId) + 1);
        modelChanged();
    }

    // ---------------------------------------------------------------- clipboard

    /** The field values of the range's cells; their templates go into templates. */
    private String[][][] values(NdDecTableCellRange range, String[][] templates) throws NdMetaphorModelException {
        NdDecTableCellCoordinates o = range.getOrigin();
        // The caller sizes templates [YExtent][XExtent] to match. A cell outside the table throws
        // through cell().
        String[][][] values = new String[range.getYExtent()][range.getXExtent()][];
        for (int r = 0; r < range.getYExtent(); r++) {
            for (int c = 0; c < range.getXExtent(); c++) {
                Cell cell = cell(new NdDecTableCellCoordinates(o.getRow() + r, o.getColumn() + c));
                values[r][c] = cell.fields.clone();
                templates[r][c] = cell.template;
            }
        }
        return values;
    }

    private int[] axisTypes(NdDecTableCellRange range) {
        int[] types = new int[range.getXExtent()];
        for (int c = 0; c < types.length; c++) {
            int col = range.getOrigin().getColumn() + c;
            // ACTION_AXIS marks an action column and 0 any other; canPasteCellsFromTransferable
            // compares these with the target columns.
            types[c] = col < columns.size() && columns.get(col).kind == ACTION ? ACTION_AXIS : 0;
        }
        return types;
    }

    @Override
    public Transferable copyCellsToTransferable(NdDecTableCellRange range) {
        // An invalid range throws before the clipboard is touched.
        if (!range.isValid(rows.size(), columns.size())) {
            throw new NdMetaphorModelException("The range " + range + " is outside the table");
        }
        String[][] templates = new String[range.getYExtent()][range.getXExtent()];
        // The stored values are cloned field arrays, so later edits to the table do not change the
        // copy.
        clipboard = new NdDecTableTransferableCellRange(range, axisTypes(range), values(range, templates), templates);
        return new NdItemSelection(clipboard);
    }

    /** Copies the range, then deletes its rows (a row range) or columns (a column range). */
    @Override
    public Transferable cutCellsToTransferable(NdDecTableCellRange range) {
        // Copying first captures the cells before anything is removed.
        Transferable t = copyCellsToTransferable(range);
        if (range.getType() == NdDecTableCellRange.ROWS) {
            deleteRows(range.getOrigin().getRow(), range.getYExtent());
        } else if (range.getType() == NdDecTableCellRange.COLUMNS) {
            deleteColumns(range.getOrigin().getColumn(), range.getXExtent());
        } else {
            // Any range that is not whole rows or columns keeps the table's shape and resets each
            // cell to its column's default template and fields.
            checkWritable();
            for (NdDecTableCellCoordinates c : range.getAllCoordinates()) {
                Cell cell = cell(c);
                Cell empty = newCell(columns.get(c.getColumn()));
                cell.template = empty.template;
                cell.fields = empty.fields;
            }
            modelChanged();
        }
        ((NdItemSelection) t).setWasCut(true);
        return t;
    }

    private NdDecTableTransferableCellRange cells(Transferable transferable) {
        if (transferable instanceof NdItemSelection) {
            NdItem item = ((NdItemSelection) transferable).getItem();
            if (item instanceof NdDecTableTransferableCellRange) {
                return (NdDecTableTransferableCellRange) item;
            }
        }
        // Without a range in the transferable, the last copy or cut is used, which is null if
        // there has been none.
        return clipboard;
    }

    @Override
    public int getTransferableRowCount(Transferable transferable) {
        NdDecTableTransferableCellRange cells = cells(transferable);
        return cells == null ? 0 : cells.getRowCount();
    }

    @Override
    public int getTransferableColumnCount(Transferable transferable) {
        NdDecTableTransferableCellRange cells = cells(transferable);
        return cells == null ? 0 : cells.getColumnCount();
    }

    /** Cells fit when each lands in an existing cell of the same kind (condition or action). */
    @Override
    public boolean canPasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates startCell, int flags) {
        NdDecTableTransferableCellRange cells = cells(transferable);
        if (cells == null || isReadOnly()) {
            return false;
        }
        // The whole block must fit inside the table from startCell.
        if (startCell.getRow() < 0 || startCell.getColumn() < 0
            || startCell.getRow() + cells.getRowCount() > rows.size()
            || startCell.getColumn() + cells.getColumnCount() > columns.size()) {
            return false;
        }
        int[] types = cells.getAxisTypes();
        for (int c = 0; c < types.length; c++) {
            // Each pasted column must land on a column of the same kind. For example, a copied
            // condition-then-action pair cannot start at a column whose right neighbour is a
            // condition.
            boolean action = columns.get(startCell.getColumn() + c).kind == ACTION;
            if (action != (types[c] == ACTION_AXIS)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean pasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates startCell, int flags)
        throws NdMetaphorModelException {
        // A read-only table throws here instead of quietly returning false.
        checkWritable();
        if (!canPasteCellsFromTransferable(transferable, startCell, flags)) {
            return false;
        }
        NdDecTableTransferableCellRange cells = cells(transferable);
        for (int r = 0; r < cells.getRowCount(); r++) {
            for (int c = 0; c < cells.getColumnCount(); c++) {
                NdDecTableCellCoordinates at = new NdDecTableCellCoordinates(startCell.getRow() + r, startCell.getColumn() + c);
                String[] values = cells.getValues(r, c);
                Cell cell = cell(at);
                String copied = cells.getTemplate(r, c);
                // The copied template is kept when the target column offers it; otherwise
                // templateFor chooses one from the number of values.
                cell.template = template(columns.get(at.getColumn()), copied) != null ? copied
                    : templateFor(columns.get(at.getColumn()), values.length, cell.template);
                cell.fields = values;
            }
        }
        modelChanged();
        return true;
    }

    /**
     * For a pasted cell whose column doesn't offer the copied cell's template: keeps the current
     * template when it takes that many values, else picks the first that does.
     */
    private static String templateFor(Column column, int valueCount, String current) {
        // An unknown current template counts as 0 fields. For example, three values pasted over
        // "Any" in an unbound column match no template exactly, so the last one, "One of", is
        // taken.
        int count = fieldCount(column, current);
        // A current list template takes any number of values, so it is kept.
        if (count == valueCount || count < 0) {
            return current;
        }
        for (String[] t : templates(column)) {
            int n = Integer.parseInt(t[2]);
            if (n == valueCount) {
                return t[0];
            }
        }
        // When no template takes exactly valueCount fields, the last template is used: "One of" or
        // the last binding type for conditions, "Value" for actions.
        return templates(column)[templates(column).length - 1][0];
    }

    // ---------------------------------------------------------------- links, pickers and filters

    /** A cell of this table holds text only, so it links to no other instance. */
    @Override
    public NdMetaphorInstanceLinkInfo[] getInstantiationPathsFromCell(NdDecTableCellCoordinates cell) {
        return new NdMetaphorInstanceLinkInfo[0];
    }

    @Override
    public String[][] getFilterParamsForLinkedMetaphor(NdDecTableCellCoordinates cell, int expressionIndex) {
        // The result is always two empty arrays.
        return new String[][] {new String[0], new String[0]};
    }

    /** The table's groups are plain columns, none configurable from an entity. */
    @Override
    public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableConditionCellGroups(int col) {
        return new NdMetaphorEntityPickerCellGroupNodeDescriptor[0];
    }

    @Override
    public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableActionCellGroups() {
        return new NdMetaphorEntityPickerCellGroupNodeDescriptor[0];
    }

    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getCellGroupItems(String group, String param1, String param2) {
        return new NdMetaphorEntityPickerPropertyNodeDescriptor[0];
    }

    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedConditions(int col) {
        return new NdMetaphorEntityPickerPropertyNodeDescriptor[0];
    }

    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedActions() {
        return new NdMetaphorEntityPickerPropertyNodeDescriptor[0];
    }

    @Override
    public String[] getBindingsDisplayName(NdDecTableCellCoordinates cell, boolean forConditions) {
        // No cell offers binding names here.
        return new String[0];
    }

    /** Keeps the filter the editor sets for this session; returns the one it replaces. */
    @Override
    public String setCustomTableFilterInstanceInSession(String valueAsXml) {
        String previous = customTableFilter;
        // Only this object keeps the filter; store does not save it, and the first call returns
        // null.
        customTableFilter = valueAsXml;
        return previous;
    }

    @Override
    public NdCustomTableFilterInfo getCustomTableFilterInstanceInSession() {
        // This wraps the last string set, which is null until one is set.
        return new NdCustomTableFilterInfo(customTableFilter);
    }
}
