package com.umeng.socialize.bean;

/**
 * STAND-IN for the sharing service's record of a share, which no registry serves; the app reads
 * nothing from it.
 */
public class SocializeEntity {
}
