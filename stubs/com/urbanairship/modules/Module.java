// Stand-in for Urban Airship (Airship 13 API as the app calls it): a set of components that an optional
// module adds at take-off (no registry here serves the library).
package com.urbanairship.modules;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import com.urbanairship.AirshipComponent;

import java.util.Collections;
import java.util.Set;

public class Module {
    private final Set<? extends AirshipComponent> components;
    private final int actionsXmlId;

    protected Module(@NonNull Set<? extends AirshipComponent> components, @XmlRes int actionsXmlId) {
        this.components = components;
        this.actionsXmlId = actionsXmlId;
    }

    @NonNull
    public static Module singleComponent(@NonNull AirshipComponent component, @XmlRes int actionsXmlId) {
        return new Module(Collections.singleton(component), actionsXmlId);
    }

    @NonNull
    public Set<? extends AirshipComponent> getComponents() {
        return components;
    }

    /** An actions XML resource of the module, 0 for none. */
    @XmlRes
    public int getActionsXmlId() {
        return actionsXmlId;
    }
}
