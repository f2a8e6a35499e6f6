/*
 * Converts byte arrays to hexadecimal characters and back. Encoding splits each byte into its high
 * and low nibble and looks both up in a 16-entry digit table. Decoding reads characters in pairs
 * through toDigit and raises DecoderException on an odd length or any non-hex character.
 */
package cn.briletia.gumpert.common.utils

import kotlin.jvm.JvmOverloads
import kotlin.Throws

object HexUtils{
	private val LOWER_DIGITS = charArrayOf(
			'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f'
	)

	private val UPPER_DIGITS = charArrayOf(
			'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B',
			'C', 'D', 'E', 'F'
	)

	fun toHexString(data: ByteArray) = String(encodeHex(data))

	@JvmOverloads
	fun encodeHex(data: ByteArray, toLowerCase: Boolean = true) = encodeHex(data, if (toLowerCase) LOWER_DIGITS else UPPER_DIGITS)

	fun encodeHex(data: ByteArray, toDigits: CharArray): CharArray {
		val len = data.size
		// Output is exactly twice the input length, and an empty array gives an empty result.
		val out = CharArray(len shl 1)
		// two characters from each.
		var i = 0
		var j = 0
		while (i < len) {
			// Masking after toInt drops the sign extension of negative bytes: byte 0xA5 (-91)
			// gives index 10 then 5, so 'a' then '5'.
			out[j++] = toDigits[(0xF0 and data[i].toInt()).ushr(4)]
			out[j++] = toDigits[0x0F and data[i].toInt()]
			i++
		}
		return out
	}

	@Throws(DecoderException::class)
	fun decode(data: CharArray): ByteArray {
		val len = data.size

		// An odd length is rejected before any decoding, since pairing would leave one character
		// over.
		if (len and 0x01 != 0) {
			throw DecoderException("Odd number of characters.")
		}

		val out = ByteArray(len shr 1)

		var i = 0
		var j = 0
		while (j < len) {
			// Example: 'a','5' gives 10 shl 4 = 160, or 5 = 165, stored as byte -91.
			var f = toDigit(data[j], j) shl 4
			j++
			f = f or toDigit(data[j], j)
			j++
			out[i] = (f and 0xFF).toByte()
			i++
		}

		return out
	}

	@Throws(DecoderException::class)
	fun toDigit(ch: Char, index: Int): Int {
		// Character.digit accepts both upper and lower case, so decode reads the output of either
		// digit table.
		val digit = Character.digit(ch, 16)
		if (digit == -1) {
			throw DecoderException("Illegal hexadecimal character $ch at index $index")
		}
		return digit
	}

	class DecoderException(detailMessage: String?) : Exception(detailMessage) {
		companion object {
			const val serialVersionUID = -5106984856516242598L
		}
	}
}
