/*
 * Holds an SM2 public key as separate 32-byte X and Y coordinates and converts between byte
 * layouts. The inputs are a 68-byte form with a four-byte header, a 132-byte form where each
 * coordinate sits at the end of a 64-byte field, and an ASN.1 form checked against
 * GMUtil.ECCPubKey and GMUtil.sm2. The constructor or SM2PublicKey2 parses input into the
 * coordinates by a type code. The getters rebuild the layouts from the coordinates, plus two ASN.1
 * forms, so a parse or both setters must run first.
 */
package com.quavovia.businessmodule.phpkiTerminal;

import com.cntrust.phpkijni.ASN1Maker;
import com.cntrust.phpkijni.ASN1Name;
import com.cntrust.phpkijni.GMUtil;
import com.cntrust.phpkijni.util;
import com.framework.core.pki.exception.PKIException;

import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * 功能:解析SM2公钥
 * <p>
 */
public class SM2PublicKey {
    /**
     * Width of each coordinate field in the 132-byte client layout; a 32-byte coordinate fills the
     * last 32 bytes of its field.
     */
    public static final int ClientECCref_MAX_LEN = 64;
    /**
     * Length of one coordinate; the header layout is 4 + 2 × 32 = 68 bytes.
     */
    public static final int ECCref_MAX_LEN = 32;
    /**
     * Both coordinates stay null until a parse or a setter runs; until then every layout getter
     * throws a NullPointerException from System.arraycopy.
     */
    private byte[] xCoordinate;//	长度为32字节
    private byte[] yCoordinate;

    /**
     * Leaves both coordinates unset; fill them with SM2PublicKey2 or the setters before calling
     * any layout getter.
     */
    public SM2PublicKey(){
        System.out.println("-----------3------------");
    }

    /**
     * Type 0 expects the 68-byte layout, 1 the 132-byte layout, and any other value ASN.1 input;
     * parse errors propagate as PKIException.
     */
    public SM2PublicKey(byte[] bPublicKey, int type) throws PKIException {
        System.out.println("--4--");
        switch (type) {
            case 0:
                this.parseGMPublicKey(bPublicKey);
                break;
            case 1:
                this.parseClientPublicKey(bPublicKey);
                break;
            default:
                this.parseASNPublicKey(bPublicKey);
                break;
        }
    }

/**
 * Same dispatch as the two-argument constructor, applied to an existing instance, for example one
 * made with the no-argument constructor.
 */
public void SM2PublicKey2(byte[] bPublicKey, int type) throws PKIException {
    switch (type) {
        case 0:
            this.parseGMPublicKey(bPublicKey);
            break;
        case 1:
            this.parseClientPublicKey(bPublicKey);
            break;
        default:
            this.parseASNPublicKey(bPublicKey);
            break;
    }
}

    // 解析asn编码的公钥
    private void parseASNPublicKey(byte[] bPublicKey) throws PKIException {
        ASN1Name asn1 = new ASN1Name();
        byte[] pubKeyParaOID;
        byte[] pubKeyContent;
        // A null key is skipped without error, leaving the coordinates as they were.
        if (bPublicKey != null) {
            //解析asn的publickey
            if(asn1.input(bPublicKey)==false)
            {
                throw  new PKIException(1, "");
            }
            // The outer element must hold exactly one child, and that child must split into
            // exactly two parts: the algorithm part and the key content.
            int count = asn1.getSubStringCount();
            if(count != 1)
            {
                throw  new PKIException(1, "");

            }
            try {
                // asn1 is reused: each input call replaces what the following getSubString calls
                // read.
                asn1.input(asn1.getSubString(0));
                if (asn1.getSubStringCount() != 2) {
                    throw  new PKIException(1, "");
                }
                pubKeyParaOID = asn1.getSubString(0);
                pubKeyContent = asn1.getSubString(1);
                asn1.input(pubKeyParaOID);
                if (asn1.getSubStringCount() != 2) {
                    throw  new PKIException(1, "");
                }
                // The first algorithm OID must equal GMUtil.ECCPubKey and the second GMUtil.sm2;
                // any other value is rejected.
                if (util.BIN2OID(asn1.getSubString(0)).equalsIgnoreCase(GMUtil.ECCPubKey) == false) {
                    throw  new PKIException(1, "");
                }
                if (util.BIN2OID(asn1.getSubString(1)).equalsIgnoreCase(GMUtil.sm2) == false) {
                    throw  new PKIException(1, "");
                }
                byte[] pubKey = new byte[pubKeyContent.length+2];
                System.arraycopy(pubKeyContent,2,pubKey,4,ClientECCref_MAX_LEN);
                pubKey[0] = 0x00;
                pubKey[1] = 0x01;
                pubKey[2] = 0x00;
                pubKey[2] = 0x00;

                byte tmpXCoordinate[] = new byte[32];
                // Coordinates come from fixed offsets of the key content, X from bytes 2–33 and Y
                // from 34–65, so content shorter than 66 bytes fails inside the try.
                System.arraycopy(pubKeyContent, 2, tmpXCoordinate, 0, 32);
                byte tmpYCoordinate[] = new byte[32];
                System.arraycopy(pubKeyContent, 34, tmpYCoordinate, 0, 32);
                this.setxCoordinate(tmpXCoordinate);
                this.setyCoordinate(tmpYCoordinate);
            } catch (Exception ex) {
                // Every failure in the try, including the PKIExceptions thrown above and array
                // bounds errors, is printed and replaced by a new PKIException(1, "").
                ex.printStackTrace();
                throw  new PKIException(1, "");
            }
        }
    }

