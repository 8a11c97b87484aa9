package com.drametro.hope.common;

/**
 * 资源常量集合
 */
public final class R {

	public static final class string {
		public static final int app_name = 0x7f0a0002;
	}
}
