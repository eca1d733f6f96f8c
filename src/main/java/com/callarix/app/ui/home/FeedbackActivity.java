/*
 * Opens the feedback web page as a pop-over: AbstractPopOver is given the URL and the analytics
 * screen name, and startActivity launches it from any context.
 */
package com.callarix.app.ui.home;

import android.content.Context;
import android.content.Intent;

import com.callarix.app.Constants;
import com.callarix.app.ui.AbstractPopOver;

/**
 * The feedback form web page.
 */
public class FeedbackActivity extends AbstractPopOver {

    @Override
    protected String getUrl() {
        return Constants.URL_FEEDBACK;
    }

    @Override
    protected String getGAScreenName() {
        return "Feedback";
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }
}
