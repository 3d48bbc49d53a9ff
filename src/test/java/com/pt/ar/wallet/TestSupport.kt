package com.pt.ar.wallet

import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pt.ar.wallet.common.constants.Constants
import java.io.File
import java.net.URI
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import walletserver.WalletServer

private var running: WalletServer? = null

val app get() = RuntimeEnvironment.getApplication()

/** Starts the stand-in server (stubs/) on the app's port with stubs/wallet.json, member fields replaced. */
fun startServer(vararg member: Pair<String, Any>): WalletServer {
    stopServer()
    val data = Gson().fromJson(File("stubs/wallet.json").readText(), JsonObject::class.java)
    member.forEach { (key, value) -> data.getAsJsonObject("member").add(key, Gson().toJsonTree(value)) }
    val file = File.createTempFile("wallet", ".json").apply { deleteOnExit(); writeText(data.toString()) }
    return WalletServer(file, URI(Constants.BASE_URL).port).also { running = it }
}

fun stopServer() {
    running?.stop()
    running = null
}

/** Runs the main looper until [condition] holds, while the server answers on its own threads. */
fun waitUntil(condition: () -> Boolean) {
    repeat(200) {
        idle()
        if (condition()) return
        Thread.sleep(25)
    }
    fail("timed out")
}

fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

fun latestToast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()

fun nextStarted() = shadowOf(app).nextStartedActivity

/** Clicks [view]; the class of the screen it opens, after the jump debounce. */
fun opened(view: View) = view.performClick().let { idle(1); nextStarted()?.component?.className }

fun pickInPopup(position: Int) = (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, position, 0)

fun confirmLatestDialog() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick().also { idle() }
