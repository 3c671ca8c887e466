// Stand-in for the game's account server: its settings (accepted product codes, init data, agreement
// texts, invite codes, wallet), set by a test or the start example before use, or read at start from
// the properties file the system property standin.server.settings names (keys = field names; lists
// comma-separated, product and invite codes added to the defaults; notices "title|content;...").
package server;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class Settings {
    public final Set<String> productCodes = new HashSet<>(List.of("YOUR_QUICKGAME_PRODUCT_CODE"));
    public String versionName = "1.0";
    public boolean forceUpdate;
    public String countryCode = "US";
    public final List<String> loginTypes = new ArrayList<>(List.of(
            "1", "6", "8", "9", "10", "11", "13", "14", "16", "17", "21", "24", "27", "31", "32", "33"));
    public boolean showDiscount;
    public boolean regMailVerify = true, regInvite, guestShowBind;
    public boolean closeBdMailVerify, comoBanner, czPtb, initCZurl, useServiceCenter;
    public int trashTime;
    public final Set<String> inviteCodes = new HashSet<>(List.of("888888"));
    public final List<String[]> notices = new ArrayList<>();
    public String agreement = "https://example.com/agreement";
    public String privacy = "https://example.com/privacy";
    public String tsNotAgree = "Please agree to the terms to continue.";
    public String unRegAgree = "Creating an account means you agree to the terms.";
    public String prototalSBCM = "We use your data to run the game.";
    public String prototalFDML = "We store settings on your device.";
    public boolean showWallet;
    public String currency = "$";
    public String amountBalance = "0.00";

    @SuppressWarnings("unchecked")
    void load(Properties properties) throws IllegalAccessException {
        for (Field field : Settings.class.getFields()) {
            String value = properties.getProperty(field.getName());
            if (value == null) continue;
            value = value.trim();
            if (field.getType() == boolean.class) field.setBoolean(this, Boolean.parseBoolean(value));
            else if (field.getType() == int.class) field.setInt(this, Integer.parseInt(value));
            else if (field.getType() == String.class) field.set(this, value);
            else if (field.getName().equals("notices")) for (String notice : value.split(";")) notices.add(notice.split("\\|", 2));
            else {
                Collection<String> values = (Collection<String>) field.get(this);
                if (values instanceof List) values.clear();
                for (String s : value.split(",")) values.add(s.trim());
            }
        }
    }
}
