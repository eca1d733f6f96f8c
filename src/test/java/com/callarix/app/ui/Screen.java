package com.callarix.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What a user does on the old app's screens: finds views in the activity and its dialogs, taps, picks. */
public final class Screen {

    public final Host host = new Host();
    /** Whether this user answers the app's rating request with "later". */
    public boolean ratesLater = true;

    /** Starts the launcher entry and runs it until the main screen is up, going on from the promo screen. */
    public Activity launch() throws Exception {
        start();
        tap(com.callarix.app.R.id.continue_B);
        Activity main = host.runUntil(com.callarix.app.ui.main.MainActivity.class, 30_000);
        settle(500);
        return main;
    }

    /** Starts the launcher entry and runs it until the promo screen the splash goes on to is up. */
    public Activity start() throws Exception {
        open();
        return host.runUntil(PromoActivity.class, 30_000);
    }

    /** Starts the launcher entry in a new process and returns its splash, resumed. */
    public Activity open() throws Exception {
        // A start is a new process: the session and the images a test before left in this JVM go, as they would.
        forget(com.callarix.app.User.class, "instance");
        forget(com.squareup.picasso.Picasso.class, "singleton");
        // So does the event bus, which the finished splash and the main screen of a test before still listen on.
        forget(de.greenrobot.event.EventBus.class, "defaultInstance");
        return host.launch("ui.SplashActivity");
    }

