/*
 * Shows one kind of wallet record in a pageable list, with a no-data row when the list is empty.
 * The adapter's type argument picks a single row layout and holder for every record, and
 * getItemViewType, onCreateViewHolder and onBindViewHolder all check for an empty mDataList to
 * switch to the placeholder. Each record holder casts the BaseWalletRecord it gets and fills its
 * own views.
 */
package cn.briletia.gumpert.monster.ui.account.can.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.android.utils.hide
import app.android.utils.show
import app.image.loadUrl
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.BaseWalletRecord
import cn.briletia.gumpert.monster.model.beans.ReceiptRecord
import cn.briletia.gumpert.monster.model.beans.TaskRewardRecord
import cn.briletia.gumpert.monster.model.beans.WalletRecordType
import cn.briletia.gumpert.monster.model.beans.WithdrawalRecord
import cn.briletia.gumpert.monster.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.monster.ui.BaseRecyclerViewHolder

/**
 * type is fixed for the adapter's lifetime, so every record row in one adapter uses the same
 * holder class.
 */
class CanRecordAdapter(val type: WalletRecordType) :
    BasePageableRecyclerViewAdapter<BaseWalletRecord, CanRecordAdapter.WalletRecordViewHolder>() {

    /**
     * Returned only while mDataList is empty. onCreateViewHolder maps it to the no-data layout,
     * and onBindViewHolder uses it to skip binding.
     */
    private val emptyViewType: Int = -1

    // An empty list still shows one placeholder row
    override fun getItemCount(): Int {
        if (mDataList.isEmpty()){
            return 1
        }
        return super.getItemCount()
    }

    /**
     * Every record position reports type.value, whatever class the record at that position has.
     * For example, with RECEIPT every row gets a ReceiptRecordViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (mDataList.isEmpty()){
            return emptyViewType
        }else{
            return type.value
        }
    }

    override fun onBindViewHolder(holder: WalletRecordViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        // The placeholder row has no backing record, so binding it would index past the end of the
        // empty list at position 0. Records bind through the base adapter, which also wires the
        // item click.
        if (itemViewType != emptyViewType){
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WalletRecordViewHolder {
        // Maps the view type from getItemViewType to a layout and holder; the receipt layout
        // covers RECEIPT and any value not listed here.
        return when (viewType) {
            emptyViewType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_default_no_data, parent, false)
                EmptyViewHolder(view)
            }
            WalletRecordType.RECEIPT.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_wallet_receipt_record, parent, false)
                ReceiptRecordViewHolder(view)
            }
            WalletRecordType.TASK.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_wallet_task_reward_record, parent, false)
                TaskRewardRecordViewHolder(view)
            }
            WalletRecordType.WITHDRAWAL.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_wallet_withdrawal_record, parent, false)
                WithdrawalRecordViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_wallet_receipt_record, parent, false)
                ReceiptRecordViewHolder(view)
            }
        }
    }

    /**
     * A common base lets the adapter's single holder type cover the placeholder and all three
     * record rows.
     */
    inner abstract class WalletRecordViewHolder(itemView: View) :
        BaseRecyclerViewHolder<BaseWalletRecord>(itemView) {

    }

    inner class EmptyViewHolder(itemView: View) : WalletRecordViewHolder(itemView){
        /**
         * Left empty because onBindViewHolder never binds the placeholder row.
         */
        override fun bindData(data: BaseWalletRecord, position: Int) {
        }
    }

    inner class ReceiptRecordViewHolder(itemView: View) : WalletRecordViewHolder(itemView) {

        override fun bindData(data: BaseWalletRecord, position: Int) {
            // Records of another class leave this row's views as they were.
            if (data is ReceiptRecord){
                itemView.findViewById<TextView>(R.id.tv_receipt_title).text = data.title
                itemView.findViewById<TextView>(R.id.tv_receipt_amount).text = data.amount_str
                itemView.findViewById<TextView>(R.id.tv_receipt_time).text = data.rc_settle_at
                itemView.findViewById<TextView>(R.id.tv_receipt_detail).text = data.describe
                itemView.findViewById<ImageView>(R.id.iv_receipt_icon).apply {
                    // The icon is loaded through the image helper with rounded set to true.
                    loadUrl(data.icon, rounded = true)
                }
            }
        }
    }

    inner class TaskRewardRecordViewHolder(itemView: View) : WalletRecordViewHolder(itemView) {

        override fun bindData(data: BaseWalletRecord, position: Int) {
            if (data is TaskRewardRecord){
                // Uses the receipt view ids, so the task reward layout inflated in
                // onCreateViewHolder has to contain them, or findViewById returns null here.
                itemView.findViewById<TextView>(R.id.tv_receipt_title).text = data.title
                itemView.findViewById<TextView>(R.id.tv_receipt_amount).text = data.amount_str
                itemView.findViewById<TextView>(R.id.tv_receipt_time).text = data.rc_settle_at
            }
        }
    }

    inner class WithdrawalRecordViewHolder(itemView: View) : WalletRecordViewHolder(itemView) {

        override fun bindData(data: BaseWalletRecord, position: Int) {
            if (data is WithdrawalRecord){
                itemView.findViewById<TextView>(R.id.tv_withdrawal_title).text = data.title
                itemView.findViewById<TextView>(R.id.tv_withdrawal_amount).text = data.amount_str
                // Withdrawal rows show updated_at, whereas receipt and task reward rows show
                // rc_settle_at.
                itemView.findViewById<TextView>(R.id.tv_withdrawal_time).text = data.updated_at
                // Both branches set visibility explicitly because a recycled holder may still show
                // the detail from an earlier record.
                if (data.describe.isNotEmpty()){
                    itemView.findViewById<TextView>(R.id.tv_withdrawal_detail).text = data.describe
                    itemView.findViewById<TextView>(R.id.tv_withdrawal_detail).show()
                }else{
                    itemView.findViewById<TextView>(R.id.tv_withdrawal_detail).hide()
                }
                // Sets the title colour on every bind so a recycled row never keeps an earlier
                // record's colour. Status 1 gives orange and 2 gives black. Status -1 and any
                // other value, such as 0, fall to grey.
                when (data.status) {
                    -1 -> {
                        itemView.findViewById<TextView>(R.id.tv_withdrawal_title).setTextColor(Color.parseColor("#aeaeae"))
                    }
                    1 -> {
                        itemView.findViewById<TextView>(R.id.tv_withdrawal_title).setTextColor(Color.parseColor("#ed7535"))
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.tv_withdrawal_title).setTextColor(Color.parseColor("#000000"))
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tv_withdrawal_title).setTextColor(Color.parseColor("#aeaeae"))
                    }
                }

            }
        }
    }
}
