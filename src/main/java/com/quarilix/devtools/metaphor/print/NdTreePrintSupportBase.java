/*
 * Contract for tree printers: initialize with the editor view, then call print().
 */
package com.quarilix.devtools.metaphor.print;

import com.quarilix.devtools.dectree.NdDecTreeInstanceEditorView;

public interface NdTreePrintSupportBase {
	public void initialize(NdDecTreeInstanceEditorView treeView);
	public void print();
}
