/*
 * Pages through articles from SlothnewsClient into a NewsFeedAdapter inside a pull-to-refresh
 * list. The scroll listener and the refresh listener both call loadPage. loadPage starts the
 * client call as a coroutine and posts its result back to the main thread, where it clears the
 * list for page 0, appends the articles and updates pageIndex and hasMore. Both paths share the
 * loading flag, so a scroll does not start a second request while one runs.
 */
package melnevex.libv3.ui.v4.newsfeed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.model.SNArticle

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

import melnevex.libv3.AppResources
import melnevex.libv3.ui.base.FragmentTabs
import melnevex.libv3.ui.v4.slothnews.SlothnewsClient

/**
 * The news feed tab: the latest articles of the articles service, newest first, one page at a
 * time. Scrolling to the end loads the next page; pulling down starts again from the first.
 */
class NewsFeedFragment : Fragment() {
    private lateinit var adapter: NewsFeedAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Built on first use, inside loadPage, when the fragment is attached and getString can read
     * the key.
     */
    private val client by lazy { SlothnewsClient(getString(AppResources.StringIds.news_feed_api_key)) }
    /**
     * The coroutine runs with an empty context, so it resumes on whatever thread finishes the
     * call; results are posted through this handler before any view is touched.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pageIndex = 0
    private var loading = false
    private var hasMore = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        adapter = NewsFeedAdapter(context)
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires once the last item is visible: with 10 items, a last visible position of 9
                // asks for page pageIndex + 1.
                if (!loading && hasMore && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    loadPage(pageIndex + 1)
                }
            }
        })
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null)

        refreshLayout = SwipeRefreshLayout(context)
        refreshLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        refreshLayout.setOnRefreshListener { loadPage(0) }
        return refreshLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (adapter.itemCount == 0) {
            loadPage(0)
        }
    }

    /**
     * Page 0 replaces the list, a later page is appended; a page shorter than PAGE_SIZE is the
     * last one.
     */
    private fun loadPage(index: Int) {
        loading = true
        refreshLayout.isRefreshing = true
        suspend { client.getArticles(index, PAGE_SIZE) }.startCoroutine(Continuation(EmptyCoroutineContext) { result: Result<ArrayList<SNArticle>> ->
            mainHandler.post {
                loading = false
                // A result that arrives after the fragment is detached is dropped, but loading is
                // reset first so it is not left set.
                if (!isAdded) return@post
                refreshLayout.isRefreshing = false
                result.onSuccess { articles: ArrayList<SNArticle> ->
                    if (index == 0) {
                        adapter.clearArticles()
                    }
                    adapter.addArticles(articles)
                    // pageIndex moves only on success, so after a failure the next scroll asks for
                    // the same page again.
                    pageIndex = index
                    // With PAGE_SIZE 10, a page of 7 articles sets hasMore to false, and the
                    // scroll listener stops asking.
                    hasMore = articles.size >= PAGE_SIZE
                }.onFailure { error ->
                    Toast.makeText(requireContext(), error.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
