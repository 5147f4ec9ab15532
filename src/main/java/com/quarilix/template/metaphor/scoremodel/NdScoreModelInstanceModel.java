/*
 * Keeps a score model as plain lists of characteristics, bins and ranges. load and store turn
 * these lists to and from one key/value text through NdMetaphorInfoFormat, and check reports
 * non-numeric scores. setMetaphorInstance seeds required characteristics and the optional list
 * from the template's score model section. Public mutators address characteristics and bins by
 * index, call checkWritable before a change and modelChanged after it, and their inserts and moves
 * leave an all-other bin last. BinRanges exposes one bin's ranges as a range table, and the
 * rendering-info methods build fresh info objects for the editor.
 */
package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A score model held in a metaphor instance: an ordered list of characteristics, each with a
 * baseline score and bins; a bin gives a score weight (and a reason code) to the values that fall
 * in its ranges. The last bin of a characteristic may stand for all other values.
 */
public class NdScoreModelInstanceModel extends NdMetaphorInstanceModel implements NdScoreModelModel {

    /**
     * Each row is a range format: the name offered to the user, the display pattern whose {n}
     * slots take the fields, and the field count as text, which selectFormatTemplate parses to
     * size the field array.
     */
    private static final String[][] RANGE_TEMPLATES = {
        {"Between", "{0} .. {1}", "2"},
        {"Equal to", "= {0}", "1"},
        {"Less than", "< {0}", "1"},
        {"Greater than", "> {0}", "1"},
    };

    /**
     * A new range uses the first format, Between, with two empty fields to match that format's
     * field count.
     */
    private static class Range {
        String description = "";
        String template = RANGE_TEMPLATES[0][0];
        String[] fields = {"", ""};
    }

    /**
     * A new bin scores 0, names no reason code and has no ranges; insertNewBin adds its first
     * range.
     */
    private static class Bin {
        String label = "";
        String scoreWeight = "0";
        boolean unexpected;
        boolean allOther;
        String reasonCode = "";
        final List<Range> ranges = new ArrayList<Range>();
    }

    /**
     * label stays null until setMetaphorInstance, insertNewCharacteristic or load sets it.
     */
    private static class Characteristic {
        String label;
        String baselineScore = "0";
        String description = "";
        boolean optional;
        final List<Bin> bins = new ArrayList<Bin>();
    }

    /**
     * Order here is the order shown and stored; every characteristic index used by the methods
     * below is a position in this list.
     */
    private final List<Characteristic> characteristics = new ArrayList<Characteristic>();
    /**
     * An empty array means bins name no reason code at all (see getUseReasonCodes).
     */
    private String[] reasonCodes = new String[0];
    /**
     * Names of the template's optional cell groups, matched against characteristic labels to tell
     * which are still free to add.
     */
    private String[] optionalCharacteristics = new String[0];

    // ---------------------------------------------------------------- content

    /**
     * Also takes the characteristics from the score model section of the instance's template:
     * its optional cell groups are the characteristics that may be added, and a model that
     * holds no characteristics yet gets one for each group that is not optional.
     */
    @Override
    public void setMetaphorInstance(NdInstantiationElement instance) {
        // The base class binds the instance first; everything after this only reads the template
        // and adds to this model.
        super.setMetaphorInstance(instance);
        NdDecisionMetaphorDescriptor descriptor;
        try {
            // Without a structured template the section factory is not asked, and the optional
            // list keeps its previous value.
            if (instance == null || !(instance.getTemplate() instanceof NdStructuredTemplate)) {
                return;
            }
            descriptor = new NdScoreModelSectionFactory().buildDescriptor((NdStructuredTemplate) instance.getTemplate());
        } catch (Exception e) {
            // a template without a score model section offers no characteristics
            return;
        }
        List<String> optional = new ArrayList<String>();
        // Read once before the loop, so adding the first required group does not stop the others;
        // a model that already holds characteristics keeps them unchanged.
        boolean empty = characteristics.isEmpty();
        for (NdDecisionMetaphorCellGroupDescriptor g : descriptor.getCellGroups()) {
            // Optional groups are only listed here; they become characteristics through
            // insertNewCharacteristic.
            if (g.isOptional()) {
                optional.add(g.getName());
            } else if (empty) {
                // Each seeded characteristic gets a single all-other bin, just as
                // insertNewCharacteristic gives one.
                Characteristic ch = new Characteristic();
                ch.label = g.getName();
                Bin other = new Bin();
                other.label = "All other";
                other.allOther = true;
                ch.bins.add(other);
                characteristics.add(ch);
            }
        }
        // Replaces the whole optional list, leaving it empty when the template has no optional
        // groups.
        optionalCharacteristics = optional.toArray(new String[optional.size()]);
    }

