/*
 * Retrofit callback that prints the stack trace of failed calls and ignores every response,
 * including HTTP errors.
 */
package tech.evmeto.kuril

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushLoginCallback : Callback<Unit> {

    override fun onFailure(call: Call<Unit>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
    }

}
