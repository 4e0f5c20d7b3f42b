package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import bolts.AppLinks
import com.jalrera.facebook.appsflyer.offers_sdk.R
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.applinks.AppLinkData
import com.sondra.vegas.austria.casino.roulette.slots.machines.game.free.sdk.SdkConnectHelper
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

const val INSPIRE_TEXT = "inspire_text"

const val OFFER_ID = "offerID"

const val LAST_NOTIFICATION = "LAST_NOTIFICATION"

const val NOTIFICATION_ID = "NOTIFICATION_ID"

const val APP_START = "LAST_APP_START"

const val ADS_URL  = "adsUrl"

const val SUB_ID = "subID"

const val AF_DP = "AF_DP"

/**
 * Any read failure, such as a key holding another type, returns defValue.
 */
fun SharedPreferences.getPrefsString(defValue: String, key: String): String {
    return try {
        // A stored null also yields defValue.
        getString(key, defValue) ?: defValue
    } catch (e: Throwable) {
        e.printStackTrace()
        defValue
    }
}

fun SharedPreferences.getPrefsLong(defValue: Long, key: String) : Long {
    return try {
        // A ClassCastException for a non-long value is caught below and gives defValue.
        getLong(key, defValue)
    } catch (e: Throwable) {
        e.printStackTrace()
        defValue
    }
}

fun SharedPreferences.getPrefsInt(defValue: Int, key: String) : Int {
    return try {
        getInt(key, defValue)
    } catch (e: Throwable) {
        e.printStackTrace()
        defValue
    }
}

abstract class AppCompatSdkActivity : AppCompatActivity() {



    abstract val AF_DEV_KEY: String

    abstract fun startMainActivity()

    private var isOffered = false
    private lateinit var prefs: SharedPreferences
    lateinit var offerUrl: String
    lateinit var addsIntent: Intent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addsIntent = Intent(this, AddsSdkActivity::class.java)
        setContentView(R.layout.show_offer)
        findViewById<ImageView>(R.id.mainBackground).setImageResource(AppCompatSdkActivity.loading_Background)
        val loadingMessage = findViewById<TextView>(R.id.inspire)
        loadingMessage.text = InspireRepository.getDefaultMessage()
        findViewById<Button>(R.id.sdkGo).setOnClickListener {
            startActivity(addsIntent)
            finish()
        }
        prefs = getSharedPreferences(
            packageName,
            Context.MODE_PRIVATE
        )

