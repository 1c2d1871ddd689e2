package com.cybetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cybetra.model.SKUType;
import com.cybetra.service.DevicePhone;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelShotTmpTest {
	private static void shot(View root, String name) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream s = new FileOutputStream(new File("/tmp", name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
		}
	}

	@Test
	public void shots() throws Exception {
		DevicePhone.setUp();
		String[] names = { "bob", "Alice", "Anna", "Andy", "Amy", "Abe", "Ada", "Al", "Ann", "Bea", "Ben", "Carl", "Cy", "42 Pizza" };
		for (int i = 0; i < names.length; i++) DevicePhone.addContact(names[i], "55501" + i);
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			public void execute(Runnable command) { command.run(); }
		});
		DevicePhone.prefs().edit().putBoolean(SKUType.CONTACT_FILTERING.toString(), true).commit();
		ContactViewActivity pages = Robolectric.buildActivity(ContactViewActivity.class,
				new Intent("com.cybetra.activity.action.FROM_PHONE_SETTING")).setup().get();
		ShadowLooper.idleMainLooper();
		((ViewGroup) pages.findViewById(R.id.indicator)).getChildAt(1).performClick();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		shot(pages.getWindow().getDecorView(), "model-edit.png");
		ListView list = (ListView) pages.findViewById(R.id.pager).findViewById(R.id.lv_header_separated);
		java.util.ArrayList<View> out = new java.util.ArrayList<View>();
		pages.findViewById(R.id.pager).findViewsWithText(out, "Abe", View.FIND_VIEWS_WITH_TEXT);
		ListView edit = (ListView) out.get(0).getParent().getParent().getParent().getParent();
		edit.scrollListBy(420);
		ShadowLooper.idleMainLooper();
		shot(pages.getWindow().getDecorView(), "model-edit2.png");
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		shot(home.getWindow().getDecorView(), "model-home.png");
		android.widget.TextView t = (android.widget.TextView) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
		System.out.println("ICON " + t.getCompoundDrawables()[0] + " " + (t.getCompoundDrawables()[0] == null ? "" : t.getCompoundDrawables()[0].getBounds()));
	}
}
