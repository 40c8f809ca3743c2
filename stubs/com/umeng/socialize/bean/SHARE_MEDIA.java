/*
 * Stand-in for Umeng's share platform type (Umeng's share SDK is not served). The code only
 * passes it through, so it names no platform.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
