/*
 * Builds the Intents that open this app's screens and start its download service. Each action name
 * is the package name plus a suffix such as ".view.FAQ_ACTIVITY". There are two forms: public
 * static Intent templates, built once when the class loads and shared by every caller, and create
 * methods that return a new Intent on each call, with flags and extras taken from their arguments.
 * Several create methods build on one another, so their extras add up. Methods that start from a
 * template copy it before adding extras.
 */
package com.calnovo.mobile.android.reader;

import android.content.Intent;

import com.calnovo.mobile.android.reader.loader.ArticleInfo;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.IssueSummary;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.shop.cart.ShopItem;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.util.ArrayList;

/**
 * Used activity Intents
 *
 */
public final class ActivityIntents {
	/**
	 * setPackage makes this action resolve only to a service in this app's own package.
	 */
	public static final Intent downloadServiceIntent = new Intent(AppConstants.PACKAGE_NAME + ".service.DOWNLOAD_SERVICE")
			.setPackage(AppConstants.PACKAGE_NAME);
	/**
	 * A template is one shared object, so a caller that puts extras or flags on it directly
	 * changes it for every later caller; copy it with new Intent(template) first, as linkIntent
	 * does.
	 */
	public static final Intent splashScreenIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.SPLASH_SCREEN_ACTIVITY").setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
	public static final Intent welcomeIntent = new Intent(AppConstants.PACKAGE_NAME + ".view.WELCOME_ACTIVITY")
			.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	/**
	 * CLEAR_TASK here and in the templates below means that starting the screen replaces the
	 * task's existing back stack.
	 */
	public static final Intent shopMainIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.SHOP_MAIN_ACTIVITY").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	public static final Intent shopBuyPageIntent = new Intent(AppConstants.PACKAGE_NAME + ".view.SHOPBUYPAGE_ACTIVITY");
	public static final Intent shopGenericIssueListIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.SHOP_GENERIC_ISSUE_LIST_ACTIVITY");
	public static final Intent faqIntent = new Intent(AppConstants.PACKAGE_NAME + ".view.FAQ_ACTIVITY");
	public static final Intent registerIntent = new Intent(AppConstants.PACKAGE_NAME + ".view.REGISTER_ACTIVITY");
	public static final Intent loginIntent = new Intent(AppConstants.PACKAGE_NAME + ".view.LOGIN_ACTIVITY");
	public static final Intent widgetCategoriesIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.WIDGET_CATEGORIES_ACTIVITY");
	public static final Intent webBrowseIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.WEB_BROWSE_ACTIVITY");
	public static final Intent videoPlayerIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.VIDEO_PLAYER_ACTIVITY");
	/**
	 * Holds the same action, flags and extras as createLibraryIntent(), but as one shared object
	 * rather than a new one on each call.
	 */
	public static final Intent libraryIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.LIBRARY_ACTIVITY")
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra("show_tips", false)
					.putExtra("sort_by_parameter", "title");
	public static final Intent dashboardIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.DASHBOARD_ACTIVITY");
	public static final Intent exploreIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.EXPLORE_ACTIVITY")
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("show_tips", false);
	public static final Intent exploreCategoryIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.EXPLORE_CATEGORY_ACTIVITY")
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("show_tips", false);
	public static final Intent libraryDeleteIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.LIBRARY_DELETE_ACTIVITY");
	public static final Intent libraryDeleteListIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.LIBRARY_DELETE_LIST_ACTIVITY");
	public static final Intent moreIntent =
            new Intent(AppConstants.PACKAGE_NAME + ".view.MORE_ACTIVITY");
	public static final Intent settingsMenuIntent =
		    new Intent(AppConstants.PACKAGE_NAME + ".view.SETTINGS_MENU_ACTIVITY");
	public static final Intent manageTipsIntent =
		    new Intent(AppConstants.PACKAGE_NAME + ".view.MANAGE_TIPS_ACTIVITY");
	/**
	 * Uses the same action as splashScreenIntent but also clears the task, and sets kill=true so
	 * the splash screen can tell the two cases apart.
	 */
	public static final Intent splashScreenKillIntent =
			new Intent(AppConstants.PACKAGE_NAME + ".view.SPLASH_SCREEN_ACTIVITY")
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
			.putExtra("kill", true);
	public static final Intent aboutUsIntent =
		    new Intent(AppConstants.PACKAGE_NAME + ".view.ABOUT_US_ACTIVITY");
    public static final Intent introductionIntent =
            new Intent(AppConstants.PACKAGE_NAME + ".view.INTRODUCTION_ACTIVITY");
    public static final Intent introductionOverlayIntent =
            new Intent(AppConstants.PACKAGE_NAME + ".view.INTRODUCTION_OVERLAY_ACTIVITY");

