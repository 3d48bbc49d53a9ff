/*
 * Retrofit interface for the wallet server, with each reply wrapped in ApiResult. Callers use
 * result() to unwrap the data or throw, and BaseViewModel.request reports any throw as a message.
 */
package com.pt.ar.wallet.common.net

import com.pt.ar.wallet.CustomerServiceSystemBean
import com.pt.ar.wallet.MemberInfoBean
import com.pt.ar.wallet.common.constants.Constants
import java.io.IOException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The envelope of the server's answers: any code but 200 is a failure with msg. */
class ApiResult<T>(val code: Int, val msg: String?, val data: T?) {
    /**
     * A reply with code 500 and msg "expired" throws IOException("expired"). The cast to T is
     * unchecked.
     */
    fun result(): T = if (code == 200) data as T else throw IOException(msg)
}

interface WalletApi {
    @GET("member/current")
    suspend fun currentMemberInfo(): ApiResult<MemberInfoBean>

    /**
     * The body is sent as a JSON object whose keys are the map's keys.
     */
    @POST("sms/send")
    suspend fun sendSmsCode(@Body body: Map<String, String>): ApiResult<Any?>

    @POST("password/reset")
    suspend fun resetPassword(@Body body: Map<String, String>): ApiResult<Any?>

    @GET("customer-service/current")
    suspend fun currentCustomerServiceSystem(): ApiResult<CustomerServiceSystemBean>

    companion object {
        // lazy builds the Retrofit instance once, on first use, and every caller then shares it.
        val service: WalletApi by lazy {
            Retrofit.Builder().baseUrl(Constants.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build().create(WalletApi::class.java)
        }
    }
}