    // 解析国密公钥结构
    private void parseGMPublicKey(byte[] bPublicKey) throws PKIException {
        // Only a length of 68 is accepted, and the four header bytes are skipped without being
        // checked; a null array throws NullPointerException here rather than PKIException.
        if (bPublicKey.length != ECCref_MAX_LEN * 2 + 4) {
            throw  new PKIException(1, "");
        }

        byte[] tmpXCoordinate = new byte[32];
        byte[] tmpYCoordinate = new byte[32];
        // X is bytes 4–35 and Y is bytes 36–67.
        System.arraycopy(bPublicKey, 4, tmpXCoordinate, 0, 32);
        System.arraycopy(bPublicKey, 36, tmpYCoordinate, 0, 32);
        this.setxCoordinate( tmpXCoordinate );
        this.setyCoordinate( tmpYCoordinate );
    }

    // 解析客户端公钥结构
    private void parseClientPublicKey(byte[] bPublicKey) throws PKIException {
        // Requires exactly 4 + 2 × 64 = 132 bytes.
        if (bPublicKey.length != ClientECCref_MAX_LEN * 2 + 4) {
            throw  new PKIException(1, "");
        }

        byte[] tmpXCoordinate = new byte[32];
        byte[] tmpYCoordinate = new byte[32];
        // X starts at (64 − 32) + 4 = 36, the last 32 bytes of the first field at 4–67; the
        // leading 32 bytes of that field are ignored.
        System.arraycopy(bPublicKey, (ClientECCref_MAX_LEN - ECCref_MAX_LEN) + 4, tmpXCoordinate, 0, 32);
        // Y starts at 32 × 2 + 4 + 32 = 100, the last 32 bytes of the second field at 68–131.
        System.arraycopy(bPublicKey, (ClientECCref_MAX_LEN - ECCref_MAX_LEN) * 2 + 4 + ECCref_MAX_LEN, tmpYCoordinate, 0, 32);
        this.setxCoordinate(tmpXCoordinate);
        this.setyCoordinate(tmpYCoordinate);
    }

    public byte[] getGmPublicKey() {
        // Inverse of parseGMPublicKey: writes the header 00 01 00 00, then X at 4 and Y at 36, for
        // 68 bytes in total.
        byte[] tmpGmPublicKey = new byte[4 + ECCref_MAX_LEN * 2];

        tmpGmPublicKey[0] = 0x00;
        tmpGmPublicKey[1] = 0x01;
        tmpGmPublicKey[2] = 0x00;
        tmpGmPublicKey[3] = 0x00;

        System.arraycopy(this.getxCoordinate(), 0, tmpGmPublicKey, 4, ECCref_MAX_LEN);
        System.arraycopy(this.getyCoordinate(), 0, tmpGmPublicKey, 4 + ECCref_MAX_LEN, ECCref_MAX_LEN);

        return tmpGmPublicKey;
    }

