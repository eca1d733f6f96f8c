/*
 * Builds one adult passenger form inside the main screen that Screen.launch brings up, then drives
 * its meal field through Screen. A tap on the field opens a drop-down, and Screen.popup picks a
 * row from the latest popup window. The test then checks both the form's chosen meal name and its
 * index into Booking.getMealTypes() against that pick.
 */
package com.callarix.app.ui.passengers.widgets;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.callarix.app.R;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.ui.Screen;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PassengerDetailsViewTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /**
     * Where meals are offered (an amended adult), the meal field lists the server's meal types after "No meal";
     * the one picked is shown and is the meal type the amendment takes.
     */
    @Test
    public void anAdultPicksAMealFromTheMealTypes() throws Exception {
        Screen screen = new Screen();
        FragmentActivity main = (FragmentActivity) screen.launch();
        // The carer-name provider ignores updates and offers an empty list, so this form has no
        // carers to choose from.
        PassengerDetailsView adult = new PassengerDetailsView(main, main.getSupportFragmentManager(),
                PassengerType.ADULT, 1, true, new PassengerDetailsView.CarerNameProvider() {
                    @Override
                    public void carerNameUpdated(int passengerId) {
                    }

                    @Override
                    public ArrayList<PassengerDetailsView.CarerItem> getCarerNameList() {
                        return new ArrayList<>();
                    }
                }, true);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(adult);
        // Settling runs the app's looper once the form is attached to the content frame, before
        // anything on it is tapped.
        screen.settle(300);

        // The tap is scoped to this form, so only a shown meal field inside it can answer;
        // Screen.tap fails with a dump of the screen otherwise.
        screen.tap(adult, R.id.meal_type_SBV);
        screen.popup("Vegetarian");
        assertEquals("Vegetarian", adult.getMealType());
        // The name read from the server's meal-type list at the stored index must be the one
        // picked, so the shown name and the position the amendment takes agree.
        assertEquals("Vegetarian", Booking.getMealTypes()[adult.getMealTypeIndex()].getName());
    }
}
