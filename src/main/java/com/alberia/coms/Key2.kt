/*
 * Requests /Message/GetKey/{id} and returns the parsed key attribute.
 */
package com.alberia.coms

class Key2(http: Http) : Api(http) {

    fun getKey(id: Int, tag: Any? = null): String {
        return http.request("/Message/GetKey/$id", tag) { xmlParse(it).getAttribute("key") }
    }
}
