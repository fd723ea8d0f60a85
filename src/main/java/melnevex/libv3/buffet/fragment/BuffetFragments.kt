package melnevex.libv3.buffet.fragment

import androidx.fragment.app.Fragment

/**
 * The buffet's fragments as the main tabs create them: FACTORY makes the buffet tab (its pager of
 * buffet pages), newInstance the first page inside it, the package tabs.
 */
class BuffetFragments {

    /** Creates a new tab fragment on each call; the tab manager keeps the one it shows. */
    fun interface Factory {
        fun create(): Fragment
    }

    companion object {
        @JvmField
        val FACTORY: Factory = Factory { BuffetMainTabFragment.newInstance() }

        fun newInstance(): Fragment = BuffetTabsFragment.newInstance()
    }
}
