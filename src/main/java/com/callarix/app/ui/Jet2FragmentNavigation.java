/*
 * Contract for a host that shows fragments in a container, returns to home and updates its title,
 * optionally animated.
 */
package com.callarix.app.ui;

import androidx.fragment.app.Fragment;

public interface Jet2FragmentNavigation {

    void showFragment(Fragment currentFragment, int containerId, int animationType, boolean addToBackstack, boolean animate);

    void returnToHome();

    void updateTitle(String newTitle, boolean animate);
    
}
