// Stand-in for the SCEP service utilities (com.scep.service): DN parsing handed on to BouncyCastle.
package com.scep.service.utils;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import java.util.HashMap;
import java.util.Map;

public class RelateUtils {
    /**
     * Attributes of a distinguished name ("CN=..,O=..") by short name; an empty map for null.
     */
    public static Map<String, String> getSubjectMap(String dn) {
        Map<String, String> map = new HashMap<>();
        if (dn == null) {
            return map;
        }
        for (RDN rdn : new X500Name(dn).getRDNs()) {
            for (AttributeTypeAndValue tv : rdn.getTypesAndValues()) {
                String name = BCStyle.INSTANCE.oidToDisplayName(tv.getType());
                map.put(name == null ? tv.getType().getId() : name, IETFUtils.valueToString(tv.getValue()));
            }
        }
        return map;
    }
}
