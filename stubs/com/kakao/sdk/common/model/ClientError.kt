// Stand-in for Kakao SDK: an error on the device side, with its cause.
package com.kakao.sdk.common.model

enum class ClientErrorCause { Cancelled }

class ClientError(val reason: ClientErrorCause, msg: String) : RuntimeException(msg)
