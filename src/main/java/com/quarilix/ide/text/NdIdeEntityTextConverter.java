/*
 * Converts in both directions between the texts items keep in the repository and the NdTextContent
 * the editors edit. Reading walks the content container and turns each "parameter" into an empty
 * content edit and each "foreach" into a block edit spanning its children's text. Writing hands
 * the content to an LfTabContent, which rebuilds the container. Each typed to... method makes a
 * fresh repository object and fills it through withText. Template sections such as description,
 * note, comment, summary and body are read by generating their text and written as one plain text
 * element, so edits are not kept in them.
 */
package com.quarilix.ide.text;

import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContent;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowParameterTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowReturnTypeTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTypeTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlBodyTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlCollectionTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstraintTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericTypeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitialValueTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlInitializerTextContent;

/**
 * Converts between the texts that items keep in the repository and the text contents the
 * editors edit.
 */
public class NdIdeEntityTextConverter {
    /**
     * Flattens a whole section to plain text for sectionToTextContent.
     */
    private final NdIdeTextContentGenerator generator;
    private final LfTabContent lfTabContent;
    /**
     * Used only for enumeration item texts; every other writer here uses lfTabContent.
     */
    private final LfTabContent tabContent;
    private final NdIdeInnovatorDisplaySectionFactory displaySectionFactory;

    /**
     * The padder is shared by the generator and the display section factory, and the enumeration
     * writer is a TabContent.
     */
    public NdIdeEntityTextConverter(TextPadder padder) {
        this(new NdIdeTextContentGenerator(padder), new LfTabContent(), new TabContent(),
                new NdIdeInnovatorDisplaySectionFactory(padder));
    }

    public NdIdeEntityTextConverter(NdIdeTextContentGenerator generator, LfTabContent lfTabContent,
            LfTabContent tabContent, NdIdeInnovatorDisplaySectionFactory displaySectionFactory) {
        this.generator = generator;
        this.lfTabContent = lfTabContent;
        this.tabContent = tabContent;
        this.displaySectionFactory = displaySectionFactory;
    }

    public NdTextContent convert(NdPromTextContent content) {
        return toTextContent(content);
    }

    /**
     * The text with an edit at the place of each of the engine's placeholders that it holds: a
     * content edit of the reference of each "parameter", a block edit of the reference of each
     * "foreach" around what it holds (as LfTabContent stores them).
     */
    public NdTextContent toTextContent(NdPromTextContent content) {
        // A null content reads as an empty, editable content without edits.
        if (content == null)
            return new NdTextContent();
        StringBuilder text = new StringBuilder();
        java.util.List<NdTextEdit> edits = new java.util.ArrayList<NdTextEdit>();
        // Edits are collected in document order, an enclosing block before the edits inside it;
        // the NdTextContent constructor sorts them by start, then end, anyway.
        read(content.getContentContainer().getElements(), text, edits);
        return new NdTextContent(text.toString(), edits.toArray(new NdTextEdit[edits.size()]));
    }

    private static void read(NdContentElement[] elements, StringBuilder text, java.util.List<NdTextEdit> edits) {
        for (NdContentElement e : elements) {
            // Only named content can be a placeholder; any other element adds its text as it
            // stands.
            String name = e instanceof NdNamedContent ? ((NdNamedContent) e).getName() : null;
            boolean block = NdNamedContent.FOREACH.equals(name);
            // Named contents other than the two placeholders are flattened to their text as well.
            if (!block && !NdNamedContent.PARAMETER.equals(name)) {
                text.append(e.getText());
                continue;
            }
            ParameterMap parameters = new ParameterMap();
            parameters.put(NdNamedContent.REF, ((NdNamedContent) e).getAttributeValue(NdNamedContent.REF));
            // Every edit read back is marked relative and keeps the reference exactly as stored.
            parameters.put("relative", Boolean.TRUE);
            NdTextEdit edit = TextEditContext.newEdit(block ? TextEditContext.BLOCK : TextEditContext.CONTENT, new AttributeSetHolder(parameters));
            // Start is taken before the children are read. For elements "a", foreach(ref r){"cd"},
            // "b" the text is "acdb" and the block edit covers [1,3]. A parameter appends no text,
            // so its content edit is the empty range [start, start].
            int start = text.length();
            // Added before recursing so that an enclosing block precedes its inner edits in the
            // list.
            edits.add(edit);
            if (block)
                read(((NdNamedContent) e).getElements(), text, edits);
            // The end is known only once the children have been read, so the position is set last.
            edit.setPosition(new int[] { start, text.length() });
        }
    }

    public NdTextContent genericTypeToTextContent(NdPromSrlGenericTypeContent content) {
        return toTextContent(content);
    }

    /**
     * Placeholders come out as their own text, and no edits are created.
     */
    public NdTextContent sectionToTextContent(NdContentSection section) throws NdTemplateException {
        return generator.generate(section);
    }

    private static String textOf(NdTextContent content) {
        return content == null ? "" : content.getText();
    }

