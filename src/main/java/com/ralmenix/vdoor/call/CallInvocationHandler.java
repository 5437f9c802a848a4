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
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        VdLog.i(method.getName());
        return method.invoke(target, args);
    }
}
