/*
 * Holds the data for a share request: a nested message with page URL, image URL, image data,
 * thumbnail, title and description, plus plain text, a scene number and a text flag. All values
 * are plain bean properties, stored and returned exactly as set, with no checking or defaults
 * beyond null and 0.
 */
package com.drametro.swift.teacher.wxapi;

public class WXShareJSObject {

    /**
     * message : {"mediaPage":"我就要页面url","mediaImageUrl":"我就是图片url","title":"我就是标题","thumbImage":"我就是略缩图base64picdata","description":"我就是消息描述","mediaImage":"我就是图片base64picdata"}
     * text : 我就是分享消息文本
     * scene : 0
     * bText : 0
     */

    private MessageEntity message;
    private String text;
    private int scene;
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
     * A static nested class, so it can be created without an outer instance. Its properties match
     * the keys of the message example above, but description is stored in the field desc.
     */
    public static class MessageEntity {
        /**
         * mediaPage : 我就要页面url
         * mediaImageUrl : 我就是图片url
         * title : 我就是标题
         * thumbImage : 我就是略缩图base64picdata
         * description : 我就是消息描述
         * mediaImage : 我就是图片base64picdata
         */

        private String mediaPage;
        private String mediaImageUrl;
        private String title;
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

        /**
         * Writes the desc field; getDescription reads it back, so description has no field of its
         * own name.
         */
        public void setDescription(String description) {
            this.desc = description;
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

        public String getDescription() {
            return desc;
        }

        public String getMediaImage() {
            return mediaImage;
        }
    }
}