    @Override
    protected void load(String content) {
        // Clearing first makes a reload replace the characteristics instead of appending to them.
        characteristics.clear();
        Map<String, String> v = NdMetaphorInfoFormat.decode(content);
        // Missing reason-code or optional lists become empty arrays, because other methods read
        // their length and contents directly.
        String[] codes = NdMetaphorInfoFormat.toArray(v.get("reasonCodes"));
        reasonCodes = codes == null ? new String[0] : codes;
        String[] optional = NdMetaphorInfoFormat.toArray(v.get("optionalCharacteristics"));
        optionalCharacteristics = optional == null ? new String[0] : optional;
        // Keys are flat and indexed: characteristic c, bin b and range r sit under prefixes like
        // char.0., char.0.bin.1. and char.0.bin.1.range.0.; the counts stored under
        // characteristics, bins and ranges bound each loop.
        int count = NdMetaphorInfoFormat.toInt(v.get("characteristics"));
        for (int c = 0; c < count; c++) {
            String p = "char." + c + ".";
            Characteristic ch = new Characteristic();
            ch.label = v.get(p + "label");
            ch.baselineScore = v.get(p + "baseline");
            ch.description = v.get(p + "description");
            ch.optional = Boolean.parseBoolean(v.get(p + "optional"));
            int bins = NdMetaphorInfoFormat.toInt(v.get(p + "bins"));
            for (int b = 0; b < bins; b++) {
                String q = p + "bin." + b + ".";
                Bin bin = new Bin();
                bin.label = v.get(q + "label");
                bin.scoreWeight = v.get(q + "weight");
                bin.unexpected = Boolean.parseBoolean(v.get(q + "unexpected"));
                bin.allOther = Boolean.parseBoolean(v.get(q + "allOther"));
                bin.reasonCode = v.get(q + "reason");
                int ranges = NdMetaphorInfoFormat.toInt(v.get(q + "ranges"));
                for (int r = 0; r < ranges; r++) {
                    String s = q + "range." + r + ".";
                    Range range = new Range();
                    range.description = v.get(s + "description");
                    range.template = v.get(s + "template");
                    range.fields = NdMetaphorInfoFormat.toArray(v.get(s + "fields"));
                    bin.ranges.add(range);
                }
                ch.bins.add(bin);
            }
            characteristics.add(ch);
        }
    }