        createNotificationChannel(this)
        SdkConnectHelper.setupAlarm(baseContext)
    }



    private fun startTask() {
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putLong(APP_START, Date().time)
        editor.apply()

        GlobalScope.launch(Dispatchers.Default) {
            launch { SdkApiHelper.ping() }

            AppsFlyerLib.getInstance().sendDeepLinkData(this@AppCompatSdkActivity)

            val conversionDataListener = object :
                AppsFlyerConversionListener {
                override fun onInstallConversionDataLoaded(conversionData: Map<String, String>) {
                    for (attr in conversionData.keys) {
                        Log.d(
                            "AppsFlyer_4.8.20",
                            "conversion_attribute: " + attr + " = " + conversionData[attr]
                        )
                    }
                    val link: String? = conversionData["af_dp"]
                    if (link != null) {
                        facebookDeepLink(Uri.parse(link))
                    }
                }

                override fun onInstallConversionFailure(errorMessage: String) {
                    Log.d("AppsFlyer_4.8.20", "error onAttributionFailure : $errorMessage")
                }

                override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                    for (attr in conversionData.keys)
                        Log.d("AppsFlyer_4.8.20", "onAppOpen_attribute: ${attr} = ${conversionData[attr]}")
                    val link: String? = conversionData["af_dp"]
                    if (link != null) {
                        facebookDeepLink(Uri.parse(link))
                    }
                }

                override fun onAttributionFailure(errorMessage: String) {
                    Log.d(
                        "AppsFlyer_4.8.20",
                        "error onAttributionFailure : $errorMessage"
                    )
                }

            }
            AppsFlyerLib.getInstance().init(
                AF_DEV_KEY,
                conversionDataListener,
                applicationContext
            )
            AppsFlyerLib.getInstance().startTracking(this@AppCompatSdkActivity.application)

            AppLinkData.fetchDeferredAppLinkData(this@AppCompatSdkActivity,
                object : AppLinkData.CompletionHandler {
                    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                        appLinkData?.let {
                            facebookDeepLink(it.targetUri)
                        }
                    }
                }
            )

            var uri = if (intent?.extras?.containsKey(AF_DP) == true)
                Uri.parse(
                    intent.getStringExtra(AF_DP)
                )
            else intent.data

            val prefsoffer = prefs.getPrefsString("", OFFER_ID)
            val prefssub = prefs.getPrefsString("", SUB_ID)
            if (prefsoffer == "" && prefssub == "") {
                delay(3500) // give the attribution callbacks time to deliver a deep link first
            }

            val targetUrl = AppLinks.getTargetUrlFromInboundIntent(this@AppCompatSdkActivity, intent)
            uri = if (targetUrl != null) targetUrl else uri
            facebookDeepLink(uri)
        }
    }

    // Called from the attribution callbacks and background work, it runs on the UI thread, which
    // alone may touch the views.
    internal fun facebookDeepLink(
        targetUrl: Uri?
    ) = runOnUiThread {
        var prefsoffer = prefs.getPrefsString("", OFFER_ID)
        var prefssub = prefs.getPrefsString("", SUB_ID)
        println("prefs : (offerID = $prefsoffer), (subID = $prefssub)")
        if (isOffered) { // will execute only once
            return@runOnUiThread
        }
        isOffered = true
        if (targetUrl != null) {
            prefsoffer =
                parseParamIfNeed(prefsoffer, "", targetUrl, OFFER_ID)
            prefssub =
                parseParamIfNeed(prefssub, "", targetUrl, SUB_ID)
        }
        if (prefsoffer != "" && prefssub != "") {
                processOffer(prefssub, prefsoffer)
                initDataWithOfferID(prefsoffer)
        } else {
            startMainActivity()
        }
    }

    private fun processOffer(subID: String, offerID: String) {
        GlobalScope.launch {
            val result = async {
                SdkApiHelper.getReferalUrl(subID, offerID)
            }.await()
            offerUrl = result?.url ?: ""
            addsIntent.putExtra(ADS_URL, offerUrl)
            addsIntent.putExtra(INSPIRE_TEXT, InspireRepository.getDefaultMessage())

            runOnUiThread {
                if (offerUrl != "") {
                    SdkOfferRepository.checkOffer(this@AppCompatSdkActivity)
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.inspire).visibility = View.INVISIBLE
                } else {
                    findViewById<Button>(R.id.sdkGo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.offerText).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.offerPicture).visibility = View.VISIBLE
                    findViewById<Button>(R.id.sdkGo).visibility = View.VISIBLE
                    findViewById<Button>(R.id.sdkCancel).visibility = View.VISIBLE
                    finish()
                }
            }
        }
    }

    private fun initDataWithOfferID(prefsoffer: String) {

        val offerEntity = if (prefsoffer.isNotEmpty()) SdkOfferRepository.getDataByID(
            try {
                prefsoffer.toInt()
            } catch (e: Exception) {
                0
            }
        ) else null

        offerEntity?.let { offer ->
            if (offer.imageId != -1) {
                findViewById<ImageView>(R.id.offerPicture).setImageResource(offer.imageId)
                findViewById<Button>(R.id.sdkCancel).setOnClickListener {
                    onBackPressed()
                }
            }
            val textView = findViewById<TextView>(R.id.offerText)
            textView.text = offer.text
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<Button>(R.id.sdkGo).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.offerText).visibility = View.INVISIBLE
        findViewById<Button>(R.id.sdkGo).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.offerPicture).visibility = View.INVISIBLE
        findViewById<Button>(R.id.sdkCancel).visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.inspire).visibility = View.VISIBLE
    }
    override fun onResume() {
        super.onResume()
        startTask()
    }

    override fun onBackPressed() {
        finishAffinity()
    }

    private fun parseParamIfNeed(
        oldvalue: String,
        defValueString: String,
        targetUrl: Uri,
        paramName: String
    ): String {
        var new = oldvalue
        if (oldvalue == defValueString) {
            new = if (paramName == SUB_ID) targetUrl.host ?: defValueString else targetUrl.getQueryParameter(
                paramName
            ) ?: defValueString

            val editor: SharedPreferences.Editor = prefs.edit()
            editor.putString(paramName, new)
            editor.apply()
        }

        return new
    }


    companion object {
        var loading_Background = 0
    }

    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel =
                NotificationChannel(CHANNEL_ID, DEFAULT_CHANNEL, importance).apply {
                    description = CHANNEL_DESK
                }
            // Register the channel with the system
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
    fun initialise(
        appName: String,
        iconRes: Int,
        ip: String,
        port: Int,
        color: Int,
        loadingBackground: Int,
        isHttps: Boolean = false
    ) {
        SdkReceiver.initParams(this.javaClass, iconRes, appName, color)
        SdkApiHelper.initWithIPandPort(ip, port, isHttps)
        AppCompatSdkActivity.loading_Background = loadingBackground
    }
}
