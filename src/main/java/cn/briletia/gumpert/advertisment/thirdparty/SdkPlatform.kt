/*
 * Maps the integer codes 1 and 2 to enum constants, and fromValue returns null for any other code.
 */
package cn.briletia.gumpert.advertisment.thirdparty

enum class SdkPlatform (val value: Int){
    TT(1),
    GDT(2);
    companion object {
        fun fromValue(value: Int): SdkPlatform? {
            if (value == TT.value) {
                return TT
            }
            if(value == GDT.value){
                return GDT
            }
            return null
        }
    }
}
