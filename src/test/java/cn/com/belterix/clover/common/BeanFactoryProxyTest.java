/*
 * Checks the bean container that builds objects from an XML definition. A load from a missing
 * resource gives no bean and leaves nothing cached. A successful parse builds each bean once, sets
 * its plain properties and wires ref properties to other beans, and later loads come from the
 * cache whatever resource is named. An unknown id raises a BeansException. Inside the first test,
 * the failing load has to run before the successful one, or the cache would already answer it.
 */
package cn.com.belterix.clover.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrevio.exception.BeansException;
import com.torrevio.xmlbeanfactory.XmlResourceLoader;
import com.tools.CacheUtils;
import com.tools.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BeanFactoryProxyTest {

	@Test
	public void beansAreMadeOnceWithTheirPropertiesAndCached() throws Exception {
		// a first load that fails is not cached
		assertNull(new XmlResourceLoader().getResource("missing.xml").getBean("httpUtils"));
		assertNotNull(new XmlResourceLoader().getResource("beans.xml").getBean("httpUtils"));
		// The proxy hands out the beans the loader just parsed, so the host property from
		// beans.xml shows up here, and the next line proves a second lookup returns the same
		// object.
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		assertEquals("http://127.0.0.1:18765/", httpUtils.getHost());
		assertSame(httpUtils, BeanFactoryProxy.getBean("httpUtils"));
		assertTrue(BeanFactoryProxy.getBean("cacheUtilsForContact") instanceof CacheUtils);
		// a ref property is set to the bean of that id
		Object contactService = BeanFactoryProxy.getBean("contactService");
		// The field is read by reflection, and setAccessible lets the read work whatever its
		// visibility.
		Field field = contactService.getClass().getDeclaredField("httpUtils");
		field.setAccessible(true);
		assertSame(httpUtils, field.get(contactService));
		// once parsed, the beans come from the cache file, whatever the location asked for
		new XmlResourceLoader().getResource("beans.xml");
		assertNotNull(new XmlResourceLoader().getResource("missing.xml").getBean("contactService"));
	}

	@Test
	public void unknownIdThrowsWithItsName() {
		try {
			BeanFactoryProxy.getBean("noSuchBean");
			fail();
		} catch (BeansException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("noSuchBean"));
		}
	}
}
