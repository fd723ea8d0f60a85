package melnevex.lib.ookbeeme.service.payment.ais;

/**
 * What a completed carrier payment reports to a PaymentListener. No listener reads anything from
 * it yet, so it carries no fields.
 */
public class AisPaymentMessage {
}
