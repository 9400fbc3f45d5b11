package com.jniwrapper.jxbrowser.impl.dom;

import com.jniwrapper.xpcom.Xpcom;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.mozilla.xpcom.nsIDOMAttr;
import org.mozilla.xpcom.nsIDOMCharacterData;
import org.mozilla.xpcom.nsIDOMComment;
import org.mozilla.xpcom.nsIDOMDocument;
import org.mozilla.xpcom.nsIDOMDocumentEvent;
import org.mozilla.xpcom.nsIDOMElement;
import org.mozilla.xpcom.nsIDOMEvent;
import org.mozilla.xpcom.nsIDOMEventListener;
import org.mozilla.xpcom.nsIDOMEventTarget;
import org.mozilla.xpcom.nsIDOMMouseEvent;
import org.mozilla.xpcom.nsIDOMNamedNodeMap;
import org.mozilla.xpcom.nsIDOMNode;
import org.mozilla.xpcom.nsIDOMNodeList;
import org.mozilla.xpcom.nsIDOMText;
import org.mozilla.xpcom.nsIDOMUIEvent;
import org.mozilla.xpcom.nsISupports;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.events.UIEvent;

/**
 * Makes W3C DOM views of the engine's nsIDOM objects: a proxy implements each W3C interface whose
 * nsIDOM counterpart the object answers to by queryInterface, and runs every call on the XPCOM
 * thread on the same-named nsIDOM method.
 */
public class DomProxyFactory {
    /** W3C interface, nsIDOM interface, its IID. */
    private static final Object[][] MAPPING = {
        {Node.class, nsIDOMNode.class, nsIDOMNode.NS_IDOMNODE_IID},
        {Document.class, nsIDOMDocument.class, nsIDOMDocument.NS_IDOMDOCUMENT_IID},
        {Element.class, nsIDOMElement.class, nsIDOMElement.NS_IDOMELEMENT_IID},
        {Attr.class, nsIDOMAttr.class, nsIDOMAttr.NS_IDOMATTR_IID},
        {CharacterData.class, nsIDOMCharacterData.class, nsIDOMCharacterData.NS_IDOMCHARACTERDATA_IID},
        {Text.class, nsIDOMText.class, nsIDOMText.NS_IDOMTEXT_IID},
        {Comment.class, nsIDOMComment.class, nsIDOMComment.NS_IDOMCOMMENT_IID},
        {NodeList.class, nsIDOMNodeList.class, nsIDOMNodeList.NS_IDOMNODELIST_IID},
        {NamedNodeMap.class, nsIDOMNamedNodeMap.class, nsIDOMNamedNodeMap.NS_IDOMNAMEDNODEMAP_IID},
        {EventTarget.class, nsIDOMEventTarget.class, nsIDOMEventTarget.NS_IDOMEVENTTARGET_IID},
        {DocumentEvent.class, nsIDOMDocumentEvent.class, nsIDOMDocumentEvent.NS_IDOMDOCUMENTEVENT_IID},
        {Event.class, nsIDOMEvent.class, nsIDOMEvent.NS_IDOMEVENT_IID},
        {UIEvent.class, nsIDOMUIEvent.class, nsIDOMUIEvent.NS_IDOMUIEVENT_IID},
        {MouseEvent.class, nsIDOMMouseEvent.class, nsIDOMMouseEvent.NS_IDOMMOUSEEVENT_IID},
    };

    /** The engine listener made for each W3C listener, so removing a listener finds the one added. */
    private static final Map<EventListener, nsIDOMEventListener> listeners = new WeakHashMap<EventListener, nsIDOMEventListener>();

