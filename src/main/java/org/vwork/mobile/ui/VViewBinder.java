package org.vwork.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.mobile.ui.utils.VViewsTag;

import java.lang.reflect.Field;

/**
 * Reads an owner's {@link VLayoutTag} and fills its {@link VViewTag}/{@link VViewsTag} fields.
 */
final class VViewBinder {

	private VViewBinder() {
	}

	/** The layout tagged on the owner's class or the nearest superclass; 0 when none. */
	static int layoutOf(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			VLayoutTag tag = c.getAnnotation(VLayoutTag.class);
			if (tag != null) {
				return tag.value();
			}
		}
		return 0;
	}

	/**
	 * Binds every tagged field of the owner's classes to its view under root. When the owner is an
	 * {@link IVClickDelegate}, a click on a bound view that its tag or its layout makes clickable
	 * (lists aside) reaches its onClick.
	 */
	static void bind(final Object owner, View root) {
		View.OnClickListener click = null;
		if (owner instanceof IVClickDelegate) {
			click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((IVClickDelegate) owner).onClick(v);
				}
			};
		}
		for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				VViewTag tag = field.getAnnotation(VViewTag.class);
				VViewsTag tags = field.getAnnotation(VViewsTag.class);
				if (tag == null && tags == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					if (tag != null) {
						field.set(owner, find(root, tag.value(), tag.clickable(), click));
					} else {
						int[] ids = tags.value();
						Object views = java.lang.reflect.Array.newInstance(field.getType().getComponentType(), ids.length);
						for (int i = 0; i < ids.length; i++) {
							java.lang.reflect.Array.set(views, i, find(root, ids[i], tags.clickable(), click));
						}
						field.set(owner, views);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static View find(View root, int id, boolean clickable, View.OnClickListener click) {
		View view = root.findViewById(id);
		if (view != null && click != null && !(view instanceof AdapterView) && (clickable || view.isClickable())) {
			view.setOnClickListener(click);
		}
		return view;
	}
}
