/*
 * Reads the token from AccountRepository on each request, so signing in or out takes effect from
 * the next call onward.
 */
package app.network

import app.account.AccountRepository
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the signed-in user's session token with every API request; signed out, none is sent.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = AccountRepository.getToken()
        if (token.isEmpty()) return chain.proceed(chain.request())
        // header() replaces any token header already on the request rather than adding a second
        // one.
        return chain.proceed(chain.request().newBuilder().header(TOKEN_HEADER, token).build())
    }

    companion object {
        const val TOKEN_HEADER = "token"
    }
}
