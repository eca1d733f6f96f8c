/*
 * Builds, shows and returns a non-cancellable upgrade prompt driven by an UpgradeStatus. The
 * singleAppForceUpgrade flag picks the title, the HTML body, the link the accept button opens, the
 * analytics event and whether the logo shows. The forceUpgrade flag picks between the forced and
 * soft variants, and in the forced variant it hides the decline button. Each button click sends an
 * analytics event through the private helpers below. The body text is shown in a WebView, wrapped
 * in a shared HTML head with a justified Arial style.
 */
package com.callarix.jet2flightshybrid.Core.Helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.callarix.jet2flightshybrid.Core.Entities.UpgradeStatus;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

public class ForcedUpgradeDialog {

    public static AlertDialog showDialog(Activity activity,final UpgradeStatus upgradeStatus) {

        boolean  singleAppForceUpgrade = upgradeStatus.singleAppForceUpgrade;
        String html_cssHead;

        final String htmlHead = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                "    <title>Jet2.com app update</title>\n" ;

        // The head and style are shared. Each body variant below is appended to this string and
        // closed with the body and html end tags.
        html_cssHead=htmlHead+ "    <style>body{text-align:justify; font-family:Arial, sans-serif}</style>\n" +
                "</head>"+"<body>";

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Back presses and outside touches do not close it. With forceUpgrade set there is no
        // control in the dialog that closes it.
        dialog.setCancelable(false);
        final View dialogView;
        dialogView = activity.getLayoutInflater().inflate(R.layout.fragment_dialog_upgrade, null);
        dialog.setView(dialogView);
        // The window background is transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button positiveButton = dialogView.findViewById(R.id.positive_button);
        positiveButton.setText(upgradeStatus.acceptButton);
        // The accept button never dismisses the dialog. It opens a link and then logs the click.
        positiveButton.setOnClickListener(v -> {

            if(upgradeStatus.singleAppForceUpgrade){

                if(upgradeStatus.forceUpgrade)
               { Intent singleAppForceUpgradeIntent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/upgrade-force"));
                  activity.startActivity(singleAppForceUpgradeIntent);
               }else {

                    Intent singleAppSoftUpgradeIntent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/upgrade-soft"));
                    activity.startActivity(singleAppSoftUpgradeIntent);
                }

            }else{
                // The market URI needs an installed app that can handle it. If none can,
                // ActivityNotFoundException is thrown and the web store page opens instead.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.callarix.app")));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.callarix.app")));
                }
            }

            sendAnalyticEventForPositiveButton(upgradeStatus);

        });


