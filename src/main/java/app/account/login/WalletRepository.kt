package app.account.login

import app.network.ApiClient
import app.net.ApiResultExecutor
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.CanInfo
import cn.briletia.gumpert.monster.model.beans.ReceiptInfo
import cn.briletia.gumpert.monster.model.beans.WithdrawalAccountEditResponse

/**
 * Every call is wrapped in safeApiCall around executeResponse, so callers receive an APIResult
 * instead of a thrown network error. The base class ApiResultExecutor supplies both helpers.
 */
object WalletRepository : ApiResultExecutor() {

    // 获取账户信息
    suspend fun fetchCanInfo(): APIResult<CanInfo> =
        safeApiCall { executeResponse(ApiClient.walletService.getWallet()) }

    // 更新提现账户
    suspend fun updateWithdrawalAccount(
        name: String,
        accountNumber: String
    ): APIResult<WithdrawalAccountEditResponse> =
        safeApiCall {
            // This goes through updateWithdrawalAccount, while editWithdrawalAccount below calls
            // addWithdrawalAccount with the same arguments. The two are not interchangeable.
            executeResponse(
                ApiClient.walletService.updateWithdrawalAccount(name, accountNumber)
            )
        }

    // 获取到账记录
    suspend fun loadReceiptPage(page: Int): APIResult<ReceiptInfo> =
        safeApiCall { executeResponse(ApiClient.walletService.getReceiptList(page)) }

    // 编辑提现账户信息
    suspend fun editWithdrawalAccount(
        name: String,
        accountNumber: String
    ): APIResult<WithdrawalAccountEditResponse> =
        safeApiCall { executeResponse(ApiClient.walletService.addWithdrawalAccount(name, accountNumber)) }
}
