/*
 * Shows a flat list of airports and ticks the one whose code matches the current selection. Each
 * holder's bind compares its airport's code with the adapter's selected code. A tap anywhere on a
 * row stores that code, reports the airport to the listener once and rebinds all rows so the tick
 * moves. A one-shot flag makes every later tap do nothing.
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

public class AirportSelectorAdapter extends RecyclerView.Adapter<AirportSelectorAdapter.ViewHolder>
{
    private List<Airport> mAirportList;
    private AirportSelectorListener mAirportSelectorListener;
    /**
     * Set by the first tap and never reset here, so the listener hears from this adapter at most
     * once.
     */
    private boolean mHasSelection;
    private String mSelectedAirportCode;


    public AirportSelectorAdapter(List<Airport> aAirportList, AirportSelectorListener aAirportSelectorListener, String aSelectedAirportCode)
    {
        mAirportList = aAirportList;
        mAirportSelectorListener = aAirportSelectorListener;
        mHasSelection = false;
        mSelectedAirportCode = aSelectedAirportCode;
    }


    @Override
    public AirportSelectorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_checked_list_item, parent, false);
        return new AirportSelectorAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AirportSelectorAdapter.ViewHolder holder, int position)
    {
        holder.bind(mAirportList.get(position));
    }


    /**
     * Linear search by code; an unknown code returns 0, which cannot be told apart from a match on
     * the first row.
     */
    public int getSelectedIndexFromAirportCode(String aAirportCode)
    {
        for (int i = 0; i < mAirportList.size(); i++)
        {
            if (mAirportList.get(i).code.equals(aAirportCode)) return i;
        }
        return 0;
    }


    @Override
    public int getItemCount()
    {
        return (mAirportList == null) ? 0 : mAirportList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final View mView;
        public final ImageView mTick;
        public final TextView mAirportName;

        public Airport mAirport;


        public ViewHolder(View aView)
        {
            super(aView);
            mView = aView;
            mTick = aView.findViewById(R.id.tick);
            mAirportName = aView.findViewById(R.id.airport_name);

            // The whole item view is clickable here.
            mView.setOnClickListener(this);
        }


        public void bind(Airport aAirport)
        {
            mAirport = aAirport;

            mAirportName.setText(aAirport.nameWithCode());

            // Selection is by code, not by object, so any row whose airport has the stored code
            // shows as selected.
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
            // The Dynatrace enter and exit calls wrap the handler in try/finally, so the exit is
            // recorded even if the listener throws.
            Callback.onClick_ENTER(v);
            try
            {
                // only the first tap counts
                if (!mHasSelection)
                {
                    mHasSelection = true;
                    mSelectedAirportCode = mAirport.code;
                    mAirportSelectorListener.onAirportSelected(mAirport);
                    // Rebinds every visible row so the tick follows the new code.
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
