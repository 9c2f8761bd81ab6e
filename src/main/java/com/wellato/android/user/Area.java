/*
 * Holds one selectable region for the registration page by its display name.
 */
package com.wellato.android.user;

/**
 * 注册页可选的地区
 */
public class Area {

	public String name;

	public Area(String name) {
		this.name = name;
	}
}