    /** Clears a static singleton field, as a new process starts without it. */
    private static void forget(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the app for the given real time: the looper, the services and activities it starts. */
    public void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Activity front = host.front();
            host.runUntil(front == null ? Activity.class : front.getClass(), 50);
            Thread.sleep(20);
            // After several opens the app asks for a rating; a user who rates later answers "later".
            if (ratesLater && host.front() != null) {
                for (View root : roots(host.front())) {
                    View later = shown(root, com.callarix.app.R.id.rad_later_btn);
                    if (later != null) {
                        later.performClick();
                    }
                }
            }
        }
    }

    /** Runs the app until the text shows on the screen in front, or fails showing what is there. */
    public Activity await(String words, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (text(host.front()).contains(words)) {
                return host.front();
            }
            settle(200);
        }
        throw new AssertionError("\"" + words + "\" is not shown\n" + dump(host.front()));
    }

    /** The activity's window and the windows of the dialogs its fragments show, dialogs first. */
    static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            dialogs(((FragmentActivity) activity).getSupportFragmentManager(), roots);
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static void dialogs(FragmentManager manager, List<View> roots) {
        for (Fragment f : manager.getFragments()) {
            if (f.isAdded()) {
                dialogs(f.getChildFragmentManager(), roots);
            }
            if (f instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) f).getDialog();
                if (dialog != null && dialog.isShowing()) {
                    roots.add(0, dialog.getWindow().getDecorView());
                }
            }
        }
    }

    /** The shown view with that id, in a dialog before the activity. */
    public static <T extends View> T view(Activity activity, int id) {
        for (View root : roots(activity)) {
            T view = shown(root, id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("No shown view " + activity.getResources().getResourceEntryName(id) + "\n" + dump(activity));
    }

    private static <T extends View> T shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            @SuppressWarnings("unchecked") T found = (T) view;
            return found;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with that id and lets the app answer. */
    public void tap(int id) throws Exception {
        Activity activity = host.front();
        View view = view(activity, id);
        if (!view.performClick()) {
            throw new AssertionError("Nothing answers a tap on " + activity.getResources().getResourceEntryName(id));
        }
        settle(300);
    }

    /** Picks the first row of the list whose text holds the words, as a tap on it does. */
    public void pick(int listId, String words) throws Exception {
        pick((AdapterView<?>) view(host.front(), listId), words);
    }

    public void pick(AdapterView<?> list, String words) throws Exception {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text(row).contains(words)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                settle(300);
                return;
            }
        }
        throw new AssertionError("No row with " + words + " in " + adapter.getCount() + " rows");
    }

    /** All text the view and its shown children hold, one piece a line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown text of the activity and its dialogs. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (View root : roots(activity)) {
            out.append(text(root));
        }
        return out.toString();
    }

    /** The shown views with ids, for a failure message. */
    public static String dump(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (View root : roots(activity)) {
            dump(root, "", out);
        }
        return out.toString();
    }

    private static String name(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = name(view);
        out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(id);
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Opens the drawer menu with the toolbar's menu button and picks the item with those words. */
    public void menu(String words) throws Exception {
        Activity activity = host.front();
        androidx.appcompat.widget.Toolbar toolbar = view(activity, com.callarix.app.R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(500);
        // The drawer slides in as it is drawn, which no surface does here: the menu is picked from where it is.
        pick(activity.findViewById(com.callarix.app.R.id.drawer_menu), words);
        settle(1000);
    }

    /** Picks the row with those words from the drop-down list the last tap opened. */
    public void popup(String words) throws Exception {
        View content = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(first(content, AdapterView.class), words);
    }

    /** Taps the calendar day of the date picker in front, paging on a month or two when the day is not shown. */
    public void day(java.util.Calendar wanted) throws Exception {
        // The picker may open on the month of an earlier choice: back to its first month, then on.
        while (shown(roots(host.front()).get(0), com.callarix.app.R.id.left_arrow) != null) {
            tap(com.callarix.app.R.id.left_arrow);
        }
        for (int page = 0; page < 3; page++) {
            for (View root : roots(host.front())) {
                for (View cell : all(root, com.callarix.app.ui.widget.CalendarCellView.class)) {
                    Object tag = cell.getTag();
                    if (tag instanceof java.util.Calendar && cell.hasOnClickListeners()
                            && com.callarix.app.utils.DateUtils.isSameDay((java.util.Calendar) tag, wanted)) {
                        cell.performClick();
                        settle(500);
                        return;
                    }
                }
            }
            tap(com.callarix.app.R.id.right_arrow);
        }
        throw new AssertionError("The day " + wanted.getTime() + " cannot be picked\n" + dump(host.front()));
    }

    static <T extends View> T first(View view, Class<T> type) {
        List<T> found = all(view, type);
        if (found.isEmpty()) {
            throw new AssertionError("No " + type.getSimpleName());
        }
        return found.get(0);
    }

    static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Taps the first row with those words on the page the pager shows. */
    public void tapOnPage(int pagerId, String words) throws Exception {
        ViewGroup pager = view(host.front(), pagerId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                for (View row : all(page, View.class)) {
                    if (row.hasOnClickListeners() && text(row).contains(words)) {
                        row.performClick();
                        settle(300);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("No row with " + words + " on the page shown\n" + dump(host.front()));
    }

    /** The shown views of that type on the screen in front. */
    public <T extends View> List<T> shownAll(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View root : roots(host.front())) {
            for (T view : all(root, type)) {
                if (view.isShown()) {
                    out.add(view);
                }
            }
        }
        return out;
    }

    /** Taps the shown view with that id inside the given part of the screen. */
    public void tap(View scope, int id) throws Exception {
        View view = shown(scope, id);
        if (view == null || !view.performClick()) {
            throw new AssertionError("Cannot tap " + scope.getResources().getResourceEntryName(id) + "\n" + dump(host.front()));
        }
        settle(300);
    }

    /** Types the text into the field with that id (its edit box) inside the given part of the screen. */
    public void type(View scope, int id, String text) throws Exception {
        View field = shown(scope, id);
        if (field == null) {
            throw new AssertionError("No field " + scope.getResources().getResourceEntryName(id) + "\n" + dump(host.front()));
        }
        android.widget.EditText edit = first(field, android.widget.EditText.class);
        edit.requestFocus();
        edit.setText(text);
        settle(100);
    }

    /** Types the text into the field with that id on the screen in front. */
    public void type(int id, String text) throws Exception {
        type(view(host.front(), id), id, text);
    }
}
