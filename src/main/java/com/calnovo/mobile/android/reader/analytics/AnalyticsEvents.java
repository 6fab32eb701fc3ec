/*
 * Builds one TrackingEvent per user action, fills in its parameters and sends it. Most methods
 * call send(), which passes the full map to the Calnenix call and then a trimmed copy to Flurry.
 * The purchase-funnel methods (payment method, verify account, thank you) instead call
 * dispatch(true, false) and then sendTimed, so Flurry receives timed events. Each later step ends
 * the earlier timers by their description strings, which needs the order payment method, verify
 * account, thank you. Excluded keys must be set before the Flurry send, because clearParams reads
 * them then and edits the shared map in place.
 */
package com.calnovo.mobile.android.reader.analytics;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;

/**
 * Static util class that holds the tracked events and their relevant parameters.
 * 
 */
public final class AnalyticsEvents {
    /**
     * Calendar.MONTH counts from zero, hence the +1; no field is zero-padded, so month index 0 and
     * day 7 give "1/7/" followed by the year, in the device's default time zone.
     */
    private static String currentDate() {
        Calendar cal = Calendar.getInstance();
        return (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/"
            + cal.get(Calendar.YEAR);
    }

    /**
     * Uses the 24-hour field with no padding, so 9 hours, 5 minutes and 7 seconds gives "9:5:7";
     * the clock is read again here, separately from currentDate.
     */
    private static String currentTime() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":"
            + cal.get(Calendar.SECOND);
    }

    /*
     * ************************************************************************* *****
     * SHOP **************************************************************
     * ************************************************************************
     */

    public static void trackCategoryView(String category, String banner) {
        // No excluded keys are set, so the Flurry copy keeps category, banner and the two other
        // keys, loses only WT.rv, WT.ev and WT.cg_n, and gains screen_size.
        TrackingEvent event = new TrackingEvent("/shop/categoryview/", "Shop - Shop Category",
            Section.SHOP, EventAction.VIEW);

        event.putParam("WT.pn_gr", category);
        event.putParam("WT.z_BannerID", banner);
        event.putParam("WT.si_x", "1");
        event.putParam("WT.tx_e", "v");

        event.send();
    }

    public static void trackSubcategoryView() {
        TrackingEvent event = new TrackingEvent("/shop/subcategoryview/",
            "Shop - Shop Sub-category",
            Section.SHOP,
            EventAction.VIEW);

        event.putParam("WT.si_x", "1");

        event.send();
    }

    public static void trackSinglePurchase(String name,
        String sku,
        String category,
        String banner,
        String price) {
        // The sku is concatenated into the path, so a null sku becomes the text "null" in it.
        TrackingEvent event = new TrackingEvent("/shop/article/" + sku + "/buy/singleissue",
            "Shop Purchase Single Issue",
            Section.SHOP,
            EventAction.CLICK);

        event.putParam("WT.pn_fa", name);
        event.putParam("WT.pn_sku", sku);
        event.putParam("WT.pn_gr", category);
        event.putParam("WT.z_BannerID", banner);
        event.putParam("WT.tx_e", "p");
        event.putParam("WT.tx_u", "1");
        // The date and time are read when this method runs, so they mark when tracking happened
        // rather than any store-side time.
        event.putParam("WT.tx_id", currentDate());
        event.putParam("WT.tx_it", currentTime());
        event.putParam("WT.tx_s", price);
        event.putParam("WT.z_purchaseType", "single issue");

        // These are used by commerce info only, not for flurry
        event.setExcludedKeys(new String[] {
            "WT.tx_e", "WT.tx_u", "WT.tx_id", "WT.tx_it", "WT.z_purchaseType"
        });

        // send() dispatches to Calnenix with every key first; the exclusions apply only to the
        // Flurry copy afterwards.
        event.send();
    }

    /**
     * Differs from trackSinglePurchase only in path, description and WT.z_purchaseType, so a
     * change to one usually belongs in both.
     */
    public static void trackSubscriptionPurchase(String name,
        String sku,
        String category,
        String banner,
        String price) {
        TrackingEvent event = new TrackingEvent("/shop/article/" + sku + "/buy/subscription",
            "Shop Purchase Subscription",
            Section.SHOP,
            EventAction.CLICK);

        event.putParam("WT.pn_fa", name);
        event.putParam("WT.pn_sku", sku);
        event.putParam("WT.pn_gr", category);
        event.putParam("WT.z_BannerID", banner);
        event.putParam("WT.tx_e", "p");
        event.putParam("WT.tx_u", "1");
        event.putParam("WT.tx_id", currentDate());
        event.putParam("WT.tx_it", currentTime());
        event.putParam("WT.tx_s", price);
        event.putParam("WT.z_purchaseType", "subscription");

        // These are used by commerce info only, not for flurry
        event.setExcludedKeys(new String[] {
            "WT.tx_e", "WT.tx_u", "WT.tx_id", "WT.tx_it", "WT.z_purchaseType"
        });

        event.send();
    }

