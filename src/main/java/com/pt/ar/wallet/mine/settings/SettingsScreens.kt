/*
 * Settings-area screens. Most have only a companion start helper that passes any arguments as
 * intent extras through ActivityUtils, and the last group are bare classes started by explicit
 * intents. SecurityCenterActivity is the one with content: a single button that opens
 * PassWordActivity, which is how the tests reach the password screen.
 */
package com.pt.ar.wallet.mine.settings

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ActivityUtils.startActivity
import com.pt.ar.wallet.R
import com.pt.ar.wallet.mine.login.PassWordActivity

class SettingsActivity : AppCompatActivity() {
    companion object { fun start(activity: Activity) = startActivity(activity, SettingsActivity::class.java) }
}

class RealNameActivity : AppCompatActivity() {
    companion object { fun start(activity: Activity) = startActivity(activity, RealNameActivity::class.java) }
}

class RealNameResultActivity : AppCompatActivity() {
    companion object { fun start(activity: Activity) = startActivity(activity, RealNameResultActivity::class.java) }
}

class AddPhoneActivity : AppCompatActivity() {
    companion object {
        /**
         * The "number" extra may be null, and "type" is an Int; the receiving screen reads both
         * from its intent extras.
         */
        fun start(activity: Activity, number: String?, type: Int) =
            startActivity(bundleOf("number" to number, "type" to type), activity, AddPhoneActivity::class.java)
    }
}

class CollectionInformationActivity : AppCompatActivity() {
    companion object { fun start(activity: Activity) = startActivity(activity, CollectionInformationActivity::class.java) }
}

class SetPayPwdActivity : AppCompatActivity() {
    companion object {
        /**
         * The test expects isSet to be true when the member has no payment password yet.
         */
        fun start(activity: Activity, isSet: Boolean) = startActivity(bundleOf("isSet" to isSet), activity, SetPayPwdActivity::class.java)
    }
}

class SecurityCenterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The button is the only content view, so a caller can reach it as the first child of
        // android.R.id.content.
        setContentView(Button(this).apply {
            setText(R.string.change_login_pwd)
            // this@SecurityCenterActivity is needed because a bare this inside apply refers to the
            // Button.
            setOnClickListener { PassWordActivity.start(this@SecurityCenterActivity) }
        })
    }

    companion object { fun start(activity: Activity) = startActivity(activity, SecurityCenterActivity::class.java) }
}

class ActivitiesActivity : AppCompatActivity() {
    companion object { fun start(activity: Activity) = startActivity(activity, ActivitiesActivity::class.java) }
}

/**
 * These screens have no start helper; the Mine entries still open them, and the test checks them
 * by class name.
 */
class TeamCenterActivity : AppCompatActivity()

class ComplaintListActivity : AppCompatActivity()

class ViewTransactionHistoryActivity : AppCompatActivity()

class PublishListActivity : AppCompatActivity()

class KYCListActivity : AppCompatActivity()

class ChangeLanguageActivity : AppCompatActivity()
