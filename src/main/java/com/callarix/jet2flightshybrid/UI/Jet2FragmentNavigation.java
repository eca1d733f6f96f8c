/*
 * Contract a host activity fulfils for its fragments. It swaps the shown fragment and manages its
 * back stack, toggles the header, menu, tabs and navigation bars, opens web content and places
 * calls. BaseFragment casts its activity to this type on attach and drives the logo and menu
 * through it on resume.
 */
package com.callarix.jet2flightshybrid.UI;

import android.animation.Animator;

import androidx.fragment.app.Fragment;

import com.callarix.jet2flightshybrid.UI.passes.DotPagerIndicator;

public interface Jet2FragmentNavigation {
    void showFragment(Fragment fragment);

    void showFragment(Fragment fragment, boolean resetStack);

    void showFragment(Fragment fragment, boolean resetStack, boolean addToBackStack);

    /**
     * Each shorter showFragment overload leaves off trailing arguments of this one: stack reset,
     * adding to the back stack, and the entry's tag.
     */
    void showFragment(Fragment fragment, boolean resetStack, boolean addToBackStack, String backStackTag);

    void showMenu(boolean visible);

    void showMmbMenu(boolean visible);

    void showModalWebView(String url, String title);

    void showHeaderLogo(boolean showHeaderLogo);

    void setHeaderLabels(String labelText, String subLabel);

    void goBack();

    void returnToHome();

    void returnToTag(String tag);

    void showTabSelected(int tabIndex);

    boolean showHub(Animator.AnimatorListener animatorListener);

    boolean hideHub(Animator.AnimatorListener animatorListener);

    void hideTopNavBar(boolean hide);

    void setDotPagerIndicatorVisible(boolean visible);

    DotPagerIndicator getDotPagerIndicator();

    void movetoCurrentFragment();

    void hideNavigationBars(boolean hide);

    void hideBottomNavigationBar(boolean hide);

    void hideAirshipButton(boolean hide);

    void hideBackButton(boolean hide);

    void showTabByPosition(int position, boolean openWebMMB);

    /**
     * Three showTabByPosition overloads take a position alone, with the openWebMMB flag, or with a
     * fragment.
     */
    void showTabByPosition(int position);

    void showTabByPosition(int position, Fragment fragment);

    void showBookingTab();

    void showWebFragment(String url, String title, String cta);

    void showWebFragment(String url, String title);

    void callNumber(final String numberToCall, final String subheading);
}