    public static void trackCreditCardPayment(String name,
        String sku,
        String price,
        boolean singleIssue) {
        // Begins the chain of timed Flurry events. This description is also the timer name that
        // trackVerifyAccount ends, so the two strings must change together.
        TrackingEvent event = new TrackingEvent("/shop/" + sku + "/buy/paymentmethod/creditcard/",
            "Shop - Payment Method CC",
            Section.SHOP,
            EventAction.CLICK);

        event.putParam("WT.pn_fa", name);
        event.putParam("WT.pn_sku", sku);
        event.putParam("WT.tx_u", "1");
        event.putParam("WT.tx_id", currentDate());
        event.putParam("WT.tx_it", currentTime());
        event.putParam("WT.tx_s", price);
        // Maps the flag to the same two WT.z_purchaseType values that the single-issue and
        // subscription purchase methods write.
        event.putParam("WT.z_purchaseType", singleIssue ? "single issue" : "subscription");
        event.putParam("WT.si_n", "Android Product Purchase");
        event.putParam("WT.si_x", "2");
        event.putParam("WT.conv", "credit card");

        // Dispatches the tracking, but not to flurry
        event.dispatch(true, false);
        // dispatch(true, false) never runs clearParams, so Calnenix already had every key. The
        // timed Flurry event keeps WT.pn_fa, WT.pn_sku, WT.tx_s and WT.z_purchaseType.
        event.setExcludedKeys(new String[] {
            "WT.tx_u", "WT.tx_id", "WT.tx_it", "WT.si_n", "WT.si_x", "WT.conv"
        });

        // Starts a timed flurry event
        event.sendTimed();
    }

    public static void trackPaypalPayment(String name,
        String sku,
        String price,
        boolean singleIssue) {
        TrackingEvent event = new TrackingEvent("/shop/" + sku + "/buy/paymentmethod/paypal/",
            "Shop - Payment Method Paypal",
            Section.SHOP,
            EventAction.CLICK);

        event.putParam("WT.pn_fa", name);
        event.putParam("WT.pn_sku", sku);
        event.putParam("WT.tx_u", "1");
        event.putParam("WT.tx_id", currentDate());
        event.putParam("WT.tx_it", currentTime());
        event.putParam("WT.tx_s", price);
        event.putParam("WT.z_purchaseType", singleIssue ? "single issue" : "subscription");
        event.putParam("WT.si_n", "Android Product Purchase");
        event.putParam("WT.si_x", "2");
        event.putParam("WT.conv", "paypal");

        // Follows the same split as the credit card method. The Calnenix dispatch skips Flurry,
        // and the timer named "Shop - Payment Method Paypal" is later ended by trackVerifyAccount.
        event.dispatch(true, false);
        event.setExcludedKeys(new String[] {
            "WT.tx_u", "WT.tx_id", "WT.tx_it", "WT.si_n", "WT.si_x", "WT.conv"
        });

        // Starts a timed flurry event
        event.sendTimed();
    }

    public static void trackVerifyAccount(String name,
        String sku,
        String price,
        boolean singleIssue) {
        TrackingEvent event = new TrackingEvent("/shop/" + sku + "/buy/verifyaccount/",
            "Shop - Verify Account",
            Section.SHOP,
            EventAction.VIEW);

        event.putParam("WT.si_n", "Android Product Purchase");
        event.putParam("WT.si_x", "3");
        event.putParam("WT.conv", "VerifyAccount");
        event.putParam("WT.pn_fa", name);
        event.putParam("WT.pn_sku", sku);
        event.putParam("WT.tx_u", "1");
        event.putParam("WT.tx_id", currentDate());
        event.putParam("WT.tx_it", currentTime());
        event.putParam("WT.tx_s", price);
        event.putParam("WT.z_purchaseType", singleIssue ? "single issue" : "subscription");

        // After this dispatch both payment-method timers are ended by name, whichever one was
        // started. These strings must equal the descriptions in trackCreditCardPayment and
        // trackPaypalPayment, or the timers stay open.
        event.dispatch(true, false);

        // Ends the timed payment method events
        FlurryAgent.endTimedEvent("Shop - Payment Method CC");
        FlurryAgent.endTimedEvent("Shop - Payment Method Paypal");

        // Excludes some fields from the timed flurry event
        event.setExcludedKeys(new String[] {
            "WT.si_n", "WT.si_x", "WT.conv", "WT.tx_u", "WT.tx_id", "WT.tx_it"
        });

        // Starts the "Shop - Verify Account" timer, which trackThankYou ends.
        event.sendTimed();
    }

