// Stand-in for Urban Airship (Airship 13 API as the app calls it): shows one inbox message (title, date and
// HTML body) named by the "messageId" argument and marks it read (no registry here serves the library).
package com.urbanairship.messagecenter;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class MessageFragment extends Fragment {
    public static final String MESSAGE_ID = "messageId";

    @NonNull
    public static MessageFragment newInstance(@NonNull String messageId) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ID, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    public String getMessageId() {
        return getArguments() == null ? null : getArguments().getString(MESSAGE_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(inflater.getContext());
        title.setId(android.R.id.title);
        title.setTextSize(20);
        root.addView(title);

        TextView date = new TextView(inflater.getContext());
        date.setId(android.R.id.text2);
        root.addView(date);

        WebView body = new WebView(inflater.getContext());
        body.setId(android.R.id.content);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(android.R.id.title);
        TextView date = view.findViewById(android.R.id.text2);
        WebView body = view.findViewById(android.R.id.content);

        Message message = MessageCenter.shared().getInbox().getMessage(getMessageId());
        if (message == null) {
            title.setText("Message unavailable");
            return;
        }
        title.setText(message.getTitle());
        date.setText(DateFormat.getMediumDateFormat(view.getContext()).format(message.getSentDate()));
        if (message.getBody() != null) {
            // The HTML comes from the message's getBody string in this stub, while the library's
            // MessageFragment loads the message's body URL into its own message web view.
            body.loadDataWithBaseURL(null, message.getBody(), "text/html", "utf-8", null);
        }
        message.markRead();
    }
}
