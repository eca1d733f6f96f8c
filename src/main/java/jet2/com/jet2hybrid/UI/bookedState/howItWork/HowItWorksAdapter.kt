/*
 * Drives a fixed six-row list of how-it-works steps, each row built from one shared item layout.
 * The adapter passes each row position and the click callback to the view holder. The holder's
 * bind first sets which parts of the row are shown, then fills the icon, title and subtitle from
 * string and drawable resources. Row 0 is the only row whose action button gets a click listener,
 * which forwards a fixed link to the callback. Row 1 alone shows three extra title and subtitle
 * pairs, with chosen phrases set in bold.
 */
package jet2.com.jet2hybrid.UI.bookedState.howItWork

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.callarix.app.R
import com.callarix.jet2flightshybrid.R as HybridR
import com.callarix.jet2flightshybrid.context_provider.ContextProvider
import com.callarix.jet2flightshybrid.widget.Jet2TextView

/**
 * The adapter keeps no list of data, since every row's content comes from resources chosen by
 * position; it holds the callback only to pass it to each bind.
 */
class HowItWorksAdapter(private val iHowItWorks: IHowItWork) : RecyclerView.Adapter<HowItWorksAdapter.ViewHolder>() {

    companion object {
        /**
         * Row count returned by getItemCount, so positions run from 0 to 5; populateViewItems has
         * one case per position, so a new row also needs a new case there.
         */
        const val MAX_ITEM = 6
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflate the layout, taking care to pass false
        // to attachToRoot!
        val v = inflater.inflate(R.layout.layout_how_it_works_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(position, iHowItWorks)
    }

    override fun getItemCount(): Int {
        return MAX_ITEM
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Context used by populateViewItems for its string lookups; when it is null, each safe
         * call yields null and toString turns that into the text "null".
         */
        val context: Context? = ContextProvider.provideContext()
        fun bindItems(position: Int, iHowItWorks: IHowItWork) {
            // The line colour is set on every bind, before the per-position cases, which change
            // only visibility.
            itemView.findViewById<View>(HybridR.id.view_time_line)
                .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.tab_selected_others))
            // Each case sets all three visibility groups because holders are recycled across
            // positions; leaving one out would carry over the state of whatever row the holder
            // showed before. Position 5, the last row, hides the timeline, and positions 2 to 4
            // fall to the else case.
            when (position) {
                0 -> {
                    setTimeLineVisibility(VISIBLE)
                    setButtonVisibility(VISIBLE)
                    setTitleVisibility(GONE)
                    // The listener is set only here; every other position hides the button, so a
                    // listener left over from an earlier bind cannot be reached.
                    itemView.findViewById<AppCompatButton>(HybridR.id.buttonAct)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // The link is handed to the callback rather than opened here.
                                iHowItWorks.checkTravelRequirementButtonClick("https://app.airline.example/en/flights/safe-travel/travel-requirements")
                            }
                        })
                }
                1 -> {
                    setTimeLineVisibility(VISIBLE)
                    setButtonVisibility(GONE)
                    setTitleVisibility(VISIBLE)
                }
                5 -> {
                    setTimeLineVisibility(GONE)
                    setButtonVisibility(GONE)
                    setTitleVisibility(GONE)
                }
                else -> {
                    setTimeLineVisibility(VISIBLE)
                    setButtonVisibility(GONE)
                    setTitleVisibility(GONE)
                }
            }

            // Runs after the visibility cases; it sets only text and icon and never changes
            // visibility.
            populateViewItems(position)
        }

        private fun setTimeLineVisibility(visibility: Int) {
            itemView.findViewById<View>(HybridR.id.view_time_line).visibility = visibility
        }

        private fun setButtonVisibility(visibility: Int) {
            itemView.findViewById<AppCompatButton>(HybridR.id.buttonAct).visibility = visibility
        }

        /**
         * Toggles the three title and subtitle pairs as one group; only position 1 shows them, and
         * populateSubTitles fills them.
         */
        private fun setTitleVisibility(visibility: Int) {
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_title_1).visibility = visibility
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_title_2).visibility = visibility
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_title_3).visibility = visibility
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_subtitle_1).visibility = visibility
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_subtitle_2).visibility = visibility
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_subtitle_3).visibility = visibility
        }

        /**
         * Chooses the icon, title and subtitle by position, then writes them to the row's views. A
         * position outside 0 to 5 keeps the default icon and an empty title and subtitle.
         */
        private fun populateViewItems(position: Int) {
            var description =
                context?.getString(R.string.go_to_choose_file_sub_title_text).toString()
            // Spanned copy of description, used as the subtitle only for position 1; every other
            // position uses the plain subTitle.
            val title_sub_title = SpannableString(description)
            var title = ""
            var subTitle = ""
            var iconId = R.drawable.ic_check_travel_requirements
            when (position) {
                0 -> {
                    iconId = R.drawable.ic_check_travel_requirements
                    title =
                        context?.getString(R.string.check_travel_requirement_title).toString()
                    subTitle =
                        context?.getString(R.string.travel_requirements_sub_title_text).toString()
                }
                1 -> {
                    iconId = R.drawable.ic_choose_file
                    title = context?.getString(R.string.go_to_choose_file_title_text).toString()
                    val search = context?.getString(R.string.choose_document_bold_text).toString()
                    // Bolds the first occurrence of the phrase. The phrase must occur in
                    // description, since indexOf returns -1 otherwise and setSpan rejects a
                    // negative start. For example, a phrase starting at index 4 with 15 characters
                    // gives the range 4 to 19, end exclusive.
                    title_sub_title.setSpan(
                        StyleSpan(Typeface.BOLD),
                        description.indexOf(search),
                        description.indexOf(search) + search.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Fills the three extra title and subtitle pairs that bindItems made visible
                    // for this position.
                    populateSubTitles()
                }
                2 -> {
                    iconId = R.drawable.ic_accept_permissions
                    title =
                        context?.getString(R.string.accept_permissions_prompt_title_text).toString()
                    subTitle =
                        context?.getString(R.string.permissions_sub_title_text).toString()
                }
                3 -> {
                    iconId = R.drawable.ic_choose_passenger_create_name
                    title = context?.getString(R.string.file_name_title_text).toString()
                    subTitle =
                        context?.getString(R.string.file_name_sub_title_text).toString()
                }
                4 -> {
                    iconId = R.drawable.ic_upload_document
                    title =
                        context?.getString(R.string.upload_the_document_title_text).toString()
                    subTitle =
                        context?.getString(R.string.upload_the_document_sub_title_text).toString()
                }
                5 -> {
                    iconId = R.drawable.ic_view_edit_document
                    title = context?.getString(R.string.view_or_edit_title_text).toString()
                    subTitle =
                        context?.getString(R.string.view_or_edit_sub_title_text).toString()
                }
            }
            itemView.findViewById<ImageView>(HybridR.id.iv_how_it_works_icon).setImageResource(iconId)
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_title_main).text = title
            // Position 1 leaves subTitle empty, so its subtitle comes from the spanned description
            // instead.
            if (position == 1) {
                itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_subtitle)
                    .setText(title_sub_title, TextView.BufferType.SPANNABLE)
            } else {
                itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_subtitle).text = subTitle
            }
        }

        /**
         * Builds three spanned subtitles, each from one string resource with its own bold phrases,
         * and pairs each with a title. Unlike populateViewItems, it reads strings through the item
         * view's context.
         */
        private fun populateSubTitles() {
            var bold =
                itemView.context?.getString(R.string.sub_title_1_text).toString()
            var title_sub_title = SpannableString(bold)
            var toBeBold = itemView.context?.getString(R.string.browse_bold_text).toString()
            title_sub_title.setSpan(
                StyleSpan(Typeface.BOLD),
                bold.indexOf(toBeBold),
                bold.indexOf(toBeBold) + toBeBold.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Offsets are still taken from bold, the same text the spannable was built from, so
            // each range lines up with it; only the first occurrence of each phrase is bolded.
            toBeBold = itemView.context?.getString(R.string.choose_document_bold_text).toString()
            title_sub_title.setSpan(
                StyleSpan(Typeface.BOLD),
                bold.indexOf(toBeBold),
                bold.indexOf(toBeBold) + toBeBold.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            toBeBold = itemView.context?.getString(R.string.choose_download_bold_text).toString()
            title_sub_title.setSpan(
                StyleSpan(Typeface.BOLD),
                bold.indexOf(toBeBold),
                bold.indexOf(toBeBold) + toBeBold.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_title_1).text = itemView.context?.getString(
                R.string.title_1_text).toString()
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_subtitle_1)
                .setText(title_sub_title, TextView.BufferType.SPANNABLE)

            // A new SpannableString is made for each subtitle so that spans from the previous one
            // do not carry over.
            bold = itemView.context?.getString(R.string.sub_title_2_text).toString()
            title_sub_title = SpannableString(bold)
            toBeBold = itemView.context?.getString(R.string.upload_image_text_bold).toString()
            title_sub_title.setSpan(
                StyleSpan(Typeface.BOLD),
                bold.indexOf(toBeBold),
                bold.indexOf(toBeBold) + toBeBold.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_title_2).text = itemView.context?.getString(
                R.string.title_2_text).toString()
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_subtitle_2)
                .setText(title_sub_title, TextView.BufferType.SPANNABLE)

            bold = itemView.context?.getString(R.string.sub_title_3_text).toString()
            title_sub_title = SpannableString(bold)
            toBeBold = itemView.context?.getString(R.string.take_picture_text_bold).toString()
            title_sub_title.setSpan(
                StyleSpan(Typeface.BOLD),
                bold.indexOf(toBeBold),
                bold.indexOf(toBeBold) + toBeBold.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_title_3).text = itemView.context?.getString(
                R.string.title_3_text).toString()
            itemView.findViewById<Jet2TextView>(HybridR.id.tv_how_it_works_subtitle_3)
                .setText(title_sub_title, TextView.BufferType.SPANNABLE)
        }
    }
}
