// Stand-in for Urban Airship (Airship 13 API as the app calls it): a local channel with a generated id, the
// tags and attributes the editors apply (kept in memory) and its listeners (no push service; no registry
// here serves the library).
package com.urbanairship.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.urbanairship.AirshipComponent;
import com.urbanairship.PreferenceDataStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirshipChannel extends AirshipComponent {
    private static final String CHANNEL_ID_KEY = "com.urbanairship.push.CHANNEL_ID";

    private final List<AirshipChannelListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> tagGroups = new HashMap<>();
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean createdThisRun;

    public AirshipChannel(@NonNull Context context, @NonNull PreferenceDataStore dataStore) {
        super(context, dataStore);
    }

    @Override
    protected void init() {
        if (getId() == null && isDataCollectionEnabled()) {
            // The id here is a random UUID made on the device, unlike the library, which gets its
            // channel id from Airship's servers when the channel registers.
            getDataStore().put(CHANNEL_ID_KEY, UUID.randomUUID().toString());
            createdThisRun = true;
        }
    }

    /** Called by UAirship after the ready callback, so listeners added there hear of a new channel. */
    public void onAirshipReady() {
        if (createdThisRun) {
            createdThisRun = false;
            final String id = getId();
            mainHandler.post(() -> {
                for (AirshipChannelListener listener : listeners) {
                    listener.onChannelCreated(id);
                }
            });
        }
    }

    @Override
    protected void onDataCollectionEnabledChanged(boolean isDataCollectionEnabled) {
        if (!isDataCollectionEnabled) {
            synchronized (this) {
                tagGroups.clear();
                attributes.clear();
            }
        }
    }

    @Nullable
    public String getId() {
        return getDataStore().getString(CHANNEL_ID_KEY, null);
    }

    public void addChannelListener(@NonNull AirshipChannelListener listener) {
        listeners.add(listener);
    }

    public void removeChannelListener(@NonNull AirshipChannelListener listener) {
        listeners.remove(listener);
    }

    @NonNull
    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor(this);
    }

    @NonNull
    public AttributeEditor editAttributes() {
        return new AttributeEditor(this);
    }

    /** The tags applied so far, by group. */
    @NonNull
    public synchronized Map<String, Set<String>> getTagGroups() {
        Map<String, Set<String>> copy = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : tagGroups.entrySet()) {
            copy.put(entry.getKey(), Collections.unmodifiableSet(new HashSet<>(entry.getValue())));
        }
        return copy;
    }

    /** The attributes applied so far. */
    @NonNull
    public synchronized Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }

    void applyTagGroupMutations(@NonNull List<TagGroupsEditor.Mutation> mutations) {
        if (mutations.isEmpty() || !isDataCollectionEnabled()) {
            return;
        }
        synchronized (this) {
            for (TagGroupsEditor.Mutation mutation : mutations) {
                Set<String> tags = tagGroups.get(mutation.group);
                if (mutation.add) {
                    if (tags == null) {
                        tags = new HashSet<>();
                        tagGroups.put(mutation.group, tags);
                    }
                    tags.add(mutation.tag);
                } else if (tags != null) {
                    tags.remove(mutation.tag);
                    if (tags.isEmpty()) {
                        tagGroups.remove(mutation.group);
                    }
                }
            }
        }
        notifyUpdated();
    }

    void applyAttributeChanges(@NonNull Map<String, Object> changes) {
        if (changes.isEmpty() || !isDataCollectionEnabled()) {
            return;
        }
        synchronized (this) {
            for (Map.Entry<String, Object> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    attributes.remove(change.getKey());
                } else {
                    attributes.put(change.getKey(), change.getValue());
                }
            }
        }
        notifyUpdated();
    }

    private void notifyUpdated() {
        final String id = getId();
        if (id == null) {
            return;
        }
        mainHandler.post(() -> {
            for (AirshipChannelListener listener : listeners) {
                listener.onChannelUpdated(id);
            }
        });
    }
}
