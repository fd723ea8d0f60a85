/*
 * Shows the download queue as an expandable, drag-and-drop list, either embedded or as a dialog,
 * and lets the user pause or resume all downloads and clear or cancel the queue. setupViews, run
 * from onViewCreated, builds the adapter chain from DownloadQueueAdapter through
 * DownloadQueueItemAdapter and the expand and drag wrappers. onStart binds the buttons, registers
 * a queue listener and makes sure a ProgressPoller runs. Both the listener and the poller reload
 * the adapter and redraw the list; the poller does so every 300 ms unless a drag is in progress.
 * onStop removes the listener, stops the poller and restarts downloading if items remain, and
 * onDestroy releases the list managers.
 */
package melnevex.lib.ui.downloadqueue;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.Observable;

import melnevex.lib.AppResources;
import melnevex.lib.DownloadQueue;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.DebouncedClickListener;

@SuppressLint("ValidFragment")
public class DownloadQueueFragment extends AnalyticsFragment {

  private static final String SAVED_STATE_KEY = "RecyclerViewExpandableItemManager";

  /**
   * The no-frame Holo Light style is applied unless the fragment is both a dialog and shows the
   * empty banner. It is set before super.show so the dialog is created with it.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    if (!showEmptyBanner || !isDialog) {
      this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }
    super.show(manager, tag);
  }

  @Override
  public int show(FragmentTransaction transaction, String tag) {
    if (!showEmptyBanner || !isDialog) {
      this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }
    return super.show(transaction, tag);
  }

  /**
   * The banner colors are applied in setupViews, so they only take effect if set before the view
   * is created. A value of -1 keeps the layout's color.
   */
  public void setEmptyBackgroundColor(int emptyBackgroundColor) {
    this.emptyBackgroundColor = emptyBackgroundColor;
  }

  public void setEmptyTextColor(int emptyTextColor) {
    this.emptyTextColor = emptyTextColor;
  }

  /**
   * Fixed at construction. isDialog gates resizing, and together with showEmptyBanner it decides
   * the style chosen in show.
   */
  private final boolean isDialog;
  private final boolean showEmptyBanner;
  private TextView clearAllButton, cancelAllButton, editButton;
  private RecyclerView recyclerView;
  private RecyclerView.LayoutManager layoutManager;
  private RecyclerView.Adapter wrappedAdapter;
  private RecyclerViewExpandableItemManager expandableItemManager;
  private RecyclerViewDragDropManager dragManager;
  private RecyclerViewTouchActionGuardManager touchGuardManager;
  private DownloadQueueAdapter queueAdapter;
  private DownloadQueueItemAdapter queueItemAdapter;
  private int emptyTextColor = -1;
  /**
   * The edit button toggles the queue and then redraws the rows so they pick up the adapter's new
   * deleteMode value.
   */
  private DebouncedClickListener editClickListener = new DebouncedClickListener() {
    @Override
    public void onSingleClick(View view) {
      if (view.getId() == AppResources.IdRes.download_queue_edit_button) {
        toggleQueue();
        refreshList();
      }
    }
  };
  /**
   * Registered in onStart and removed in onStop. Each queue change rebuilds the groups before the
   * redraw, since the item adapter reads from queueAdapter.
   */
  private DownloadQueue.QueueChangeListener queueListener = new DownloadQueue.QueueChangeListener() {
    @Override
    public void onQueueChanged() {
      queueAdapter.reloadData();
      refreshList();
    }
  };
  private int emptyBackgroundColor = -1;
  private DownloadQueueFragment.ProgressPoller progressPoller;

  public DownloadQueueFragment(boolean isDialog, boolean showEmptyBanner) {
    super();
    this.isDialog = isDialog;
    this.showEmptyBanner = showEmptyBanner;
  }

  /**
   * Stops DownloadQueue, shows the resume label on the edit button and turns on the item adapter's
   * deleteMode. toggleQueue calls this when the button shows the pause label.
   */
  private void startAll() {
    DownloadQueue.getInstance().stopDownloading();
    editButton.setText(getActivity().getResources().getString(AppResources.LibStringIds.download_queue_resume));
    queueItemAdapter.deleteMode = true;
  }

