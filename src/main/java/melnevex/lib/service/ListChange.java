/*
 * Pairs a list of items with the kind of change applied to them; both are fixed at construction,
 * and the list is held by reference.
 */
package melnevex.lib.service;

import java.util.List;

public class ListChange<E> {
	public static enum ChangeType {
		Add, Update, Delete, UpDateResult
	}
	
	private ChangeType changeType;
	private List<E> items;
	
	public ListChange(List<E> items, ChangeType changeType) {
		this.items = items;
		this.changeType = changeType;
	}
	
	public ChangeType getChangeType() {
		return changeType;
	}
	
	public List<E> getItems() {
		return items;
	}

}
