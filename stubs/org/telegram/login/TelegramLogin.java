// Stand-in for Telegram Login: authorizes the account system property standin.telegram.account names for the bot, else cancels.
package org.telegram.login;

import android.app.Activity;

public final class TelegramLogin {
    public interface Callback {
        void onSuccess(User user);

        void onCancel();

        void onError(String message);
    }

    public static final class User {
        public final long id;
        public final String username;
        public final long authDate;
        public final String hash;

        User(long id, String username, long authDate, String hash) {
            this.id = id;
            this.username = username;
            this.authDate = authDate;
            this.hash = hash;
        }
    }

    public static void login(Activity activity, String botId, Callback callback) {
        String account = System.getProperty("standin.telegram.account");
        System.out.println("[StandIn Telegram] login bot=" + botId + " account=" + account);
        if (botId == null || botId.isEmpty()) {
            callback.onError("bot id is not set");
        } else if (account == null || account.isEmpty()) {
            callback.onCancel();
        } else {
            long authDate = System.currentTimeMillis() / 1000;
            callback.onSuccess(new User(account.hashCode() & 0xffffffffL, account, authDate,
                    Integer.toHexString((botId + account + authDate).hashCode())));
        }
    }
}
