/*
 * Wraps RemoteService calls: fetchAndParse downloads an XML response and parses it into a
 * CheckResponse, and dispatchEvent sends either an event creation or a user update. Each call
 * builds its own service and parser objects, so nothing is kept between calls.
 */
package network.session;

import android.net.ParseException;

import com.dorvarix.parsers.ApiResponseParser;
import com.dorvarix.sevices.RemoteService;
import com.dorvarix.sevices.ServiceConstants;

import response.CheckResponse;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class RemoteDateChecker {

    public CheckResponse fetchAndParse(boolean secure, String apiKey, ServiceConstants.ServiceConfig serviceConfig) {
        RemoteService remoteService = new RemoteService();
        ApiResponseParser mApiResponseParser = new ApiResponseParser();
        String responseXmlString = remoteService.fetchResponse(secure, apiKey, serviceConfig);
        CheckResponse result = null;
        // A null response, or a parse, IO or XML pull error, leaves the result null; errors are
        // only printed.
        if (responseXmlString != null) {
            try {
                result = mApiResponseParser.parseResponse(responseXmlString);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int dispatchEvent(boolean secure, ServiceConstants.EventType eventType, ServiceConstants.EventKind eventKind, String apiKey, ServiceConstants.ServiceConfig serviceConfig, HashMap<String, String> params) {
        // Stays -1 for any event type other than the two handled below.
        int result = -1;
        RemoteService remoteService = new RemoteService();
        if (eventType.equals(ServiceConstants.EventType.EVENT_CREATE)) {
            result = remoteService.createEvent(secure, eventKind, apiKey, serviceConfig, params);
        } else if (eventType.equals(ServiceConstants.EventType.USER_UPDATE)) {
            // The user ID travels in params under key "u" and is removed before the rest go to
            // updateUser, so the caller's map is changed.
            String userId = params.get("u");
            params.remove("u");
            result = remoteService.updateUser(secure, userId, apiKey, serviceConfig, params);
        }
        return result;
    }
}
