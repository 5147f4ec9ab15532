/*
 * Copies a source project into a target folder, possibly in another repository, through copy. Its
 * mode decides what happens when the target name is taken: NEW fails, REPLACE deletes first, and
 * UPDATE reuses an existing folder. copyTree copies each source directory tree into that folder.
 * The locations of the copies go into an NdPromProjectDefinition, which is written as the content
 * of a project item named like the folder and kept inside it. Each created entry is recorded in a
 * session object, and that object travels with any NdPromProjectCopyException, so a caller can see
 * what was made before a failure.
 */
package com.quarilix.template.repository.impl;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectCopierSessionData;
import com.quarilix.template.repository.NdPromProjectReleaseManagerContext;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.deploy.NdFilteredPromProjectExtractor;
import com.quarilix.template.repository.deploy.NdRomExtractor;
import com.quarilix.template.repository.deploy.NdRomExtractorConfig;
import com.quarilix.template.repository.util.NdPromProjectUtil;

/**
 * Copies a project into a target repository: under the target's parent folder it makes a folder
 * of the target's name, copies each directory of the project into it with all it holds (items
 * with their content and attributes), and stores there a project item of the same name that
 * names the copied directories and the project's sub-projects. A flattened copy holds what the
 * sub-projects hold instead, each one's directories in a folder of its name; a copy to another
 * repository takes its sub-projects along. With an extractor configuration, it copies the items of
 * the project that its filter takes.
 */
public class NdPromProjectCopier
{
    /**
     * Modes for copy, deciding what to do when an entry of the target's name already stands in the
     * parent folder.
     */
    public static final int NEW = 0;
    public static final int UPDATE = 1;
    public static final int REPLACE = 2;

