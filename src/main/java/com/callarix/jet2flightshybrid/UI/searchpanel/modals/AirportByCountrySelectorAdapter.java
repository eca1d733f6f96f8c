/*
 * Shows airports in a list grouped under country headers, and ticks the row whose code matches the
 * current selection. onBindViewHolder decides for each row whether its country header shows, then
 * ViewHolder.bind sets the name, the header and the tick. All holders share the adapter's selected
 * code and a one-shot flag. The first tap on a row's airport container records that code, reports
 * the airport to the listener and rebinds every row; later taps do nothing.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel.modals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dynatrace.android.callback.Callback;
import com.callarix.jet2flightshybrid.Core.Entities.Airport;
import com.callarix.jet2flightshybrid.R;

import java.util.List;

public class AirportByCountrySelectorAdapter extends RecyclerView.Adapter<AirportByCountrySelectorAdapter.ViewHolder>
{
    /**
     * Order matters: rows of one country must sit next to each other, since a header is decided by
     * comparing each row with the one before it.
     */
    private List<Airport> mAirportList;
    private AirportSelectorListener mAirportSelectorListener;
    /**
     * Set by the first tap and never cleared here, so each adapter reports at most one selection.
     */
    private boolean mHasSelection;
    private String mSelectedAirportCode;


    public AirportByCountrySelectorAdapter(List<Airport> aAirportList, AirportSelectorListener aAirportSelectorListener, String aSelectedAirportCode)
    {
        mAirportList = aAirportList;
        mAirportSelectorListener = aAirportSelectorListener;
        mHasSelection = false;
        mSelectedAirportCode = aSelectedAirportCode;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.by_country_checked_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Airport item = mAirportList.get(position);
        // Row 0 always gets a header; a later row gets one only when its country differs from the
        // previous row's. For example, Spain, Spain, Portugal shows headers on rows 0 and 2.
        boolean shouldShowCountry = (position > 0) ? !mAirportList.get(position-1).country.equals(item.country) : true;
        holder.bind(item, shouldShowCountry);
    }


    @Override
    public int getItemCount()
    {
        return (mAirportList == null) ? 0 : mAirportList.size();
    }


    public int getSelectedIndexFromAirportCode(String aAirportCode)
    {
        for (int i = 0; i < mAirportList.size(); i++)
        {
            // Matches on airport code; when nothing matches the result is 0, the same as a match
            // on the first row.
            if (mAirportList.get(i).code.equals(aAirportCode)) return i;
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final View mView;
        public final ImageView mTick;
        public final TextView mAirportName;
        public final TextView mCountryName;
        public final View mContainer;

        public Airport mAirport;


        public ViewHolder(View aView)
        {
            super(aView);
            mView = aView;
            mTick = aView.findViewById(R.id.tick);
            mAirportName = aView.findViewById(R.id.airport_name);
            mCountryName = aView.findViewById(R.id.header);
            mContainer = aView.findViewById(R.id.airport_container);

            // Only the airport container takes taps, not the whole item view.
            mContainer.setOnClickListener(this);
        }


        public void bind(Airport aAirport, boolean aShowCountry)
        {
            mAirport = aAirport;

            mAirportName.setText(aAirport.nameWithCode());
            // GONE drops the header's space on rows that continue a country, while the tick uses
            // INVISIBLE and so keeps its space.
            mCountryName.setVisibility(aShowCountry ? View.VISIBLE : View.GONE);
            if (aShowCountry) mCountryName.setText(aAirport.country);

            if (mSelectedAirportCode.equals(aAirport.code))
            {
                mView.setSelected(true);
                mTick.setVisibility(View.VISIBLE);
            }
            else
            {
                mView.setSelected(false);
                mTick.setVisibility(View.INVISIBLE);
            }
        }


        @Override
        public void onClick(View v)
        {
            Callback.onClick_ENTER(v);
            try
            {
                // only the first tap counts
                if (!mHasSelection)
                {
                    mHasSelection = true;
                    mSelectedAirportCode = mAirport.code;
                    mAirportSelectorListener.onAirportSelected(mAirport);
                    // Rebinds every row so the previously ticked row loses its tick and this one
                    // gains it.
                    notifyDataSetChanged();
                }
            }
            finally
            {
                Callback.onClick_EXIT();
            }
        }
    }
}
