package com.quarilix.template.metaphor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All a range table tells its view about one cell: how it is shown, how it is edited, and which
 * cell templates it may take.
 */
public class NdRangeTableCellInfo {

    protected NdRangeTableCellRenderingInfo renderingInfo;
    protected NdRangeTableCellEditingInfo editingInfo;
    protected NdRangeTableCellTemplatesInfo templatesInfo;
    protected NdMetaphorModelException exception;
    protected boolean link;

    public NdRangeTableCellInfo() {
    }

    public NdRangeTableCellInfo(NdRangeTableCellRenderingInfo renderingInfo,
            NdRangeTableCellEditingInfo editingInfo, NdRangeTableCellTemplatesInfo templatesInfo) {
        this.renderingInfo = renderingInfo;
        this.editingInfo = editingInfo;
        this.templatesInfo = templatesInfo;
    }

    /**
     * Reads the form that toString writes: the three parts, each in its own text form.
     */
    public NdRangeTableCellInfo(String serialized) {
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        if (v.get("rendering") != null) renderingInfo = new NdRangeTableCellRenderingInfo(v.get("rendering"));
        if (v.get("editing") != null) editingInfo = new NdRangeTableCellEditingInfo(v.get("editing"));
        if (v.get("templates") != null) templatesInfo = new NdRangeTableCellTemplatesInfo(v.get("templates"));
        if (v.get("exception") != null) exception = new NdMetaphorModelException(v.get("exception"));
        link = Boolean.parseBoolean(v.get("link"));
    }

    public NdRangeTableCellRenderingInfo getRenderingInfo() {
        return renderingInfo;
    }

    public NdRangeTableCellEditingInfo getEditingInfo() {
        return editingInfo;
    }

    public NdRangeTableCellTemplatesInfo getTemplatesInfo() {
        return templatesInfo;
    }

    /** True when the cell holds a link to another instance. */
    public boolean isLink() {
        return link;
    }

    public NdMetaphorModelException getException() {
        return exception;
    }

    @Override
    public String toString() {
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("rendering", renderingInfo == null ? null : renderingInfo.toString());
        v.put("editing", editingInfo == null ? null : editingInfo.toString());
        v.put("templates", templatesInfo == null ? null : templatesInfo.toString());
        v.put("exception", exception == null ? null : String.valueOf(exception.getMessage()));
        v.put("link", String.valueOf(link));
        return NdMetaphorInfoFormat.encode(v);
    }
}