    @Override
    protected String store() {
        // Writes exactly the keys load reads, with a count before each list; renaming a key here
        // needs the same change in load, or that value is lost on the next load.
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("reasonCodes", NdMetaphorInfoFormat.fromArray(reasonCodes));
        v.put("optionalCharacteristics", NdMetaphorInfoFormat.fromArray(optionalCharacteristics));
        v.put("characteristics", String.valueOf(characteristics.size()));
        for (int c = 0; c < characteristics.size(); c++) {
            String p = "char." + c + ".";
            Characteristic ch = characteristics.get(c);
            v.put(p + "label", ch.label);
            v.put(p + "baseline", ch.baselineScore);
            v.put(p + "description", ch.description);
            v.put(p + "optional", String.valueOf(ch.optional));
            v.put(p + "bins", String.valueOf(ch.bins.size()));
            for (int b = 0; b < ch.bins.size(); b++) {
                String q = p + "bin." + b + ".";
                Bin bin = ch.bins.get(b);
                v.put(q + "label", bin.label);
                v.put(q + "weight", bin.scoreWeight);
                v.put(q + "unexpected", String.valueOf(bin.unexpected));
                v.put(q + "allOther", String.valueOf(bin.allOther));
                v.put(q + "reason", bin.reasonCode);
                v.put(q + "ranges", String.valueOf(bin.ranges.size()));
                for (int r = 0; r < bin.ranges.size(); r++) {
                    String s = q + "range." + r + ".";
                    Range range = bin.ranges.get(r);
                    v.put(s + "description", range.description);
                    v.put(s + "template", range.template);
                    v.put(s + "fields", NdMetaphorInfoFormat.fromArray(range.fields));
                }
            }
        }
        return NdMetaphorInfoFormat.encode(v);
    }

    /** A weight or baseline that is no number, or a characteristic without bins, is a problem. */
    @Override
    protected List<String> check() {
        // Each problem is one message naming the characteristic, and for a score weight also the
        // bin.
        List<String> problems = new ArrayList<String>();
        for (Characteristic ch : characteristics) {
            if (!isNumber(ch.baselineScore)) {
                problems.add(ch.label + ": the baseline score " + ch.baselineScore + " is not a number");
            }
            // A characteristic can lose all its bins when none is marked all-other, since
            // deleteBin refuses only that one.
            if (ch.bins.isEmpty()) {
                problems.add(ch.label + " has no bins");
            }
            for (Bin bin : ch.bins) {
                if (!isNumber(bin.scoreWeight)) {
                    problems.add(ch.label + ", " + bin.label + ": the score weight " + bin.scoreWeight + " is not a number");
                }
            }
        }
        return problems;
    }

