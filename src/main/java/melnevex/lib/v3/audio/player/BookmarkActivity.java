/*
 * Screen that lists the bookmarks saved for the current audiobook, deletes one after a
 * confirmation dialog, and starts playback at one by broadcasting its position. setupViews loads
 * the list by the current book's audio id, builds the adapter and wires the back button, the item
 * click and the long click. reloadBookmarks repeats the same query after each deletion and hands
 * the fresh list to the adapter. Both setupViews and reloadBookmarks give the adapter the same
 * list object the activity indexes into, so a row position picks the same bookmark on either side.
 */
package melnevex.lib.v3.audio.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.model.ObAudioBookmark;

public class BookmarkActivity extends Activity {


    private BookmarkAdapter adapter;

    private ConfirmDialog dialogHelper;

    private Context context = this;
    private ListView bookmarkList;
    private ImageView backButton;

    private String tag = "BookmarkActivity";
    private List<ObAudioBookmark> bookmarks = new ArrayList<ObAudioBookmark>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because the platform rejects window features requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(AppResources.Layout.activity_bookmark);

        setupViews();
    }

    /**
     * Deletes by position in the activity's list, which matches the row position because the
     * adapter shows that same list. The list is then queried again so positions stay aligned after
     * the removal.
     */
    private void deleteBookmark(int index) {
        bookmarks.get(index).delete(context);
        reloadBookmarks();
    }

    /**
     * Closes this screen and broadcasts ACTION_PLAYBOOKMARK. The extra keyed PAUSE carries the
     * bookmark's time and the one keyed STOP carries its chapter index, so the receiver must read
     * those keys for those values.
     */
    private void playBookmark(int index) {
        finish();
        Intent startIntent = new Intent("ACTION_PLAYBOOKMARK");
        startIntent.putExtra("PAUSE", bookmarks.get(index).getTime());
        startIntent.putExtra("STOP", bookmarks.get(index).getChapter());
        context.sendBroadcast(startIntent);
    }

    private void setupViews() {

        // list adapter
        List<Integer> UrlList = new ArrayList<Integer>();
        // Bookmarks are filtered on the audiobook_id column by the id of the book
        // AudioBook.getCurrent returns, so this screen needs a current book to be set.
        UrlList.add(AudioBook.getCurrent().getAudioId());
        bookmarks = ObAudioBookmark.findAll("audiobook_id", UrlList, context);
        
        // Runs after the query so the empty placeholder reflects the list just loaded.
        updateEmptyView();

        dialogHelper = new ConfirmDialog();
        adapter = new BookmarkAdapter(context, AppResources.Layout.bookmark_item, bookmarks);
        // Taps on the adapter's delete icon arrive here. Row taps go through the list's item click
        // listener instead, which is why onItemSelected has no body.
        adapter.setListener(new BookmarkAdapter.BookmarkAdapterListener() {
            @Override
            public void onDeleteRequested(final int position) {
                dialogHelper.showConfirm(context,
                        getResources().getString(AppResources.LibStringIds.delete_bookmark_title),
                        getResources().getString(AppResources.LibStringIds.delete_bookmark_message),
                        getResources().getString(AppResources.LibStringIds.delete_bookmark_cancel),
                        getResources().getString(AppResources.LibStringIds.delete_bookmark_confirm),
                        new Runnable() {
                            @Override
                            public void run() {
                                deleteBookmark(position);
                                reloadBookmarks();
                                dialogHelper.dismiss();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                dialogHelper.dismiss();
                            }
                        });

            }

            @Override
            public void onItemSelected(int position) {
            }
        });

        // UI Components
        backButton  = (ImageView) findViewById(AppResources.IdRes.bookmark_back);
        bookmarkList = (ListView) findViewById(AppResources.IdRes.bookmark_list);

        // attach adapter to list
        bookmarkList.setAdapter(adapter);

        View.OnClickListener backAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        // A tap plays the bookmark at that row.
        AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playBookmark(position);
            }
        };

        // A long press offers the same confirmed delete as the row's delete icon. Returning true
        // consumes the event, so the tap listener does not also fire and start playback.
        AdapterView.OnItemLongClickListener listLongClick = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                dialogHelper.showConfirm(context,
                        getResources().getString(AppResources.LibStringIds.delete_bookmark_title),
                        getResources().getString(AppResources.LibStringIds.delete_bookmark_message),
                        getResources().getString(AppResources.LibStringIds.delete_bookmark_cancel),
                        getResources().getString(AppResources.LibStringIds.delete_bookmark_confirm),
                        new Runnable() {
                            @Override
                            public void run() {
                                deleteBookmark(position);
                                dialogHelper.dismiss();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                dialogHelper.dismiss();
                            }
                        });
                return true;
            }
        };

        // set listeners
        bookmarkList.setOnItemLongClickListener(listLongClick);
        bookmarkList.setOnItemClickListener(listClick);
        backButton.setOnClickListener(backAction);
    }



    /**
     * Re-runs the same audiobook_id query as setupViews and passes the result through
     * setBookmarks. That refreshes the rows without the adapter's own notifyDataSetChanged
     * override replacing the list with every stored bookmark.
     */
    private void reloadBookmarks()  {

        List<Integer> UrlList = new ArrayList<Integer>();
        UrlList.add(AudioBook.getCurrent().getAudioId());
        bookmarks = ObAudioBookmark.findAll("audiobook_id", UrlList, context);
        updateEmptyView();

        adapter.setBookmarks(bookmarks);
    }

    /**
     * Shows the bookmark_empty view when the current list has no entries, and removes it from the
     * layout (GONE) otherwise.
     */
    public void updateEmptyView() {
        if (bookmarks.isEmpty()) {
            findViewById(AppResources.IdRes.bookmark_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(AppResources.IdRes.bookmark_empty).setVisibility(View.GONE);
        }
    }

}
