/*
 * Builds a Fragment on demand; each navigation menu entry holds one.
 */
package com.callarix.app.ui.main;

import androidx.fragment.app.Fragment;

public interface FragmentFactory
{
	 Fragment getFragment();
}
