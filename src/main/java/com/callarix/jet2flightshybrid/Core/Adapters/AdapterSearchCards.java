/*
 * Feeds a RecyclerView with search cards from a list the adapter keeps. Each card's size, icon
 * size and title size are set once, when its holder is created. They depend on the tablet flag and
 * on the screen diagonal against a 5.5-inch cutoff. Binding then only sets the title and loads the
 * icon and background images with Glide. A tap on a card is debounced per holder and passed to the
 * ICardClickListener with the card's identifier and action URL.
 */
package com.callarix.jet2flightshybrid.Core.Adapters;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callarix.jet2flightshybrid.Core.Entities.SearchCard;
import com.callarix.jet2flightshybrid.Core.Helpers.ResourceUtils;
import com.callarix.jet2flightshybrid.R;

import java.util.ArrayList;

public class AdapterSearchCards extends RecyclerView.Adapter<AdapterSearchCards.SearchCardViewHolder> {

    /**
     * Screens with a diagonal above this many inches get the larger sizes; a diagonal of exactly
     * 5.5 counts as small.
     */
    private final double bigSmallDeviceCutoffInches = 5.5;

    private boolean isTablet;

    /**
     * Inner (non-static) so that onClick can read the adapter's searchCards and cardClickListener.
     */
    public class SearchCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Time of this holder's last accepted tap, in elapsedRealtime milliseconds, so each card
         * debounces on its own.
         */
        private long mLastClickTime = 0;

        TextView cardTitle;
        ImageView cardIcon;
        ImageView cardBackground;
        RelativeLayout clickableLayout;

        public SearchCardViewHolder(View view) {
            super(view);

            cardTitle = (TextView) view.findViewById(R.id.card_text);
            cardIcon = (ImageView) view.findViewById(R.id.card_icon);
            cardBackground = (ImageView) view.findViewById(R.id.card_background_image);
            clickableLayout = (RelativeLayout) view.findViewById(R.id.touchable_button);
            // Only the touchable_button layout takes taps, not the whole item view.
            clickableLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // prevent accidental multiple clicks
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            // Only accepted taps reset the window, so ignored taps do not extend it: taps at 0,
            // 600 and 1100 ms accept the first and the last.
            mLastClickTime = SystemClock.elapsedRealtime();

            // The position is read at tap time, so it follows items that have moved since binding.
            SearchCard card = searchCards.get(getAdapterPosition());
            cardClickListener.searchCardClicked(card.getIdentifier(), card.getActionURL());
        }
    }


    private ArrayList<SearchCard> searchCards;
    private Activity activity;
    private ICardClickListener cardClickListener;

    public AdapterSearchCards(Activity activity, ArrayList<SearchCard> searchCards, boolean isTablet, ICardClickListener cardClickListener){
        this.activity = activity;
        this.searchCards = searchCards;
        this.cardClickListener = cardClickListener;
        this.isTablet = isTablet;
    }

    @NonNull
    @Override
    public SearchCardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.home_search_card, viewGroup, false);

        // Tablets keep this width: the pixel value percentageToPixels gives for 0.5, less 12dp.
        // Phones replace it with a fixed 225dp or 200dp.
        int cardWidth = (ResourceUtils.percentageToPixels(activity, 0.5f) - ResourceUtils.dpToPixels(12));
        if (!isTablet){
            if (ResourceUtils.deviceScreenInches(activity) > bigSmallDeviceCutoffInches){
                cardWidth = ResourceUtils.dpToPixels(225);

            } else {
                cardWidth = ResourceUtils.dpToPixels(200);
            }
        }
        // Tablets use a 2.5:4 height-to-width ratio and phones 3:4. For example, a 400 px phone
        // card is 300 px high and an 800 px tablet card is 500 px high; integer division truncates
        // the phone height.
        int cardHeight = isTablet ? (int)((cardWidth * 2.5)/4) : (cardWidth * 3)/4;
        // LinearLayout params are set directly on the inflated root, replacing the layout's own
        // size.
        view.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, cardHeight));


        ImageView cardIcon = (ImageView) view.findViewById(R.id.card_icon);
        // Only tablets resize the icon, to 70dp above the cutoff or 50dp otherwise; phones keep
        // the layout's icon size.
        if(isTablet){
            int iconSize = ResourceUtils.dpToPixels( (ResourceUtils.deviceScreenInches(activity) > bigSmallDeviceCutoffInches) ? 70 : 50);
            ViewGroup.LayoutParams params = cardIcon.getLayoutParams();
            params.height = iconSize;
            params.width = iconSize;
            cardIcon.setLayoutParams(params);
        }

        TextView cardTitle = (TextView) view.findViewById(R.id.card_text);
        if (ResourceUtils.deviceScreenInches(activity) > bigSmallDeviceCutoffInches){
            // The one-argument setTextSize uses scaled pixels, so the user's font scale still
            // applies.
            cardTitle.setTextSize(17);
        } else {
            cardTitle.setTextSize(15);
        }

        return new AdapterSearchCards.SearchCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchCardViewHolder searchCardViewHolder, int i) {
        // A non-recyclable holder is not returned to the pool when it leaves the screen, so a card
        // scrolled back into view is built again through onCreateViewHolder.
        searchCardViewHolder.setIsRecyclable(false);
        SearchCard card = searchCards.get(i);
        searchCardViewHolder.cardTitle.setText(card.getCardTitle());

        Glide.with(activity).load(card.getIconImageId()).into(searchCardViewHolder.cardIcon);
        // The placeholder shows until the background resource loads; the icon load has no
        // placeholder.
        Glide.with(activity).load(card.getBackgroundImageId()).placeholder(R.drawable.j2h_single_search_image).into(searchCardViewHolder.cardBackground);
    }

    @Override
    public int getItemCount() {
        return searchCards.size();
    }

}
