/*
 * Sends a certificate request to an RA server as an XML document over HTTP POST and reads the
 * certificate text from the XML reply. postRASend calls postSend, which builds the request body
 * with getRequestData (taking dates and a transaction id from getTime) and returns the response
 * stream; parseCertRespose then walks that stream down the path in label, using parseHandler for
 * each step. doInBackground sends the same POST on an AsyncTask background thread but discards the
 * reply and returns null.
 */
package com.quavovia.businessmodule.utils;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * RA证书请求类
 * 
 */
public class RATest extends AsyncTask<Object, Integer, Object>{
	/**
	 * Element path from the reply's root to the certificate: first the root's child "content",
	 * then that element's child "signCert"; the last entry is the one whose text is returned.
	 */
	private static String[] label = new String[]{"content","signCert"};

	/**
	 * Expects args in the order url, certReq, attribute map; the casts throw ClassCastException on
	 * other types. The response stream is only closed, and IO failures are printed rather than
	 * rethrown.
	 */
	@Override
	protected Object doInBackground(Object... args) {
		try {
			InputStream in = postSend((String)args[0], (String)args[1], (Map<String, String>)args[2]);
			if (in != null) {
				in.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;
	}
	/**
	 * Builds the request XML by string concatenation, with certReq placed in p10 and the map's C,
	 * CN, S, L, O, OU and E entries joined into subjectDn. A key absent from the map appears as
	 * the text null, and no value is XML-escaped.
	 */
	private static String getRequestData(String certReq,Map<String, String> map){
		String s="";
		for (String key : map.keySet()) {
			s+=key+"="+map.get(key)+",";;
		}
		// Drops the trailing comma, so the map must not be empty; for an empty map the length is 0
		// and substring(0, -1) throws.
		s=s.substring(0, s.length()-1);
		System.out.println(s);
		Map<String, String> times =getTime();
		String res ="<?xml version='1.0' encoding='utf-8'?>"+
					"<request>"+
					"<opt-type>1.3.6.1.4.1.18760.11.11.1.1.1</opt-type>"+
					"<comm-type>2</comm-type>"+
					"<req-obj>bbbbb</req-obj>"+
					"<content>"+
						"<transactionID>"+times.get("transactionID")+"</transactionID>"+
						"<symmAlgo>257</symmAlgo>"+
					    "<userInfo>"+
					        "<certClass>1</certClass>"+
					        "<subjectDn>C="+map.get("C")+",CN="+map.get("CN")+",S="+map.get("S")+",L="+map.get("L")+",O="+map.get("O")+",OU="+map.get("OU")+",E="+map.get("E")+"</subjectDn>"+
					        "<p10>"+certReq+"</p10>"+
					        "<beginDate>"+times.get("beginDate")+"</beginDate>"+
					        "<endDate>"+times.get("endDate")+"</endDate>"+
					        "<old-sign-entity></old-sign-entity>"+
					    "</userInfo>"+
					    "<templateID>2779</templateID>"+//自定义的模版
					"<operatorInfo>"+
					"<operatorID>5224</operatorID>"+//申请该证书的操作员id
					"<operSignature>123123123</operSignature>"+
					"</operatorInfo>"+
					"</content>"+
					"<sign-value></sign-value>"+
					"<sign-algo>131328</sign-algo>"+
			   "<sign-hash>1</sign-hash>"+
			"</request>";
		return res;
	}
	/**
	 * Creates a new client for each call and sends the XML as UTF-8 bytes labelled text/plain. It
	 * returns the raw response stream, so the caller owns it and must close it.
	 */
	private InputStream postSend(String url,String certReq,Map<String, String> map) throws ClientProtocolException, IOException{
		String reqXml=getRequestData(certReq,map);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		ByteArrayEntity byteArrayEntity = new ByteArrayEntity(reqXml.getBytes("UTF-8"));
		byteArrayEntity.setContentType("text/plain");
		post.setEntity(byteArrayEntity);
		HttpResponse responsePOST = httpClient.execute(post);
		HttpEntity entityPOST = responsePOST.getEntity();
		return entityPOST.getContent();
	}
	/**
	 * The begin date is today and the end date is the same month and day two years later, or
	 * February 28 when that day does not exist. MONTH is
	 * zero-based, hence +1. There is no zero padding: day 5 of month index 2 in year Y gives
	 * "Y-3-5" and "(Y+2)-3-5".
	 */
	private static Map<String, String> getTime(){
		Map<String, String> map=new HashMap<String, String>();
		Calendar c = Calendar.getInstance();//获得系统时间
		int nowYera = c.get(java.util.Calendar.YEAR);	  
	    int nowMonth= c.get(java.util.Calendar.MONTH);	 
	    int nowDay= c.get(java.util.Calendar.DAY_OF_MONTH);	
	    // Current epoch milliseconds, also used below as the transactionID, so two requests made
	    // in the same millisecond share an id.
	    long t=c.getTimeInMillis();
	    System.out.println(t);
	    String startime = nowYera + "-"
				+ (nowMonth + 1) + "-"
				+ nowDay;
	    // Works on a copy, so c still holds today's date for beginDate.
	    Calendar e = (Calendar) c.clone();
	    e.add(java.util.Calendar.YEAR, 2);
	    String endtime = e.get(java.util.Calendar.YEAR) + "-"
				+ (e.get(java.util.Calendar.MONTH) + 1) + "-"
				+ e.get(java.util.Calendar.DAY_OF_MONTH);
	    map.put("beginDate", startime);
	    map.put("endDate", endtime);
	    map.put("transactionID",t+"");
		return map;	
	}
	/**
	 * The finally block closes the response stream even when parsing throws.
	 */
	public String postRASend(String url,String certReq,Map<String,String> map) throws ClientProtocolException, IOException, ParserConfigurationException, SAXException, Exception{
		InputStream in=postSend(url,certReq,map);
		try {
			return parseCertRespose(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
	/**
	 * 解析ra server返回的证书
	 * @param resContent
	 * 				ra server返回的内容
	 */
	private String parseCertRespose(InputStream resContent)
			throws ParserConfigurationException, SAXException, IOException,
			Exception {
		if (resContent == null) {
			throw new RuntimeException("request fail");
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			// Rejecting any DOCTYPE stops the reply from declaring entities. A parser that lacks
			// this feature throws here, and parsing then goes on with its default settings.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时保持默认设置
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(resContent);
		Element root = doc.getDocumentElement();
		NodeList list=root.getChildNodes();
		Node target=null;
		// For a reply such as <r><content><signCert>X</signCert></content></r>, the first pass
		// finds content among the root's children and descends into it. The second pass finds
		// signCert, stores it and stops, so the method returns "X".
		for (int index=0;index<label.length;index++) {
			Node node = parseHandler(label[index], list);
			if (index + 1 == label.length) {
				target = node;
				break;// if current label is last label, then end this time
						// loop.
			}
			list = node.getChildNodes();
		}
        return target.getTextContent();
	}

	/**
	 *  xml分析
	 */
	private static Node parseHandler(String labelName, NodeList nodeList)
			throws Exception {
		// Only direct children are searched and names must match exactly; the first match wins. If
		// none matches, an Exception with the text "request fail" is thrown, so a reply without
		// the expected path never yields null.
		int length = nodeList.getLength();
		Node target = null;
		for (int i = 0; i < length; i++) {
			Node n = nodeList.item(i);
			String name = n.getNodeName();
			if (labelName.equals(name)) {
				target = n;
				break;// found one, so quit this loop
			}
		}
		if (target == null) {
			throw new Exception("request fail");
		}
		return target;
	}
}
