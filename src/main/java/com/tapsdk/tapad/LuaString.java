/*
 * Represents a Lua string as a byte range that must not change and supplies the string side of
 * LuaValue's operations. Arithmetic first turns the text into a number with toNumber and, when
 * that fails, falls back to a metamethod or a type error; ordering compares bytes, and
 * concatenation builds a new array via prependedWith or fills an ArgBuffer from the right.
 * Instances come from valueOf, copyOf, wrap or the constructor, and the factories look short
 * strings up in the 128-slot Cache first, so equal short strings often share one object.
 */
package com.tapsdk.tapad;

/**
 * Lua string value over a byte range of a possibly shared array. The hash is computed once at
 * construction, so the bytes in the range must not change after wrapping.
 */
public final class LuaString extends LuaValue {
    /**
     * Shared by all strings; stays null until something assigns it.
     */
    public static LuaTable metatable = null;
    /**
     * The value is bytes[offset, offset + length); the array may be longer and shared with other
     * strings.
     */
    public final byte[] bytes;
    public final int offset;
    public final int length;
    public final int hash;

    /**
     * Small strings are interned by hash & 127. Each slot holds only the last string stored there,
     * so a match saves an allocation but a miss is never an error.
     */
    public static final class Cache {
        /**
         * Indexed by hash & 127, so hash 300 uses slot 44.
         */
        public static final LuaString[] slots = new LuaString[128];
    }

    /**
     * Sizes the buffer exactly before encoding. Chars below 128 take 1 byte, below 2048 take 2,
     * and others take 3. For example "aé€" is 3 chars and 1+2+3 = 6 bytes.
     */
    public static LuaString valueOf(String s) {
        char[] chars = s.toCharArray();
        int n = chars.length;
        int nn = n;

        // Surrogate chars are at least 2048, so a pair counts as two 3-byte chars, 6 bytes,
        // matching what encodeUtf8 writes.
        while (--n >= 0) {
            char c = chars[n];
            if (c >= 128) {
                nn += c >= 2048 ? 2 : 1;
            }
        }

        byte[] bytes = new byte[nn];
        encodeUtf8(chars, chars.length, bytes, 0);
        // wrap may hand back an equal cached string, in which case this new array is dropped.
        return wrap(bytes, 0, nn);
    }

    /**
     * Concatenation fills the buffer from the right. If it already holds a non-string value, that
     * value prepends this string itself and the result replaces the buffer's bytes; otherwise this
     * string's bytes are copied in front of the current ones.
     */
    @Override
    public final ArgBuffer prependTo(ArgBuffer buffer) {
        if (buffer.value != null && !buffer.value.isString()) {
            LuaValue d = buffer.value.prependedWith(this);
            buffer.bytes = ArgBuffer.EMPTY;
            buffer.length = 0;
            buffer.offset = 0;
            buffer.value = d;
            return buffer;
        } else {
            int ln = this.length;
            // The copy writes to buffer.offset - ln, so it relies on makeRoom leaving at least ln
            // free bytes before offset; value is cleared to mark the buffer as plain bytes.
            buffer.makeRoom(ln, 0);
            System.arraycopy(this.bytes, this.offset, buffer.bytes, buffer.offset - ln, ln);
            buffer.offset -= ln;
            buffer.length += ln;
            buffer.value = null;
            return buffer;
        }
    }

    @Override
    public final LuaValue getMetatable() {
        return metatable;
    }

    /**
     * Used when this string is an arithmetic operand that must be a number; no metamethod is tried
     * here.
     */
    public final double checkNumber() {
        double d = this.toNumber();
        if (Double.isNaN(d)) {
            throw new LuaError("attempt to perform arithmetic on string");
        } else {
            return d;
        }
    }

    @Override
    public final ValueResult toNumberOrThrow(String message) {
        double d = this.toNumber();
        if (Double.isNaN(d)) {
            throw new LuaError(message);
        }
        return NumberValues.valueOf(d);
    }

