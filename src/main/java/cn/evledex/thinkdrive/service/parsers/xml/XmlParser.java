/*
 * Maps XML onto plain Java objects by reflection, using a pull parser that reads the input as
 * UTF-8. getXmlContentList builds one new object for each element with a given tag name. It fills
 * that object from the element's attributes and from the text of its child elements.
 * getXmlContentObject fills a single object for the whole document; when a tag names a List field,
 * it builds an element of the list's type and fills it until the matching end tag. Field values
 * are written through setXmlAttribute, which matches field names without regard to case and
 * converts the text to primitive field types. Parse and reflection errors are printed, and
 * whatever was built so far is returned.
 */
package cn.evledex.thinkdrive.service.parsers.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser<T> {

	/**
	 * 得到xml中所有标签信息，放到给定对象中
	 * 
	 * @param str
	 * @param xmlFlag
	 * @param clas
	 */

	public List<T> getXmlContentList(String str, String xmlFlag, Class<T> clas) {
		if (str == null)
			return null;
		// getBytes() uses the platform default charset while the parser decodes UTF-8. On Android
		// the default is UTF-8, so the two agree.
		ByteArrayInputStream bis = new ByteArrayInputStream(str.getBytes());
		return getXmlContentList(bis, xmlFlag, clas);
	}

	/**
	 * For example, with xmlFlag "item", the input <r><item id="3"><name>a</name></item></r> yields
	 * one object with id 3 and name "a"; <r> is ignored because no object is open then. The list
	 * is made on the first event, so null comes back if setInput fails. xmlFlag must not be null.
	 */
	public List<T> getXmlContentList(InputStream is, String xmlFlag, Class<T> clas) {
		List<T> list = null;
		T defaultBean = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<T>(); // 初始化集合
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Each start tag named xmlFlag begins a fresh object from its attributes. An
					// earlier object still open at that point is dropped without being added.
					if (xmlFlag.equals(name)) {
						defaultBean = clas.newInstance();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							setXmlAttribute(defaultBean, parser.getAttributeName(i), parser.getAttributeValue(i));
						}
					} else if (defaultBean != null) {
						// Child tags are read as text. nextText consumes up to the child's end
						// tag, so the END_TAG case never sees it. A child holding further elements
						// makes nextText throw, which ends the whole parse.
						setXmlAttribute(defaultBean, name, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlFlag.equals(parser.getName())) { // 判断是否是需结束的标签
						list.add(defaultBean); // 将对象添加至集合
						// Cleared so that tags between two items are not written into the previous
						// one.
						defaultBean = null;
					}
					break;
				}
				eventType = parser.next(); // 获取下一个标签的事件类型
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// After an exception, this holds only the objects whose end tag was reached.
		return list;
	}

	/**
	 * 返回封装好的对象
	 * 
	 * @param str
	 * @param clas
	 */
	public T getXmlContentObject(String str, Class<T> clas) {
		if (str == null)
			return null;
		ByteArrayInputStream bis = new ByteArrayInputStream(str.getBytes());
		return getXmlContentObject(bis, clas);
	}

	/**
	 * For example, take fields String title and List<Item> item. The input
	 * <r><title>t</title><item id="1"><name>x</name></item><item id="2"/></r> sets title to "t"
	 * and gives item two Items: id 1 with name "x", and id 2. Tags that match no field are passed
	 * over, but their children are still visited.
	 */
	public T getXmlContentObject(InputStream is, Class<T> clas) {
		T defaultBean = null;
		T childBean = null;
		String childFeild = null;
		List<Object> childList = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					defaultBean = clas.newInstance();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					Field[] feilds;
					// Attributes of every tag outside an open list element, the root included, go
					// onto the main object. Inside a list element, tags are matched only against
					// the child's fields.
					if (childBean == null) {
						feilds = defaultBean.getClass().getDeclaredFields();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							setXmlAttribute(defaultBean, parser.getAttributeName(i), parser.getAttributeValue(i));
						}
					} else
						feilds = childBean.getClass().getDeclaredFields();
					for (int i = 0; i < feilds.length; i++) {
						if (feilds[i].getName().equalsIgnoreCase(name)) {
							if (feilds[i].getType().getName().equals("java.util.List")) {
								Type type = feilds[i].getGenericType();
								// A raw List has no element type to instantiate, so this break
								// leaves the field loop and the tag is skipped.
								if (!(type instanceof ParameterizedType)) {
									break;
								}
								ParameterizedType pt = (ParameterizedType) type; // 获得泛型类型
								Class<?> pClass = (Class<?>) pt.getActualTypeArguments()[0]; // 获得泛型类型中的类型
								// The cast to T is unchecked and, because of erasure, never fails
								// at run time. So the element type may differ from T and still be
								// filled by setXmlAttribute.
								childBean = (T) pClass.newInstance();
								childFeild = feilds[i].getName();
								int count = parser.getAttributeCount();
								for (int j = 0; j < count; j++) {
									setXmlAttribute(childBean, parser.getAttributeName(j), parser.getAttributeValue(j));
								}
								// Each List field holds its own list, created and assigned when the
								// field is still null. A child bean is added to its field's list.
								feilds[i].setAccessible(true);
								childList = (List<Object>) feilds[i].get(defaultBean);
								if (childList == null) {
									childList = new ArrayList<Object>(); // 初始化集合
									feilds[i].set(defaultBean, childList);// 实例化List
								}
							} else if (childBean != null) {
								setXmlAttribute(childBean, name, parser.nextText());
							} else
								setXmlAttribute(defaultBean, name, parser.nextText());
							// 只处理第一个匹配的字段
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Text child tags never reach this case, because nextText has already consumed
					// their end tags. So normally the list element's own end tag is what closes
					// the child.
					if (childBean != null && childFeild.equalsIgnoreCase(parser.getName())) { // 判断是否是需结束的标签
						childList.add(childBean); // 将对象添加至集合
						childBean = null;
						childFeild = null;
					}
					break;
				}
				eventType = parser.next(); // 获取下一个标签的事件类型
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return defaultBean;
	}

	/**
	 * 对象装载函数
	 * 
	 * @param t
	 *            :要装载的对象
	 * @param fieldName
	 *            ：属性名
	 * @param value
	 *            ：string类型的属性值
	 */
	private void setXmlAttribute(T t, String fieldName, String value) {
		// getDeclaredFields covers only the object's own class, so inherited fields are never set.
		// Every field whose name matches without regard to case is set, not just the first.
		Field[] feilds = t.getClass().getDeclaredFields();
		for (int i = 0; i < feilds.length; i++) {
			if (feilds[i].getName().equalsIgnoreCase(fieldName)) {
				feilds[i].setAccessible(true);
				Class<?> type = feilds[i].getType();
				try {
					// Unparsable or null text, such as "abc" for an int field, throws
					// NumberFormatException. That is an IllegalArgumentException, so it is caught
					// below and the field keeps its old value.
					if (type == int.class) {
						feilds[i].setInt(t, Integer.parseInt(value));
					} else if (type == float.class) {
						feilds[i].setFloat(t, Float.parseFloat(value));
					} else if (type == double.class) {
						feilds[i].setDouble(t, Double.parseDouble(value));
					} else if (type == long.class) {
						feilds[i].setLong(t, Long.parseLong(value));
					} else if (type == short.class) {
						feilds[i].setShort(t, Short.parseShort(value));
					} else if (type == boolean.class) {
						// parseBoolean yields true only for "true" in any letter case, so "1" or
						// "yes" become false.
						feilds[i].setBoolean(t, Boolean.parseBoolean(value));
					} else {
						// Other types receive the raw string. This works for String or Object
						// fields; for a boxed or char field, set throws IllegalArgumentException,
						// which is caught and leaves the field unchanged.
						feilds[i].set(t, value);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
