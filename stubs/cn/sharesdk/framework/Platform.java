/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which no registry serves. A share target, known
 * by its name, and the content a share sends to it.
 */
package cn.sharesdk.framework;

public abstract class Platform {
    private final String mName;

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** What one share sends: title, its link, text, link and a local picture. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imagePath;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
