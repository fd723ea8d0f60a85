/*
 * Shows SNArticle items as news feed cards in a RecyclerView. The adapter owns a mutable list that
 * callers fill with addArticles or empty with clearArticles, and each of these redraws the whole
 * list. onBindViewHolder hands each article to ArticleViewHolder.bind, which fills in the title,
 * relative publish time and creator name, loads images with Glide and sets the card click. Tapping
 * a card starts ObNewsFeedArticle with the article id.
 */
package melnevex.libv3.ui.v4.newsfeed

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import app.model.SNArticle

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import melnevex.libv3.AppResources
import melnevex.libv3.ui.v4.newsfeed.utils.ImageLoadListener
import melnevex.libv3.ui.v4.newsfeed.utils.TimeAgoFormatter

class NewsFeedAdapter(var context: Context) : RecyclerView.Adapter<NewsFeedAdapter.ArticleViewHolder>() {
    /**
     * Backing list; its order is the display order and its size is the item count.
     */
    private var articles: ArrayList<SNArticle> = ArrayList<SNArticle>()

    fun addArticles(list: List<SNArticle>) {
        this.articles.addAll(list)
        notifyDataSetChanged()
    }

    fun clearArticles() {
        this.articles.clear()
        notifyDataSetChanged()
    }

    /**
     * Swaps in the caller's list by reference without notifying, so the change shows only after
     * the next notify or rebind, and later edits the caller makes to that list reach this adapter.
     */
    fun setArticles(articles: ArrayList<SNArticle>) {
        this.articles = articles
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.newsFeedItem, parent, false)
        return ArticleViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        holder.bind(articles[position])
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    /**
     * Ids are just positions, so they are not tied to an article and change when items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Holds one card view and the adapter's context, which is used for Glide loads and for
     * starting the article screen.
     */
    class ArticleViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
        var mContext: Context = context

        private fun openArticle(article: SNArticle, holder: ArticleViewHolder, view: View) {
            Log.d("Slothnews", "article.id: " + article.id)
            Log.d("Slothnews", "article.title: " + article.title)
            Log.d("Slothnews", "article.content: " + article.content)
            Log.d("Slothnews", "article.sourceType: " + article.sourceType)
            Log.d("Slothnews", "article.status: " + article.status)
            Log.d("Slothnews", "article.linkUrl: " + article.linkUrl)
            Log.d("Slothnews", "article.publishedAt: " + article.publishedAt)
            Log.d("Slothnews", "article.categoryInfo: " + article.categoryInfo)
            Log.d("Slothnews", "article.tags: " + article.tags)
            Log.d("Slothnews", "article.mediaContents: " + article.mediaContents)
            // FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an Activity; the
            // article id is passed as a string under "articleID".
            val medicInfoIntent = Intent(holder.mContext, ObNewsFeedArticle::class.java)
            medicInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            medicInfoIntent.putExtra("articleID", article.id.toString())
            holder.mContext.startActivity(medicInfoIntent)
        }

        fun bind(article: SNArticle) {
            itemView.findViewById<TextView>(AppResources.ViewIds.articleTitle)!!.setText(article.title)
            itemView.findViewById<TextView>(AppResources.ViewIds.articlePublishedTime)!!.setText(
                TimeAgoFormatter.toRelativeTime(
                    article.publishedAt.toString()
                )
            )
            itemView.findViewById<TextView>(AppResources.ViewIds.articleCreatorName)!!.setText(article.createdBy.name)

            // Any exception in the image section, such as null mediaContents or an empty list, is
            // swallowed and skips every load after it, including the creator avatar; the click
            // listener below is still set.
            try {
                // Three or more media items are shown as a gallery, otherwise a single image
                if (article.mediaContents!!.size >= 3) {
                    itemView.findViewById<ImageView>(AppResources.ViewIds.articleSingleImage)!!.setVisibility(View.GONE)
                    itemView.findViewById<LinearLayout>(AppResources.ViewIds.articleImageGroup)!!.setVisibility(View.VISIBLE)
                    // A null entry or url becomes the text "null" through toString and is loaded
                    // as that string.
                    Glide.with(mContext)
                        .load(article.mediaContents!!.get(0)?.url.toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(android.R.anim.fade_in)
                        .into(itemView.findViewById<ImageView>(AppResources.ViewIds.articleImage1));

                    Glide.with(mContext)
                        .load(article.mediaContents!!.get(1)?.url.toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(android.R.anim.fade_in)
                        .into(itemView.findViewById<ImageView>(AppResources.ViewIds.articleImage2));

                    Glide.with(mContext)
                        .load(article.mediaContents!!.get(2)?.url.toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(android.R.anim.fade_in)
                        .into(itemView.findViewById<ImageView>(AppResources.ViewIds.articleImage3));
                } else {
                    itemView.findViewById<ImageView>(AppResources.ViewIds.articleSingleImage)!!.setVisibility(View.VISIBLE)
                    itemView.findViewById<LinearLayout>(AppResources.ViewIds.articleImageGroup)!!.setVisibility(View.GONE)
                    Glide.with(mContext)
                        .load(article.mediaContents!!.get(0)?.url.toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(android.R.anim.fade_in)
                        .into(itemView.findViewById<ImageView>(AppResources.ViewIds.articleSingleImage));
                }

                // The avatar load reports to an ImageLoadListener built with this holder's
                // context.
                Glide.with(mContext)
                    .load(article.createdBy.imageUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .animate(android.R.anim.fade_in)
                    .listener(ImageLoadListener(mContext))
                    .into(itemView.findViewById<ImageView>(AppResources.ViewIds.articleCreatorImage));
            } catch (e: Exception) {
            }
            // Set on every bind, replacing the listener left by the previous article bound to this
            // holder.
            itemView.findViewById<RelativeLayout>(AppResources.ViewIds.articleContainer)!!.setOnClickListener {
                openArticle(
                    article, this, it
                )
            }
        }

        /**
         * Parses a UTC timestamp with milliseconds and a literal Z, then asks DateUtils for a span
         * measured against now, rounded to minutes; a time 90 seconds back gives "1 minute ago".
         * Text that does not parse prints the stack trace and returns "...".
         */
        fun formatRelativeTime(time: String): String {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return try {
                val date: Date = simpleDateFormat.parse(time)
                val timeAgo: CharSequence =
                    DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                timeAgo.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                "..."
            }
        }

    }

}
