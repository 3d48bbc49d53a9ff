/*
 * Screen that lists the guide names from its "type" extra. Opening it with the VIP buy guide among
 * them marks that guide as seen in UserHelper, so it is not opened again.
 */
package com.pt.ar.wallet.task.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pt.ar.wallet.common.helper.UserHelper

/** Shows the guides its type names, joined by "_AND_". */
class GuildActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "ANT_GUILD_AND_VIP_BUY_GUILD" splits into ANT_GUILD and VIP_BUY_GUILD.
        val guides = intent.getStringExtra("type").orEmpty().split("_AND_")
        // The match is exact, so a name that merely contains VIP_BUY_GUILD does not set the flag.
        if ("VIP_BUY_GUILD" in guides) UserHelper.hasLookVipBuyGuild = true
        setContentView(TextView(this).apply { text = guides.joinToString("\n") })
    }

    companion object {
        fun start(context: Context, type: String) = context.startActivity(Intent(context, GuildActivity::class.java).putExtra("type", type))
    }
}
