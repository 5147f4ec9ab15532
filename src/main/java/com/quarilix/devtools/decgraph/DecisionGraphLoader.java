/*
 * Loads a decision graph workspace either from a metaphor's file path or from text held in memory,
 * chosen by which constructor was used, and returns the workspace's initial graph. During the
 * load, keys are renamed: text input has slashes in key names replaced by underscores, while file
 * input uses the metaphor's rename table. A graph with no ordering is leveled before it is
 * returned, and any failure surfaces as an NdWrappedRuntimeException.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.template.metaphor.decgraph.MetaphorFsmlSource;
import com.quarilix.util.NdWrappedRuntimeException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DataDictionary;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.NumericalDecisionKey;
import com.fairisaac.strategy.api.graph.OrderingType;
import com.fairisaac.strategy.api.graph.TriadNumericalDecisionKey;
import com.fairisaac.strategy.impl.DecisionGraphWorkspaceManager;
import com.fairisaac.strategy.impl.DefaultEditableWorkspace;
import com.fairisaac.strategy.impl.PreferenceChangeBroadcaster;
import com.fairisaac.strategy.impl.utils.WorkspaceGraphLevelingUtil;
import com.fairisaac.strategy.utils.TriadVariableRange;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A simple class for loading a DecisionGraph from a file or a String.
 */
public class DecisionGraphLoader
{

  /**
   * File mode: the graph is read from the metaphor's file path, and the metaphor's key rename
   * table is used.
   */
  public DecisionGraphLoader(MetaphorFsmlSource metaphor) {
  
    this.metaphor = metaphor;
    setFromString(false);
  }
  

  /**
   * Text mode: the string is the whole graph text, and key renames are derived from the key names.
   */
  public DecisionGraphLoader(String s) {
    graphText = s;
    setFromString(true);
  }
  

  

  /**
   * Each call loads the graph afresh; nothing is cached between calls.
   */
  public DecisionGraph getGraph(int workspaceId) {
    return loadGraph(workspaceId);
  }
  
  

  /**
   * Loads the graph from a file or string.
   * @param workspaceId not used
   * @return the initial graph of the loaded workspace
   */
  private DecisionGraph loadGraph(int workspaceId) throws NdWrappedRuntimeException
  {

    DecisionGraphWorkspaceManager mgr = null;
    DefaultEditableWorkspace ws = null;
    DecisionGraph g = null;
    InputStream is = null;

    mgr = DecisionGraphWorkspaceManager.instance();

    is = null;

    
    try {
      // Text mode reads the string's bytes in the platform default charset; file mode opens the
      // metaphor's file path.
      if (isFromString()) {
        is = new ByteArrayInputStream(graphText.getBytes());
      }
      else {
        is = new FileInputStream(getMetaphor().getFilePath());
      }
      // keep the levels as they were stored rather than recomputing them
      PreferenceChangeBroadcaster.propertyValueChanged( "Keep levels separate", "true");
      // The cast assumes the manager returns a DefaultEditableWorkspace; any other result throws
      // and is wrapped below.
      ws = (DefaultEditableWorkspace) mgr.loadEditableWorkspace(is, "Tree", "BLAZE");
      // Renaming acts on the workspace, so it runs before the ordering check and before the
      // initial graph is read out.
      renameKeys(ws);
      // Leveling runs only for a graph with no ordering that is not empty; ordered or empty graphs
      // are returned as loaded.
      if (ws.getInitialGraph().getState().getOrdering().getOrderingType().equals(OrderingType.NO_ORDERING)
        && !ws.getInitialGraph().isEmpty()) 
      {
          WorkspaceGraphLevelingUtil.updateWorkspaceToLevelGraph(ws);
      }
      // The initial graph is read after leveling, so a leveled workspace yields the leveled graph.
      g = ws.getInitialGraph();
      
    }
    catch (Exception error) {
      // Every exception from opening, loading, renaming or leveling is wrapped, including an
      // NdWrappedRuntimeException from renameKeys, which ends up wrapped a second time.
      throw new NdWrappedRuntimeException(error); 
    }
    finally {
      // The stream is closed on both paths; a failure while closing is ignored so it cannot
      // replace the load's result or error.
      if (is != null) {
        try {
          is.close();
        }
        catch(IOException e) {}
      }
    }
    return g;
  }
  
  
  private void renameKeys(DefaultEditableWorkspace ws) throws NdWrappedRuntimeException {
    DataDictionary dd = null;
    // Maps each old key name to its new name; initial capacity 11 with load factor 1.
    Hashtable ht = new Hashtable(11,1);
    DecisionKey key = null;
    NumericalDecisionKey ndk = null;
    CategoricalDecisionKey cdk = null;
    // In text mode every non-duplicate key whose name contains a slash is queued, for example
    // a/b/c becomes a_b_c; names without a slash stay out of the map.
    if(isFromString()) {
      dd = ws.getDataDictionary();
      for(int i=0; i < dd.getDecisionKeys().size(); i++) {
        key = dd.getDecisionKeyAt(i);
        if(!key.isDuplicate()) {
          String s = key.getName().replace("/", "_");
          if(!s.equals(key.getName())) {
              ht.put(key.getName(), s);
          }
        }
      }
    }
    else {
      // In file mode the metaphor's table replaces the map, so its keys and values must both be
      // Strings, or the casts below fail.
      ht = getMetaphor().getKeyRenames();
    }
    // Keys are renamed in the Hashtable's enumeration order, which is not defined.
    for(Enumeration e=ht.keys(); e.hasMoreElements(); ) {
      String oldKeyName = (String)e.nextElement();
      key = ws.getKey(oldKeyName);
      try {
        // The key's kind selects the modify call: categorical keeps its category names, triad
        // numerical keeps its triad bounding range, and any other key is treated as numerical and
        // keeps its bounding range; the description is carried over in all three.
        if(key.isVariableCategorical()) {
          cdk = (CategoricalDecisionKey)key;
          ws.modifyCategoricalKey(key.getName(), (String)ht.get(oldKeyName), key.getDescription(), null, cdk.getAllUniqueCategoryNames()        );
          
        }
        else if(key.isTriadVariable()){ 
          TriadNumericalDecisionKey tndk = (TriadNumericalDecisionKey)key;
         ws.modifyTriadNumericalKey(key.getName(), (String)ht.get(oldKeyName), key.getDescription(), (TriadVariableRange)tndk.getBoundingRange());
        }
        else {
          ndk = (NumericalDecisionKey)key;
          ws.modifyNumericalKey(key.getName(), (String)ht.get(oldKeyName), key.getDescription(), ndk.getBoundingRange());
        }
      }
      catch (Exception error) {
        // Any failure stops renaming at that key and is wrapped.
        throw new NdWrappedRuntimeException(error);
      }
    }
  }
                

          
          
  private MetaphorFsmlSource getMetaphor() {
    return metaphor;
  }
  private void setFromString(boolean b) {
    fromString = b;
  }
  private boolean isFromString() {
    return fromString;
  }
  /**
   * Set only by the file constructor; null in text mode.
   */
  private MetaphorFsmlSource metaphor = null;
  
  /**
   * Set only by the text constructor; null in file mode.
   */
  private String graphText = null;
  /**
   * Chooses between the two sources in loadGraph and renameKeys.
   */
  private boolean fromString = false;
}
