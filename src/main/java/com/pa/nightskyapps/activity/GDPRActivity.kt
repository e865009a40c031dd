/*
 * Shows a consent screen: two switches write ad preferences to AppPrefs, and the continue button
 * records acceptance and moves on. onCreate must call findViews first, because findViews creates
 * appPrefs and looks up both switches that every later step uses. After continue, the user goes to
 * the intro screen if it is not done yet, otherwise to the map screen, and this activity finishes.
 * The companion forwards to the private handlers, so outside code that holds an instance can call
 * them.
 */
package com.pa.nightskyapps.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.pa.nightskyapps.MapsActivityT
import com.pa.nightskyapps.introscreen.IntroScreen
import app.preferences.AppPrefs
import app.ui.LayoutIds
import app.ui.StringRes
import app.ui.ViewIds

class GDPRActivity: Activity() {

    //Layout
    private var adsSwitch: SwitchCompat? = null
    private var dataSwitch: SwitchCompat? = null
    private lateinit var appPrefs: AppPrefs


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must hold a SwitchCompat for each of both switch ids, or the casts in
        // findViews throw.
        setContentView(LayoutIds.activity_gdpr)
        findViews()
        // Only the button label changes for a returning user; the click path is the same whether
        // or not consent was given before.
        if(appPrefs.hasAcceptedGdpr()){
            findViewById<Button>(ViewIds.gdpr_continue_button).setText(getString(StringRes.gdpr_accepted_button))
        }
        findViewById<Button>(ViewIds.gdpr_continue_button).setOnClickListener { v -> continueToNextScreen(v) }
        findViewById<TextView>(ViewIds.gdpr_privacy_policy).setOnClickListener { v -> openPrivacyPolicyClick(v) }
        findViewById<TextView>(ViewIds.gdpr_terms_of_use).setOnClickListener { v -> openTermsOfUseClick(v) }

        // npa is read here only for the log line below; nothing in onCreate applies it to a
        // switch.
        val npa:String = appPrefs.getNpa()
        val privSwitch:Boolean = appPrefs.isPrivacySwitchOn()
        Log.e("IAMMTP","PRIVADS:"+npa)

        // The saved state is applied before the listener is attached, so restoring it does not
        // call setAdsEnabled and rewrite the preference.
        adsSwitch!!.isChecked = privSwitch
        adsSwitch!!.setOnCheckedChangeListener { buttonView, isChecked -> setAdsEnabled(buttonView, isChecked) }
        dataSwitch!!.setOnCheckedChangeListener { buttonView, isChecked -> setDataConsent(buttonView, isChecked) }



    }




    private fun findViews(){
        appPrefs = AppPrefs(this)
        adsSwitch = findViewById<View>(ViewIds.gdpr_ads_switch) as SwitchCompat
        dataSwitch = findViewById<View>(ViewIds.gdpr_data_switch) as SwitchCompat
    }

    private fun continueToNextScreen(v: View) {
        // Both flags are written before navigating, so the next screen already sees acceptance
        // recorded.
        appPrefs.setGdprAccepted()
        appPrefs.setLocBgEligible()
        if(!appPrefs.isIntroDone()){
            val intent = Intent(this, IntroScreen::class.java)
            startActivity(intent)
        }else{
            val intent = Intent(this, MapsActivityT::class.java)
            startActivity(intent)
        }
        // finish removes this screen, so pressing back from the intro or map screen does not
        // return to consent.
        finish()
    }

    private fun openPrivacyPolicyClick(v: View) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/privacy-policy/"))
        startActivity(browserIntent)
    }

    private fun openTermsOfUseClick(v: View) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/terms-of-use/"))
        startActivity(browserIntent)
    }

    private fun setAdsEnabled(buttonView: CompoundButton?, isChecked: Boolean) {
        if(isChecked) {
            //enable ads
            appPrefs.setPrivacySwitch(true)
        }else {
            //disable ads
            appPrefs.setPrivacySwitch(false)
        }
    }

    /**
     * Checked stores "0" and unchecked stores "1", so the stored value is the inverse of the
     * switch position.
     */
    private fun setDataConsent(buttonView: CompoundButton?, isChecked: Boolean) {
        if(isChecked) {
            //enable Personalized ads
            appPrefs.setNpa("0")
        }else {
            //disable Personalized ads
            appPrefs.setNpa("1")
        }
    }

    companion object {
        /**
         * Each helper takes the activity explicitly because the targets are private instance
         * methods.
         */
        @JvmStatic fun onContinueClicked(activity: GDPRActivity, v: View) = activity.continueToNextScreen(v)
        @JvmStatic fun onPrivacyClicked(activity: GDPRActivity, v: View) = activity.openPrivacyPolicyClick(v)
        @JvmStatic fun onTermsClicked(activity: GDPRActivity, v: View) = activity.openTermsOfUseClick(v)
        @JvmStatic fun handleAdsToggle(activity: GDPRActivity, b: CompoundButton?, checked: Boolean) = activity.setAdsEnabled(b, checked)
        @JvmStatic fun handleDataToggle(activity: GDPRActivity, b: CompoundButton?, checked: Boolean) = activity.setDataConsent(b, checked)
    }
}
