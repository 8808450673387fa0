/*
 * Builds every reader-server address from the single HOST constant: store and account pages, the
 * book page, the JSON API endpoints and the report URL. The is...Url checks tell whether a loaded
 * address is one of those pages.
 */
package com.ixneren.readerapi.network;

import android.net.Uri;

public class UrlManager {
	public static final String HOST = "http://reader.ixneren.example";

	public static String getBookStoreIndexUrl() {
		return HOST + "/store/index.html";
	}

	public static String getLimitFreeUrl() {
		return HOST + "/store/free.html";
	}

	public static String getClassifyUrl() {
		return HOST + "/store/classify.html";
	}

	public static String getRankingUrl() {
		return HOST + "/store/ranking.html";
	}

	public static String getDefaultUrl() {
		return HOST + "/store/default.html";
	}

	public static String getAccountCentUrl() {
		return HOST + "/account/index.html";
	}

	/**
	 * Uri.encode escapes the id, so an id containing & or spaces cannot break the query.
	 */
	public static String getBookUrl(String bookId) {
		return HOST + "/book/detail.html?id=" + Uri.encode(bookId);
	}

	public static boolean isBookStoreIndexUrl(String url) {
		return isPage(url, getBookStoreIndexUrl());
	}

	public static boolean isLimitFreeUrl(String url) {
		return isPage(url, getLimitFreeUrl());
	}

	public static boolean isClassifyUrl(String url) {
		return isPage(url, getClassifyUrl());
	}

	public static boolean isRankingUrl(String url) {
		return isPage(url, getRankingUrl());
	}

	public static boolean isAccountCentUrl(String url) {
		return isPage(url, getAccountCentUrl());
	}

	private static boolean isPage(String url, String page) {
		// A page matches itself exactly or followed by a query: "index.html?tab=1" matches
		// index.html, but a longer path such as "index.html2" does not.
		return null != url && (url.equals(page) || url.startsWith(page + "?"));
	}

	public static String getTaskStatesUrl() {
		return HOST + "/api/task/states";
	}

	public static String getAdsUrl(int position) {
		return HOST + "/api/ads?pos=" + position;
	}

	public static String getConfigUrl() {
		return HOST + "/api/config";
	}

	public static String getUserUrl() {
		return HOST + "/api/user";
	}

	public static String getBookInfoUrl(String bookId) {
		return HOST + "/api/book?id=" + Uri.encode(bookId);
	}

	/** The report URL with the name/value pairs whose value is not null. */
	public static String getReportUrl(String... params) {
		Uri.Builder builder = Uri.parse(HOST + "/api/report").buildUpon();
		// Parameters come as name, value pairs, and i + 1 < length drops a trailing name that has
		// no value, so ("a","1","b") gives only a=1.
		for (int i = 0; i + 1 < params.length; i += 2) {
			// Null values are skipped, so ("a",null,"b","2") gives ?b=2, and appendQueryParameter
			// encodes both names and values.
			if (null != params[i + 1]) {
				builder.appendQueryParameter(params[i], params[i + 1]);
			}
		}
		return builder.build().toString();
	}
}