    public static void trackThankYou(String name,
        String sku,
        String category,
        String banner,
        String price,
        boolean singleIssue) {
        TrackingEvent event = new TrackingEvent("/shop/article/" + sku + "/buy/thankyou",
            "Shop Thank You Page",
            Section.SHOP,
            EventAction.VIEW);

        event.putParam("WT.si_x", "4");
        event.putParam("WT.conv", "Thankyou");
        event.putParam("WT.si_cs", "1");
        event.putParam("WT.pn_fa", name);
        event.putParam("WT.pn_sku", sku);
        event.putParam("WT.pn_gr", category);
        event.putParam("WT.z_BannerID", banner);
        event.putParam("WT.tx_e", "p");
        event.putParam("WT.tx_u", "1");
        event.putParam("WT.tx_id", currentDate());
        event.putParam("WT.tx_it", currentTime());
        event.putParam("WT.si_n", "Android Product Purchase");
        event.putParam("WT.tx_s", price);
        event.putParam("WT.z_purchaseType", singleIssue ? "single issue" : "subscription");

        // Sends to calnenix only, then ends the timed verify account event
        event.dispatch(true, false);
        // This name must equal the description used in trackVerifyAccount.
        FlurryAgent.endTimedEvent("Shop - Verify Account");

        event.setExcludedKeys(new String[] {
            "WT.si_x",
            "WT.conv",
            "WT.si_cs",
            "WT.tx_e",
            "WT.tx_u",
            "WT.tx_id",
            "WT.tx_it",
            "WT.si_n"
        });
        // After clearParams the timed Flurry event keeps WT.pn_fa, WT.pn_sku, WT.pn_gr,
        // WT.z_BannerID, WT.tx_s, WT.z_purchaseType and the defaults WT.dcsvid, WT.mo_or and
        // WT.z_newss. Unlike dispatch, sendTimed adds no screen_size.
        event.sendTimed();
    }

    public static void trackBannerClick(String bannerId, String name, boolean categogy) {
        TrackingEvent event = new TrackingEvent("/banner/" + bannerId + "/click/",
            "Banner Click",
            Section.SHOP,
            EventAction.CLICK);

        event.putParam("WT.ac", bannerId);
        event.putParam("WT.z_BannerID", bannerId);
        // The flag chooses which key carries the name: true stores it under WT.pn_gr, false under
        // WT.pn_fa. The id is written under both WT.ac and WT.z_BannerID.
        event.putParam(categogy ? "WT.pn_gr" : "WT.pn_fa", name);

        event.send();
    }

    public static void trackDeliveryNotification() {
        // The default constructor sets no path, description, WT.ev or WT.cg_n, so this event
        // carries only the default parameters plus the notification type.
        TrackingEvent event = new TrackingEvent();

        event.putParam("WT.z_notificationType", "delivery");
        event.send();
    }

    /*
     * ****************************************************************************
     * EXPLORE **************************************************************
     * ****************************************************************************
     */

    public static void trackSwipe(String excerpt_ca, String excerpt_id) {
        TrackingEvent event = new TrackingEvent("/explore/swipe/", "Explore - Change Free Swipe",
            Section.EXPLORE,
            EventAction.SWIPE);

        event.putParam("WT.si_n", "BuyFull");
        event.putParam("WT.si_x", "1");
        event.putParam("WT.z_excerpt_ca", excerpt_ca);
        event.putParam("WT.z_excerpt_id", excerpt_id);

        event.send();
    }

    /**
     * All keys, including the optional widget ones, reach both providers, because no excluded keys
     * are set.
     */
    public static void trackExploreView(String product, String product_sku, String excerptId, boolean widget) {
        TrackingEvent event = new TrackingEvent("/explore/article/" + excerptId + "/",
            "Explore View",
            Section.EXPLORE,
            EventAction.VIEW);

        event.putParam("WT.pn_fa", product);
        event.putParam("WT.pn_sku", product_sku);
        event.putParam("WT.z_excerpt_id", excerptId);

        if (widget) {
            event.putParam("DCS.dcsref", "widget");
            event.putParam("WT.z_widgetCG", "explore");
            event.putParam("WT.z_widgetValue", excerptId);
        }

        event.send();
    }

    public static void trackExplorePageView(String product,
        String product_sku,
        String excerptId,
        String page) {
        // The page is appended as its own path segment, so excerpt "42" and page "3" give
        // "/explore/article/42/3/".
        TrackingEvent event = new TrackingEvent("/explore/article/" + excerptId + "/" + page + "/",
            "Explore Page View",
            Section.EXPLORE,
            EventAction.VIEW);

        event.putParam("WT.pn_fa", product);
        event.putParam("WT.pn_sku", product_sku);
        event.putParam("WT.z_excerpt_id", excerptId);

        event.send();
    }

    public static void trackExploreStop() {
        // Carries only the defaults plus WT.ev and WT.cg_n, so its Flurry copy holds just the
        // remaining defaults and screen_size.
        TrackingEvent event = new TrackingEvent("/explore/stop/", "Explore - Stop Viewing",
            Section.EXPLORE,
            EventAction.VIEW);

        event.send();
    }

    public static void trackShopAdvisorClick(String sku, String name, String folio) {
        // This is a Flurry only event
        TrackingEvent event = new TrackingEvent();
        event.putParam("WT.pn_sku", sku);
        event.putParam("WT.pn_fa", name);
        event.putParam("WT.z_folio", folio);

        // This bypasses dispatch, so nothing goes to Calnenix, clearParams never runs (WT.rv stays
        // in the map) and no screen_size is added.
        FlurryAgent.logEvent("Shop Advisor Click", event.getParams());
    }
}
