/*
 * Builds the Standard Filter template and stores it as a new item of the system project. It first
 * makes sure the Filters folder exists and saves the project. Next it assembles a string provider,
 * a clause sub-template, three list parameters and a body. Last, it wraps the template as an item
 * in that folder. The body's placeholders spell out the filter XML that NdRomExtractorFilterConfig
 * describes, so filling in the parameters yields a filter configuration.
 */
package com.quarilix.template.repository.deploy;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdTemplateParameterList;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.engine.provider.NdStringProvider;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.ProjectPathUtil;

/**
 * The built-in Standard Filter of the system project, the template New Filter makes a filter
 * from: its parameters are the choices of a filter (management property clauses, each a property
 * name and value; the kinds of item, by content type; the kinds of entity, by item type) and its
 * body the filter's XML (see NdRomExtractorFilterConfig) with those values.
 */
public final class NdPromStandardFilterTemplate
{
    private NdPromStandardFilterTemplate()
    {
    }

    /** Stores the Standard Filter in the folder "Filters" of the system folder, a directory of the system project. */
    public static NdPromItem addTo(NdPromProject systemProject) throws NdRomException
    {
        NdLocation location = NdRomConstants.SYSTEM_FOLDER_LOCATION.child("Filters");
        // The Filters directory is created under the system folder only when the root has no entry
        // at that location. The cast assumes the system folder's entry is a versioning directory.
        if (systemProject.getRomRoot().lookupEntry(location) == null)
            ((NdRomVersioningDirectory) systemProject.getRomRoot().lookupEntry(NdRomConstants.SYSTEM_FOLDER_LOCATION))
                    .createDirectory("Filters", true);
        NdPromDirectory folder = systemProject.addDirectory(location);
        systemProject.save();

        // Takes the same first three constructor arguments as the clause sub-template below, but
        // with the system project as owner, where the clause gets null.
        NdPromTemplate template = new NdPromTemplate(56, 0, true, systemProject);
        template.setIdeName(ProjectPathUtil.STANDARD_FILTER_NAME);
        NdReferenceFactory references = systemProject.getTemplateManager().getReferenceFactory();
        // A built-in string provider named text becomes a sub-template. Its reference types the
        // clause's property and value and both kind lists, so all those values are plain text.
        NdPromProvider string = new NdPromProvider(NdTemplateManager.BUILTIN_STRING, systemProject);
        string.setIdeName("text");
        string.setProviderName(NdStringProvider.class.getName());
        template.addTemplate(string);
        NdRepositoryItemReference text = references.createRepositoryItemReference(string.getIdeName());
        // Holds the name and value of one management property clause; the clauses list parameter
        // refers to it by its ide name.
        NdPromTemplate clause = new NdPromTemplate(56, 0, true, null);
        clause.setIdeName("clause");
        clause.addParameter(new NdTemplateParameter("property", text));
        clause.addParameter(new NdTemplateParameter("value", text));
        template.addTemplate(clause);
        template.addParameter(new NdTemplateParameterList("clauses", references.createRepositoryItemReference(clause.getIdeName())));
        template.addParameter(new NdTemplateParameterList("itemKinds", text));
        template.addParameter(new NdTemplateParameterList("entityKinds", text));

        NdContentSection body = new NdContentSection("body");
        // With one clause status/Approved, itemKinds [1] and entityKinds [15, 16], this body
        // yields the same elements as the example in NdRomExtractorFilterConfig, without
        // whitespace. Each foreach repeats its children once per list element.
        body.addElements(new NdContentElement[] {
                new NdText("<RomExtractorConfig><RomExtractorFilterConfig>"),
                placeholder(NdNamedContent.FOREACH, "clauses", new NdText("<PromManagementPropertyClause name=\""),
                        placeholder(NdNamedContent.PARAMETER, "property"), new NdText("\" value=\""),
                        placeholder(NdNamedContent.PARAMETER, "value"), new NdText("\"/>")),
                new NdText("<PromItemFilterConfig>"),
                placeholder(NdNamedContent.FOREACH, "itemKinds", new NdText("<ContentType>"),
                        placeholder(NdNamedContent.PARAMETER, ""), new NdText("</ContentType>")),
                new NdText("</PromItemFilterConfig><PromEntityFilterConfig>"),
                placeholder(NdNamedContent.FOREACH, "entityKinds", new NdText("<Type>"),
                        placeholder(NdNamedContent.PARAMETER, ""), new NdText("</Type>")),
                new NdText("</PromEntityFilterConfig></RomExtractorFilterConfig></RomExtractorConfig>") });
        template.addContentSection(body);

        // Turns the template into a repository item of the system project, which is then placed in
        // the Filters folder and returned.
        NdPromItem item = NdPromProjectUtil.newItem(template, systemProject);
        folder.addItem(item);
        return item;
    }

    /** A placeholder of the body ("parameter" or "foreach") on the instance element at ref. */
    private static NdNamedContent placeholder(String kind, String ref, NdContentElement... children)
    {
        // Each placeholder gets its kind, a ref attribute naming what it refers to, and then the
        // given children as its content; with no children it has no content.
        NdNamedContent placeholder = new NdNamedContent(kind);
        placeholder.addAttribute(NdNamedContent.REF, ref);
        placeholder.addElements(children);
        return placeholder;
    }
}
