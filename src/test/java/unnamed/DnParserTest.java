/*
 * Checks find on X500 names. The type matches in any case (cn finds CN). Escaped commas, plus
 * signs, angle brackets, quotes and a leading hash come back unescaped. Both parts of a
 * multi-valued name are found, a missing type gives null, and a hex value comes back as its
 * #-string.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import javax.security.auth.x500.X500Principal;

public class DnParserTest {

    @Test
    public void findsEscapedAndHexValuesOfTheRfc2253Name() {
        DnParser parser = new DnParser(new X500Principal("CN=Wang\\, Xiao\\+Er,OU=a\\<b\\>c\\=d\\;e,O=\\#1 \\\"Org\\\",C=CN+L=Jos\u00e9"));
        assertEquals("Wang, Xiao+Er", parser.find("cn"));
        assertEquals("a<b>c=d;e", parser.find("OU"));
        assertEquals("#1 \"Org\"", parser.find("O"));
        assertEquals("Jos\u00e9", parser.find("L"));
        assertNull(parser.find("ST"));
        DnParser hex = new DnParser(new X500Principal("1.2.840.113549.1.9.1=#160461626364,CN=after"));
        assertEquals("#160461626364", hex.find("1.2.840.113549.1.9.1"));
        assertEquals("after", hex.find("CN"));
    }
}