    public NdPromProject copy(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target,
                              int mode) throws NdRomException
    {
        NdRomConnectionContext tc = target.getConnectionContext();
        NdRomEntry parent = tc.getRoot().lookupEntry(target.getParentLocation());
        // Only a versioning directory can take the new folder. Anything else at the parent
        // location, or nothing, ends the copy before any change.
        if (!(parent instanceof NdRomVersioningDirectory))
            throw new NdRomException("No folder at " + target.getParentLocation());
        NdRomVersioningDirectory p = (NdRomVersioningDirectory) parent;
        NdPromProjectCopierSessionData session = new NdPromProjectCopierSessionData();
        NdPromProject source = context.getSourceProject();
        NdRomExtractorConfig config = context.getExtractorConfig();
        // An extractor is made only when the context has a configuration, and only a filtered
        // project extractor narrows the source to what its filter takes.
        NdRomExtractor extractor = config == null ? null : config.getRomExtractorFactory().newExtractor(config, tc.getRoot());
        if (extractor instanceof NdFilteredPromProjectExtractor)
            source = ((NdFilteredPromProjectExtractor) extractor).extractFilteredProject(source);
        // This lookup and the parent lookup are outside the try, so their failures reach the
        // caller unwrapped and without session data.
        NdRomEntry existing = p.lookupEntry(location(p, target.getName()));
        try
        {
            if (existing != null && mode == NEW)
                throw new NdRomException("An entry named " + target.getName() + " already exists in " + p.getLocation());
            if (existing != null && mode == REPLACE)
            {
                // Clearing existing afterwards sends the branch below to create a fresh folder.
                p.deleteEntry(target.getName());
                existing = null;
            }
            NdRomVersioningDirectory folder;
            // In UPDATE mode an existing folder is reused and overwritten entry by entry. An item
            // standing under that name stops the copy.
            if (existing instanceof NdRomVersioningDirectory)
                folder = (NdRomVersioningDirectory) existing;
            else if (existing == null)
            {
                folder = (NdRomVersioningDirectory) p.createDirectory(target.getName(), true);
                session.addCreated(folder.getLocation());
                // The comment property becomes the short description, but only on a folder made in
                // this call.
                if (target.getProperty("comment") != null)
                    folder.setEntryAttributes(new NdRepositoryEntryAttribute[] {
                            new NdRepositoryEntryAttribute("innovatorShortDesc", target.getProperty("comment")) });
            }
            else
                throw new NdRomException("An item named " + target.getName() + " stands in " + p.getLocation());
            // Starts empty, so the stored definition names only what this copy produced, not the
            // lines of the source's own project item.
            NdPromProjectDefinition definition = new NdPromProjectDefinition();
            for (NdPromDirectory d : source.getDirectories())
            {
                // copyTree returns the target folder, whose location becomes a directory line.
                NdRomDirectory copy = copyTree(d, folder, session);
                definition.getDirectories().add(copy.getLocation());
            }
            // When flattened is the text true, each sub-project that NdPromProjectUtil gathers has
            // its directories copied into a folder named by its storage name. Those copies count
            // as the copy's own directories, and no sub-project lines are written.
            if ("true".equals(target.getProperty("flattened")))
                for (NdPromProject sub : NdPromProjectUtil.getAllSubProjects(source))
                    for (NdPromDirectory d : sub.getDirectories())
                        definition.getDirectories().add(copyTree(d, directory(folder, sub.getStorageName(), session), session).getLocation());
            else
                for (NdPromProject sub : source.getSubProjects())
                    definition.getSubProjects().add(tc.getRoot() == source.getRomRoot() ? sub.getLocation() : copySubProject(sub, target, p));
            // The project item sits inside the folder under the same name; a target named Pricing
            // under /Releases gives /Releases/Pricing/Pricing.
            NdRomEntry item = folder.lookupEntry(location(folder, target.getName()));
            // An existing project item keeps its attributes and only gets new content. Any other
            // entry of that name is deleted and replaced by a fresh project item.
            if (item instanceof NdRomProject)
                ((NdRomProject) item).setContent(definition.format());
            else
            {
                if (item != null)
                    folder.deleteEntry(target.getName());
                // Release source, filter and isReleased get values only for a copy within the same
                // repository; across repositories they are passed as null.
                NdRomItem created = folder.createItem(target.getName(), definition.format(), new NdRepositoryEntryAttribute[] {
                        new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE),
                        new NdRepositoryEntryAttribute(NdRomEntry.DISPLAY_NAME_ATTRIBUTE, target.getName()),
                        new NdRepositoryEntryAttribute(ReleaseSourceInfo.RELEASE_SOURCE_ATTRIBUTE,
                                tc.getRoot() == source.getRomRoot() ? source.getLocation().toString() : null),
                        new NdRepositoryEntryAttribute(ReleaseSourceInfo.RELEASE_FILTER_ATTRIBUTE,
                                tc.getRoot() == source.getRomRoot() ? filterLocation(context) : null),
                        new NdRepositoryEntryAttribute("isReleased", tc.getRoot() == source.getRomRoot() ? "true" : null) }, true);
                // Recorded only when a new item is made; an overwritten project item is not added
                // to the session.
                session.addCreated(created.getLocation());
            }
            // Resets the folder's entries after the creations and deletions above, before the
            // project factory opens the copy.
            folder.resetEntries();
            return tc.getProjectFactory().createProject(location(folder, target.getName()));
        }
        catch (NdRomException e)
        {
            // Failures inside the try are rewrapped with the source, the target path and the
            // session, so the caller learns what was created up to that point.
            throw new NdPromProjectCopyException("The project " + source.getDisplayName() + " could not be copied to "
                    + target.getParentLocation() + "/" + target.getName() + ": " + e.getMessage(), e, source, session);
        }
    }

    private static String filterLocation(NdPromProjectReleaseManagerContext context)
    {
        // Null when there is no filter instance, or when it has no item.
        if (context.getFilterInstance() == null || context.getFilterInstance().getItem() == null)
            return null;
        NdLocation l = context.getFilterInstance().getItem().getLocation();
        return l == null ? null : l.toString();
    }

    private static NdLocation location(NdRomDirectory directory, String name)
    {
        return directory.getLocation().child(name);
    }

    /**
     * A sub-project of a copy to another repository goes along with it: it is copied beside the copy,
     * unless it stands there already and the choice for existing sub-projects (subProjectProcess)
     * leaves it unchanged. @return its location in the target
     */
    private NdLocation copySubProject(NdPromProject sub, NdPromPublishedTargetContext target, NdRomVersioningDirectory parent)
            throws NdRomException
    {
        // A sub-project P is looked for at parent/P/P, the folder-and-item layout that copy
        // produces for it.
        NdLocation there = location(parent, sub.getStorageName()).child(sub.getStorageName());
        // An existing project item there is reused unchanged unless subProjectProcess is the text
        // true.
        if (parent.lookupEntry(there) instanceof NdRomProject && !"true".equals(target.getProperty("subProjectProcess")))
            return there;
        // Otherwise the sub-project is copied in UPDATE mode under its own storage name beside the
        // main copy.
        NdPromPublishedTargetContext t = NdPromPublishedTargetContextFactory.createNewTargetContext(target.getConnectionContext(),
                parent.getLocation(), sub.getStorageName());
        // Passing subProjectProcess on makes nested sub-projects follow the same choice.
        t.setProperty("subProjectProcess", target.getProperty("subProjectProcess"));
        return copy(NdPromProjectReleaseManagerContextFactory.newContext(sub), t, UPDATE).getLocation();
    }

    /** @return the folder of that name under the parent, made in place of what stands there when it is none */
    private static NdRomVersioningDirectory directory(NdRomVersioningDirectory parent, String name,
                                                      NdPromProjectCopierSessionData session) throws NdRomException
    {
        NdRomEntry existing = parent.lookupEntry(location(parent, name));
        // An existing folder is reused as it is, keeping entries that the copy will not overwrite.
        if (existing instanceof NdRomVersioningDirectory)
            return (NdRomVersioningDirectory) existing;
        // A non-folder entry of that name is deleted to make room for the folder.
        if (existing != null)
            parent.deleteEntry(name);
        NdRomVersioningDirectory made = (NdRomVersioningDirectory) parent.createDirectory(name, true);
        // The session may be null for outside callers of copyTree, and then nothing is recorded.
        if (session != null)
            session.addCreated(made.getLocation());
        return made;
    }

    /** Copies a directory with all it holds under a folder, over what stands there of the same name. */
    public static NdRomDirectory copyTree(NdRomDirectory source, NdRomVersioningDirectory targetParent,
                                          NdPromProjectCopierSessionData session) throws NdRomException
    {
        NdRomVersioningDirectory target = directory(targetParent, source.getStorageName(), session);
        // Directory attributes are copied onto the target, whether it was just made or reused.
        target.setEntryAttributes(source.getEntryAttributes(null));
        // Takes a list of the source entries before any write to the target.
        List<NdRomEntry> entries = new ArrayList<NdRomEntry>();
        for (NdRomEntry e : source.getEntries())
            entries.add(e);
        for (NdRomEntry e : entries)
        {
            // Subdirectories recurse into copyTree; entries that are neither directories nor items
            // are skipped.
            if (e instanceof NdRomDirectory)
                copyTree((NdRomDirectory) e, target, session);
            else if (e instanceof NdRomItem)
            {
                // Any entry of the same name, item or folder, is deleted first, so an item copy
                // overwrites rather than merges.
                if (target.lookupEntry(location(target, e.getStorageName())) != null)
                    target.deleteEntry(e.getStorageName());
                NdRomItem created = target.createItem(e.getStorageName(), ((NdRomItem) e).getContent(),
                        e.getEntryAttributes(null), true);
                if (session != null)
                    session.addCreated(created.getLocation());
            }
        }
        // The target folder is returned, so callers can record its location.
        return target;
    }
}
