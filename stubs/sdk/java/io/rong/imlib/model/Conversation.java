// Stand-in for Rong Cloud IM's Conversation (not served): only the conversation type and notification enums.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Only five types exist here; the SDK also has DISCUSSION, CHATROOM and CUSTOMER_SERVICE.
         */
        PRIVATE("private"), GROUP("group"), PUBLIC_SERVICE("public_service"),
        APP_PUBLIC_SERVICE("app_public_service"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** Lower-case name used in rong:// URIs. */
        public String getName() {
            return name;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }
}
