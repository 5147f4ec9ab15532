/*
 * Wraps the shipped admin context so that exceptions shown and projects opened are recorded in
 * lists instead of acted on. It seeds the builder properties with one recent repository holding
 * two projects and starts the recent-repository manager. Then, on the event thread, it shows the
 * panel in a frame, reads the link texts from the embedded browser's document, clicks the second
 * project link and clicks side-menu items 1 to 3. The collected texts are asserted once
 * invokeAndWait returns.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.StormBrowserPanel;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.ThePilot;

public class GettingStartedPanelTest
{
    /**
     * The getting started panel, made and shown as GettingStartedController.addPanel does, shows
     * the projects page with the builder's recent repository and its two projects; a click on a
     * project link asks the install manager to open that project (opening it needs the main
     * window, behind the licence check); each other side-menu item shows its page.
     */
    @Test
    public void theProjectsPageListsTheRecentProjectsAndEachTopicShowsItsPage() throws Exception
    {
        List<Exception> shown = new ArrayList<Exception>();
        List<Object> opened = new ArrayList<Object>();
        // Over the real context, the query manager's exception display and the install manager's
        // project opening are replaced by recorders; the other named getter is passed as it
        // stands.
        NdAdvisorBuilderContext context = ProxyBuilderContext.over(ShippedAdminRepository.context(ShippedAdminRepository.newRepository(), null, null),
                "getRecentProjectEvents").with("getQueryManager", c -> new AdvisorExceptionHandler(c) {
                    public void showException(Exception e) { shown.add(e); }
                    public void showError(Exception e, Frame frame) { shown.add(e); }
                }).with("getInstallManager", c -> new RecentRepositoryManager(c) {
                    // Records the project's location string instead of opening it, since opening
                    // needs the main window.
                    public void openProject(RecentRepository repository, RecentProject project, Frame parent) { opened.add(project.getLocation().toString()); }
                }).make();
        RecentRepositoryManager recent = context.getInstallManager();
        // The keys follow recentUsed.repository.<n>. plus a field; numProjects=2 matches the
        // project0 and project1 entries.
        String[] stored = { "recentUsedRepositoryCount=1", "recentUsed.repository.0.location=Connections/Loans", "recentUsed.repository.0.name=Loans Repository",
                "recentUsed.repository.0.date=11/17/2025", "recentUsed.repository.0.numProjects=2", "recentUsed.repository.0.project0.location=/Loans/Loans",
                "recentUsed.repository.0.project0.name=Loans", "recentUsed.repository.0.project1.location=/Loans/Pricing", "recentUsed.repository.0.project1.name=Pricing" };
        for (String s : stored)
            context.getProperties().setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        // Started only after the properties are set, so that the manager reads the seeded
        // repository.
        recent.start();

        List<String> pages = new ArrayList<String>();
        // MouseEvent's class is set up before a window shows: set up on the event thread, it waits
        // for the toolkit's lock, which the toolkit's thread holds while it waits for that set-up
        MouseEvent.getMouseModifiersText(0);
        SwingUtilities.invokeAndWait(() -> {
            GettingStartedPanel panel = (GettingStartedPanel) GettingStartedPanelFactory.getInstance().createPanel(context);
            // Tab 0 is the projects page, which the first reads below depend on.
            panel.selectTab(0);
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.setSize(900, 700);
            // The frame is shown and validated so that the browser lays out the page and the links
            // get bounding boxes.
            frame.setVisible(true);
            frame.validate();
            ThePilot pilot = (ThePilot) ((StormBrowserPanel) panel.contentPanel).createBrowser().findViewportByName("StartPageViewport").getPilot();
            DDocument page = pilot.getDDocument();
            // The repository link and both project links, joined with "/", give "Loans
            // Repository/Loans/Pricing".
            pages.add(page.getElementById("repositoryLink-0").getTextContent() + "/" + page.getElementById("projectLink-0-0").getTextContent()
                    + "/" + page.getElementById("projectLink-0-1").getTextContent());
            Rectangle box = new Rectangle();
            pilot.getView().findBoundingBox(page.getElementById("projectLink-0-1"), box);
            // Clicks the centre of the second project link's box, for example x + width / 2
            // horizontally.
            pilot.getView().dispatchEvent(new MouseEvent(pilot.getView(), MouseEvent.MOUSE_CLICKED, 0, 0, box.x + box.width / 2, box.y + box.height / 2, 1, false, MouseEvent.BUTTON1));
            // The location the click should open, "/Loans/Pricing", which is later compared with
            // the recorded open.
            pages.add("/Loans/" + page.getElementById("projectLink-0-1").getTextContent());
            List<AbstractButton> menu = new ArrayList<AbstractButton>();
            collectMenu(panel, menu);
            // Starting at 1 skips the first menu item, the projects page already shown; items 1 to
            // 3 are the example projects, tutorials and help pages.
            for (int i = 1; i < 4; i++)
            {
                menu.get(i).doClick();
                // The first paragraph of the document then shown is the text checked for each
                // topic.
                pages.add(pilot.getDDocument().getElementsByTagName("p").item(0).getTextContent());
            }
            frame.dispose();
        });
        assertEquals("[]", shown.toString());
        assertEquals("Loans Repository/Loans/Pricing", pages.get(0));
        // Exactly one open, of the clicked project, so the list prints as "[/Loans/Pricing]".
        assertEquals("[" + pages.get(1) + "]", opened.toString());
        assertTrue(pages.toString(), pages.get(2).contains("example projects") && pages.get(3).contains("tutorials") && pages.get(4).contains("help pages"));
    }

    /**
     * Collects radio buttons depth-first in component order; the side menu is made of radio
     * buttons, and the search never looks inside one.
     */
    private static void collectMenu(Container c, List<AbstractButton> menu)
    {
        for (Component k : c.getComponents())
            if (k instanceof JRadioButton)
                menu.add((AbstractButton) k);
            else if (k instanceof Container)
                collectMenu((Container) k, menu);
    }
}
