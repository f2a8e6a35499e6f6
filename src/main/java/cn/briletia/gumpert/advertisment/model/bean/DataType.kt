/*
 * Declares two row kinds with fixed integer values 0 and 1, which must stay distinct.
 */
package cn.briletia.gumpert.advertisment.model.bean

/**
 * Kind of a SatelLinkDataWrapper row; value is the RecyclerView view type.
 */
enum class DataType(val value: Int) {
    DATA(0),
    SATELLINK(1)
}
