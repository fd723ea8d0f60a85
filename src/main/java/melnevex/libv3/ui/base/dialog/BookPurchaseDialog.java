/*
 * Shows a borderless dialog with a horizontal gallery of a book's preview pages laid out as facing
 * pairs, plus share buttons and a tap target that opens the price dialog. onCreateView inflates
 * the layout, wires the clicks and builds the gallery adapter. onStart then requests the preview
 * file list and builds the ShareHelper that the share buttons call. The fetch callback swaps in
 * the returned list and refreshes the adapter; if the request fails or returns nothing, it shows
 * an error alert once and dismisses. Tapping the main layout dismisses this dialog, refills the
 * tester and non-tester price lists and hands the book to a ViewPriceManager.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import melnevex.lib.ookbeeme.service.ApiError;
import callback.ApiCallback;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.FileInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.BookPriceDialogInfo;
import melnevex.libv3.utilities.ShareHelper;
import response.MagazineIssueResult;

/**
 * A dialog that shows a book's preview pages and opens the price dialog
 */
public class BookPurchaseDialog extends DialogFragment implements View.OnClickListener {

    private static final String previewPrefix = "preview_";
    /**
     * Passed through AppHelper.getTypeName when the book view is tracked in onCreate.
     */
    private final int sourceType;
    private View rootView;
    private BookInfo book;
    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    private ShareHelper purchaseHelper;
    private ShopFeatureListener callback;
    /**
     * Set before the error alert is shown, so later failure paths on the same instance neither
     * show a second alert nor dismiss again.
     */
    private boolean errorShown;
    private List<PriceInfo> nonUserTestPrices = new ArrayList<>();
    private List<PriceInfo> userTestPrices = new ArrayList<>();
    private boolean isTestUser;
    private RelativeLayout dismissOverlay;
    /**
     * Replaced as a whole by the fetch callback rather than filled in place. The adapter reads
     * this field on every call, so it always sees the latest list.
     */
    private List<FileInfo> fileList = new ArrayList<>();
    private ArrayAdapter<WidgetInfo> widgetAdapter;
    /**
     * Shared with rightFile and overwritten on every getView call, so together they hold only the
     * pair of the page bound most recently.
     */
    private FileInfo leftFile;
    private FileInfo rightFile;

    public BookPurchaseDialog(FragmentActivity activity, BookInfo book, FragmentManager fragmentManager,
                              int sourceType) {
        this.activity = activity;
        this.book = book;
        this.fragmentManager = fragmentManager;
        this.sourceType = sourceType;
    }