	/**
	 * These action names are private, so callers reach these screens only through the create
	 * methods below; the four shop names that follow are public strings instead.
	 */
	private static final String issueBrowseActivity = AppConstants.PACKAGE_NAME +
			".soldebex.ISSUE_BROWSE_ACTIVITY";
	private static final String dialogActivity = AppConstants.PACKAGE_NAME +
			".view.dialogs.DIALOG_ACTIVITY";
	private static final String tocThumbnailsActivity = AppConstants.PACKAGE_NAME +
			".view.TOC_THUMBNAILS_ACTIVITY";
	private static final String tocArticlesActivity =
			AppConstants.PACKAGE_NAME + ".view.TOC_ARTICLES_ACTIVITY";
	private static final String textModeActivity = AppConstants.PACKAGE_NAME +
			".view.TEXT_MODE_ACTIVITY";
	private static final String shopActivity = AppConstants.PACKAGE_NAME + ".view.SHOP_ACTIVITY";
	private static final String shopMainActivity = AppConstants.PACKAGE_NAME +
			".view.SHOP_MAIN_ACTIVITY";
	public static final String shopDealsActivity = AppConstants.PACKAGE_NAME +
			".view.SHOP_DEALS_ACTIVITY";
	public static final String shopTrendingActivity = AppConstants.PACKAGE_NAME +
			".view.SHOP_TRENDING_ACTIVITY";
	public static final String shopInteractiveActivity = AppConstants.PACKAGE_NAME +
			".view.SHOP_INTERACTIVE_ACTIVITY";
	public static final String shopStaffPicksActivity = AppConstants.PACKAGE_NAME +
			".view.SHOP_STAFF_PICKS_ACTIVITY";
	private static final String shopCategoryActivity = AppConstants.PACKAGE_NAME +
			".view.SHOP_CATEGORY_ACTIVITY";
	private static final String shopSubcategoryActivity = AppConstants.PACKAGE_NAME +
			".view.SHOP_SUBCATEGORY_ACTIVITY";
	public static final Intent offerIntent =
            new Intent(AppConstants.PACKAGE_NAME + ".view.OFFER_ACTIVITY");

	/**
	 * The signed-in user's home screen, as chosen in the settings: 0 Explore, 1 My Library, 2 Shop.
	 */
	public static Intent homeIntent() {
		// Any value other than 0 or 1 falls to the default branch; for example, a stored 5 opens
		// the shop main screen, just as 2 does.
		switch (SettingsPrefs.getHomeScreen()) {
		case 0:
			return createExploreIntent();
		case 1:
			return createLibraryIntent();
		default:
			return createShopMainIntent();
		}
	}

	/**
	 * Opens a link in the app's own web browser screen.
	 */
	public static Intent linkIntent(String uri) {
		// Copying the template leaves the shared webBrowseIntent without a "uri" extra for the
		// next caller.
		return new Intent(webBrowseIntent).putExtra("uri", uri);
	}

	/**
	 * Leaves the library's delete screens for the library.
	 */
	public static Intent getExitIntent() {
		return createLibraryIntent();
	}

	/**
	 * Returns a new Intent on each call, so the caller may add extras without touching
	 * libraryIntent.
	 */
	public static Intent createLibraryIntent() {
		return new Intent(AppConstants.PACKAGE_NAME + ".view.LIBRARY_ACTIVITY")
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.putExtra("show_tips", false)
				.putExtra("sort_by_parameter", "title");
	}

	public static Intent createExploreIntent() {
		return new Intent(AppConstants.PACKAGE_NAME + ".view.EXPLORE_ACTIVITY")
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("show_tips", false);
	}

	public static Intent createExploreCategoryIntent() {
		return new Intent(AppConstants.PACKAGE_NAME + ".view.EXPLORE_CATEGORY_ACTIVITY")
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("show_tips", false);
	}

