/*
 * Declares an empty interface with no methods, taken by the nearby geolocation updater's
 * constructor.
 */
package com.talranor.carpool.Fragment.mainFragment.v3;

public interface MainFragmentListener {
}
