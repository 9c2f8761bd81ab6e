package com.wellato.android.yocai.cj;

import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Lets an ActivityGroup start its embedded activities (LocalActivityManager) under Robolectric:
 * the host's ActivityThread gets a system context, whose package manager answers the SDK sandbox
 * question that Android 15 asks before launching an activity (Robolectric leaves it unanswered).
 */
final class EmbeddedActivities {

	private EmbeddedActivities() {
	}

	static void allow() {
		final Context system = RuntimeEnvironment.getApplication().getBaseContext();
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", system);
		final PackageManager manager = system.getPackageManager();
		final Object real = ReflectionHelpers.getField(manager, "mPM");
		try {
			final Class<?> type = Class.forName("android.content.pm.IPackageManager");
			final Object answering = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					if ("getSdkSandboxPackageName".equals(method.getName())) {
						return "com.android.sdksandbox";
					}
					try {
						return method.invoke(real, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}
			});
			ReflectionHelpers.setField(manager, "mPM", answering);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
