/*
 * Turns each row of an airport cursor into an `Airport` and shows its name in a list item.
 * `newView` inflates the row and keeps a holder in its tag, which `bindView` then reads.
 * `bindView` reads columns through indexes cached by `findIndexes`, and it marks the row activated
 * when its code matches the chosen code.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.domain.Airport;

public class AirportSearchResultsAdapter extends AbstractCursorAdapter {

    private String currentAirportCode;
    /**
     * Cached column positions; `getColumnIndex` gives -1 for any column the cursor lacks.
     */
    private int iId, iName, iServerId, iCurrencyCode;

    public static class ViewHolder {
        public TextView airportName;
        public Airport airport;
    }

    public AirportSearchResultsAdapter(Context context, Cursor cursor){
        super(context, cursor);
    }

    /**
     * No rebind is triggered here, so rows already shown keep their old activated state until they
     * are bound again.
     */
    public void setCurrentAirportCode(String airportCode){
        currentAirportCode = airportCode;
    }

    @Override
    protected void findIndexes(Cursor cursor){
        iId = cursor.getColumnIndex("_id");
        iName = cursor.getColumnIndex("airports_name");
        iServerId = cursor.getColumnIndex("airports_server_id");
        iCurrencyCode = cursor.getColumnIndex("airports_currency_code");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Airport airport = new Airport();
        // The server id column is used as the airport code, and that code is what the activated
        // check compares.
        airport.code = cursor.getString(iServerId);
        airport.name = cursor.getString(iName);
        airport.id = cursor.getInt(iId);
        airport.currencyCode = cursor.getString(iCurrencyCode);

        ViewHolder holder = (ViewHolder)view.getTag();
        holder.airportName.setText(airport.name);
        holder.airport = airport;
        // While no code has been set, `equals(null)` is false, so no row is activated.
        if (airport.code.equals(currentAirportCode)) {
            view.setActivated(true);
        }else{
            view.setActivated(false);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing `false` with the parent gives the view its layout params without attaching it.
        View v = LayoutInflater.from(context).inflate(R.layout.li_airport, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.airportName = (TextView)v.findViewById(R.id.airport_name);
        v.setTag(holder);

        return v;
    }
}
