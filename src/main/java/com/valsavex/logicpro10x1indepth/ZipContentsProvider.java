package com.valsavex.logicpro10x1indepth;

import com.android.vending.expansion.zipfile.APEZProvider;

public class ZipContentsProvider extends APEZProvider {
	/**
     * Authority of this provider; MediaActivity builds its content URIs with it.
     */
	@Override
	public String getAuthority() {
		// Must equal the authority declared for this provider in the app manifest.
		return "com.valsavex.logicpro10x1indepth.provider.ZipContentsProvider";
	}
}
