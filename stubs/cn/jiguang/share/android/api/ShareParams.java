// Stand-in for JShare's ShareParams: what AppActivity shares.
package cn.jiguang.share.android.api;

public class ShareParams {
    String title;
    String text;
    int shareType;
    String url;
    String imagePath;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
