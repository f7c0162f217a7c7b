/** Stand-in for the OpenInstall attribution SDK so the project runs on a host: where a share went. */
package com.fm.openinstall;

/**
 * Share targets.
 */
public enum SharePlatform {
    WechatTimeline
}
