package melnevex.lib.ui.listener;

import melnevex.lib.ookbeeme.service.payment.ais.AisPurchaseStatus;

/**
 * Receives the state of an operator purchase, or that it could not be read.
 */
public interface AisStatusListener {
	void onStatus(AisPurchaseStatus status);
	void onFailure();
	void onTokenExpired();
}
