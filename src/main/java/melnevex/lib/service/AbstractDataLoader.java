/*
 * Base for typed loaders: each getLoader call returns a new holder from the subclass's newLoader,
 * while onIssues does nothing and convert returns null unless overridden.
 */
package melnevex.lib.service;

import melnevex.lib.v3.data.MagazineIssueInfo;

public abstract class AbstractDataLoader<T> {
	protected abstract ValueHolder<T> newLoader();

	public void onIssues(MagazineIssueInfo[] values) {
	}

	public ListenableLoader<T> convert(ValueHolder<T> lastResult) {
		return null;
	}

	public ValueHolder<T> getLoader() {
		return newLoader();
	}

}
