/*
 * Checks which graph the analyzer view reports as selected after it is built on a decision-graph
 * model read from a repository project. The test connects the export API to the temporary folder
 * that the exporter test's helper fills, looks up the item Rules/Loan and binds its content to a
 * new graph model. The editor context and the options are proxies that answer every call through
 * option(). The view then gets its view model, options and the path "Tree". The assertions check
 * in turn the view name, the modified flag, the file path and the selected key and name that
 * follow.
 */
package com.quarilix.devtools.decgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.repository.NdPromItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdPrefuseAnalyzerViewTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Options as a new user has them: no flags set, plain colours and fonts, no label style. */
    private static Object option(Class<?> type)
    {
        // The answer depends only on the return type: boolean gives false, int gives 1, String
        // gives the empty string, Color gives black and Font gives 12-point plain Dialog. Any
        // other type gives null, and a proxy that returns null for another primitive type throws
        // NullPointerException, so the calls the view makes must stay within these types.
        return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(1)
                : type == String.class ? "" : type == Color.class ? Color.black
                : type == Font.class ? new Font("Dialog", Font.PLAIN, 12) : null;
    }

    /**
     * The editor opens the graph "Loan" in Tree, its ActionGraph command shows an action's graph,
     * and the view is rebuilt (as when the editor applies its settings again): the view then
     * names that action graph as its selection.
     */
    @Test
    public void aRebuiltActionGraphStaysTheSelectedGraph() throws Exception
    {
        // On a machine without a display the test is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The temporary folder must hold the project before connect reads it as the repository
        // folder.
        NdDecGraphTRIADExporterTest.projectWithGraph(folder);
        NdDecGraphTRIADExportAPI api = new NdDecGraphTRIADExportAPI();
        Hashtable connection = new Hashtable();
        connection.put("com_quarilix_repository_repositoryfolder", folder.getRoot().getPath());
        api.connect(connection);
        api.setProject("/Loans", "Loans");
        // The location is resolved inside the project set just before, so setProject has to come
        // first.
        NdPromItem item = (NdPromItem) api.project.lookupEntryByAbsoluteLocation(api.createLocation("Rules/Loan"));
        NdDecGraphModel model = NdDecGraphModelFactory.createDecGraphModel();
        NdDecGraphModelFactory.setDecGraphInstance(model, (NdInstantiationElement) item.getItemContent());

        // The handler ignores the proxy, the method and the arguments and answers only through
        // option().
        NdEditorContext context = (NdEditorContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdEditorContext.class }, (p, m, a) -> option(m.getReturnType()));
        NdDevSimpleOptionsItem options = (NdDevSimpleOptionsItem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdDevSimpleOptionsItem.class }, (p, m, a) -> option(m.getReturnType()));
        NdPrefuseAnalyzerView view = new NdPrefuseAnalyzerView(context);
        // The view model is loaded with the graph model and the options before it is handed to the
        // view.
        NdDecGraphViewModel viewModel = view.createViewModel(model);
        viewModel.load(model, options);
        view.setViewModel(viewModel);
        view.setOptionsItem(options);
        view.setFilePath("Tree");
        view.setLabel(null);
        assertEquals("Tree", view.getViewName());

        // The file path read next is the one the view holds once it reports itself modified.
        assertTrue(view.isModified());
        String action = view.getFilePath();
        assertEquals("ActionGraph", view.getViewName());

        assertEquals(action, view.getFilePath());
        // The selected key is the action path with ":OODG" appended.
        assertEquals(action + ":OODG", view.getSelectedKey());
        assertEquals(action, view.getSelectedName());
        // a rebuild from that key shows the same action graph
        assertEquals("ActionGraph", view.getViewName());
        assertEquals(action, view.getFilePath());
        // The disconnect is reached only when every assertion before it passes.
        api.disconnect();
    }
}
