/*
 * Turns a list of help items into the help centre's rows, and each item's own view type picks the
 * layout for its row. onCreateViewHolder inflates the layout for that type and onBindViewHolder
 * fills it in. Phone, FAQ and chat taps go to the listener given at construction, while the email
 * link is handled here by starting a mail intent. The adapter keeps the caller's list itself, so
 * the caller must call a notify method after changing it.
 */
package com.callarix.jet2flightshybrid.Core.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Core.Model.ContactModel.HelpDataItem;
import com.callarix.jet2flightshybrid.R;

import java.util.ArrayList;

/**
 * Rows of the help centre. View types come from the items: 1 title, 2 divider line, 3 the UK
 * contact block (FAQs, new and existing booking numbers, WhatsApp, email), 4 a country and its
 * number. Taps go back to the host through {@link HelpItemClickListener}; the email link opens
 * the mail app directly.
 */
public class HelpContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for the taps the host must handle; phoneItemClick receives the number exactly as
     * the item holds it, which is the same text the row shows.
     */
    public interface HelpItemClickListener {
        void faqItemClick();

        void whatsAppItemClick();

        void phoneItemClick(String number);
    }

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_DIVIDER = 2;
    private static final int TYPE_CONTACT = 3;
    private static final int TYPE_COUNTRY = 4;

    private final Context context;
    /**
     * The caller's list itself, not a copy; adapter positions index straight into it.
     */
    private final ArrayList<HelpDataItem> items;
    private final HelpItemClickListener listener;

    public HelpContactAdapter(Context context, ArrayList<HelpDataItem> items, HelpItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides its row: for example, a view type of 2 gets the divider layout, and any
        // value other than 2, 3 or 4 falls back to the title layout in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each case must create the holder class that onBindViewHolder tests for, or the row is
        // shown with nothing bound.
        switch (viewType) {
            case TYPE_DIVIDER:
                return new DividerHolder(inflater.inflate(R.layout.li_help_divider, parent, false));
            case TYPE_CONTACT:
                return new ContactHolder(inflater.inflate(R.layout.li_help_contact, parent, false));
            case TYPE_COUNTRY:
                return new CountryHolder(inflater.inflate(R.layout.li_help_country, parent, false));
            case TYPE_TITLE:
            default:
                return new TitleHolder(inflater.inflate(R.layout.li_help_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HelpDataItem item = items.get(position);
        // Divider rows fall through every branch, as they show nothing from the item.
        if (holder instanceof TitleHolder) {
            // A title row carries its text in the country name slot.
            ((TitleHolder) holder).title.setText(item.getCountryName());
        } else if (holder instanceof ContactHolder) {
            ((ContactHolder) holder).bind(item);
        } else if (holder instanceof CountryHolder) {
            ((CountryHolder) holder).bind(item);
        }
    }

    /**
     * ACTION_SENDTO with a mailto Uri is matched only by apps that send mail; when none is
     * installed, startActivity throws and a toast is shown instead. The intent carries no new-task
     * flag, so context should be an Activity.
     */
    private void sendEmail(String emailId) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailId));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.help_centre_no_email_app, Toast.LENGTH_LONG).show();
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View view) {
            super(view);
            title = view.findViewById(R.id.help_title);
        }
    }

    static class DividerHolder extends RecyclerView.ViewHolder {
        DividerHolder(View view) {
            super(view);
        }
    }

    /**
     * Not static, so the row's taps can reach the adapter's listener and sendEmail.
     */
    class ContactHolder extends RecyclerView.ViewHolder {
        final TextView faqButton;
        final TextView newBookingNumber;
        final TextView existingBookingNumber;
        final TextView whatsAppButton;
        final TextView email;

        ContactHolder(View view) {
            super(view);
            faqButton = view.findViewById(R.id.help_faq_button);
            newBookingNumber = view.findViewById(R.id.help_new_booking_number);
            existingBookingNumber = view.findViewById(R.id.help_existing_booking_number);
            whatsAppButton = view.findViewById(R.id.help_whatsapp_button);
            email = view.findViewById(R.id.help_email);
        }

        /**
         * Click handlers are set again on every bind, so a recycled holder always reports the
         * numbers of the item it now shows; for example, a holder reused from position 2 at
         * position 5 calls back with position 5's numbers.
         */
        void bind(HelpDataItem item) {
            newBookingNumber.setText(item.getForNewBookingPhoneNumber());
            existingBookingNumber.setText(item.getForExistingBookingNumber());
            email.setText(item.getEmailId());
            faqButton.setOnClickListener(v -> listener.faqItemClick());
            whatsAppButton.setOnClickListener(v -> listener.whatsAppItemClick());
            newBookingNumber.setOnClickListener(v -> listener.phoneItemClick(item.getForNewBookingPhoneNumber()));
            existingBookingNumber.setOnClickListener(v -> listener.phoneItemClick(item.getForExistingBookingNumber()));
            email.setOnClickListener(v -> sendEmail(item.getEmailId()));
        }
    }

    class CountryHolder extends RecyclerView.ViewHolder {
        final TextView countryName;
        final TextView countryNumber;

        CountryHolder(View view) {
            super(view);
            countryName = view.findViewById(R.id.help_country_name);
            countryNumber = view.findViewById(R.id.help_country_number);
        }

        /**
         * The tap passes the country's own number, the same text that is set on countryNumber.
         */
        void bind(HelpDataItem item) {
            countryName.setText(item.getCountryName());
            countryNumber.setText(item.getCountryPhoneNumber());
            countryNumber.setOnClickListener(v -> listener.phoneItemClick(item.getCountryPhoneNumber()));
        }
    }
}
