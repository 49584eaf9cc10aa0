/*
 * A small reflective bean container. getBean returns the cached object for an id; on a miss it
 * loads the definitions once, creates the configured class with its no-arg constructor and fills
 * each property through a matching one-argument setter, using either a literal value or another
 * bean fetched recursively. The method is synchronized on the class, so concurrent callers get one
 * instance per id.
 */
package cn.com.belterix.clover.common;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.torrevio.bean.Bean;
import com.torrevio.bean.Property;
import com.torrevio.bean.Resource;
import com.torrevio.exception.BeansException;
import com.torrevio.xmlbeanfactory.XmlResourceLoader;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 按assets/beans.xml创建bean，每个id只创建一次
 */
public class BeanFactoryProxy {

	/**
	 * Loaded on the first cache miss and then kept for the life of the process.
	 */
	private static Resource resource;
	private static Map<String, Object> beans = new HashMap<String, Object>();

	public static synchronized Object getBean(String id) {
		Object object = beans.get(id);
		if (object != null) {
			return object;
		}
		AppContext context = AppContext.getInstance();
		try {
			if (resource == null) {
				resource = new XmlResourceLoader().getResource("beans.xml");
			}
		} catch (FileNotFoundException e) {
			throw new BeansException(e.getMessage(), e);
		}
		Bean bean = resource.getBean(id);
		if (bean == null) {
			// An unknown id is raised with the bean_not_found string and the id as its argument.
			throw new BeansException(R.string.bean_not_found, new Object[] { id }, context);
		}
		try {
			object = Class.forName(bean.getClazz()).newInstance();
			for (Property property : bean.getProperties()) {
				// A ref property recurses into getBean, so the referenced bean is created and
				// cached first; the class lock is reentrant, so the nested call does not block.
				Object value = property.getRef() != null ? getBean(property.getRef()) : property.getValue();
				// Builds the setter name; for example, the property host gives setHost.
				String setter = "set" + Character.toUpperCase(property.getName().charAt(0))
						+ property.getName().substring(1);
				for (Method method : object.getClass().getMethods()) {
					// Every public method with that name and one parameter is invoked, so
					// overloads all receive the value; with no such method the property stays
					// unset.
					if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
						method.invoke(object, value);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new BeansException(R.string.bean_create_failed, new Object[] { id, bean.getClazz() }, context);
		}
		// Cached only after all properties are set, so a failed creation leaves nothing in the map
		// and the next call tries again.
		beans.put(id, object);
		return object;
	}
}
