/*
 * Payment callbacks: submitted, completed with an AisPaymentMessage, or failed.
 */
package melnevex.lib.ui.listener;

import melnevex.lib.ookbeeme.service.payment.ais.AisPaymentMessage;

public interface PaymentListener {
	void onSubmit();
	void onPaymentComplete(AisPaymentMessage message);
	void onFailure();
}
