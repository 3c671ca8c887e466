// Stand-in for Kakao SDK: the token a sign-in gives.
package com.kakao.sdk.auth.model

class OAuthToken(val accessToken: String)
