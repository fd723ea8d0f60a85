package data;

/**
 * Client of the data calls in the bundle of MelnevexMeService; the constructor sets no state.
 */
public class DataApiService {
}
