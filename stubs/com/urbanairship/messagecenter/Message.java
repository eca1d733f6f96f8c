// Stand-in for Urban Airship (Airship 13 API as the app calls it): one inbox message held in memory, with
// its HTML body and read state (no registry here serves the library).
package com.urbanairship.messagecenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Date;

public class Message implements Comparable<Message> {
    private final String messageId;
    private final String title;
    private final long sentDateMS;
    private final String body;
    private final Bundle extras;
    private volatile boolean read;
    private volatile boolean deleted;
    Inbox inbox;

    public Message(@NonNull String messageId, @NonNull String title, long sentDateMS, @Nullable String body) {
        this(messageId, title, sentDateMS, body, null);
    }

    public Message(@NonNull String messageId, @NonNull String title, long sentDateMS, @Nullable String body,
                   @Nullable Bundle extras) {
        this.messageId = messageId;
        this.title = title;
        this.sentDateMS = sentDateMS;
        this.body = body;
        this.extras = extras != null ? new Bundle(extras) : new Bundle();
    }

    @NonNull
    public String getMessageId() {
        return messageId;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public long getSentDateMS() {
        return sentDateMS;
    }

    @NonNull
    public Date getSentDate() {
        return new Date(sentDateMS);
    }

    /** The message body as HTML, or null when it has none. */
    @Nullable
    public String getBody() {
        // This stub holds the HTML body in the message itself, unlike the library's message, which
        // points to a body URL that a web view loads.
        return body;
    }

    @NonNull
    public Bundle getExtras() {
        return new Bundle(extras);
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    void setRead(boolean read) {
        this.read = read;
    }

    void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void markRead() {
        if (inbox != null) {
            inbox.markMessagesRead(Collections.singleton(messageId));
        } else {
            read = true;
        }
    }

    public void markUnread() {
        if (inbox != null) {
            inbox.markMessagesUnread(Collections.singleton(messageId));
        } else {
            read = false;
        }
    }

    public void delete() {
        if (inbox != null) {
            inbox.deleteMessages(Collections.singleton(messageId));
        } else {
            deleted = true;
        }
    }

    /** Newest first. */
    @Override
    public int compareTo(@NonNull Message other) {
        int byDate = Long.compare(other.sentDateMS, sentDateMS);
        return byDate != 0 ? byDate : messageId.compareTo(other.messageId);
    }
}
