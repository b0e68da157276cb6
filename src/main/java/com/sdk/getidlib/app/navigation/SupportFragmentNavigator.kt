/*
 * Drives Cicerone fragment navigation in one container and adds three things to the base
 * navigator. It reports each screen key before the fragment is built, applies transactions at
 * once, and sets the same slide animations on every transaction. Because applyCommands finishes
 * pending transactions before returning, code that runs right after a command can already find the
 * new fragment in the fragment manager.
 */
package com.sdk.getidlib.app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sdk.getidlib.R
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.terrakok.cicerone.commands.Command

class SupportFragmentNavigator (
    private val navigatorListener: NavigatorListener?,
    private val fragmentManager: FragmentManager,
    activity: FragmentActivity,
    containerId: Int,
) : SupportAppNavigator(
    activity,
    fragmentManager,
    containerId) {

    /**
     * The listener hears the screen key before the fragment is built; null or blank keys are not
     * reported.
     */
    override fun createFragment(screen: SupportAppScreen?): Fragment {
        // A null screen gives a null key, which is not reported; the null screen is still passed
        // on to the base class.
        val screenKey = screen?.screenKey

        if (navigatorListener != null && !screenKey.isNullOrBlank())
            navigatorListener.currentScreen(screenKey)

        return super.createFragment(screen)
    }

    /**
     * Pending transactions run at once, so the fragments are in place when this call returns.
     */
    override fun applyCommands(commands: Array<out Command>?) {
        super.applyCommands(commands)
        // executePendingTransactions must run on the main thread and not while the fragment
        // manager is already executing transactions.
        fragmentManager.executePendingTransactions()
    }

    override fun setupFragmentTransaction(
        command: Command?,
        currentFragment: Fragment?,
        nextFragment: Fragment?,
        fragmentTransaction: FragmentTransaction?,
    ) {
        super.setupFragmentTransaction(
            command,
            currentFragment,
            nextFragment,
            fragmentTransaction,
        )

        // Set after super so these win over any animations it set; the order is enter, exit, pop
        // enter, pop exit.
        fragmentTransaction?.setCustomAnimations(
            R.anim.enter_from_end,
            R.anim.exit_to_start,
            R.anim.enter_from_start,
            R.anim.exit_to_end,
        )
    }

}
