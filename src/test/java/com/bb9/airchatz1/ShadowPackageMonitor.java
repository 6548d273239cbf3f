package com.bb9.airchatz1;

import android.content.Context;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's package manager takes no package monitor callbacks, which the share item's
 * chooser model registers; under Robolectric that registering does nothing.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

	/**
	 * Arguments are ignored, so the monitor never gets package change callbacks in tests.
	 */
	@Implementation
	protected void register(Context context, Looper thread, boolean externalStorage) {
	}
}
