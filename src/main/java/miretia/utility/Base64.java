package miretia.utility;

import java.util.Arrays;

/**
 * Standard Base64 alphabet with '=' padding. Lines are optionally wrapped with CRLF every 76
 * characters.
 */
public class Base64 {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	
    private static final int[] decodeTable;
    
    static {
        decodeTable = new int[256];
        Arrays.fill(decodeTable, -1);
        for (int i = 0, iS = ALPHABET.length; i<iS; i++) {
                decodeTable[ALPHABET[i]] = i;
        }
        // Because '=' maps to 0, padding counts toward the multiple-of-four length check and adds
        // no bits to the decoded value.
        decodeTable['='] = 0;// decode() expects to not choke on == and =.
	}
    
	public static final char[] encodeToChars (final byte[] data, final boolean lineBreaks) {
		final int l = data != null ? data.length : 0;
		// Empty or null input yields an empty array
		if (l == 0) return new char[0];
		
		/*
		 * Three input bytes are turned into four output characters. The bytes
		 * are combined into one integer which is then split into four sixtets.
		 * The remaining one or two bytes are encoded with '=' padding.
		 */
		
		// Length of the input that is a multiple of 3
		final int eLen = (l / 3) * 3;
		// This is the exact length of the output without line breaks
		final int cLen = ((l - 1) / 3 + 1) << 2; 
		// One CRLF pair is added per full 76-character line, but not after the last line. For
		// example, cLen 152 gives one break, so oLen is 154.
		final int oLen = cLen + (lineBreaks ? ((cLen - 1) / 76) << 1 : 0);
		final char[] out = new char[oLen];
		for (int s = 0, d = 0, lC = 0; s<eLen; ) {
			
			// copy in the next three bytes of data, and convert them to a four-byte integer.
			final int i = ((data[s++] & 0xff) << 16) | ((data[s++] & 0xff) << 8) | (data[s++] & 0xff);
			
			// Encode each integer into four output Chars
			out[d++] = ALPHABET[(i >>> 18) & 0x3f];
			out[d++] = ALPHABET[(i >>> 12) & 0x3f];
			out[d++] = ALPHABET[(i >>> 6) & 0x3f];
			out[d++] = ALPHABET[i & 0x3f];
			
			// If adding the line breaks is set, upon reaching seventy six output
			// characters the line break will be added.
			// (19 * 4 = 76)
			if (lineBreaks && ++lC == 19 && d < oLen - 2) {
				out[d++] = '\r';
				out[d++] = '\n';
				lC = 0;
			}
		}
		
		final int rL = l - eLen;// Remaining input length
		if (rL > 0) {
			// One or two remaining input bytes to four output chars, padded with '='.
			final int i = ((data[eLen] & 0xff) << 10) |
							(rL == 2 ? ((data[l - 1] & 0xff) << 2) : 0);
			
			// The 18-bit value holds the leftover bytes. For example, the single byte 0xFF gives i
			// = 0x3FC00 and encodes as "/w==".
			out[oLen - 4] = ALPHABET[i >> 12];
			out[oLen - 3] = ALPHABET[(i >>> 6) & 0x3f];
			out[oLen - 2] = rL == 2 ? ALPHABET[i & 0x3f] : '=';
			out[oLen - 1] = '=';
		}
		return out;
	}
	
	public static final String encodeToString (final byte[] data, final boolean lineBreaks) {
		return new String(encodeToChars(data, lineBreaks));
	}
	
    /**
     * Decodes a string that is Base64 encoded into a byte array.
     * Characters outside the alphabet (whitespace included) are skipped.
     * Trailing '=' characters are treated as padding.
     * @param encodedStr the encoded text, may be null
     * @return the decoded bytes, an empty array for null or empty input, or
     * null if the number of alphabet characters is not divisible by four
     */
	public static final byte[] decode (final String encodedStr) {
		final int l = encodedStr != null ? encodedStr.length() : 0;
		if (l == 0) return new byte[0];
		
		int ignoreInvalids = 0;
		for (int i = 0; i < l; i++) {
			// Characters outside the alphabet, such as whitespace, are counted so they can be left
			// out of the length check.
			if (decodeTable[encodedStr.charAt(i)] < 0)
				ignoreInvalids++;
		}
		if ((l - ignoreInvalids) % 4 != 0) return null;
		
		int paddingCharCount = 0;
		// This scans back over trailing characters whose table value is 0 or less. Only '=' is
		// counted as padding; skipped characters and 'A' are passed over.
		for (int i = l; i > 1 && decodeTable[encodedStr.charAt(--i)] <= 0;) {
			if (encodedStr.charAt(i) == '=')
				paddingCharCount++;
		}
		
		// Each alphabet character carries 6 bits, minus one byte per padding character. For
		// example, "TWE=" gives 4 * 6 / 8 - 1 = 2 bytes.
		final int bufferLen = (((l - ignoreInvalids) * 6) >> 3) - paddingCharCount;
		final byte[] out = new byte[bufferLen];
		
		// Skipped characters decrement j, so each group still collects four alphabet characters.
		for (int sIx = 0, dIx = 0; dIx < bufferLen; ) {
			int i = 0;
			for (int j = 0; j < 4; j++) {
				int c = decodeTable[encodedStr.charAt(sIx++)];
				if (c >= 0) {
					i |= c << (18 - j * 6);
				}
				else {
					j--;
				}
			}
			// Writing stops at bufferLen, so the zero bits contributed by padding are never
			// emitted.
			out[dIx++] = (byte) (i >> 16);
			if (dIx < bufferLen) {
				out[dIx++] = (byte) (i >> 8);
				if (dIx < bufferLen) {
					out[dIx++] = (byte) (i);
				}
			}
		}
		return out;
	}
}
