/*
 * Converts a text response or a ksoap2 SoapObject into an E, with the public parse methods
 * delegating to subclass conversions.
 */
package melnevex.lib.service;

abstract public class ContentFetcher<E> {
		
	public E parseText(String input) {
		return convertText(input);
	}
	
    public E parseSoap(org.ksoap2.serialization.SoapObject sp) {
		return convertSoap(sp);
	}

    protected abstract E convertText(String text);
	
	protected abstract E convertSoap(org.ksoap2.serialization.SoapObject sp);
	
}
