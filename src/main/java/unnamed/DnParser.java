/*
 * Finds the value of a named attribute in an X.500 principal's distinguished name, working on its
 * RFC 2253 string form. find resets the cursor, copies the DN into chars, then alternates
 * readAttributeType with one value reader. The reader is chosen by the value's first character:
 * quoted, '#'-hex or unquoted. It stops at the first type that matches, ignoring case. The quoted
 * and unquoted readers decode escapes in place, writing at valueEnd while reading at cursor;
 * because escapes only shrink text, writes never overtake reads, but the array is changed and must
 * be copied again for every find. Malformed input raises IllegalStateException, and since all
 * state lives in instance fields, concurrent find calls on one instance interfere with each other.
 */
package unnamed;

import javax.security.auth.x500.X500Principal;

public final class DnParser {
    /**
     * Working copy of dn, overwritten in place by the value readers.
     */
    public char[] chars;
    public int cursor;
    public final String dn;
    public final int length;
    /**
     * Exclusive end of the current token; for the quoted and unquoted readers it is also the next
     * write position.
     */
    public int valueEnd;
    public int valueStart;
    // Where the run of trailing spaces of an unquoted value begins.
    public int spaceStart;

    /**
     * The name string and its length are fixed here; chars is filled only by find.
     */
    public DnParser(X500Principal principal) {
        dn = principal.getName("RFC2253");
        length = dn.length();
    }

    // Reads an unquoted value, resolving escapes and dropping trailing spaces.
    private String readUnquotedValue() {
        // The write position starts at the read position and falls behind it by one for each
        // escape decoded.
        this.valueEnd = this.valueStart = this.cursor;
        while (true) {
            int pos = this.cursor;
            if (pos >= length) {
                return new String(chars, valueStart, valueEnd - valueStart);
            }
            char[] buf = this.chars;
            char ch = buf[pos];
            if (ch != ' ') {
                if (ch != ';') {
                    // readEscapedChar leaves cursor on the last character it consumed, so one more
                    // step moves past the escape.
                    if (ch == '\\') {
                        buf[this.valueEnd++] = readEscapedChar();
                        this.cursor++;
                        continue;
                    }
                    if (ch != '+' && ch != ',') {
                        buf[this.valueEnd++] = buf[pos];
                        pos++;
                        this.cursor = pos;
                        continue;
                    }
                }
                return new String(chars, valueStart, valueEnd - valueStart);
            }
            // A run of spaces is copied but its start is recorded. If the run ends the value (end
            // of input or ',', '+', ';'), the value is cut at spaceStart; otherwise the spaces
            // stay inside and scanning continues. For "CN=a b ,O=x" the inner space is kept and
            // the trailing one dropped, giving "a b".
            int end = this.valueEnd;
            spaceStart = end;
            pos++;
            this.cursor = pos;
            this.valueEnd = end + 1;
            buf[end] = ' ';
            while (cursor < length && chars[cursor] == ' ') {
                chars[valueEnd++] = ' ';
                cursor++;
            }
            if (cursor == length || chars[cursor] == ',' || chars[cursor] == '+' || chars[cursor] == ';') {
                return new String(chars, valueStart, spaceStart - valueStart);
            }
        }
    }

