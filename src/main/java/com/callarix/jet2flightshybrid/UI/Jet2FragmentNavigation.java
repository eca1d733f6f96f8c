package com.callarix.jet2flightshybrid.UI;

import android.animation.Animator;

import androidx.fragment.app.Fragment;

import com.callarix.jet2flightshybrid.UI.passes.DotPagerIndicator;

/**
 * Implemented by the host activity of every BaseFragment; fragments drive headers, tabs and
 * navigation through it.
 */
public interface Jet2FragmentNavigation {
    void showFragment(Fragment fragment);

    void showFragment(Fragment fragment, boolean animation);

    void showFragment(Fragment fragment, boolean animation, boolean addtoBackstack);

    void showFragment(Fragment fragment, boolean animation, boolean addToBackStack, String backStackTag);

    void showMenu(boolean visible);

    void showMmbMenu(boolean visible);

    void showModalWebView(String fragmentTitle, String url);

    void showHeaderLogo(boolean showHeaderLogo);

    void setHeaderLabels(String activeFlightStatus, String activeBookingReference);

    void goBack();

    void returnToHome();

    void returnToTag(String mSearchFragmentTag);

    void showTabSelected(int tabIndex);

    /**
     * The boolean result reports to the caller; the listener receives the animation callbacks.
     */
    boolean showHub(Animator.AnimatorListener animatorListener);

    boolean hideHub(Animator.AnimatorListener animatorListener);

    void hideTopNavBar(boolean visible);

    void setDotPagerIndicatorVisible(boolean visible);

    DotPagerIndicator getDotPagerIndicator();

    void movetoCurrentFragment();

    /**
     * Despite the hide prefix, these methods take a visible flag; the meaning of the flag is up to
     * the implementation.
     */
    void hideNavigationBars(boolean visible);

    void hideBottomNavigationBar(boolean visible);

    void hideAirshipButton(boolean visible);

    void hideBackButton(boolean visible);

    void showTabByPosition(int position, boolean animation);

    void showTabByPosition(int position);

    void showTabByPosition(int position, Fragment fragment);

    void showBookingTab();

    void showWebFragment(String title, String url, String referenceCode);

    void showWebFragment(String url, String title);

    void callNumber(final String buttontitle, final String phoneNumber);
}
