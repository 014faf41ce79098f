/*
 * Parses the app's bundled activity_item XML resource into a list of beans of a class given by the
 * caller. The constructor opens the resource parser and an empty list. parse walks the pull-parser
 * events once, turning each Function start tag into a bean. getBeans returns the list, which is
 * empty until parse has run. parse closes the parser when it finishes, so each reader can parse
 * only once.
 */
package cn.gov.zenvimex.portal.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import cn.gov.zenvimex.portal.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

public class ActivityXmlReader<T> {
	private static final Logger logger = LoggerFactory.getLogger(ActivityXmlReader.class);
	private XmlResourceParser xmlParser;
	private Context context;
	private List<T> beans;
	private Class<T> classT;
	public ActivityXmlReader(Context context, Class<T> classT){
		this.context = context;
		this.classT = classT;
		init();
	}
	private void init() {
		xmlParser = context.getResources().getXml(R.xml.activity_item);
		beans = new ArrayList<T>();
	}
	public void parse() {
		try {
			int event = xmlParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						parseTags();
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
				}
				event = xmlParser.next();
			}
		}
		catch (Exception e) {
			logger.error("parse error!");
		}
		finally {
			xmlParser.close();
		}
	}
	/**
	 * Every attribute is matched against every declared field by exact name, and a matching field
	 * gets the raw string value. Unmatched attributes are ignored. The bean class needs a
	 * no-argument constructor and String fields for the matched names. Any failure goes up to
	 * parse, which logs it and stops reading, keeping the beans collected so far.
	 */
	private void parseTags() throws InstantiationException, IllegalAccessException {
		String tagName = xmlParser.getName();
		if ("Function".equals(tagName)) {
			T bean = classT.newInstance();
			Field[] fields = classT.getDeclaredFields();
			for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
				String attrName = xmlParser.getAttributeName(i);
				String attrValue = xmlParser.getAttributeValue(i);
				for (Field f : fields) {
					f.setAccessible(true);
					String fName = f.getName();
					if(fName.equals(attrName)){
						f.set(bean, attrValue);
					}
				}
			}
			beans.add(bean);
		}
	}
	public List<T> getBeans() {
		return beans;
	}
}
