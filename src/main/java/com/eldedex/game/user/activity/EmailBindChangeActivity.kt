/*
 * Hosts a two-step email change flow by swapping fragments into qg_main_content. onCreate shows
 * step 1, and a later call to showStep with step 2 passes the email and code to the second
 * fragment as arguments. Each switch is added to the back stack.
 */
package com.eldedex.game.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity
import com.eldedex.game.login2.EmailBindChangeFragment
import com.eldedex.game.login2.EmailBindChangeOneFragment

class EmailBindChangeActivity : BaseActivity() {
    private var currentFragment: Fragment? = null

    /**
     * Lazy, so each fragment is created once per activity and reused on repeated showStep calls.
     */
    private val emailBindFragment by lazy { EmailBindChangeOneFragment() }

    private val changeEmailFragment by lazy { EmailBindChangeFragment() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_main);
        showStep(1, "","");
    }

    fun showStep(step: Int, email: String?, code: String?) {
        // Any step other than 1 or 2 is ignored.
        when (step) {
            1 -> {

                showFragment(emailBindFragment)
            }
            2 -> {
                changeEmailFragment.apply {
                    arguments = Bundle().apply {
                        // The second fragment reads the values under the keys "email" and "code";
                        // a null value is stored as null.
                        putString("email", email)
                        putString("code", code)
                    }
                    showFragment(this)
                }
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        Log.d("QGEmailChangeBindAct",fragment::class.java.simpleName)
        currentFragment = fragment
        val transaction = supportFragmentManager.beginTransaction().apply {
            replace(R.id.qg_main_content, fragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            addToBackStack(null)
        }
        try {
            // The switch can go ahead even after state is saved, and any exception is only logged,
            // so a failed commit leaves the previous fragment showing.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("QGEmailChangeBindAct","commit fragment ex ${e.message}");
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, EmailBindChangeActivity::class.java)
            // 508 is the request code that the caller's onActivityResult receives.
            activity.startActivityForResult(intent, 508)
        }
    }

}
