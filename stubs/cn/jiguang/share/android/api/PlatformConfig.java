// Stand-in for JShare's PlatformConfig: no platform is reached, so the keys are not kept.
package cn.jiguang.share.android.api;

public class PlatformConfig {
    public PlatformConfig setWechat(String appId, String appSecret) {
        return this;
    }
}
