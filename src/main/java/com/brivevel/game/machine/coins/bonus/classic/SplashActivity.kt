/*
 * Passes the offers SDK base activity the app's name, notification icon and colour, server address
 * and loading background. The base class's onCreate then chooses the route, and startMainActivity
 * is its way into the game.
 */
package com.brivevel.game.machine.coins.bonus.classic

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.jalrera.facebook.appsflyer.offers_sdk.R
import com.jalrera.facebook.appsflyer.offers_sdk.sdk.AppCompatSdkActivity

/**
 * The app's start: the offers SDK's start screen, which opens the game when there is no offer.
 */
class SplashActivity : AppCompatSdkActivity() {

    override val AF_DEV_KEY = "local-dev-key"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so these values are already set when the base class's
        // onCreate runs.
        initialise(
            getString(R.string.app_name),
            R.drawable.notification_icon,
            getString(R.string.server_ip),
            resources.getInteger(R.integer.server_port),
            ContextCompat.getColor(this, R.color.notification),
            R.drawable.loading_background
        )
        super.onCreate(savedInstanceState)
    }

    override fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