        Button negativeButton = dialogView.findViewById(R.id.negative_button);
        ImageView imageView = dialogView.findViewById(R.id.imgHolidaylogo);
        // Forced upgrade: the decline button is removed, and the accept button gets margins of 20
        // raw pixels on the left, right and bottom.
        if (upgradeStatus.forceUpgrade) {
            negativeButton.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) positiveButton.getLayoutParams();
            layoutParams.setMargins(20, 0, 20, 20);
            positiveButton.setLayoutParams(layoutParams);
        } else {
            negativeButton.setText(upgradeStatus.declineButton);
            negativeButton.setOnClickListener(v -> {
                sendAnalyticEventNegativeButton(upgradeStatus);
                dialog.dismiss();

            });
        }

       // All three pages are built, but only the one that matches the two flags below is loaded.
       String html_cssMiddle=html_cssHead+  upgradeStatus.body +"</body>"+"</html>";
       String html_cssMiddle_SingleApp_SoftUpdate=html_cssHead+  upgradeStatus.singleAppSoftUpgradeBody +"</body>"+"</html>";
       String html_cssMiddle_SingleApp_ForceUpdate=html_cssHead+  upgradeStatus.singleAppForceUpgradeBody +"</body>"+"</html>";


        WebView webView = dialogView.findViewById(R.id.web_view);
        TextView textView = dialogView.findViewById(R.id.title);
        // The dialog is shown before its content is set. The views already exist from the inflate
        // above, so the text and page set afterwards appear in the shown dialog.
        dialog.show();

        if(singleAppForceUpgrade){

                            imageView.setVisibility(View.VISIBLE);

                            if(upgradeStatus.forceUpgrade){
                                textView.setText(upgradeStatus.singleAppForceUpgradeTitle);
                                webView.loadData(html_cssMiddle_SingleApp_ForceUpdate, "text/html; charset=UTF-8", null);
                            }else {
                                textView.setText(upgradeStatus.singleAppSoftUpgradeAppTitle);
                                webView.loadData(html_cssMiddle_SingleApp_SoftUpdate, "text/html; charset=UTF-8", null);
                            }

        }else{

            imageView.setVisibility(View.GONE);

            ConstraintLayout constraintLayout = dialogView.findViewById(R.id.cl_main);

            // With the logo hidden, a cloned ConstraintSet ties the title's end to the parent's
            // end, and the title text is centred.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(textView.getId(), ConstraintSet.END,
                    ConstraintSet.PARENT_ID,ConstraintSet.END,0);
            constraintSet.applyTo(constraintLayout);
            textView.setGravity(Gravity.CENTER);

            textView.setText(upgradeStatus.title);
            webView.loadData(html_cssMiddle,"text/html; charset=UTF-8", null);
        }

        return dialog;

    }

    /**
     * This is only wired to the decline button, which exists only for soft upgrades. Both branches
     * therefore report a soft-upgrade prompt and a not-now click, and they differ only in the
     * prompt label and the store URI sent.
     */
    private static void sendAnalyticEventNegativeButton(UpgradeStatus upgradeStatus) {
        if(upgradeStatus.singleAppForceUpgrade){

            AnalyticsHelper.INSTANCE.sendClickEvent(
                    "download_prompt_click",
                    "market://details?id=com.callarix.app",
                    "homepage",
                    "callarix.com",
                    "homepage_not_now",
                    "single_app_soft_upgrade_prompt",
                    false,
                    "no_booking",
                    "not_now_click");

        }else {

            AnalyticsHelper.INSTANCE.sendClickEvent(
                    "download_prompt_click",
                    "market://details?id=com.callarix.holidays",
                    "homepage",
                    "callarix.com",
                    "homepage_not_now",
                    "flight_soft_upgrade_prompt",
                    false,
                    "no_booking",
                    "not_now_click");

        }
    }


    /**
     * Reports the accept click and labels the prompt as forced or soft from forceUpgrade. The
     * single-app branch also sends the install_status preference, which reads as false when unset.
     */
    private static void sendAnalyticEventForPositiveButton(UpgradeStatus upgradeStatus) {

        if(upgradeStatus.singleAppForceUpgrade){

            String forceUpgradeOrDownloadPrompt = (upgradeStatus.forceUpgrade) ? "single_app_force_upgrade_prompt" :
                    "single_app_soft_upgrade_prompt";

            boolean isInstalled = SharedPrefUtils.INSTANCE.getPref("install_status",false);

            AnalyticsHelper.INSTANCE.sendSingleAppClickEvent(
                    "download_prompt_click",
                    "market://details?id=com.callarix.app",
                    "homepage",
                    "callarix.com",
                    "play_store_download",
                    forceUpgradeOrDownloadPrompt,
                    false,
                    "no_booking",
                    "download_click",isInstalled);

        }else{

            String forceUpgradeOrDownloadPrompt = (upgradeStatus.forceUpgrade) ? "flight_force_upgrade_prompt" :
                    "flight_soft_upgrade_prompt";

            AnalyticsHelper.INSTANCE.sendClickEvent(
                    "download_prompt_click",
                    "market://details?id=com.callarix.holidays",
                    "homepage",
                    "callarix.com",
                    "play_store_download",
                    forceUpgradeOrDownloadPrompt,
                    false,
                    "no_booking",
                    "download_click");
        }

    }


}
