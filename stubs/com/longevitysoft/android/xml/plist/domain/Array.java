// Stand-in for android-plist-parser (longevitysoft, not served): a plist <array>, its elements in document order.
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This stub has only add, get, size, isEmpty and iteration; the library's Array is a full List.
 */
public class Array extends PListObject implements Iterable<PListObject> {

    private final List<PListObject> items = new ArrayList<>();

    public Array() {
        super(PListObjectType.ARRAY);
    }

    public boolean add(PListObject item) {
        return items.add(item);
    }

    public PListObject get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<PListObject> iterator() {
        return items.iterator();
    }
}
