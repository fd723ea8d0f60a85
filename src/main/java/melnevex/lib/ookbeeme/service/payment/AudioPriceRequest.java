package melnevex.lib.ookbeeme.service.payment;

/**
 * Body of the audio price request (POST api/audio/GetAudioPrice).
 */
public class AudioPriceRequest {

}