    /**
     * Moves onto the character after the backslash. Listed special characters are returned
     * literally with cursor left on them; anything else is read as a hex byte pair.
     */
    private char readEscapedChar() {
        cursor++;
        if (cursor == length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        char ch = chars[cursor];
        switch (ch) {
            case ' ':
            case '"':
            case '#':
            case '%':
            case '*':
            case '+':
            case ',':
            case ';':
            case '<':
            case '=':
            case '>':
            case '\\':
            case '_':
                return chars[cursor];
            default:
                return readUtf8Char();
        }
    }

    // Decodes a UTF-8 sequence written as escaped hex pairs; '?' when malformed.
    private char readUtf8Char() {
        // parseHexByte reads cursor and cursor+1, and the increment leaves cursor on the second
        // hex digit, which is where callers expect it.
        int first = parseHexByte(cursor);
        cursor++;
        if (first < 128) {
            return (char) first;
        }
        // Lead bytes 192–223 take one continuation byte, 224–239 two, 240–247 three; other values
        // of 128 or more give '?'. For example "\C3\A9" gives code 3, then (3 << 6) + 0x29 = 233,
        // which is 'é'.
        if (first >= 192 && first <= 247) {
            int code;
            int count;
            if (first <= 223) {
                code = first & 0x1f;
                count = 1;
            } else if (first <= 239) {
                count = 2;
                code = first & 0xf;
            } else {
                count = 3;
                code = first & 7;
            }
            for (int k = 0; k < count; k++) {
                // Each continuation must be a backslash followed by a hex pair whose top two bits
                // are 10, or the result is '?'.
                cursor++;
                if (cursor == length || chars[cursor] != '\\') {
                    return '?';
                }
                cursor++;
                int next = parseHexByte(cursor);
                cursor++;
                if ((next & 0xc0) != 128) {
                    return '?';
                }
                code = (code << 6) + (next & 0x3f);
            }
            return (char) code;
        }
        return '?';
    }

    // Reads a '#'-prefixed hex value and returns it as written (lowercased).
    private String readHexValue() {
        // At least five characters must remain from the '#': the marker plus four hex digits.
        if (cursor + 4 >= length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        valueStart = cursor;
        cursor++;
        while (true) {
            // The value ends at a separator or at the first space; spaces after the value are
            // skipped.
            if (cursor == length || chars[cursor] == '+' || chars[cursor] == ',' || chars[cursor] == ';') {
                valueEnd = cursor;
                break;
            }
            if (chars[cursor] == ' ') {
                valueEnd = cursor;
                cursor++;
                while (cursor < length && chars[cursor] == ' ') {
                    cursor++;
                }
                break;
            }
            if (chars[cursor] >= 'A' && chars[cursor] <= 'F') {
                // Uppercase A–F becomes lowercase in place, adding 32, so "#04A1" is returned as
                // "#04a1".
                chars[cursor] += 32;
            }
            cursor++;
        }
        int hexLength = valueEnd - valueStart;
        // The length counts the '#', so it must be odd and at least 5, which means a whole number
        // of hex pairs, at least two.
        if (hexLength < 5 || (hexLength & 1) == 0) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        int byteCount = hexLength / 2;
        byte[] bytes = new byte[byteCount];
        int index = valueStart + 1;
        // Each hex pair is parsed, so a non-hex digit raises IllegalStateException.
        for (int k = 0; k < byteCount; k++) {
            bytes[k] = (byte) parseHexByte(index);
            index += 2;
        }
        return new String(chars, valueStart, hexLength);
    }

    /**
     * Returns null when only spaces remain, meaning there are no more attributes. Spaces are
     * allowed before and after '='.
     */
    private String readAttributeType() {
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        if (cursor == length) {
            return null;
        }
        valueStart = cursor;
        cursor++;
        while (cursor < length && chars[cursor] != '=' && chars[cursor] != ' ') {
            cursor++;
        }
        // A type that runs to the end of input without '=' is rejected.
        if (cursor >= length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        valueEnd = cursor;
        if (chars[cursor] == ' ') {
            while (cursor < length && chars[cursor] == ' ') {
                cursor++;
            }
            if (chars[cursor] != '=' || cursor == length) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
        }
        cursor++;
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        // Drop an "OID." prefix from the type
        if (valueEnd - valueStart > 4 && chars[valueStart + 3] == '.'
                && (chars[valueStart] == 'O' || chars[valueStart] == 'o')
                && (chars[valueStart + 1] == 'I' || chars[valueStart + 1] == 'i')
                && (chars[valueStart + 2] == 'D' || chars[valueStart + 2] == 'd')) {
            valueStart += 4;
        }
        return new String(chars, valueStart, valueEnd - valueStart);
    }

    /**
     * Steps past the opening quote and copies up to the closing quote, decoding escapes; spaces
     * after the closing quote are skipped, and a missing closing quote raises an exception.
     */
    private String readQuotedValue() {
        cursor++;
        valueStart = cursor;
        valueEnd = cursor;
        while (true) {
            if (cursor == length) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
            if (chars[cursor] == '"') {
                cursor++;
                while (cursor < length && chars[cursor] == ' ') {
                    cursor++;
                }
                return new String(chars, valueStart, valueEnd - valueStart);
            }
            if (chars[cursor] == '\\') {
                chars[valueEnd] = readEscapedChar();
            } else {
                chars[valueEnd] = chars[cursor];
            }
            cursor++;
            valueEnd++;
        }
    }

    /**
     * Needs both characters at index and index+1; for example "4F" gives 4 * 16 + 15 = 79.
     */
    private int parseHexByte(int index) {
        if (index + 1 >= length) {
            throw new IllegalStateException("Malformed DN: " + dn);
        }
        int high = chars[index];
        if (high >= '0' && high <= '9') {
            high -= '0';
        } else if (high >= 'a' && high <= 'f') {
            high -= 'a' - 10;
        } else {
            if (high < 'A' || high > 'F') {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
            high -= 'A' - 10;
        }
        int low = chars[index + 1];
        if (low >= '0' && low <= '9') {
            low -= '0';
        } else if (low >= 'a' && low <= 'f') {
            low -= 'a' - 10;
        } else {
            if (low < 'A' || low > 'F') {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
            low -= 'A' - 10;
        }
        return (high << 4) + low;
    }

    // Returns the value of the first attribute of the given type, or null.
    public String find(String attributeType) {
        // All positions are reset and chars is copied again, because an earlier call may have
        // overwritten it.
        cursor = 0;
        valueStart = 0;
        valueEnd = 0;
        spaceStart = 0;
        chars = dn.toCharArray();
        String type = readAttributeType();
        if (type == null) {
            return null;
        }
        do {
            if (cursor == length) {
                return null;
            }
            char ch = chars[cursor];
            String value;
            if (ch == '"') {
                value = readQuotedValue();
            } else if (ch == '#') {
                value = readHexValue();
            } else if (ch == '+' || ch == ',' || ch == ';') {
                // A separator right after '=' means an empty value, and cursor stays on the
                // separator.
                value = "";
            } else {
                value = readUnquotedValue();
            }
            // The comparison is against the type as written, minus any OID prefix, so "cn" matches
            // "CN" but not a numeric OID form of it.
            if (attributeType.equalsIgnoreCase(type)) {
                return value;
            }
            if (cursor >= length) {
                return null;
            }
            // After a value, only the end of input or a separator is allowed.
            if (chars[cursor] != ',' && chars[cursor] != ';' && chars[cursor] != '+') {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
            cursor++;
            type = readAttributeType();
        } while (type != null);
        // Reached when a separator is followed by no further type, such as a trailing comma.
        throw new IllegalStateException("Malformed DN: " + dn);
    }
}
