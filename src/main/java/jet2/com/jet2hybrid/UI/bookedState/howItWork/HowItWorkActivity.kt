/*
 * Shows the how-it-works screen: on creation it sets the entry animation, toolbar, analytics
 * event, a vertical list backed by HowItWorksAdapter and a close icon that finishes the activity.
 * The activity passes itself to the adapter and implements IHowItWork, whose
 * checkTravelRequirementButtonClick opens the given link in a web content modal, at most once per
 * second.
 */
package jet2.com.jet2hybrid.UI.bookedState.howItWork

import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callarix.app.R
import com.callarix.jet2flightshybrid.UI.web.WebContentModalFragment
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper

class HowItWorkActivity : AppCompatActivity(), IHowItWork {

    /**
     * Elapsed-realtime time of the last accepted tap; starting at 0 lets the first tap through
     * once the device has been up over one second.
     */
    private var mLastClickTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out)
        setContentView(R.layout.activity_how_it_work)
        val toolbar: Toolbar = findViewById(com.callarix.jet2flightshybrid.R.id.toolbar_how_it_work)
        setSupportActionBar(toolbar)
        sendAnalyticsEvent()
        setAdapter()
        setListener()
    }

    private fun sendAnalyticsEvent() {
        AnalyticsHelper.sendClickEvent(
            this,
            "See how it works",
            "Page_redirect",
            "how_it_works",
            "https://travel.example/en/flights/safe-travel/travel-requirements"
        )
    }

    private fun setListener() {
        findViewById<ImageView>(com.callarix.jet2flightshybrid.R.id.iv_close).setOnClickListener {
            finish()
        }
    }

    private fun setAdapter() {
        findViewById<RecyclerView>(com.callarix.jet2flightshybrid.R.id.how_it_works_recycler)
            .layoutManager = LinearLayoutManager(this)
        val adapter = HowItWorksAdapter(
            this
        )
        findViewById<RecyclerView>(com.callarix.jet2flightshybrid.R.id.how_it_works_recycler).adapter = adapter
    }


    override fun checkTravelRequirementButtonClick(modalLink: String) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        // Set only for accepted taps, so ignored taps do not extend the window: after an accepted
        // tap at 5000 ms, one at 5999 is ignored and one at 6000 is accepted.
        mLastClickTime = SystemClock.elapsedRealtime()
        WebContentModalFragment.newInstance(modalLink, "Travel requirements")
            .showAllowStateLoss(supportFragmentManager, "Travel requirements")
    }
}
