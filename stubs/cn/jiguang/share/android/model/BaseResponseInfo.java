// Stand-in for JShare's BaseResponseInfo: the platform's answer as it came.
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
    private final String originData;

    protected BaseResponseInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }

    @Override
    public String toString() {
        return originData;
    }
}
