/*
 * Base parser for SOAP replies that records the shared Success flag and Error block while
 * subclasses read their own elements. startElement marks entry into an Error element, so Code,
 * Message and Value are taken as error details only inside it. store, which subclasses call first,
 * throws an exception carrying the collected code, message and details for any unsuccessful reply
 * that is not an invalid session.
 */
package com.callarix.app.parsers.xml;

import android.content.Context;

import com.callarix.app.domain.ErrorCode;
import com.callarix.app.services.Jet2APIException;

import java.net.URLDecoder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class Jet2SOAPParser extends XMLParser
{
  // Members
  protected boolean success;
  protected int errorCode;
  protected String errorMessage;
  /**
   * Starts empty so that the first Value is added without a leading separator.
   */
  protected String errorAdditional = "";

  // Properties
  private boolean processingError = false;

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.XMLParser#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    super.startElement(uri, localName, qName, attributes);

    if (localName.contentEquals("Error"))
      processingError = true;
  }

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.XMLParser#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    // Success counts only when its text is exactly "true"; any other text, or a reply with no
    // Success element, leaves success false. Each Value is appended after a "; " separator, so the
    // values a and b give "a; b".
    if (localName.contentEquals("Success"))
      this.success = "true".contentEquals(getCharacters());
    else if (localName.contentEquals("Error"))
      processingError = false;
    else if (processingError && localName.contentEquals("Code"))
      errorCode = getCharactersAsInteger();
    else if (processingError && localName.contentEquals("Message"))
      errorMessage = getCharacters();
    else if (processingError && localName.contentEquals("Value"))
      errorAdditional += (errorAdditional.length() == 0 ? "" : "; ") + getCharacters();
  }

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.XMLParser#store(android.content.Context)
   */
  @Override
  public void store(Context context) throws Jet2APIException
  {
    // An invalid-session reply returns without throwing and with success still false, so
    // subclasses, which test success, store nothing.
    if (!success && !isSessionInvalid())
      throw new Jet2APIException(errorCode, errorMessage, errorAdditional);
  }

  public Boolean isSessionInvalid()
  {
    // errorCode stays 0 unless a Code element was parsed inside an Error element.
    return errorCode == ErrorCode.InvalidToken.code;
  }

  public static String tryUTF8Decode(String encodedString)
  {
    // A null input returns null, and text that URLDecoder rejects, such as a malformed % escape,
    // is returned unchanged.
    String decodedString = encodedString;
    try
    {
      decodedString = encodedString == null ? null : URLDecoder.decode(encodedString, "UTF-8");
    }
    catch (Exception e)
    {
      // keep the undecoded text
    }

    return decodedString;
  }
}
