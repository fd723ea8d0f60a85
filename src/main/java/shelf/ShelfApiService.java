package shelf;

/**
 * Client of the shelf calls in the bundle of MelnevexMeService; the constructor sets no state.
 */
public class ShelfApiService {
}
