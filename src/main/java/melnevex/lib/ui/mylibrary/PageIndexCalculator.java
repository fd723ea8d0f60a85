/*
 * Converts between page indexes and spread positions. toPageIndex asks the PageSpreads source for
 * the page count and for whether that count is odd.
 */
package melnevex.lib.ui.mylibrary;

import melnevex.lib.ui.custom.PageSpreads;

public class PageIndexCalculator {
	private PageSpreads source;

	public PageIndexCalculator(PageSpreads source) {
		this.source = source;
	}

	public int toSpreadIndex(boolean isReversed, int pageIndex, boolean isReadable) {
		if (isReadable) {
			return 0;
		} else {
			// For example, page 5 gives 1 + 2 = 3, and page 4 gives 0 + 2 = 2. isReversed does not
			// change the result.
			return (pageIndex % 2) + (pageIndex / 2);
		}
	}

	public int toPageIndex(boolean isReversed, int position, boolean isReadable, boolean twoPageSpread) {
		if ( twoPageSpread && source.isOddCount() ) {
			if ( isReversed ) {
				// Reversed with an odd count, spreads are counted back from the last page.
				return source.getCount() - 1 - 2 * position;
			} else {
				// With an odd count and normal order, position 3 gives page 6 if readable and page
				// 7 otherwise.
				int adjusted = 2 * position;

				if ( isReadable ) {
					return adjusted;
				} else {
					return adjusted + 1;
				}
			}
		} else {
			int adjusted = 2 * position;

			// For example, position 0 gives -1 here, so the first spread maps to a negative index
			// when readable.
			if (isReadable) {
				return adjusted - 1;
			} else {
				return adjusted;
			}
		}
	}

}
