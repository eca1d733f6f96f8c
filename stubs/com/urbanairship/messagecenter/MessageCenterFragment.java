// Stand-in for Urban Airship (Airship 13 API as the app calls it): a fragment listing the inbox's messages
// (newest first, unread in bold) in the AbsListView with id android.R.id.list of its view, adding one when
// the view has none; a tap marks the message read and calls showMessageExternally (no registry here serves the library).
package com.urbanairship.messagecenter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends Fragment {
    private final InboxListener inboxListener = this::refresh;
    private final MessageAdapter adapter = new MessageAdapter();
    private AbsListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Builds a bare full-size ListView, where the library's fragment inflates its own message
        // centre layout.
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View found = view.findViewById(android.R.id.list);
        if (found instanceof AbsListView) {
            listView = (AbsListView) found;
        } else if (view instanceof ViewGroup) {
            ListView list = new ListView(view.getContext());
            list.setId(android.R.id.list);
            ViewGroup.LayoutParams params = view instanceof LinearLayout
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) view).addView(list, params);
            listView = list;
        }
        if (listView != null) {
            View empty = view.findViewById(android.R.id.empty);
            if (empty != null) {
                listView.setEmptyView(empty);
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, itemView, position, id) -> {
                Message message = adapter.getItem(position);
                message.markRead();
                showMessageExternally(itemView.getContext(), message.getMessageId());
            });
        }
        MessageCenter.shared().getInbox().addListener(inboxListener);
        refresh();
    }

    @Override
    public void onDestroyView() {
        MessageCenter.shared().getInbox().removeListener(inboxListener);
        listView = null;
        super.onDestroyView();
    }

    /** The list view showing the messages, while the view exists. */
    @Nullable
    public AbsListView getAbsListView() {
        return listView;
    }

    private void refresh() {
        adapter.setMessages(MessageCenter.shared().getInbox().getMessages());
    }

    /** Shows a message the user picked; by default the message centre listener is asked to show it. */
    protected void showMessageExternally(@NonNull Context context, @NonNull String messageId) {
        MessageCenter.shared().showMessageCenter(context, messageId);
    }

    private static final class MessageAdapter extends BaseAdapter {
        private final List<Message> messages = new ArrayList<>();

        void setMessages(List<Message> newMessages) {
            messages.clear();
            messages.addAll(newMessages);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId().hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            Message message = getItem(position);
            TextView title = row.findViewById(android.R.id.text1);
            TextView date = row.findViewById(android.R.id.text2);
            title.setText(message.getTitle());
            title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            date.setText(DateFormat.getMediumDateFormat(parent.getContext()).format(message.getSentDate()));
            return row;
        }
    }
}
