/*
 * Maps flat XML to and from plain objects by reflection, matching element names to field names and
 * calling setX or getX methods. fromXml walks every start tag of the document and reads the text
 * of tags that name a field anywhere in the class hierarchy. It converts that text to the setter's
 * parameter type and invokes the setter. Nesting is ignored, so all matching tags land on one
 * object. toXml does the reverse for fields that have a getX getter and emits bare sibling
 * elements with no root.
 */
package com.ralmenix.vdoortr.sip;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析xml字符串
 */
public class XmlUtil {

    /**
     * Any failure, whether from the parser, the no-arg constructor, a setter or a number
     * conversion, ends in null rather than a partly filled object.
     */
    public static <T> T fromXml(String strXml, Class<T> objectClass) {
        try {
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            StringReader sr = new StringReader(strXml);
            xmlParser.setInput(sr);
            return parseObject(xmlParser, objectClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Example: a field id with getId() returning 7 yields <id>7</id>. Values are HTML-escaped, and
     * a null getter result becomes the text null.
     */
    public static String toXml(Object object) {
        String strXml = "";
        try {
            List<Method> methods = getAllMethods(object.getClass());
            List<Field> fields = getAllFields(object.getClass());
            Method method;
            String getMethodName;
            String name;
            String xmlEle;
            for (Field field : fields) {
                name = field.getName();
                // Only the get prefix is tried, so fields that are reached only through isX, or
                // have no getter, are left out.
                getMethodName = "get"
                        + name.substring(0, 1).toUpperCase()
                        + name.substring(1);
                for (int k = 0, len = methods.size(); k < len; k++) {
                    method = methods.get(k);
                    if (getMethodName.equals(method.getName())) {
                        xmlEle = "<" + name + ">" + TextUtils.htmlEncode(String.valueOf(method.invoke(object)))
                                + "</" + name + ">";
                        strXml += xmlEle;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception stops the loop, but the elements built so far are still returned.
        return strXml;
    }

    @SuppressWarnings("unchecked")
    private static <T> T parseObject(XmlPullParser xmlParser, Class<T> objectClass)
            throws IOException, IllegalAccessException, InstantiationException,
            InvocationTargetException, XmlPullParserException {
        boolean loop = true;
        // Needs an accessible no-argument constructor; the object exists before any tag is read.
        Object obj = objectClass.newInstance();
        List<Method> methods = getAllMethods(objectClass);
        int event = xmlParser.getEventType();
        while (loop) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlParser.getName();
                    // Consumes the element's text when the tag names a field, leaving the parser
                    // on its end tag. Other tags, including a root whose name is not a field,
                    // yield an empty string and are skipped.
                    String text = readText(xmlParser, objectClass);
                    if (!TextUtils.isEmpty(text)) {
                        // Tag userName becomes setUserName. Every method of that name in the
                        // hierarchy with at least one parameter is invoked with the converted
                        // text.
                        String methodName = "set"
                                + name.substring(0, 1).toUpperCase()
                                + name.substring(1);
                        for (int i = 0, len = methods.size(); i < len; i++) {
                            Method method = methods.get(i);
                            if (method.getName().equals(methodName)) {
                                Class<?>[] types = method.getParameterTypes();
                                if (types.length > 0) {
                                    Object val = convertValue(text, types[0]);
                                    method.invoke(obj, val);
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    loop = false;
                    break;
            }
            // Advances one event per pass; the loop ends only when END_DOCUMENT is reached.
            event = xmlParser.next();
        }
        return (T) obj;
    }

    private static String readText(XmlPullParser xmlParser, Class objectClass)
            throws IOException, XmlPullParserException {
        String name = xmlParser.getName();
        List<Field> fields = getAllFields(objectClass);
        for (int i = 0, len = fields.size(); i < len; i++) {
            Field field = fields.get(i);
            field.setAccessible(true);
            if (name.equals(field.getName())) {
                // nextText returns the element's text and moves to its END_TAG; the pull parser
                // API throws if a child element comes first.
                return xmlParser.nextText();
            }
        }
        return "";
    }

    private static List<Field> getAllFields(Class objectClass) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up to Object, so inherited fields are included, private and static
        // ones too.
        while (null != objectClass) {
            Field[] tempFields = objectClass.getDeclaredFields();
            fields.addAll(Arrays.asList(tempFields));
            objectClass = objectClass.getSuperclass();
        }
        return fields;
    }

    private static List<Method> getAllMethods(Class objectClass) {
        List<Method> methods = new ArrayList<Method>();
        while (null != objectClass) {
            Method[] tempMethods = objectClass.getDeclaredMethods();
            methods.addAll(Arrays.asList(tempMethods));
            objectClass = objectClass.getSuperclass();
        }
        return methods;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convertValue(String text, Class<?> clazz) {
        Object val = text;
        // Types are compared by name, so a primitive and its wrapper take the same branch. A
        // malformed number throws, and Boolean.valueOf gives true only for "true" in any letter
        // case.
        if (clazz.getName().equals(String.class.getName())) {
            return (T) val;
        } else if (clazz.getName().equals(float.class.getName()) || clazz.getName().equals(Float.class.getName())) {
            return (T) Float.valueOf(text);
        } else if (clazz.getName().equals(int.class.getName()) || clazz.getName().equals(Integer.class.getName())) {
            return (T) Integer.valueOf(text);
        } else if (clazz.getName().equals(double.class.getName()) || clazz.getName().equals(Double.class.getName())) {
            return (T) Double.valueOf(text);
        } else if (clazz.getName().equals(long.class.getName()) || clazz.getName().equals(Long.class.getName())) {
            return (T) Long.valueOf(text);
        } else if (clazz.getName().equals(boolean.class.getName()) || clazz.getName().equals(Boolean.class.getName())) {
            return (T) Boolean.valueOf(text);
        } else {
            // Other parameter types get the raw String, which the reflective setter call rejects
            // unless the parameter accepts a String.
            return (T) val;
        }
    }
}
