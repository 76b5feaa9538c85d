/*
 * Returns the resources of whatever context the caller passes in.
 */
package com.lorvoro.mozhi101.app;

import android.content.Context;
import android.content.res.Resources;

public class ResourceProvider {

	public Resources getResources(Context context) {
		return context.getResources();
	}
}
