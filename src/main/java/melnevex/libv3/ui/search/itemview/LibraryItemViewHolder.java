/*
 * Shows one library item in the search results and lets the user open, read, download or manage
 * it. bind stores the FeatureItem, its UserLibraryInfo data and link URL, fills the title and
 * description, and loads the cover with a badge transformation. A row tap shows the loading
 * indicator, reads the current library record for the item's issue code from the user's database,
 * and passes it to openLibraryItem. Taps on the menu button or the menu layout build a
 * LibraryItemMenu whose actions open the detail page, read through format choice and the download
 * queue, download, or remove the book. The readListener and audioListener callbacks are passed to
 * the readers that downloadAndOpen creates.
 */
package melnevex.libv3.ui.search.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import config.AppConfig;
import app.model2.BookFormat;
import app.model2.ContentItem;
import formatlist.FormatListAdapter;
import app.magazine2.IssueInfo;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.DownloadQueue;
import melnevex.lib.R;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.LibraryItemMenu;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.ui.listener.DebouncedClickListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.ui.mylibrary.ItemViewBadgeTransformation;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioBookManager;
import melnevex.lib.v3.audio.AudioController;
import melnevex.lib.v3.audio.AudioStateListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.buffet.reader.EpubLoader;
import melnevex.libv3.buffet.reader.PdfBuffetReader;
import melnevex.libv3.buffet.utils.ServerUrls;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.LibraryUtils;

public class LibraryItemViewHolder extends RecyclerView.ViewHolder {

