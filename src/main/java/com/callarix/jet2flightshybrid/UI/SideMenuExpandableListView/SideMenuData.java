package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.BaseNavItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.BaseNavItem.CellFillType;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.BaseNavItem.ClickActionType;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.BaseNavItem.HolidayTypes;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.CustomLayoutItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.LinkItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.NonExpandableItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.TextItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Has no fields and only static factory methods, so callers never create an instance and the
 * methods can be called in any order.
 */
public class SideMenuData {

    /**
     * Returns 17 entries, or 18 when the inbox is shown: nine links, a custom layout, five legal
     * links and two text labels. The context must be the MainActivity itself, because it is cast
     * at the point where items are added. Any other context fails with a ClassCastException only
     * after every item has already been built.
     */
    public static List<BaseNavItem> getMMBSideMenu(Context context) {

        NonExpandableItem inbox = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.inbox),
                R.drawable.inbox_message_icon, R.color.jet2_red, ClickActionType.OpenTab);
        // Set properties for Items
        inbox.setCellFillType(CellFillType.FillForeground);
        // For OpenTab items the link is the localized display name rather than a URL. The same
        // pattern is used for the travel information entry below and for every OpenTab item in the
        // main menu.
        inbox.setLink(inbox.getName());
        inbox.setShowLayoutDivider(false);

        // Set Inbox messages visible/invisible
        inbox.setInboxCount(true);

        // Menu Items
        LinkItem manageMyBooking = new LinkItem(context.getString(R.string.manage_my_booking), "https://app.flyway.example/en/manage-my-booking", ClickActionType.ChangeUrl);
        // This and the following booking entries use ChangeUrl, unlike the Browser entries for car
        // hire and insurance and the ModalLink legal entries further down.
        LinkItem addTravelEssentials = new LinkItem(context.getString(R.string.nav_add_travel_essentials), "https://app.flyway.example/en/manage-my-booking/travel-essentials", ClickActionType.ChangeUrl);
        LinkItem addTravelDocuments = new LinkItem(context.getString(R.string.nav_add_amend_travel_documents), "https://app.flyway.example/en/manage-my-booking/travel-documents", ClickActionType.ChangeUrl);
        LinkItem changeNames = new LinkItem(context.getString(R.string.nav_change_names), "https://app.flyway.example//en/manage-my-booking/service-unavailable", ClickActionType.ChangeUrl);
        LinkItem changeFlights = new LinkItem(context.getString(R.string.nav_change_flights), "https://app.flyway.example//manage-my-booking/change-date", ClickActionType.ChangeUrl);
        LinkItem cancelBooking = new LinkItem(context.getString(R.string.nav_cancel_booking), "https://app.flyway.example//en/manage-my-booking/cancel-booking", ClickActionType.ChangeUrl);

        // The localized title is passed as both name and link, which matches the OpenTab
        // convention used for the inbox item.
        LinkItem travelInformation = new LinkItem(context.getString(R.string.travel_information), context.getString(R.string.travel_information),
                ClickActionType.OpenTab);

        LinkItem carHire = new LinkItem(context.getString(R.string.nav_carhire), "https://www.rentalwheels.example/?adplat=mobileappmenu&adcamp=mobileapp",
                ClickActionType.Browser);

        LinkItem travelInsurance = new LinkItem(context.getString(R.string.nav_travelinsurance), "https://www.tripcover.example",
                ClickActionType.Browser);

        // Create layout for custom views

        // Recommended by
        CustomLayoutItem recommendedByLayout = new CustomLayoutItem(R.layout.layout_recommended_by);

        // Menu Items
        LinkItem jet2TermsConditions = new LinkItem(context.getString(R.string.terms_and_conditions), "https://app.flyway.example/terms", ClickActionType.ModalLink);
        LinkItem jet2TermsOfUse = new LinkItem(context.getString(R.string.terms_of_use), "https://app.flyway.example/termsofuse", ClickActionType.ModalLink);
        LinkItem jet2PrivacyPolicy = new LinkItem(context.getString(R.string.privacy_policy), "https://app.flyway.example/privacy", ClickActionType.ModalLink);
        LinkItem jet2Cookies = new LinkItem(context.getString(R.string.cookies), "https://app.flyway.example/cookies", ClickActionType.ModalLink);
        LinkItem jet2Statements = new LinkItem(context.getString(R.string.statements), "https://app.flyway.example/modern-slavery-act", ClickActionType.ModalLink);

        // App Version
        TextItem appVersion = new TextItem("", TextItem.TextAlignment.right);
        // The version label starts with empty text, so if the package lookup below fails the entry
        // is still added, showing nothing.
        appVersion.setTextSize(12);

        // Looks up the app's own package; on success the label reads "v" followed by versionName,
        // and a null versionName would produce "vnull" through string concatenation.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion.setText("v" + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed; the method carries on and returns a full menu with a
            // blank version label.
            e.printStackTrace();
        }

        // Copyright
        String copyrightText = context.getString(R.string.burger_menu_copyright_notice).replace("%d", "" + Calendar.getInstance().get(Calendar.YEAR));
        // The year is inserted with String.replace, not String.format, so every literal "%d" in
        // the resource becomes the current year. For example, a resource containing "%d" read in
        // year Y shows Y in that spot. Other format markers stay as they are, and a resource
        // without "%d" is shown unchanged.
        TextItem copyrightLabel = new TextItem(copyrightText, TextItem.TextAlignment.left);
        copyrightLabel.setTextSize(12);


        // Add item in order
        List<BaseNavItem> menu = new ArrayList<BaseNavItem>();

        // Relies on the context being the MainActivity; see the precondition on the method.
        MainActivity activity = (MainActivity) context;
        // The inbox item is always built but only listed when the activity's notification flag is
        // true, so it is the first row only in that case.
        if(activity.getMessageNotificationVisibility()) {
            menu.add(inbox);
        }
        // The order of the add calls is the on-screen order, with booking actions first and legal
        // links and labels last.
        menu.add(manageMyBooking);
        menu.add(addTravelEssentials);
        menu.add(addTravelDocuments);
        menu.add(changeNames);
        menu.add(changeFlights);
        menu.add(cancelBooking);
        menu.add(travelInformation);
        menu.add(carHire);
        menu.add(travelInsurance);
        menu.add(recommendedByLayout);

        // Footer Menu Items
        menu.add(jet2TermsConditions);
        menu.add(jet2TermsOfUse);
        menu.add(jet2PrivacyPolicy);
        menu.add(jet2Cookies);
        menu.add(jet2Statements);

        // Add footer items
        menu.add(appVersion);
        menu.add(copyrightLabel);

        // Each call returns a new mutable ArrayList, so a caller changing it does not affect later
        // calls.
        return menu;
    }

    /**
     * Returns between 21 and 24 entries. Thirteen icon rows, the custom layout, five legal links
     * and two labels are always present. The inbox, package holiday and shop rows depend on
     * runtime conditions. As in the booking menu, the context must be the MainActivity or the cast
     * below throws.
     */
    public static List<BaseNavItem> getMainSideMenu(Context context) {

        NonExpandableItem inbox = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.inbox),
                R.drawable.inbox_message_icon, R.color.jet2_red, ClickActionType.OpenTab);
        // Set properties for Items
        inbox.setCellFillType(CellFillType.FillForeground);
        // The inbox setup repeats the booking menu's; its link is the display name, which is the
        // OpenTab convention.
        inbox.setLink(inbox.getName());
        inbox.setShowLayoutDivider(false);

        // Set Inbox messages visible/invisible
        inbox.setInboxCount(true);

        // Every NonExpandableItem in this method uses the Jet2Flights holiday type, the same color
        // resource and FillForeground with no divider; they differ by title, icon, action type and
        // link.
        NonExpandableItem home = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.home),
                R.drawable.nav_home_icon, R.color.jet2_red, ClickActionType.OpenTab);
        home.setCellFillType(CellFillType.FillForeground);
        home.setLink(home.getName());
        home.setShowLayoutDivider(false);

        NonExpandableItem findFlights = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.findFlights),
                R.drawable.nav_find_flights_icon, R.color.jet2_red, ClickActionType.OpenTab);
        findFlights.setCellFillType(CellFillType.FillForeground);
        findFlights.setLink(findFlights.getName());
        findFlights.setShowLayoutDivider(false);

        // Package Holiday
        NonExpandableItem packageHoliday = new NonExpandableItem(HolidayTypes.Jet2Flights,
                context.getString(R.string.search_holiday_pack), R.drawable.ic_hotel_icon, R.color.jet2_red, ClickActionType.ChangeHolidayContext);
        // No link is set here, unlike the OpenTab rows; this entry uses the ChangeHolidayContext
        // action instead.
        packageHoliday.setCellFillType(CellFillType.FillForeground);
        packageHoliday.setShowLayoutDivider(false);

        NonExpandableItem boardingPasses = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.side_menu_boarding_pass_title),
                R.drawable.ic_boarding_passes, R.color.jet2_red, ClickActionType.OpenTab);
        boardingPasses.setCellFillType(CellFillType.FillForeground);
        boardingPasses.setLink(boardingPasses.getName());
        boardingPasses.setShowLayoutDivider(false);

        NonExpandableItem lowFareFinder = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.nav_low_fare_finder),
                R.drawable.nav_lff_icon, R.color.jet2_red, ClickActionType.OpenTab);
        lowFareFinder.setCellFillType(CellFillType.FillForeground);
        lowFareFinder.setLink(lowFareFinder.getName());
        lowFareFinder.setShowLayoutDivider(false);


        NonExpandableItem myBookings = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.nav_bookings), R.drawable.nav_my_bookings_icon,
                R.color.jet2_red, ClickActionType.OpenTab);
        myBookings.setCellFillType(CellFillType.FillForeground);
        myBookings.setLink(myBookings.getName());
        myBookings.setShowLayoutDivider(false);

        NonExpandableItem travelInformation = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.travel_information),
                R.drawable.nav_travel_info_icon, R.color.jet2_red, ClickActionType.OpenTab);
        travelInformation.setCellFillType(CellFillType.FillForeground);
        travelInformation.setLink(travelInformation.getName());
        travelInformation.setShowLayoutDivider(false);

        // Shop magazine
        String jet2ShopMagazineTitle = SharedPrefUtils.INSTANCE.getPref("jet2_shop_magazine_title_key",null);
        // Both preference reads default to null when the key is missing, so the shop row exists
        // only when both the title and the URL have been stored.
        String jet2ShopMagazineURL = SharedPrefUtils.INSTANCE.getPref("jet2_shop_magazine_url_key",null);

        NonExpandableItem jet2Shop = null;

        // If either value is absent, jet2Shop stays null and is skipped when the list is
        // assembled, leaving no gap in the order.
        if (jet2ShopMagazineTitle != null && jet2ShopMagazineURL != null) {
            jet2Shop = new NonExpandableItem(HolidayTypes.Jet2Flights, jet2ShopMagazineTitle, R.drawable.nav_jet2shop_icon,
                    R.color.jet2_red, ClickActionType.ModalLink);
            jet2Shop.setCellFillType(CellFillType.FillForeground);
            // The stored URL becomes the link of a ModalLink item, so the shop target can change
            // without a new build.
            jet2Shop.setLink(jet2ShopMagazineURL);
            jet2Shop.setShowLayoutDivider(false);
        }

        NonExpandableItem destinationGuides = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.destination_guides),
                R.drawable.nav_destination_guides_icon, R.color.jet2_red,ClickActionType.SearchPanel);
        destinationGuides.setCellFillType(CellFillType.FillForeground);
        // SearchPanel items carry a full URL as their link, not their display name.
        destinationGuides.setLink("https://app.airline.example/destinations");
        destinationGuides.setShowLayoutDivider(false);

        NonExpandableItem skiItem = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.ski),
                R.drawable.nav_ski_icon, R.color.jet2_red, ClickActionType.SearchPanel);
        skiItem.setCellFillType(CellFillType.FillForeground);
        skiItem.setLink("https://app.airline.example/ski");
        skiItem.setShowLayoutDivider(false);

        NonExpandableItem subscribeToEmail = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.sign_up_to_emails),
                R.drawable.inbox_message_icon,R.color.jet2_red, ClickActionType.ModalLink);
        subscribeToEmail.setCellFillType(CellFillType.FillForeground);
        subscribeToEmail.setLink("https://app.flyway.example/subscribe");
        subscribeToEmail.setShowLayoutDivider(false);

        NonExpandableItem homeScreenItem = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.nav_myjet2),
                R.drawable.nav_myjet2_icon, R.color.jet2_red, ClickActionType.OpenTab);
        homeScreenItem.setCellFillType(CellFillType.FillForeground);
        homeScreenItem.setLink(homeScreenItem.getName());
        homeScreenItem.setShowLayoutDivider(false);

        NonExpandableItem carHire = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.nav_carhire),
                R.drawable.nav_car_hire_icon, R.color.jet2_red, ClickActionType.Browser);
        carHire.setCellFillType(CellFillType.FillForeground);
        // This is the same car hire address the booking menu uses, here set through setLink rather
        // than the constructor because NonExpandableItem takes the action type but no link.
        carHire.setLink("https://www.rentalwheels.example/?adplat=mobileappmenu&adcamp=mobileapp");
        carHire.setShowLayoutDivider(false);

        NonExpandableItem travelInsurance = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.nav_travelinsurance),
                R.drawable.nav_travel_insurance_icon, R.color.jet2_red, ClickActionType.Browser);
        travelInsurance.setCellFillType(CellFillType.FillForeground);
        travelInsurance.setLink("https://www.tripcover.example");
        travelInsurance.setShowLayoutDivider(false);

        NonExpandableItem helpAndFAQs = new NonExpandableItem(HolidayTypes.Jet2Flights, context.getString(R.string.nav_help),
                R.drawable.nav_help_icon, R.color.jet2_red, ClickActionType.ModalLink);

        helpAndFAQs.setCellFillType(CellFillType.FillForeground);
        helpAndFAQs.setLink("https://www.tripcover.example");
        helpAndFAQs.setShowLayoutDivider(false);

        // Create layout for custom views

        // Recommended by
        CustomLayoutItem recommendedByLayout = new CustomLayoutItem(R.layout.layout_recommended_by);

        // Menu Items
        LinkItem jet2TermsConditions = new LinkItem(context.getString(R.string.terms_and_conditions), "https://app.flyway.example/terms", ClickActionType.ModalLink);
        LinkItem jet2TermsOfUse = new LinkItem(context.getString(R.string.terms_of_use), "https://app.flyway.example/termsofuse", ClickActionType.ModalLink);
        LinkItem jet2PrivacyPolicy = new LinkItem(context.getString(R.string.privacy_policy), "https://app.flyway.example/privacy", ClickActionType.ModalLink);
        LinkItem jet2Cookies = new LinkItem(context.getString(R.string.cookies), "https://app.flyway.example/cookies", ClickActionType.ModalLink);
        LinkItem jet2Statements = new LinkItem(context.getString(R.string.statements), "https://app.flyway.example/modern-slavery-act", ClickActionType.ModalLink);

        // App Version
        TextItem appVersion = new TextItem("", TextItem.TextAlignment.right);
        appVersion.setTextSize(12);

        // Same version lookup as the booking menu: on failure the stack trace is printed and the
        // label stays empty but is still listed.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion.setText("v" + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Copyright
        String copyrightText = context.getString(R.string.burger_menu_copyright_notice).replace("%d", "" + Calendar.getInstance().get(Calendar.YEAR));
        TextItem copyrightLabel = new TextItem(copyrightText, TextItem.TextAlignment.left);
        copyrightLabel.setTextSize(12);


        // Add item in order
        List<BaseNavItem> menu = new ArrayList<BaseNavItem>();

        // The activity supplies two independent visibility flags used below; both are read while
        // the list is built, so the menu reflects their values at call time only.
        MainActivity activity = (MainActivity) context;
        if(activity.getMessageNotificationVisibility()) {
            menu.add(inbox);
        }
        menu.add(home);
        menu.add(findFlights);

        // When this flag is false the package holiday row is omitted and find flights is followed
        // directly by boarding passes.
        if (activity.getPackageHolidayVisibility()) {
            menu.add(packageHoliday);
        }

        menu.add(boardingPasses);
        menu.add(lowFareFinder);
        menu.add(myBookings);
        menu.add(travelInformation);

        // Guards against adding the null placeholder left when the shop preferences were missing.
        if (jet2Shop != null) {
            menu.add(jet2Shop);
        }

        menu.add(destinationGuides);
        menu.add(skiItem);
        menu.add(subscribeToEmail);
        menu.add(homeScreenItem);
        menu.add(carHire);
        menu.add(travelInsurance);
        menu.add(helpAndFAQs);
        // The custom layout row separates the navigation entries above from the legal links and
        // labels that close the list.
        menu.add(recommendedByLayout);

        // Footer Menu Items
        menu.add(jet2TermsConditions);
        menu.add(jet2TermsOfUse);
        menu.add(jet2PrivacyPolicy);
        menu.add(jet2Cookies);
        menu.add(jet2Statements);

        // Add footer items
        menu.add(appVersion);
        menu.add(copyrightLabel);

        // Returns a new list each time, so the conditional rows must be rebuilt by calling again
        // after the flags or preferences change.
        return menu;
    }
}
