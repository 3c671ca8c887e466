/*
 * Holds a login type, a token string and a list of account names, where the list is either set
 * directly or parsed from bracketed, comma-separated text. parseArray does the splitting and
 * unescaping, and parseAccounts wraps it so any parse failure leaves an empty list. Null or empty
 * input to setAccounts or parseAccounts keeps the current list.
 */
package com.eldedex.game.login2;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public final class LocalToken {
    private int loginType;
    private String tokenText;
    private ArrayList<String> accounts = new ArrayList<>(10);

    public String firstAccount() {
        // Returns "" rather than null when there are no accounts.
        return accounts != null && !accounts.isEmpty() ? accounts.get(0) : "";
    }

    public void setAccounts(ArrayList<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        // Stores the caller's list itself, so later changes the caller makes to it show up here.
        this.accounts = accounts;
    }

    /** 解析账号列表 */
    public void parseAccounts(String accountsText) {
        if (TextUtils.isEmpty(accountsText)) {
            return;
        }
        try {
            accounts = parseArray(accountsText);
        } catch (Exception e) {
            Log.e("LocalToken", e.getMessage());
            e.printStackTrace();
            // A failed parse replaces any earlier accounts with an empty list; a string of one
            // character, for example, makes the substring below throw and lands here.
            accounts = new ArrayList<String>();
        }
    }

    /** 通过逗号分割字符串 */
    public static ArrayList<String> parseArray(String str) {
        ArrayList<String> list = new ArrayList<>();

        // 去除首尾字符
        String trimmed = str.substring(1, str.length() - 1);

        StringBuilder currentElement = new StringBuilder();
        boolean inQuotes = false;

        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);

            // A backslash before a character outside the listed escapes is kept on its own and the
            // next character is read normally; a trailing backslash is also kept.
            if (c == '\\') {
                // 处理转义字符
                if (i + 1 < trimmed.length()) {
                    char nextChar = trimmed.charAt(i + 1);
                    switch (nextChar) {
                        case '"':
                        case '\\':
                        case '/':
                            currentElement.append(nextChar);
                            i++;
                            break;
                        case 'b':
                            currentElement.append('\b');
                            i++;
                            break;
                        case 'f':
                            currentElement.append('\f');
                            i++;
                            break;
                        case 'n':
                            currentElement.append('\n');
                            i++;
                            break;
                        case 'r':
                            currentElement.append('\r');
                            i++;
                            break;
                        case 't':
                            currentElement.append('\t');
                            i++;
                            break;
                        default:
                            currentElement.append(c);
                            break;
                    }
                } else {
                    currentElement.append(c);
                }
            } else if (c == '"') {
                // 检测引号，切换在引号内的状态
                inQuotes = !inQuotes;
            } else if (c == ',' && !inQuotes) {
                // 逗号且不在引号内，则分割元素
                list.add(currentElement.toString());
                currentElement.setLength(0); // 清空当前元素的缓存
            } else {
                // 正常字符，添加到当前元素字符串
                currentElement.append(c);
            }
        }

        // 如果当前元素字符串不为空，则添加到列表中
        if (currentElement.length() > 0) {
            list.add(currentElement.toString());
        }

        return list;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Returns the internal list, so callers can change this object's accounts through it.
     */
    public ArrayList<String> getAccounts() {
        return accounts;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getTokenText() {
        return tokenText;
    }

    public void setTokenText(String tokenText) {
        this.tokenText = tokenText;
    }
}
