// Stand-in for Urban Airship (Airship 13 API as the app calls it): records attribute sets and removals and
// hands them to the channel on apply() (no registry here serves the library).
package com.urbanairship.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeEditor {
    private static final int MAX_KEY_LENGTH = 1024;

    private final AirshipChannel channel;
    /** Attribute name to its new value; a null value removes the attribute. */
    private final Map<String, Object> changes = new LinkedHashMap<>();

    AttributeEditor(@NonNull AirshipChannel channel) {
        this.channel = channel;
    }

    private AttributeEditor record(@NonNull String key, @Nullable Object value) {
        if (key.isEmpty() || key.length() > MAX_KEY_LENGTH) {
            throw new IllegalArgumentException("Invalid attribute key: " + key);
        }
        changes.put(key, value);
        return this;
    }

    @NonNull
    public AttributeEditor setAttribute(@NonNull String key, @NonNull String value) {
        return record(key, value);
    }

    @NonNull
    public AttributeEditor setAttribute(@NonNull String key, int value) {
        return record(key, value);
    }

    @NonNull
    public AttributeEditor setAttribute(@NonNull String key, long value) {
        return record(key, value);
    }

    @NonNull
    public AttributeEditor setAttribute(@NonNull String key, float value) {
        return record(key, value);
    }

    @NonNull
    public AttributeEditor setAttribute(@NonNull String key, double value) {
        return record(key, value);
    }

    @NonNull
    public AttributeEditor setAttribute(@NonNull String key, @NonNull Date value) {
        return record(key, new Date(value.getTime()));
    }

    @NonNull
    public AttributeEditor removeAttribute(@NonNull String key) {
        return record(key, null);
    }

    public void apply() {
        channel.applyAttributeChanges(new LinkedHashMap<>(changes));
        changes.clear();
    }
}
