/*
 * Runs a support form screen with five text fields and up to four gallery images, which are
 * uploaded to the server before the report is shown. Tapping a field's container swaps its label
 * for an editor, and losing focus copies the text back; a shared text watcher recomputes formValid
 * on every edit. Picking images appends them to mediaList and starts a chain that fetches one
 * signed upload URL per new item, PUTs each file to its URL, then submits each URL back, advancing
 * shared counters at every step. When the chain ends, the unsigned URLs replace the local paths
 * and the previews are rebuilt; a failure at any step rolls uploadUrls and the counters back to
 * batchStart. Submitting a valid form hands mediaList and the name to a SupportReportFragment.
 */
package melnevex.libv3.helpshift;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.yalantis.ucrop.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import callback.ApiCallback;
import dialog.LoadingDialog;
import melnevex.lib.ookbeeme.service.ApiError;
import app.callbacks.ItemClickListener;
import app.callbacks.SelectionListener;
import model.SubmitUrlResponse;
import melnevex.lib.ookbeeme.service.userapi.UploadUrlResponse;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.LibResources;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.MediaPreviewAdapter;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.utilities.MediaItemDecoration;
import melnevex.libv3.utilities.MediaPreviewModel;
import melnevex.libv3.utilities.MediaType;
import melnevex.libv3.utilities.MediaPicker;

/**
 * Passes itself to MediaPicker.pickFromGallery as the pick callback, and onMultiSelected takes the
 * picked images in; onCreate must run bindViews before setupListeners because the listeners use
 * the bound views.
 */
public class HelpShiftActivity extends ObAppCompatActivity implements MediaPicker.MediaPickCallback {

