// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.rmaserver.common.NdActionConfigurationConstants;
import com.quarilix.rmaserver.util.NdXPathUtils;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.objects.NdPromInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The project the hosted RMA pages edit, when they run in the builder's process. */
public class NdLocalRMAPromContext {

    private final NdPromProject project;

    public NdLocalRMAPromContext(NdPromProject project) {
        this.project = project;
    }

    /**
     * The project that the action configuration of a generated application names, opened on a new
     * connection made from the connection arguments written there (with their backslashes doubled).
     * A relative repository folder is relative to the folder the application was generated into,
     * which holds the application's folder.
     */
    public static NdLocalRMAPromContext open(File applicationDirectory) throws Exception {
        Document configuration = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(applicationDirectory, NdActionConfigurationConstants.ACTIONS_CONFIG_FILE));
        Hashtable<String, String> args = new Hashtable<String, String>();
        for (Element argument : NdXPathUtils.getNodeList(configuration, "Argument"))
            args.put(argument.getAttribute("name"), argument.getTextContent().replace("\\\\", "\\"));
        String folder = args.get(NdFileRepositoryConnection.REPOSITORY_FOLDER_ARG);
        if (folder != null && !new File(folder).isAbsolute())
            args.put(NdFileRepositoryConnection.REPOSITORY_FOLDER_ARG, new File(applicationDirectory.getAbsoluteFile().getParentFile(), folder).getPath());
        NdRomConnectionManager connection = NdRomFactory.newRepositoryConnectionManager(args);
        connection.connect();
        String location = NdXPathUtils.getPathNodeValue(configuration.getDocumentElement(), "Project");
        return new NdLocalRMAPromContext(connection.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation(location)));
    }

    public NdPromProject getProject() {
        return project;
    }

    /** The items of the project's own folders that hold instances. */
    public NdPromItem[] getInstanceItems() throws Exception {
        List<NdPromItem> items = new ArrayList<NdPromItem>();
        for (NdPromDirectory directory : project.getAllNonSystemDirectories())
            for (NdPromEntry entry : directory.getEntries())
                if (entry instanceof NdPromItem && ((NdPromItem) entry).getItemContent() instanceof NdPromInstance)
                    items.add((NdPromItem) entry);
        return items.toArray(new NdPromItem[items.size()]);
    }
}