    public byte[] getAsnBPublicKey() throws Exception {
        byte[] pubKeyOID = null;
        byte[] pubKeyParaOID = null;
        // 66 bytes: 0x00 and 0x04 first, then X at offset 2 and Y at offset 34.
        byte[] pubKeyContent = new byte[ECCref_MAX_LEN * 2 + 2];

        pubKeyContent[0] = 0x00;
        pubKeyContent[1] = 0x04;
        System.arraycopy(this.getxCoordinate(), 0, pubKeyContent,2, ECCref_MAX_LEN);
        System.arraycopy(this.getyCoordinate(), 0, pubKeyContent,2 + ECCref_MAX_LEN, ECCref_MAX_LEN);

        // The structure is built inside out: the point content, then each OID, then the pair of
        // OIDs, then that pair with the content. The result of each merge feeds a later add.
        ASN1Maker maker = new ASN1Maker();
        maker.add(pubKeyContent);
        pubKeyContent = maker.merge(3);
        maker.clear();

        // The algorithm OID is Bouncy Castle's id_ecPublicKey, and the parameter OID below is
        // GMUtil.sm2.
        pubKeyOID = util.OID2BIN(X9ObjectIdentifiers.id_ecPublicKey.getId());
        maker.add(pubKeyOID);
        pubKeyOID = maker.merge(6);
        maker.clear();

        pubKeyParaOID = util.OID2BIN(GMUtil.sm2);
        maker.add(pubKeyParaOID);
        pubKeyParaOID = maker.merge(6);
        maker.clear();

        maker.add(pubKeyOID);
        maker.add(pubKeyParaOID);
        pubKeyOID = maker.merge(16);
        maker.clear();

        maker.add(pubKeyOID);
        maker.add(pubKeyContent);
        pubKeyContent = maker.merge(16);
        maker.clear();

        return pubKeyContent;
    }

    /**
     * Same construction as getAsnBPublicKey, but it uses prime256v1 as the parameter OID and
     * declares no checked exception.
     */
    public byte[] getECAnsPublicKey() {
        byte[] pubKeyOID = null;
        byte[] pubKeyParaOID = null;
        byte[] pubKeyContent = new byte[ECCref_MAX_LEN * 2 + 2];

        pubKeyContent[0] = 0x00;
        pubKeyContent[1] = 0x04;
        System.arraycopy(this.getxCoordinate(), 0, pubKeyContent, 2, ECCref_MAX_LEN);
        System.arraycopy(this.getyCoordinate(), 0, pubKeyContent, 2 + ECCref_MAX_LEN, ECCref_MAX_LEN);

        ASN1Maker maker = new ASN1Maker();
        maker.add(pubKeyContent);
        pubKeyContent = maker.merge(3);
        maker.clear();

        pubKeyOID = util.OID2BIN(X9ObjectIdentifiers.id_ecPublicKey.getId());
        maker.add(pubKeyOID);
        pubKeyOID = maker.merge(6);
        maker.clear();

        pubKeyParaOID = util.OID2BIN(X9ObjectIdentifiers.prime256v1.getId());
        maker.add(pubKeyParaOID);
        pubKeyParaOID = maker.merge(6);
        maker.clear();

        maker.add(pubKeyOID);
        maker.add(pubKeyParaOID);
        pubKeyOID = maker.merge(16);
        maker.clear();

        maker.add(pubKeyOID);
        maker.add(pubKeyContent);
        pubKeyContent = maker.merge(16);
        maker.clear();

        return pubKeyContent;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it alter this key.
     */
    public byte[] getxCoordinate() {

        return xCoordinate;
    }

    /**
     * Stores the given array itself without a length check. The layout getters copy exactly 32
     * bytes from it, so a shorter array makes them throw.
     */
    public void setxCoordinate(byte[] xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    public byte[] getyCoordinate() {
        return yCoordinate;
    }

    public void setyCoordinate(byte[] yCoordinate) {
        this.yCoordinate = yCoordinate;
    }


    /**
     * Inverse of parseClientPublicKey: 132 bytes with header 00 01 00 00, each coordinate
     * right-aligned in a zero-filled 64-byte field.
     */
    public byte[] getClientPublicKey() {
        byte[] tmpGmPublicKey = new byte[4 + ClientECCref_MAX_LEN * 2];
        int i;

        tmpGmPublicKey[0] = 0x00;
        tmpGmPublicKey[1] = 0x01;
        tmpGmPublicKey[2] = 0x00;
        tmpGmPublicKey[3] = 0x00;

        // Zeroes bytes 4–35 before X is copied to 36–67.
        for(i = 4; i < (4 + ECCref_MAX_LEN); i++) {
            tmpGmPublicKey[i] = 0x00;
        }
        System.arraycopy(this.getxCoordinate(), 0, tmpGmPublicKey, 4 + ECCref_MAX_LEN, ECCref_MAX_LEN);

        // Runs from 4 + 32 + 32 = 68 up to 99, the leading half of the second field.
        for(i = 4 + ECCref_MAX_LEN + 32; i < (4 + ECCref_MAX_LEN * 3); i++) {
            tmpGmPublicKey[i] = 0x00;
        }
        // Y goes to 4 + 32 × 3 = 100 and ends at byte 131.
        System.arraycopy(this.getyCoordinate(), 0, tmpGmPublicKey, 4 + ECCref_MAX_LEN * 3, ECCref_MAX_LEN);


        return tmpGmPublicKey;
    }
}
