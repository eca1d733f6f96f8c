/*
 * Builds the help centre screen as a list of typed rows shown by a RecyclerView and handles the
 * row clicks the adapter reports back. Clicks lead to an FAQ web modal, a WhatsApp link, or a
 * phone call whose formatted number is stripped to dialable form before being handed on with the
 * original text for display.
 */
package com.callarix.jet2flightshybrid

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callarix.jet2flightshybrid.Core.Adapters.HelpContactAdapter
import com.callarix.jet2flightshybrid.Core.Model.ContactModel.HelpDataItem
import com.callarix.jet2flightshybrid.UI.utils.AppFrameworkUtils
import com.callarix.jet2flightshybrid.UI.web.WebContentModalFragment
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper

class ActivityHelpPanel : AppCompatActivity(), HelpContactAdapter.HelpItemClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_panel)

        // Logged once per creation, so it fires again whenever the activity is recreated.
        AnalyticsHelper.sendScreenName(this, "Help Centre")
        val helpDataItems = ArrayList<HelpDataItem>()

        // Row types: 1 title, 2 divider line, 3 contact details, 4 country number
        helpDataItems.add(HelpDataItem(1, getString(R.string.help_centre_text)))
        helpDataItems.add(HelpDataItem(2))
        helpDataItems.add(HelpDataItem(1, getString(R.string.contacting_uk_text)))
        // The two empty strings fill the title and country slots unused by a contact row. The numbers are
        // kept formatted for display and are cleaned up only when dialled.
        helpDataItems.add(HelpDataItem(3,
                "", "", "+44 (0) 300 000 0001",
                "+44 (0) 300 000 0002", getString(R.string.help_centre_email)))
        helpDataItems.add(HelpDataItem(1, getString(R.string.calling_from_abroad_text)))
        // A country row holds its label in the title slot and its number in the next slot.
        helpDataItems.add(HelpDataItem(4, getString(R.string.france_text), "0033 800 000 001"))
        helpDataItems.add(HelpDataItem(4, getString(R.string.germany_text), "0049 1800 000 001"))
        helpDataItems.add(HelpDataItem(4, getString(R.string.italy_text), "0039 100 000 001"))
        helpDataItems.add(HelpDataItem(4, getString(R.string.spain_text), "0034 900 000 001"))
        helpDataItems.add(HelpDataItem(4, getString(R.string.any_other_country_text), "0044 200 000 0001"))


        // The activity is passed as the click listener, so adapter row taps arrive in
        // faqItemClick, whatsAppItemClick and phoneItemClick below.
        val helpContactAdapter = HelpContactAdapter(this, helpDataItems, this)
        // The non-null assertion throws at startup if the layout lacks this view.
        val recyclerView: RecyclerView = findViewById(R.id.contact_recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = helpContactAdapter

        findViewById<ImageView>(R.id.help_centre_close_button)!!.setOnClickListener {
            finish()
        }

    }
    /**
     * The URL and title are fixed here, and the page opens in a modal fragment rather than an
     * external browser.
     */
    override fun faqItemClick() {
        showModalWebView("https://app.airline.example/faqs/", getString(R.string.faq))
    }

    override fun whatsAppItemClick() {
        // An https link opened with ACTION_VIEW can be taken by an installed messaging app or by a
        // browser.
        val whatsAppIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=440000000000"))
        startActivity(whatsAppIntent)
    }

    override fun phoneItemClick(number: String) {
        var phoneNumber:String = number
        // The regex is greedy, removing everything from the first "(" to the last ")"; "+44 (0)
        // 300 000 0001" becomes "+44  300 000 0001", then whitespace removal gives "+443000000001"
        // and the result is "tel:+443000000001".
        phoneNumber = Regex("\\(.*\\)").replace(phoneNumber, "")
        phoneNumber = Regex("\\s").replace(phoneNumber, "")
        phoneNumber = "tel:${phoneNumber}"
        // The untouched number goes along as the display text so any prompt shows the readable
        // form.
        callNumber(phoneNumber, number)
    }

    private fun showModalWebView(url: String, title: String) {
        WebContentModalFragment.newInstance(url, title).showAllowStateLoss(supportFragmentManager, "modal_web")
    }

    private fun callNumber(aNumber: String, aDisplayNumber:String){
        // The permission request code is passed along, so a permission result for it comes back
        // through this activity's fragment manager context.
        AppFrameworkUtils.callNumber(this, supportFragmentManager, Constants.PERMISSIONS_REQUEST_CALL, aNumber, aDisplayNumber)
    }
}
