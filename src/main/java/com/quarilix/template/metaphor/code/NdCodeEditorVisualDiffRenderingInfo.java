package com.quarilix.template.metaphor.code;

import java.util.Vector;

/**
 * The differences a visual diff marks in the text of a code editor: one highlight a changed
 * stretch of text. Its text form holds one highlight a line, "type:start:end".
 */
public class NdCodeEditorVisualDiffRenderingInfo {

    /** A stretch of text, from start (included) to end (excluded), and how it differs. */
    public static class TextHighlight {

        private final int diffType;
        private final int startIndex;
        private final int endIndex;

        public TextHighlight(int diffType, int startIndex, int endIndex) {
            this.diffType = diffType;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        public int getDiffType() {
            return diffType;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }
    }

    private final Vector diffTextHighlights = new Vector();

    public NdCodeEditorVisualDiffRenderingInfo() {
    }

    /**
     * Reads the form that toString writes.
     */
    public NdCodeEditorVisualDiffRenderingInfo(String serialized) {
        if (serialized == null) {
            return;
        }
        for (String line : serialized.split("\n")) {
            String[] parts = line.trim().split(":");
            if (parts.length == 3) {
                diffTextHighlights.addElement(new TextHighlight(Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
        }
    }

    public void addTextHighlight(TextHighlight highlight) {
        diffTextHighlights.addElement(highlight);
    }

    public Vector getDiffTextHighlights() {
        return diffTextHighlights;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Object o : diffTextHighlights) {
            TextHighlight h = (TextHighlight) o;
            sb.append(h.getDiffType()).append(':').append(h.getStartIndex()).append(':').append(h.getEndIndex()).append('\n');
        }
        return sb.toString();
    }
}
