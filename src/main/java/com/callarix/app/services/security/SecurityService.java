/*
 * Runs the session-token request inside the background service framework.
 * setIntentExtrasGetSessionToken marks an Intent with the request type, and getWorkEvent maps that
 * type to a GetSessionTokenEvent. doWork calls the SOAP client and hands the response data to
 * SessionTokenParser through parseAndStore.
 */
package com.callarix.app.services.security;

import android.content.Intent;

import com.callarix.app.client.ClientResponse;
import com.callarix.app.client.Jet2SOAPClient;
import com.callarix.app.parsers.xml.SessionTokenParser;
import com.callarix.app.services.AbstractService;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.services.security.events.GetSessionTokenEvent;

public class SecurityService extends AbstractService {

  /**
   * Request type written into the Intent and matched by both switch statements, so all three
   * places must use this same constant.
   */
  private static final int RT_GET_SESSION_TOKEN = 9999999;

  public SecurityService() {
    super();
  }

  @Override
  protected void doWork(Intent intent, int requestType, long startTime, long lastSuccessfulWorkTime) throws Exception {
    // Any other request type falls through without doing any work.
    switch (requestType) {
      case RT_GET_SESSION_TOKEN:
        rtGetSessionToken();
        break;
    }
  }

  @Override
  protected WorkEvent getWorkEvent(Intent intent, int requestType) {
    // Stays null for request types this service does not handle.
    WorkEvent event = null;

    switch (requestType) {
      case RT_GET_SESSION_TOKEN:
        event = new GetSessionTokenEvent();
        break;
    }

    return event;
  }

  // Request Types

  protected void rtGetSessionToken() throws Exception {
    ClientResponse response = Jet2SOAPClient.getDefault(getApplicationContext()).getSessionToken();
    parseAndStore(new SessionTokenParser(), response.getResponseData());
  }

  public static void setIntentExtrasGetSessionToken(Intent intent) {
    intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_SESSION_TOKEN);
  }

}
