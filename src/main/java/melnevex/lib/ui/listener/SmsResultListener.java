/*
 * Receives an SmsIncommingResult when an SMS result arrives.
 */
package melnevex.lib.ui.listener;

import melnevex.lib.data.SmsIncommingResult;

public interface SmsResultListener {
	void onSmsReceived(SmsIncommingResult result);
}
