/*
 * Data holder that Gson fills from the decoded share JSON in QQShareEntry. Gson writes the fields
 * directly, so their names must match the JSON keys, while QQShareEntry reads the values through
 * the getters.
 */
package com.drametro.swift.teacher.common.qqapi;

@SuppressWarnings("unused")
public class QQShareJSObject {
    /**
     * Required: a payload without it is rejected before sharing.
     */
    private MessageEntity message;
    private String text;
    /**
     * 0 shares to QQ and 1 to Qzone; other values share nothing.
     */
    private int scene;

    //QQ的话，0 表示图文分享，1 表示纯图片分享，2 表示音频分享。

    private int bText;

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setBText(int bText) {
        this.bText = bText;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public String getText() {
        return text;
    }

    public int getScene() {
        return scene;
    }

    public int getBText() {
        return bText;
    }

    /**
     * Share content: QQShareEntry uses mediaPage as the click target, desc as the summary, title
     * as the title and mediaImageUrl as a remote image.
     */
    public static class MessageEntity {
        private String mediaPage;
        private String mediaImageUrl;
        private String title;
        /**
         * Base64 image data that QQShareEntry decodes into the temp file it passes as the local
         * image.
         */
        private String thumbImage;
        private String desc;
        private String mediaImage;

        public void setMediaPage(String mediaPage) {
            this.mediaPage = mediaPage;
        }

        public void setMediaImageUrl(String mediaImageUrl) {
            this.mediaImageUrl = mediaImageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setThumbImage(String thumbImage) {
            this.thumbImage = thumbImage;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setMediaImage(String mediaImage) {
            this.mediaImage = mediaImage;
        }

        public String getMediaPage() {
            return mediaPage;
        }

        public String getMediaImageUrl() {
            return mediaImageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbImage() {
            return thumbImage;
        }

        public String getDesc() {
            return desc;
        }

        public String getMediaImage() {
            return mediaImage;
        }
    }
}