    @Override
    public final double toDouble() {
        // Non-numeric text becomes 0.0 rather than an error, so toInt and toLong give 0 for it
        // too.
        double d = this.toNumber();
        return Double.isNaN(d) ? 0.0 : d;
    }

    /**
     * Goes through long, so an out-of-int value keeps only its low 32 bits. For example
     * 4294967297.0 becomes 1.
     */
    @Override
    public final int toInt() {
        return (int) (long) this.toDouble();
    }

    @Override
    public final LuaValue negate() {
        // Numeric text such as "5" negates to the number -5; anything else goes to
        // LuaValue.negate.
        double d = this.toNumber();
        return Double.isNaN(d) ? super.negate() : NumberValues.valueOf(-d);
    }

    @Override
    public final long toLong() {
        // The cast truncates toward zero and clamps, so "-2.7" gives -2 and "1e30" gives
        // Long.MAX_VALUE.
        return (long) this.toDouble();
    }

    @Override
    public final int length() {
        // Counts bytes, not chars: "é" has length 2.
        return this.length;
    }

    @Override
    public final int rawLength() {
        return this.length;
    }

    @Override
    public final LuaValue asStringValue() {
        return this;
    }

    @Override
    public final LuaValue lengthValue() {
        return IntValues.valueOf(this.length);
    }

    @Override
    public final LuaValue toNumberOrNone() {
        // Returns NONE instead of throwing for non-numeric text.
        double d = this.toNumber();
        return (LuaValue) (Double.isNaN(d) ? NONE : NumberValues.valueOf(d));
    }

    @Override
    public final LuaString checkLuaString() {
        return this;
    }

    @Override
    public final LuaString asLuaString() {
        return this;
    }

    @Override
    public final int typeCode() {
        return 4;
    }

    @Override
    public final String typeName() {
        return "string";
    }

    @Override
    public final boolean isNumber() {
        // True for any text toNumber accepts, such as " 0x1F " or "1e3", while isString stays true
        // as well.
        double d = this.toNumber();
        return !Double.isNaN(d);
    }

    @Override
    public final boolean isString() {
        return true;
    }

    @Override
    public final ValueResult checkNumberValue() {
        return NumberValues.valueOf(this.checkDouble());
    }

    /**
     * Always copies, so the result never aliases the caller's array. Only strings of 32 bytes or
     * fewer use the cache.
     */
    public static LuaString copyOf(byte[] bytes, int off, int len) {
        if (len > 32) {
            byte[] copy = new byte[len];
            System.arraycopy(bytes, off, copy, 0, len);
            return new LuaString(copy, 0, len);
        } else {
            int h = hashBytes(bytes, off, len);
            int i = h & 127;
            LuaString s = Cache.slots[i];
            // A hit needs equal hash, length and bytes; the hash rejects most misses before the
            // byte loop.
            if (s != null && s.hash == h && (s.length == len) && regionEquals(s.bytes, s.offset, bytes, off, len)) {
                return s;
            } else {
                byte[] copy = new byte[len];
                System.arraycopy(bytes, off, copy, 0, len);
                LuaString value = new LuaString(copy, 0, len);
                // A miss overwrites the slot, evicting whatever string was there.
                Cache.slots[i] = value;
                return value;
            }
        }
    }

    /**
     * Keeps the caller's array, so the caller must not modify it afterwards. The cache check tests
     * the array length, not len.
     */
    public static LuaString wrap(byte[] bytes, int off, int len) {
        // So a short range inside a longer array is never cached, while any range of an array of
        // 32 bytes or fewer may be.
        if (bytes.length > 32) {
            return new LuaString(bytes, off, len);
        } else {
            int h = hashBytes(bytes, off, len);
            int i = h & 127;
            LuaString s = Cache.slots[i];
            if (s != null && s.hash == h && (s.length == len) && regionEquals(s.bytes, s.offset, bytes, off, len)) {
                return s;
            } else {
                LuaString value = new LuaString(bytes, off, len);
                Cache.slots[i] = value;
                return value;
            }
        }
    }