    protected View rootView;
    protected ImageView coverImage;
    private Context context;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Starts as the constructor argument and is replaced by the bound item's type in bind; the
     * detail deep link sends its int value.
     */
    private ContentType contentType;
    /**
     * Taken from the item data in bind. The menu actions and downloadAndOpen use this copy, while
     * a row tap reads a fresh record from the database.
     */
    private UserLibraryInfo libraryInfo;
    private View detailsView;
    private View contentView;
    private UserSession2 service;
    private FragmentActivity activity;
    private FeatureItem featureItem;
    protected int position;
    private String dataKey;
    private LibraryItemMenu popupMenu;
    private Activity hostActivity;
    /**
     * Row tap handler, returned by getClickListener and installed in the constructor.
     */
    private View.OnClickListener openClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The indicator is shown before the lookup. openLibraryItem hides it again on the
            // paths where nothing is opened.
            SettingHolder.getInstance().getTabHost().setLoadingVisible(true);
            // The database is the one for the current user's key. The record is looked up by the
            // bound item's issue code, so the open uses stored state rather than the libraryInfo
            // captured at bind time.
            OrmUserLibraryDatabaseManager openHelper = OrmUserLibraryDatabaseManager.getInstance(v.getContext(),UserSession2.getInstance().getMeKey());
            UserLibraryInfo info = openHelper.getUserLibraryInfo(featureItem.getIssueCode());
            openLibraryItem(info);

        }
    };

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The two ids come from different R classes. A tap on the layout anchors the menu to
            // the anchor view, so the menu appears in the same place either way.
            if (v.getId() == melnevex.libv3.R.id.more_button) {
                showPopupMenu(v);
            } else if (v.getId() == R.id.item_menu_layout) {
                showPopupMenu(detailsView);

            }

        }
    };

    /**
     * On a successful result the item is marked complete and the format is recorded as downloaded
     * in shared preferences under the issue code. The other callbacks do nothing. The cast assumes
     * the reader reports a UserLibraryInfo.
     */
    protected ViewerListener readListener = new ViewerListener() {

        @Override
        public void onResult(IssueInfo issue, BookFormat format) {
            UserLibraryInfo info = (UserLibraryInfo) issue;
            info.setComplete(true);
            SharedPreferenceUtils.saveFormatDownloaded(context, info.getIssueCode(), format, true);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinished(boolean isLoading) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Given to AudioController in downloadAndOpen. isReady always reports false. onFinished clears
     * the busy flag, opens the issue in the Audio format and hides the loading indicator.
     */
    private AudioStateListener audioListener = new AudioStateListener() {
        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void onFinished(AudioBook audioBook) {
            LibraryUtils.getInstance2().setBusy(false);
            LibraryUtils.getInstance2().openIssueByCode(audioBook.getIssueCode(), BookFormat.Audio, true);
            SettingHolder.getInstance().getTabHost().setLoadingVisible(false);
        }

        @Override
        public void onContentSizeChanged(int size) {

        }

        @Override
        public void onPrepared(AudioBook audioBook) {

        }

        @Override
        public void onLoaded(AudioBook audioBook) {
        }
    };


    public LibraryItemViewHolder(View itemView, FragmentActivity activity, ContentType contentType) {
        super(itemView);
        rootView = itemView;
        // getClickListener is overridable and is called from this constructor. An override runs
        // before the subclass's own field initializers, so it cannot return a listener held in a
        // subclass field.
        itemView.setOnClickListener(getClickListener());
        this.context = itemView.getContext();
        this.contentType = contentType;
        this.activity = activity;
        this.hostActivity = activity;
        bindViews(itemView);
    }

    /**
     * True when at least two of PDF, EPUB and Ixvavel formats are present. For example, PDF plus
     * EPUB gives a count of 2, so the result is true.
     */
    private boolean isMultiFormat(UserLibraryInfo info) {
        int count = 0;
        if (info.isPDFFormat())
            count++;

        boolean isEpub = info.isEpubFormat();
        boolean isIxvaVel = info.isIxvavelFormat();


        if (isEpub)
            count++;
        if (isIxvaVel)
            count++;

        return count > 1;
    }


    /**
     * If the item is not accessible, only the loading indicator is hidden. Audio items go to AudioBookManager. Other
     * items open only if initScreenSize succeeds, and they are marked as coming from an action
     * point first.
     */
    private void openLibraryItem(UserLibraryInfo info) {
        if (LibraryUtils.isUserLibraryInfoAccessible(info, activity)) {

            if (info.getContentType() == ContentType.AUDIO) {
                // CDN and API base URLs are chosen by the record's isBeBuffet flag. The open
                // dialog is passed along to AudioBookManager.
                AudioBookManager.openBook(activity, ServerUrls.getCdnUrl(info.isBeBuffet()), ServerUrls.getApiBaseUrl(info.isBeBuffet()), info, new IssueOpenDialog(itemView.getContext()));
            } else {
                boolean canOpen = AppConfig.getInstance().initScreenSize(AppConfig.getInstance().getActivity(), -1);

                if (!canOpen) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);
                    return;
                }

                IssueOpenDialog dialog = new IssueOpenDialog(itemView.getContext());
                info.setIsFromActionPoint(true);

                dialog.openIssue(activity, info, info.isMatureContent());
            }
        } else {
            SettingHolder.getInstance().getTabHost().setLoadingVisible(false);
        }


    }

    /**
     * Overridable and called from the constructor. detailsView holds the anchor view and
     * contentView holds the menu layout, despite their names.
     */
    protected void bindViews(View containerView) {
        coverImage = (ImageView) containerView.findViewById(R.id.item_cover);
        titleView = (TextView) containerView.findViewById(R.id.item_title);
        descriptionView = (TextView) containerView.findViewById(R.id.item_description);
        contentView = containerView.findViewById(R.id.item_menu_layout);
        detailsView = containerView.findViewById(R.id.item_menu_anchor);
    }

    public void bind(FeatureItem item) {
        this.featureItem = item;
        // The same debounced listener instance is attached again on every bind, which is harmless
        // for a recycled row.
        detailsView.setOnClickListener(clickListener);
        contentView.setOnClickListener(clickListener);

        // The item data must be a UserLibraryInfo. The badge below reads it, and so do all the
        // menu actions.
        libraryInfo = (UserLibraryInfo) featureItem.getData();
        contentType = item.getContentType();
        dataKey = featureItem.getLinkUrl();
        titleView.setText(featureItem.getTitle());
        descriptionView.setText(featureItem.getDescription());
        // Clears the previous bitmap first, so a recycled row does not show the old cover while
        // the new one loads.
        coverImage.setImageBitmap(null);
        // The badge gets two inputs: whether the item is a sample, and whether its active format
        // is already complete.
        Glide.with(context).load(featureItem.getImageUrl())
                .transform(new ItemViewBadgeTransformation(context, libraryInfo.isSample(), LibraryUtils.getInstance2().isFormatComplete(libraryInfo, libraryInfo.getActiveFormat())))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .animate(android.R.anim.fade_in).into(coverImage);

    }

    protected View.OnClickListener getClickListener() {
        return openClickListener;
    }

    /**
     * Builds the menu for the anchor view from the libraryInfo captured at the last bind, then
     * attaches the action handlers.
     */
    protected void showPopupMenu(View v) {
        // The returned database manager is not used here.
        OrmUserLibraryDatabaseManager.getInstance(v.getContext(),UserSession2.getInstance().getMeKey());

        popupMenu = new LibraryItemMenu(activity,v,libraryInfo,true);
        popupMenu.setActionListener(new LibraryItemMenu.MenuActionListener() {

            @Override
            public void onViewDetail() {
                // SkillLane items open through showOpenSkillLaneIssue, but only when their data is
                // a UserLibraryInfo; otherwise the action does nothing. Every other type opens its
                // link URL as a deep link, with the detail page title, the content type int and
                // the mature flag.
                if (featureItem.getContentType() == ContentType.SKILLLANE) {
                    if (featureItem.getData() instanceof UserLibraryInfo) {
                        UserLibraryInfo info = (UserLibraryInfo) featureItem.getData();
                        LibraryUtils.getInstance2().showOpenSkillLaneIssue(info, activity);
                    }
                }
                else
                    DeepLinkHandler.openLink(featureItem.getLinkUrl(), context.getResources().getString(R.string.detail_page_title),null,0,activity, contentType.getIntValue(),featureItem.isMatureContent());

            }

            @Override
            public void onRead() {
                downloadAndOpen();
            }

            @Override
            public void onDownload() {
                // Uses the bind-time libraryInfo, not a fresh database read. Unlike a row tap, it
                // does not show the loading indicator first.
                openLibraryItem(libraryInfo);
            }

            @Override
            public void onStopDownload() {
                BaseLibraryUtils.removeBook(libraryInfo.getIssueCode());
            }
        });


    }

    /**
     * Runs only after the network check calls onOpen. The user then picks a format in download
     * mode, and the format picks the reader: Audio uses AudioController with audioListener, Epub
     * uses EpubLoader, and anything else uses PdfBuffetReader, both of the latter with
     * readListener. Close and cancel do nothing.
     */
    private void downloadAndOpen() {
        LibraryUtils.getInstance2().checkNetworkBeforeOpen(new StartListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onOpen() {
                LibraryUtils.getInstance2().chooseFormatAndOpen(activity, libraryInfo, new LibraryUtils.FormatCallback() {
                    @Override
                    public void onFormatChosen(BookFormat bookFormat) {
                        AudioControllerBase reader = null;
                        if (bookFormat.equals(BookFormat.Audio))
                            reader = new AudioController(itemView.getContext(), libraryInfo, audioListener);
                        else if (bookFormat.equals(BookFormat.Epub))
                            reader = new EpubLoader(AppConfig.getInstance().getActivity(), libraryInfo, readListener);
                        else
                            reader = new PdfBuffetReader(AppConfig.getInstance().getActivity(), libraryInfo, readListener, false);
                        // The queued entry takes its issue code from the reader's pager, and
                        // carries the reader itself and the chosen format.
                        ContentItem item = new ContentItem(reader.getPager().getIssueCode(), libraryInfo.getContentType(), reader, bookFormat);
                        DownloadQueue.getInstance().addQueue(item, false);
                    }
                }, FormatListAdapter.MODE_DOWNLOAD);
            }

            @Override
            public void onCancel() {

            }
        }, false);
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }


}
