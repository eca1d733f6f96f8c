/*
 * Reads a SOAP seat-map reply into rows of seats. startElement opens a new ContentValues record
 * for each FlightSeat. endElement copies each child element's text into that record under a
 * column-style key, adds the record to the list when FlightSeat closes, and publishes the whole
 * list under KEY_SEATS when FlightSeats closes. store runs after parsing. If the reply reported
 * success, it turns each record into a Seat and groups consecutive seats that share a Y grid
 * position into Row objects, which getRows returns.
 */
package com.callarix.app.parsers.xml;

import android.content.ContentValues;
import android.content.Context;

import com.callarix.app.domain.seating.Row;
import com.callarix.app.domain.seating.Seat;
import com.callarix.app.services.Jet2APIException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FlightSeatMapParser extends Jet2SOAPParser
{
  // Constants
  private static final String KEY_SEATS = "key_seats";

  // Members
  private ContentValues contentValues;
  /**
   * Created when FlightSeats opens and filled in document order; store walks this list, so it
   * stays null until a FlightSeats element has been parsed.
   */
  private List<ContentValues> contentValuesList;
  /**
   * Starts as an empty list so getRows does not return null before store runs; each successful
   * store replaces it, and any other run leaves it as it was.
   */
  private List<Row> rows = new ArrayList<Row>();

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.Jet2SOAPParser#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    // The superclass call comes first so that its tracking of the Error element still runs for
    // every element.
    super.startElement(uri, localName, qName, attributes);

    if (localName.contentEquals("FlightSeats"))
      contentValuesList = new ArrayList<ContentValues>();
    else if (localName.contentEquals("FlightSeat"))
      contentValues = new ContentValues();
  }

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.Jet2SOAPParser#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    super.endElement(namespaceURI, localName, qName);

    // Every field is stored as raw text, and store later converts grid positions and flags through
    // the ContentValues getters; each branch writes into the record opened for the enclosing
    // FlightSeat.
    if (localName.contentEquals("DisplaySeat"))
      contentValues.put("display_seat", getCharacters());
    else if (localName.contentEquals("FlightSeatId"))
      contentValues.put("flight_seat_id", getCharacters());
    else if (localName.contentEquals("XGridPos"))
      contentValues.put("grid_pos_x", getCharacters());
    else if (localName.contentEquals("YGridPos"))
      contentValues.put("grid_pos_y", getCharacters());
    else if (localName.contentEquals("IsAisle"))
      contentValues.put("is_aisle", getCharacters());
    else if (localName.contentEquals("IsEmergencyExit"))
      contentValues.put("is_emergency_exit", getCharacters());
    else if (localName.contentEquals("IsExtraLegRoom"))
      contentValues.put("is_extra_leg_room", getCharacters());
    else if (localName.contentEquals("IsReserved"))
      contentValues.put("is_reserved", getCharacters());
    else if (localName.contentEquals("IsInfantAllowed"))
      contentValues.put("is_infant_allowed", getCharacters());
    else if (localName.contentEquals("SeatIdentifier"))
      contentValues.put("seat_identifier", getCharacters());
    else if (localName.contentEquals("FlightSeat"))
      contentValuesList.add(contentValues);
    else if (localName.contentEquals("FlightSeats"))
      parsedValues.putList(KEY_SEATS, contentValuesList);
  }

  /* (non-Javadoc)
   * @see com.callarix.app.parsers.xml.Jet2SOAPParser#store(android.content.Context)
   */
  @Override
  public void store(Context context) throws Jet2APIException
  {
    super.store(context);

    // When success is false, the superclass store has already thrown unless the session was
    // invalid, so skipping here leaves the rows from any earlier run in place.
    if (success)
    {
      rows = new ArrayList<Row>();
      List<Seat> seatArray = null;
      // Y position of the current row; it only applies once seatArray has been created.
      int row = 0;
      for (ContentValues contentValues : contentValuesList)
      {
        Seat seat = new Seat(contentValues.getAsString("flight_seat_id"),
                             contentValues.getAsInteger("grid_pos_x"),
                             contentValues.getAsInteger("grid_pos_y"),
                             contentValues.getAsString("seat_identifier"),
                             contentValues.getAsString("display_seat"),
                             contentValues.getAsBoolean("is_aisle"),
                             contentValues.getAsBoolean("is_emergency_exit"),
                             contentValues.getAsBoolean("is_extra_leg_room"),
                             contentValues.getAsBoolean("is_infant_allowed"));
        
        // The reserved flag is not a constructor argument, so it is applied to the seat after it
        // is built.
        seat.setReserved(contentValues.getAsBoolean("is_reserved"));

        // seats arrive ordered by row; a new Y position starts a new row
        int rowNumber = contentValues.getAsInteger("grid_pos_y");
        // Example: Y positions 1, 1, 2 give Row(1, [first, second]) and Row(2, [third]). Grouping
        // only compares each seat with the one before it, so the sequence 1, 2, 1 gives three
        // rows.
        if (seatArray == null || rowNumber != row) {
          if (seatArray != null) {
            rows.add(new Row(row, seatArray));
          }
          row = rowNumber;
          seatArray = new ArrayList<Seat>();
        }
        seatArray.add(seat);
      }
      // Adds the last open row, because no later change of Y closes it; with no seats, seatArray
      // stays null and rows stays empty.
      if (seatArray != null) {
        rows.add(new Row(row, seatArray));
      }
    }
  }

  /**
   * @return the rows
   */
  public List<Row> getRows()
  {
    return rows;
  }
}