    /**
     * off and len must lie inside bytes: hashBytes reads the last byte of the range at once, so a
     * range past the end throws ArrayIndexOutOfBoundsException here.
     */
    public LuaString(byte[] bytes, int off, int len) {
        this.bytes = bytes;
        this.offset = off;
        this.length = len;
        this.hash = hashBytes(bytes, off, len);
    }

    /**
     * The length seeds the hash, and at most about 32 bytes are sampled from the end. For len 100,
     * step is 4 and 25 bytes are mixed. For len 0 the result is 0. Equal contents always give
     * equal hashes, as equals and hashCode require.
     */
    public static int hashBytes(byte[] bytes, int off, int len) {
        int h = len;
        int step = (len >> 5) + 1;
        // The loop stops once fewer than step bytes remain, so for len 100 it reads indexes 99,
        // 95, ..., 3 and never the first three bytes; strings differing only in unread bytes share
        // a hash, and equalsString then compares every byte.
        for (int l1 = len; l1 >= step; l1 -= step) {
            h ^= (h << 5) + (h >> 2) + (bytes[off + l1 - 1] & 255);
        }
        return h;
    }

    /**
     * Returns the number of bytes written. The caller must size the target, as valueOf(String) does.
     */
    public static int encodeUtf8(char[] chars, int len, byte[] bytes, int off) {
        int oi = off;
        // No 4-byte forms: each char, surrogates included, takes one to three bytes. For example
        // 'é', 0xE9, is written as 0xC3 0xA9.
        for (int ci = 0; ci < len; ++ci) {
            char c = chars[ci];
            if (c < 128) {
                bytes[oi++] = (byte) c;
            } else if (c < 2048) {
                bytes[oi++] = (byte) (192 | (c >> 6) & 31);
                bytes[oi++] = (byte) (128 | c & 63);
            } else {
                bytes[oi++] = (byte) (224 | (c >> 12) & 15);
                bytes[oi++] = (byte) (128 | (c >> 6) & 63);
                bytes[oi++] = (byte) (128 | c & 63);
            }
        }
        return oi - off;
    }

