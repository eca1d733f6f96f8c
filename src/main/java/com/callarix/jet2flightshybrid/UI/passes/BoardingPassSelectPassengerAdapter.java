/*
 * Backs a checkbox list in which the user picks at most maxSpaces passengers. Clicking a row flips
 * the selected flag on that BoardingPass directly in the list passed in, counts the selections
 * again, reports the new count to the listener, and rebinds every row. Once the limit is reached,
 * every unselected row is disabled. getStateForItem exposes selection as 1 or 0 to the separator
 * decoration.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Core.Entities.BoardingPass;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.R;

import java.util.ArrayList;

public class BoardingPassSelectPassengerAdapter extends RecyclerView.Adapter<BoardingPassSelectPassengerAdapter.ViewHolder> implements
        RecyclerListSelectorSeparator.ListItemStateProvider {

    private final Booking booking;
    private final int maxSpaces;
    private final Resources res;
    private final PassengerSelectionListener mListener;
    private final ArrayList<BoardingPass> passengers;
    /**
     * Whether the limit has been reached. It starts from the helper's stored selection and is
     * recomputed from this list's flags after every click.
     */
    private boolean spacesFull;

    /**
     * Counts the passengers currently selected in this list.
     */
    public int getViewPassengerSelectionCount() {
        // A linear scan over every row, run on each call; the click handler calls it twice.
        int selected = 0;

        for (BoardingPass boardingPass : passengers) {
            if (boardingPass.selected) {
                selected += 1;
            }
        }

        return selected;
    }

    public BoardingPassSelectPassengerAdapter(Booking booking, ArrayList<BoardingPass> boardingPasses,
                                              int maxSpaces, Resources res,
                                              PassengerSelectionListener listener) {
        this.booking = booking;
        this.maxSpaces = maxSpaces;
        this.res = res;
        this.mListener = listener;
        // The starting full state comes from the passengers the helper reports as selected for the
        // booking, not from the flags inside boardingPasses.
        int alreadySelected = BoardingPassHelper.INSTANCE.getSelectedPassengers(booking).size();
        spacesFull = alreadySelected >= maxSpaces;
        passengers = boardingPasses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.li_select_passenger_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setItem(passengers.get(position));
    }

    @Override
    public int getItemCount() {
        return this.passengers.size();
    }

    @Override
    public int getStateForItem(int position) {
        // Positions outside the list report 0, the unselected state.
        if (position >= 0 && position < passengers.size()) {
            return passengers.get(position).selected ? 1 : 0;
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView passengerName;
        private final CheckBox selected;
        private BoardingPass passengerHolder;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            passengerName = itemView.findViewById(R.id.passenger_name);
            selected = itemView.findViewById(R.id.check_box);

            // passengerHolder is null until the first bind, so a click before that does nothing.
            // Disabled rows get no clicks, which keeps the selection from going over the limit.
            itemView.setOnClickListener(v -> {
                if (passengerHolder != null) {
                    passengerHolder.selected = !passengerHolder.selected;

                    // For example, with maxSpaces 8, ticking the eighth passenger makes spacesFull
                    // true, and notifyDataSetChanged rebinds every row so the unticked ones become
                    // disabled. Unticking any row enables them again.
                    spacesFull = getViewPassengerSelectionCount() >= maxSpaces;

                    mListener.onPassengerSelected(getViewPassengerSelectionCount());
                    notifyDataSetChanged();
                }
            });
        }

        void setItem(BoardingPass passengerHolder) {
            this.passengerHolder = passengerHolder;

            passengerName.setText(passengerHolder.title + " " + passengerHolder.firstName + " " + passengerHolder.lastName);

            // get the selection state
            final boolean selected = passengerHolder.selected;
            this.selected.setChecked(selected);


            // A row stays usable while there is room or while it is itself selected, so a selected
            // passenger can always be unticked.
            final boolean itemEnabled = !spacesFull || selected;

            // disable the view when we're full and the current row is not selected
            view.setEnabled(itemEnabled);
            passengerName.setEnabled(itemEnabled);
            this.selected.setEnabled(itemEnabled);

            // The activated state follows selection, so state-based drawables can mark the chosen
            // rows.
            view.setActivated(selected);
            passengerName.setActivated(selected);

        }
    }

    public interface PassengerSelectionListener {
        void onPassengerSelected(int numSelected);
    }
}
