/*
 * Turns a SOAP flight-sector reply into two record lists: departure airports and the routes from
 * each of them. Elements are matched by local name only. The isAddingSectors flag, set when
 * ArrivalAirports opens and cleared when DepartureAirport opens, decides whether a Code belongs to
 * an arrival route or to the departure airport. When a DepartureAirport closes, its code is
 * stamped onto every arrival record of the current sector, and when the FlightSector closes those
 * records join the full route list. store then replaces the stored airports and flight sectors
 * through the content provider.
 */
package com.callarix.app.parsers.xml;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.callarix.app.providers.DataProvider;
import com.callarix.app.services.Jet2APIException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FlightSectorsParser extends Jet2SOAPParser
{
  // Constants
  private static final String KEY_AIRPORTS = "key_airports";
  private static final String KEY_FLIGHT_SECTORS = "key_flight_sectors";

  // Members
  private ContentValues contentValuesAirport;
  /**
   * Departure airports in document order, each tagged with airports_order, and published under
   * KEY_AIRPORTS.
   */
  private List<ContentValues> contentValuesListDestinationAirports;
  /**
   * Arrival records of the sector being parsed; a new list replaces it each time ArrivalAirports
   * opens.
   */
  private List<ContentValues> contentValuesListCurrentArrivalAirports;
  private ContentValues contentValuesFlightSector;
  /**
   * Route records from every sector, published under KEY_FLIGHT_SECTORS when FlightSectors closes.
   */
  private List<ContentValues> contentValuesListAllArrivalAirports;
  private boolean isAddingSectors = false;
  /**
   * Counts DepartureAirport elements: the first gets 0, the next 1, and so on. It is not reset
   * when a new FlightSectors element opens.
   */
  private int airportOrder = 0;

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.Jet2SOAPParser#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    super.startElement(uri, localName, qName, attributes);

    if (localName.contentEquals("FlightSectors"))
    {
      contentValuesListAllArrivalAirports = new ArrayList<ContentValues>();
      contentValuesListDestinationAirports = new ArrayList<ContentValues>();
    }
    if (localName.contentEquals("ArrivalAirports"))
    {
      contentValuesListCurrentArrivalAirports = new ArrayList<ContentValues>();
      isAddingSectors = true;
    }
    else if (localName.contentEquals("Airport"))
      contentValuesFlightSector = new ContentValues();
    else if (localName.contentEquals("DepartureAirport"))
    {
      contentValuesAirport = new ContentValues();
      isAddingSectors = false;
    }
  }

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.Jet2SOAPParser#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    super.endElement(namespaceURI, localName, qName);

    if (localName.contentEquals("Code"))
    {
      if (isAddingSectors)
        contentValuesFlightSector.put("flight_sectors_destination_server_id", getCharacters());
      else
        contentValuesAirport.put("airports_server_id", getCharacters());
    }
    else if (localName.contentEquals("Name"))
    {
      // Name and DefaultCurrencyCode are kept only for departure airports; arrival airports record
      // just their Code.
      if (!isAddingSectors)
        contentValuesAirport.put("airports_name", getCharacters());
    }
    else if (localName.contentEquals("DefaultCurrencyCode"))
    {
      if (!isAddingSectors)
        contentValuesAirport.put("airports_currency_code", getCharacters());
    }
    else if (localName.contentEquals("Airport"))
      contentValuesListCurrentArrivalAirports.add(contentValuesFlightSector);
    else if (localName.contentEquals("DepartureAirport"))
    {
      contentValuesAirport.put("airports_order", airportOrder);
      contentValuesListDestinationAirports.add(contentValuesAirport);
      // The stamping reads whichever arrival list is current, so a sector's ArrivalAirports must
      // already have been parsed when its DepartureAirport closes. Example: departure code AAA and
      // arrival code BBB give flight_sectors_server_id AAABBB.
      for(ContentValues contentValues : contentValuesListCurrentArrivalAirports)
      {
        String departureServerId = contentValuesAirport.getAsString("airports_server_id");
        contentValues.put("flight_sectors_server_id", departureServerId + contentValues.getAsString("flight_sectors_destination_server_id"));
        contentValues.put("flight_sectors_departure_server_id", departureServerId);
      }
      
      airportOrder++;
    }
    else if (localName.contentEquals("FlightSector"))
    {
      // Records are copied per sector because the current list is replaced when the next
      // ArrivalAirports opens.
      for(ContentValues contentValues : contentValuesListCurrentArrivalAirports)
        contentValuesListAllArrivalAirports.add(contentValues);
    }
    else if (localName.contentEquals("FlightSectors"))
    {
      parsedValues.putList(KEY_AIRPORTS, contentValuesListDestinationAirports);
      parsedValues.putList(KEY_FLIGHT_SECTORS, contentValuesListAllArrivalAirports);
    }
  }

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.Jet2SOAPParser#store(android.content.Context)
   */
  @Override
  public void store(Context context) throws Jet2APIException
  {
    super.store(context);

    // Only a successful reply changes the provider; an invalid-session reply that gets this far
    // leaves the stored airports and sectors unchanged.
    if (success)
    {
      ContentResolver contentResolver = context.getContentResolver();
      
      // delete out of date data
      contentResolver.delete(DataProvider.uriAirports(context), null, null);
      contentResolver.delete(DataProvider.uriFlightSectors(context), null, null);

      // bulkInsert takes a ContentValues array, so the lists published while parsing are read back
      // through getArray.
      contentResolver.bulkInsert(DataProvider.uriAirports(context), parsedValues.getArray(KEY_AIRPORTS));
      contentResolver.bulkInsert(DataProvider.uriFlightSectors(context), parsedValues.getArray(KEY_FLIGHT_SECTORS));
    }
  }
}