  /**
   * Reverse of startAll: shows the pause label, turns deleteMode off, then restarts downloading.
   */
  private void pauseAll() {
    editButton.setText(getActivity().getResources().getString(AppResources.LibStringIds.download_queue_pause));
    queueItemAdapter.deleteMode = false;
    DownloadQueue.getInstance().startDownloading();
  }

  /**
   * Starts downloading again if any items are queued. onStop calls this, so leaving the screen
   * resumes a queue that the edit button had stopped.
   */
  private void pauseIfRunning() {
    if (DownloadQueue.getInstance().getQueueCount() > 0) {
      DownloadQueue.getInstance().startDownloading();
    }
  }

  /**
   * Sizes the dialog window to 98% of screen width and 90% of screen height through ScreenUtils,
   * and does nothing when embedded or when no dialog exists yet. It also runs on configuration
   * changes, so rotation resizes the window.
   */
  private void updateDialogSize() {
    if (isDialog && getDialog() != null) {
      int width = ScreenUtils.toPixels((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.98f), getActivity());
      int height = ScreenUtils.toPixels((int) (ScreenUtils.getScreenHeight(getActivity()) * 0.90f), getActivity());
      getDialog().getWindow().setLayout(width, height);
    }
  }

  /**
   * The button label holds the running state: the pause label means downloads are running, so a
   * click stops them.
   */
  private void toggleQueue() {
    if (getString(AppResources.LibStringIds.download_queue_pause).equals(editButton.getText())) {
      startAll();
    } else {
      pauseAll();
    }
  }

