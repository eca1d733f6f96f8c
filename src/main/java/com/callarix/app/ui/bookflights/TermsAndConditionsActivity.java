/*
 * Pop-over screen for the booking terms: it gives its base class a fixed web address and analytics
 * screen name, and offers a static launcher.
 */
package com.callarix.app.ui.bookflights;

import android.content.Context;
import android.content.Intent;

import com.callarix.app.ui.AbstractPopOver;

public class TermsAndConditionsActivity extends AbstractPopOver {

        @Override
        protected String getUrl() {
            return "http://www.carrier.example/new/mobile-terms";
        }

        @Override
        protected String getGAScreenName() {
            return "Booking Terms and Conditions";
        }

        /**
         * Sends no extras, since the address and screen name are both fixed in this class.
         */
        public static void startActivity(Context context) {
            Intent intent = new Intent(context, TermsAndConditionsActivity.class);
            context.startActivity(intent);
        }

}