    /**
     * Returns a proxy for object (an nsISupports), null for null; a proxy passed in is returned as it is.
     */
    public static Object createDomObjectProxy(final Object object) {
        if (object == null || Proxy.isProxyClass(object.getClass())) {
            return object;
        }
        final Object[] result = new Object[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsISupports supports = (nsISupports) object;
                List<Class<?>> types = new ArrayList<Class<?>>();
                List<Object> targets = new ArrayList<Object>();
                for (Object[] row : MAPPING) {
                    nsISupports target = supports.queryInterface((String) row[2]);
                    if (target != null) {
                        types.add((Class<?>) row[0]);
                        targets.add(target);
                    }
                }
                result[0] = Proxy.newProxyInstance(DomProxyFactory.class.getClassLoader(),
                    types.toArray(new Class<?>[0]), new Handler(supports, types, targets));
            }
        });
        return result[0];
    }

    private static final class Handler implements InvocationHandler {
        private final nsISupports object;
        private final List<Class<?>> types;
        private final List<Object> targets;

        Handler(nsISupports object, List<Class<?>> types, List<Object> targets) {
            this.object = object;
            this.types = types;
            this.targets = targets;
        }

        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                if (method.getName().equals("equals")) {
                    return Boolean.valueOf(args[0] != null && Proxy.isProxyClass(args[0].getClass())
                        && Proxy.getInvocationHandler(args[0]) instanceof Handler
                        && ((Handler) Proxy.getInvocationHandler(args[0])).object == object);
                }
                return method.getName().equals("hashCode")
                    ? Integer.valueOf(System.identityHashCode(object))
                    : "DOM proxy of " + object;
            }
            final Object[] result = new Object[1];
            final Throwable[] failure = new Throwable[1];
            Xpcom.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = call(method, args);
                    }
                    catch (Throwable e) {
                        failure[0] = e;
                    }
                }
            });
            if (failure[0] != null) {
                throw failure[0];
            }
            return result[0];
        }

        private Object call(Method method, Object[] args) throws Throwable {
            int index = types.indexOf(method.getDeclaringClass());
            Object target = targets.get(index);
            Class<?> engineType = null;
            for (Object[] row : MAPPING) {
                if (row[0] == method.getDeclaringClass()) {
                    engineType = (Class<?>) row[1];
                }
            }
            int count = args == null ? 0 : args.length;
            Method engineMethod = null;
            for (Method m : engineType.getMethods()) {
                if (m.getName().equals(method.getName()) && m.getParameterTypes().length == count) {
                    engineMethod = m;
                }
            }
            if (engineMethod == null) {
                throw new DOMException(DOMException.NOT_SUPPORTED_ERR, method.getName() + " is not supported");
            }
            Class<?>[] parameterTypes = engineMethod.getParameterTypes();
            Object[] engineArgs = new Object[count];
            for (int i = 0; i < count; i++) {
                engineArgs[i] = unwrap(args[i], parameterTypes[i]);
            }
            try {
                Object value = engineMethod.invoke(target, engineArgs);
                return value instanceof nsISupports
                    ? createDomObjectProxy(value)
                    : convert(value, method.getReturnType());
            }
            catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        private static Object unwrap(Object arg, Class<?> type) {
            if (arg != null && Proxy.isProxyClass(arg.getClass())
                && Proxy.getInvocationHandler(arg) instanceof Handler) {
                return ((Handler) Proxy.getInvocationHandler(arg)).object;
            }
            if (arg instanceof EventListener && type == nsIDOMEventListener.class) {
                return engineListener((EventListener) arg);
            }
            return convert(arg, type);
        }
    }

    private static nsIDOMEventListener engineListener(final EventListener listener) {
        synchronized (listeners) {
            nsIDOMEventListener engineListener = listeners.get(listener);
            if (engineListener == null) {
                engineListener = new nsIDOMEventListener() {
                    public void handleEvent(nsIDOMEvent event) {
                        listener.handleEvent((Event) createDomObjectProxy(event));
                    }

                    public nsISupports queryInterface(String iid) {
                        return org.mozilla.xpcom.Mozilla.queryInterface(this, iid);
                    }
                };
                listeners.put(listener, engineListener);
            }
            return engineListener;
        }
    }

    /** A number in the primitive type asked for; anything else as it is. */
    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == short.class || type == Short.class) {
            return Short.valueOf(number.shortValue());
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(number.intValue());
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(number.longValue());
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(number.doubleValue());
        }
        return value;
    }
}
