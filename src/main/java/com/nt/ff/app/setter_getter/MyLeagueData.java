/*
 * Serializable list of MyLeagueDataItem entries, appended with addItem and fetched by zero-based
 * index.
 */
package com.nt.ff.app.setter_getter;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class MyLeagueData implements Serializable {

    private static final long serialVersionUID = 1L;
    private int _itemCount = 0;
    private List<MyLeagueDataItem> _itemList = new Vector<MyLeagueDataItem>(0);

    public void addItem(MyLeagueDataItem item) {
        _itemList.add(item);
        // addItem is the only method that changes the list, so the counter always equals the list
        // size. For example, after three adds getItemCount returns 3 and the valid positions are 0
        // to 2.
        _itemCount++;
    }

    public MyLeagueDataItem getItem(int position) {
        return this._itemList.get(position);
    }

    public int getItemCount() {
        return _itemCount;
    }
}
