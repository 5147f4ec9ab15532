/*
 * Declares the query browser. Subclasses manage query instance resources, list query references by
 * kind and search type, create or look up query editors, and track the default, selected and
 * current queries and the session listeners. Five SearchType constants label where a reference
 * comes from, and SEPARATOR_QUERY is a shared reference of the separator type with no location,
 * project or image. The two concrete methods find the query instance for an instantiation and
 * attach a new instance to a folder.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractQueryEditor;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRomQueryInstanceResource;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.template.repository.query.NdRomQuerySessionListener;
import com.quarilix.util.NdComparable;

import java.awt.Image;

import javax.swing.Icon;

public abstract class QueryBrowserBase extends DefaultRuleOptions
{
    public QueryBrowserBase(NdAdvisorBuilderContext context)
    {
        super(context);
    }
    

    /**
     * SearchType's constructor is private, so these five constants are its only instances. Because
     * SearchType does not override equals, == and equals give the same answer.
     */
    public static final QueryBrowserBase.SearchType BUILTINS_TYPE = new SearchType("Builtins");
    public static final QueryBrowserBase.SearchType INSTANCE_TYPE = new SearchType("Instance");
    public static final QueryBrowserBase.SearchType TEMPLATE_TYPE = new SearchType("Template");
    public static final QueryBrowserBase.SearchType MRU_TYPE = new SearchType("MRU");
    public static final QueryBrowserBase.SearchType SEPARATOR_TYPE = new SearchType("Separator");

    public static class SearchType
    {
        private final String label;

        private SearchType(String label)
        {
            this.label = label;
        }

        @Override
        public String toString()
        {
            // A SearchType prints as its label; for example, BUILTINS_TYPE prints as Builtins.
            return label;
        }
    }

    /**
     * A list entry for one query; getQueryType links it to one of the five SearchType constants.
     */
    public interface QueryReference extends ListItem
    {
        String getQueryName();

        com.quarilix.devtools.base.QueryBrowserBase.SearchType getQueryType();

        NdLocation getQueryLocation();

        NdPromProject getQueryProject();

        Image getQueryImage();

        String getQueryReferenceString();
    }

    public abstract NdRomQueryManager getQueryManager();

    public abstract void addQueryInstance(NdDevRomQueryInstanceResource queryInstance);

    public abstract void removeQueryInstance(NdDevRomQueryInstanceResource queryInstance);

    public abstract boolean hasQueryInstance(NdDevRomQueryInstanceResource newQueryInstance);

    public abstract void refreshQueries();

    /**
     * There is one location getter for each search type other than the separator, and each takes
     * the int query kind.
     */
    public abstract NdLocation[] getBuiltinLocations(int queryKind);

    public abstract NdLocation[] getInstanceLocations(int queryKind);

    public abstract NdLocation[] getTemplateLocations(int queryKind);

    public abstract NdLocation[] getMruLocations(int queryKind);

    public abstract void selectQueryInstance(NdDevRomQueryInstanceResource queryInstance);

    public abstract QueryReference[] getQueryReferences(int queryKind, com.quarilix.devtools.base.QueryBrowserBase.SearchType searchType);

    /**
     * createQueryItem and getQueryItem each have an Opt form that adds a create flag. The two
     * entry variants also take one or two NdRomEntry values.
     */
    public abstract AbstractQueryEditor createQueryItem(QueryReference query);

    public abstract AbstractQueryEditor createQueryItemOpt(QueryReference query, boolean create);

    public abstract AbstractQueryEditor getQueryItem(QueryReference query);

    public abstract AbstractQueryEditor getQueryItemOpt(QueryReference query, boolean create);

    public abstract AbstractQueryEditor getQueryItemForEntry(QueryReference query, NdRomEntry entry, boolean create);

    public abstract AbstractQueryEditor getQueryItemForEntries(QueryReference query, NdRomEntry first, NdRomEntry second, boolean create);

    public abstract NdDevRomQueryInstanceResource createQueryInstance(int queryKind, QueryReference queryReference);

    public abstract QueryReference getDefaultQuery();

    public abstract QueryReference getSelectedQuery();

    public abstract void addSessionListener(NdRomQuerySessionListener listener);

    public abstract void removeSessionListener(NdRomQuerySessionListener listener);

    public abstract void openQueryInstance(NdDevRomQueryInstanceResource item);

    public abstract void closeQueryInstance(NdDevRomQueryInstanceResource item);

    public abstract NdDevRomQueryInstanceResource findQueryInstance(Object queryInstance);

    public abstract QueryReference getCurrentQuery();

    public abstract QueryReference[] getQueriesOfType(int queryKind);

    /**
     * A static constant shared by all browsers. getQueryName returns Separator and getQueryType
     * returns SEPARATOR_TYPE; every other method returns null or 0.
     */
    public static final QueryBrowserBase.QueryReference SEPARATOR_QUERY = new QueryReference()
    {
        // From the interface ListItem
        @Override
        public Object getItemValue()
        {
            return null;
        }

        // From the interface ListItem
        @Override
        public Object getItemDisplay()
        {
            return null;
        }

        // From the interface ListItem
        @Override
        public Icon getItemIcon()
        {
            return null;
        }

        @Override
        public int compareTo(NdComparable query)
        {
            // Returns 0 for any argument, so this item never places itself ahead of or behind
            // another. Where it ends up in a sort depends on the other items' compareTo and on the
            // sort itself.
            return 0;
        }

        @Override
        public String getQueryName()
        {
            return "Separator";
        }

        @Override
        public com.quarilix.devtools.base.QueryBrowserBase.SearchType getQueryType()
        {
            return SEPARATOR_TYPE;
        }

        @Override
        public NdLocation getQueryLocation()
        {
            return null;
        }

        @Override
        public NdPromProject getQueryProject()
        {
            return null;
        }


        @Override
        public Image getQueryImage()
        {
            return null;
        }

        @Override
        public String getQueryReferenceString()
        {
            return null;
        }

    };

    /** An instantiation resolves to the query instance that wraps it. */
    public NdDevResource findResourceForInstantiation(NdInstantiation instantiation)
    {
        // The instantiation is passed as a plain Object; the result is whatever findQueryInstance
        // returns, typed as the wider NdDevResource.
        return findQueryInstance(instantiation);
    }

    /** Places a new query instance under the folder with the given name; null when it has no folder. */
    public NdDevResource createResource(NdDevRomQueryInstanceResource resource, NdDevProjectResource project, String name,
        NdDevProjectFolderResource folder)
    {
        if (folder == null)
            return null;
        // The resource is added before it is renamed, so anything addResource reads from it sees
        // the name from before this call.
        folder.addResource(resource);
        // Returns the same resource object it was given; for the name Q1, the folder receives the
        // resource first and the resource is then named Q1.
        resource.setName(name);
        return resource;
    }
}
