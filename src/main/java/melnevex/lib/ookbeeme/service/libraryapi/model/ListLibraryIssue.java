/*
 * Holds a library issue list read by Gson from the JSON key items, and builds on request a
 * grouping of those issues in a concurrent map of maps. makeGroup or makeGroupMagazine must run
 * after the list is filled, because both read defaultList and add into _map. getGroupMap and
 * cloneObject see only the groups built so far. No code here clears the groups, so calling a make
 * method again adds to the existing groups and replaces entries that have the same code.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ListHolder;

public class ListLibraryIssue
    implements ListHolder<LibraryIssueInfo>, Serializable {
    private static final long serialVersionUID = -7280492967165301073L;

    @SerializedName("items")
    private List<LibraryIssueInfo> defaultList = new ArrayList<>();
    /**
     * The outer key is a group key and each inner map is keyed by issue code. ConcurrentHashMap
     * rejects null keys, so both make methods skip null codes before any put.
     */
    private Map<String, Map<String, LibraryIssueInfo>> _map = new ConcurrentHashMap<>();

    private List<LibraryIssueInfo> mFillterList = new ArrayList<>();

    /**
     * The copy gets its own list and its own outer map. The issue objects and the inner group maps
     * are shared with this instance, so adding to a group through one is seen by the other.
     */
    public ListLibraryIssue cloneObject() {
        ListLibraryIssue temp = new ListLibraryIssue();
        temp.getList().addAll(this.defaultList);
        temp._map.putAll(this._map);

        return temp;
    }

    /**
     * Returns a fresh HashMap holding the same inner maps, so changing the returned outer map
     * leaves _map alone but the groups inside it are live.
     */
    public Map<String, Map<String, LibraryIssueInfo>> getGroupMap() {
        Map<String, Map<String, LibraryIssueInfo>> m = new HashMap<String, Map<String, LibraryIssueInfo>>();
        m.putAll(_map);
        return m;
    }

    public void makeGroup() {
        List<LibraryIssueInfo> temp = new ArrayList<LibraryIssueInfo>();
        temp.addAll(this.defaultList);
        // Each group is keyed by the issue code and holds only that one issue under the same code.
        // Two items with code B1 leave one group whose entry is the later item.
        for (LibraryIssueInfo info : temp) {
            // do not allow null bookcode put in _map
            if (info.getCode() == null || info.getCode().isEmpty()) {
                Logger.log("checkLib", "BookCode null");
                continue;
            }
            String key = info.getCode();
            Map<String, LibraryIssueInfo> value = _map.get(key);
            if (value == null) {
                value = new HashMap<String, LibraryIssueInfo>();
                _map.put(info.getCode(), value);
            }
            value.put(info.getCode(), info);
        }
    }

    public void makeGroupMagazine() {
        List<LibraryIssueInfo> temp = new ArrayList<LibraryIssueInfo>();

        temp.addAll(this.defaultList);
        Logger.log("checkLib", "start make group");
        for (LibraryIssueInfo info : temp) {
            if (info == null) {
                Logger.log("checkLib", "info == null");
                continue;
            }

            // do not allow null magazine code put in _map
            if (info.getMagazineCode() == null || info.getMagazineCode().isEmpty()) {
                Logger.log("checkLib", "MagazineCode null");
                continue;
            }

            if (info.getCode() == null || info.getCode().isEmpty()) {
                Logger.log("checkLib", "MagazineCode null");
                continue;
            }

            // Upper-casing merges codes that differ only by case. Items with magazine codes abc
            // and ABC both land in group ABC, keyed inside by their own issue codes.
            String key = info.getMagazineCode().toUpperCase();
            Map<String, LibraryIssueInfo> value = _map.get(key);

            // An item of another content type goes into a new map that is never stored, so it
            // joins no group. It is added to an existing group only if a magazine or newspaper
            // item created that key first.
            if (value == null) {
                value = new HashMap<String, LibraryIssueInfo>();
                // only magazines and newspapers get a group
                if (info.getContentType()
                        .equals(ContentType.MAGAZINE) || info.getContentType()
                        .equals(ContentType.NEWSPAPER)) {
                    _map.put(key, value);
                }
            }

            value.put(info.getCode(), info);
        }
        Logger.log("checkLib", "finish make group magazine");
    }

    @Override
    public List<LibraryIssueInfo> getList() {
        return defaultList;
    }

    @Override
    public void setList(List<LibraryIssueInfo> list) {
        this.defaultList = list;
    }
}
