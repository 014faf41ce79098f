/*
 * Turns a caller-supplied Base64 public key and signature value into a Base64 PKCS#10 certificate
 * request string. GetRequest supplies the subject and the SM2/SM3 algorithms. The body is built
 * from the decoded key, then the given signature is attached with one zero byte in front, and the
 * finished request is encoded.
 */
package com.quavovia.businessmodule.phpkiTerminal;

import com.cntrust.phpkijni.PKCS10Object;
import com.cntrust.phpkijni.PKCS10Request;
import com.framework.core.pki.exception.PKIException;
import com.framework.core.pki.util.RequestData;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.OpException;
import com.quavovia.businessmodule.utils.Supplement;
import com.quavovia.businessmodule.utils.hexStringtoByte;

public class GenReqFunc {
    /*
    用户公钥：publickey
    签名值：signValue
    * */
    public String genCertRequest(String publKey, String signValue, String strCN,String strS,String strL,
                                 String strO, String strOU, String strE) throws OpException, PKIException {

        /*********制作证书请求头部*********************/
        GetRequest requestSub=new GetRequest();
        // Builds the subject entries from the six arguments, with C fixed to CN. The same object
        // carries the key and hash algorithms copied just below.
        RequestData request=requestSub.GetRequestData(strCN,strS,strL,strO,strOU,strE);

        PKCS10Request p10 = new PKCS10Request();
        PKCS10Object p10Object = new PKCS10Object();
        p10Object.setVersion(1);
        p10Object.setSubject(request.getSubject());
        p10Object.setKeyAlgo(request.getKeyAlgo());
        p10Object.setHashAlgo(request.getHashAlgo());

        /**********制作证书请求尾部********************/
        try {
            // publKey must be Base64; a decoding failure ends in the catch below.
            byte[] publicKey= Base64Code.Decoder(publKey);
            p10.setPkcs10Object(p10Object);
            p10.setPublicKey(publicKey);
            // The body is made only after both the object and the public key are set on p10.
            p10.makePKCS10Body();
            // Line breaks are stripped before the value goes to Supplement.getSignRS, whose hex
            // result is then turned into raw bytes; the signature is supplied by the caller, not
            // computed here.
            String strRS= Supplement.getSignRS(signValue.replace("\n",""));
            // 签名值前补一个0字节
            byte[] signData=hexStringtoByte.hexStringtoBytes(strRS);
            // For example, 64 signature bytes become a 65-byte array with index 0 set to 0x00 and
            // the rest copied from index 1.
            byte[] paddedSignData=new byte[signData.length+1];
            paddedSignData[0]=0x00;
            System.arraycopy(signData,0,paddedSignData,1,signData.length);
            p10.setSignature(paddedSignData);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in decoding, body building or signature handling becomes an
            // IllegalArgumentException carrying the cause, so a bad publKey or signValue never
            // reaches makeRequest.
            throw new IllegalArgumentException("Failed to build the certificate request from the public key and signature value", e);
        }
        // This step runs only when every step above succeeded, because the catch rethrows.
        p10.makeRequest();
        byte[] bRequest = p10.getbRequest();
        String requestStr = java.util.Base64.getEncoder().encodeToString(bRequest);
        // The encoder adds no line breaks; any CR and LF would be removed to return one
        // unbroken string.
        requestStr = requestStr.replaceAll("\\\r", "");
        requestStr = requestStr.replaceAll("\\\n", "");
        return requestStr;
    }
}
