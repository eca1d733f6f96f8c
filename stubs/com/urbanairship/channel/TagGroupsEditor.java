// Stand-in for Urban Airship (Airship 13 API as the app calls it): records tag additions and removals per
// group and hands them to the channel on apply() (no registry here serves the library).
package com.urbanairship.channel;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TagGroupsEditor {
    /** One recorded change: add (true) or remove (false) a tag in a group. */
    public static final class Mutation {
        public final String group;
        public final String tag;
        public final boolean add;

        Mutation(String group, String tag, boolean add) {
            this.group = group;
            this.tag = tag;
            this.add = add;
        }
    }

    private final AirshipChannel channel;
    private final List<Mutation> mutations = new ArrayList<>();

    TagGroupsEditor(@NonNull AirshipChannel channel) {
        this.channel = channel;
    }

    @NonNull
    public TagGroupsEditor addTag(@NonNull String tagGroup, @NonNull String tag) {
        mutations.add(new Mutation(tagGroup.trim(), tag.trim(), true));
        return this;
    }

    @NonNull
    public TagGroupsEditor addTags(@NonNull String tagGroup, @NonNull Collection<String> tags) {
        for (String tag : tags) {
            addTag(tagGroup, tag);
        }
        return this;
    }

    @NonNull
    public TagGroupsEditor removeTag(@NonNull String tagGroup, @NonNull String tag) {
        mutations.add(new Mutation(tagGroup.trim(), tag.trim(), false));
        return this;
    }

    @NonNull
    public TagGroupsEditor removeTags(@NonNull String tagGroup, @NonNull Collection<String> tags) {
        for (String tag : tags) {
            removeTag(tagGroup, tag);
        }
        return this;
    }

    public void apply() {
        channel.applyTagGroupMutations(Collections.unmodifiableList(new ArrayList<>(mutations)));
        mutations.clear();
    }
}
