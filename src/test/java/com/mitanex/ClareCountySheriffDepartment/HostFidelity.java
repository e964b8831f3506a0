package com.mitanex.ClareCountySheriffDepartment;

import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;

/** Makes Robolectric, the app's host, behave as the phone would (registered in robolectric.properties) */
public class HostFidelity {

	/** Android's own TabHost, which makes tab indicators */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	/** Android's own TabSpec */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** Implicit service intents are refused only from targetSdk 21 on */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class ContextImplShadow extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			// Apps targeting below 21 skip the check, so their implicit service intents do not
			// throw.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(service);
			}
		}
	}
}
