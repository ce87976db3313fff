/*
 * Launches the app through AppHost, waits until the list holds more than one entry, and prints the
 * title, the four tab labels and each row's name and two detail lines to standard output. It
 * asserts nothing except that this state is reached before the timeout.
 */
package com.webapp.dj97;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher as Android does and prints what the main screen
 * shows. Not part of the normal test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.launch().get();
		ListView list = AppHost.view(main, android.R.id.list);
		// More than one entry is needed, because the adapter's count includes the load-more
		// footer.
		host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		StringBuilder out = new StringBuilder("\n== ");
		out.append(text(main, R.id.NavigateTitle)).append(" ==\n");
		for (int id : new int[] {R.id.text1, R.id.text2, R.id.text3, R.id.text4}) {
			out.append('[').append(text(main, id)).append("] ");
		}
		out.append('\n');
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so the output does not
			// depend on what the list has drawn.
			android.view.View row = adapter.getView(i, null, list);
			TextView name = row.findViewById(R.id.nameText);
			// Rows without a nameText view, such as the footer, are skipped.
			if (name == null) {
				continue;
			}
			out.append(i + 1).append(". ").append(name.getText()).append("  |  ")
					.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append("  |  ")
					.append(((TextView) row.findViewById(android.R.id.text2)).getText()).append('\n');
		}
		System.out.println(out);
	}

	private static CharSequence text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText();
	}
}
