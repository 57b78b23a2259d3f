package com.appflood.util;

import android.net.Uri;

import com.appflood.action.Config;

import java.net.URI;
import java.util.Map;

public final class UrlBuilder {
	/**
	 * A url without "://" is resolved against the config's static URL. Params become the query;
	 * a null value is left out.
	 */
	public static Uri build(String url, Map<String, String> params) {
		if (!url.contains("://"))
			url = URI.create(Config.staticUrl).resolve(url).toString();
		Uri.Builder builder = Uri.parse(url).buildUpon();
		if (params != null)
			for (Map.Entry<String, String> param : params.entrySet())
				if (param.getValue() != null)
					builder.appendQueryParameter(param.getKey(), param.getValue());
		return builder.build();
	}
}