  /**
   * Runs on every onStart. Both confirmation dialogs act only through the OnNegativeListener, and
   * the positive callback is empty. Clear all calls DownloadQueue.clear, and cancel all calls
   * clearQueue.
   */
  private void bindListeners() {
    clearAllButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogHelper.showAlertDialog(getActivity(),
            true,
            getString(AppResources.LibStringIds.download_queue_clear_all_title),
            getString(AppResources.LibStringIds.download_queue_clear_all_message),
            getString(AppResources.LibStringIds.dialog_button_dismiss),
            getString(AppResources.LibStringIds.dialog_button_confirm),
            true,
            false,
            new DialogHelper.OnPositiveListener() {
              @Override
              public void onClick() {

              }
            }, new DialogHelper.OnNegativeListener() {
              @Override
              public void onClick() {
                DownloadQueue.getInstance().clear();
              }
            });
      }
    });
    cancelAllButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogHelper.showAlertDialog(getActivity(),
            true,
            getString(AppResources.LibStringIds.download_queue_cancel_all_title),
            getString(AppResources.LibStringIds.download_queue_cancel_all_message),
            getString(AppResources.LibStringIds.dialog_button_dismiss),
            getString(AppResources.LibStringIds.dialog_button_confirm),
            true,
            false,
            new DialogHelper.OnPositiveListener() {
              @Override
              public void onClick() {

              }
            }, new DialogHelper.OnNegativeListener() {
              @Override
              public void onClick() {
                DownloadQueue.getInstance().clearQueue();
              }
            });
      }
    });

    // a stopped poller has left its loop, so a new one is started
    if (progressPoller == null || progressPoller.getStatus() == AsyncTask.Status.FINISHED) {
      progressPoller = new ProgressPoller();
      progressPoller.execute();
    }
  }

  /**
   * Must run after the view exists, since it looks up children through getView(). The item adapter
   * is wrapped for expanding first and for dragging second, so the drag wrapper is what the
   * RecyclerView receives.
   */
  private void setupViews(Bundle savedInstanceState) {
    clearAllButton = getView().findViewById(AppResources.IdRes.download_queue_clear_all_button);
    cancelAllButton = getView().findViewById(AppResources.IdRes.download_queue_cancel_all_button);

    editButton = getView().findViewById(AppResources.IdRes.download_queue_edit_button);
    editButton.setOnClickListener(editClickListener);

    recyclerView = getView().findViewById(AppResources.IdRes.download_queue_list);
    layoutManager = new LinearLayoutManager(getActivity());

    // touch guard manager
    touchGuardManager = new RecyclerViewTouchActionGuardManager();
    touchGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
    touchGuardManager.setEnabled(true);
    // drag & drop manager
    dragManager = new RecyclerViewDragDropManager();
    // Setup Group adapter
    Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_KEY) : null;
    expandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

    queueAdapter = new DownloadQueueAdapter();
    queueItemAdapter = new DownloadQueueItemAdapter(getActivity(), expandableItemManager, queueAdapter);

    // Wrap for expanding
    wrappedAdapter = expandableItemManager.createWrappedAdapter(queueItemAdapter);

    // Wrap for dragging
    wrappedAdapter = dragManager.createWrappedAdapter(wrappedAdapter);

    final RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();

    // Apply adapters
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(wrappedAdapter);
    recyclerView.setItemAnimator(animator);
    recyclerView.setHasFixedSize(false);

    touchGuardManager.attachRecyclerView(recyclerView);
    dragManager.attachRecyclerView(recyclerView);
    expandableItemManager.attachRecyclerView(recyclerView);

    // Banner visibility depends only on showEmptyBanner, not on whether the queue is empty.
    TextView emptyInfomation = getView().findViewById(AppResources.IdRes.download_queue_empty_info);
    if (showEmptyBanner) {
      if (emptyBackgroundColor != -1)
        emptyInfomation.setBackgroundColor(emptyBackgroundColor);
      if (emptyTextColor != -1)
        emptyInfomation.setTextColor(emptyTextColor);
      emptyInfomation.setVisibility(View.VISIBLE);
    } else {
      emptyInfomation.setVisibility(View.GONE);
    }

    // Expands every group so all queue items are visible when the screen opens.
    for (int i = 0; i < queueAdapter.getGroupCount(); i++) {
      expandableItemManager.expandGroup(i);
    }
  }

  /**
   * Skipped when the item adapter has not been created yet or was released in onDestroy.
   */
  public void refreshList() {
    if (queueItemAdapter != null)
      queueItemAdapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    updateDialogSize();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateDialogSize();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    updateDialogSize();
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(AppResources.Layout.fragment_download_queue, container, false);
  }

  /**
   * The adapter and animator are detached from the RecyclerView before
   * WrapperAdapterUtils.releaseAll, so the view no longer refers to the wrappers being released.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    progressPoller.stop();

    if (dragManager != null) {
      dragManager.release();
      dragManager = null;
    }

    if (touchGuardManager != null) {
      touchGuardManager.release();
      touchGuardManager = null;
    }

    if (expandableItemManager != null) {
      expandableItemManager.release();
      expandableItemManager = null;
    }

    if (recyclerView != null) {
      recyclerView.setItemAnimator(null);
      recyclerView.setAdapter(null);

      recyclerView = null;
    }

    if (wrappedAdapter != null) {
      WrapperAdapterUtils.releaseAll(wrappedAdapter);
      wrappedAdapter = null;
    }

    queueItemAdapter = null;
    layoutManager = null;
  }

  @Override
  public void onStart() {
    super.onStart();

    trackScreen();

    // bindListeners makes sure a poller exists before the queue listener is registered.
    bindListeners();

    DownloadQueue.getInstance().addQueueListener(queueListener);
    // A poller stopped in onStop may still be inside its loop, because the flag is only checked
    // between 300 ms sleeps, and so it is not yet FINISHED. Setting the flag back keeps that same
    // task running instead of starting a second one.
    if (progressPoller != null && !progressPoller.running) {
      progressPoller.running = true;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    DownloadQueue.getInstance().removeQueueListener(queueListener);
    if (progressPoller.running) {
      progressPoller.stop();
    }
    pauseIfRunning();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews(savedInstanceState);
  }

  @Override
  protected String getScreenName() {
    return "download-queue";
  }


  @Override
  protected void rebuildContent() {

  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void update(Observable o, Object arg) {

  }

  /**
   * Background loop that triggers a UI refresh every 300 ms while running is true. The flag is its
   * only stop signal, so stop takes effect after the current sleep.
   */
  private class ProgressPoller extends AsyncTask<Void, Void, Void> {

    /**
     * Cleared by stop and set again by onStart to revive a poller that has not yet left its loop.
     */
    boolean running = true;

    @Override
    protected Void doInBackground(Void... params) {
      while (running) {
        publishProgress();
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
      super.onProgressUpdate();
      if (dragManager != null) {
        if (!dragManager.isDragging()) {
          queueAdapter.reloadData();
          refreshList();
        }
      }
    }

    public void stop() {
      running = false;
    }
  }

}
