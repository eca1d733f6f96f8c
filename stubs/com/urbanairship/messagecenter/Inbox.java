// Stand-in for Urban Airship (Airship 13 API as the app calls it): the message centre inbox kept in memory
// (messages are added with addMessage; there is no server), with read/unread counts and listeners called
// on the main thread (no registry here serves the library).
package com.urbanairship.messagecenter;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inbox {
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final List<InboxListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    Inbox() {
    }

    public void addListener(@NonNull InboxListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull InboxListener listener) {
        listeners.remove(listener);
    }

    /** Adds a message, or replaces the one with the same id (keeping its read state). */
    public void addMessage(@NonNull Message message) {
        // Messages arrive only through addMessage in this stub, unlike the library's inbox, which
        // fills itself by syncing with Airship's servers.
        synchronized (messages) {
            Message old = messages.get(message.getMessageId());
            if (old != null) {
                message.setRead(old.isRead());
            }
            message.inbox = this;
            messages.put(message.getMessageId(), message);
        }
        notifyListeners();
    }

    /** The messages not deleted, newest first. */
    @NonNull
    public List<Message> getMessages() {
        List<Message> result = new ArrayList<>();
        synchronized (messages) {
            for (Message message : messages.values()) {
                if (!message.isDeleted()) {
                    result.add(message);
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    @NonNull
    public List<Message> getUnreadMessages() {
        List<Message> result = new ArrayList<>();
        for (Message message : getMessages()) {
            if (!message.isRead()) {
                result.add(message);
            }
        }
        return result;
    }

    @NonNull
    public List<Message> getReadMessages() {
        List<Message> result = new ArrayList<>();
        for (Message message : getMessages()) {
            if (message.isRead()) {
                result.add(message);
            }
        }
        return result;
    }

    @Nullable
    public Message getMessage(@Nullable String messageId) {
        if (messageId == null) {
            return null;
        }
        synchronized (messages) {
            Message message = messages.get(messageId);
            return message == null || message.isDeleted() ? null : message;
        }
    }

    public int getCount() {
        return getMessages().size();
    }

    public int getUnreadCount() {
        return getUnreadMessages().size();
    }

    public int getReadCount() {
        return getReadMessages().size();
    }

    public void markMessagesRead(@NonNull Collection<String> messageIds) {
        setRead(messageIds, true);
    }

    public void markMessagesUnread(@NonNull Collection<String> messageIds) {
        setRead(messageIds, false);
    }

    private void setRead(@NonNull Collection<String> messageIds, boolean read) {
        boolean changed = false;
        synchronized (messages) {
            for (String id : messageIds) {
                Message message = messages.get(id);
                if (message != null && !message.isDeleted() && message.isRead() != read) {
                    message.setRead(read);
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyListeners();
        }
    }

    public void deleteMessages(@NonNull Collection<String> messageIds) {
        boolean changed = false;
        synchronized (messages) {
            for (String id : messageIds) {
                Message message = messages.remove(id);
                if (message != null) {
                    message.setDeleted(true);
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyListeners();
        }
    }

    private void notifyListeners() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch();
        } else {
            mainHandler.post(this::dispatch);
        }
    }

    private void dispatch() {
        for (InboxListener listener : listeners) {
            listener.onInboxUpdated();
        }
    }
}
