/*
 * Checks the field validators against accepted and rejected samples. IDCardUtil.IDCardValidate
 * signals a valid ID number only by returning "YES", so each rejection is asserted as any other
 * value, while the RegexUtils checks return booleans.
 */
package cn.com.zennelia.annual;

import cn.com.zennelia.annual.util.IDCardUtil;
import cn.com.zennelia.annual.util.RegexUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The field checks the forms rest on: ID numbers, phones, postcodes, e-mail and web addresses. */
public class RulesTest {

    @Test
    public void idNumbers() {
        // The eighteen-digit number accepted here is the base for the rejections below: they
        // change only its last character, its month and day, or its first two digits. The last
        // rejection is fourteen digits long, which is neither accepted length.
        assertEquals("YES", IDCardUtil.IDCardValidate("110101199003071233"));
        assertEquals("YES", IDCardUtil.IDCardValidate("110101900307123"));          // 15 digits
        assertNotEquals("YES", IDCardUtil.IDCardValidate("110101199003071234"));   // check digit
        assertNotEquals("YES", IDCardUtil.IDCardValidate("110101199002301233"));   // 30 February
        assertNotEquals("YES", IDCardUtil.IDCardValidate("990101199003071233"));   // no such area
        assertNotEquals("YES", IDCardUtil.IDCardValidate("11010119900307"));
    }

    @Test
    public void phonesPostcodesMailAndAddresses() {
        assertTrue(RegexUtils.checkMobile("13800138000"));
        // Only the second digit differs from the accepted number above.
        assertFalse(RegexUtils.checkMobile("12800138000"));
        assertTrue(RegexUtils.checkphone("025-83451234"));
        assertFalse(RegexUtils.checkphone("025-0345"));
        assertTrue(RegexUtils.checkPostcode("210000"));
        // One digit short of the six-digit postcode accepted above.
        assertFalse(RegexUtils.checkPostcode("21000"));
        assertTrue(RegexUtils.checkEmail("liaison@example.com.cn"));
        assertFalse(RegexUtils.checkEmail("liaison@example"));
        assertTrue(RegexUtils.checkURL("www.example.com"));
        assertFalse(RegexUtils.checkURL("not a url"));
    }
}
