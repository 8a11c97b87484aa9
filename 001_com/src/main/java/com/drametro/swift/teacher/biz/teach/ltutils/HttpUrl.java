/*
 * Splits the query part of a URL into a name-to-value map, read back through get.
 */
package com.drametro.swift.teacher.biz.teach.ltutils;

import java.util.HashMap;
import java.util.Map;

public class HttpUrl {
	public Map<String, String> paramterMap;

	/**
	 * With no '?', indexOf returns -1 and the whole string is treated as the query.
	 */
	private String getFile(String url) {
		return url.substring(url.indexOf('?') + 1);
	}

	private String[] getParamters(String file) {
		return file.split("&");
	}

	/**
	 * Pairs that don't split into exactly two parts are dropped, e.g. a=b=c or a=; a repeated name
	 * keeps its last value.
	 */
	private String[] splitParamter(String paramter) {
		String[] map = paramter.split("=");
		if (map == null || map.length != 2) {
			map = null;
		}
		return map;
	}

	public HttpUrl(String url) {
		String file = getFile(url);
		if (file != null && file.length() > 0) {
			String[] paramterArray = getParamters(file);
			if (paramterArray != null) {
				paramterMap = new HashMap<String, String>(paramterArray.length);
				for (String paramter : paramterArray) {
					String[] map = splitParamter(paramter);
					if (map != null) {
						paramterMap.put(map[0], map[1]);
					}
				}
			}
		}
	}

	public String get(String name) {
		return paramterMap != null ? paramterMap.get(name) : null;
	}
}
