/*
 * generate writes one zip. Each item found under the project's directories becomes an entry
 * holding its content as UTF-8, and a last classpath.txt entry lists the class path entries, one
 * per line. Warnings are gathered in an instance list that each generate call clears first, so
 * getGenerationWarnings reports only the latest call. The list is state shared across calls on the
 * same instance.
 */
package com.quarilix.template.repository.component;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.NdPromProjectUtil;

/**
 * Writes the rules of a project for upload: a zip holding each item of the project's directories
 * (its sub-projects' too) at its path relative to the project, as stored, and "classpath.txt"
 * with the project's additional class path entries.
 */
public class NdExportUploadRulesGeneratorImpl implements NdExportUploadRulesGenerator
{
    private final List<String> warnings = new ArrayList<String>();

    public void generate(NdExportUploadRulesArgs args) throws NdExportUploadRulesException
    {
        warnings.clear();
        // Checked before the file is opened, so missing arguments create no zip.
        if (args.getHostProject() == null || args.getZipPath() == null)
            throw new NdExportUploadRulesException("A project and a zip file are needed");
        // try-with-resources closes the zip, which also finishes its directory. A repository or
        // write failure is rethrown wrapped with the path, and the partly written file stays on
        // disk.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(args.getZipPath())))
        {
            List<String> written = new ArrayList<String>();
            for (NdPromDirectory d : NdPromProjectUtil.getAllDirectories(args.getHostProject(), true, false))
                for (NdPromEntry e : d.getEntries())
                    if (e instanceof NdPromItem)
                    {
                        String name = NdPromProjectUtil.getRelativeLocation(e).toString();
                        // Entry names must be unique in a zip. When two items share a relative
                        // location, only the first is written, and a warning names the location.
                        if (written.contains(name))
                        {
                            warnings.add("Two items are at " + name + "; the second one is left out");
                            continue;
                        }
                        written.add(name);
                        zip.putNextEntry(new ZipEntry(name));
                        zip.write(((NdPromItem) e).getContent().getBytes(StandardCharsets.UTF_8));
                    }
            // A project without items still yields a zip holding only classpath.txt.
            if (written.isEmpty())
                warnings.add("The project " + args.getHostProject().getDisplayName() + " holds no item");
            zip.putNextEntry(new ZipEntry("classpath.txt"));
            // true is passed here, so the entries of sub-projects are included.
            for (String c : getProjectClasspathReferences(args.getHostProject(), true))
                zip.write((c + "\n").getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException | NdRomException e)
        {
            throw new NdExportUploadRulesException("Cannot write " + args.getZipPath() + ": " + e.getMessage(), e);
        }
    }

    public String getGenerationWarnings()
    {
        // Warnings "a" and "b" give "a\nb". With no warnings the result is null, not an empty
        // string.
        return warnings.isEmpty() ? null : String.join("\n", warnings);
    }

    /** @param includeSubProjects whether the entries of the sub-projects are added */
    public String[] getProjectClasspathReferences(NdPromProject project, boolean includeSubProjects)
            throws NdExportUploadRulesException
    {
        // With sub-projects the util reads the repository and may fail, and that failure is
        // wrapped. Without them only a rules project's own attributes are read, and any other
        // project gives an empty array.
        if (includeSubProjects)
        {
            try
            {
                return NdPromProjectUtil.getAllAdditionalClasspathEntries(project);
            }
            catch (NdRomException e)
            {
                throw new NdExportUploadRulesException("The sub-projects of " + project.getStorageName() + " cannot be read: " + e.getMessage(), e);
            }
        }
        return project instanceof com.quarilix.template.repository.NdPromRulesProject
                ? NdPromProjectUtil.getAllAdditionalClasspathEntries(
                        ((com.quarilix.template.repository.NdPromRulesProject) project).getProjectAttributes())
                : new String[0];
    }
}
