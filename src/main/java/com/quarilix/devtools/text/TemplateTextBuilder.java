/*
 * Turns template text into generated text plus a list of edits, with the generated text filled in
 * from a record-based generator that uses the registered formatters. build stores the record and
 * prefix, resets the shared output buffer and segment list, and then passes the content to the
 * inherited process. The protected hooks add plain or generated text to that buffer and store
 * edits against its current length, so they depend on state that only build sets up.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.TextContentProcessor;
import com.quarilix.template.metaphor.util.generator.NdRecordBasedGenerator;
import com.quarilix.template.metaphor.util.generator.TextFormatter;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;

import java.util.Vector;

public class TemplateTextBuilder extends TextContentProcessor {

  private StringBuffer output;
  private NdRecordBasedGenerator generator = new NdRecordBasedGenerator();
  private GeneratorRecord record;
  private Vector segments;

  public void registerFormatter(String name, TextFormatter formatter) {
    generator.registerTextFormatter(name, formatter);
  }

  public NdTextContent build(NdTextContent content, GeneratorRecord record,
                             String prefix) {
    this.record = record;
    generator.setGeneratorPrefix(prefix);
    segments = new Vector();
    output = new StringBuffer(content.getText().length());
    process(content);
    // The edit array stays null when no segments were collected, and the list is cleared after
    // copying.
    NdTextEdit[] edits = null;
    if (segments.size() > 0) {
      edits = new NdTextEdit[segments.size()];
      segments.copyInto(edits);
      segments.setSize(0);
    }
    return new NdTextContent(output.toString(), edits);
  }

  protected void appendGenerated(String text) {
    String generated = generator.generate(text, record);
    output.append(generated);
  }

  protected void appendText(String text) {
    output.append(text);
  }

  // Re-anchors the edit relative to the current end of the generated output.
  protected void addSegment(NdTextEdit edit) {
    // For example, an edit at offset 5 stored when output holds 12 characters passes 12 - 5 = 7 to
    // movedBy.
    int tokenLength = edit.getOffset();
    int length = output.length();
    segments.addElement(edit.movedBy(length - tokenLength));
  }

  /**
   * Left empty, so edits passed here are left out of the built content.
   */
  protected void ignoreSegment(NdTextEdit edit) {
  }
}
