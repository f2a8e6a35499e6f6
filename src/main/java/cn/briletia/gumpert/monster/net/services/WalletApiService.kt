/*
 * Retrofit calls for the wallet. Two GETs read the balance and the paged receipts, and two form
 * POSTs create or change the withdrawal account.
 */
package cn.briletia.gumpert.monster.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.monster.model.beans.CanInfo
import cn.briletia.gumpert.monster.model.beans.ReceiptInfo
import cn.briletia.gumpert.monster.model.beans.WithdrawalAccountEditResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The signed-in user's wallet: balance, receipt records and the withdrawal account.
 */
interface WalletApiService {

    @GET("wallet")
    suspend fun getWallet(): APIResponse<CanInfo>

    @GET("receipt_list")
    suspend fun getReceiptList(@Query("page") page: Int): APIResponse<ReceiptInfo>

    /**
     * Update and add send identical real_name and account_number fields and return the same
     * response type. Only the path tells them apart.
     */
    @FormUrlEncoded
    @POST("withdrawal_account/update")
    suspend fun updateWithdrawalAccount(
        @Field("real_name") name: String,
        @Field("account_number") accountNumber: String
    ): APIResponse<WithdrawalAccountEditResponse>

    @FormUrlEncoded
    @POST("withdrawal_account/add")
    suspend fun addWithdrawalAccount(
        @Field("real_name") name: String,
        @Field("account_number") accountNumber: String
    ): APIResponse<WithdrawalAccountEditResponse>
}
