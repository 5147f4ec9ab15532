/*
 * Reads a resource located by kind and name under this class's package and returns its raw bytes,
 * or its text decoded as UTF-8. loadTemplate decodes whatever loadBinary reads, so both report a
 * missing or unreadable resource as NdReportException.
 */
package com.quarilix.template.repository.reports;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the templates of a kind of report ("perf", "stat"...), which ship with the program as
 * resources under templates/KIND/ beside this class.
 */
public class NdReportTemplateLoader {
    private final String kind;

    public NdReportTemplateLoader(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    public String loadTemplate(String name) throws NdReportException {
        return new String(loadBinary(name), StandardCharsets.UTF_8);
    }

    public byte[] loadBinary(String name) throws NdReportException {
        // The path is relative, so Class.getResourceAsStream resolves it against this class's
        // package. With kind "perf" and name "page.html" it looks up templates/perf/page.html
        // there.
        String path = "templates/" + kind + "/" + name;
        try (InputStream in = NdReportTemplateLoader.class.getResourceAsStream(path)) {
            // getResourceAsStream returns null rather than throwing for a resource that is not
            // there, so this check is what turns a missing template into the exception.
            if (in == null) {
                throw new NdReportException("The report template " + path + " is missing");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new NdReportException("The report template " + path + " could not be read", e);
        }
    }
}
