package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalrera.facebook.appsflyer.offers_sdk.R
import org.xwalk.core.XWalkUIClient
import org.xwalk.core.XWalkView

class AddsSdkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adds_act)
        val iv = findViewById<ImageView>(R.id.mainBackground)
        iv.setImageResource(AppCompatSdkActivity.loading_Background)
        val btnBack = findViewById<Button>(R.id.back)
        btnBack.visibility = View.GONE
        val btnForward = findViewById<Button>(R.id.next)
        btnForward.visibility = View.GONE
        // Reveals the page once loading stops, whatever the status, so a failed load still hides
        // the progress bar and inspire text.
        val xWalkUIClient = object : XWalkUIClient(findViewById<XWalkView>(R.id.xwalkView)) {
            override fun onPageLoadStopped(view: XWalkView?, url: String?, status: LoadStatus?) {
                showView()
                super.onPageLoadStopped(view, url, status)
            }

        }
        findViewById<XWalkView>(R.id.xwalkView).setUIClient(xWalkUIClient)

        findViewById<XWalkView>(R.id.xwalkView).loadUrl(intent.getStringExtra(ADS_URL))
        // The progress bar and inspire text stay up until onPageLoadStopped calls showView.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.inspire).visibility = View.VISIBLE
        // Throws if the intent has no extras at all; a missing or empty text falls back to a
        // random default message.
        findViewById<TextView>(R.id.inspire).text =  if (intent.extras!!.containsKey(INSPIRE_TEXT) && intent.getStringExtra(
                INSPIRE_TEXT) != "") intent.getStringExtra(INSPIRE_TEXT) else InspireRepository.getDefaultMessage()

    }

    private fun showView() {
        findViewById<XWalkView>(R.id.xwalkView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.inspire).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onBackPressed() {
        // Only leave the screen when the web view has no history to go back to
        if (!findViewById<XWalkView>(R.id.xwalkView).navigationHistory.canGoBack()) {
            super.onBackPressed()
        }
    }
}
