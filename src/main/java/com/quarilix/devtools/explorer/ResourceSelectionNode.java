/*
 * Tree node for a resource that records, for each QueryKey, which ExplorerItemNode a query
 * produced for it, including a null result. Null results are stored as a private marker object;
 * getEntry turns the marker back into null, and getEntries leaves such entries out. The node also
 * keeps an opaque context object, the subject query key it was built for, and a marked flag that
 * prefixes its text with "[R] ". Its children are always sorted.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.util.NdBaseObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResourceSelectionNode extends DevResourceNode 
{
    /**
     * Constructor
     *
     * @param con
     * @param resource
     * @param subject
     */
    public ResourceSelectionNode(Object con, NdDevResource resource,
        QueryKey subject)
    {
        super(resource);
        context = con;
        this.subject = subject;
        marked = false;
    }
    
        
    @Override
    protected boolean isSortEnabled()
    {
        return true;
    }
    
    
    /**
     * putEntry
     *
     * @param key   a <code>QueryKey</code> resource query key that produced this entry
     * @param comp  a <code>ExplorerItemNode</code> a node.
     */
    public void putEntry(QueryKey key, ExplorerItemNode comp)
    {
        // The table is created lazily on the first put; until then every lookup behaves as if the
        // node has no entries.
        if (entries == null)
            entries = new Hashtable();
        Object junk = comp;
        if (junk == null)
            junk = NULL_MARKER;
        // A second put with the same key replaces the earlier node.
        entries.put(key, junk);
    }
    
  
    public void removeEntry(QueryKey key)
    {
        // Asserts that putEntry has run at least once, because the table does not exist before
        // that.
        NdBaseObject.advAssert(entries != null);
        entries.remove(key);
    }
    /**
     * clearEntries
     *
     */
    public void clearEntries()
    {
        if (entries != null)
            entries.clear();
    }
    /**
     * hasEntry
     *
     * @param key   a <code>QueryKey</code> resource query key.
     * @return      <code>true</code> if there is an entry; otherwise
     *              <code>false</code>.
     */
    public boolean hasEntry(QueryKey key)
    {
        // A key stored with a null node still counts as present, since the table holds the marker
        // rather than null.
        return (entries != null) ? entries.get(key) != null : false;
    }
 
    /**
     * Returns null both when no entry exists and when the entry was stored as null; hasEntry tells
     * the two apart.
     */
    public ExplorerItemNode getEntry(QueryKey key)
    {
        if (entries != null)
        {
            Object junk = entries.get(key);
            if (junk != null)
            {
                if (junk == NULL_MARKER)
                    junk = null;
                return (ExplorerItemNode)junk;
            }
        }
        return null;
    }

    /**
     * getEntries
     *
     * @return a <code>ExplorerItemNode[]</code>.
     */
    public ExplorerItemNode[] getEntries()
    {
        if (entries != null)
        {
            // Copies values in the table's unspecified enumeration order and drops marker values,
            // so the result can be shorter than getKeys().
            Enumeration en = entries.elements();
            Vector vec = new Vector();
            while (en.hasMoreElements())
            {
                Object obj = en.nextElement();
                if (obj != NULL_MARKER)
                    vec.addElement(obj);
            }
            ExplorerItemNode[] result = new ExplorerItemNode[vec.size()];
            vec.copyInto(result);
            return result;
        }
        return new ExplorerItemNode[0];
    }

   public QueryKey[] getKeys()
    {
        if (entries != null)
        {
            // Includes keys whose entry was stored as null.
            Enumeration en = entries.keys();
            Vector vec = new Vector();
            while (en.hasMoreElements())
                vec.addElement(en.nextElement());
            QueryKey[] result = new QueryKey[vec.size()];
            vec.copyInto(result);
            return result;
        }
        return new QueryKey[0];
    }
    


    
    // framework
    
    public Object getContext()
    {
        return context;
    }
    
    public QueryKey getSubject()
    {
        return subject;
    }
    
    
        
    // marked
    
    public boolean isMarked()
    {
        return marked;
    }
    
    public void setMarked(boolean b)
    {
        marked = b;
    }
        
    @Override
    public String toString()
    {
        // A marked node shows the inherited text with a prefix, e.g. "[R] Customer".
        if (marked)
            return "[R] "+super.toString();
        else
            return super.toString();
    }
    
    
    // stands in for null entries, which a Hashtable cannot hold
    private static final Object NULL_MARKER = new Object();
    

    /**
     * Starts false; only setMarked changes it.
     */
    private boolean marked;
    
    private Object context;    
    private Hashtable entries;

    private QueryKey subject;
       

}
