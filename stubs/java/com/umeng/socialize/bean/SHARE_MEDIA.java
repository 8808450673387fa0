package com.umeng.socialize.bean;

/**
 * STAND-IN for the sharing service's platform list, which no registry serves: the six platforms
 * the app shares to.
 */
public enum SHARE_MEDIA {
	QQ,
	QZONE,
	WEIXIN_CIRCLE,
	SINA,
	WEIXIN,
	SMS
}
