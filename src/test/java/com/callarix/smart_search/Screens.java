/*
 * Finds, scrolls to and clicks what a user would see in Robolectric view trees, with a Host.settle
 * after each action before the next step. The text lookups search depth-first and skip any view
 * that is not VISIBLE, so text on hidden screens never matches. tapRow, tapDay and childAge are
 * built on these searches. searchTab must run first in a test: it launches the splash screen by
 * name, waits for MainActivity and clicks the Search tab. It returns the activity that the other
 * helpers then search.
 */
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
        // runUntil waits up to 30 000 ms for MainActivity. The assert turns a null result into a
        // named failure instead of a NullPointerException at the click below.
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, 30_000);
        assertNotNull("the main screen", main);
        // Settles the newly shown main screen before the Search tab is looked up and clicked.
        Host.settle(2000);
        ((RadioButton) main.findViewById(R.id.search_tab)).performClick();
        Host.settle(500);
        return main;
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static TextView text(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so INVISIBLE and GONE both end the
        // search here. A hidden TextView with matching text is never returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of the CharSequence, so styled or spanned text
        // also matches. The match must be whole: "MAN" does not find "(MAN)".
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are tried in index order and the first hit wins, so the search is
            // depth-first pre-order. A match inside an earlier child beats a match in a later
            // sibling.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts at the decor view, so the whole window is searched and not only the content layout.
     */
    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row of a list that shows the text, scrolling the list down to it as a user would. */
    public static void tapRow(RecyclerView list, String text) throws Exception {
        // Allows up to 40 rounds of 200 px, at most 8000 px of scrolling. Only rows the
        // RecyclerView has bound as children can be found, which is why the list is scrolled and
        // the adapter is not searched.
        for (int tries = 0; tries < 40; tries++) {
            TextView found = text(list, text);
            if (found != null) {
                View v = found;
                // Climbs from the matched text to the nearest ancestor with a click listener,
                // because the listener may sit on a container and not on the text. The climb stops
                // at the list, so if nothing on the way listens, the list itself is clicked.
                while (!v.hasOnClickListeners() && v != list) {
                    v = (View) v.getParent();
                }
                v.performClick();
                Host.settle(200);
                return;
            }
            // scrollBy(0, 200) only moves down, so a row above the current position is never
            // reached.
            list.scrollBy(0, 200);
            Host.settle(100);
        }
        throw new AssertionError("no row shows " + text);
    }

    public static void tap(Activity activity, int id) throws Exception {
        // If the id is not in the activity's layout, findViewById gives null and performClick
        // throws a NullPointerException.
        activity.findViewById(id).performClick();
        Host.settle(300);
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Unlike text, this ignores visibility, so a hidden view of the type can be returned. The
        // root is checked first, so passing a WebView returns that WebView.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Parses month headers written as the full month name and a four-digit year. The fixed English
     * locale keeps parsing working when a test changes Locale.setDefault.
     */
    private static final java.time.format.DateTimeFormatter MONTH =
            java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.ENGLISH);

    /** The days a shown calendar offers (the cells a user can tap), with their cells, in order. */
    public static java.util.Map<java.time.LocalDate, View> dayCells(RecyclerView calendar) {
        // The LinkedHashMap keeps calendar order: months in child order, then days in view order.
        // A repeated day replaces its cell but keeps its first position.
        java.util.Map<java.time.LocalDate, View> out = new java.util.LinkedHashMap<>();
        // Only months currently laid out as children are read. Each child must hold a header, or
        // header is null and getText throws.
        for (int m = 0; m < calendar.getChildCount(); m++) {
            View month = calendar.getChildAt(m);
            TextView header = month.findViewById(com.callarix.smart_search.R.id.exTwoHeaderText);
            java.time.YearMonth yearMonth = java.time.YearMonth.parse(header.getText().toString(), MONTH);
            collect(month, yearMonth, out);
        }
        return out;
    }

    private static void collect(View view, java.time.YearMonth month, java.util.Map<java.time.LocalDate, View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A day cell ends the descent whether or not it is kept, so views nested inside it are
        // never visited.
        if (view.getId() == com.callarix.smart_search.R.id.rl_calendar_day) {
            TextView day = view.findViewById(com.callarix.smart_search.R.id.tv_calendar_day);
            // Unclickable cells and cells with blank text are skipped. The text must be a plain
            // integer: a cell showing "14" under a header month becomes day 14 of that month, and
            // atDay throws for a number past the month's end.
            if (view.isClickable() && day.getText().length() > 0) {
                out.put(month.atDay(Integer.parseInt(day.getText().toString())), view);
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), month, out);
            }
        }
    }

    /**
     * A copy of the keys, in the order the calendar shows them.
     */
    public static java.util.List<java.time.LocalDate> days(RecyclerView calendar) {
        return new java.util.ArrayList<>(dayCells(calendar).keySet());
    }

    public static void tapDay(RecyclerView calendar, java.time.LocalDate day) throws Exception {
        // get returns null for a day that is not shown, so performClick then throws a
        // NullPointerException.
        dayCells(calendar).get(day).performClick();
        Host.settle(300);
    }

    /** Chooses the n-th entry of a drop-down picker. */
    public static void choose(Activity activity, int picker, int n) throws Exception {
        com.callarix.jet2flightshybrid.widget.DropdownSelectionBox box = activity.findViewById(picker);
        box.performClick();
        Host.settle(200);
        // Opens the box, then calls its item listener directly with position and id both set to n,
        // bypassing the popup list. The listener receives null for both the parent and the view.
        box.getOnItemClickListener().onItemClick(null, null, n, n);
        Host.settle(300);
    }

    /** Opens the age picker of the child on the given row and chooses the age shown as the text. */
    public static void childAge(Activity activity, int child, String age) throws Exception {
        RecyclerView rows = activity.findViewById(com.callarix.smart_search.R.id.recyclerView);
        // getChildAt counts rows that are currently laid out, not adapter positions.
        rows.getChildAt(child).performClick();
        Host.settle(300);
        // The newest dialog Robolectric recorded is taken to be the age list this click opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tapRow(dialog.findViewById(com.callarix.smart_search.R.id.ageList), age);
    }
}
