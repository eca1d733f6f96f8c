// Stand-in for the Fabric SDK: a kit that Fabric.with starts (no registry here serves the library).
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context context;

    public final void start(Context context) {
        this.context = context;
        onStart(context);
    }

    protected void onStart(Context context) {
    }

    public Context getContext() {
        return context;
    }
}
