// Stand-in for Naver Login SDK: the last login error.
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
    NONE, CLIENT_USER_CANCEL, NOT_INITIALIZED
}
