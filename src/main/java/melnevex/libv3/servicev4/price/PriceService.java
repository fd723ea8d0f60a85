/*
 * Declares no members; PaysbuyPriceFetcher holds an instance of it as its price API handle.
 */
package melnevex.libv3.servicev4.price;

public class PriceService {
}