    /**
     * Sets up gallery adapter and view that will display left and right book preview
     *
     * @param context the gallery adapter's context
     */
    private void setupWidgetGallery(final Context context) {
        Gallery galleryIndicator = (Gallery) rootView.findViewById(R.id.relative_dialog_shop_bookpdf_pricehelper_gallery);
        galleryIndicator.setVisibility(View.VISIBLE);

        widgetAdapter = new ArrayAdapter<WidgetInfo>(context, 0) {
            @Override
            public int getCount() {
                // One page for the lone first file, then one page per following pair. For example,
                // 4 files give 4/2+1 = 3 pages and 5 files give 5/2+1 = 3 pages; an empty list
                // gives 0.
                return fileList != null ? (fileList.isEmpty() ? 0 : fileList.size() / 2 + 1) : 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_list_widget_shop_pricehelper, null);
                }

                final ProgressBar progressBarLeft = (ProgressBar) convertView.findViewById(R.id.progress_left_book_preview);
                final ProgressBar progressBarRight = (ProgressBar) convertView.findViewById(R.id.progress_right_book_preview);
                final ImageView leftImageCover = (ImageView) convertView.findViewById(R.id.img_is_display_left_book);
                final ImageView rightImageCover = (ImageView) convertView.findViewById(R.id.img_is_display_right_book);

                // Page p shows files 2p-1 and 2p, except page 0, which shows file 0 alone on the
                // right. With 5 files: page 0 shows [-, 0], page 1 shows [1, 2] and page 2 shows
                // [3, 4]. With 4 files: page 0 shows [-, 0], page 1 shows [1, 2] and page 2 shows
                // [3, -].
                int multiPos = position * 2;
                if (position == 0) {
                    //Display right value and empty space on left
                    rightFile = fileList.get(multiPos);
                    leftFile = null;
                } else if (position == fileList.size() / 2) {
                    //If size is even
                    if (fileList.size() % 2 == 0) {
                        leftFile = fileList.get(multiPos - 1);
                        rightFile = null;
                    } else if (fileList.size() % 2 == 1) {
                        leftFile = fileList.get(multiPos - 1);
                        rightFile = fileList.get(multiPos);
                    }
                } else {
                    leftFile = fileList.get(multiPos - 1);
                    rightFile = fileList.get(multiPos);
                }

                // A missing side hides its cover overlay and its progress bar. A filled side shows
                // the overlay and leaves the progress bar as the layout set it.
                if (leftFile != null) {
                    ImageView leftCover = (ImageView) convertView.findViewById(R.id.img_left_book_preview);

                    // Loads through the activity passed to the constructor, not through
                    // getActivity().
                    Glide.with(activity).load(leftFile.getPrimaryUrl())
                            .animate(android.R.anim.fade_in)
                            .into(leftCover);

                    leftImageCover.setVisibility(View.VISIBLE);
                } else {
                    leftImageCover.setVisibility(View.GONE);
                    progressBarLeft.setVisibility(View.GONE);
                }

                if (rightFile != null) {
                    ImageView rightCover = (ImageView) convertView.findViewById(R.id.img_right_book_preview);

                    Glide.with(activity).load(rightFile.getPrimaryUrl())
                            .animate(android.R.anim.fade_in)
                            .into(rightCover);

                    rightImageCover.setVisibility(View.VISIBLE);
                } else {
                    rightImageCover.setVisibility(View.GONE);
                    progressBarRight.setVisibility(View.GONE);
                }

                return convertView;
            }
        };
        // set adapter to gallery
        galleryIndicator.setAdapter(widgetAdapter);
    }

    private void showErrorAndDismiss() {
        if (!errorShown) {
            errorShown = true;
            Resources res = activity.getResources();
            // Only the title, message and retry label come from resources. The dialog is dismissed
            // right after the alert is requested, in the same call.
            DialogHelper.showAlertDialog(activity,
                                         false,
                                         res.getString(R.string.title_error),
                                         res.getString(R.string.msg_cannot_load_data),
                                         res.getString(R.string.retry),
                                         null,
                                         true,
                                         true,
                                         null,
                                         null);
            dismiss();
        }
    }

    /**
     * Loads tester and non-tester prices from book
     */
    private void loadPriceLists() {
        // Cleared first so that repeated price dialogs replace the lists instead of appending to
        // them.
        userTestPrices.clear();
        nonUserTestPrices.clear();
        // The tester flag is read fresh from the current session token on every call.
        isTestUser = UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest();
        List<PriceInfo> prices = book.getSubListPricesAllMethodForUserTest();
        userTestPrices.addAll(prices);
        // The storage root path "AISWEB_TH" uses its own price method; any other root path is
        // passed to the generic method as the method key.
        prices = StorageUtil.rootPath.equals("AISWEB_TH") ? book.getSubListPricesForNonUsertest_AIS_WEBTH_Method() :
                book.getSubListPricesForNonUsertestByMethod(StorageUtil.rootPath);
        nonUserTestPrices.addAll(prices);
    }

    /**
     * Fetches the book's preview file list
     */
    private void fetchFileList() {
        String docId = book.getCode();
        // Requests the issue by the storage folder name and the book code. onCachingBody and
        // onTokenExpired do nothing, so only onComplete and onError change the dialog.
        ApiClient.Instance.getInstance().getFreemiumService()
                .fetchMagazineIssue(StorageUtil.folderName, docId, new ApiCallback<MagazineIssueResult>() {
                    @Override
                    public void onComplete(MagazineIssueResult result) {
                        if (result != null) {
                            // A non-empty list replaces fileList. An empty list or a null result
                            // takes the error path.
                            if (result.getData().getList().size() != 0) {
                                fileList = result.getData().getList();
                                // Needed because getCount is derived from fileList; without this
                                // call the gallery keeps its old page count.
                                widgetAdapter.notifyDataSetChanged();
                            } else {
                                //If successful with no data, show error and dismiss
                                showErrorAndDismiss();
                            }
                        } else {
                            // If successful but receive null, show error and dismiss
                            showErrorAndDismiss();
                        }
                    }

                    @Override
                    public void onCachingBody(MagazineIssueResult result) {

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        showErrorAndDismiss();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String error) {

                    }
                });
    }

    /**
     * Runs after this dialog has been dismissed, in the order set by onClick.
     */
    private void showPricePurchaseDialog() {
        loadPriceLists();
        List<BookInfo> bookInfos = new ArrayList<>();
        bookInfos.add(book);
        ViewPriceManager viewPriceManager = new ViewPriceManager(
                new BookPriceDialogInfo(bookInfos.get(0), ContentType.MAGAZINE), getActivity()) {
            // Purchase completion is forwarded as onDismiss, and only when a callback has been set
            // through setCallback.
            @Override
            public void onPurchaseFinished() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
        // Uses the hosting activity's support fragment manager, not the fragmentManager given to
        // the constructor.
        viewPriceManager.showPriceDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linear_dialog_shop_bookpdf_pricehelper_mainlayout) {
            // The preview dialog is closed first, and the price dialog is then shown on its own.
            dismiss();
            showPricePurchaseDialog();
        } else if (v.getId() == R.id.action_dialog_shop_bookpdf_pricehelper_2) {
            shareTwitter();
        } else if (v.getId() == R.id.action_dialog_shop_bookpdf_pricehelper_3) {
            shareEmail();
        } else if (v.getId() == R.id.action_dialog_shop_bookpdf_pricehelper_4) {
            // SMS and Line call the helper directly, while Twitter and email go through the
            // private wrappers. All of them use the helper built in onStart.
            purchaseHelper.shareSms();
        } else if (v.getId() == R.id.action_dialog_shop_bookpdf_pricehelper_5) {
            purchaseHelper.shareLine();
        }
    }

    /**
     * Forwards to the purchase helper
     */
    private void shareFacebook() {
        purchaseHelper.shareFacebook();
    }

    /**
     * Forwards to the purchase helper
     */
    private void shareTwitter() {
        purchaseHelper.shareTwitter();
    }

    /**
     * Forwards to the purchase helper
     */
    private void shareEmail() {
        purchaseHelper.shareEmail();
    }

    /**
     * Sets the callback to the dialog
     *
     * @param callback a callback that implements {@link ShopFeatureListener}
     */
    public void setCallback(ShopFeatureListener callback) {
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, styled with DialogPriceHelper.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogPriceHelper);
        // Any exception from tracking is swallowed, including the ClassCastException thrown when
        // the activity is not an ObAppCompatActivity, so analytics never stops the dialog from
        // opening.
        try {
            ((ObAppCompatActivity) activity).getTracker().trackBookView(book, AppHelper.getTypeName(sourceType));
        } catch (Exception ex) {
            // pass
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window takes the returned view.
        rootView = inflater.inflate(R.layout.dialog_shop_bookpdf_pricehelper, null, false);

        RelativeLayout mainLayout = (RelativeLayout) rootView
                .findViewById(R.id.linear_dialog_shop_bookpdf_pricehelper_mainlayout);

        ImageView action2 = (ImageView) rootView.findViewById(R.id.action_dialog_shop_bookpdf_pricehelper_2);
        ImageView action3 = (ImageView) rootView.findViewById(R.id.action_dialog_shop_bookpdf_pricehelper_3);
        ImageView action4 = (ImageView) rootView.findViewById(R.id.action_dialog_shop_bookpdf_pricehelper_4);
        ImageView action5 = (ImageView) rootView.findViewById(R.id.action_dialog_shop_bookpdf_pricehelper_5);

        action2.setOnClickListener(this);
        action3.setOnClickListener(this);
        action4.setOnClickListener(this);
        action5.setOnClickListener(this);

        mainLayout.setOnClickListener(this);

        dismissOverlay = (RelativeLayout) rootView.findViewById(R.id.relative_dialog_shop_bookpdf_transparent_dismiss);

        // Tapping the transparent area around the content closes the dialog.
        dismissOverlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter must exist before onStart runs fetchFileList, because the fetch callback
        // calls widgetAdapter.notifyDataSetChanged.
        setupWidgetGallery(getActivity());

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        // Runs each time the dialog starts, so a restart fetches the list again and replaces the
        // ShareHelper. The share buttons depend on the helper created here.
        super.onStart();

        //Loads the preview files
        fetchFileList();

        //Set up helper for usage
        purchaseHelper = new ShareHelper(activity,
                                            book.getCode(),
                                            book.getHeadCode(),
                                            ContentType.MAGAZINE.getIntValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
