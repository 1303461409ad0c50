/*
 * Stand-in for the Frontia share SDK (not served by any registry). There is no share service on
 * this machine: a share records nothing and reports back through its listener as a failure.
 */
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

	public static FrontiaSocialShare getSocialShare() {
		return new FrontiaSocialShare();
	}
}