	/**
	 * All four mosaic methods target the same screen and set shop_mosaic_mode to tell it what to
	 * show: 1 category by id and url, 2 default with no other extras, 3 alternate category by id
	 * and url, 4 a given list of publications.
	 */
	public static Intent createShopMosaicIntent(String categoryId, String categoryUrl) {
		return new Intent(AppConstants.PACKAGE_NAME +
				".view.SHOP_ITEM_MOSAIC_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).
				putExtra("shop_mosaic_mode", 1).
				putExtra("shop_category_id", categoryId).
				putExtra("shop_category_url", categoryUrl);
	}

	public static Intent createShopMosaicDefaultIntent() {
		return new Intent(AppConstants.PACKAGE_NAME +
				".view.SHOP_ITEM_MOSAIC_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).
				putExtra("shop_mosaic_mode", 2);
	}

	public static Intent createShopMosaicAlternateIntent(String categoryId, String categoryUrl) {
		return new Intent(AppConstants.PACKAGE_NAME +
				".view.SHOP_ITEM_MOSAIC_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).
				putExtra("shop_mosaic_mode", 3).
				putExtra("shop_category_id", categoryId).
				putExtra("shop_category_url", categoryUrl);
	}

	/**
	 * pubs is a raw list; each element is cast to ShopEntity and then to ShopItem, so any element
	 * that is not a ShopItem throws ClassCastException while the list is copied.
	 */
	public static Intent createShopMosaicPubsIntent(String categoryName, ArrayList pubs) {
		ArrayList<ShopItem> shopItemPublications = new ArrayList<ShopItem>();
		for(ShopEntity pub: (ArrayList<ShopEntity>)pubs){
			shopItemPublications.add((ShopItem)pub);
		}

		// The typed ShopItem copy is what lets putParcelableArrayListExtra accept the list; an
		// empty pubs list sends an empty list.
		return new Intent(AppConstants.PACKAGE_NAME +
				".view.SHOP_ITEM_MOSAIC_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).
				putExtra("shop_mosaic_mode", 4).
				putExtra("shop_category_displayname", categoryName).
				putParcelableArrayListExtra("shop_category_pubs", shopItemPublications);
	}

	/**
	 * The excerpt detail screen, which loads the excerpt named by excerpt_id, the entry's slug.
	 */
	public static Intent createExcerptIntent(IssueEntry issueEntry) {
		return new Intent(AppConstants.PACKAGE_NAME + ".view.EXPLORE_EXCERPT_ACTIVITY")
				.putExtra("excerpt_id", issueEntry.getSlug());
	}

	/**
	 * Reads the entry's publisher summary and that summary's details without null checks, so both
	 * must be present.
	 */
	public static Intent createExcerptBrowseIntent(IssueEntry issueEntry) {
		IssueSummary summary = issueEntry.getPublisher();
		ArticleInfo article = summary.getDetails();
		// Mapping as coded: pub_id from the summary's getTitle(), pub_title from getSubtitle(),
		// issue_id from the details' getName(), issue_title from getMediaType(), excerpt_id from
		// the entry's slug.
		return new Intent(AppConstants.PACKAGE_NAME +
				".soldebex.EXPLORE_EXCERPT_BROWSE_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).
				putExtra("pub_id", summary.getTitle()).
				putExtra("pub_title", summary.getSubtitle()).
				putExtra("issue_id", article.getName()).
				putExtra("issue_title", article.getMediaType()).
				putExtra("excerpt_id", issueEntry.getSlug());
	}

	/**
	 * Sends exactly the same extras as createExcerptBrowseIntent; only the action differs.
	 */
	public static Intent createPreviewBrowseIntent(IssueEntry issueEntry) {
		IssueSummary summary = issueEntry.getPublisher();
		ArticleInfo article = summary.getDetails();
		return new Intent(AppConstants.PACKAGE_NAME +
				".soldebex.PREVIEW_BROWSE_ACTIVITY").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).
				putExtra("pub_id", summary.getTitle()).
				putExtra("pub_title", summary.getSubtitle()).
				putExtra("issue_id", article.getName()).
				putExtra("issue_title", article.getMediaType()).
				putExtra("excerpt_id", issueEntry.getSlug());
	}

	/**
	 * back_navigate_library travels as an extra for the target screen to read; this method sets
	 * only SINGLE_TOP.
	 */
	public static Intent createIssueBrowseIntent(String pub_id, String issue_id,
	                                             boolean back_navigate_library) {
		Intent intent = new Intent(issueBrowseActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("back_navigate_library", back_navigate_library);
		putPubAndIssueExtras(intent, pub_id, issue_id);
		return intent;
	}

	public static Intent createIssueBrowseDefaultIntent(String pub_id, String issue_id) {
		return createIssueBrowseIntent(pub_id, issue_id, true);
	}

	public static Intent createIssueBrowseAtPageIntent(String pub_id, String issue_id,
													   int current_page,
													   boolean back_navigate_library) {
		// Builds on the plain issue browser intent, so the result carries back_navigate_library,
		// pub_id, issue_id and current_page.
		Intent intent = createIssueBrowseIntent(pub_id, issue_id, back_navigate_library);
		intent.putExtra("current_page", current_page);
		return intent;
	}

	public static Intent createLoginDefaultIntent() {
		// The default login redirects after authentication and is not entered from forgot
		// password.
		return createLoginIntentWithOptions(true, false);
	}

	public static Intent createLoginIntent(boolean redirect_after_auth) {
		return createLoginIntentWithOptions(redirect_after_auth, false);
	}

	/**
	 * Both flags are always written, so the login screen receives explicit values even when they
	 * are false.
	 */
	public static Intent createLoginIntentWithOptions(boolean redirect_after_auth,
													  boolean from_forgot_password_id) {
		Intent intent = new Intent(AppConstants.PACKAGE_NAME + ".view.LOGIN_ACTIVITY");
		intent.putExtra("redirect_after_auth", redirect_after_auth);
		intent.putExtra("from_forgot_password_id", from_forgot_password_id);
		return intent;
	}

	public static Intent createRegisterIntent(boolean redirect_after_auth) {
		Intent intent = new Intent(AppConstants.PACKAGE_NAME
				+ ".view.REGISTER_ACTIVITY");
		intent.putExtra("redirect_after_auth", redirect_after_auth);
		return intent;
	}

	public static Intent createWelcomeDefaultIntent() {
		return createWelcomeIntent(true);
	}

	/**
	 * Unlike the register and login intents, this one adds SINGLE_TOP, so an existing welcome
	 * screen at the top of the stack is reused.
	 */
	public static Intent createWelcomeIntent(boolean redirect_after_auth) {
		Intent intent = new Intent(AppConstants.PACKAGE_NAME + ".view.WELCOME_ACTIVITY");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("redirect_after_auth", redirect_after_auth);
		return intent;
	}

	public static Intent createArticlesIntent(String pub_id, String issue_id,
											  boolean only_current_page_articles) {
		Intent intent = new Intent(tocArticlesActivity);
		putPubAndIssueExtras(intent, pub_id, issue_id);
		intent.putExtra("only_current_page_articles", only_current_page_articles);
		return intent;
	}

	public static Intent createTextModeIntent(String pub_id, String issue_id,
											  long article_id,
											  int current_page) {
		Intent intent = new Intent(textModeActivity);
		putPubAndIssueExtras(intent, pub_id, issue_id);
		intent.putExtra("article_id", article_id);
		intent.putExtra("current_page", current_page);
		return intent;
	}

	public static Intent createTextModeExcerptIntent(String pub_id, String issue_id,
													 long article_id,
													 int current_page,
													 String excerpt_id) {
		Intent intent = createTextModeIntent(pub_id, issue_id, article_id, current_page);
		// excerpt_id is added only when non-null and non-empty, so both null and "" leave the
		// extra absent.
		if (excerpt_id != null && excerpt_id.length() != 0) {
			intent.putExtra("excerpt_id", excerpt_id);
		}
		return intent;
	}

	public static Intent createLibraryListIntent(String sort_by_parameter) {
		Intent libraryListIntent;
		// "Grid" is matched case-insensitively, so "grid" or "GRID" also selects the delete grid
		// screen.
		if (App.getLayoutMode().equalsIgnoreCase("Grid")) {
			libraryListIntent = new Intent(libraryDeleteIntent);
		} else {
			// Any other layout mode selects the list screen; both branches copy their template
			// before adding sort_by_parameter.
			libraryListIntent = new Intent(libraryDeleteListIntent);
		}
		libraryListIntent.putExtra("sort_by_parameter", sort_by_parameter);
		return libraryListIntent;
	}

	private static void putPubAndIssueExtras(Intent intent, String pub_id, String issue_id) {
		intent.putExtra("pub_id", pub_id);
		intent.putExtra("issue_id", issue_id);
	}

	public static Intent createDialogIntent(String dialog_title, String dialog_message) {
		Intent intent = new Intent(dialogActivity);
		// NEW_TASK lets this dialog be started from a Context that is not an Activity, which
		// Android otherwise refuses.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("dialog_title", dialog_title);
		intent.putExtra("dialog_message", dialog_message);
		return intent;
	}

	public static Intent createShopIntent(String shop_url) {
		return createShopUrlIntent(shop_url, false);
	}

	public static Intent createShopUrlIntent(String shop_url, boolean excerpt_mode) {
		Intent intent = new Intent(shopActivity);
		// setFlags replaces any earlier flags; unlike the main shop intent, this one has no
		// SINGLE_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("shop_url", shop_url);
		intent.putExtra("excerpt_mode", excerpt_mode);
		return intent;
	}

	public static Intent createShopMainIntent() {
		Intent intent = new Intent(shopMainActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	public static Intent createShopCategoryIntent(String category_id, String category_name,
												  String category_url) {
		Intent intent = new Intent(shopCategoryActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("shop_category_id", category_id);
		intent.putExtra("shop_category_displayname", category_name);
		intent.putExtra("shop_category_url", category_url);
		return intent;
	}

	public static Intent createShopSubcategoryIntent(String category_id, String subcategory_id,
													 String category_name, String subcategory_name,
													 String category_url, String subcategory_url) {
		// The subcategory screen is the category activity itself, given three more subcategory
		// extras on top of the category id, name and url.
		Intent intent = createShopCategoryIntent(category_id, category_name, category_url);
		intent.putExtra("shop_subcategory_id", subcategory_id);
		intent.putExtra("shop_subcategory_displayname", subcategory_name);
		intent.putExtra("shop_subcategory_url", subcategory_url);
		return intent;
	}

	public static Intent createShopActionIntent(String intent_action, String category_id,
												String category_name, String category_url) {
		// The action is whatever string the caller passes, and no flags are set.
		Intent intent = new Intent(intent_action);
		intent.putExtra("shop_category_id", category_id);
		intent.putExtra("shop_category_displayname", category_name);
		intent.putExtra("shop_category_url", category_url);
		return intent;
	}

	/**
	 * Unlike createShopSubcategoryIntent, this targets the subcategory activity and sends no
	 * category url.
	 */
	public static Intent createShopSubcategoryListIntent(String category_id, String subcategory_id,
														 String category_name, String subcategory_name,
														 String subcategory_url) {
		Intent intent = new Intent(shopSubcategoryActivity);
		intent.putExtra("shop_category_id", category_id);
		intent.putExtra("shop_subcategory_id", subcategory_id);
		intent.putExtra("shop_category_displayname", category_name);
		intent.putExtra("shop_subcategory_displayname", subcategory_name);
		intent.putExtra("shop_subcategory_url", subcategory_url);
		return intent;
	}

	/**
	 * The product page of what the offer screen sells, named by the build setting offer_shop_url.
	 */
	public static Intent getShopBuyPageIntent() {
		// Reads the offer_shop_url string resource through the application context at call time.
		return createShopBuyPageIntent(App.getContext().getString(R.string.offer_shop_url));
	}

	public static Intent createShopBuyPageIntent(String url) {
		// Copies the shared shopBuyPageIntent template so that its "shop_url" stays unset.
		Intent intent = new Intent(shopBuyPageIntent);
		intent.putExtra("shop_url", url);
		return intent;
	}

	public static Intent createShopGenericIssueListIntent(
			ArrayList items,
			ArrayList header_ids,
			String action_bar_title,
			boolean is_name_only
	) {
		Intent intent = new Intent(AppConstants.PACKAGE_NAME +
				".view.SHOP_GENERIC_ISSUE_LIST_ACTIVITY");
		// A raw ArrayList is Serializable, so this overload stores items as a Serializable extra.
		intent.putExtra("shop_generic_items_id", items);
		// header_ids is raw, so it is not checked to hold Integers when stored.
		intent.putIntegerArrayListExtra("shop_generic_header_id", header_ids);
		intent.putExtra("action.bar.title", action_bar_title);
		intent.putExtra("shop_generic_is_name_only_id", is_name_only);
		return intent;
	}

	/**
	 * Exposes the private shop action name without exposing an Intent that callers could change.
	 */
	public static String getShopActivityName() {
		return shopActivity;
	}
}
