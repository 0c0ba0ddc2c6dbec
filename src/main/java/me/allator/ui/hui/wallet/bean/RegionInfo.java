/*
 * Tree node for regions, holding an id, a name and a nested list of child regions.
 */
package me.allator.ui.hui.wallet.bean;

import java.util.List;

public class RegionInfo {

    private int id;
    private List<RegionInfo> list;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<RegionInfo> getList() {
        return list;
    }
}
