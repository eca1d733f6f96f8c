package com.callarix.smart_search;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.R;

import host.Host;

/** Test steps shared by the search tests: start the program, open the Search tab, find and tap what a user sees. */
public final class Screens {

    private Screens() {
    }

    /** From the launcher to the main screen, then the Search tab. */
    public static MainActivity searchTab(Host host) throws Exception {
        host.launch("SplashScreenActivity");
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, 30_000);
        assertNotNull("the main screen", main);
        ((RadioButton) main.findViewById(R.id.search_tab)).performClick();
        Host.settle(500);
        return main;
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row of a list that shows the text, scrolling the list down to it as a user would. */
    public static void tapRow(RecyclerView list, String text) throws Exception {
        for (int tries = 0; tries < 40; tries++) {
            TextView found = text(list, text);
            if (found != null) {
                View v = found;
                while (!v.hasOnClickListeners() && v != list) {
                    v = (View) v.getParent();
                }
                v.performClick();
                Host.settle(200);
                return;
            }
            list.scrollBy(0, 200);
            Host.settle(100);
        }
        throw new AssertionError("no row shows " + text);
    }

    public static void tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Host.settle(300);
    }
}
