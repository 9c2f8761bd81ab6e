/*
 * Resolves a resource id by reading the public static int field of that name from an R inner
 * class; a missing name throws NoSuchFieldException.
 */
package com.wellato.android.yocai.home.util;

/**
 * 按名字查资源 id："res://ic_x" 这类名字在 R 的某个类（R.drawable、R.string）里的字段
 */
public final class ResourceLookup {

    private ResourceLookup() {
    }

    public static int getResourceId(Class<?> type, String name)
            throws NoSuchFieldException, IllegalAccessException {
        return type.getField(name).getInt(null);
    }
}
