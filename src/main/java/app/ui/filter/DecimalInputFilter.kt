/*
 * Limits typed decimal input to two digits after the point, and turns a point typed into an empty
 * field into "0.".
 */
package app.ui.filter

import android.text.InputFilter
import android.text.Spanned

class DecimalInputFilter : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
        source!!
        if (source == "." && dest.toString().isEmpty()) {
            return "0.";
        }
        if (dest.toString().contains(".")) {
            val index = dest.toString().indexOf(".")
            val decimalPart = dest.toString().substring(index)
            // decimalPart keeps the dot, so length 3 means two fractional digits. For example,
            // dest "12.34" gives ".34", and from then on any new input is dropped wherever it is
            // inserted.
            if ( decimalPart.length == 3){
                return ""
            }
        }
        return source
    }
}
