/*
 * Screen that shows a WebView loading the intent's "url" extra under the "title" extra. Both are
 * supplied by the start helpers in the companion objects.
 */
package com.pt.ar.wallet.home.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ActivityUtils.startActivity

open class WebCommonActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting title makes the activity's action bar show this text.
        title = intent.getStringExtra("title")
        // A WebView is the whole content, so the first child of android.R.id.content is this view.
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("url").orEmpty()) })
    }

    companion object {
        /**
         * The extras must use the keys that onCreate reads, "title" and "url".
         */
        fun start(activity: Activity, title: String, url: String) =
            startActivity(bundleOf("title" to title, "url" to url), activity, WebCommonActivity::class.java)
    }
}

/**
 * Inherits all of the page behaviour and differs only in its class, so it is started and tracked
 * as a separate screen.
 */
class WebCommonVideoActivity : WebCommonActivity() {
    companion object {
        fun start(activity: Activity, title: String, url: String) =
            startActivity(bundleOf("title" to title, "url" to url), activity, WebCommonVideoActivity::class.java)
    }
}
