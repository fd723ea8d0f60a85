/*
 * Contract for types exposing a list of items that can be replaced.
 */
package melnevex.lib.ookbeeme.service;

import java.util.List;

public interface ListHolder<T> {
    List<T> getList();

    public void setList(List<T> list);
}
