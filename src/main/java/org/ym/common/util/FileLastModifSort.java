/*
 * Orders files oldest first by last-modified time, with equal times comparing equal.
 */
package org.ym.common.util;

import java.io.File;
import java.util.Comparator;

class FileLastModifSort implements Comparator<File> {
	public int compare(File file1, File file2) {
		return file1.lastModified() > file2.lastModified() ? 1 : (file1
				.lastModified() == file2.lastModified() ? 0 : -1);
	}
}
