package melnevex.lib.ookbeeme.services.message;

/**
 * Response of the message sender request.
 */
public class SenderCore
{
}
