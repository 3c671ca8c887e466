/*
 * Describes the logged-in user as eight mutable properties: the identifiers, name and token, the
 * guest, new-user and pre-registration flags, and the open type. Each setter only stores its
 * value, so a fresh instance has null strings and false flags until a caller fills it.
 */
package com.eldedex.game.bean;

/**
 * The logged-in user as the game sees it.
 */
public class QGUserData {
    /**
     * uid and displayUid are kept apart, and nothing here derives one from the other.
     */
    private String uid;
    private String displayUid;
    private String userName;
    private String token;
    private boolean guest;
    private boolean newUser;
    private boolean preReg;
    private String openType;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getDisplayUid() { return displayUid; }
    public void setDisplayUid(String displayUid) { this.displayUid = displayUid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public boolean isGuest() { return guest; }
    public void setGuest(boolean guest) { this.guest = guest; }
    public boolean isNewUser() { return newUser; }
    public void setNewUser(boolean newUser) { this.newUser = newUser; }
    public boolean isPreReg() { return preReg; }
    public void setPreReg(boolean preReg) { this.preReg = preReg; }
    public String getOpenType() { return openType; }
    public void setOpenType(String openType) { this.openType = openType; }
}
