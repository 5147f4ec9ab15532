/*
 * Checks NdDefReportFileGenerator through Pages, a subclass that supplies a template loader,
 * report details, a file naming rule and fixed values for the page templates. generateFile fills a
 * template with those values, writes the page under the configured location and records the
 * written path in the given map. A template that needs a value Pages lacks is kept as an
 * exception.
 */
package com.quarilix.template.repository.reports;

import com.quarilix.util.NdHashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NdDefReportFileGeneratorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A generator of the performance pages that gives fixed values. */
    public static class Pages extends NdDefReportFileGenerator {
        /**
         * Report details handed in by the test; the location they are configured with is where the
         * pages are written.
         */
        private final NdReportDetails details;

        Pages(NdReportDetails details) {
            this.details = details;
        }

        protected NdReportTemplateLoader createTemplateLoader() {
            return new NdReportTemplateLoader("perf");
        }

        protected NdReportDetails getReportDetails() {
            return details;
        }

        /**
         * For PrefixHotSpots.html, Prefix becomes loans, giving loansHotSpots.html, which has no
         * Contents suffix to replace. The doubled separator in report// is cleaned, so the page
         * lands at report/loansHotSpots.html under the location.
         */
        protected String generateRelativeFileName(String templateName, int order) {
            return cleanFileNameSeps("report//" + replaceContentsSuffix(replaceNameElement(templateName, "Prefix", "loans")));
        }

        public String hotSpotsReportTitle() {
            return "Hot <spots>";
        }

        public String hotSpotsReportHeader() {
            return "$1 header";
        }

        public String hotSpotsInformation() {
            return "info";
        }

        public String elementReport() {
            return "table";
        }
    }

    @Test
    public void aTemplateIsFilledWithTheGeneratorsValuesAndWrittenUnderItsName() throws Exception {
        NdReportConfig config = new NdReportConfig();
        config.setProperty("location", folder.getRoot().getPath());
        NdReportDetails details = new NdReportDetails();
        details.configure(config);
        Pages pages = new Pages(details);
        NdHashMap contents = new NdHashMap();

        pages.generateFile("PrefixHotSpots.html", contents);
        File page = new File(folder.getRoot(), "report" + File.separator + "loansHotSpots.html");
        String text = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // Values go in as given: the angle brackets in the title and the $1 in the header appear
        // unchanged.
        assertTrue(text.contains("<title>Hot <spots></title>"));
        assertTrue(text.contains("$1 header\n<p>info</p>\ntable"));
        // The map keys the template name to the written file's path.
        assertEquals(page.getPath(), contents.get("PrefixHotSpots.html"));

        // a template that asks for a value the generator does not give is kept as an exception
        pages.generateFile("PrefixObjects.html", contents);
        assertEquals(1, pages.getExceptions().length);
        assertEquals("loans.html", NdDefReportFileGenerator.replaceContentsSuffix("loansContents.html"));
    }
}
