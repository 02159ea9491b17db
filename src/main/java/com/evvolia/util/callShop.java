/*
 * Each method only builds an ACTION_VIEW Intent from a URI string and returns it, so starting it
 * is left to the caller. Search words pass through Uri.encode so spaces and symbols stay inside
 * one query parameter, while product and seller ids are appended as given. For the SK and LG
 * methods both branches of storeOrWeb get the same web URI, so an installed store app changes only
 * the package the intent is aimed at.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open an app's page (shopProduct*) or a search (shopSearch*) in one app store.
 * Where an Activity is given, the store's own app is used when it is installed, else the store's
 * web page.
 */
public class callShop {
	/**
	 * Package names that storeOrWeb looks up to tell whether a store's app is installed; the
	 * Google and KT methods use no package, so their intents never target one.
	 */
	static final String SK_PACKAGE = "com.skt.skaf.A000Z00040";
	static final String LG_PACKAGE = "android.lgt.appstore";
	static final String SAMSUNG_PACKAGE = "com.sec.android.app.samsungapps";
	static final String AMAZON_PACKAGE = "com.amazon.venezia";

	/**
	 * Base addresses that each method extends with a path and query, so each ends with the
	 * separator its paths expect: a '/' here, or the '?' of AMAZON_WEB, to which "p=" or "s=" is
	 * added.
	 */
	static final String SK_WEB = "http://m.tstore.co.kr/mobilepoc/";
	static final String KT_WEB = "http://market.olleh.com/";
	static final String LG_WEB = "http://m.uplusappmarket.com/";
	static final String SAMSUNG_WEB = "http://apps.samsung.com/appquery/";
	static final String AMAZON_WEB = "http://www.amazon.com/gp/mas/dl/android?";

	public static Intent shopProductGoogle(String aid) {
		return view("market://details?id=" + aid);
	}

	public static Intent shopSearchGoogle(String word) {
		// Uri.encode turns "tower king" into "tower%20king".
		return view("market://search?q=" + Uri.encode(word));
	}

	public static Intent shopProductSK(Activity activity, String aid) {
		String web = SK_WEB + "apps/appsDetail.omp?prodId=" + aid;
		// The same web URI serves both branches, so an installed store app must open the http page
		// itself.
		return storeOrWeb(activity, SK_PACKAGE, web, web);
	}

	public static Intent shopSearchSK(String word) {
		return view(SK_WEB + "search/searchMain.omp?searchKeyword=" + Uri.encode(word));
	}

	public static Intent shopProductKT(String aid) {
		return view(KT_WEB + "detail?appId=" + aid);
	}

	public static Intent shopSearchKT(String word) {
		return view(KT_WEB + "search?keyword=" + Uri.encode(word));
	}

	public static Intent shopProductLG(Activity activity, String aid) {
		String web = LG_WEB + "detail?pid=" + aid;
		return storeOrWeb(activity, LG_PACKAGE, web, web);
	}

	public static Intent shopSearchLG(Activity activity, String word) {
		String web = LG_WEB + "search?keyword=" + Uri.encode(word);
		return storeOrWeb(activity, LG_PACKAGE, web, web);
	}

	public static Intent shopProductSamsung(Activity activity, String aid) {
		return storeOrWeb(activity, SAMSUNG_PACKAGE, "samsungapps://ProductDetail/" + aid,
				SAMSUNG_WEB + "appDetail.as?appId=" + aid);
	}

	/**
	 * Samsung Apps lists a seller's apps by the seller's id; the name is the search word of the
	 * web page.
	 */
	public static Intent shopSearchSamsung(Activity activity, String sellerId, String sellerName) {
		// The id goes raw into the app URI; only the name is encoded for the web query.
		return storeOrWeb(activity, SAMSUNG_PACKAGE, "samsungapps://SellerDetail/" + sellerId,
				SAMSUNG_WEB + "searchList.as?keyword=" + Uri.encode(sellerName));
	}

	public static Intent shopProductAmazone(Activity activity, String aid) {
		return storeOrWeb(activity, AMAZON_PACKAGE, "amzn://apps/android?p=" + aid, AMAZON_WEB + "p=" + aid);
	}

	public static Intent shopSearchAmazone(Activity activity, String word) {
		return storeOrWeb(activity, AMAZON_PACKAGE, "amzn://apps/android?s=" + Uri.encode(word),
				AMAZON_WEB + "s=" + Uri.encode(word));
	}

	private static Intent view(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	private static Intent storeOrWeb(Activity activity, String storePackage, String appUri, String webUri) {
		// getLaunchIntentForPackage returns null for a package that is missing or has no launcher
		// activity, so a store app with no launcher entry still gets the web URI.
		if (activity.getPackageManager().getLaunchIntentForPackage(storePackage) != null) {
			// setPackage restricts resolution to the store's app, so other apps that handle the
			// same scheme are not offered.
			return view(appUri).setPackage(storePackage);
		}
		return view(webUri);
	}
}
