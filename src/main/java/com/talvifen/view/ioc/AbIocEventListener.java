package com.talvifen.view.ioc;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Listener that calls a method of the handler (the activity) by its name, as set up from an
 * AbIocView annotation. Each of click, longClick, itemClick, itemLongClick, select/noSelect
 * names the method for that event and returns this listener.
 */
public class AbIocEventListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener {

	private final Object handler;
	private String clickMethod;
	private String longClickMethod;
	private String itemClickMethod;
	private String itemLongClickMethod;
	private String itemSelectMethod;
	private String nothingSelectedMethod;

	public AbIocEventListener(Object handler) {
		this.handler = handler;
	}

	public AbIocEventListener click(String method) {
		clickMethod = method;
		return this;
	}

	public AbIocEventListener longClick(String method) {
		longClickMethod = method;
		return this;
	}

	public AbIocEventListener itemClick(String method) {
		itemClickMethod = method;
		return this;
	}

	public AbIocEventListener itemLongClick(String method) {
		itemLongClickMethod = method;
		return this;
	}

	public AbIocEventListener select(String method) {
		itemSelectMethod = method;
		return this;
	}

	public AbIocEventListener noSelect(String method) {
		nothingSelectedMethod = method;
		return this;
	}

	@Override
	public void onClick(View v) {
		invoke(clickMethod, new Class<?>[] { View.class }, v);
	}

	@Override
	public boolean onLongClick(View v) {
		return toBoolean(invoke(longClickMethod, new Class<?>[] { View.class }, v));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		invoke(itemClickMethod, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return toBoolean(invoke(itemLongClickMethod,
				new Class<?>[] { AdapterView.class, View.class, int.class, long.class }, parent, view, position, id));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		invoke(itemSelectMethod, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		invoke(nothingSelectedMethod, new Class<?>[] { AdapterView.class }, parent);
	}

	private static boolean toBoolean(Object result) {
		return result instanceof Boolean && (Boolean) result;
	}

	/**
	 * Calls the handler's method of that name and parameter types (public or declared on its
	 * class or a superclass). A missing name or method is ignored; an exception thrown by the
	 * method is thrown on.
	 */
	private Object invoke(String methodName, Class<?>[] types, Object... args) {
		if (handler == null || methodName == null || methodName.length() == 0) {
			return null;
		}
		Method method = findMethod(handler.getClass(), methodName, types);
		if (method == null) {
			return null;
		}
		try {
			method.setAccessible(true);
			return method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	private static Method findMethod(Class<?> cls, String name, Class<?>[] types) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, types);
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		return null;
	}
}