    /** The repository text set to the content's text, with its value holders (see LfTabContent). */
    private NdPromTextContent withText(NdPromTextContent target, NdTextContent content) {
        // LfTabContent first removes the container's text elements and its parameter and foreach
        // children, keeping any other children. It then writes only the text outside content
        // edits, so text that a content edit covers is not stored and reads back as an empty
        // range.
        lfTabContent.setTextContent(target.getContentContainer(), content);
        return target;
    }

    public NdPromTextContent toPromTextContent(NdTextContent content) {
        return withText(new NdPromTextContent(), content);
    }

    public NdPromSrlBodyTextContent toSrlBodyTextContent(NdTextContent content) {
        // Each typed conversion casts the result of withText, which returns the very target it was
        // given, so the cast matches the object just created.
        return (NdPromSrlBodyTextContent) withText(new NdPromSrlBodyTextContent(), content);
    }

    public NdPromSrlCollectionTextContent toSrlCollectionTextContent(NdTextContent content) {
        return (NdPromSrlCollectionTextContent) withText(new NdPromSrlCollectionTextContent(), content);
    }

    public NdPromSrlConstraintTextContent toSrlConstraintTextContent(NdTextContent content) {
        return (NdPromSrlConstraintTextContent) withText(new NdPromSrlConstraintTextContent(), content);
    }

    public NdPromSrlInitialValueTextContent toSrlInitialValueTextContent(NdTextContent content) {
        return (NdPromSrlInitialValueTextContent) withText(new NdPromSrlInitialValueTextContent(), content);
    }

    public NdPromSrlGenericTypeContent toSrlGenericTypeContent(NdTextContent content) {
        return (NdPromSrlGenericTypeContent) withText(new NdPromSrlGenericTypeContent(), content);
    }

    public NdPromSrlInitializerTextContent toSrlInitializerTextContent(NdTextContent content) {
        return (NdPromSrlInitializerTextContent) withText(new NdPromSrlInitializerTextContent(), content);
    }

    public NdPromFlowTypeTextContent toFlowTypeTextContent(NdTextContent content) {
        return (NdPromFlowTypeTextContent) withText(new NdPromFlowTypeTextContent(), content);
    }

    public NdPromFlowReturnTypeTextContent toFlowReturnTypeTextContent(NdTextContent content) {
        return (NdPromFlowReturnTypeTextContent) withText(new NdPromFlowReturnTypeTextContent(), content);
    }

    public NdPromFlowParameterTextContent toFlowParameterTextContent(NdTextContent content) {
        return (NdPromFlowParameterTextContent) withText(new NdPromFlowParameterTextContent(), content);
    }

    /** The text of the template's section of that name; empty when there is none. */
    private NdTextContent getSection(NdPromTemplate template, String name) throws NdTemplateException {
        NdContentSection section = template.getContentSection(name);
        // The generated text becomes a plain content without edits; a missing section reads as
        // empty.
        return section == null ? new NdTextContent() : new NdTextContent(section.generate());
    }

    /** Replaces the text of the template's section of that name, adding the section if needed. */
    private void setSection(NdPromTemplate template, String name, NdTextContent content) {
        NdContentSection section = template.getContentSection(name);
        // A missing section is created and attached before it is filled, so setting always leaves
        // the named section in the template.
        if (section == null) {
            section = new NdContentSection(name);
            template.addContentSection(section);
        }
        NdContentElement[] elements = section.getElements();
        // Every element is removed, not just text, unlike LfTabContent, which keeps other named
        // children.
        for (int i = 0; elements != null && i < elements.length; i++)
            section.removeElement(elements[i]);
        String text = textOf(content);
        // Only the plain text is kept and the edits are dropped; an empty or null content leaves
        // the section in place with no elements.
        if (text.length() > 0)
            section.addElement(new NdText(text));
    }

    public NdTextContent getDescription(NdPromTemplate template) throws NdTemplateException {
        return getSection(template, "description");
    }

    public void setDescription(NdPromTemplate template, NdTextContent content) {
        setSection(template, "description", content);
    }

    public NdTextContent getNote(NdPromTemplate template) throws NdTemplateException {
        return getSection(template, "note");
    }

    public void setNote(NdPromTemplate template, NdTextContent content) {
        setSection(template, "note", content);
    }

    public NdTextContent getComment(NdPromTemplate template) throws NdTemplateException {
        return getSection(template, "comment");
    }

    public void setComment(NdPromTemplate template, NdTextContent content) {
        setSection(template, "comment", content);
    }

    public NdTextContent getSummary(NdPromTemplate template) throws NdTemplateException {
        return getSection(template, "summary");
    }

    public void setSummary(NdPromTemplate template, NdTextContent content) {
        setSection(template, "summary", content);
    }

    public NdTextContent getBody(NdPromTemplate template) throws NdTemplateException {
        return getSection(template, "body");
    }

    public void setBody(NdPromTemplate template, NdTextContent content) throws NdTemplateException {
        setSection(template, "body", content);
    }

    /** Puts the text into the enumeration item's content. */
    public void setEnumerationItemText(NdPromSrlEnumerationItemContent item, NdTextContent content) {
        // Enumeration items are written with tabContent rather than lfTabContent; it is a
        // TabContent unless the four-argument constructor supplied another.
        tabContent.setTextContent(item.getContentContainer(), content);
    }
}
