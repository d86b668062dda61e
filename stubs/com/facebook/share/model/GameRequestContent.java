// Stand-in for the Facebook SDK's GameRequestContent: the title and message of a game request.
package com.facebook.share.model;

public final class GameRequestContent {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        /**
         * Later setters change this shared object, while the Facebook SDK's build makes a new one.
         */
        public GameRequestContent build() {
            return content;
        }
    }
}
