/*
 * Extracts the passKey value from either a raw text response or a SOAP response.
 */
package melnevex.lib.service;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PassKeyParser extends ContentFetcher<String>{

	@Override
	protected String convertText(String input) {
		 
		boolean check = input.contains("<passKey>");
		String result = null;
		if(check){
			// skip past the opening tag
			int start = input.indexOf("<passKey>")+9;
			int end = input.indexOf("</passKey>");
			// An empty <passKey></passKey> element makes start equal end, so null is returned.
			if(start != end){
				result = input.substring(start, end);
			}
		} 
		return result;
	}

	@Override
	protected String convertSoap(SoapObject response) {
		// The passKey property is cast to SoapPrimitive and returned as text.
		SoapPrimitive ob = (SoapPrimitive) response.getProperty("passKey");
		String input = ob.toString();
		return input;
	}

}