    private static boolean isNumber(String s) {
        try {
            // Accepts whatever Double.parseDouble accepts after trimming: " 12.5 " and "-3e2"
            // pass, "abc" and "" fail; null makes trim throw a NullPointerException, which is
            // caught, so null also counts as no number.
            Double.parseDouble(s.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Sets the reason codes a bin may name and the optional characteristics that may be added. */
    public void setTemplateChoices(String[] reasonCodes, String[] optionalCharacteristics) {
        // Copies are kept so the caller can change its own arrays afterwards without touching this
        // model.
        this.reasonCodes = reasonCodes.clone();
        this.optionalCharacteristics = optionalCharacteristics.clone();
    }

    /** True when the model may gain only characteristics that the template leaves open. */
    public boolean hasOnlyDynamicGroups() {
        // True only for a model with no characteristics yet and at least one optional group to
        // choose from.
        return characteristics.isEmpty() && optionalCharacteristics.length > 0;
    }

    // ---------------------------------------------------------------- characteristics

    private Characteristic characteristic(int index) throws NdMetaphorModelException {
        // An out-of-range index gives an NdMetaphorModelException naming the index instead of an
        // IndexOutOfBoundsException.
        if (index < 0 || index >= characteristics.size()) {
            throw new NdMetaphorModelException("No characteristic " + index);
        }
        return characteristics.get(index);
    }

    private Bin bin(int characteristicIndex, int binIndex) throws NdMetaphorModelException {
        // The characteristic is checked first, so a bad characteristic index is reported before a
        // bad bin index.
        List<Bin> bins = characteristic(characteristicIndex).bins;
        if (binIndex < 0 || binIndex >= bins.size()) {
            throw new NdMetaphorModelException("No bin " + binIndex + " in characteristic " + characteristicIndex);
        }
        return bins.get(binIndex);
    }

    public String[] getAllowedReasonCodes() {
        // Returns a copy, so callers cannot change the allowed codes in place.
        return reasonCodes.clone();
    }

    public boolean getUseReasonCodes() {
        // Reason codes are in use only when at least one is allowed.
        return reasonCodes.length > 0;
    }

    public boolean isAllowExpressions() {
        return true;
    }

    public int getCharacteristicCount() {
        return characteristics.size();
    }

    /**
     * Inserts a characteristic for the given source (the variable it scores) with one bin for all
     * other values.
     */
    public void insertNewCharacteristic(int index, String source) throws NdMetaphorModelException {
        checkWritable();
        // index may equal the count, which appends; with three characteristics, 0 to 3 are valid.
        if (index < 0 || index > characteristics.size()) {
            throw new NdMetaphorModelException("Cannot insert a characteristic at " + index);
        }
        Characteristic ch = new Characteristic();
        ch.label = source;
        // The new characteristic is optional only when its source names one of the template's
        // optional groups.
        ch.optional = Arrays.asList(optionalCharacteristics).contains(source);
        Bin other = new Bin();
        other.label = "All other";
        other.allOther = true;
        ch.bins.add(other);
        characteristics.add(index, ch);
        modelChanged();
    }

    public void deleteCharacteristic(int index) throws NdMetaphorModelException {
        checkWritable();
        // Called for its range check only, so a bad index throws before anything is removed.
        characteristic(index);
        characteristics.remove(index);
        modelChanged();
    }

    public void moveCharacteristicDown(int index) throws NdMetaphorModelException {
        checkWritable();
        // Checking index + 1 makes sure a characteristic sits below; the remove and re-add swap
        // the two, e.g. [A, B, C] with index 0 becomes [B, A, C].
        characteristic(index + 1);
        characteristics.add(index + 1, characteristics.remove(index));
        modelChanged();
    }

    public void moveCharacteristicUp(int index) throws NdMetaphorModelException {
        checkWritable();
        // Checking index - 1 makes sure a characteristic sits above; e.g. [A, B, C] with index 2
        // becomes [A, C, B].
        characteristic(index - 1);
        characteristics.add(index - 1, characteristics.remove(index));
        modelChanged();
    }

    /** The optional characteristics of the template that the model does not hold yet. */
    public String[] getAvailableOptionalCharacteristics() {
        List<String> available = new ArrayList<String>();
        // A name counts as used when any characteristic carries it as its label; the result keeps
        // the template's order.
        for (String name : optionalCharacteristics) {
            boolean used = false;
            for (Characteristic ch : characteristics) {
                used |= name.equals(ch.label);
            }
            if (!used) {
                available.add(name);
            }
        }
        return available.toArray(new String[available.size()]);
    }

    public void setCharacteristicBaselineScore(int charIndex, String source) throws NdMetaphorModelException {
        checkWritable();
        characteristic(charIndex).baselineScore = source;
        modelChanged();
    }

    public void setCharacteristicDescription(int charIndex, String source) {
        checkWritable();
        characteristic(charIndex).description = source;
        modelChanged();
    }

    // ---------------------------------------------------------------- bins

    public int getBinCount(int characteristicIndex) throws NdMetaphorModelException {
        return characteristic(characteristicIndex).bins.size();
    }

    /** Inserts a bin with one range; it goes before the all-other bin, which stays last. */
    public void insertNewBin(int characteristicIndex, int rangeIndex) throws NdMetaphorModelException {
        checkWritable();
        List<Bin> bins = characteristic(characteristicIndex).bins;
        // The highest insert position stops before a trailing all-other bin: bins [B1, B2, All
        // other] allow 0 to 2, so 3 is refused and the all-other bin stays last; without such a
        // bin, the count itself is allowed.
        int last = bins.isEmpty() || !bins.get(bins.size() - 1).allOther ? bins.size() : bins.size() - 1;
        if (rangeIndex < 0 || rangeIndex > last) {
            throw new NdMetaphorModelException("Cannot insert a bin at " + rangeIndex);
        }
        Bin bin = new Bin();
        // The label counts bins before the insert, so with three bins the new one is called Bin 4.
        bin.label = "Bin " + (bins.size() + 1);
        // The new bin starts with one Between range with two empty fields.
        bin.ranges.add(new Range());
        bins.add(rangeIndex, bin);
        modelChanged();
    }

    public void deleteBin(int characteristicIndex, int rangeIndex) throws NdMetaphorModelException {
        checkWritable();
        // bin() validates both indexes before the all-other bin is refused.
        if (bin(characteristicIndex, rangeIndex).allOther) {
            throw new NdMetaphorModelException("The bin for all other values cannot be deleted");
        }
        characteristic(characteristicIndex).bins.remove(rangeIndex);
        modelChanged();
    }

    public void moveBinDown(int characteristicIndex, int rangeIndex) throws NdMetaphorModelException {
        moveBin(characteristicIndex, rangeIndex, rangeIndex + 1);
    }

    public void moveBinUp(int characteristicIndex, int rangeIndex) throws NdMetaphorModelException {
        moveBin(characteristicIndex, rangeIndex, rangeIndex - 1);
    }

    private void moveBin(int characteristicIndex, int from, int to) throws NdMetaphorModelException {
        checkWritable();
        // Both ends go through bin(), so moving the first bin up or the last one down fails with
        // No bin, and any swap touching the all-other bin is refused.
        if (bin(characteristicIndex, from).allOther || bin(characteristicIndex, to).allOther) {
            throw new NdMetaphorModelException("The bin for all other values stays last");
        }
        List<Bin> bins = characteristic(characteristicIndex).bins;
        // Removing and re-adding at the target swaps neighbours, e.g. [B1, B2, B3] with 0 moved
        // down becomes [B2, B1, B3].
        bins.add(to, bins.remove(from));
        modelChanged();
    }

    public void setBinLabel(int characteristicIndex, int rangeIndex, String label) {
        checkWritable();
        bin(characteristicIndex, rangeIndex).label = label;
        modelChanged();
    }

    public void setBinUnexpected(int characteristicIndex, int rangeIndex, boolean unexpected) {
        checkWritable();
        bin(characteristicIndex, rangeIndex).unexpected = unexpected;
        modelChanged();
    }

    public void setBinReasonCodeName(int characteristicIndex, int rangeIndex, String reasonCode) {
        checkWritable();
        // null or an empty code clears the bin's reason; any other code must be one of the allowed
        // ones.
        if (reasonCode != null && reasonCode.length() > 0 && !Arrays.asList(reasonCodes).contains(reasonCode)) {
            throw new NdMetaphorModelException("Unknown reason code " + reasonCode);
        }
        bin(characteristicIndex, rangeIndex).reasonCode = reasonCode;
        modelChanged();
    }

    public void setBinScoreWeight(int charIndex, int rangeIndex, String weight) throws NdMetaphorModelException {
        checkWritable();
        // The weight is checked before it is stored and is kept trimmed, e.g. " 12 " is stored as
        // "12"; null is refused.
        if (!isNumber(weight)) {
            throw new NdMetaphorModelException("The score weight " + weight + " is not a number");
        }
        bin(charIndex, rangeIndex).scoreWeight = weight.trim();
        modelChanged();
    }

    /**
     * The rendering infos of the bins of a characteristic; a negative bin index gives all bins,
     * else only that one.
     */
    public NdScoreModelBinRenderingInfo[] getBinsRenderingInfo(int characteristicIndex, int rangeIndex, int fieldIndex) {
        // A bad characteristic index throws; a bin index past the last bin gives an empty array.
        List<Bin> bins = characteristic(characteristicIndex).bins;
        List<NdScoreModelBinRenderingInfo> infos = new ArrayList<NdScoreModelBinRenderingInfo>();
        for (int b = 0; b < bins.size(); b++) {
            if (rangeIndex >= 0 && b != rangeIndex) {
                continue;
            }
            Bin bin = bins.get(b);
            infos.add(new NdScoreModelBinRenderingInfo(bin.label, bin.scoreWeight, bin.unexpected, bin.reasonCode,
                bin.reasonCode, bin.allOther));
        }
        return infos.toArray(new NdScoreModelBinRenderingInfo[infos.size()]);
    }

    /**
     * The rendering infos of the characteristics; a negative index gives all of them, else only
     * that one.
     */
    public NdScoreModelCharRenderingInfo[] getCharacteristicsRenderingInfo(int characteristicIndex, int rangeIndex) {
        List<NdScoreModelCharRenderingInfo> infos = new ArrayList<NdScoreModelCharRenderingInfo>();
        for (int c = 0; c < characteristics.size(); c++) {
            if (characteristicIndex >= 0 && c != characteristicIndex) {
                continue;
            }
            Characteristic ch = characteristics.get(c);
            // The constructor starts the info as valid; the errors gathered below may turn that
            // off.
            NdScoreModelCharRenderingInfo info = new NdScoreModelCharRenderingInfo(ch.label, ch.baselineScore,
                ch.description, ch.optional);
            StringBuilder errors = new StringBuilder();
            // Errors are gathered in the same cases as check(), one sentence each, so the editor
            // can show why a row is invalid.
            if (!isNumber(ch.baselineScore)) {
                errors.append("The baseline score is not a number. ");
            }
            for (Bin bin : ch.bins) {
                if (!isNumber(bin.scoreWeight)) {
                    errors.append("The score weight of ").append(bin.label).append(" is not a number. ");
                }
            }
            // No errors gives a null text, which setValidationErrors reads as valid; trim drops
            // the trailing space after the last sentence.
            info.setValidationErrors(errors.length() == 0 ? null : errors.toString().trim());
            infos.add(info);
        }
        return infos.toArray(new NdScoreModelCharRenderingInfo[infos.size()]);
    }

    /** The ranges of a bin, as a range table. */
    public NdRangeTableModel getBinRangeTableModel(final int characteristicIndex, final int rangeIndex) {
        // Resolved for its range check only, so a bad index fails here instead of on the table's
        // first use.
        bin(characteristicIndex, rangeIndex);
        return new BinRanges(characteristicIndex, rangeIndex);
    }

    /**
     * Holds the two indexes rather than the bin, so each call looks the bin up again and the table
     * follows whatever bin now sits at that position.
     */
    private class BinRanges implements NdRangeTableModel {

        private final int characteristicIndex;
        private final int binIndex;

        BinRanges(int characteristicIndex, int binIndex) {
            this.characteristicIndex = characteristicIndex;
            this.binIndex = binIndex;
        }

        private List<Range> ranges() {
            return bin(characteristicIndex, binIndex).ranges;
        }

        private Range range(int row) {
            List<Range> ranges = ranges();
            if (row < 0 || row >= ranges.size()) {
                throw new NdMetaphorModelException("No range " + row);
            }
            return ranges.get(row);
        }

        public int getRowCount() {
            return ranges().size();
        }

        public boolean canInsertRow(int row) {
            // A row may go anywhere from the top to just past the last row, and only while the
            // model is not read-only.
            return !isReadOnly() && row >= 0 && row <= getRowCount();
        }

        public boolean canDeleteRow(int row) {
            return !isReadOnly() && row >= 0 && row < getRowCount();
        }

        public boolean canMoveRowUp(int row) {
            // Row 0 cannot move up and the last row cannot move down, matching the neighbour
            // checks in moveRowUp and moveRowDown.
            return !isReadOnly() && row > 0 && row < getRowCount();
        }

        public boolean canMoveRowDown(int row) {
            return !isReadOnly() && row >= 0 && row < getRowCount() - 1;
        }

        public void insertRow(int row) {
            checkWritable();
            // The new row is a Between range with two empty fields; canInsertRow tells which rows
            // are valid.
            ranges().add(row, new Range());
            modelChanged();
        }

        public void deleteRow(int row) {
            checkWritable();
            // Checked first, so a bad row gives a No range error before anything is removed.
            range(row);
            ranges().remove(row);
            modelChanged();
        }

        public void moveRowUp(int row) {
            checkWritable();
            // Checking the row above keeps the swap inside the list; rows [r0, r1] with row 1
            // become [r1, r0].
            range(row - 1);
            ranges().add(row - 1, ranges().remove(row));
            modelChanged();
        }

        public void moveRowDown(int row) {
            checkWritable();
            // Checking the row below keeps the swap inside the list; rows [r0, r1] with row 0
            // become [r1, r0].
            range(row + 1);
            ranges().add(row + 1, ranges().remove(row));
            modelChanged();
        }

        public NdRangeTableCellInfo[] getCellsInfo(int firstRow, int firstColumn, int lastRow, int lastColumn) {
            List<NdRangeTableCellInfo> infos = new ArrayList<NdRangeTableCellInfo>();
            // One cell info per row, from firstRow through lastRow inclusive, each combining that
            // row's rendering, editing and format infos.
            for (int row = firstRow; row <= lastRow; row++) {
                infos.add(new NdRangeTableCellInfo(getRenderingInfo(row), getEditingInfo(row), getFormatTemplatesInfo(row)));
            }
            return infos.toArray(new NdRangeTableCellInfo[infos.size()]);
        }

        public String getDescription(int row) {
            return range(row).description;
        }

        public void setDescription(int row, String description) {
            checkWritable();
            range(row).description = description;
            modelChanged();
        }

        public void selectFormatTemplate(int row, String format) {
            checkWritable();
            // Format names are matched exactly against the first column of RANGE_TEMPLATES; an
            // unknown name changes nothing and throws.
            for (String[] t : RANGE_TEMPLATES) {
                if (t[0].equals(format)) {
                    Range range = range(row);
                    range.template = format;
                    // Fields are cut or padded to the new format's count, and new slots become
                    // empty strings, so values survive a switch: Between ["3", "7"] to Less than
                    // gives ["3"], and back to Between gives ["3", ""].
                    String[] fields = Arrays.copyOf(range.fields, Integer.parseInt(t[2]));
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i] == null) fields[i] = "";
                    }
                    range.fields = fields;
                    modelChanged();
                    return;
                }
            }
            throw new NdMetaphorModelException("Unknown range format " + format);
        }

        public void setFieldValue(int row, int field, String value) {
            checkWritable();
            Range range = range(row);
            // Only fields the current format has may be set: 0 and 1 for Between, 0 alone for the
            // others.
            if (field < 0 || field >= range.fields.length) {
                throw new NdMetaphorModelException("The range format " + range.template + " has no field " + field);
            }
            range.fields[field] = value;
            modelChanged();
        }

        public NdRangeTableCellRenderingInfo getRenderingInfo(int row) {
            Range range = range(row);
            String description = null;
            // Finds the display pattern of the range's format; a format missing from the table
            // leaves the pattern null.
            for (String[] t : RANGE_TEMPLATES) {
                if (t[0].equals(range.template)) description = t[1];
            }
            // The fields are cloned so the rendering info cannot change the range.
            return new NdRangeTableCellRenderingInfo(description, range.fields.clone(), !isReadOnly());
        }

        public NdRangeTableCellEditingInfo getEditingInfo(int row) {
            Range range = range(row);
            StringBuilder editing = new StringBuilder();
            // Each field gets an empty array of allowed values.
            String[][] allowed = new String[range.fields.length][0];
            for (int f = 0; f < range.fields.length; f++) {
                // One text input per field, with ids such as N2:0:0 and N2:0:1 for the two fields
                // of a Between range in row 2.
                editing.append("<input id=N").append(row).append(":0:").append(f).append(" type=\"text\">");
            }
            return new NdRangeTableCellEditingInfo(editing.toString(), allowed);
        }

        public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row) {
            // Offers every format name, in table order, together with the row's current format.
            String[] names = new String[RANGE_TEMPLATES.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = RANGE_TEMPLATES[i][0];
            }
            return new NdRangeTableCellTemplatesInfo(range(row).template, names);
        }
    }
}
