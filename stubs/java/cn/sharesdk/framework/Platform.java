// Stand-in for ShareSDK (cn.sharesdk), which Maven Central does not serve:
// a share target (named e.g. "Wechat", "WhatsApp", "Email") and the parameters of a share to it.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        private String text;
        private String url;
        private String imageUrl;
        private Bitmap imageData;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
