package melnevex.lib;

import logging.Logger;
import app.model2.BookFormat;
import melnevex.lib.ui.listener.ReaderStateProvider;

public abstract class AudioControllerBase implements ReaderStateProvider {

    public enum ViewerState {
        Idle("",0),
        Prepare("Preparing..",1),
        CheckStore("CheckedStorage..",9),
        LoadCover("Loading Cover..",2),
        LoadPlist("Loading Plist..",3),
        LoadPage("Loading Content..", 4),
        Extract_EPUB("Extracting..", 5),
        LoadInteractive("Loading Interactive..", 6),
        Finished("Finished.", 7),
        Stopped("Stopped.", 8),
        Failed("Download Failed", 9);
        private int code;
        private String label;
        ViewerState(String label, int code){
            this.label=label;
            this.code=code;
        }

        public int getCode(){
            return code;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private ViewerState state = ViewerState.Idle;

    protected boolean running;
    /**
     * Set once the task has been started or resumed; a task is started only once.
     */
    protected boolean started;
    private boolean stopRequested;
    private boolean cancelled;
    private boolean ready;

    protected ItemListener downloadHelper;

    private DownloadQueue.QueueEventListener listener;

    protected void notifyStarted() {
        if (listener != null)
            listener.onQueueChanged();
    }

    protected void notifyPaused() {
        if (listener != null)
            listener.onQueueChanged();
    }

    protected void notifyCompleted() {
        if (listener != null)
            listener.onDownloadComplete();
    }

    public void setState(ViewerState s){
        state = s;
        Logger.log("", s.name());
    }

    public abstract AudioControllerBase createRetryTask();

    public ViewerState getState(){
        return  state;
    }

    public abstract BookFormat getDownloadInfo() ;

    public boolean isSameIssue(ReaderStateProvider controller){
        if(controller== null)
            return false;
        if(controller.getPager().getIssueCode().equals(getPager().getIssueCode()))
            return true;
        return false;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Whether the user opened this source (AppRuntime's stop request of the task before): the
     * download queue keeps such a source for its reader when its download completes, and moves on
     * past it without stopping it.
     */
    public boolean isFinished() {
        return stopRequested;
    }

    public void setFinished(boolean finished) {
        this.stopRequested = finished;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public void setListener(DownloadQueue.QueueEventListener listener) {
        this.listener = listener;
    }

    public void setDownloadHelper(ItemListener downloadHelper) {
        this.downloadHelper = downloadHelper;
    }


    /**
     * Takes up a stopped task again from what it has cached, clearing the stop; subclasses reload
     * their stored state after calling this.
     */
    public void resume() {
        cancelled = false;
    }

    /**
     * Whether the reader screen opens once the content is ready: set when the user opens the
     * item (AppRuntime's stop request of the task before), off for a download in the background;
     * refresh turns it on.
     */
    public boolean isAutoOpen() {
        return stopRequested;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.stopRequested = autoOpen;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void stop() {
        cancelled = true;
    }

    @Override
    public boolean isEnabled() {
        return cancelled;
    }
}
