/*
 * Serializable holder that appends league score entries to a Vector and returns them by zero-based
 * position.
 */
package com.nt.ff.app.setter_getter;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class LeagueUserFFScoreItem  implements Serializable {

    private static final long serialVersionUID = 1L;
    private int _itemCount = 0;
    private List<LeagueUserFFScoreDataItem> _itemList = new Vector<LeagueUserFFScoreDataItem>(0);

    public void addItem(LeagueUserFFScoreDataItem item) {
        _itemList.add(item);
        _itemCount++;
    }

    public LeagueUserFFScoreDataItem getItem(int position) {
        // Vector.get throws ArrayIndexOutOfBoundsException for a position below 0 or not below
        // getItemCount().
        return this._itemList.get(position);
    }

    public int getItemCount() {
        return _itemCount;
    }
}
