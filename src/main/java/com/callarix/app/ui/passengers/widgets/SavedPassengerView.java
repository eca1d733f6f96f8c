/*
 * Shows one saved passenger as title, first name and surname, with a checkbox. The row's activated
 * state and the checkbox are kept in step, and only checkbox changes made by the user are reported
 * to the listener.
 */
package com.callarix.app.ui.passengers.widgets;

import android.content.Context;
import android.graphics.Typeface;
import androidx.fragment.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.utils.SavedPassenger;

public class SavedPassengerView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

    private TextView name;
    private CheckBox checkBox;
    private SavedPassengerListener listener;
    /**
     * Set while setActivated changes the checkbox, so onCheckedChanged ignores that change instead
     * of calling setActivated again and reporting it.
     */
    private boolean ignoreCheckChanged=false;



    private SavedPassenger passenger;

    public interface SavedPassengerListener {
        public void passengerChecked(SavedPassenger passenger, boolean isChecked);
    }

    public SavedPassengerView(Context context, FragmentManager fragmentManager, SavedPassenger passenger, SavedPassengerListener listener) {
        super(context, null);
        inflate(context, R.layout.v_saved_passenger_detail, this);
        this.passenger=passenger;
        this.listener=listener;
        name=(TextView)findViewById(R.id.saved_passenger_name);
        checkBox =(CheckBox)findViewById(R.id.saved_passenger_check);
        String fullname = passenger.title + " " + passenger.firstname + " " + passenger.surname;
        name.setText(fullname);
        checkBox.setOnCheckedChangeListener(this);

    }

    @Override
    public void setActivated(boolean activated) {
        ignoreCheckChanged=true;

        super.setActivated(activated);
        name.setTypeface(activated?Typeface.DEFAULT_BOLD:Typeface.DEFAULT);
        checkBox.setChecked(activated);
        ignoreCheckChanged=false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user tap first activates or deactivates the row, which bolds or unbolds the name, then
        // reports the new state.
        if(!ignoreCheckChanged) {
            setActivated(isChecked);
            listener.passengerChecked(passenger, isChecked);
        }
    }

    public SavedPassenger getPassenger() {
        return passenger;
    }
}
