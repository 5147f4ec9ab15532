/*
 * Serves a fixed array of strings or list items to a combo box, building a new ComboItemArray
 * sized to the array and filled with all its items on each request.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.ListItem;

public class NdQDeployerComboModelProvider implements ComboItemProvider {

  private Object[] items;

  public NdQDeployerComboModelProvider(String[] items) {
    this.items = (Object[]) items;
  }

  public NdQDeployerComboModelProvider(ListItem[] items) {
    this.items = (Object[]) items;

  }

  public ComboItemArray getComboItemArray() {

    ComboItemArray array = null;
    array                = new ComboItemArray(items.length);
    array.addAll(items);

    return array;
  }

}
