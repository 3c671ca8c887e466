/*
 * Records, per login provider, whether the user's account is bound and under which name. Most
 * providers take a pair: a bindX flag read through isBindX and an account name read through
 * getXAccountName, but two differ. Every flag starts false and every name null. Each setter writes
 * only its own field, so a caller must set the flag and the name together to keep them in step.
 */
package com.eldedex.game.bean;

/**
 * Which providers the user is bound to, with the bound account's name for each.
 */
public class QGUserBindInfo {
    /**
     * The flag and the name are independent: setting a name does not set its flag, and clearing a
     * flag leaves the old name in place.
     */
    private boolean bindFacebook;
    private String fbAccountName;
    private boolean bindGoogle;
    private String googleAccountName;
    private boolean bindEmail;
    private String emailAccountName;
    private boolean bindVk;
    private String vkAccountName;
    private boolean bindPlay;
    private String playAccountName;
    private boolean bindLine;
    private String lineAccountName;
    private boolean bindTwitter;
    private String twitterAccountName;
    private boolean bindNaver;
    private String naverAccountName;
    private boolean bindTapTap;
    private String tapTapAccountName;
    /**
     * The PPID pair is spelt isBindPPID but getPpidAccountName, so a rename has to search both
     * casings.
     */
    private boolean bindPPID;
    private String ppidAccountName;
    private boolean bindApple;
    private String appleAccountName;
    private boolean bindTikTok;
    private String tiktokAccountName;
    /**
     * The flag accessors are spelt isBindKaKao/setBindKaKao while the name accessors use
     * getKakaoAccountName, so the two halves of this pair do not share one spelling.
     */
    private boolean bindKaKao;
    private String kakaoAccountName;
    /**
     * bind94Hi is a flag with no account-name field beside it, so only whether it is bound is
     * kept.
     */
    private boolean bind94Hi;
    /**
     * Phone is the one pair whose text is a number rather than an account name: phoneNum sits
     * beside bindPhone.
     */
    private boolean bindPhone;
    private String phoneNum;

    /**
     * Boolean getters use the is prefix, so Kotlin callers see them as properties named like the
     * getter, e.g. info.isBindFacebook.
     */
    public boolean isBindFacebook() { return bindFacebook; }
    public void setBindFacebook(boolean bindFacebook) { this.bindFacebook = bindFacebook; }
    public String getFbAccountName() { return fbAccountName; }
    public void setFbAccountName(String fbAccountName) { this.fbAccountName = fbAccountName; }
    public boolean isBindGoogle() { return bindGoogle; }
    public void setBindGoogle(boolean bindGoogle) { this.bindGoogle = bindGoogle; }
    public String getGoogleAccountName() { return googleAccountName; }
    public void setGoogleAccountName(String googleAccountName) { this.googleAccountName = googleAccountName; }
    public boolean isBindEmail() { return bindEmail; }
    public void setBindEmail(boolean bindEmail) { this.bindEmail = bindEmail; }
    public String getEmailAccountName() { return emailAccountName; }
    public void setEmailAccountName(String emailAccountName) { this.emailAccountName = emailAccountName; }
    public boolean isBindVk() { return bindVk; }
    public void setBindVk(boolean bindVk) { this.bindVk = bindVk; }
    public String getVkAccountName() { return vkAccountName; }
    public void setVkAccountName(String vkAccountName) { this.vkAccountName = vkAccountName; }
    /**
     * Like every pair here, isBindPlay and getPlayAccountName return false and null on a fresh
     * instance.
     */
    public boolean isBindPlay() { return bindPlay; }
    public void setBindPlay(boolean bindPlay) { this.bindPlay = bindPlay; }
    public String getPlayAccountName() { return playAccountName; }
    public void setPlayAccountName(String playAccountName) { this.playAccountName = playAccountName; }
    public boolean isBindLine() { return bindLine; }
    public void setBindLine(boolean bindLine) { this.bindLine = bindLine; }
    public String getLineAccountName() { return lineAccountName; }
    public void setLineAccountName(String lineAccountName) { this.lineAccountName = lineAccountName; }
    public boolean isBindTwitter() { return bindTwitter; }
    public void setBindTwitter(boolean bindTwitter) { this.bindTwitter = bindTwitter; }
    public String getTwitterAccountName() { return twitterAccountName; }
    public void setTwitterAccountName(String twitterAccountName) { this.twitterAccountName = twitterAccountName; }
    public boolean isBindNaver() { return bindNaver; }
    public void setBindNaver(boolean bindNaver) { this.bindNaver = bindNaver; }
    public String getNaverAccountName() { return naverAccountName; }
    public void setNaverAccountName(String naverAccountName) { this.naverAccountName = naverAccountName; }
    public boolean isBindTapTap() { return bindTapTap; }
    public void setBindTapTap(boolean bindTapTap) { this.bindTapTap = bindTapTap; }
    public String getTapTapAccountName() { return tapTapAccountName; }
    public void setTapTapAccountName(String tapTapAccountName) { this.tapTapAccountName = tapTapAccountName; }
    public boolean isBindPPID() { return bindPPID; }
    public void setBindPPID(boolean bindPPID) { this.bindPPID = bindPPID; }
    public String getPpidAccountName() { return ppidAccountName; }
    public void setPpidAccountName(String ppidAccountName) { this.ppidAccountName = ppidAccountName; }
    public boolean isBindApple() { return bindApple; }
    public void setBindApple(boolean bindApple) { this.bindApple = bindApple; }
    public String getAppleAccountName() { return appleAccountName; }
    public void setAppleAccountName(String appleAccountName) { this.appleAccountName = appleAccountName; }
    public boolean isBindTikTok() { return bindTikTok; }
    public void setBindTikTok(boolean bindTikTok) { this.bindTikTok = bindTikTok; }
    public String getTiktokAccountName() { return tiktokAccountName; }
    public void setTiktokAccountName(String tiktokAccountName) { this.tiktokAccountName = tiktokAccountName; }
    public boolean isBindKaKao() { return bindKaKao; }
    public void setBindKaKao(boolean bindKaKao) { this.bindKaKao = bindKaKao; }
    public String getKakaoAccountName() { return kakaoAccountName; }
    public void setKakaoAccountName(String kakaoAccountName) { this.kakaoAccountName = kakaoAccountName; }
    /**
     * isBind94Hi has no matching name getter, so a caller has no display name here for this bind.
     */
    public boolean isBind94Hi() { return bind94Hi; }
    public void setBind94Hi(boolean bind94Hi) { this.bind94Hi = bind94Hi; }
    public boolean isBindPhone() { return bindPhone; }
    public void setBindPhone(boolean bindPhone) { this.bindPhone = bindPhone; }
    /**
     * getPhoneNum returns null until setPhoneNum runs, even when isBindPhone is true.
     */
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
}
