package analytics;

/**
 * Client of the media calls in the bundle of MelnevexMeService; the constructor sets no state.
 */
public class MediaApiService {
}
