/*
 * Loads bean definitions from an XML asset into a Resource and caches the parsed result as a
 * serialized object. getResource tries the cache file first. A missing cache or a null read leads
 * to initResource, which walks the XML with a pull parser. A fresh parse after a missing cache is
 * saved to the cache unless loadFailed was set during parsing.
 */
package com.torrevio.xmlbeanfactory;

import android.content.Context;
import android.util.Xml;

import cn.com.belterix.clover.AppContext;

import com.torrevio.bean.Bean;
import com.torrevio.bean.Property;
import com.torrevio.bean.Resource;
import com.torrevio.bean.ResourceLoader;
import com.torrevio.bean.Tags;
import com.lidroid.xutils.util.LogUtils;
import com.tools.CacheUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResourceLoader implements ResourceLoader{

	public static final String TAG = "FoxIoC-XmlResourceLoader";
	private Context context = AppContext.getInstance();
	private CacheUtils cacheUtils = new CacheUtils(0L, context);
	/**
	 * Set by initResource on an IO or parse error; getResource checks it before caching.
	 */
	private boolean loadFailed;
	/**
	 * Fills resource from the bean and property tags of an asset file, creating it when null. IO
	 * and parse errors are only printed and noted in loadFailed, so a partly filled resource can
	 * be returned.
	 */
	private Resource initResource(Resource resource, String location){
		if(resource == null){
			resource = new Resource();
		}
		XmlPullParser parser = Xml.newPullParser();
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(location);
			parser.setInput(inputStream, "UTF-8");
			int evtType = parser.getEventType();
			Bean bean = null;
			Property property = null;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// Attributes are read by position, not by name: index 0 is the id and index 1
					// the class, so their order in the XML decides which is which.
					if (tag.equals(Tags.BEAN.getTag())) {
						bean = new Bean();
						bean.setClazz(parser
								.getAttributeValue(1));
						bean.setId(parser
								.getAttributeValue(0));
						resource.addBean(bean);
					} else if (tag.equals(Tags.PROPERTY.getTag())) {// 取出这个标签里面数据
						// A property tag attaches to the most recent bean tag, so it must appear
						// after one. Its first attribute is the name, an optional second attribute
						// is the ref, and its text body is the value.
						property = new Property();
						property.setName(parser
								.getAttributeValue(0));
						if (parser.getAttributeCount() > 1) {
							property.setRef(parser
									.getAttributeValue(1));
						} else {
							property.setRef(null);
						}
						// nextText moves the parser to the property's end tag, so the following
						// next call continues after it.
						property.setValue(parser.nextText());
						bean.addProperty(property);
					}
					break;
				}
				evtType = parser.next();
			}
		} catch (IOException e) {
			loadFailed = true;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			loadFailed = true;
			e.printStackTrace();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resource;
	}
	/**
	 * 载入资源文件
	 */
	@Override
	public Resource getResource(String location) throws FileNotFoundException {
		Resource resource = new Resource();
        if (cacheUtils.isExistDataCache("cache_bean_resource.data")) {
            LogUtils.d("存在缓存文件");
            resource = (Resource)cacheUtils.readObject("cache_bean_resource.data");
            // A cached file that reads back as null is replaced by a fresh parse, which in this
            // branch is not written back to the cache.
            if(resource == null){
                resource = initResource(resource,location);
            }
        } else {
            LogUtils.d("不存在缓存文件");
        	// Fills the resource created above in place, so the returned value is not needed.
        	initResource(resource,location);
            // A resource that failed to load is not cached, so the next load reads the asset again.
            if (!loadFailed) {
                cacheUtils.saveObject(resource, "cache_bean_resource.data");
            }
        }
		return resource;
	}

	
	
}
