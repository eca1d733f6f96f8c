/*
 * Keeps one NavHostFragment for one navigation graph and sends deep links, up and back presses to
 * its NavController. newHelper either reuses the host found under the item's tag or adds a new one
 * and commits it synchronously, then wraps it. After that every method reads the controller from
 * that same host, so the helper keeps no navigation state of its own beyond the LiveData filled at
 * construction.
 */
package com.callarix.airship;

import android.content.Intent;

import androidx.annotation.IdRes;
import androidx.annotation.NavigationRes;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Hosts a navigation graph in a container of an activity that does not declare a NavHostFragment
 * in its layout. The host fragment is added once under a tag made from the navigation item id, and
 * found again by that tag when the activity is recreated, so its back stack survives.
 */
public class MultiNavigationHelper {

    /**
     * Set only in the constructor, so observers get this host's controller and it never changes
     * for the helper's lifetime.
     */
    private final MutableLiveData<NavController> currentNavController = new MutableLiveData<>();

    private final NavHostFragment navHostFragment;

    private MultiNavigationHelper(NavHostFragment navHostFragment) {
        this.navHostFragment = navHostFragment;
        // getNavController works here because newHelper either committed the host with commitNow
        // or found it already attached.
        currentNavController.setValue(navHostFragment.getNavController());
    }

    /**
     * Adds (or finds again) the NavHostFragment for graphId inside containerId. Must be called
     * once the activity has been created, since the NavController only exists after the host
     * fragment's onCreate.
     */
    public static MultiNavigationHelper newHelper(@IdRes int containerId, FragmentManager fragmentManager,
                                                  @IdRes int navItemId, @NavigationRes int graphId) {
        // The tag depends only on navItemId, so two helpers for the same item share one host.
        // graphId is used only when the host is first created; a host restored after recreation
        // keeps the graph it had.
        String tag = "navHostFragment#" + navItemId;
        NavHostFragment host = (NavHostFragment) fragmentManager.findFragmentByTag(tag);
        if (host == null) {
            host = NavHostFragment.create(graphId);
            // commitNow runs the transaction before returning, so the new host is attached by the
            // time the constructor asks for its controller. Being the primary navigation fragment
            // routes the FragmentManager's back handling to this host.
            fragmentManager.beginTransaction()
                    .add(containerId, host, tag)
                    .setPrimaryNavigationFragment(host)
                    .commitNow();
        }
        return new MultiNavigationHelper(host);
    }

    public LiveData<NavController> getCurrentNavController() {
        return currentNavController;
    }

    /**
     * Opens the destination the intent's deep link names, if the graph has one for it.
     */
    public boolean deepLink(Intent intent) {
        return navHostFragment.getNavController().handleDeepLink(intent);
    }

    public boolean navigateUp() {
        return navHostFragment.getNavController().navigateUp();
    }

    /**
     * Pops one destination. A destination opened straight from a deep link has nothing under it,
     * so back leads to the graph's start screen instead. Returns false on the start screen, so the
     * caller can let the activity close instead of leaving an empty container.
     */
    public boolean popBackStack() {
        NavController navController = navHostFragment.getNavController();
        // With something underneath, back is an ordinary pop; the start-screen logic below runs
        // only when this destination is at the bottom of the stack.
        if (navController.getPreviousBackStackEntry() != null) {
            return navController.popBackStack();
        }
        NavDestination current = navController.getCurrentDestination();
        int start = navController.getGraph().getStartDestination();
        // For example, with start S and only A on the stack, navigate to S pops A inclusively and
        // leaves S alone. The next call then finds current == start and returns false. A null
        // current destination also returns false.
        if (current == null || current.getId() == start) {
            return false;
        }
        navController.navigate(start, null,
                new NavOptions.Builder().setPopUpTo(current.getId(), true).build());
        return true;
    }
}
