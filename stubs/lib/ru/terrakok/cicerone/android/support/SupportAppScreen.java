// Stand-in for the Cicerone 5 navigation library (not served by any registry), written from this library's callers.
package ru.terrakok.cicerone.android.support;

import androidx.fragment.app.Fragment;

import ru.terrakok.cicerone.Screen;

/** A screen shown as a fragment. */
public abstract class SupportAppScreen extends Screen {
    public Fragment getFragment() {
        return null;
    }
}
