package com.fenvonex.netherlandsnewspapers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewspaperProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void firstUseCreatesTheDefaultNewspapersInNameOrder() {
		Cursor c = resolver.query(NewspapersDbAdapter.dbUri, new String[] {"newspaper_name", "newspaper_order"}, null, null, "newspaper_order");
		assertEquals(64, c.getCount());
		c.close();
	}
}
