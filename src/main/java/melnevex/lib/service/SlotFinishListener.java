package melnevex.lib.service;

/**
 * Told which slot's request has finished. FileDownloadRequest passes the slot it was given here.
 */
public interface SlotFinishListener {

	void onFinish(int slot);

}
