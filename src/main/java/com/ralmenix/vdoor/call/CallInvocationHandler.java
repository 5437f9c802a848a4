/*
 * Forwards each call made on a dynamic proxy to one fixed target object after logging the method
 * name, so callers see the same return values and exceptions as a direct call.
 */
package com.ralmenix.vdoor.call;

import com.ralmenix.vdoor.util.VdLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallInvocationHandler implements InvocationHandler {
    private Object target;

    public CallInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        VdLog.i(method.getName());
        try {
            // Proxy passes null args for a method with no parameters, and Method.invoke accepts
            // that as an empty argument list.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // What the target threw, as a direct call would throw it.
            throw e.getCause();
        }
    }
}
