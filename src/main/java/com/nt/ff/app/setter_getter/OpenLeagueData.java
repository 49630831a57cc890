/*
 * Collects OpenLeagueDataItem objects in insertion order. addItem appends an item and bumps a
 * separate counter, getItemCount returns that counter, and getItem reads by position, throwing for
 * any index outside 0 to count minus one.
 */
package com.nt.ff.app.setter_getter;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("WeakerAccess")
public class OpenLeagueData implements Serializable {

	private static final long serialVersionUID = 1L;
	private int _itemCount = 0;
    private List<OpenLeagueDataItem> _itemList = new Vector<OpenLeagueDataItem>(0);

	public OpenLeagueData() {
	}

    public void addItem(OpenLeagueDataItem item) {
        _itemList.add(item);
        _itemCount++;
    }
    
    public OpenLeagueDataItem getItem(int index) {
        return _itemList.get(index);
    }

    public int getItemCount() {
        return _itemCount;
    }

}