    public static boolean regionEquals(byte[] bytes0, int offset0, byte[] bytes1, int offset1, int len) {
        // Ranges that run past either array compare unequal instead of throwing.
        if (bytes0.length < offset0 + len || bytes1.length < offset1 + len) return false;
        while (--len >= 0) {
            if (bytes0[offset0++] != bytes1[offset1++]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isInteger() {
        double d = this.toNumber();
        if (Double.isNaN(d)) {
            return false;
        } else {
            // The int cast clamps, so "3.0" counts as an integer but "3000000000" does not.
            return (int) d == d;
        }
    }

    @Override
    public final int checkInt() {
        // Through long and then int, an out-of-int number keeps its low 32 bits: "4294967296"
        // gives 0.
        return (int) this.checkLong();
    }

    @Override
    public final long checkLong() {
        return (long) this.checkDouble();
    }

    @Override
    public final double checkDouble() {
        double d = this.toNumber();
        if (Double.isNaN(d)) {
            this.typeError("number");
        }
        return d;
    }

    @Override
    public final int optInt(int defaultValue) {
        return NumberValues.valueOf(this.checkDouble()).checkInt();
    }

    /**
     * Only ASCII spaces are trimmed. An empty or all-space string yields NaN, and NaN means "not a
     * number" to every caller.
     */
    public final double toNumber() {
        int i = offset;
        // Spaces are skipped by moving i forward and j back, without copying.
        int j = offset + length;
        for (; i < j && bytes[i] == ' '; i++) ;
        while (i < j && bytes[j - 1] == ' ') --j;
        if (i >= j) {
            return Double.NaN;
        } else if (bytes[i] == '0' && i + 1 < j && (bytes[i + 1] == 'x' || bytes[i + 1] == 'X')) {
            return this.parseRadix(16, i + 2, j);
        } else {
            // The integer fast path returns NaN on long overflow. The decimal fallback still
            // parses it, so "99999999999999999999" gives 1e20, while hex overflow stays NaN.
            double d = this.parseRadix(10, i, j);
            if (Double.isNaN(d)) {
                // The fallback scans at most 64 bytes. A string that is numeric only beyond that
                // prefix parses the prefix.
                if (j - i > 64) {
                    j = i + 64;
                }

                for (int k = i; k < j; ++k) {
                    // The whitelist keeps words like "Infinity" or "NaN" and hex floats away from
                    // Double.parseDouble.
                    switch (bytes[k]) {
                        case '+':
                        case '-':
                        case '.':
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                        case 'E':
                        case 'e':
                            break;
                        default:
                            return Double.NaN;
                    }
                }

                // Each byte passed the ASCII whitelist, so widening it to a char is exact.
                char[] c = new char[j - i];

                for (int k = i; k < j; ++k) {
                    c[k - i] = (char) bytes[k];
                }

                try {
                    // This path takes what parseRadix rejects, such as "1.5", ".5", "-2e3" or
                    // "+5"; text like "1e" or "+-1" passes the whitelist but makes parseDouble
                    // throw, which becomes NaN.
                    return Double.parseDouble(new String(c));
                } catch (Exception e) {
                    return Double.NaN;
                }
            } else {
                return d;
            }
        }
    }

    /**
     * Reads bytes[i, j) as a whole number in base r with an optional leading minus; any other
     * character, '+', '.' or a space included, gives NaN. For example "-ff" in base 16 gives -255.
     */
    public final double parseRadix(int r, int i, int j) {
        if (i >= j) {
            return Double.NaN;
        }
        boolean neg = bytes[i] == '-';
        if (neg) {
            ++i;
            // A lone minus sign is no number.
            if (i >= j) {
                return Double.NaN;
            }
        }
        long l = 0L;
        for (; i < j; ++i) {
            byte a = bytes[i];
            int b = '0';
            // Letters map to 10 and up in either case. Any digit not below r, such as 'g' in base
            // 16, rejects the whole string.
            if (r > 10 && (a < '0' || a > '9')) {
                b = a >= 'A' && a <= 'Z' ? 'A' - 10 : 'a' - 10;
            }
            int v = a - b;
            if (v < 0 || v >= r) {
                return Double.NaN;
            }
            // A value past Long.MAX_VALUE marks overflow.
            if (l > (Long.MAX_VALUE - v) / r) {
                return Double.NaN;
            }
            // In base 10 the largest accepted value is 9223372036854775807; a larger one returns
            // NaN above before the multiply could wrap.
            l = (long) r * l + (long) v;
        }
        // The sign is applied only after all digits, so "-9223372036854775808" overflows here and
        // is left to toNumber's decimal fallback.
        return (neg ? (double) -l : (double) l);
    }

    public final int byteAt(int index) {
        // The index counts from this string's start, and the byte comes back as 0 to 255.
        return bytes[offset + index] & 255;
    }

    /**
     * A slice of at least half the source shares its array. A smaller one is copied so it does not
     * pin a large array. For length 100, a slice of 50 shares and a slice of 10 copies.
     */
    public final LuaString substring(int start, int end) {
        // start and end are byte positions in this string, end exclusive.
        int off = offset + start;
        int len = end - start;
        return len >= (length / 2) ? wrap(bytes, off, len) : copyOf(bytes, off, len);
    }

    @Override
    public final LuaValue prependedWithNumber(ValueResult b) {
        // The number is turned into its string form first, then joined in front of this string.
        return this.prependedWith(b.asLuaString());
    }

    @Override
    public final LuaValue prependedWith(LuaString b) {
        // A new array holding b then this, so neither operand changes: "ab" prepended with "x"
        // gives "xab".
        int n = b.length + length;
        byte[] s = new byte[n];
        System.arraycopy(b.bytes, b.offset, s, 0, b.length);
        System.arraycopy(bytes, offset, s, b.length, length);
        return wrap(s, 0, n);
    }

    @Override
    public final LuaValue addToNumber(double b) {
        return NumberValues.valueOf(checkNumber() + b);
    }

    /**
     * In the xxxNumber methods this string is the right operand: divideNumber gives b / this, and
     * powerNumber gives b ^ this.
     */
    @Override
    public final LuaValue divideNumber(double b) {
        return NumberValues.divide(b, checkNumber());
    }

    /**
     * This string is the left operand. A non-numeric string falls back to the ADD metamethod
     * rather than raising an error here.
     */
    @Override
    public final LuaValue add(LuaValue b) {
        double d = toNumber();
        if (Double.isNaN(d)) {
            return arithmeticMeta(ADD, b);
        }
        return b.addToNumber(d);
    }

    @Override
    public final boolean lessThanNumber(double b) {
        // Lua never orders a string against a number, so every mixed comparison here goes to
        // compareError.
        compareError("attempt to compare string with number");
        return false;
    }

    @Override
    public final LuaValue modNumber(double b) {
        // Floored modulo with this string as divisor a, so the result takes a's sign: 7 % "-3"
        // gives -2 and -7 % "3" gives 2; a zero divisor gives NaN.
        double a = checkNumber();
        if (a != 0.0) {
            double c = b - Math.floor(b / a) * a;
            return (LuaValue) NumberValues.valueOf(c);
        } else {
            return NumberValues.NAN;
        }
    }

    @Override
    public final LuaValue multiplyNumber(double b) {
        return NumberValues.valueOf(checkNumber() * b);
    }

    @Override
    public final LuaValue powerNumber(double b) {
        return NumberOps.power(b, checkNumber());
    }

    @Override
    public final LuaValue divide(LuaValue b) {
        // This string is the dividend: b.divideNumber(d) computes d / b on b's side.
        double d = toNumber();
        if (Double.isNaN(d)) {
            return arithmeticMeta(DIV, b);
        }
        return b.divideNumber(d);
    }

    @Override
    public final boolean lessOrEqualNumber(double b) {
        compareError("attempt to compare string with number");
        return false;
    }

    @Override
    public final boolean greaterOrEqualNumber(double b) {
        compareError("attempt to compare string with number");
        return false;
    }

    @Override
    public final LuaValue concat(LuaValue b) {
        // b chooses how to join; for a string b this is this string followed by b.
        return b.prependedWith(this);
    }

    @Override
    public final LuaValue addToInt(int b) {
        return NumberValues.valueOf(checkNumber() + b);
    }

    @Override
    public final boolean lessThanInt(int b) {
        compareError("attempt to compare string with number");
        return false;
    }

    @Override
    public final boolean lessOrEqualInt(int b) {
        compareError("attempt to compare string with number");
        return false;
    }

    @Override
    public final boolean greaterOrEqualInt(int b) {
        compareError("attempt to compare string with number");
        return false;
    }

    @Override
    public final LuaValue subtractFromNumber(double b) {
        return NumberValues.valueOf(b - checkNumber());
    }

    @Override
    public final LuaValue multiplyInt(int b) {
        return NumberValues.valueOf(checkNumber() * b);
    }

    @Override
    public final LuaValue powerInt(int b) {
        return NumberOps.power(b, checkNumber());
    }

    @Override
    public final LuaValue mod(LuaValue b) {
        double d = toNumber();
        if (Double.isNaN(d)) {
            return arithmeticMeta(MOD, b);
        } else {
            return b.modNumber(d);
        }
    }

    @Override
    public final LuaValue multiply(LuaValue b) {
        double d = toNumber();
        if (Double.isNaN(d)) {
            return arithmeticMeta(MUL, b);
        } else {
            return b.multiplyNumber(d);
        }
    }

    @Override
    public final LuaValue power(LuaValue b) {
        double d = toNumber();
        if (Double.isNaN(d)) {
            return arithmeticMeta(POW, b);
        } else {
            return b.powerNumber(d);
        }
    }

    @Override
    public final String checkJavaString() {
        return toJavaString();
    }

    @Override
    public final String optJavaString(String defaultValue) {
        return toJavaString();
    }

    @Override
    public final String toJavaString() {
        // Two passes over the range: the first counts chars by lead byte, 110xxxxx skipping one
        // more byte and 111xxxxx two more, to size the array; the second decodes. For example 0xC3
        // 0xA9 becomes 'é', (3 << 6) | 41 = 233.
        int i = offset;
        int j = offset + length;
        int n = 0;
        int n2 = i;

        while (n2 < j) {
            ++n;
            byte b = bytes[n2++];
            if ((b & 224) == 192) {
                ++n2;
            } else if ((b & 224) == 224) {
                n2 += 2;
            }
        }

        int k = 0;
        char[] c = new char[n];

        for (n2 = i; n2 < j; ++k) {
            byte b = bytes[n2++];
            // The checks on n2 keep every read inside the range: a lead byte at the very end is
            // kept as is, and a 3-byte lead with only one byte after it is decoded in the 2-byte
            // form.
            if (b >= 0 || n2 >= j) {
                c[k] = (char) b;
            } else if (b >= -32 && n2 + 1 < j) {
                c[k] = (char) (((b & 15) << 12) | ((bytes[n2++] & 63) << 6) | (bytes[n2++] & 63));
            } else {
                c[k] = (char) (((b & 63) << 6) | (bytes[n2++] & 63));
            }
        }

        return new String(c);
    }

    @Override
    public final boolean equals(Object val) {
        // Only another LuaString can be equal, and the bytes decide, not identity.
        return val instanceof LuaString ? this.equalsString((LuaString) val) : false;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final boolean isEqual(LuaValue b) {
        return b.equalsString(this);
    }

    @Override
    public final boolean greaterOrEqual(LuaValue b) {
        // b.compareString(this) compares b with this, so signs flip: this >= b when the result is
        // at most 0.
        return b.compareString(this) <= 0;
    }

    @Override
    public final boolean lessThan(LuaValue b) {
        return b.compareString(this) > 0;
    }

    @Override
    public final boolean lessOrEqual(LuaValue b) {
        return b.compareString(this) >= 0;
    }

    @Override
    public final boolean isRawEqual(LuaValue b) {
        return b.equalsString(this);
    }

    @Override
    public final LuaValue subtract(LuaValue b) {
        double d = toNumber();
        if (Double.isNaN(d)) {
            return arithmeticMeta(SUB, b);
        }
        return b.subtractFromNumber(d);
    }

    @Override
    public final boolean equalsString(LuaString b) {
        // Cheapest tests first: identity, length, same backing range, then hash; only equal hashes
        // reach the byte loop.
        if (this == b) {
            return true;
        } else if (b.length != length) {
            return false;
        } else if (b.bytes == bytes && b.offset == offset) {
            return true;
        } else if (b.hash != hash) {
            return false;
        } else {
            for (int i = 0; i < length; ++i) {
                if (b.bytes[b.offset + i] != bytes[offset + i]) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public final int compareString(LuaString b) {
        // Gives the difference at the first unequal byte, or the length difference when one is a
        // prefix of the other: "ab" against "abc" gives -1.
        for (int i = 0, j = 0; i < length && j < b.length; ++i, ++j) {
            byte b0 = bytes[offset + i];
            byte b1 = b.bytes[b.offset + j];
            if (b0 != b1) {
                return b0 - b1;
            }
        }
        return length - b.length;
    }
}
