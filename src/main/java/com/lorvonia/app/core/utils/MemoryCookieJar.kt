/*
 * OkHttp cookie store held in memory and keyed by the request's host. Both methods synchronize on
 * the jar, so a save and a load never see the map half updated.
 */
package com.lorvonia.app.core.utils

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Keeps the cookies each host sets for as long as the client lives; a cookie set again replaces the old one. */
class MemoryCookieJar : CookieJar {
    private val cookies = mutableMapOf<String, List<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Stored cookies whose name appears in the response are dropped: stored a=1 and b=2 with a
        // new a=3 keeps only b=2.
        val kept = this.cookies[url.host].orEmpty().filter { old -> cookies.none { it.name == old.name } }
        // The new cookies go after the ones kept, which gives b=2 then a=3.
        this.cookies[url.host] = kept + cookies
    }

    /**
     * A cookie whose expiresAt equals the current millisecond is already left out.
     */
    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        cookies[url.host].orEmpty().filter { it.expiresAt > System.currentTimeMillis() }
}
