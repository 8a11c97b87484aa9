package android.drametro.core.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a parameter table {{"key","value"},...} into a query string or a form map. Pairs with a null
 * key or value (a field left unchanged) are not sent.
 */
public final class ParameterBuilder {

    private ParameterBuilder() {
    }

    /** url with the parameters appended as its query (after "?", or "&" where url has a query). */
    public static String buildGetUrl(String url, String[][] params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : buildParamsMap(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /** The parameters in their order; a later pair with the same key replaces an earlier one. */
    public static Map<String, String> buildParamsMap(String[][] params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params != null) {
            for (String[] pair : params) {
                if (pair != null && pair.length >= 2 && pair[0] != null && pair[1] != null) {
                    map.put(pair[0], pair[1]);
                }
            }
        }
        return map;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
