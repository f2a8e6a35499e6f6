/*
 * An item click handler for CanRecordActivity's list that hands a record's target string to
 * RouterManager, with the activity as the routing context.
 */
package app.core.base.init.listener.account.can

import app.router.RouterManager
import cn.briletia.gumpert.monster.model.beans.BaseWalletRecord
import cn.briletia.gumpert.monster.model.beans.ReceiptRecord
import cn.briletia.gumpert.monster.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.monster.ui.account.can.CanRecordActivity

/**
 * A tap on a receipt record opens the record's target; records without one do nothing.
 */
class CanRecordActivityClickListener(val activity: CanRecordActivity) :
    BaseRecyclerViewAdapter.OnItemClickListener<BaseWalletRecord> {

    override fun onItemClick(item: BaseWalletRecord, position: Int) {
        // Other BaseWalletRecord kinds, and receipt records with an empty target, fall through
        // without any action.
        if (item is ReceiptRecord && item.target.isNotEmpty()) {
            RouterManager.route(activity, item.target)
        }
    }
}