    /**
     * Upper bound on items in mediaList. With 1 item, getRemainingSlots(IMAGE) gives 4 - 1 = 3
     * picks, and at 4 items the add button is disabled.
     */
    protected static final int MAX_MEDIA_COUNT = 4;
    /**
     * Written only by updateSubmitState; the submit click reads it to choose between marking empty
     * fields and checking the email.
     */
    private boolean formValid;
    /**
     * Built in onCreate and used only for the file PUTs in uploadNextMedia.
     */
    private OkHttpClient httpClient;
    private Toolbar toolbar;
    private RecyclerView mediaRecyclerView;
    private ImageView addImageButton;
    private LinearLayout titleContainer;
    private LinearLayout emailContainer;
    private LinearLayout phoneContainer;
    private LinearLayout detailContainer;
    private EditText titleInput;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText detailInput;
    private TextView titleText;
    private TextView emailText;
    private TextView phoneText;
    private TextView detailText;
    private MediaPreviewAdapter mediaAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Items shown in the preview list, in display order. For every item whose batch finished,
     * index i here lines up with index i in uploadUrls and mediaUrls.
     */
    private ArrayList<MediaPreviewModel> mediaList = new ArrayList<>();
    /**
     * Null until the first valid submit, then the same object as mediaList.
     */
    private ArrayList<MediaPreviewModel> selectedMedia;
    private LinearLayout slotContainer;
    /**
     * Kept so the recycler view can be given the same horizontal manager again whenever it is
     * reattached.
     */
    private LinearLayoutManager layoutManager;
    /**
     * One indicator view per image, rebuilt by showImageSlots; selectedSlot indexes into it and
     * must stay below its size.
     */
    private List<ImageView> slotViews = new ArrayList<>();
    private int selectedSlot = 0;
    /**
     * Shared by all five inputs; each keystroke reruns updateSubmitState, so formValid tracks
     * whether every field is non-empty.
     */
    private TextWatcher formWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }

        public void afterTextChanged(Editable s) {

        }
    };
    private EditText nameInput;
    // Signed upload URLs returned by the server
    private List<String> uploadUrls;
    // Upload URLs without their query string
    private List<String> mediaUrls;
    /**
     * Number of items mediaList should hold once the running batch is done; set to
     * mediaList.size() when images are picked.
     */
    private int totalCount = 0;
    /**
     * Count of URLs held in uploadUrls, which is also the index the next fetched URL gets.
     */
    private int urlRequestCount = 0;
    /**
     * Index into mediaList and uploadUrls of the next file to PUT.
     */
    private int uploadedCount = 0;
    /**
     * Index into uploadUrls of the next URL to submit; after a complete batch it equals
     * mediaList.size().
     */
    private int submittedCount = 0;
    /**
     * First index of the running batch, copied from submittedCount. Every failure handler cuts
     * uploadUrls back to this length and resets counters to it, so items before it are left as
     * they are.
     */
    private int batchStart = 0;
    private TextView submitButton;

    public HelpShiftActivity() {
    }

    /**
     * Enables the add button only while fewer than MAX_MEDIA_COUNT items are listed and dims it to
     * 0.3 alpha otherwise; called after removals, after refreshes and once at setup.
     */
    private void updateAddButtonState() {
        if (mediaList.size() < MAX_MEDIA_COUNT) {
            addImageButton.setEnabled(true);
            addImageButton.setAlpha(1.0f);
        } else {
            addImageButton.setEnabled(false);
            addImageButton.setAlpha(0.3f);
        }
    }

    /**
     * Sets formValid to true only when all five inputs hold at least one character. The submit
     * button is enabled in both branches, so taps always reach the click handler, which uses
     * formValid to decide what to do.
     */
    private void updateSubmitState() {
        if (titleInput.getText().length() != 0
                && emailInput.getText().length() != 0 &&
                phoneInput.getText().length() != 0 &&
                detailInput.getText().length() != 0 &&
                nameInput.getText().length() != 0) {
            submitButton.setEnabled(true);
            formValid = true;
        } else {
            submitButton.setEnabled(true);
            formValid = false;
        }

    }

    /**
     * Looks up every view by id; must run before setupListeners, which dereferences these fields.
     */
    private void bindViews() {
        toolbar = findViewById(AppResources.ViewIds.toolbar);
        mediaRecyclerView = findViewById(AppResources.ViewIds.mediaRecyclerView);
        addImageButton = findViewById(AppResources.ViewIds.addImageButton);
        titleContainer = findViewById(AppResources.ViewIds.titleContainer);
        emailContainer = findViewById(AppResources.ViewIds.emailContainer);
        phoneContainer = findViewById(AppResources.ViewIds.phoneContainer);
        detailContainer = findViewById(AppResources.ViewIds.detailContainer);
        titleInput = findViewById(AppResources.ViewIds.titleInput);
        emailInput = findViewById(AppResources.ViewIds.emailInput);
        phoneInput = findViewById(AppResources.ViewIds.phoneInput);
        detailInput = findViewById(AppResources.ViewIds.detailInput);
        titleText = findViewById(AppResources.ViewIds.titleText);
        emailText = findViewById(AppResources.ViewIds.emailText);
        phoneText = findViewById(AppResources.ViewIds.phoneText);
        detailText = findViewById(AppResources.ViewIds.detailText);
        nameInput = findViewById(AppResources.ViewIds.nameInput);
        submitButton = findViewById(AppResources.ViewIds.submitButton);
        // Enabled from the start; formValid, not the enabled state, decides whether a submit goes
        // through.
        submitButton.setEnabled(true);
    }

    /**
     * Wires every listener and the preview list. The URL lists are created here, so no upload code
     * may run before this method.
     */
    private void setupListeners() {
        uploadUrls = new ArrayList<>();
        mediaUrls = new ArrayList<>();
        // Tapping a container hides its label, shows the editor, focuses it and asks for the soft
        // keyboard; the matching focus listener further down reverses the swap.
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleText.setVisibility(View.GONE);
                titleInput.setVisibility(View.VISIBLE);
                titleInput.requestFocus();
                emailInput.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(titleInput, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        emailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailText.setVisibility(View.GONE);
                emailInput.setVisibility(View.VISIBLE);
                emailInput.requestFocus();
                emailInput.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        phoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneText.setVisibility(View.GONE);
                phoneInput.setVisibility(View.VISIBLE);
                phoneInput.requestFocus();
                emailInput.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);


            }
        });

        detailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailText.setVisibility(View.GONE);
                detailInput.setVisibility(View.VISIBLE);
                detailInput.requestFocus();
                emailInput.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(detailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        titleInput.addTextChangedListener(formWatcher);
        // On focus loss the typed text is copied into the label and the editor is hidden again, so
        // the label always shows the last edited value.
        titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    titleText.setText(titleInput.getText().toString());
                    titleInput.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        });

        emailInput.addTextChangedListener(formWatcher);
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    emailText.setText(emailInput.getText().toString());
                    emailInput.setVisibility(View.GONE);
                    emailText.setVisibility(View.VISIBLE);
                }
            }
        });

        phoneInput.addTextChangedListener(formWatcher);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    phoneText.setText(phoneInput.getText().toString());
                    phoneInput.setVisibility(View.GONE);
                    phoneText.setVisibility(View.VISIBLE);
                }
            }
        });
        detailInput.addTextChangedListener(formWatcher);
        detailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    detailText.setText(detailInput.getText().toString());
                    detailInput.setVisibility(View.GONE);
                    detailText.setVisibility(View.VISIBLE);
                }
            }
        });

        nameInput.addTextChangedListener(formWatcher);
        // The name field has no label to swap back to, so it stays visible as an editor and its
        // focus listener does nothing.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        // Runs once after the watchers are attached, to set formValid from the initial, empty
        // field contents.
        updateSubmitState();

        toolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Adds spacing between the horizontal preview thumbnails.
        MediaItemDecoration decoration = new MediaItemDecoration(this, true);
        decoration.setOrientation(MediaItemDecoration.HORIZONTAL);
        mediaRecyclerView.addItemDecoration(decoration);

        mediaAdapter = new MediaPreviewAdapter();
        // The removal index is applied to mediaList, uploadUrls and mediaUrls together, keeping
        // the three lists aligned by position. Each counter drops by one so it still equals the
        // number of finished items; an item whose upload failed has no URLs and isn't counted.
        mediaAdapter.setSelectionListener(new SelectionListener<Integer>() {
            @Override
            public void onSelect(Integer integer) {
                mediaList.remove((int) integer);
                if (integer < mediaUrls.size()) {
                    uploadUrls.remove((int) integer);
                    mediaUrls.remove((int) integer);
                    urlRequestCount--;
                    uploadedCount--;
                    submittedCount--;
                }
                mediaAdapter.removeItem(integer);

                // When exactly one item remains, the adapter and layout manager are detached and
                // reattached before a full notify, so every row rebinds instead of relying on the
                // removal notification alone.
                if (mediaList.size() == 1) {
                    mediaAdapter.notifyItemRemoved(integer);
                    mediaRecyclerView.setAdapter(null);
                    mediaRecyclerView.setLayoutManager(null);
                    mediaRecyclerView.setLayoutManager(layoutManager);
                    mediaRecyclerView.setAdapter(mediaAdapter);
                    mediaAdapter.notifyDataSetChanged();
                } else {
                    mediaAdapter.notifyItemRemoved(integer);
                }
                updateAddButtonState();
            }
        });
        // Tapping a thumbnail opens the slot preview positioned on that item's index.
        mediaAdapter.setItemClickListener(new ItemClickListener<MediaPreviewModel>() {
            @Override
            public void onItemClick(MediaPreviewModel mediaPreviewModel, int i) {
                loadImagePreviews(mediaList, i);
            }
        });

        // Horizontal manager for the preview strip; kept in a field so the same manager is reused
        // on every reattach.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaRecyclerView.setAdapter(mediaAdapter);

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddImageClicked();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any field empty, each empty one gets the required-field hint in the
                // required colour (on the label for the swapped fields, on the editor itself for
                // the name) and nothing is sent.
                if (!formValid) {
                    if (titleInput.getText().length() == 0) {
                        titleText.setHint(getResources().getString(AppResources.StringIds.requiredField));
                        titleText.setHintTextColor(ContextCompat.getColor(HelpShiftActivity.this, LibResources.ColorIds.requiredHint));
                    }
                    if (emailInput.getText().length() == 0) {
                        emailText.setHint(getResources().getString(AppResources.StringIds.requiredField));
                        emailText.setHintTextColor(ContextCompat.getColor(HelpShiftActivity.this, LibResources.ColorIds.requiredHint));
                    }
                    if (phoneInput.getText().length() == 0) {
                        phoneText.setHint(getResources().getString(AppResources.StringIds.requiredField));
                        phoneText.setHintTextColor(ContextCompat.getColor(HelpShiftActivity.this, LibResources.ColorIds.requiredHint));
                    }
                    if (detailInput.getText().length() == 0) {
                        detailText.setHint(getResources().getString(AppResources.StringIds.requiredField));
                        detailText.setHintTextColor(ContextCompat.getColor(HelpShiftActivity.this, LibResources.ColorIds.requiredHint));
                    }
                    if (nameInput.getText().length() == 0) {
                        nameInput.setHint(getResources().getString(AppResources.StringIds.requiredField));
                        nameInput.setHintTextColor(ContextCompat.getColor(HelpShiftActivity.this, LibResources.ColorIds.requiredHint));
                    }
                } else if (!isEmailAddressValid(emailInput.getText().toString())) {
                    // Reached only when every field is filled. The email must match
                    // Patterns.EMAIL_ADDRESS, so a value such as "a@b" with no dotted domain part
                    // shows the invalid-email toast.
                    Toast.makeText(HelpShiftActivity.this,
                            getResources().getString(AppResources.StringIds.invalidEmail),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The report fragment gets the media list and the name field's text as its
                    // title; the other field values are not passed here, and the public getters
                    // below expose them.
                    SupportReportFragment fragment = new SupportReportFragment();
                    // This is the same list object as mediaList, so setting paths here changes the
                    // live list too. Items without an entry in mediaUrls keep their current path.
                    selectedMedia = mediaList;
                    for (int i = 0; i < Math.min(selectedMedia.size(), mediaUrls.size()); i++) {
                        selectedMedia.get(i).setUrl(mediaUrls.get(i));
                    }
                    fragment.setMediaList(selectedMedia);
                    fragment.setReportTitle(nameInput.getText().toString());
                    fragment.show(getSupportFragmentManager(), SupportReportFragment.class.getName());
                }
            }
        });
        updateAddButtonState();
    }

    /**
     * Starts a batch by recording the target size and marking batchStart at submittedCount, the
     * first item not yet submitted. Example: with 2 finished items and 2 new picks, totalCount is
     * 4 and batchStart is 2, so URLs are fetched for indices 2 and 3 only.
     */
    public void startUploadingMedia(List<MediaPreviewModel> mediaPreviewModels) {
        totalCount = mediaPreviewModels.size();
        batchStart = submittedCount;
        requestUploadUrls();


    }

    /**
     * PUTs the file at the local path in mediaList[uploadedCount] to uploadUrls[uploadedCount], so
     * both lists must be filled up to that index. Each success moves to the next item, and after
     * the last one submitMediaUrls begins.
     */
    public void uploadNextMedia() {
        File file = new File(mediaList.get(uploadedCount).getUrl());
        RequestBody fileBody = RequestBody.create(okhttp3.MediaType.parse(""), file);
        Request request = new Request.Builder()
                .put(fileBody)
                .url(uploadUrls.get(uploadedCount))
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only a successful status advances the chain. Any other reply is handled as a
                // failure.
                if (response.isSuccessful()) {
                    // OkHttp calls back on a worker thread, so the counter update and the next
                    // step are posted to the main looper; the counters are therefore changed on
                    // the main thread here.
                    Handler mainHandler = new Handler(getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Example: with batchStart 2 and totalCount 4, PUTs run for indices 2
                            // and 3, then submitMediaUrls starts at submittedCount 2.
                            uploadedCount++;
                            if (uploadedCount < totalCount) {
                                uploadNextMedia();
                            } else {
                                submitMediaUrls();
                            }
                        }
                    };

                    mainHandler.post(myRunnable);


                } else {
                    onFailure(call, new IOException(response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed or rejected PUT drops this batch's URLs and resets the URL and upload
                // counters to batchStart, but leaves the picked items in mediaList. The next pick
                // restarts from batchStart, so those items are uploaded again together with the
                // new ones.
                Handler mainHandler = new Handler(getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        uploadUrls.subList(batchStart, uploadUrls.size()).clear();
                        urlRequestCount = batchStart;
                        uploadedCount = batchStart;
                        loadingDialog.dismiss();
                    }
                };

                mainHandler.post(myRunnable);


            }
        });
    }

    // Requests one upload URL per pending media item, then starts the uploads
    private void requestUploadUrls() {
        // The dialog is shown again on every recursive call; it is dismissed by the error handlers
        // or by refreshMediaAdapter at the end of the chain.
        loadingDialog.show();
        NewObService.Companion.getInstance().getHelpShiftAPI().requestGetUploadUrl(new ApiCallback<UploadUrlResponse>() {
            @Override
            public void onCachingBody(UploadUrlResponse response) {
                // Cached and fresh replies are handled alike: append the URL, then fetch another
                // or, once urlRequestCount reaches totalCount, start uploading at uploadedCount.
                // One request is always sent before the count is compared.
                uploadUrls.add(response.getData().getUploadPostUrl());
                urlRequestCount++;
                if (urlRequestCount < totalCount) {
                    requestUploadUrls();
                } else {
                    uploadNextMedia();
                }
            }

            @Override
            public void onComplete(UploadUrlResponse response) {
                uploadUrls.add(response.getData().getUploadPostUrl());
                urlRequestCount++;
                if (urlRequestCount < totalCount) {
                    requestUploadUrls();
                } else {
                    uploadNextMedia();
                }
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                // No upload has started yet, so only the URLs and their counter are cut back to
                // batchStart.
                uploadUrls.subList(batchStart, uploadUrls.size()).clear();
                urlRequestCount = batchStart;
                loadingDialog.dismiss();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });


    }

    /**
     * Opens the gallery allowing as many picks as slots remain; with the list full, no picker is
     * opened.
     */
    protected void onAddImageClicked() {
        MediaType type = MediaType.IMAGE;
        int slot = getRemainingSlots(type);
        if (slot > 0) {
            MediaPicker.pickFromGallery(this, slot, this);
        } else {
            logMediaCountMismatch(type);
        }
    }

    /**
     * Same picker call without the full-list check; with 4 items it passes 0 as the count.
     */
    protected void pickImages() {
        MediaPicker.pickFromGallery(this, getRemainingSlots(MediaType.IMAGE), this);
    }

    @Override
    public void onMultiSelected(List<Uri> imageUris) {
        List<MediaPreviewModel> modelList = new ArrayList<>();
        for (Uri uri : imageUris) {
            MediaPreviewModel model = new MediaPreviewModel();



            model.setUrl(FileUtils.getPath(this, uri));
            model.setMediaType(MediaType.IMAGE);
            modelList.add(model);


        }

        mediaList.addAll(modelList);

        // startUploadingMedia sets the same value again from the list it is given.
        totalCount = mediaList.size();
        startUploadingMedia(mediaList);
    }

    /**
     * Called only after a full batch is submitted, when mediaUrls has one entry per item, so each
     * item's local path is swapped for its unsigned server URL. The recycler view is then
     * reattached and fully notified, the dialog is dismissed and the add button is updated.
     */
    private void refreshMediaAdapter() {
        for (int i = 0; i < mediaList.size(); i++) {
            mediaList.get(i).setUrl(mediaUrls.get(i));
        }

        mediaAdapter.setItems(mediaList);
        mediaRecyclerView.setAdapter(null);
        mediaRecyclerView.setLayoutManager(null);
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaRecyclerView.setAdapter(mediaAdapter);
        mediaAdapter.notifyDataSetChanged();
        loadingDialog.dismiss();
        updateAddButtonState();
    }

    @Override
    public void onSingleSelected(List<Uri> imageUris) {

    }

    @Override
    public void onSelectionReset(List<Uri> imageUris) {

    }

    /**
     * Counts how many items of a type can still be picked. IMAGE gets the free space, for example
     * 4 - 3 = 1. VIDEO and AUDIO get 1 while there is room and no item of that type exists yet,
     * otherwise 0; any other type gets 0.
     */
    private int getRemainingSlots(MediaType type) {
        int max = getMediaCount();
        switch (type) {
            case IMAGE:
                max = MAX_MEDIA_COUNT - max;
                break;
            case VIDEO:
                if (max < MAX_MEDIA_COUNT) {
                    max = 1;
                    for (MediaPreviewModel model : mediaList) {
                        if (model.getMediaType() == MediaType.VIDEO) {
                            max = 0;
                            break;
                        }
                    }
                } else {
                    max = 0;
                }
                break;
            case AUDIO:
                if (max < MAX_MEDIA_COUNT) {
                    max = 1;
                    for (MediaPreviewModel model : mediaList) {
                        if (model.getMediaType() == MediaType.AUDIO) {
                            max = 0;
                            break;
                        }
                    }
                } else {
                    max = 0;
                }
                break;
            default:
                max = 0;
        }
        return max;
    }

    /**
     * Replaces the contents of slotContainer with remain indicator images sized by the slotSize
     * dimension, filling slotViews in the same order so slot i matches image i.
     */
    private void showImageSlots(int remain) {
        slotContainer.removeAllViews();
        slotViews.clear();
        for (int i = 0; i < remain; i++) {
            ImageView imageView = new ImageView(this);
            int size = (int) getResources().getDimension(AppResources.DimenIds.slotSize);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            imageView.setLayoutParams(layoutParams);
            int padding = (int) getResources().getDimension(AppResources.DimenIds.slotPadding);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(AppResources.DrawableRes.slotIndicator);
            slotContainer.addView(imageView);
            slotViews.add(imageView);
        }
    }

    private void logMediaCountMismatch(MediaType type) {
        if (mediaList.size() != 3) {
            switch (type) {
                case VIDEO:
                    break;
                case AUDIO:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Collects the URL of each IMAGE item off the main thread, then on the main thread inflates
     * the preview layout, draws one slot per image and highlights index. index counts image items
     * only, so it must be below the image count or slotViews.get fails; here every listed item is
     * an image, so adapter positions match.
     */
    private void loadImagePreviews(List<MediaPreviewModel> mediaModels, final int index) {
        Observable.fromIterable(mediaModels).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<MediaPreviewModel>() {
                    @Override
                    public boolean test(MediaPreviewModel model) throws Exception {
                        return model.getMediaType() == MediaType.IMAGE;
                    }
                })
                .map(new Function<MediaPreviewModel, String>() {
                    @Override
                    public String apply(MediaPreviewModel model) throws Exception {
                        return model.getUrl();
                    }
                })
                .toList()
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(final List<String> paths) throws Exception {
                        View root = View.inflate(HelpShiftActivity.this, AppResources.LayoutIds.imagePreview, null);
                        final LinearLayout container = root.findViewById(AppResources.ViewIds.slotContainer);
                        slotContainer = container;
                        // selectedSlot is set before the slots are built so that the clearing step
                        // in highlightImageSlot indexes a slot that exists.
                        selectedSlot = index;
                        showImageSlots(paths.size());
                        highlightImageSlot(index);
                        ArrayList<String> images = new ArrayList<>();
                        images.addAll(paths);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Counts items of every type; getRemainingSlots compares this to MAX_MEDIA_COUNT.
     */
    public int getMediaCount() {
        return mediaList.size();
    }

    /**
     * Only IMAGE items have an action; other types fall through and nothing happens.
     */
    private void onMediaClicked(MediaPreviewModel model) {
        switch (model.getMediaType()) {
            case IMAGE:
                openImageViewer(model);
                break;
        }
    }

    private void openImageViewer(MediaPreviewModel model) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.parse(model.getUrl());
        intent.setDataAndType(uri, "image/*");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startActivity(intent);
    }

    /**
     * Clears the previous selection before marking slot i; both indices must lie within slotViews.
     */
    private void highlightImageSlot(int i) {
        slotViews.get(selectedSlot).setSelected(false);
        slotViews.get(i).setSelected(true);
        selectedSlot = i;
    }

    /**
     * Builds the loading dialog and the upload client before bindViews and setupListeners, because
     * the listeners and the upload chain use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activityHelpShift);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadingDialog = new LoadingDialog(this).setMessage(getResources().getString(AppResources.StringIds.loadingMessage));

        // Fresco is set up with progressive JPEG decoding, downsampling, and resize and rotate for
        // network images.
        Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this)
                        .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                        .setResizeAndRotateEnabledForNetwork(true)
                        .setDownsampleEnabled(true)
                        .build());

        // Each of connect, read and write may take up to 60 seconds before a PUT ends in
        // onFailure.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        httpClient = builder.build();




        bindViews();
        setupListeners();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    protected void restoreCore() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs for each view created during inflation and each time keeps the soft keyboard hidden, so
     * the form opens without the keyboard until a container is tapped.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Every result is passed to MediaPicker after the superclass sees it, without checking the
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results are likewise forwarded to MediaPicker unfiltered, along with this
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MediaPicker.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    /**
     * True only when the whole text matches the platform email pattern.
     */
    private boolean isEmailAddressValid(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Reads the live editor text rather than the label, so it includes edits not yet copied back
     * on focus loss.
     */
    public String getTitleText() {
        return titleInput.getText().toString();
    }

    public String getEmailText() {
        return emailInput.getText().toString();
    }

    public String getPhoneText() {
        return phoneInput.getText().toString();
    }

    public String getDetailText() {
        return detailInput.getText().toString();
    }

    public String getNameText() {
        return nameInput.getText().toString();
    }

    /**
     * Swaps the field read by updateSubmitState, the submit check and getDetailText; the listeners
     * added in setupListeners stay on the old view.
     */
    public void setDetailInput(EditText detailInput) {
        this.detailInput = detailInput;
    }

    public EditText getDetailInput() {
        return detailInput;
    }

    /**
     * Null before a valid submit; afterwards the same list as mediaList, with server URLs set on
     * the finished items.
     */
    public ArrayList<MediaPreviewModel> getSelectedMedia() {
        return selectedMedia;
    }

    /**
     * Sends uploadUrls[submittedCount], query string included, to the server one at a time. A
     * successful reply advances submittedCount until it reaches totalCount; then each URL from
     * batchStart on, cut at its first "?", is appended to mediaUrls and the list is refreshed. A
     * URL with no "?" is kept whole.
     */
    private void submitMediaUrls() {
        NewObService.Companion.getInstance().getHelpShiftAPI().requestPostSubmitUrl(
                uploadUrls.get(submittedCount),
                new ApiCallback<SubmitUrlResponse>() {
                    @Override
                    public void onCachingBody(SubmitUrlResponse response) {
                        // Cached and fresh replies are handled identically; a reply whose data is
                        // not successful leaves the counters as they are.
                        if (response.getData().isSuccess()) {
                            submittedCount++;
                            if (submittedCount < totalCount) {
                                submitMediaUrls();
                            } else {
                                for (int i = batchStart; i < uploadUrls.size(); i++) {
                                    String path = uploadUrls.get(i);
                                    // Drop the query string of the signed URL
                                    String[] pathFactor = path.split("\\?");
                                    String newPath = pathFactor[0];
                                    mediaUrls.add(newPath);
                                }
                                refreshMediaAdapter();

                            }
                        }
                    }

                    @Override
                    public void onComplete(SubmitUrlResponse response) {
                        if (response.getData().isSuccess()) {
                            submittedCount++;
                            if (submittedCount < totalCount) {
                                submitMediaUrls();
                            } else {
                                for (int i = batchStart; i < uploadUrls.size(); i++) {
                                    String path = uploadUrls.get(i);
                                    String[] pathFactor = path.split("\\?");
                                    String newPath = pathFactor[0];
                                    mediaUrls.add(newPath);
                                }
                                refreshMediaAdapter();
                            }
                        }

                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        // A failed submit rolls every counter back to batchStart and drops this
                        // batch's URLs; mediaUrls is untouched, since it only gains entries after
                        // the last submit.
                        uploadUrls.subList(batchStart, uploadUrls.size()).clear();
                        urlRequestCount = batchStart;
                        uploadedCount = batchStart;
                        submittedCount = batchStart;
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }
                });
    }

}
